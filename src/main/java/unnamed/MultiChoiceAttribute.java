/*
 * Attribute list that stores the selected positions of a ChoiceGroup as Integers. readSelection
 * replaces the list with the positions whose flags are set, and applySelection clears every flag
 * and then sets each stored position. Each value is saved as a single byte and shown as text
 * through the Choices.optionTable row for this typeCode.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.lcdui.ChoiceGroup;

public class MultiChoiceAttribute extends AttributeListRecord {

	public MultiChoiceAttribute() {
	}

	public MultiChoiceAttribute(byte typeCode, ChoiceGroup cg) {
		super(typeCode);
		readSelection(cg);
	}

	public final void readSelection(ChoiceGroup choiceGroup) {
		//remove old values
		attributes.removeAllElements();
		
		//load selected flags
		boolean[] selected = new boolean[choiceGroup.size()];
		// Example: flags [false, true, true] store the positions {1, 2}.
		choiceGroup.getSelectedFlags(selected);

		//compile the selected items into a vector
		for(int i = 0; i < choiceGroup.size(); i++) {
			if(selected[i]) {
				attributes.addElement(new Integer(i));
			}
		}
	}

	public final void applySelection(ChoiceGroup choiceGroup) {
		// An all-false array clears the selection before the stored positions are set again.
		choiceGroup.setSelectedFlags(new boolean[choiceGroup.size()]);
		for(Enumeration e = this.attributes.elements(); e.hasMoreElements();) {
			Integer index = (Integer)e.nextElement();
			choiceGroup.setSelectedIndex(index.intValue(), true);
		}
	}

	public final Object readValue(DataInput input) throws IOException {
		// readByte is signed, so only positions 0 to 127 read back as written. Example: 200 is
		// written as one byte and read back as -56.
		byte rawVal = input.readByte();
		return new Integer(rawVal);
	}

	public final void writeValue(Object value, DataOutput output) throws IOException {
		Integer index = (Integer)value;
		output.writeByte(index.intValue());
	}

	public final String valueToString(Object attribute) {
		Integer index = (Integer)attribute;
		String[] lookupTable = Choices.optionTable[typeCode];
		String s = "";
		// When no table exists for this typeCode, the text stays empty.
		if(lookupTable != null)
			s = lookupTable[index.intValue()];
		return s;
	}
}
