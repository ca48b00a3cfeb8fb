package ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotSame;

import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class HomeTest {
	@BeforeClass
	public static void start() {
		Phone.start();
	}

	@Test
	public void startsOnTheUnregisteredHomeListAndExitsOnlyWhenConfirmed() {
		assertArrayEquals(new String[] { "Create/edit profile", "Tell a friend", "Help" },
				Phone.rows());

		Phone.press("Exit");
		Phone.await("Are you sure you want to exit");
		Phone.press("No");
		Phone.await(Phone.HOME);

		MIDlet app = MIDletBridge.getCurrentMIDlet();
		Phone.press("Exit");
		Phone.await("Are you sure you want to exit");
		Phone.press("Yes");
		Phone.pause(500);
		assertNotSame(app, MIDletBridge.getCurrentMIDlet());
	}
}
