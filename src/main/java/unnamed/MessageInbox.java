package unnamed;

import ui.AlertDisplay;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * Receives messages from the message fetcher and adds them to
 * their matches
 *
 */
public final class MessageInbox implements CommandListener {
    private MessageFetcher receiver;
    private static final Command readCommand;
    private static final Command exitCommand;

    // The most recently received message
    private Message currentMessage;

    // The match the current message is associated with
    private Match currentMatch;

    private DisplayHost parent;

    private Display display;

    static {
	readCommand = new Command("Read", Command.OK, 1);
	exitCommand = new Command("Exit", Command.CANCEL, 1);
    }

    public MessageInbox(DisplayHost parent) {
	this.parent = parent;
	display = parent.getDisplay();

	receiver = MessageFetcher.getInstance();
	// Set before start() so the first fetched batch already has a receiver.
	receiver.listener = this;
	receiver.start();
    }

    public final void commandAction(Command c, Displayable d) {
	if (c == readCommand) {
	    MessageScreen screen = new MessageScreen(parent);
	    screen.showMessage(currentMatch, currentMessage,
			       "New Message");
	    screen.show();
	} else if (c == exitCommand) {
	    parent.show();
	}
    }

    /**
     * Messages for an unknown alias are dropped if no stored profile can be restored. NameValue
     * entries complete registration. Vibrates at most once per batch.
     */
    public final void handleMessages(Vector msgs) {
	boolean newMsg = false;
	for (Enumeration msgEnum = msgs.elements();
	     msgEnum.hasMoreElements(); ) {
	    Message msg = (Message)msgEnum.nextElement();
	    if (msg instanceof OutgoingMessage) {
		OutgoingMessage outgoing = (OutgoingMessage)msg;
		Match target = MatchList.getInstance().findMatchByName(
				  outgoing.recipientAlias);
		if (target == null) {
		    // Attempt to restore the profile to the match list
		    // from the match profile database
		    Vector profiles = ProfileLoader.getInstance().
				      loadMatchProfile(outgoing.recipientAlias);
		    if (profiles != null) {
			MatchList.getInstance().addMatches(profiles);
			target = MatchList.getInstance().
			      findMatchByName(outgoing.recipientAlias);
		    }
		}
		if (target != null) {
		    // If we have the target match, add to the message list
		    target.addMessage(msg);
		    // Remember the latest message for the Read command
		    currentMessage = msg;
		    currentMatch = target;
		    newMsg = true;
		}
	    } else if (msg instanceof NameValue) {
		RegistrationData.getInstance().onRegistered((NameValue)msg);
	    }
	}
	if (newMsg) {
	    IconCache.vibrate(display);
	    // The notice offers Read, which opens currentMessage, and Exit
	    Alert notice = new Alert("Vicinity Match", "New message from " +
				     currentMatch.getNickname(), null,
				     AlertType.INFO);
	    notice.setTimeout(Alert.FOREVER);
	    notice.addCommand(readCommand);
	    notice.addCommand(exitCommand);
	    notice.setCommandListener(this);
	    AlertDisplay.show(display, notice);
	}
    }
}
