package ui;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class TellFriendTest {
	@BeforeClass
	public static void start() throws Exception {
		Web.start();
		Phone.start();
	}

	@Test
	public void anEmptyToSendsNothingAndAFilledOneMailsTheFriendOnce() throws Exception {
		Phone.open("Tell a friend");
		Phone.await("Tell a friend");
		Phone.type("From", "ann");
		Phone.press("Next");
		Phone.await("Please fill in the \"To\" and \"From\" fields.");
		Phone.press("OK");
		Phone.await("Tell a friend");
		Phone.type("To", "friend@mail.example");
		Phone.press("Next");
		Phone.await("Message Details");
		Phone.assertShows("\"ann wanted you to check out");
		Phone.press("Send");
		Phone.await("Sending email to friend via server");
		Web.await("outbox.txt");
		// The pause gives a second write time to land, so the exact match below also shows that
		// the mail went only once.
		Phone.pause(300);
		assertEquals("friend@mail.example;ann\n", Web.file("outbox.txt"));
		Phone.press("OK");
		Phone.await(Phone.HOME);
	}
}
