/*
 * Lets the user type a message of up to 255 characters to one Match. submit passes the chosen
 * recipient and the text to the inherited startCompose.
 */
package unnamed;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Screen;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public final class ComposeMessageScreen extends ComposeScreen {
    private TextBox textBox = new TextBox("Msg to user", "", 255, TextField.ANY);

    private Match recipient;

    public ComposeMessageScreen(DisplayHost parent) {
        super(parent);
        initScreen();
    }

    public final void setRecipient(Match recipient) {
        this.recipient = recipient;
        // setRecipient has to run before submit, because submit passes recipient as it stands. The
        // nickname in the title shows who will receive the message.
        textBox.setTitle("Msg to " + this.recipient.getNickname());
    }

    public final void show() {
        // The box is cleared before super.show, so every showing starts empty.
        textBox.setString("");
        super.show();
    }

    public final Screen getScreen() {
        return textBox;
    }

    public final void submit() {
        startCompose(recipient, textBox.getString());
    }

    public final Displayable getDisplayable() {
        return textBox;
    }

}
