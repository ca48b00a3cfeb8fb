/*
 * Holds one string value for an attribute id in the inherited attributes vector. It can be built
 * from a plain string or from a TextField's text. setValue keeps the vector at exactly one
 * element, which AttributeStore.getString needs before it will return the value. Values are
 * serialized as modified UTF-8 strings.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.microedition.lcdui.TextField;

/**
 * Stores string values for a particular attribute
 *
 */
public class StringAttribute extends AttributeListRecord {
    public StringAttribute(byte id, String value) {
	super(id, value);
    }

    public StringAttribute() { }
    
    public StringAttribute(byte id, TextField field) {
	this(id, field.getString());
    }

    public final void setFromField(TextField field) {
	setValue(field.getString());
    }

    public final void setValue(String value) {
	// Clearing first keeps the size at one. With a second element, AttributeStore.getString would
	// return "" instead.
	attributes.removeAllElements();
	attributes.addElement(value);
    }

    public final Object readValue(DataInput in) throws IOException {
	return in.readUTF();
    }

    public final void writeValue(Object value, DataOutput out)
			   throws IOException {
	// writeUTF fails with a UTFDataFormatException when the encoded value exceeds 65535 bytes.
	out.writeUTF((String)value);
    }

    public final String valueToString(Object value) {
	return (String)value;
    }
}
