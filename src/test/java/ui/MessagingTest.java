/*
 * Exercises messaging for ann, who is registered with bob as a match. It covers sending, fetching
 * messages that others post, unread marks on the home list, the thread list and each message, and
 * deleting. The tests run in name order and share state, so each begins where the last ended. For
 * example, d starts on the New Message screen that c leaves open.
 */
package ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.MatchList;

/** Phone ann, matched with bob, against the web server stand-in; bob and carl write through it. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MessagingTest {
	@BeforeClass
	public static void start() throws Exception {
		Web.start();
		// These pairs match the from_user_alias and from_user_pw values the posts below send.
		Files.write(new File(Web.data, "users.txt").toPath(), "bob;pb\ncarl;pc\n".getBytes());
		Phone.start();
		Phone.register("ann", 0, "30", 1);
		Vector matches = new Vector();
		matches.addElement(Profiles.bob("bob"));
		MatchList.getInstance().addMatches(matches);
	}

	/** Posts to the stand-in as another user's phone would. */
	static String post(String page, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://www.messaging.example/webmsgs/" + page)
				.openConnection();
		// setDoOutput lets a body be written, which makes HttpURLConnection send a POST.
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(body.getBytes());
		out.close();
		// Reading the input sends the request and waits. The whole reply comes back as text, such
		// as "#;1;".
		InputStream in = c.getInputStream();
		String reply = new String(in.readAllBytes());
		in.close();
		return reply;
	}

	static void refresh() {
		Phone.open("View messages");
		Phone.await("My Messages");
		// No await follows, because callers wait for whichever screen the check leads to.
		Phone.press("Refresh");
	}

	@Test
	public void a_sentMessageReachesTheServerAndTheThread() throws Exception {
		Phone.open("View matches");
		Phone.await("My Matches");
		Phone.choose("1) bob", "Contact");
		Phone.await("Msg to bob");
		((javax.microedition.lcdui.TextBox) Phone.current()).setString("hello bob");
		Phone.press("Send");
		Phone.await("Sending message.");
		Phone.press("OK");
		Web.await("messages.txt");
		// The line holds bob, ann, a number and the text, split by semicolons. Only the number is
		// left open.
		assertTrue(Web.file("messages.txt"), Web.file("messages.txt").matches("bob;ann;\\d+;hello bob\n"));
		Phone.await("My Matches");
		Phone.press("Back");
		Phone.await(Phone.HOME);
		Phone.open("View messages");
		Phone.await("My Messages");
		assertEquals("1) bob", Phone.rows()[0]);
		Phone.press("Back");
		Phone.await(Phone.HOME);
	}

	@Test
	public void b_refreshBringsInAMessageWithItsNoticeAndMarksUntilItIsRead() throws Exception {
		assertEquals("#;1;", post("add_message.php", "from_user_alias=bob&from_user_pw=pb&to_user_alias=ann"
				+ "&msg_contents=hi ann\r\n"));
		refresh();
		Phone.await("New message from bob");
		Phone.press("Exit");
		Phone.await(Phone.HOME);
		// Row 2 of the home list is View messages, and its mark shows an unread message.
		assertTrue(Phone.marked(2));
		Phone.open("View messages");
		Phone.await("My Messages");
		assertTrue(Phone.marked(0));
		Phone.open("1) bob");
		Phone.await("Msgs with bob");
		// The newest message is first, so the received message sits above the one sent in test a.
		assertArrayEquals(new String[] { "Received: hi ann", "Sent: hello bob" }, Phone.rows());
		assertTrue(Phone.marked(0));
		Phone.open("Received");
		Phone.await("Message");
		Phone.assertShows("From: |bob\n|hi ann\n|");
		Phone.press("Back");
		Phone.await("Msgs with bob");
		assertFalse(Phone.marked(0));
		Phone.press("Back");
		Phone.await("My Messages");
		assertFalse(Phone.marked(0));

		Phone.press("Refresh"); // the same message never comes twice
		Phone.await("Checking for new messages");
		// The pause lets the check finish before OK. The count of two afterwards shows nothing was
		// added.
		Phone.pause(1000);
		Phone.press("OK");
		Phone.await("My Messages");
		assertEquals(2, MatchList.getInstance().findMatchByName("bob").messages.size());
		Phone.press("Back");
		Phone.await(Phone.HOME);
		assertFalse(Phone.marked(2));
	}

	@Test
	public void c_aMessageFromAnUnknownAliasBringsInItsProfileAsAMatch() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		Profiles.bob("carl").writeToStream(new DataOutputStream(bytes));
		Files.write(new File(Web.data, "profiles/carl").toPath(), bytes.toByteArray());
		// carl's profile is written first so that it can be brought in. The body is form-encoded,
		// so caf%C3%A9 must reach the screen as café.
		post("add_message.php", "from_user_alias=carl&from_user_pw=pc&to_user_alias=ann&msg_contents=carl here, caf%C3%A9\r\n");
		refresh();
		Phone.await("New message from carl");
		Phone.press("Read");
		Phone.await("New Message");
		Phone.assertShows("From: |carl\n|carl here, caf\u00e9\n|");
		assertEquals(1, MatchList.getInstance().findMatchByName("carl").messages.size());
	}

	@Test
	public void d_theThreadRepliesDeletesOneAndDeletesAllAfterAsking() throws Exception {
		Phone.press("Back");
		Phone.await(Phone.HOME);
		Phone.open("View messages");
		Phone.await("My Messages");
		assertArrayEquals(new String[] { "1) carl", "2) bob" }, Phone.rows());
		Phone.open("2) bob");
		Phone.await("Msgs with bob");
		Phone.open("Sent: hello bob");
		Phone.await("Message");
		Phone.assertShows("To: |bob\n|hello bob\n|");
		// After the text there must be a time stamp in the day, month, day-number, hh:mm:ss layout
		// of Date.toString.
		assertTrue(Phone.describe(), Phone.describe().matches("(?s).*hello bob\n\\|\\w{3} \\w{3} \\d+ \\d\\d:\\d\\d:\\d\\d .*"));
		Phone.press("Reply");
		Phone.await("Msg to bob");
		((javax.microedition.lcdui.TextBox) Phone.current()).setString("bye & thanks = 100% +1");
		Phone.press("Send");
		Phone.await("Sending message.");
		Phone.press("OK");
		Phone.await("Message");
		Phone.press("Back");
		Phone.await("Msgs with bob");
		assertArrayEquals(new String[] { "Sent: bye & thanks = 100% +1", "Received: hi ann", "Sent: hello bob" }, Phone.rows());
		assertTrue(Web.file("messages.txt"), Web.file("messages.txt").matches("(?s).*\nbob;ann;\\d+;\\Qbye & thanks = 100% +1\\E\n"));

		Phone.open("Received: hi ann");
		Phone.await("Message");
		Phone.press("Delete");
		Phone.await("permanently delete this message?");
		Phone.press("Yes");
		Phone.await("Msgs with bob");
		assertArrayEquals(new String[] { "Sent: bye & thanks = 100% +1", "Sent: hello bob" }, Phone.rows());

		Phone.press("Delete All");
		Phone.await("permanently delete all messages with bob?");
		Phone.press("Yes");
		Phone.await("My Messages");
		// Deleting all of bob's messages removes his thread, so carl moves up to row 1.
		assertArrayEquals(new String[] { "1) carl" }, Phone.rows());
	}

	/** Opens the thread and reads its newest message, then goes home. */
	static void read(String row, String nickname) {
		Phone.open("View messages");
		Phone.await("My Messages");
		Phone.open(row);
		Phone.await("Msgs with " + nickname);
		Phone.open("Received: " + nickname + " again");
		Phone.await("Message");
		Phone.press("Back");
		Phone.await("Msgs with " + nickname);
		Phone.press("Back");
		Phone.await("My Messages");
		Phone.press("Back");
		Phone.await(Phone.HOME);
	}

	@Test
	public void e_theHomeMarkStaysUntilTheLastUnreadThreadIsRead() throws Exception {
		// Both messages arrive in one Refresh, pressed on My Messages where d left off. This gives
		// two unread threads.
		post("add_message.php", "from_user_alias=bob&from_user_pw=pb&to_user_alias=ann&msg_contents=bob again\r\n");
		post("add_message.php", "from_user_alias=carl&from_user_pw=pc&to_user_alias=ann&msg_contents=carl again\r\n");
		Phone.press("Refresh");
		Phone.await("New message from");
		Phone.press("Exit");
		Phone.await(Phone.HOME);
		assertTrue(Phone.marked(2));
		read("1) carl", "carl");
		assertTrue("bob's thread is still unread", Phone.marked(2));
		read("2) bob", "bob");
		assertFalse("every thread is read", Phone.marked(2));
	}

	@Test
	public void f_viewProfileShowsTheProfileOfTheRowsMatch() throws Exception {
		Phone.open("View messages");
		Phone.await("My Messages");
		// The row menu shows the profile instead of the thread, and row 2 must give bob's profile,
		// not the first row's.
		Phone.choose("2) bob", "View Profile");
		Phone.await("View profile");
		Phone.assertShows("Nickname:bob|Gender:Male|Age:35|");
		Phone.press("Back");
		Phone.await("My Messages");
	}
}
