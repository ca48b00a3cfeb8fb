package ui;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

/**
 * The web server stand-in (stubs/WebServer.java) for this test JVM, reached through the proxy
 * setting as the start script sets it.
 */
public final class Web {
	public static File data;

	public static void start() throws IOException {
		data = Files.createTempDirectory("web").toFile();
		int port = freePort();
		Process p = new ProcessBuilder("java", "stubs/WebServer.java", "" + port, data.getPath())
				.redirectErrorStream(true).redirectOutput(new File(data, "log")).start();
		Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
		awaitPort(port);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + port);
	}

	static int freePort() throws IOException {
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		return port;
	}

	static void awaitPort(int port) throws IOException {
		for (int i = 0; ; i++) {
			try {
				new Socket("127.0.0.1", port).close();
				return;
			} catch (IOException e) {
				if (i == 300) {
					throw e;
				}
				Phone.pause(100);
			}
		}
	}

	/** Waits for the stand-in to write the file, a write that a phone's request makes. */
	public static void await(String name) throws IOException {
		for (int i = 0; i < 100 && file(name).isEmpty(); i++) {
			Phone.pause(100);
		}
	}

	public static String file(String name) throws IOException {
		File f = new File(data, name);
		return f.exists() ? new String(Files.readAllBytes(f.toPath()), "ISO-8859-1") : "";
	}
}
