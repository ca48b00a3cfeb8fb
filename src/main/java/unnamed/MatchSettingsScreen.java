/*
 * Builds the form where the user turns match searching on or off and sets how many minutes pass
 * between server checks. When a GPS class can be loaded, the form also lets the user pick a search
 * radius. Each change is first written to the Settings singleton. It is then mirrored in the item
 * texts and item commands, and ExtensionHost is activated or deactivated along with the enabled
 * flag. Two inner screens edit the interval and the range and call back into setCheckInterval and
 * setSearchRange. If registration status is not yet 2, the screen listens for status bytes and
 * turns searching on when a 2 arrives.
 */
package unnamed;

import ui.AlertDisplay;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public final class MatchSettingsScreen implements DisplayHost,
        CommandListener, ItemCommandListener, ByteListener {
    private DisplayHost parent;

    private Display display;

    private final static Command turnOnCommand = new Command("Turn On",
            Command.SCREEN, 1);

    private final static Command turnOffCommand = new Command("Turn Off",
            Command.SCREEN, 1);

    private final static Command backCommand = new Command("Back",
            Command.BACK, 1);

    private final static Command changeFrequencyCommand = new Command("Change",
            Command.SCREEN, 1);

    private final static Command changeRangeCommand = new Command("Change",
            Command.SCREEN, 1);

    private final static Command saveCommand = new Command("Save",
            Command.OK, 1);

    /**
     * Activated and deactivated in step with Settings.enabled. shutdownSearch forwards to its
     * shutdown.
     */
    private ExtensionHost searchController;

    private StringItem searchItem;

    private ChoiceGroup frequencyChoice;

    private StringItem frequencyItem;

    private StringItem rangeItem;

    public Form form;

    private final static String[] frequencyLabels = { "Short", "Med", "Long" };

    private static String[] rangeLabels = { "100 metres", "1 km", "5 km",
            "50 km", "more than 50 km", };
    /**
     * Highest valid index into rangeLabels, here 4. Settings.rangeIndex is used directly as an
     * index, so it must stay within 0..4.
     */
    public final static int maxRangeIndex = rangeLabels.length - 1;

    /**
     * Decided once in the constructor. It controls whether rangeItem exists and which wording the
     * interval texts use.
     */
    private boolean gpsAvailable;

    public MatchSettingsScreen(DisplayHost parent) {
        this.parent = parent;
        display = this.parent.getDisplay();
        form = new Form("Vicinity Match Settings");
        form.addCommand(backCommand);
        form.setCommandListener(this);

        // The controller's starting state and the first item's text and default command all follow
        // the stored enabled flag, so the form opens matching the saved setting.
        searchController = new ExtensionHost(this);
        if (Settings.getInstance().enabled) {
            searchController.setActive(true);
            searchItem = new StringItem(null, "1) Search for matches: On");
            searchItem.setDefaultCommand(turnOffCommand);
        } else {
            searchController.setActive(false);
            searchItem = new StringItem(null, "1) Search for matches: Off");
            searchItem.setDefaultCommand(turnOnCommand);
        }
        searchItem.setItemCommandListener(this);
        form.append(searchItem);

        frequencyChoice = new ChoiceGroup("Search Frequency",
                ChoiceGroup.EXCLUSIVE, frequencyLabels, null);
        // MIDP ChoiceGroup.setSelectedIndex throws IndexOutOfBoundsException unless mode is 0, 1
        // or 2.
        frequencyChoice.setSelectedIndex(Settings.getInstance().mode, true);

        // Location based matching is offered only when the GPS module is present
        gpsAvailable = false;
        try {
            // Loading and instantiating the class by name is the probe. A checked exception such
            // as ClassNotFoundException leaves gpsAvailable false.
            Class.forName("connect.gps.GPSMatch").newInstance();
            gpsAvailable = true;
        } catch (Exception e) {
        }

        // The frequency item is appended before the range item, so item "2)" comes before item
        // "3)" on the form.
        createFrequencyItem();
        if (gpsAvailable) {
            rangeItem = new StringItem(null, "");
            // rangeItem is only created here. Without GPS it stays null, and updateRangeItem
            // returns early for that case.
            updateRangeItem(Settings.getInstance().enabled);
            rangeItem.setItemCommandListener(this);
            form.append(rangeItem);
        }

        // The screen registers as a listener only when status is not already 2. onByte then
        // enables search once a 2 is delivered.
        if (RegistrationData.getInstance().status != 2) {
            RegistrationData.getInstance().addListener(this);
        }
    }

    private void createFrequencyItem() {
        frequencyItem = new StringItem(null, "");
        refreshFrequencyItem();
        frequencyItem.addCommand(changeFrequencyCommand);
        frequencyItem.setItemCommandListener(this);
        form.append(frequencyItem);
    }

    /**
     * The wording depends on both GPS and the enabled flag, so this runs after every toggle and
     * every interval change.
     */
    private void refreshFrequencyItem() {
        setFrequencyText(gpsAvailable && Settings.getInstance().enabled);
    }

    private void setFrequencyText(boolean withGps) {
        String str;
        if (withGps) {
            str = "2) Check for new msgs and location based matches every: ";
        } else {
            str = "2) Check for new msgs every: ";
        }
        // The leading newline puts this text on its own line below the previous item. Example:
        // interval 15 without GPS gives "2) Check for new msgs every: 15 minutes".
        frequencyItem.setText("\n" + str
                + Integer.toString(Settings.getInstance().refreshInterval)
                + " minutes");
    }

    /**
     * Safe to call without GPS. When disabled, the Change command is removed, so the range can't
     * be edited while searching is off.
     */
    private void updateRangeItem(boolean enabled) {
        if (!gpsAvailable || rangeItem == null) {
            return;
        }
        if (enabled) {
            // rangeIndex is used directly as an array index. For example, 2 shows "5 km", and a
            // value outside 0..4 would throw ArrayIndexOutOfBoundsException.
            rangeItem.setText("\n3) Find location based matches within: "
                    + rangeLabels[Settings.getInstance().rangeIndex]);
            // In MIDP, adding a command an item already has does nothing, so enabling twice does
            // not duplicate Change.
            rangeItem.addCommand(changeRangeCommand);
        } else {
            rangeItem.removeCommand(changeRangeCommand);
            rangeItem.setText("\n3) Find location based matches within: N/A");
        }
    }

    public final void show() {
        AlertDisplay.show(display, form);
    }

    public final Display getDisplay() {
        return display;
    }

    /**
     * Back is the only command on the form itself. Item commands arrive through the other
     * commandAction.
     */
    public final void commandAction(Command c, Displayable d) {
        if (c == backCommand)
            parent.show();
    }

    public final Displayable getDisplayable() {
        return form;
    }

    /**
     * Item commands from the search, frequency and range items are dispatched here by command
     * identity.
     */
    public final void commandAction(Command c, Item item) {
        if (c == turnOnCommand) {
            Alert a = new Alert("Starting search");
            a.setString("Searching for matches enabled");
            AlertDisplay.show(display, a);
            enableSearch();
            refreshFrequencyItem();
        } else if (c == turnOffCommand) {
            Alert a = new Alert("Stopping");
            a.setString("Stopping search for matches");
            AlertDisplay.show(display, a);
            searchController.setActive(false);
            // The old default is removed first, so the item ends up carrying only Turn On.
            searchItem.removeCommand(turnOffCommand);
            searchItem.setDefaultCommand(turnOnCommand);
            searchItem.setText("1) Search for matches: Off");
            // Settings is updated before the two refreshes because both read Settings.enabled.
            Settings.getInstance().setEnabled(false);
            updateRangeItem(false);
            refreshFrequencyItem();
        } else if (c == changeFrequencyCommand) {
            // A new screen is built on each request, so it reads the current interval and GPS
            // state.
            CheckFrequencyScreen s;
            s = new CheckFrequencyScreen(this);
            s.show();
        } else if (c == changeRangeCommand) {
            MatchRangeScreen s;
            s = new MatchRangeScreen(this);
            s.show();
        }
    }

    /**
     * Edits the refresh interval. Its title uses the same GPS-and-enabled test as the frequency
     * item.
     */
    private final class CheckFrequencyScreen implements DisplayHost,
            CommandListener {
        private DisplayHost parent;

        public Form form;

        private TextField intervalField;

        public CheckFrequencyScreen(DisplayHost parent) {
            this.parent = parent;
            if (gpsAvailable
                    && Settings.getInstance().enabled) {
                form = new Form("Check for Messages and Matches");
            } else {
                form = new Form("Check for Messages");
            }
            // Max size 3 with NUMERIC allows at most three digits, for example 999, and MIDP
            // NUMERIC also accepts a minus sign.
            intervalField = new TextField("Check every: ",
                    Integer.toString(Settings.getInstance().refreshInterval),
                    3, TextField.NUMERIC);
            form.append(intervalField);
            form.append("minutes");

            form.addCommand(saveCommand);
            form.addCommand(backCommand);
            form.setCommandListener(this);
        }

        public final void show() {
            AlertDisplay.show(getDisplay(), form);
        }

        public final Display getDisplay() {
            return parent.getDisplay();
        }

        public final Displayable getDisplayable() {
            return form;
        }

        /**
         * On Save, "" raises NumberFormatException, and "0" or "-5" fail the positive check.
         * Either way an error alert is shown and the value is not stored. A valid number such as
         * "30" goes to setCheckInterval.
         */
        public final void commandAction(Command c, Displayable d) {
            if (c == backCommand) {
                parent.show();
            } else if (c == saveCommand) {
                int newInterval;
                try {
                    newInterval = Integer.parseInt(intervalField.getString());
                    if (newInterval <= 0) {
                        showError();
                    } else {
                        setCheckInterval(newInterval);
                    }
                } catch (NumberFormatException ex) {
                    showError();
                }
            }
        }

        private void showError() {
            Alert a = new Alert("Error", "Please enter a valid number", null,
                    AlertType.ERROR);
            AlertDisplay.show(getDisplay(), a);
        }
    }

    /**
     * Stores the interval first, so refreshFrequencyItem shows the new number. The alert wording
     * uses the same GPS-and-enabled test.
     */
    public final void setCheckInterval(int newInterval) {
        Settings.getInstance().setRefreshInterval(newInterval);
        Alert a = new Alert("Changed");
        if (gpsAvailable && Settings.getInstance().enabled) {
            a.setString("Vicinity Match will now check the server for new "
                    + "messages and matches every " + newInterval + " minutes");
        } else {
            a.setString("Vicinity Match will now check the server for new "
                    + "messages every " + newInterval + " minutes");
        }
        refreshFrequencyItem();
        // FOREVER keeps the confirmation up until the user dismisses it. The outer form is passed
        // along with it as the following screen.
        a.setTimeout(Alert.FOREVER);
        AlertDisplay.show(display, a, form);
    }

    /**
     * Picks the match range from rangeLabels, preselected with the stored rangeIndex.
     */
    private final class MatchRangeScreen implements DisplayHost,
            CommandListener {
        private DisplayHost parent;

        public Form form;

        private ChoiceGroup rangeChoice;

        public MatchRangeScreen(DisplayHost parent) {
            this.parent = parent;
            form = new Form("Match range setting");
            rangeChoice = new ChoiceGroup("Check for matches within: ",
                    ChoiceGroup.EXCLUSIVE, rangeLabels, null);
            rangeChoice
                    .setSelectedIndex(Settings.getInstance().rangeIndex, true);
            form.append(rangeChoice);

            form.addCommand(saveCommand);
            form.addCommand(backCommand);
            form.setCommandListener(this);
        }

        public final void show() {
            AlertDisplay.show(getDisplay(), form);
        }

        public final Display getDisplay() {
            return parent.getDisplay();
        }

        public final Displayable getDisplayable() {
            return form;
        }

        public final void commandAction(Command c, Displayable d) {
            if (c == backCommand) {
                parent.show();
                return;
            } else if (c == saveCommand) {
                // The EXCLUSIVE group is built from rangeLabels, so the selected index is in
                // 0..maxRangeIndex and matches the label array.
                int rangeIndex = rangeChoice.getSelectedIndex();
                setSearchRange(rangeIndex);
            }
        }
    }

    /**
     * Stores the index, then rewrites rangeItem's text directly. For example, index 3 produces
     * "...within: 50 km". rangeItem only exists when GPS is available, which is also the only case
     * where the Change command is offered.
     */
    public final void setSearchRange(int rangeIndex) {
        Settings.getInstance().setRangeIndex(rangeIndex);
        Alert a = new Alert("Changed");
        a.setString("Vicinity Match will now look for matches within "
                + rangeLabels[rangeIndex] + " of your current location.");
        rangeItem.setText("\n3) Find location based matches within: "
                + rangeLabels[rangeIndex]);
        a.setTimeout(Alert.FOREVER);
        AlertDisplay.show(display, a, form);
    }

    /**
     * Forwards to the controller's shutdown, and nothing else.
     */
    public final void shutdownSearch() {
        searchController.shutdown();
    }

    /**
     * Shared by the Turn On command and the registration callback. setEnabled comes before the
     * refreshes because they read Settings.enabled and rangeIndex.
     */
    private void enableSearch() {
        searchController.setActive(true);
        searchItem.removeCommand(turnOnCommand);
        searchItem.setDefaultCommand(turnOffCommand);
        searchItem.setText("1) Search for matches: On\n");
        Settings.getInstance().setEnabled(true);
        updateRangeItem(true);
        refreshFrequencyItem();
    }

    /**
     * Bytes come from RegistrationData once the constructor has registered this screen. Only
     * status 2 acts, by turning searching on, and any other value is ignored.
     */
    public final void onByte(byte status) {
        if (status == 2) {
            enableSearch();
        }
    }

}
