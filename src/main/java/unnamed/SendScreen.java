/*
 * Base for screens where the user composes and sends a Message. Subclasses supply the Screen, the
 * Displayable and submit. This class attaches the Cancel and Send commands, shows a sending alert
 * and passes the message to a MessageSender. A failed send comes back through onSendResult as an
 * error alert, and a successful one is silent.
 */
package unnamed;

import ui.AlertDisplay;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Screen;

public abstract class SendScreen implements CommandListener, DisplayHost {
    private static final Command cancelCommand = new Command("Cancel",
            Command.BACK, 1);

    private static final Command sendCommand = new Command("Send", Command.OK,
            1);

    private static final Command cancelSendingCommand = new Command("Cancel",
            Command.BACK, 1);

    private static final Command backCommand = new Command("Back",
            Command.BACK, 1);

    private static final Command backErrorCommand = new Command("Back",
            Command.BACK, 1);

    private Display display;

    private DisplayHost parent;

    private RequestLauncher messageSender;

    public SendScreen(DisplayHost parent) {
        this.parent = parent;
        this.display = parent.getDisplay();
        messageSender = new MessageSender();
    }

    /**
     * Subclasses call this from their own constructors once their screen field is set. The base
     * constructor can't call it, because subclass field initialisers have not run yet, so
     * getScreen would return null.
     */
    public final void initScreen() {
        addCommands();
    }

    /**
     * Adds the Cancel and Send commands to this DisplayHost's screen
     */
    public void addCommands() {
        Screen s = getScreen();
        s.addCommand(cancelCommand);
        s.addCommand(sendCommand);
        s.setCommandListener(this);
    }

    /**
     * Gets this DisplayHost's title
     * 
     * @return Always returns "Sending"
     */
    public String getTitle() {
        return "Sending";
    }

    /**
     * Gets this DisplayHost's alert message
     * 
     * @return Always returns "Sending message."
     */
    public String getMessage() {
        return "Sending message.";
    }

    public abstract Screen getScreen();

    public abstract void submit();

    public RequestLauncher getSender() {
        return messageSender;
    }

    public final void sendMessage(Message message) {
        this.showSendingAlert();
        this.getSender().launch(message, this);
    }

    public void showSendingAlert() {
        Alert a = new Alert(getTitle(), getMessage(), null, AlertType.INFO);
        // The alert is given the parent's Displayable as the screen to follow it.
        AlertDisplay.show(display, a, parent.getDisplayable());
    }

    public void onSendResult(boolean success, Message message) {
        if (success) {
            return;
        }
        InfoAlert a = new InfoAlert(this, "Error", "Failed to send msg.");
        a.show();
    }

    public void show() {
        AlertDisplay.show(display, getDisplayable());
    }

    public Display getDisplay() {
        return display;
    }

    public void commandAction(Command c, Displayable d) {
        // All three Back-type commands return to the parent without sending.
        if (c == cancelCommand || c == backCommand || c == backErrorCommand) {
            parent.show();
            return;
        } else if (c == sendCommand) {
            submit();
        } else if (c == cancelSendingCommand) {
            // Cancels the running send through the sender, then redisplays this screen so the text
            // can be edited again.
            messageSender.cancel();
            show();
        }
    }

    public abstract Displayable getDisplayable();
}
