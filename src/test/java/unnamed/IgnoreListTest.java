package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Hashtable;

import org.junit.Test;

/** A device that did not match is left alone for five minutes. */
public class IgnoreListTest {
	private final IgnoreList list = new IgnoreList();

	/** Moves the device's ignore time back by the given seconds. */
	private void age(String mac, int seconds) throws Exception {
		Field f = IgnoreList.class.getDeclaredField("ignoredDevices");
		f.setAccessible(true);
		Hashtable devices = (Hashtable) f.get(list);
		devices.put(mac, new Long(((Long) devices.get(mac)).longValue() - seconds * 1000L));
	}

	@Test
	public void anIgnoredDeviceIsRefusedForFiveMinutesOthersAreAllowed() throws Exception {
		list.ignoreDevice("A");
		assertFalse(list.isAllowed("A"));
		assertTrue(list.isAllowed("B"));
		age("A", 299);
		assertFalse(list.isAllowed("A"));
		age("A", 2);
		assertTrue(list.isAllowed("A"));
		list.ignoreDevice("A"); // a new five minutes from now
		assertFalse(list.isAllowed("A"));
	}

	@Test
	public void ignoringAgainDoesNotExtendTheFiveMinutes() throws Exception {
		list.ignoreDevice("A");
		age("A", 301);
		list.ignoreDevice("A");
		assertTrue(list.isAllowed("A"));
	}
}
