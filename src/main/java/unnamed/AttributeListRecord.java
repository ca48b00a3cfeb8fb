/*
 * Keeps a TypedRecord's ordered list of attribute values and turns it into display text or bytes.
 * Subclasses supply valueToString, readValue and writeValue. attributesToString joins the values
 * for the two display setters. read and write add a one-byte count and then each value after the
 * superclass fields, and only when the superclass step succeeds.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public abstract class AttributeListRecord extends TypedRecord {

    /**
     * Holds whatever objects the subclass's readValue returns; filled by the one-value
     * constructor, by read, or directly because it is public.
     */
    public Vector attributes = new Vector();



    public AttributeListRecord(byte typeCode, Object firstAttribute) {
        super(typeCode);
        attributes.addElement(firstAttribute);
    }

    public AttributeListRecord() {
        super();
    }

    public AttributeListRecord(byte typeCode) {
        super(typeCode);
    }

    public abstract String valueToString(Object value);

    /**
     * For values A, B and C the result is "A, B, C"; an empty list gives an empty string.
     */
    public final String attributesToString() {
        StringBuffer text = new StringBuffer();

        try {
            Enumeration items = attributes.elements();

            while (items.hasMoreElements()) {
                Object value = items.nextElement();
                text.append(valueToString(value));

                if (items.hasMoreElements()) {
                    text.append(", ");
                }
            }
        } catch (NoSuchElementException nseee) {
        }

        return text.toString();
    }

    public final void setTextFieldValue(TextField field) {
        field.setString(attributesToString());
    }

    public final void setStringItemText(StringItem item) {
        item.setText(attributesToString());
    }

    public final boolean read(DataInput stream) throws IOException {
        boolean result = super.read(stream);

        if (result) {
            // The count is a signed byte, so a negative count passes the check and adds nothing,
            // while a count above 7 rejects the record before any value is read. Values are
            // appended to whatever the list already holds.
            byte attributesNumber = stream.readByte();

            if (attributesNumber <= 7) {
                attributes.ensureCapacity(attributesNumber);

                for (int i = 0; i < attributesNumber; i++) {
                    Object value = readValue(stream);
                    attributes.addElement(value);
                }
            } else {
                result = false;
            }
        }

        return result;
    }

    public final boolean write(DataOutput stream) throws IOException {
        boolean result = super.write(stream);

        if (result) {
            // writeByte keeps only the low eight bits of the size, and read refuses any count
            // above 7.
            stream.writeByte(attributes.size());

            Enumeration items = attributes.elements();

            while (items.hasMoreElements()) {
                Object value = items.nextElement();
                writeValue(value, stream);
            }
        }

        return result;
    }

    public abstract Object readValue(DataInput stream) throws IOException;

    public abstract void writeValue(Object value, DataOutput stream) throws IOException;
}
