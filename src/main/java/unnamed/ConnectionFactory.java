package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Opens the HTTP connections to the server. Every request writes a body, so each is a POST.
 */
public final class ConnectionFactory {
    private static final String HEX = "0123456789ABCDEF";

    private ConnectionFactory() {
    }

    public static HttpConnection open(String url) throws IOException {
	HttpConnection connection = (HttpConnection) Connector.open(url);
	connection.setRequestMethod(HttpConnection.POST);
	return connection;
    }

    /**
     * Encodes a form value: its UTF-8 bytes, each one other than a letter or digit as %XX.
     */
    public static String encode(String value) throws IOException {
	byte[] bytes = value.getBytes("UTF-8");
	StringBuffer result = new StringBuffer();
	for (int i = 0; i < bytes.length; i++) {
	    int b = bytes[i] & 0xff;
	    if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9')) {
		result.append((char) b);
	    } else {
		result.append('%').append(HEX.charAt(b >> 4)).append(HEX.charAt(b & 15));
	    }
	}
	return result.toString();
    }

    public static void close(HttpConnection connection) {
	if (connection != null) {
	    try {
		connection.close();
	    } catch (IOException e) {
		// ignore exceptions
	    }
	}
    }
}
