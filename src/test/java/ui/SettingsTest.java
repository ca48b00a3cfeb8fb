/*
 * Registers ann on a phone with file-backed records, then works the settings form. The interval is
 * changed through the Check for Messages form and search is turned off. A second JVM on the same
 * folder then prints the settings it reads back.
 */
package ui;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/** The settings form: the check interval and search on/off, kept across a restart. */
public class SettingsTest {
	static File home;

	@BeforeClass
	public static void start() throws Exception {
		Web.start();
		home = Files.createTempDirectory("phone").toFile();
		Phone.start(home);
		Phone.register("ann", 0, "30", 1);
	}

	/**
	 * Opens the interval form through the settings item's Change command, types the minutes and
	 * saves. An answer starting with Please is a refusal, and its OK returns to the interval form.
	 * Any other answer returns to the settings.
	 */
	static void interval(String minutes, String answer) throws Exception {
		Phone.pressItem("2) Check for new msgs every: ", "Change");
		Phone.await("Check for Messages");
		Phone.type("Check every", minutes);
		Phone.press("Save");
		Phone.await(answer);
		Phone.press("OK");
		Phone.await(answer.startsWith("Please") ? "Check for Messages" : "Vicinity Match Settings");
	}

	@Test
	public void theIntervalTakesOnlyANumberAboveZeroAndSearchTurnsOffAndStaysOff() throws Exception {
		Phone.open("Settings");
		Phone.await("Vicinity Match Settings");
		// The defaults before any change: search on, every 10 minutes.
		Phone.assertShows("1) Search for matches: On\n|\n2) Check for new msgs every: 10 minutes|");
		// An empty entry and 0 are both refused, and Back leaves the form without a change.
		interval("", "Please enter a valid number");
		Phone.press("Back");
		Phone.await("Vicinity Match Settings");
		interval("0", "Please enter a valid number");
		Phone.press("Back");
		Phone.await("Vicinity Match Settings");
		interval("5", "will now check the server for new messages every 5 minutes");
		Phone.assertShows("2) Check for new msgs every: 5 minutes|");

		Phone.pressItem("1) Search for matches: On", "Turn Off");
		Phone.await("Stopping search for matches");
		Phone.press("OK");
		Phone.await("Vicinity Match Settings");
		Phone.assertShows("1) Search for matches: Off|");

		// Makes sure both changes are on record before the other phone reads them.
		Phone.awaitWrites();
		String shown = new Radio.Other("show", home.getPath()).awaitEnd();
		assertTrue(shown, shown.indexOf(
				"SETTINGS Vicinity Match Settings: 1) Search for matches: Off| 2) Check for new msgs every: 5 minutes|") >= 0);
	}
}
