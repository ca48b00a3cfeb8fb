/*
 * Checks how calculateMatch scores profiles from Profiles.candidate against fixed criteria built
 * the same way; aged varies only the age, and each test asserts the score.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import ui.Phone;
import ui.Profiles;

/** The rating of a profile against criteria: the average of each criterion's 0 or 100. */
public class UserAttributeMapTest {
	/**
	 * Runs once, before any test in this class.
	 */
	@BeforeClass
	public static void start() {
		Phone.start();
	}

	/** Criteria of a woman meeting men of 25 to 40 looking for a relationship. */
	static int rate(AttributeStore profile) {
		return Profiles.candidate("ann", 0, "30", 1, "25", "40").attributes.calculateMatch(profile);
	}

	static AttributeStore aged(String age) {
		return Profiles.candidate("bob", 1, age, 0, "25", "40").profile;
	}

	@Test
	public void aProfileMeetingEveryCriterionRates100AndTheRangeIncludesItsEnds() {
		assertEquals(100, rate(aged("35")));
		assertEquals(100, rate(aged("25")));
		assertEquals(100, rate(aged("40")));
	}

	@Test
	public void anAgeOutsideTheRangeOrNotANumberFailsThatCriterionOnly() {
		// 66 is 200/3 truncated by integer division: two of the three criteria score 100 and the
		// age scores 0.
		assertEquals(66, rate(aged("24")));
		assertEquals(66, rate(aged("41")));
		assertEquals(66, rate(aged("x")));
	}

	@Test
	public void aChoiceMustShareOneSelectedOption() {
		// Here only the choice criterion fails, which gives 66.
		assertEquals(66, rate(Profiles.candidate("eve", 0, "35", 0, "25", "40").profile));
		UserAttributeMap both = Profiles.candidate("ann", 0, "30", 1, "25", "40").attributes;
		both.addChoice((byte) 2, Profiles.choice(0));
		((IntegerSetAttribute) both.getAttribute((byte) 2)).selectedIndices.addElement(new Integer(1));
		assertEquals(100, both.calculateMatch(aged("35")));
	}

	@Test
	public void aMissingAnswerCountsAsAFailedCriterion() {
		AttributeStore profile = aged("35");
		profile.removeAttribute((byte) 5);
		assertEquals(66, rate(profile));
	}

	@Test
	public void noCriteriaRate0() {
		// An empty map has no criteria to average, so it is expected to score 0.
		assertEquals(0, new UserAttributeMap().calculateMatch(aged("35")));
	}
}
