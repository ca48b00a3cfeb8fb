/*
 * Base for screens that display a subclass-supplied Displayable on the Display taken from their
 * parent DisplayHost at construction, so the parent must already have its display set.
 */
package unnamed;

import ui.AlertDisplay;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public abstract class BaseScreen implements DisplayHost {

	private Display display;

	public DisplayHost parent;

	public BaseScreen(DisplayHost h) {
		this.parent = h;
		this.display = this.parent.getDisplay();
	}

	public void show() {
		AlertDisplay.show(this.display, this.getDisplayable());
	}

	public Display getDisplay() {
		return this.display;
	}

	public abstract Displayable getDisplayable();
}
