/*
 * Shows a confirmation alert with Yes and No commands and passes the user's answer to a
 * ConfirmListener as a boolean.
 */
package unnamed;

import ui.AlertDisplay;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public final class ConfirmDialog implements CommandListener
{
	private static final Command yesCommand = new Command ("Yes", Command.OK, 1);

	private static final Command noCommand = new Command ("No", Command.EXIT, 1);

	private Display display =null;

	private ConfirmListener callback =null;

	private Alert alert = null;

	public ConfirmDialog (Display display, ConfirmListener callback, String message)
	{
		this.display = display;
		this.callback = callback;

		this.alert = new Alert ("Confirmation", message, null, AlertType.CONFIRMATION);
		alert.addCommand (noCommand);
		alert.addCommand (yesCommand);
		alert.setCommandListener (this);
	}

	public final void show ()
    {
        AlertDisplay.show (display, this.alert);
	}

	/**
	 * The shared static commands are matched by identity. Yes gives onConfirm(true), No gives
	 * onConfirm(false), and any other command is ignored.
	 */
	public final void commandAction (Command cmd, Displayable arg1)
	{
		if (cmd == yesCommand)
		{
			callback.onConfirm (true);
		}
		else if (cmd == noCommand)
		{
			callback.onConfirm (false);
		}
	}
}
