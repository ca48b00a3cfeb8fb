package ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

public class RegistrationTest {
	@BeforeClass
	public static void start() throws Exception {
		Web.start();
		// Seeded before the phone starts, so ann is taken at the first Register.
		Files.write(new java.io.File(Web.data, "users.txt").toPath(), "ann;secret\n".getBytes());
		Phone.start();
	}

	@Test
	public void aTakenNicknameIsRefusedAndAFreeOneRegisters() throws Exception {
		Phone.open("Create/edit profile");
		Phone.await("Create/edit Profile");
		Phone.type("1.", "ann");
		Phone.type("3.", "30");
		Phone.type("6.", "25");
		Phone.type("to", "40");
		Phone.press("Register");
		Phone.await("Registering");
		Phone.await("already in use");
		Phone.press("OK");
		Phone.await("Create/edit Profile");
		Phone.press("Cancel");

		Phone.register("bob", 1, "35", 0);
		// The first home row now reads Edit profile, where registering began from Create/edit
		// profile.
		assertArrayEquals(new String[] { "Edit profile", "View matches", "View messages", "Settings",
				"Tell a friend", "Help" }, Phone.rows());
		assertTrue(Web.file("users.txt").indexOf("bob;") >= 0);
	}
}
