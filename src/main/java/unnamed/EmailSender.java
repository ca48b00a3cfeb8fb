/*
 * Sends a tell-a-friend request to a web endpoint on its own thread, so sendToFriend returns at
 * once. The thread posts the encoded recipient and sender with a Content-Length, reads the whole
 * reply and parses it. It swallows every exception and closes the input, the output and the
 * connection in its finally block.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.HttpConnection;

public final class EmailSender
{

	public EmailSender ()
	{
	}

	public final void sendToFriend (final String friendAddress,
			final String fromName)
	{
		Thread thread = new Thread ()
		{
			private String toAddress = friendAddress;

			private String fromAddress = fromName;

			public final void run ()
			{
				HttpConnection connection = null;
				InputStream input = null;
				OutputStream out = null;

				StringBuffer buffer = new StringBuffer ();

				try
				{
					connection = ConnectionFactory.open ("http://www.messaging.example/webmsgs/tellafriend.php");

					// Example body: "to=" + encoded address + "&from=" + encoded name + CRLF; the
					// CRLF is counted in Content-Length.
					String body = new StringBuffer ().append ("to=").append (
							ConnectionFactory.encode (toAddress)).append ("&from=").append (ConnectionFactory.encode (fromAddress))
							.append ("\r\n").toString ();

					byte[] payload = body.getBytes ();
					connection.setRequestProperty ("Content-Length", String
							.valueOf (payload.length));

					out = connection.openOutputStream ();
					out.write (payload);

					input = connection.openDataInputStream ();

					int c = -1;
					// Reads one byte at a time and casts each to a char, so multi-byte characters
					// in the reply are not decoded.
					while ((c = input.read ()) != -1)
					{
						buffer.append ((char) c);
					}

					if (buffer.length () > 0)
					{
						// The reply is split into two parts and the second is parsed as an
						// integer. A short or non-numeric reply throws and is caught below.
						String[] parts = FieldParser.split (2, buffer
								.toString ());
						Integer.parseInt (parts[1]);
					}
				}
				catch (Exception e)
				{
				}
				finally
				{
					// Each helper skips a null stream and ignores close errors, so a failed open
					// still lets the later closes run.
					closeInputStream (input);
					closeOutputStream (out);
					ConnectionFactory.close (connection);
				}
			}

			private void closeInputStream (InputStream in)
			{
				if (in != null)
				{
					try
					{
						in.close ();
					}
					catch (IOException ex)
					{
					}
				}
			}

			private void closeOutputStream (OutputStream out)
			{
				if (out != null)
				{
					try
					{
						out.close ();
					}
					catch (IOException ex)
					{
					}
				}
			}
		};

		thread.start ();
	}
}
