package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;

/**
 * Stores the selected indices of a multiple-choice ChoiceGroup as Integers. It copies them from
 * and back into the group and writes them after the Attribute fields as a count byte followed by
 * one byte each. It also scores how many of them another user's attribute list shares.
 */
public class IntegerSetAttribute extends Attribute {

    public Vector selectedIndices = new Vector();

    public IntegerSetAttribute() {
        super();
    }

    public IntegerSetAttribute(byte typeCode) {
        super(typeCode);
    }

    
    
    
    
    
    

    /**
     * Replaces the stored set with the group's selected indices in ascending order; flags [false,
     * true, true] store 1 and 2.
     */
    public final void readSelection(ChoiceGroup choice) {
        selectedIndices.removeAllElements();

        boolean[] selected = new boolean[choice.size()];
        choice.getSelectedFlags(selected);

        for (int i = 0; i < choice.size(); i++) {
            if (selected[i]) {
                selectedIndices.addElement(new Integer(i));
            }
        }
    }

    /**
     * Clears the group's selection, then sets the stored indices.
     */
    public final void applySelection(ChoiceGroup choice) {
        choice.setSelectedFlags(new boolean[choice.size()]);
        Enumeration items = selectedIndices.elements();

        while (items.hasMoreElements()) {
            Integer index = (Integer) items.nextElement();
            choice.setSelectedIndex(index.intValue(), true);
        }
    }

    public final boolean read(DataInput s) throws IOException {
        boolean result = super.read(s);

        if (result) {
            // A count above 7 rejects the record and a negative count reads nothing; indices read
            // are appended to the current set.
            byte indicesNumber = s.readByte();

            if (indicesNumber <= 7) {
                selectedIndices.ensureCapacity(indicesNumber);

                for (int i = 0; i < indicesNumber; i++) {
                    byte index = s.readByte();
                    selectedIndices.addElement(new Integer(index));
                }
            } else {
                result = false;
            }
        }

        return result;
    }

    public final boolean write(DataOutput s) throws IOException {
        boolean result = super.write(s);

        if (result) {
            s.writeByte(selectedIndices.size());

            Enumeration indices = selectedIndices.elements();

            while (indices.hasMoreElements()) {
                Integer index = (Integer) indices.nextElement();
                // writeByte keeps only the low eight bits, so an index of 200 would read back as
                // -56.
                s.writeByte(index.intValue());
            }
        }

        return result;
    }

    /**
     * Rates the share of selected indices that appear in the other user's attribute list, out of
     * defaultLimit. contains uses Integer.equals, so those attributes must be Integer values.
     */
    public int calculateMatchRating(AttributeListRecord otherUser) {

        // Integer division: with defaultLimit 100, a selection {1, 3, 5} and another list holding
        // 1 and 5 give 2 * 100 / 3 = 66. An empty selection or a zero limit gives 0.
        int result = 0;
        int matchCount = 0;

        if (null != selectedIndices) {

            Enumeration indices = selectedIndices.elements();

            while (indices.hasMoreElements()) {
                Integer index = (Integer) indices.nextElement();

                if (otherUser.attributes.contains(index)) {
                    matchCount++;
                }
            }

            if ((Attribute.defaultLimit == 0) || (0 == selectedIndices.size())) {
                result = 0;
            } else {
                result = (matchCount * Attribute.defaultLimit) / (selectedIndices.size());
            }

        }

        return result;
    }
}
