/*
 * Starts Web and Phone and registers ann, then puts bob straight into MatchList so that no radio
 * discovery is needed. It then walks My Matches: the new-mark on bob's row clears once his profile
 * is viewed, Contact and Delete can both be backed out of, and home row 1 loses its mark after bob
 * is viewed.
 */
package ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.MatchList;

/** View matches, with bob put in place as a match found nearby. */
public class MatchesTest {
	@BeforeClass
	public static void start() throws Exception {
		Web.start();
		Phone.start();
		Phone.register("ann", 0, "30", 1);
	}

	@Test
	public void viewClearsTheNewMarkContactOpensTheMessageFormDeleteAsks() throws Exception {
		Phone.open("View matches");
		Phone.await("My Matches");
		assertArrayEquals(new String[] { "<No matches found>" }, Phone.rows());
		Vector found = new Vector();
		found.addElement(Profiles.bob("bob"));
		// My Matches is already on screen, so the row must appear without reopening the list.
		MatchList.getInstance().addMatches(found);
		Phone.assertShows("My Matches: 1) bob|");
		assertTrue(Phone.marked(0));

		Phone.open("1) bob");
		Phone.await("View profile");
		Phone.assertShows("Nickname:bob|Gender:Male|Age:35|Intro:hi from bob|Looking for:Relationship|");
		Phone.press("Back");
		Phone.await("My Matches");
		assertFalse(Phone.marked(0));

		Phone.choose("1) bob", "Contact");
		Phone.await("Msg to bob");
		Phone.press("Cancel");
		Phone.await("My Matches");

		Phone.choose("1) bob", "Delete");
		Phone.await("Permanently delete bob's profile and messages?");
		// Answering No keeps bob, which the reopen at the end confirms.
		Phone.press("No");
		Phone.await("My Matches");
		Phone.press("Back");
		Phone.await(Phone.HOME);
		assertFalse(Phone.marked(1));
		Phone.open("View matches");
		Phone.await("My Matches");
		assertArrayEquals(new String[] { "1) bob" }, Phone.rows());
	}
}
