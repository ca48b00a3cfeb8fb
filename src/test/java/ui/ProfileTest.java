package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The create/edit profile form, its rules, and its answers across a restart. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ProfileTest {
	/**
	 * The folder holding this phone's records; c hands it to the second phone so that both read
	 * the same stores.
	 */
	static File home;

	@BeforeClass
	public static void start() throws Exception {
		Web.start();
		home = Files.createTempDirectory("phone").toFile();
		Phone.start(home);
	}

	/**
	 * Expects validation to fail and returns the Error alert as describe() gives it: title, colon,
	 * text, then the bar. It leaves the form on show again, so the caller can correct fields and
	 * call it once more.
	 */
	static String register() {
		Phone.press("Register");
		Phone.await("Error");
		String errors = Phone.describe();
		Phone.press("Back");
		Phone.await("Create/edit Profile");
		return errors;
	}

	/**
	 * Unticks every choice with an all-false flag array of the group's size, then ticks one, so
	 * exactly that choice is left selected.
	 */
	static void tickOnly(String question, int choice) {
		ChoiceGroup group = (ChoiceGroup) Phone.item(question);
		group.setSelectedFlags(new boolean[group.size()]);
		group.setSelectedIndex(choice, true);
	}

	@Test
	public void a_registerListsWhatIsMissingOrWrongAndSendsNothing() throws Exception {
		Phone.open("Create/edit profile");
		Phone.await("Create/edit Profile");
		// With no nickname, age 17 and a range of 30 to 20, the alert lists question 1 as missing
		// and gives one line per broken rule.
		Phone.type("3.", "17");
		Phone.type("6.", "30");
		Phone.type("to", "20");
		assertEquals("Error: Please correct following errors:\n|Missing info for questions: 1, \n|"
				+ "- Question 3: Age must be 18 or over.\n- Question 6: Upper age range is higher than lower.\n|",
				register());

		// Emptying questions 3 and 6 and unticking choice 1 of 5 and 7 moves them from the rule
		// lines into the Missing line.
		Phone.type("1.", "ann");
		Phone.type("3.", "");
		Phone.type("6.", "");
		((ChoiceGroup) Phone.item("5.")).setSelectedIndex(1, false);
		((ChoiceGroup) Phone.item("7.")).setSelectedIndex(1, false);
		assertEquals("Error: Please correct following errors:\n|Missing info for questions: 3, 5, 6, 7, \n|",
				register());

		// A lower bound of 17 is refused on its own, so the rule of 18 or over holds for question
		// 6 as well as for question 3.
		Phone.type("3.", "30");
		Phone.type("6.", "17");
		((ChoiceGroup) Phone.item("5.")).setSelectedIndex(1, true);
		((ChoiceGroup) Phone.item("7.")).setSelectedIndex(1, true);
		assertEquals("Error: Please correct following errors:\n|- Question 6: Age must be 18 or over.\n|",
				register());
		assertEquals("", Web.file("users.txt"));
		Phone.press("Cancel");
	}

	@Test
	public void b_afterRegistrationTheNicknameIsLockedAndSaveKeepsOnlySavedEdits() throws Exception {
		Phone.register("ann", 0, "30", 1);
		Phone.open("Edit profile");
		Phone.await("Create/edit Profile");
		// Once ann is registered, the nickname field carries the UNEDITABLE bit.
		assertTrue((((TextField) Phone.item("1.")).getConstraints() & TextField.UNEDITABLE) != 0);
		Phone.type("3.", "31");
		// Cancel drops the unsaved age of 31, so reopening shows 30.
		Phone.press("Cancel");
		Phone.await(Phone.HOME);
		Phone.open("Edit profile");
		Phone.await("Create/edit Profile");
		assertEquals("30", ((TextField) Phone.item("3.")).getString());

		Phone.type("4.", "likes tea");
		tickOnly("5.", 0); // Female, where the form ticks Male first
		tickOnly("7.", 0); // Friendship, where the form ticks Relationship first
		Phone.press("Save");
		Phone.await("Profile saved.");
		Phone.press("OK");
		Phone.await(Phone.HOME);
	}

	@Test
	public void c_theAnswersAreThereAfterARestart() throws Exception {
		// Waits until the queued record writes, Save's included, are on record before the other
		// JVM reads the folder.
		Phone.awaitWrites();
		String shown = new Radio.Other("show", home.getPath()).awaitEnd();
		// Each item shows as its label followed by its text, or by its ticked choices each
		// followed by a space, and ends with a bar.
		assertTrue(shown, shown.indexOf(
				"1. Enter a nickname:ann|2. Enter your gender:Female |3. Enter your age:30|4. Enter brief intro about you:likes tea|"
				+ "5. Interested in meeting:Female |6. Ages from25|to40|7. Looking for:Friendship |") > 0);
	}
}
