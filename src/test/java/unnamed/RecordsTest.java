/*
 * Round-trips each kind of record through its own write and read on byte arrays. The kinds are a
 * candidate's profile and criteria, a match, an outgoing message, and the settings and
 * registration singletons. It also checks two inputs that an attribute map refuses. The phone is
 * started first, and some of the records are its singletons.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

import ui.Phone;
import ui.Profiles;

/** What the records write, they read back: the stores and the Bluetooth exchange rest on it. */
public class RecordsTest {
	@BeforeClass
	public static void start() {
		Phone.start();
	}

	/**
	 * Fails the test when write returns false, so every byte array used here comes from a write
	 * that succeeded.
	 */
	static byte[] write(KeyedRecord record) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		assertTrue(record.write(new DataOutputStream(bytes)));
		return bytes.toByteArray();
	}

	/**
	 * Reads into an object that already exists, so a second read overwrites what the first one
	 * left.
	 */
	static boolean read(KeyedRecord record, byte[] bytes) throws IOException {
		return record.read(new DataInputStream(new ByteArrayInputStream(bytes)));
	}

	@Test
	public void aProfileAndItsCriteriaComeBackThroughTheAttributeRegistry() throws IOException {
		MatchCandidate sent = Profiles.bob("bob");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		assertTrue(sent.writeToStream(new DataOutputStream(bytes)));
		MatchCandidate got = new MatchCandidate();
		assertTrue(got.readFromStream(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()))));

		assertEquals("bob", got.profile.getNickname());
		assertEquals("bob", got.profile.getPhone());
		// By the keys Profiles sets, attribute 4 is the intro, 2 the gender choice and 3 the age
		// field. The gender comes back as the same class and as its label.
		assertEquals("hi from bob", ((AttributeListRecord) got.profile.getAttribute((byte) 4)).attributesToString());
		assertEquals(sent.profile.getAttribute((byte) 2).getClass(), got.profile.getAttribute((byte) 2).getClass());
		assertEquals("Male", ((AttributeListRecord) got.profile.getAttribute((byte) 2)).attributesToString());
		assertEquals("35", ((AttributeListRecord) got.profile.getAttribute((byte) 3)).attributesToString());
		AttributeStore ann = Profiles.candidate("ann", 0, "30", 1, "25", "40").profile;
		// bob's criteria score ann at 30 as 100. At 41 she fails the age range only, and 2 of 3
		// criteria give 66.
		assertEquals(100, got.attributes.calculateMatch(ann));
		assertEquals(66, got.attributes.calculateMatch(Profiles.candidate("ann", 0, "41", 1, "25", "40").profile));
	}

	@Test
	public void aMapOfMoreThanSevenAttributesIsRefused() throws IOException {
		// A lone first byte of 8 is above the limit of seven, so read returns false.
		assertFalse(read(new AttributeMap(), new byte[] { 8 }));
	}

	@Test(expected = IllegalArgumentException.class)
	public void anUnknownAttributeClassIsRefused() throws IOException {
		// This input makes read throw IllegalArgumentException, not return false.
		read(new AttributeMap(), new byte[] { 1, 9, 1 });
	}

	@Test
	public void aMatchComesBackWithItsStateAndProfile() throws IOException {
		Match match = new Match(Profiles.bob("bob").profile, (byte) 100, new Date(1234567L));
		match.status = 1;
		match.active = true;
		Match got = new Match();
		assertTrue(read(got, write(match)));
		assertEquals(1, got.status);
		assertTrue(got.active);
		assertEquals(1234567L, got.receivedDate.getTime());
		assertEquals("bob", got.getNickname());
		// The read-back match writes the same bytes as the original, so the round trip loses or
		// changes nothing.
		assertArrayEquals(write(match), write(got));
	}

	@Test
	public void aMessageComesBackWithItsRecipientAndNoDateStaysNone() throws IOException {
		OutgoingMessage sent = new OutgoingMessage("bob", "hello bob", (byte) 1, new Date(99L));
		OutgoingMessage got = new OutgoingMessage();
		assertTrue(read(got, write(sent)));
		assertEquals("bob", got.recipientAlias);
		assertEquals("hello bob", got.content);
		assertEquals(1, got.type);
		assertTrue(got.marked);
		assertEquals(99L, got.date.getTime());

		// Reuses got. A null date reads back as null, and type 0 as unmarked, overwriting what the
		// first read set.
		assertTrue(read(got, write(new OutgoingMessage("bob", "x", (byte) 0, null))));
		assertNull(got.date);
		assertFalse(got.marked);
	}

	@Test
	public void settingsAndRegistrationComeBack() throws IOException {
		Settings settings = Settings.getInstance();
		settings.enabled = true;
		settings.lastMessageTime = "1797";
		settings.refreshInterval = 7;
		settings.rangeIndex = 2;
		// Writes one set of values, overwrites the fields and then reads back, so each check
		// passes only if read restores that field.
		byte[] bytes = write(settings);
		settings.enabled = false;
		settings.lastMessageTime = "";
		settings.refreshInterval = 10;
		settings.rangeIndex = 4;
		assertTrue(read(settings, bytes));
		assertTrue(settings.enabled);
		assertEquals("1797", settings.lastMessageTime);
		assertEquals(7, settings.refreshInterval);
		assertEquals(2, settings.rangeIndex);

		RegistrationData registration = RegistrationData.getInstance();
		registration.status = 2;
		registration.password = "pw";
		// The same write, overwrite and read sequence for the registration singleton's status and
		// password.
		bytes = write(registration);
		registration.status = 0;
		registration.password = "";
		assertTrue(read(registration, bytes));
		assertEquals(2, registration.status);
		assertEquals("pw", registration.password);
	}
}
