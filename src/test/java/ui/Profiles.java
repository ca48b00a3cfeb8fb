package ui;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.TextField;

import unnamed.AttributeStore;
import unnamed.MatchCandidate;
import unnamed.UserAttributeMap;

/**
 * Profiles and criteria built the way the profile form stores them. Gender: 0 female, 1 male.
 */
public final class Profiles {
	public static MatchCandidate candidate(String alias, int gender, String age, int meets,
			String from, String to) {
		AttributeStore profile = new AttributeStore();
		profile.setNickname(alias);
		profile.setPhone(alias);
		profile.setIntro("hi from " + alias);
		profile.setChoice((byte) 2, choice(gender));
		profile.setField((byte) 3, field(age));
		profile.setChoice((byte) 5, choice(1));
		UserAttributeMap criteria = new UserAttributeMap();
		criteria.addChoice((byte) 2, choice(meets));
		criteria.setRangeFields((byte) 3, field(from), field(to));
		criteria.addChoice((byte) 5, choice(1));
		return new MatchCandidate(profile, criteria);
	}

	/** A man of 35 looking for a woman of 25 to 40, as ann (a woman of 30) wants him. */
	public static MatchCandidate bob(String alias) {
		return candidate(alias, 1, "35", 0, "25", "40");
	}

	public static ChoiceGroup choice(int selected) {
		ChoiceGroup group = new ChoiceGroup("", Choice.MULTIPLE, new String[] { "0", "1" }, null);
		group.setSelectedIndex(selected, true);
		return group;
	}

	public static TextField field(String text) {
		return new TextField("", text, 3, TextField.ANY);
	}
}
