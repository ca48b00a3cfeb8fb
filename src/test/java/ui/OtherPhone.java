package ui;

import java.util.Enumeration;

import javax.bluetooth.LocalDevice;

import unnamed.Match;
import unnamed.MatchList;

/**
 * Another phone, in a JVM of its own: registers NICKNAME GENDER AGE MEETS, then prints its
 * Bluetooth address and, every half second, its matches' nicknames.
 */
public final class OtherPhone {
	public static void main(String[] args) throws Exception {
		Phone.start();
		Phone.register(args[0], Integer.parseInt(args[1]), args[2], Integer.parseInt(args[3]));
		System.out.println("ADDRESS " + LocalDevice.getLocalDevice().getBluetoothAddress());
		while (true) {
			StringBuffer line = new StringBuffer("MATCHES");
			for (Enumeration e = MatchList.getInstance().getMatchesExcludingSelf().elements(); e.hasMoreElements();) {
				line.append(' ').append(((Match) e.nextElement()).getNickname());
			}
			System.out.println(line);
			Thread.sleep(500);
		}
	}
}
