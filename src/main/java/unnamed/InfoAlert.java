/*
 * Modal information alert bound to a DisplayHost. The alert has no timeout and carries a single OK
 * command. show passes the owner's displayable to AlertDisplay together with the alert, and
 * pressing OK calls the owner's show to return to it.
 */
package unnamed;

import ui.AlertDisplay;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public final class InfoAlert implements CommandListener {
	
	private final static Command okCommand = 	new Command("OK", Command.OK, 1);
	private Display display;
	private DisplayHost owner;
	private Alert alert;
	
	public InfoAlert(DisplayHost h, String title, String text) {
		this.display = h.getDisplay();
		this.owner = h;
		this.alert = new Alert(title, text, null, AlertType.INFO);
		this.alert.addCommand(okCommand);
		this.alert.setCommandListener(this);
		this.alert.setTimeout(Alert.FOREVER);
	}

	public final void show() {
		AlertDisplay.show(this.display, this.alert, this.owner.getDisplayable());
	}
	
	public final void commandAction(Command cmd, Displayable disp) {
		if(cmd == okCommand) {
			this.owner.show();
		}
	}
}
