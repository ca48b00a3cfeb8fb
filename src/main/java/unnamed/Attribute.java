/*
 * Abstract base for typed records that score how well an attribute list record matches them.
 */
package unnamed;

public abstract class Attribute extends TypedRecord
{
	public static int defaultLimit = 100;

	public Attribute (byte id)
	{
		super (id);
	}

	public Attribute ()
	{

	}

	public abstract int calculateMatchRating (AttributeListRecord attrib);
}
