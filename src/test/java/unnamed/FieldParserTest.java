/*
 * Pins split and field on reply strings that start with a marker.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The server's replies: a marker, then fields separated by ';'. */
public class FieldParserTest {
	@Test
	public void splitKeepsEmptyFieldsAndTheRest() {
		// split(n, s) gives n+1 parts. Empty fields stay as "", and the last part keeps the rest
		// with its separators, for example "b;c".
		assertArrayEquals(new String[] { "#", "1", "pw", "" }, FieldParser.split(3, "#;1;pw;"));
		assertArrayEquals(new String[] { "a", "", "b;c" }, FieldParser.split(2, "a;;b;c"));
	}

	@Test
	public void splitGivesNullWithTooFewFields() {
		// The text has two separators, but split(3, …) needs three, so the result is null.
		assertNull(FieldParser.split(3, "#;1;"));
	}

	@Test
	public void fieldSkipsTheMarker() {
		// With the marker '#', index 1 gives "", index 2 the text after the first separator and
		// index 3 the text after the second.
		assertEquals("", FieldParser.field(1, "#;2;123;"));
		assertEquals("2", FieldParser.field(2, "#;2;123;"));
		assertEquals("123", FieldParser.field(3, "#;2;123;"));
	}

	@Test(expected = StringIndexOutOfBoundsException.class)
	public void fieldPastTheLastSeparatorThrows() {
		// An index past the last separator throws, where split would give null.
		FieldParser.field(4, "#;2;123;");
	}
}
