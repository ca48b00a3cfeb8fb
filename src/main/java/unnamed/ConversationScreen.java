/*
 * Shows one match's messages as an implicit list and routes its commands. Selecting a row opens
 * that message in a MessageScreen whose parent is this screen, Back returns to the parent host,
 * and Delete All asks through a ConfirmDialog whose answer comes back to onConfirm. The list and
 * its commands are built once in the constructor, and each show refills the rows from the current
 * messages.
 */
package unnamed;

import ui.AlertDisplay;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * The message thread view: the messages exchanged with one match, newest first. Row i is
 * element i of the match's messages, because show rebuilds the rows in that order.
 */
public final class ConversationScreen implements DisplayHost, CommandListener,
		ConfirmListener {

	private final static Command backCommand = new Command("Back", Command.BACK, 1);

	private final static Command viewCommand = new Command("View", Command.OK, 1);

	private final static Command deleteAllCommand = new Command("Delete All",
			Command.SCREEN, 3);

	private DisplayHost parent;

	private Display display;

	private Match match;

	private List list;

	/**
	 * The display comes from the parent, so both screens share it. The commands are static, so
	 * commandAction can compare them by identity.
	 */
	public ConversationScreen(DisplayHost parent, Match match) {
		this.parent = parent;
		this.display = parent.getDisplay();
		this.match = match;

		this.list = new List("Msgs with " + match.getNickname(), Choice.IMPLICIT);
		this.list.addCommand(backCommand);
		this.list.addCommand(deleteAllCommand);
		// With viewCommand as the select command, choosing a row delivers viewCommand to
		// commandAction.
		this.list.setSelectCommand(viewCommand);
		this.list.setCommandListener(this);
	}

	public final void show() {
		// Clearing first keeps row indices equal to message indices each time show runs again.
		this.list.deleteAll();
		for(int i = 0; i < this.match.messages.size(); i++) {
			Message msg = (Message)this.match.messages.elementAt(i);
			// type 0: incoming, 1: sent
			String text = (msg.type == 0 ? "Received: " : "Sent: ") + msg.content;
			IconCache.getInstance().appendItem(this.list, text, msg.marked, null);
		}
		AlertDisplay.show(this.display, this.list);
	}

	public final Display getDisplay() {
		return this.display;
	}

	public final Displayable getDisplayable() {
		return this.list;
	}

	public final void commandAction(Command c, Displayable d) {
		if(c == backCommand) {
			this.parent.show();
		} else if(c == viewCommand) {
			int index = this.list.getSelectedIndex();
			// getSelectedIndex returns -1 when nothing is selected, so nothing opens then. The
			// upper bound guards against the vector having shrunk since the rows were built.
			if(index >= 0 && index < this.match.messages.size()) {
				MessageScreen screen = new MessageScreen(this);
				screen.showMessage(this.match,
						(Message)this.match.messages.elementAt(index), "Message");
				screen.show();
			}
		} else if(c == deleteAllCommand) {
			ConfirmDialog confirm = new ConfirmDialog(this.display, this,
					"Are you sure you want to permanently delete all messages with "
							+ this.match.getNickname() + "?");
			confirm.show();
		}
	}

	/**
	 * A no calls show, which rebuilds the rows and puts the list back in place of the dialog.
	 */
	public final void onConfirm(boolean yes) {
		if(yes) {
			this.match.clearMessages();
			this.parent.show();
		} else {
			show();
		}
	}
}
