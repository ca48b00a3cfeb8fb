/*
 * STAND-IN for the app's web server (the http://.../webmsgs/*.php pages), which these machines
 * cannot reach. Not the real server: a small working replacement for running and testing the app.
 * The phone reaches it through its JVM's proxy setting (-Dhttp.proxyHost=127.0.0.1
 * -Dhttp.proxyPort=PORT), so no URL in the app changes.
 *
 * Run: java stubs/WebServer.java PORT DATADIR
 *
 * DATADIR keeps users.txt (alias;password), messages.txt (to;from;time;text), outbox.txt (to;from
 * of each tell-a-friend mail) and profiles/ALIAS, the bytes of a match candidate's profile that
 * gps_load_other_profile.php hands out as hex. Replies start with '#' and separate fields by ';'.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebServer {
	/** The account the app registers new users with. */
	static final String REGISTRATION_USER = "reg";
	static final String REGISTRATION_PASSWORD = "REGISTRATION_PASSWORD";

	static Path data;
	static long lastTime;

	public static void main(String[] args) throws IOException {
		data = Path.of(args[1]);
		Files.createDirectories(data.resolve("profiles"));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/webmsgs/register_user.php", e -> reply(e, register(form(e))));
		server.createContext("/webmsgs/add_message.php", e -> reply(e, addMessage(form(e))));
		server.createContext("/webmsgs/get_new_msgs.php", e -> reply(e, newMessages(form(e))));
		server.createContext("/webmsgs/gps_load_other_profile.php", e -> reply(e, profile(form(e))));
		server.createContext("/webmsgs/tellafriend.php", e -> reply(e, tellAFriend(form(e))));
		server.start();
		System.out.println("web server stand-in on 127.0.0.1:" + args[0] + ", data in " + data);
	}

	/**
	 * The app sends its fields as k=v&k=v, each value's UTF-8 bytes %-encoded, and ends the body
	 * with CRLF. Values are kept as those bytes, one char each, as the files and replies are.
	 */
	static Map<String, String> form(HttpExchange e) throws IOException {
		String body = new String(e.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1).trim();
		Map<String, String> fields = new HashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.ISO_8859_1));
			}
		}
		return fields;
	}

	static void reply(HttpExchange e, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
		e.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = e.getResponseBody()) {
			out.write(bytes);
		}
	}

	static synchronized String register(Map<String, String> f) throws IOException {
		if (!REGISTRATION_USER.equals(f.get("user")) || !REGISTRATION_PASSWORD.equals(f.get("password"))) {
			return "#;3;Registration account refused;";
		}
		String alias = f.getOrDefault("user_alias", "");
		if (alias.isEmpty() || alias.contains(";") || password(alias) != null) {
			return "#;2;Alias in use;";
		}
		byte[] random = new byte[6];
		new SecureRandom().nextBytes(random);
		String password = hex(random);
		append("users.txt", alias + ";" + password);
		return "#;1;" + password + ";";
	}

	static synchronized String addMessage(Map<String, String> f) throws IOException {
		String from = f.get("from_user_alias");
		String to = f.get("to_user_alias");
		if (!loggedIn(from, f.get("from_user_pw")) || password(to) == null) {
			return "#;0;";
		}
		lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
		append("messages.txt", to + ";" + from + ";" + lastTime + ";" + f.getOrDefault("msg_contents", ""));
		return "#;1;";
	}

	/** The messages for the user newer than last_msg_time (all when it is empty). */
	static synchronized String newMessages(Map<String, String> f) throws IOException {
		String alias = f.get("user_alias");
		if (!loggedIn(alias, f.get("user_pw"))) {
			return "#;0;;";
		}
		String since = f.getOrDefault("last_msg_time", "");
		long after = since.isEmpty() ? Long.MIN_VALUE : Long.parseLong(since);
		StringBuilder found = new StringBuilder();
		int count = 0;
		long last = after;
		for (String line : lines("messages.txt")) {
			String[] m = line.split(";", 4);
			long time = Long.parseLong(m[2]);
			if (m[0].equals(alias) && time > after) {
				found.append(m[1]).append(';').append(m[2]).append(';').append(m[3]).append(';');
				count++;
				last = time;
			}
		}
		return "#;" + count + ";" + (count == 0 ? since : String.valueOf(last)) + ";" + found;
	}

	static synchronized String profile(Map<String, String> f) throws IOException {
		Path file = data.resolve("profiles").resolve(f.getOrDefault("match_alias", ""));
		if (!loggedIn(f.get("user_alias"), f.get("user_pw")) || !file.normalize().startsWith(data.resolve("profiles"))
				|| !Files.isRegularFile(file)) {
			return "";
		}
		return hex(Files.readAllBytes(file));
	}

	static synchronized String tellAFriend(Map<String, String> f) throws IOException {
		append("outbox.txt", f.getOrDefault("to", "") + ";" + f.getOrDefault("from", ""));
		return "#;1;";
	}

	static boolean loggedIn(String alias, String password) throws IOException {
		return alias != null && password != null && password.equals(password(alias));
	}

	static String password(String alias) throws IOException {
		for (String line : lines("users.txt")) {
			String[] user = line.split(";", 2);
			if (user[0].equals(alias)) {
				return user[1];
			}
		}
		return null;
	}

	static List<String> lines(String name) throws IOException {
		Path file = data.resolve(name);
		return Files.exists(file) ? Files.readAllLines(file, StandardCharsets.ISO_8859_1) : new ArrayList<>();
	}

	static void append(String name, String line) throws IOException {
		Files.writeString(data.resolve(name), line + "\n", StandardCharsets.ISO_8859_1,
				StandardOpenOption.CREATE, StandardOpenOption.APPEND);
	}

	static String hex(byte[] bytes) {
		StringBuilder b = new StringBuilder();
		for (byte x : bytes) {
			b.append(String.format("%02x", x));
		}
		return b.toString();
	}
}
