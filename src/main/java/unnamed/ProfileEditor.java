/*
 * A form of seven numbered profile questions, filled from LocalUserProfile and
 * MatchCriteriaListener and written back to both on save. Before registration it offers Register.
 * Once RegistrationData's status is nonzero at construction, or onByte receives status 2, the
 * nickname is locked and Save replaces Register. Register and Save first run validateProfile,
 * which rebuilds the error form; invalid input shows that form instead of saving. Register then
 * saves and sends an AppRequest through the inherited send logic with UserRegistrar. onSendResult
 * stores the alias or shows an error.
 */
package unnamed;

import ui.AlertDisplay;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Screen;
import javax.microedition.lcdui.TextField;

public final class ProfileEditor extends SendScreen implements Choices,
		ByteListener
{
	private static final Command okCommand = new Command ("OK", Command.OK, 1);

	private static final Command cancelCommand = new Command ("Cancel",
			Command.EXIT, 1);

	private static final Command backCommand = new Command ("Back",
			Command.EXIT, 1);

	private static final Command registerCommand = new Command ("Register",
			Command.OK, 1);

	private static final Command reRegisterCommand = new Command (
			"Re-Register", Command.OK, 1);

	private static final Command saveCommand = new Command ("Save", Command.OK,
			1);

	private static final Command saveAnywayCommand = new Command ("Save Anyway",
			Command.OK, 1);

	private static final Command closeCommand = new Command ("Close",
			Command.EXIT, 1);

	private Display display;

	private Form form;

	private Form errorForm;

	private DisplayHost navigator;

	/**
	 * Keys 1 to 5 hold nickname, gender, age, intro and looking-for.
	 */
	private LocalUserProfile answerStore;

	/**
	 * Keys 2, 3 and 5 hold the meeting choice, the age range and the looking-for choice.
	 */
	private MatchCriteriaListener matchPreferences;

	private TextField nicknameField;

	private ChoiceGroup genderGroup;

	private TextField ageField;

	private ChoiceGroup meetingGroup;

	private TextField minAgeField;

	private TextField maxAgeField;

	private ChoiceGroup lookingForGroup;

	private TextField introField;

	private Alert savedAlert;

	/**
	 * Both flags are reset at the start of every validateProfile.
	 */
	private boolean hasMissing;

	private boolean hasErrors;

	/**
	 * Both buffers are reused across validations and emptied at the start of each.
	 */
	private StringBuffer missingFields;

	private StringBuffer errorMessages;
	
	private UserRegistrar registrar = null;

	public ProfileEditor (DisplayHost navigator)
	{
		super (navigator);

		this.navigator = navigator;
		this.display = this.navigator.getDisplay ();
		this.answerStore = LocalUserProfile.getInstance ();
		this.matchPreferences = MatchCriteriaListener.getInstance ();

		this.savedAlert = new Alert ("Saved");
		this.savedAlert.setString ("Profile saved.");

		// Registers for status bytes, which onByte uses to switch the form into registered mode.
		RegistrationData.getInstance ().addListener (this);

		this.form = new Form ("Create/edit Profile");
		this.form.append ("Please answer all 7 questions and register.");

		this.nicknameField = new TextField ("1. Enter a nickname:", "", 32,
				TextField.ANY);
		this.form.append (nicknameField);
		
		this.genderGroup = new ChoiceGroup ("2. Enter your gender:", Choice.EXCLUSIVE, Choices.genderOptions, null);
		this.form.append (genderGroup);
		
		this.ageField = new TextField ("3. Enter your age:", "", 2,
				TextField.NUMERIC);
		this.form.append (ageField);
		
		this.introField = new TextField ("4. Enter brief intro about you:", "",
				60, TextField.ANY);
		this.form.append (introField);
		
		this.meetingGroup = new ChoiceGroup ("5. Interested in meeting:", Choice.MULTIPLE, Choices.genderOptions, null);
		// Index 1 is preselected before loadFields runs.
		this.meetingGroup.setSelectedIndex (1, true);
		this.form.append (meetingGroup);
		
		this.minAgeField = new TextField ("6. Ages from", "", 2, TextField.NUMERIC);
		this.form.append (minAgeField);
		
		this.maxAgeField = new TextField ("to", "", 2, TextField.NUMERIC);
		this.form.append (maxAgeField);

		this.lookingForGroup = new ChoiceGroup ("7. Looking for:", Choice.MULTIPLE, Choices.relationshipOptions, null);
		this.lookingForGroup.setSelectedIndex (1, true);
		this.form.append (lookingForGroup);
		
		this.form.append ("End of profile.");

		// Runs after every field exists, since it fills them.
		loadFields ();

		// Status 0 is treated as unregistered. Any other status locks the nickname and offers
		// Save.
		if (RegistrationData.getInstance ().status == 0)
		{
			this.form.addCommand (registerCommand);
		}
		else
		{
			this.nicknameField.setConstraints (TextField.UNEDITABLE);
			this.form.addCommand (saveCommand);
		}
		this.form.addCommand (cancelCommand);
		this.form.setCommandListener (this);

		this.errorForm = new Form ("Error");
		this.errorForm.addCommand (backCommand);
		this.errorForm.setCommandListener (this);

		this.missingFields = new StringBuffer ();
		this.errorMessages = new StringBuffer ();
		
		super.initScreen ();
		
		// Created last; getSender returns it to the send logic.
		this.registrar = new UserRegistrar ();
	}

	public final void addCommands () 
	{
	}
	
	public final String getTitle ()
	{
		return "Registering";
	}
	
	public final String getMessage ()
	{
		return "Registering with server. You will be notified in a few minutes when registration is successful.";
	}

	private void loadFields ()
	{
		answerStore.loadField ((byte) 1, nicknameField);
		answerStore.loadChoice ((byte) 2, genderGroup);
		answerStore.loadField ((byte) 3, ageField);
		answerStore.loadField ((byte) 4, introField);
		answerStore.loadChoice ((byte) 5, lookingForGroup);
		// Meeting choice and age range come from match preferences, not from the profile store.
		matchPreferences.readChoice ((byte) 2, meetingGroup);
		matchPreferences.readRangeFields ((byte) 3, minAgeField,
				maxAgeField);	
	}

	public final void commandAction (Command cmd, Displayable arg1)
	{
		if (cmd == cancelCommand)
		{
			// Reloading discards unsaved edits, so the next visit shows the stored values.
			loadFields ();
			navigator.show ();
		}
		else if (cmd == backCommand)
		{
			// Back comes from the error form and returns to the profile with the edits kept.
			this.show ();
		}
		else if (cmd == registerCommand || cmd == reRegisterCommand)
		{
			if (validateProfile ())
			{
				// Saving happens before the server replies, so the answers stay stored even if
				// registration fails.
				saveFields ();
				submitRegistration ();
			}
			else
			{
                AlertDisplay.show (display, errorForm);
			}
		}
		else if (cmd == saveCommand)
		{
			if (validateProfile ())
			{
                // The alert is shown before saveFields runs; both happen in this one call.
                AlertDisplay.show (display, savedAlert, navigator.getDisplayable ());
				saveFields ();
			}
			else
			{
                AlertDisplay.show (display, errorForm);
			}
		}
		else if (cmd == saveAnywayCommand)
		{
            // Saves without running validateProfile.
            AlertDisplay.show (display, savedAlert, navigator.getDisplayable ());
			saveFields ();
		}
		else if (cmd == okCommand)
		{
			navigator.show ();
		}
		else
		{
			// Commands not handled here go to the SendScreen base.
			super.commandAction (cmd, arg1);
 		}
	}

	/**
	 * Checks run in question order, which sets the order of the messages. Questions 2 and 4 are
	 * not checked. Example: an empty nickname and age "16" give "Missing info for questions: 1, "
	 * plus "- Question 3: Age must be 18 or over." and return false.
	 */
	private boolean validateProfile ()
	{
		hasMissing = false;
		hasErrors = false;
		missingFields.delete (0, missingFields.length ());
		errorMessages.delete (0, errorMessages.length ());
		// Each number is followed by ", ", so the list ends with a trailing comma.
		missingFields.append ("Missing info for questions: ");

		errorForm.deleteAll ();
		errorForm.append ("Please correct following errors:\n");
		checkNickname ();
		checkAge ();
		checkChosen (meetingGroup, "5");
		checkAgeRange ();
		checkChosen (lookingForGroup, "7");

		if (hasMissing)
		{
			errorForm.append (new StringBuffer ().append (
					missingFields.toString ()).append ("\n").toString ());
		}
		
		if (hasErrors)
		{
			errorForm.append (errorMessages.toString ());
		}

		return !(hasErrors || hasMissing);
	}

	private void addError (String message)
	{
		errorMessages.append (new StringBuffer ().append ("- ").append (message)
				.append ("\n").toString ());
		hasErrors = true;
	}

	private void addMissing (String question)
	{
		missingFields.append (new StringBuffer ().append (question).append (", ")
				.toString ());
		hasMissing = true;
	}

	private void checkNickname ()
	{
		if (nicknameField.getString ().length () == 0)
		{
			addMissing ("1");
		}
	}

	private void checkAge ()
	{
		if (ageField.getString ().length () == 0)
		{
			addMissing ("3");
		}
		else if (checkValidAge (ageField.getString ()) == false)
		{
			addError ("Age is invalid.");
		}
	}

	private void checkChosen (ChoiceGroup group, String question)
	{
		boolean[] active = new boolean[group.size ()];
		// getSelectedFlags returns how many elements are selected; zero marks the question as
		// missing.
		int count = group.getSelectedFlags (active);
		if (count <= 0)
		{
			addMissing (question);
		}
	}

	private void checkAgeRange ()
	{
		// An empty bound on either side counts as missing question 6, not as an error.
		if (minAgeField.getString ().length () == 0
				|| maxAgeField.getString ().length () == 0)
		{
			addMissing ("6");
		}
		else if (checkValidAgeRange (minAgeField.getString (), maxAgeField
				.getString ()) == false)
		{
			addError ("Question 6: Age range to meet is invalid.");
		}
	}

	// returns false only if the age is not a number; an age under 18 is reported here
	private boolean checkValidAge (String age)
	{
		int value = 0;
		try
		{
			value = Integer.parseInt (age);
			if (value < 18)
			{
				addError ("Question 3: Age must be 18 or over.");
			}
		}
		catch (NumberFormatException e)
		{
			return false;
		}

		return true;
	}

	// returns false only if an age is not a number; range errors are reported here
	private boolean checkValidAgeRange (String minAge, String maxAge)
	{
		try
		{
			int min = Integer.parseInt (minAge);
			int max = Integer.parseInt (maxAge);
			// Only one range error is added per run. Example: 30 to 25 hits the first branch; 16
			// to 40 hits the under-18 branch.
			if (min > max)
			{
				addError ("Question 6: Upper age range is higher than lower.");
			}
			else if (min < 18)
			{
				addError ("Question 6: Age must be 18 or over.");
			}
		}
		catch (NumberFormatException e)
		{
			return false;
		}

		return true;
	}

	private void saveFields ()
	{
		// The profile answers are saved first, then the match preferences. lookingForGroup is
		// written to both stores.
		answerStore.setField ((byte) 1, nicknameField);
		answerStore.setChoice ((byte) 2, genderGroup);
		answerStore.setField ((byte) 3, ageField);
		answerStore.setField ((byte) 4, introField);
		answerStore.setChoice ((byte) 5, lookingForGroup); 

		RegistrationData.getInstance ().setUserType ((byte) 1);

		answerStore.save ();

		matchPreferences.addChoice ((byte) 2, meetingGroup);
		matchPreferences.setRangeFields ((byte) 3, minAgeField,
				maxAgeField);
		matchPreferences.addChoice ((byte) 5, lookingForGroup);
		
		matchPreferences.save ();
	}

	private void submitRegistration ()
	{
		// The nickname is read from answerStore, so this must follow saveFields.
		AppRequest request = new AppRequest (answerStore.getNickname ());
		this.sendMessage (request);
	}
	
	public final void showSendingAlert ()
	{
		// Uses the title and text from getTitle and getMessage.
		InfoAlert alert = new InfoAlert (navigator, this.getTitle(), this.getMessage());
		alert.show ();
	}
	
	public final RequestLauncher getSender ()
	{
		return this.registrar;
	}
	
	public final void onSendResult (boolean success, Message msg)
	{
		// msg must be an AppRequest, since the cast is unchecked.
		AppRequest request = (AppRequest)msg;
		
		if (success)
		{
			NameValue alias = new NameValue (request.userAlias, request.statusText);
			RegistrationData.getInstance ().onRegistered (alias);
		}
		else
		{
			// Status code 2 gets the nickname-taken message; any other failure shows the request's
			// error text.
			if (request.statusCode == 2)
			{
				InfoAlert alert = new InfoAlert (this, "Error", "The nickname you chose is already in use by another user. Please select another and re-register.");
				alert.show ();
			}
			else
			{
				InfoAlert alert = new InfoAlert (this, "Error", "Failed to register. Please try again later.\n" + request.errorMessage);
				alert.show ();
			}
		}
	}

	public final Screen getScreen ()
	{
		return this.form;
	}

	public final void submit ()
	{
	}
	
    public final void onByte (byte status)
    {
    	if (status == 2)
    	{
    		// A failed constraint change is ignored, so the command swap still happens.
    		try
    		{
    			this.nicknameField.setConstraints (TextField.UNEDITABLE);
    		}
    		catch (Exception e)
    		{
    		}
    		// Repeated status 2 still leaves one Save command, since MIDP ignores removing an
    		// absent command or adding one already present.
    		this.form.removeCommand (registerCommand);
    		this.form.addCommand (saveCommand);
    	}
    }

	public final Displayable getDisplayable ()
	{
		return this.form;
	}
}
