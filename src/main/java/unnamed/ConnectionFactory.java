package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Opens the HTTP connections to the server. Every request writes a body, so each is a POST.
 */
public final class ConnectionFactory {
    private ConnectionFactory() {
    }

    public static HttpConnection open(String url) throws IOException {
	HttpConnection connection = (HttpConnection) Connector.open(url);
	connection.setRequestMethod(HttpConnection.POST);
	return connection;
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
