/*
 * Shows the current matches as a numbered implicit list and routes its commands to the profile
 * view, the message composer or a delete confirmation. On first show it subscribes to MatchList
 * and builds the rows. Later changes arrive through onChange, which rebuilds the list on events 0
 * and 2 and swaps a row's icon on event 3. View, Contact and Delete are attached only while at
 * least one match exists.
 */
package unnamed;

import ui.AlertDisplay;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * List of matches, excluding the AdminMatch. List row i is element i of getMatchesExcludingAdmin(),
 * because refreshList appends in that order.
 */
public final class MatchesScreen implements DisplayHost, CommandListener, ConfirmListener, Observer {


    private static final Command backCommand = new Command("Back",
            Command.EXIT, 1);
    private static final Command contactCommand = new Command("Contact",
            Command.OK, 3);
    private static final Command viewCommand = new Command("View",
            Command.OK, 1);
    private static final Command deleteCommand = new Command("Delete",
            Command.OK, 3);
    // screen navigation
    private Display display;
    private List matchList;
    private DisplayHost parentNavigator;
    private ProfileScreen viewController;
    private ComposeMessageScreen contactController;
	private Match selectedMatch;
	/**
	 * Whether View, Contact and Delete are attached, so updateCommands adds or removes them once
	 * per change between empty and non-empty.
	 */
	private boolean commandsShown;
	/**
	 * Makes show register the listener and build the list only the first time.
	 */
	private boolean shown;


    
    
	public MatchesScreen(DisplayHost parent) {
        parentNavigator = parent;
        display = parentNavigator.getDisplay();
        // Only Back is attached here; updateCommands adds the others once matches exist.
        matchList = new List("My Matches", List.IMPLICIT);
        matchList.addCommand(backCommand);
        matchList.setCommandListener(this);
        // screen controllers
        contactController = new ComposeMessageScreen(this);
        viewController = new ProfileScreen(this);
        commandsShown = false;
        shown = false;
    }

    public final void show() {
        AlertDisplay.show(display, matchList);

        if (!shown) {
            MatchList.getInstance().addListener(this);
            refreshList();
            shown = true;
        }
    }

    public final Display getDisplay() {
        return display;
    }

    public final void commandAction(Command c, Displayable d) {
        // The row is looked up in a fresh getMatchesExcludingAdmin() result; the placeholder row
        // and a missing selection (-1) both leave selectedMatch null, so Contact, View and Delete
        // then do nothing.
        int selectedIndex = matchList.getSelectedIndex();
        Match selectedMatch = null;
        Vector matches = MatchList.getInstance()
                .getMatchesExcludingAdmin();

        if ((selectedIndex >= 0) && (selectedIndex < matches.size())) {
            selectedMatch = (Match) matches.elementAt(selectedIndex);
        }

        if (c == backCommand) {
            parentNavigator.show();
        } else if (c == contactCommand) {
            if (selectedMatch != null) {
                contactController.setRecipient(selectedMatch);
                contactController.show();
            }
        } else if (c == viewCommand) {
            if (selectedMatch != null) {
                viewController.setMatch(selectedMatch);
                viewController.show();
            }
        } else if (c == deleteCommand) {
            if (selectedMatch != null) {
                // Stored in the field because onConfirm needs it after the dialog closes.
                this.selectedMatch = selectedMatch;
                ConfirmDialog dialog = new ConfirmDialog(display, this,
                        new StringBuffer()
                                .append("Permanently delete ")
                                .append(selectedMatch.getNickname())
                                .append("'s profile and messages?")
                                .toString());
                dialog.show();
            }
        }
    }

    private void refreshList() {
        matchList.deleteAll();
        Vector matches;
        int matchesCount = (matches = MatchList.getInstance()
                .getMatchesExcludingAdmin()).size();

        for (int i = 0; i < matchesCount; i++) {
            Match match = (Match) matches.elementAt(i);
			// Rows read "1) Sam", "2) Alex" and so on, with the icon chosen by whether the match
			// is active.
			String text = new StringBuffer().append(i + 1).append(") ").append(match.getNickname()).toString();
            IconCache.getInstance().appendItem(matchList,
                    text, match.active, null);
        }

        if (matchesCount == 0) {
            // The placeholder is a row with no match behind it, which commandAction ignores
            // because the match vector is empty.
            matchList.append("<No matches found>", null);
        }

        updateCommands();
    }

    private void updateCommands() {
        if ((!commandsShown)
                && (MatchList.getInstance().getMatchesExcludingAdmin()
                        .size() > 0)) {
            // View becomes the select command, so choosing a row opens the profile.
            matchList.setSelectCommand(viewCommand);
            matchList.addCommand(contactCommand);
            matchList.addCommand(deleteCommand);
            commandsShown = true;
        } else if (commandsShown
                && (MatchList.getInstance().getMatchesExcludingAdmin()
                        .size() == 0)) {
            matchList.removeCommand(contactCommand);
            matchList.removeCommand(viewCommand);
            matchList.removeCommand(deleteCommand);
            commandsShown = false;
        }
    }

    public final void onConfirm(boolean confirmed) {
        if (confirmed) {
            // deleteMatch sends event 2 to this screen, which rebuilds the rows before show
            // redisplays the list.
            MatchList.getInstance().deleteMatch(selectedMatch);
        }

        show();
    }



    public final Displayable getDisplayable() {
        return matchList;
    }

    public final void onChange(Object caller, int eventCode) {
        if (caller instanceof Match) {
            int index;

            switch (eventCode) {
                case 0:
                case 2:
                    refreshList();

                    break;

                // Changes only the row's icon. It relies on the row index matching the position in
                // getMatchesExcludingAdmin().
                case 3:
                    if ((index = MatchList.getInstance()
                            .getMatchesExcludingAdmin().indexOf(caller)) != -1) {
                        IconCache.getInstance().replaceItem(index,
								matchList, true, null);
                    }

                    break;

            }
        }
    }

}
