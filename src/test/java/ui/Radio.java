package ui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * BlueCove's emulated radio for this test, on a port of its own, and the other phones on it.
 */
public final class Radio {
	static int port;

	/** Starts the radio and sets this JVM's phone onto it. */
	public static void start() throws IOException {
		port = Web.freePort();
		java("com.intel.bluetooth.emu.EmuServer", "--port", "" + port);
		Web.awaitPort(port);
		System.setProperty("bluecove.stack", "emulator");
		System.setProperty("bluecove.emu.rmiRegistryHost", "localhost");
		System.setProperty("bluecove.emu.rmiRegistryPort", "" + port);
	}

	static Process java(String... args) throws IOException {
		List<String> command = new ArrayList<String>();
		command.add("java");
		command.add("-Djava.awt.headless=true");
		for (String p : new String[] { "bluecove.stack", "bluecove.emu.rmiRegistryHost",
				"bluecove.emu.rmiRegistryPort", "http.proxyHost", "http.proxyPort" }) {
			if (System.getProperty(p) != null) {
				command.add("-D" + p + "=" + System.getProperty(p));
			}
		}
		command.add("-cp");
		command.add(System.getProperty("java.class.path"));
		command.addAll(java.util.Arrays.asList(args));
		final Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
		Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
		return p;
	}

	/** Another phone (see OtherPhone), whose lines are kept as it prints them. */
	public static final class Other {
		public volatile String address;
		public volatile String matches = "";
		public final StringBuffer shown = new StringBuffer();
		public final Process process;
		private final Thread reader;

		public Other(String... profile) throws IOException {
			String[] args = new String[profile.length + 1];
			args[0] = OtherPhone.class.getName();
			System.arraycopy(profile, 0, args, 1, profile.length);
			final Process p = process = java(args);
			reader = new Thread(() -> {
				try {
					BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
					for (String line; (line = in.readLine()) != null;) {
						if (line.startsWith("ADDRESS ")) {
							address = line.substring(8);
						} else if (line.startsWith("MATCHES")) {
							matches = line.substring(7).trim();
						} else if (line.startsWith("PROFILE") || line.startsWith("SETTINGS")
								|| line.startsWith("FAILED")) {
							shown.append(line).append('\n');
						}
					}
				} catch (IOException e) {
				}
			});
			reader.start();
		}

		/** Waits until the phone has ended and all it printed is read, and gives what it showed. */
		public String awaitEnd() throws InterruptedException {
			process.waitFor();
			reader.join();
			return shown.toString();
		}
	}
}
