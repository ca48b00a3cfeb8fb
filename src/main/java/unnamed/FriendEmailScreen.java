/*
 * A form that previews a recommendation message naming the sender and the application, and lets
 * the user cancel or send it. Cancel returns to the parent screen. Send starts EmailSender's
 * background request, then shows an info alert that moves on to the next screen without waiting
 * for any server result.
 */
package unnamed;

import ui.AlertDisplay;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class FriendEmailScreen extends BaseScreen implements CommandListener
{
	private static final Command cancelCommand = new Command ("Cancel",
			Command.EXIT, 1);

	private static final Command sendCommand = new Command ("Send", Command.OK,
			1);

	private Form form;

	private String toAddress;

	private DisplayHost nextScreen;

	private String fromName;

	public FriendEmailScreen (DisplayHost parent, DisplayHost nextScreen,
			String toAddress, String fromName)
	{
		super (parent);

		this.nextScreen = nextScreen;
		this.toAddress = toAddress;
		this.fromName = fromName;

		this.form = new Form ("Message Details");

		this.form.append ("The following message will be sent:\n");
		StringBuffer buffer = new StringBuffer ();
		buffer.append ("\"");
		// The sender name is appended as given; a null name shows as "null".
		buffer.append (fromName);
		buffer
				.append (" wanted you to check out this cool mobile java application ");
		buffer.append ("called ");
		buffer.append ("Vicinity Match");
		buffer.append (" at \n ");
		buffer.append ("http://www.matchapp.example");
		buffer.append ("\"");
		this.form.append (buffer.toString ());
		this.form.addCommand (cancelCommand);
		this.form.addCommand (sendCommand);
		this.form.setCommandListener (this);
	}

	public final Displayable getDisplayable ()
	{
		return this.form;
	}

	public final void commandAction (Command cmd, Displayable arg1)
	{
		// Cancel leaves without sending anything.
		if (cmd == cancelCommand)
		{
			parent.show ();
		}
		else if (cmd == sendCommand)
		{
			sendMessage ();
		}
	}

	private void sendMessage ()
	{
		EmailSender sender = new EmailSender ();
		sender.sendToFriend (toAddress, fromName);

		// This alert is shown as soon as the thread starts, so the user is never told whether the
		// send worked.
		Alert alert = new Alert ("Sending", "Sending email to friend via server", null, AlertType.INFO);
        
        AlertDisplay.show (getDisplay (), alert, nextScreen.getDisplayable ());
	}
}
