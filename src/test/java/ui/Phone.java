package ui;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.device.ui.CommandUI;

import unnamed.KeyedRecord;
import unnamed.RecordStoreManager;

/**
 * The phone of this test JVM: DatingApp in MicroEmulator's headless mode, driven as a user
 * would, through the commands on screen.
 */
public final class Phone {
	public static final String HOME = "Vicinity Match Home";

	/** Starts the app with its record stores in memory and waits, past the splash, for home. */
	public static void start() {
		start(null);
	}

	/** Starts the app with its record stores in files under the folder, as the start script does. */
	public static void start(File home) {
		System.setProperty("java.awt.headless", "true");
		if (home != null) {
			System.setProperty("user.home", home.getPath());
		}
		org.microemu.app.Headless.main(new String[] { "--rms", home != null ? "file" : "memory",
				"--appclassloader", "system", "ui.DatingApp" });
		for (int i = 0; i < 1500 && !(current() instanceof unnamed.SplashCanvas); i++) {
			pause(20);
		}
		access().keyPressed(-5); // the splash goes at a key
		await(HOME);
	}

	/**
	 * Fills the profile form (gender and meeting: 0 female, 1 male; ages 25 to 40; looking for a
	 * relationship) and presses Register, then waits for Success and goes home.
	 */
	public static void register(String nickname, int gender, String age, int meets) {
		await(HOME);
		open("Create/edit profile");
		await("Create/edit Profile");
		type("1.", nickname);
		((ChoiceGroup) item("2.")).setSelectedIndex(gender, true);
		type("3.", age);
		type("4.", "hi from " + nickname);
		((ChoiceGroup) item("5.")).setSelectedIndex(meets, true);
		((ChoiceGroup) item("5.")).setSelectedIndex(1 - meets, false);
		type("6.", "25");
		type("to", "40");
		press("Register");
		await("Success");
		press("OK");
		await(HOME);
	}

	public static DisplayAccess access() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	public static Displayable current() {
		MIDletAccess a = MIDletBridge.getMIDletAccess();
		return a == null || a.getDisplayAccess() == null ? null : a.getDisplayAccess().getCurrent();
	}

	/** Waits until the screen on show has the title, or for an alert, holds the text. */
	public static Displayable await(String title) {
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			Displayable d = current();
			if (d != null && (title.equals(d.getTitle())
					|| d instanceof Alert && String.valueOf(((Alert) d).getString()).indexOf(title) >= 0)) {
				return d;
			}
			pause(20);
		}
		fail("never shown: " + title + ", on screen: " + describe());
		return null;
	}

	/** Presses the soft key with the label on the screen on show; null: the select key. */
	public static void press(String label) {
		Displayable d = current();
		if (label == null) {
			access().keyPressed(-5);
			return;
		}
		Vector commands = access().getCurrentUI().getCommandsUI();
		for (int i = 0; i < commands.size(); i++) {
			Command c = ((CommandUI) commands.elementAt(i)).getCommand();
			if (c.getLabel().equals(label)) {
				access().commandAction(c, d);
				return;
			}
		}
		fail("no " + label + " on " + describe());
	}

	/** Selects the first row starting with the text, then presses the command. */
	public static void choose(String row, String command) {
		List list = (List) current();
		for (int i = 0; i < list.size(); i++) {
			if (list.getString(i).trim().startsWith(row)) {
				list.setSelectedIndex(i, true);
				press(command);
				return;
			}
		}
		fail("no row " + row + " on " + describe());
	}

	/** Selects the first row starting with the text, then presses the select key. */
	public static void open(String row) {
		choose(row, null);
	}

	/** Presses a command of the form item whose text starts with the given text. */
	public static void pressItem(String text, String label) throws Exception {
		Form form = (Form) current();
		for (int i = 0; i < form.size(); i++) {
			Item item = form.get(i);
			if (item instanceof StringItem && ((StringItem) item).getText().trim().startsWith(text)) {
				Vector commands = new Vector((Vector) field(item, "commands"));
				commands.addElement(field(item, "defaultCommand"));
				for (int c = 0; c < commands.size(); c++) {
					Command command = (Command) commands.elementAt(c);
					if (command != null && command.getLabel().equals(label)) {
						((ItemCommandListener) field(item, "commandListener")).commandAction(command, item);
						return;
					}
				}
			}
		}
		fail("no " + label + " on " + text + " in " + describe());
	}

	private static Object field(Item item, String name) throws Exception {
		java.lang.reflect.Field f = Item.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(item);
	}

	public static String[] rows() {
		List list = (List) current();
		String[] rows = new String[list.size()];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = list.getString(i).trim();
		}
		return rows;
	}

	/** The row's mark: true when the row carries the new/unread icon. */
	public static boolean marked(int row) {
		return ((List) current()).getImage(row)
				== unnamed.IconCache.getInstance().loadImage("/icons/new.PNG");
	}

	public static Item item(String label) {
		Form form = (Form) current();
		for (int i = 0; i < form.size(); i++) {
			if (String.valueOf(form.get(i).getLabel()).startsWith(label)) {
				return form.get(i);
			}
		}
		fail("no item " + label + " on " + describe());
		return null;
	}

	public static void type(String label, String text) {
		((TextField) item(label)).setString(text);
	}

	/** Waits until the record writes queued so far are on record: a marker queued after them is. */
	public static void awaitWrites() {
		KeyedRecord marker = new KeyedRecord() {
			public boolean write(DataOutput out) {
				return true;
			}

			public boolean read(DataInput in) {
				return true;
			}
		};
		RecordStoreManager.getInstance().save("WRITTEN", marker);
		for (long end = System.currentTimeMillis() + 30000; marker.getKey() == -1
				&& System.currentTimeMillis() < end;) {
			pause(20);
		}
		assertTrue("the record writes never ended", marker.getKey() != -1);
	}

	/** The words on the screen: a form's labels, texts and ticked choices, an alert's text, a list's rows. */
	public static String describe() {
		Displayable d = current();
		if (d == null) {
			return "nothing";
		}
		StringBuffer b = new StringBuffer(d.getTitle() + ": ");
		if (d instanceof Alert) {
			b.append(((Alert) d).getString());
		} else if (d instanceof Form) {
			Form f = (Form) d;
			for (int i = 0; i < f.size(); i++) {
				Item item = f.get(i);
				b.append(item.getLabel() == null ? "" : item.getLabel());
				b.append(item instanceof StringItem ? ((StringItem) item).getText()
						: item instanceof TextField ? ((TextField) item).getString() : "");
				for (int c = 0; item instanceof ChoiceGroup && c < ((ChoiceGroup) item).size(); c++) {
					if (((ChoiceGroup) item).isSelected(c)) {
						b.append(((ChoiceGroup) item).getString(c)).append(' ');
					}
				}
				b.append('|');
			}
		} else if (d instanceof List) {
			String[] rows = rows();
			for (int i = 0; i < rows.length; i++) {
				b.append(rows[i]).append('|');
			}
		}
		return b.toString();
	}

	/** Waits until the screen on show holds the text. */
	public static void assertShows(String text) {
		for (long end = System.currentTimeMillis() + 30000; describe().indexOf(text) < 0
				&& System.currentTimeMillis() < end;) {
			pause(20);
		}
		assertTrue(describe(), describe().indexOf(text) >= 0);
	}

	public static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
