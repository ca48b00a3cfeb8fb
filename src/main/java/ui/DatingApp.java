/*
 * Home screen and lifecycle hub of the MIDlet. The first resume call runs initialize once, guarded
 * by loaded: it takes the Display, shows the splash canvas, builds the sub-screens and the
 * implicit home List, and registers with RegistrationData and MatchList for events. buildMenu
 * fills the list according to registration status and records the position of each entry, and
 * commandAction maps the selected position back to a sub-screen by comparing against those fields.
 * onByte and onChange keep the menu current after registration or match and message changes. show
 * and start share the started and formShown flags, so a loading gauge appears until start has run.
 */
package ui;

import ui.AlertDisplay;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

import unnamed.ByteListener;
import unnamed.ConfirmDialog;
import unnamed.ConfirmListener;
import unnamed.DisplayHost;
import unnamed.HelpMenu;
import unnamed.IconCache;
import unnamed.MatchList;
import unnamed.MatchSettingsScreen;
import unnamed.MatchesScreen;
import unnamed.MessageInbox;
import unnamed.MessagesScreen;
import unnamed.Observer;
import unnamed.ProfileEditor;
import unnamed.RecordStoreManager;
import unnamed.RegistrationData;
import unnamed.SplashCanvas;
import unnamed.TellFriendScreen;

