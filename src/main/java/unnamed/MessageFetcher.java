/*
 * Fetches new messages from a web endpoint and hands them to the listener. run loops until
 * stopped, fetching and then sleeping for the configured refresh interval, and fetchInBackground
 * runs one extra fetch on a fresh thread. fetchMessages is synchronized, so the two paths never
 * share the connection field at the same time. Each request posts the phone number, the password
 * and the last message time, and after messages arrive the stored time is advanced so the next
 * request asks only for later ones. listener must be set before any fetch returns messages.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Vector;

import javax.microedition.io.HttpConnection;

public final class MessageFetcher extends Thread {
	public MessageInbox listener;

	private boolean stopped = false;

	private HttpConnection connection;

	private static MessageFetcher instance;

	private MessageFetcher() {
		new JobQueue();
	}

	public static MessageFetcher getInstance() {
		if(instance == null) {
			instance = new MessageFetcher();
		}
		return instance;
	}

	public final void run() {
		while(!stopped) {
			try {
				fetchMessages();

				// calculate the time at which the next refresh should occur,
				// converting minutes to milliseconds
				int timeout = Settings.getInstance().refreshInterval * 60
						* 1000;
				Thread.sleep(timeout);
			} catch(Exception e) {
				// ignore exceptions
			}
		}
	}

	private static void closeQuietly(InputStream in) {
		if(in != null) {
			try {
				in.close();
			} catch(IOException e) {
				// ignore exceptions
			}
		}
	}

	private static void closeQuietly(OutputStream out) {
		if(out != null) {
			try {
				out.close();
			} catch(IOException e) {
				// ignore exceptions
			}
		}
	}

	public final void fetchInBackground() {
		Thread t = new Thread() {
			public final void run() {
				fetchMessages();
			}
		};
		t.start();
	}

	private synchronized void fetchMessages() {
		InputStream in = null;
		OutputStream out = null;
		String urlStr = "http://www.app-server.example/webmsgs/get_new_msgs.php";
		Vector messages = null;
		try {
			// Cleared first, so that if open throws, the finally block is given null and not a
			// connection left from an earlier call.
			this.connection = null;

			// load new messages
			StringBuffer content = new StringBuffer();
			this.connection = ConnectionFactory.open(urlStr);
			StringBuffer outStr = new StringBuffer();
			outStr.append("user_alias=").append(ConnectionFactory.encode(
					LocalUserProfile.getInstance().getPhone()));
			outStr.append("&user_pw=").append(ConnectionFactory.encode(
					RegistrationData.getInstance().password));
			outStr.append("&last_msg_time=").append(
					Settings.getInstance().lastMessageTime);
			// The trailing CRLF is part of the body and is counted in Content-Length.
			outStr.append("\r\n");

			// output details
			byte[] body = outStr.toString().getBytes();
			this.connection.setRequestProperty("Content-Length", String
							.valueOf(body.length));
			out = this.connection.openOutputStream();
			out.write(body);

			// read response
			in = this.connection.openDataInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			int ch;
			// Reads one byte at a time until end of stream, then decodes the whole reply as UTF-8.
			while((ch = in.read()) != -1) {
				bytes.write(ch);
			}
			content.append(new String(bytes.toByteArray(), "UTF-8"));

			String results = content.toString();
			// The count is read from field 2. A missing or non-numeric value throws, and the catch
			// below then leaves messages null.
			String nTxt = FieldParser.field(2, content.toString());
			int n = Integer.parseInt(nTxt);

			long messageTime = System.currentTimeMillis();
			if(n > 0) {
				// Get last time stamp
				String fields[] = FieldParser.split(3 + n * 3, results);
				String lastMsgDate = fields[2];// last message time
				messages = new Vector();
				int fieldNum = 3;
				for(int i = 0; i < n; i++) {
					OutgoingMessage newMsg = new OutgoingMessage(
							fields[fieldNum], fields[fieldNum + 2],
							(byte) 0, new Date(messageTime));
					fieldNum += 3;
					messages.addElement(newMsg);
				}

				// Store the last received message time to avoid resending old
				// messages
				Settings.getInstance().setLastMessageTime(lastMsgDate);
			}
		} catch(Exception e) {
		} finally {
			closeQuietly(in);
			closeQuietly(out);
			ConnectionFactory.close(this.connection);
		}

		// notify the listener of the newly fetched messages
		if(null != messages) {
			this.listener.handleMessages(messages);
		}
	}
}
