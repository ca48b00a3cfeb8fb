/*
 * Shows a fixed title and text on a Form whose only command is Back, which returns to the parent
 * host. The Display is taken from the parent once, at construction, and is reused by show and
 * getDisplay.
 */
package unnamed;

import ui.AlertDisplay;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class InfoScreen implements DisplayHost, CommandListener {
    private DisplayHost parent;

    private Display display;

    private Form form;

    /**
     * This command is static, so every InfoScreen shares it. commandAction recognises it by
     * identity.
     */
    private static final Command backCommand = new Command("Back",
            Command.BACK, 1);

    public InfoScreen(DisplayHost parent, String title, String text) {
        this.parent = parent;
        this.display = this.parent.getDisplay();
        form = new Form(title);
        form.addCommand(backCommand);
        form.setCommandListener(this);
        form.append(text);
    }

    public final void show() {
        AlertDisplay.show(display, form);
    }

    public final Display getDisplay() {
        return display;
    }

    public final void commandAction(Command c, Displayable d) {
        if (c == backCommand) {
            // Returning to the parent is the only way off this form.
            parent.show();
            return;
        }
    }

    public final Displayable getDisplayable() {
        return form;
    }
}