public class DatingApp extends MIDlet implements CommandListener,
		DisplayHost, ByteListener, ConfirmListener, Observer {

	private final static Command exitCommand = new Command("Exit", Command.EXIT, 1);

	private final static Command selectCommand = new Command("Select", Command.OK,
			1);

	private final static Command okCommand = new Command("OK", Command.OK, 1);

	private Display display;

	/** The list of home menu functions */
	private List homeList;

	private ProfileEditor profileController;

	private MatchesScreen matchesController;

	private MessagesScreen messagesController;

	private TellFriendScreen tellFriendScreen;

	private MatchSettingsScreen settingsController;

	private HelpMenu helpController;

	private MessageInbox messageNotifier;

	/**
	 * Positions set by buildMenu. Before registration, matchesIndex, messagesIndex and
	 * settingsIndex keep their default 0, the same value as profileIndex; commandAction tests
	 * profileIndex first, so selecting entry 0 opens the profile editor.
	 */
	private int profileIndex;

	private int messagesIndex;

	private int matchesIndex;

	private int friendIndex;

	private int settingsIndex;

	private int helpIndex;

	private boolean initialized;

	/**
	 * Set by every show call. The home list is displayed only when started and formShown were both
	 * already true, so the show made by start leaves the splash on screen and the next show
	 * displays the list.
	 */
	private boolean formShown;

	private boolean started;

	/**
	 * Makes resume run initialize only on its first call.
	 */
	private boolean loaded;

	public DatingApp() {
		// Publishes this MIDlet through AlertDisplay's static field before any other setup.
		AlertDisplay.midlet = this;
	}

	public void initialize() {
		initialized = false;
		formShown = false;
		started = false;

		this.display = Display.getDisplay(this);
		// RecordStoreManager receives the same Display so it can present screens of its own.
		RecordStoreManager.getInstance().display = this.display;

		//build the list
		this.homeList = new List("Vicinity Match Home", Choice.IMPLICIT);
		
		// show the splash screen
		showSplash();

		//add this as a listener for login events
		RegistrationData.getInstance().addListener(this);

		// Each sub-screen gets this app as its DisplayHost and takes its Display from it, so the
		// display must already be set at this point.
		this.profileController = new ProfileEditor(this);

		this.matchesController = new MatchesScreen(this);

		this.messagesController = new MessagesScreen(this);

		this.tellFriendScreen = new TellFriendScreen(this);

		this.settingsController = new MatchSettingsScreen(this);

		this.helpController = new HelpMenu(this);

		// buildMenu creates the inbox notifier only once the user is registered.
		this.messageNotifier = null;

		// Must run after homeList exists, because it clears the list and appends to it.
		buildMenu();

		homeList.addCommand(exitCommand);
		homeList.addCommand(selectCommand);
		// Makes an implicit selection in the list raise selectCommand, which commandAction
		// handles.
		homeList.setSelectCommand(selectCommand);
		homeList.setCommandListener(this);

		//listen for match and message changes
		MatchList.getInstance().addListener(this);
		
		start();
	}

	/**
	 * Clears and refills the list, so positions are recomputed on each call. Example: when
	 * registered, profile is 0, matches 1, messages 2, settings 3, friend 4 and help 5; otherwise
	 * profile is 0, friend 1 and help 2.
	 */
	private void buildMenu() {
		homeList.deleteAll();
		// status 2: registered
		if(RegistrationData.getInstance().status == 2) {
			this.profileIndex = homeList.append(" Edit profile", loadIcon("/icons/arrow.PNG"));
			// The seen flag is noNewMatches, so true gives the regular icon and false gives the
			// new-item icon.
			this.matchesIndex = IconCache.getInstance().appendItem(homeList,
					" View matches", MatchList.getInstance().noNewMatches(),
					"/icons/matches.PNG");
			this.messagesIndex = IconCache.getInstance().appendItem(homeList,
					" View messages",
					MatchList.getInstance().noPendingMessages(),
					"/icons/messages.PNG");
			this.settingsIndex = homeList.append(" Settings", loadIcon(
					"/icons/settings.PNG"));
			if (null == messageNotifier)
				messageNotifier = new MessageInbox(this);
		} else {
			this.profileIndex = homeList.append(" Create/edit profile",
					loadIcon("/icons/arrow.PNG"));
		}
		this.friendIndex = homeList.append(" Tell a friend", loadIcon(
				"/icons/friend.PNG"));
		this.helpIndex = homeList.append(" Help", loadIcon("/icons/help.PNG"));
	}

	/**
	 * Returns null when the resource cannot be loaded, and the entry is then appended without an
	 * image.
	 */
	private static Image loadIcon(String name) {
		return IconCache.getInstance().loadImage(name);
	}

	public void startApp() {
		AlertDisplay.startup.start();
	}

	/**
	 * The showSplash call here does nothing after initialize, because initialize has already set
	 * initialized to true.
	 */
	public void resume() {
		if(!this.loaded) {
			this.loaded = true;
			initialize();
		}

		showSplash();
	}

	/**
	 * Synchronized together with start, so the flag checks here see a consistent started value.
	 */
	public synchronized void show() {
		//something has caused the home list form to be displayed; start the
		//mainline
		if(this.started){
			if(this.formShown) {
				AlertDisplay.show(this.display, this.homeList);
			}
		} else {
			Form loadScreen = new Form("Vicinity Match");
			loadScreen.append(new Gauge("Loading...", false, Gauge.INDEFINITE,
					Gauge.CONTINUOUS_RUNNING));
			AlertDisplay.show(this.display, loadScreen);
		}
		this.formShown = true;
	}

	public Display getDisplay() {
		return this.display;
	}

	public void commandAction(Command c, Displayable disp) {
		if(c == this.exitCommand) {
			ConfirmDialog cd = new ConfirmDialog(this.display, this, "Are you sure you want to exit Vicinity Match?");
			cd.show();
		} else if(c == this.selectCommand) {
			int index = homeList.getSelectedIndex();
			if(index == this.profileIndex) {
				this.profileController.show();
			} else if(index == this.matchesIndex) {
				this.matchesController.show();
			} else if(index == this.messagesIndex) {
				this.messagesController.show();
			} else if(index == this.friendIndex) {
				this.tellFriendScreen.show();
			} else if(index == this.settingsIndex) {
				this.settingsController.show();
			} else if (index == this.helpIndex) {
				this.helpController.show();
			}
		} else if (c == okCommand){
			show(); 
		}
	}

	public void destroyApp(boolean unconditional) {
		if(settingsController != null) {
			settingsController.shutdownSearch();
		}

		AlertDisplay.shutdown();
	}

	public void pauseApp() {
	}

	/**
	 * Called for events from RegistrationData; only type 2 is handled, and other codes are
	 * ignored.
	 */
	public void onByte(byte typeCode) {
		// 2: registration successful
		if(typeCode == 2) {
			// callSerially runs the success form on the UI event thread instead of on the caller's
			// thread.
			display.callSerially(new RegistrationSuccess());
		}
	}
	
	public void onConfirm(boolean confirm) {
		// A true answer ends the app. A false answer calls show, which returns to the home list
		// because formShown is already set by then.
		if(confirm) {
			this.destroyApp(false);
			AlertDisplay.shutdown();
		} else {
			this.show();
		}
	}

	/**
	 * Shows the splash screen once.
	 */
	private void showSplash() {
		if(!this.initialized) {
			SplashCanvas canvas = new SplashCanvas(this.display, this);
			canvas.show();
			this.initialized = true;
		}
	}
	
	public Displayable getDisplayable() {
		return this.homeList;
	}

	/**
	 * Example: index 6 redraws the matches entry with the new-item icon, and index 5 restores its
	 * regular icon.
	 */
	public void onChange(Object data, int index) {
		// 5/6 update the matches icon, 7/8 the messages icon. A Match's own 7/8, which the
		// MatchList passes on, tell of one thread only.
		if((index == 7 || index == 8) && data != MatchList.getInstance()) {
			return;
		}
		switch(index) {
		case 5:
			IconCache.getInstance().replaceItem(this.matchesIndex, this.homeList, true, "/icons/matches.PNG");
			break;
		case 6:
			IconCache.getInstance().replaceItem(this.matchesIndex, this.homeList, false, "/icons/matches.PNG");
			break;
		case 7:
			IconCache.getInstance().replaceItem(this.messagesIndex, this.homeList, true,
					"/icons/messages.PNG");
			break;
		case 8:
			IconCache.getInstance().replaceItem(this.messagesIndex, this.homeList, false,
					"/icons/messages.PNG");
		}
	}
		
	/**
	 * Runs on the UI thread after a successful registration, and also handles OK on the success
	 * form.
	 */
	private final class RegistrationSuccess implements Runnable,
			CommandListener {

		private final DatingApp app;

		private RegistrationSuccess() {
			this.app = DatingApp.this;
		}

		public final void run() {
			// vibrate queues its own serial call, so the vibration runs after this run method
			// returns.
			IconCache.vibrate(this.app.display);
		 		
			// show the success form
			Form f = new Form("Success");
			f.append("Vicinity Match registration successful.");
			f.addCommand(okCommand);
			f.setCommandListener(this);
			// The menu is rebuilt before the form is shown, so pressing OK returns to a list that
			// already has the registered entries.
			this.app.buildMenu();
			AlertDisplay.show(this.app.display, f);
		}

		public final void commandAction(Command c, Displayable d) {
			if(c == okCommand) {
				this.app.show();
			}
		}
	}
	
	/**
	 * Marks the app as started before show, so show takes the home-list branch instead of the
	 * loading gauge.
	 */
	private synchronized void start() {
		this.started = true;
		show();
	}
}
