/*
 * Read-only view of one message, with Back, View Profile, Delete and Reply commands. showMessage
 * must be called before show: it stores the message and its match and rebuilds the form, while
 * show marks the message and displays the form. Delete asks through a ConfirmDialog whose answer
 * comes back to onConfirm, which either removes the message from its match and returns to the
 * parent or redisplays this screen. Reply opens a new ComposeMessageScreen addressed to the
 * current match, and View Profile reuses one ProfileScreen.
 */
package unnamed;

import ui.AlertDisplay;

import java.util.Date;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class MessageScreen implements CommandListener, DisplayHost,
		ConfirmListener {

	private DisplayHost parent;

	private Display display;

	private final static Command backCommand = new Command("Back", Command.EXIT,
			1);

	private final static Command viewProfileCommand = new Command(
			"View Profile", Command.OK, 3);

	private final static Command deleteCommand = new Command("Delete",
			Command.OK, 3);

	private final static Command replyCommand = new Command("Reply",
			Command.OK, 1);

	private Form form;

	private Message message;

	private Match match;

	private ProfileScreen profileView;

	public MessageScreen(DisplayHost parent) {
		this.parent = parent;
		this.display = this.parent.getDisplay();

		// Created once and then pointed at the current match each time View Profile is chosen.
		this.profileView = new ProfileScreen(this);

		this.form = new Form("Message");
		this.form.addCommand(backCommand);
		this.form.addCommand(viewProfileCommand);
		this.form.addCommand(deleteCommand);
		this.form.addCommand(replyCommand);
		this.form.setCommandListener(this);
	}

	public final void show() {
		// Runs on every show, including the redisplay after a cancelled delete.
		this.message.setMarked(true);
		AlertDisplay.show(this.display, this.form);
	}

	public final Display getDisplay() {
		return this.display;
	}

	public final void showMessage(Match curMatch, Message msg, String title) {
		this.message = msg;
		this.form.setTitle(title);
		// The form is reused across messages, so the previous message's items are removed first.
		this.form.deleteAll();

		// show the read only fields
		this.match = curMatch;
		// direction 0: incoming
		if(msg.type == 0) {
			this.form.append("From: ");
		} else {
			this.form.append("To: ");
		}
		// curMatch must be non-null, because the nickname is read from it here and later used for
		// profile, delete and reply.
		this.form.append(match.getNickname() + "\n");
		this.form.append(this.message.content + "\n");
		Date d = this.message.date;
		// The date is optional, and the line is left out when it is absent.
		if(d != null) {
			this.form.append(this.message.date.toString());
		}
	}

	public final void commandAction(Command cmd, Displayable disp) {
		if(cmd == backCommand) {
			this.parent.show();
		} else if(cmd == viewProfileCommand) {
			this.profileView.setMatch(this.match);
			this.profileView.show();
		} else if(cmd == deleteCommand) {
			ConfirmDialog confirm = new ConfirmDialog(this.display, this,
					"Are you sure you want to permanently delete this message?");
			confirm.show();
		} else if(cmd == replyCommand) {
			ComposeMessageScreen reply = new ComposeMessageScreen(this);
			reply.setRecipient(this.match);
			reply.show();
		}
	}

	public final void onConfirm(boolean yesNo) {
		if(yesNo) {
			this.match.removeMessage(this.message);

			//return to the parent
			this.parent.show();
		} else {
			this.show();
		}
	}

	public final Displayable getDisplayable() {
		return this.form;
	}
}
