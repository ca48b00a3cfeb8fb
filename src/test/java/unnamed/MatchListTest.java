/*
 * Works on the phone's single MatchList, after putting ann's answers and criteria straight into
 * the profile and criteria singletons, so the men from Profiles.bob match her. Matches build up
 * across the tests, because the list is shared. add wraps one candidate in a vector, requires
 * addMatches to accept it and finds the match by its alias.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import ui.Phone;
import ui.Profiles;

/** The phone's own matches: nicknames kept apart, and the new-match and unread counts. */
public class MatchListTest {
	static MatchList list;

	@BeforeClass
	public static void start() {
		Phone.start();
		// ann's answers and criteria, as the profile form saves them
		LocalUserProfile ann = LocalUserProfile.getInstance();
		MatchCandidate criteria = Profiles.candidate("ann", 0, "30", 1, "25", "40");
		// Copies the attribute maps into the singletons directly, in place of going through the
		// form.
		ann.attributes = criteria.profile.attributes;
		MatchCriteriaListener.getInstance().attributes = criteria.attributes.attributes;
		list = MatchList.getInstance();
	}

	/**
	 * The alias serves as both phone and email, and the match is then found under it.
	 */
	static Match add(String nickname, String alias) {
		MatchCandidate candidate = Profiles.bob(alias);
		candidate.profile.setNickname(nickname);
		candidate.profile.setEmail(alias);
		Vector found = new Vector();
		found.addElement(candidate);
		assertTrue(list.addMatches(found));
		return list.findMatchByName(alias);
	}

	@Test
	public void sameNicknamesGetANumberAndANonMatchIsIgnored() {
		// The first sam keeps the name, and the next two get 1 and 2 appended, in the order they
		// were added.
		add("sam", "s0");
		add("sam", "s1");
		add("sam", "s2");
		String[] nicknames = new String[3];
		for (int i = 0; i < 3; i++) {
			nicknames[i] = list.findMatchByName("s" + i).getNickname();
		}
		assertArrayEquals(new String[] { "sam", "sam1", "sam2" }, nicknames);

		Vector old = new Vector();
		// At 50 he is outside ann's 25 to 40, so addMatches refuses him. His address is then no
		// longer unknown, while an address never seen still is.
		old.addElement(Profiles.candidate("old", 1, "50", 0, "25", "40"));
		((MatchCandidate) old.elementAt(0)).profile.setEmail("00AA");
		assertFalse(list.addMatches(old));
		assertFalse(list.isUnknown("00AA"));
		assertTrue(list.isUnknown("00BB"));
	}

	@Test
	public void newMatchesCountUntilEachIsViewedOrDeleted() {
		Match tom = add("tom", "t0");
		Match tim = add("tim", "t1");
		Match ted = add("ted", "t2");
		Vector all = list.getMatchesExcludingAdmin();
		for (int i = 3; i < all.size(); i++) { // the matches of the other tests
			((Match) all.elementAt(i)).setActive(true);
		}
		// Only ted is still inactive, so a new match stays counted until he is deleted.
		assertFalse(list.noNewMatches());
		tom.setActive(true);
		tim.setActive(true);
		assertFalse(list.noNewMatches());
		list.deleteMatch(ted);
		assertTrue(list.noNewMatches());
	}

	@Test
	public void unreadMessagesCountPerMatchUntilEachThreadIsRead() {
		Match una = add("una", "u0");
		Match uli = add("uli", "u1");
		OutgoingMessage first = new OutgoingMessage("u0", "a", (byte) 0, new Date());
		OutgoingMessage second = new OutgoingMessage("u0", "b", (byte) 0, new Date());
		OutgoingMessage third = new OutgoingMessage("u1", "c", (byte) 0, new Date());
		una.addMessage(first);
		una.addMessage(second);
		uli.addMessage(third);
		// Only a, b and c keep the count up. The type 1 message is not counted, as the checks
		// after marking show.
		una.addMessage(new OutgoingMessage("u0", "sent", (byte) 1, new Date()));
		assertFalse(list.noPendingMessages());
		first.setMarked(true);
		second.setMarked(true);
		assertFalse(list.noPendingMessages());
		// Removing the last unmarked message clears the pending count.
		uli.removeMessage(third);
		assertTrue(list.noPendingMessages());
	}
}
