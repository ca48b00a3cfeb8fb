/*
 * Drives a freshly started, unregistered app through its home list, each help topic and the exit
 * confirmation. All the tests share one app, so NAME_ASCENDING order makes each test start where
 * the previous one left off: a starts on the home list, b returns home, and c ends the app.
 */
package ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotSame;

import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HomeTest {
	@BeforeClass
	public static void start() {
		Phone.start();
	}

	@Test
	public void a_startsOnTheUnregisteredHomeList() {
		assertArrayEquals(new String[] { "Create/edit profile", "Tell a friend", "Help" },
				Phone.rows());
	}

	@Test
	public void b_eachHelpTopicOpensWithItsTextAndBackReturns() {
		Phone.open("Help");
		Phone.await("Vicinity Match Help");
		String[] topics = Phone.rows();
		String[] starts = { "This application will help you find your match",
				"When you launch the application for the first time",
				"Each time the application finds a match", "You can view the exchange",
				"By default the application will always search", "You have the ability to send emails" };
		assertArrayEquals(new String[] { "Overview", "Create/edit profile help", "View matches help",
				"View messages help", "Settings help", "Tell a friend help" }, topics);
		for (int i = 0; i < topics.length; i++) {
			Phone.open(topics[i]);
			// The awaited title is "Overview" for topic 0. For each other topic it is the row text
			// with a leading space, as in " Settings help".
			Phone.await(i == 0 ? "Overview" : " " + topics[i]);
			Phone.assertShows(starts[i]);
			Phone.press("Back");
			Phone.await("Vicinity Match Help");
		}
		Phone.press("Back");
		Phone.await(Phone.HOME);
	}

	@Test
	public void c_exitEndsTheAppOnlyWhenConfirmed() {
		Phone.press("Exit");
		Phone.await("Are you sure you want to exit");
		Phone.press("No");
		Phone.await(Phone.HOME);

		// The instance is captured after the No branch, so it is the app still running. After Yes
		// and the pause, the bridge must report a different object or none.
		MIDlet app = MIDletBridge.getCurrentMIDlet();
		Phone.press("Exit");
		Phone.await("Are you sure you want to exit");
		Phone.press("Yes");
		Phone.pause(500);
		assertNotSame(app, MIDletBridge.getCurrentMIDlet());
	}
}
