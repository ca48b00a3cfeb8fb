/*
 * Form that collects a friend's email address and a sender name, then passes both to
 * FriendEmailScreen. Cancel returns to the parent. Next proceeds only when validate passes;
 * otherwise an error alert with no timeout is shown, with this form passed as the screen to return
 * to. The next screen receives both this screen and the parent.
 */
package unnamed;

import ui.AlertDisplay;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public final class TellFriendScreen implements DisplayHost, CommandListener {

	private DisplayHost parent;

	private Display display;

	public Form form;

	private final static Command cancelCommand = new Command("Cancel",
			Command.EXIT, 1);

	private final static Command nextCommand = new Command("Next", Command.OK,
			1);

	private TextField toField;

	private TextField fromField;

	public TellFriendScreen(DisplayHost h) {
		this.parent = h;
		this.display = this.parent.getDisplay();

		this.form = new Form("Tell a friend");
		this.form.addCommand(cancelCommand);
		this.form.setCommandListener(this);

		StringItem instruction = new StringItem(null,
				"Send email to a friend about Vicinity Match");
		this.form.addCommand(nextCommand);
		this.form.append(instruction);
		// Accepts up to 60 characters under the email-address input constraint.
		this.toField = new TextField("To (email address): ", "",
				60, TextField.EMAILADDR);
		this.form.append(this.toField);
		// Starts with default text of up to 15 characters, so it passes validation unless the user
		// clears it.
		this.fromField = new TextField("From: ", "xxx", 15, TextField.ANY);
		this.form.append(this.fromField);
	}

	public final void show() {
		AlertDisplay.show(this.display, this.form);
	}

	public final Display getDisplay() {
		return this.display;
	}

	public final void commandAction(Command cmd, Displayable disp) {
		if(cmd == cancelCommand) {
			this.parent.show();
		} else if(cmd == nextCommand && validate()) {
			FriendEmailScreen eView = new FriendEmailScreen(this,
					this.parent, this.toField.getString(),
					this.fromField.getString());
			eView.show();
		}
	}

	private boolean validate() {
		boolean isValid = true;
		// Checks only that both fields are non-empty, not the form of the address.
		if(this.toField.getString().length() <= 0
				|| this.fromField.getString().length() <= 0) {
			isValid = false;
			Alert error = new Alert("Error",
					"Please fill in the \"To\" and \"From\" fields.", null,
					AlertType.ERROR);
			error.setTimeout(Alert.FOREVER);
			AlertDisplay.show(this.display, error, this.form);
		}
		return isValid;
	}

	public final Displayable getDisplayable() {
		return this.form;
	}
}
