package unnamed;

import ui.AlertDisplay;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

/**
 * Displays a match profile to the user
 *
 */
public final class ProfileScreen implements CommandListener, DisplayHost,
						Choices, ConfirmListener {
    private static final Command backCommand;
    private static final Command contactCommand;
    private static final Command deleteCommand;
    private static final Command viewMsgsCommand;

    private Display display;

    private Form form;

    private StringItem nicknameItem;
    private StringItem genderItem;
    private StringItem ageItem;
    private StringItem lookingForItem;
    private StringItem introItem;
    private StringItem receivedOnItem;

    private ComposeMessageScreen sender;

    private DisplayHost parent;

    private Match match;

    static {
	backCommand = new Command("Back", Command.EXIT, 1);
	contactCommand = new Command("Contact", Command.OK, 1);
	deleteCommand = new Command("Delete", Command.OK, 3);
	viewMsgsCommand = new Command("View Msgs", Command.OK, 3);
    }

    public ProfileScreen(DisplayHost parent) {
	this.parent = parent;
	display = parent.getDisplay();
	// One compose screen is reused for every recipient. setRecipient is called each time Contact
	// is chosen.
	sender = new ComposeMessageScreen(this);
	// Create the form that will display the profile
	form = new Form("View profile");
	// Add items to the form
	nicknameItem = new StringItem("Nickname:", "");
	// Items appear in the order added here.
	addItem(nicknameItem);
	genderItem = new StringItem("Gender:", "");
	addItem(genderItem);
	ageItem = new StringItem("Age:", "");
	addItem(ageItem);
	introItem = new StringItem("Intro:", "");
	addItem(introItem);
	lookingForItem = new StringItem("Looking for:", "");
	addItem(lookingForItem);
	receivedOnItem = new StringItem("Received on:", "");
	addItem(receivedOnItem);
	form.addCommand(contactCommand);
	form.addCommand(backCommand);
	form.addCommand(deleteCommand);
	form.addCommand(viewMsgsCommand);
	form.setCommandListener(this);
    }

    // CommandListener method
    public final void commandAction(Command c, Displayable d) {
	if (c == backCommand) {
	    parent.show();
	} else if (c == contactCommand) {
	    sender.setRecipient(match);
	    sender.show();
	} else if (c == deleteCommand) {
	    // Non-persistent matches such as the admin match cannot be deleted, so an info alert is
	    // shown instead.
	    if (match.isPersistent()) {
	    ConfirmDialog confirm = new ConfirmDialog(
		display, this,
		"Are you sure you want to permanently delete " +
		match.profile.getNickname() + "'s profile and messages?");
	    confirm.show();
	    } else {
		InfoAlert alert = new InfoAlert(
		this, "Info",
		"The " + match.profile.getNickname() +
		" user cannot be deleted");
		alert.show();
	    }
	} else if (c == viewMsgsCommand) {
	    // The message thread view
	    ConversationScreen msgs = new ConversationScreen(this, match);
	    msgs.show();
	}
    }

    // Set the profile screen to display the indicated match
    public final void setMatch(Match match) {
	// Must be called before show() or any command, since both use match. receivedDate must be
	// non-null.
	this.match = match;
	// Copy the text of the match profile to the display items
	AttributeStore profile = match.profile;
	// Profile ids: 1 nickname, 2 gender, 3 age, 4 intro, 5 looking for.
	profile.showItem((byte) 1, nicknameItem);
	profile.showItem((byte) 2, genderItem);
	profile.showItem((byte) 3, ageItem);
	profile.showItem((byte) 4, introItem);
	profile.showItem((byte) 5, lookingForItem);
	receivedOnItem.setText(this.match.receivedDate.toString());
    }

    // Make the profile screen visible
    public final void show() {
	// We have viewed the match profile, make it active
	match.setActive(true);
	// Shown after setActive, which saves the match when it becomes active.
	AlertDisplay.show(display, form);
    }

    // ConfirmListener method
    public final void onConfirm(boolean flag) {
	// On cancel the profile is shown again. setActive(true) is then a no-op because the match is
	// already active.
	if (flag) {
	    // Delete the match
	    MatchList.getInstance().deleteMatch(match);
	    // Delete has succeeded, go back to parent
	    parent.show();
	} else {
	    // Delete had been canceled
	    show();
	}
    }

    private void addItem(StringItem item) {
	// Puts each item on its own line.
	item.setLayout(Item.LAYOUT_NEWLINE_BEFORE);
	form.append(item);
    }

    // Accessors
    public final Displayable getDisplayable() { return form; }
    public final Display getDisplay() { return display; }
}
