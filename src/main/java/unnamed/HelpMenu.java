/*
 * Builds the help menu as an implicit list of topic titles, with one InfoScreen per title stored
 * at the same index. The constructor creates the list, registers itself as its command listener,
 * and builds every topic screen up front. When a title is picked, commandAction looks up the
 * screen at the selected index and shows it. Back hands control to the parent host. The menu also
 * acts as the DisplayHost for its topic screens, passing along the parent's Display.
 */
package unnamed;

import ui.AlertDisplay;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * The help menu
 *
 */
public final class HelpMenu implements DisplayHost, CommandListener {
    /**
     * The host whose show() is called on Back, and the source of the Display shared with every
     * topic screen.
     */
    private DisplayHost parent;
    private Display display;
    /**
     * Its entries come from helpTitles in array order, so a list index is also an index into
     * helpTopics.
     */
    private List helpList;

    /**
     * Static, so every HelpMenu instance shares the same Command objects, and commandAction can
     * compare them by identity.
     */
    private static final Command backCommand;

    private static final Command selectCommand;

    /**
     * Entry i titles helpTopics[i]. The leading space on every entry after the first indents the
     * sub-topics under "Overview" in the list. helpTopics is sized from this array, so a new title
     * needs a matching screen assigned in the constructor.
     */
    private static final String[] helpTitles = {
		"Overview",
		" Create/edit profile help",
		" View matches help",
		" View messages help",
		" Settings help",
		" Tell a friend help",
    };

    // Help topics. The order must match the order of entries in helpTitles
    private final InfoScreen[] helpTopics;

    static {
	backCommand = new Command("Back", Command.EXIT, 1);
	selectCommand = new Command("Select", Command.OK, 1);
    }

    public HelpMenu(DisplayHost parent) {
	this.parent = parent;
	display = parent.getDisplay();
	// In an IMPLICIT list, choosing an entry fires the select command. The null image array means
	// the entries have no icons.
	helpList = new List("Vicinity Match Help", Choice.IMPLICIT,
			    helpTitles, null);
	helpList.addCommand(backCommand);
	// This replaces the list's default select command, so a selection reaches commandAction as
	// selectCommand. For example, picking " Settings help" gives index 4, which shows
	// helpTopics[4].
	helpList.setSelectCommand(selectCommand);
	helpList.setCommandListener(this);

	// There is one slot per title (six here), and each slot is filled below in the same order as
	// helpTitles.
	helpTopics = new InfoScreen[helpTitles.length];
	// Each screen gets this menu as its DisplayHost and takes its title from the helpTitles entry
	// at the same index.
	helpTopics[0] =
	    new InfoScreen(this, helpTitles[0],
"This application will help you find your match who is within close proximity to you. Each time the application finds a match your mobile device will vibrate.  If you would like to contact any of your matches, you can anonymously send them messages.\n\nStep 1: Create your profile and register it with our server.\nStep 2: Once the registration is successful, the application will be enabled to find matching profiles within close proximity.\nStep 3: Once matches are found, the mobile phone notifies you by vibrating.\nStep 4: You then have the ability to view the matching profiles and contact them anonymously by sending them a message.\n");

	helpTopics[1] = 
	    new InfoScreen(this, helpTitles[1],
"When you launch the application for the first time, you must create your profile and register it with our server.\nQuestion 4 in the profile can be used to provide additional information such as hobbies, your country, etc.\nOnly a limited number of menu choices will be available to you until the registration is successful.\nNote: It may take a few minutes for you to receive the registration successful message.\nWhen the application is successfully registered with our server, you will see all of the menu options and the application will be ready for use.");


	helpTopics[2] = 
	    new InfoScreen(this, helpTitles[2],
"Each time the application finds a match, your phone will vibrate.\nYou can see the full list of discovered matches by selecting \"View Matches\"option from the main menu.\nOnly the nicknames of your matches will be displayed.\nYou must select each nickname and then select \"View\" to see their complete profile.\nThe application will display a small icon beside the match profiles you have not yet viewed.\nYou have the ability to contact a match by selecting \"View\" and then selecting \"Contact\" within the match results screen.\nNote: The application will never display either party\u2019s phone number.However, if you do want to share your phone number with a match, then you can specify it in one of your messages.\nIf you like to delete a \"Match Result\", please go to \"View Matches\" sub-menu, and select the \"Delete\" option.  The delete operation will permanently delete any information associated with that match within the application.");

	helpTopics[3] = 
	    new InfoScreen(this, helpTitles[3],
"You can view the exchange of received and sent messages between you and your matches under the \"View Messages\" menu.\nThe exchanged messages are sorted in folders by nickname.\nThe application will display a small icon beside any unread messages.\n\nBy default the application will contact our server to check for new received messages every 10 minutes.\nHowever, you can change this setting via the \"Settings\" menu.\nYou can also go to \"View Messages\" main menu and then select \"Refresh\" from \"My Messages\" sub menu, if you want to check for messages from the server manually.\n\nYou also have the ability permanently delete one of the exchanged messages or all of the messages exchanged with a particular match.\n\nNote: Your messages will be displayed to the receiver using your \"nickname\".\nThe application will NOT display your mobile phone number to the receiver of your messages.");

	helpTopics[4] = 
	    new InfoScreen(this, helpTitles[4],
"By default the application will always search for matches when launched.\nIf you would like the application to stop searching for matches, you must select \"Settings\"from the main menu and then select \"Search for matches\", and then select \"Turn OFF\" option.\nAlso, by default the application will contact our server to check for new received messages every 10 minutes.\nHowever, you can change this setting via the \"Settings\" menu.\nYou can also go to \"View Messages\" main menu and then select \"Refresh\" from \"My Messages\" sub menu, if you want to check for messages from the server manually.\n");

	helpTopics[5] =
	    new InfoScreen(this, helpTitles[5],
"You have the ability to send emails to your friends to inform them about Vicinity Match by selecting \"Tell a Friend\" option from the main menu.");
    }
    
    /**
     * Shows the topic list on the shared display through AlertDisplay.
     */
    public final void show() {
	AlertDisplay.show(display, helpList);
    }

    public final Display getDisplay() { return display; }

    /**
     * Commands are matched by reference to the static instances. Any other command is ignored.
     */
    public final void commandAction(Command c, Displayable d) {
	if (c == backCommand) {
	    parent.show();
	} else if (c == selectCommand) {
	    int index = helpList.getSelectedIndex();
	    // getSelectedIndex returns -1 when nothing is selected. The bounds check skips that case
	    // and any index that has no topic screen.
	    if (index >= 0 && index < helpTopics.length) {
		InfoScreen screen = helpTopics[index];
		screen.show();
	    }
	}
    }

    /**
     * The list is the displayable that represents this host.
     */
    public final Displayable getDisplayable() { return helpList; }
}
