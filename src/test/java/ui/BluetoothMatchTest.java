package ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.MatchList;

/**
 * Phone ann (a woman of 30 meeting men of 25 to 40) and two phones nearby: bob (a man of 35
 * meeting women of 25 to 40) and carl (a man of 50).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BluetoothMatchTest {
	static Radio.Other bob, carl;

	@BeforeClass
	public static void start() throws Exception {
		Radio.start();
		Web.start();
		bob = new Radio.Other("bob", "1", "35", "0");
		carl = new Radio.Other("carl", "1", "50", "0");
		Phone.start();
		for (int i = 0; i < 600 && (bob.address == null || carl.address == null); i++) {
			Phone.pause(100);
		}
		// Their first inquiries (5 s after registering, about 11 s long) are over, so that ann's
		// own inquiry, the next for a minute or more, finds both without being cut short.
		Phone.pause(20000);
	}

	@Test
	public void a_phonesWhoseProfilesMeetEachOthersCriteriaBecomeMatchesOthersAreIgnored() throws Exception {
		Phone.register("ann", 0, "30", 1);
		for (int i = 0; i < 900 && (!bob.matches.equals("ann") || MatchList.getInstance().isUnknown(carl.address)); i++) {
			Phone.pause(100);
		}
		assertEquals("ann", bob.matches);
		assertFalse(MatchList.getInstance().isUnknown(carl.address)); // contacted, and ignored
		assertEquals("", carl.matches);
		assertTrue(Phone.marked(1)); // View matches: new
		Phone.open("View matches");
		Phone.await("My Matches");
		assertArrayEquals(new String[] { "1) bob" }, Phone.rows());
		Phone.open("1) bob");
		Phone.await("View profile");
		Phone.assertShows("Nickname:bob|Gender:Male|Age:35|Intro:hi from bob|Looking for:Relationship|");
		Phone.press("Back");
		Phone.await("My Matches");

		Phone.choose("1) bob", "Delete");
		Phone.await("Permanently delete bob's profile and messages?");
		Phone.press("Yes");
		Phone.await("My Matches");
		assertArrayEquals(new String[] { "<No matches found>" }, Phone.rows());
		assertFalse(MatchList.getInstance().isUnknown(bob.address)); // never contacted again
	}

	@Test
	public void b_searchOffHidesThePhoneAndOnShowsItAgain() throws Exception {
		Phone.press("Back");
		Phone.await(Phone.HOME);
		Phone.open("Settings");
		Phone.await("Vicinity Match Settings");
		Phone.pressItem("1) Search for matches: On", "Turn Off");
		Phone.await("Stopping search for matches");
		assertEquals(DiscoveryAgent.NOT_DISCOVERABLE, LocalDevice.getLocalDevice().getDiscoverable());
		Phone.press("OK");
		Phone.await("Vicinity Match Settings");
		Phone.pressItem("1) Search for matches: Off", "Turn On");
		Phone.await("Searching for matches enabled");
		assertEquals(DiscoveryAgent.GIAC, LocalDevice.getLocalDevice().getDiscoverable());
		assertEquals("threads handling connections", 1, Thread.getAllStackTraces().values().stream()
				.filter(stack -> Arrays.stream(stack).anyMatch(frame -> frame.getMethodName().equals("run")
						&& frame.getClassName().startsWith("unnamed.BluetoothServer$"))).count());
	}
}
