/*
 * Maps attribute classes to one-byte ids so records can be serialized: each class is stored as its
 * index in a fixed name table. readAttribute reverses this by reading the id, creating the class
 * through its no-argument constructor and letting the new object read its own fields. indexOf
 * gives the id that a writer should emit.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;

public final class AttributeRegistry {
	//the position of a class name in this list is the id written to the stream
	private static final String[] names = {
		StringAttribute.class.getName(),
		MultiChoiceAttribute.class.getName(),
		Attribute.class.getName(),
		IntegerSetAttribute.class.getName(),
		RangeAttribute.class.getName(),
		AttributeMatcher.class.getName()
	};

	public static TypedRecord readAttribute(DataInput input) throws IOException {
		TypedRecord attr = null;

		// The id comes first in the stream. An id outside the table makes nameOf throw
		// IllegalArgumentException, which is not turned into an IOException.
		byte id = input.readByte();
		String className = nameOf(id);
		try {
			Class attrClass = Class.forName(className);
			attr = (TypedRecord) attrClass.newInstance();
            boolean result = attr.read(input);
			if (!result) {
			return null;
			}
			
			
		} catch (ClassNotFoundException e) {
            throw new IOException("cannot find class for name: "+className);
		} catch (InstantiationException e) {
            throw new IOException("cannot instantiate class for name: "+className);
		} catch (IllegalAccessException e) {
            throw new IOException("cannot instantiate class for name: "+className);
		}

		return attr;
	}

	public static byte indexOf(String name) {
		for (int i=0;i<names.length;i++) {
			if (names[i].equals(name)) {
                return (byte) i;
			}
		}
		throw new IllegalArgumentException("Cannot find attribute class name: " + name);
	}

	private static String nameOf(byte id) {
		if (id >= 0 && id < names.length) {
        return names[id];
		}
        throw new IllegalArgumentException("Invalid id for attribute class: " + id);
	}
}
