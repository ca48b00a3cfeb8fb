/*
 * A splash screen that draws a centered image on white and then hands the display to the listener.
 * It does this after ten seconds, or as soon as the user presses a key or triggers a command. Each
 * exit path cancels the timer that show() starts, calls listener.show() and requests garbage
 * collection.
 */
package unnamed;

import ui.AlertDisplay;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas extends Canvas implements DisplayHost, CommandListener {
	private Display display;
	private DisplayHost listener;
	private Timer timer;
	private static final Command OBJ_MENU = new Command("Menu", Command.OK, 1);

	public SplashCanvas(Display display, DisplayHost listener) {
		this.display = display;
		this.listener = listener;
		setCommandListener(this);
	}

	public final void show() {
		AlertDisplay.show(display, this);
		scheduleAutoDismiss();
	}

	private void scheduleAutoDismiss() {
		TimerTask selfRemoveTask = new TimerTask() {
			public final void run() {
				timer.cancel();
				listener.show();
				Runtime.getRuntime().gc();
			}
		};

		timer = new Timer();
		// The delay is in milliseconds, so 10000 is ten seconds.
		timer.schedule(selfRemoveTask, 10000);
	}

	public final Display getDisplay() {
		return display;
	}

	public final Displayable getDisplayable() {
		return this;
	}


	public final void paint(Graphics g) {
        Image img = null;
		try {
			// The image is loaded on every paint. If it cannot be loaded, nothing is drawn, not
			// even the white background.
			img = Image.createImage("/icons/splashscreen140by180.JPG");
        }
        catch (IOException ex) {
			return;//skip painting if the splash image can't be loaded
        }
		g.setColor(0xff, 0xff, 0xff);//white
		g.fillRect(0, 0, getWidth(), getHeight());//clear the screen

		// For example, on a 176-pixel-wide screen a 140-pixel-wide image starts at x = (176 - 140)
		// / 2 = 18.
		int imgLeftX = (getWidth() - img.getWidth()) / 2;
		int imgTopY = (getHeight() - img.getHeight()) / 2;
		g.drawImage(img, imgLeftX, imgTopY, Graphics.TOP | Graphics.LEFT);
    }

    public final void commandAction(Command c, Displayable arg1) {
        timer.cancel();
        listener.show();
        Runtime.getRuntime().gc();
    }

    public final void keyPressed(int keyCode) {
		timer.cancel();
		listener.show();
		Runtime.getRuntime().gc();
	}
}
