/*
 * An attribute that holds an inclusive byte range. The range is serialized after the base
 * attribute fields, filled from and shown in a pair of text fields, and scored by whether a user's
 * numeric value falls inside it.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.microedition.lcdui.TextField;

public class RangeAttribute extends Attribute {
	private byte minValue;
	private byte maxValue;

    public RangeAttribute(byte typeCode) {
        super(typeCode);
    }

    public RangeAttribute() {
    }

	public final boolean write(DataOutput output) throws IOException {
		boolean result = super.write(output);

		if (result) {
			output.writeByte(minValue);
			output.writeByte(maxValue);
		}

		return result;
	}

	public final boolean read(DataInput di) throws IOException {
		boolean result = super.read(di);
		if (result) {

			// The read order must match write: minimum then maximum, one byte each.
			minValue = di.readByte();
			maxValue = di.readByte();
		}

		return result;
	}

	public final void setRangeFromFields(TextField minTb, TextField maxTb) {
		try {
			// The parsed int is cast to byte, so values outside -128..127 wrap; for example, 300
			// becomes 44.
			minValue = (byte) Integer.parseInt(minTb.getString());
		} catch (NumberFormatException e) {
			minValue = 0;
		}

		try {
			maxValue = (byte) Integer.parseInt(maxTb.getString());
		} catch (NumberFormatException e) {
			// If both fields fail to parse, the minimum is 0 and the maximum is -1, a range that
			// no value can satisfy.
			maxValue = (byte) -1;
		}
	}

	public final void writeRangeToFields(TextField minTb, TextField maxTb) {
		minTb.setString(Integer.toString(minValue));
		maxTb.setString(Integer.toString(maxValue));
	}

	public final int calculateMatchRating(AttributeListRecord userAttr) {
		int result = 0;

		if (userAttr.attributes.size() > 0 && userAttr instanceof StringAttribute) {

			String strValue = (String) userAttr.attributes.firstElement();
			try {
				int userValue = Integer.parseInt(strValue);

				if ((minValue <= userValue) && (userValue <= maxValue)) {
					result = Attribute.defaultLimit;
				}
			} catch (NumberFormatException nfe) {
			}
		}

		return result;
	}
}
