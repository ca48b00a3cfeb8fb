package ui;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * Shows screens on the phone's display and starts and ends the MIDlet.
 */
public final class AlertDisplay {

	public static DatingApp midlet;

	/**
	 * Runs midlet.resume() off the host's thread. Each start() uses a new thread, so startApp may
	 * call it again after pauseApp.
	 */
	public static final Startup startup = new Startup();

	private AlertDisplay() {
	}

	public static void show(Display display, Displayable displayable) {
		display.setCurrent(displayable);
	}

	public static void show(Display display, Alert alert, Displayable next) {
		display.setCurrent(alert, next);
	}

	public static void shutdown() {
		midlet.notifyDestroyed();
	}

	public static final class Startup implements Runnable {

		private Startup() {
		}

		public final void start() {
			new Thread(this).start();
		}

		public final void run() {
			midlet.resume();
		}
	}
}
