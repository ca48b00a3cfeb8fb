package unnamed;

import java.util.Hashtable;

/**
 * List of devices to ignore when creating a match candidate.
 * Maintains a hashtable of MAC,time pairs. All device's less than
 * 5 minutes old are immediately rejected
 *
 */
public final class IgnoreList {

    // Hashtable of MAC,time pairs
    private Hashtable ignoredDevices;

    public IgnoreList() {
	ignoredDevices = new Hashtable();
    }

    // Ignores this device for five minutes
    public final void ignoreDevice(String mac) {
	// The first ignore time is kept, so ignoring a device again does not extend its five minutes.
	if (!ignoredDevices.containsKey(mac)) {
	    long timeMillis = System.currentTimeMillis();
	    System.out.println("Adding device " + mac + " to ignore list at: " +
			       timeMillis);
	    ignoredDevices.put(mac, new Long(timeMillis));
	}
    }

    // Return true if this MAC address is not on the ignore list or its
    // entry has expired
    public final boolean isAllowed(String mac) {
	boolean result;
	Long time = (Long)ignoredDevices.get(mac);
	if (time == null) {
	    result = true;
	} else {
	    // Expired entries are removed only when checked here. An entry exactly 300000 ms (five
	    // minutes) old is still rejected.
	    long delta = System.currentTimeMillis() - time.longValue();
	    System.out.println("Checking device " + mac + " at delta time: " + delta);
	    // Check for devices older than the five minute timeout
	    if (delta > 300000L) {
		ignoredDevices.remove(mac);
		result = true;
	    } else {
		result = false;
	    }
	}
	return result;
    }
}
