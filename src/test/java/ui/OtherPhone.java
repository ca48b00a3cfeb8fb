package ui;

import java.io.File;
import java.util.Enumeration;

import javax.bluetooth.LocalDevice;

import unnamed.Match;
import unnamed.MatchList;

/**
 * Another phone, in a JVM of its own. With NICKNAME GENDER AGE MEETS it registers, then prints
 * its Bluetooth address and, every half second, its matches' nicknames. With "show" FOLDER it
 * starts on the records kept in FOLDER and prints its profile form and its settings, or why it
 * could not.
 */
public final class OtherPhone {
	public static void main(String[] args) throws Exception {
		if (args[0].equals("show")) {
			try {
				Phone.start(new File(args[1]));
				Phone.open("Edit profile");
				Phone.await("Create/edit Profile");
				System.out.println("PROFILE " + Phone.describe().replace('\n', ' '));
				Phone.press("Cancel");
				Phone.await(Phone.HOME);
				Phone.open("Settings");
				Phone.await("Vicinity Match Settings");
				System.out.println("SETTINGS " + Phone.describe().replace('\n', ' '));
			} catch (Throwable t) { // a wait that gave up: what was on screen
				System.out.println("FAILED " + String.valueOf(t).replace('\n', ' '));
			} finally {
				System.exit(0);
			}
		}
		Phone.start();
		Phone.register(args[0], Integer.parseInt(args[1]), args[2], Integer.parseInt(args[3]));
		System.out.println("ADDRESS " + LocalDevice.getLocalDevice().getBluetoothAddress());
		while (true) {
			StringBuffer line = new StringBuffer("MATCHES");
			for (Enumeration e = MatchList.getInstance().getMatchesExcludingAdmin().elements(); e.hasMoreElements();) {
				line.append(' ').append(((Match) e.nextElement()).getNickname());
			}
			System.out.println(line);
			Thread.sleep(500);
		}
	}
}
