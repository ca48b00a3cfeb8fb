/*
 * A filter map of attributes that a user edits through form fields and then compares with another
 * user's attribute store. The set methods create a missing attribute of the given type before
 * loading field values. The read methods fill the fields only when the attribute exists.
 * calculateMatch averages the per-attribute ratings.
 */
package unnamed;

import java.util.Enumeration;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.TextField;

public class UserAttributeMap extends AttributeMap {
	public final void setRangeFields(byte attrType, TextField minField, TextField maxField) {
		RangeAttribute rangeAttr = (RangeAttribute) getAttribute(attrType);
		if (rangeAttr == null) {
			rangeAttr = new RangeAttribute(attrType);
			addAttribute(rangeAttr);
		}
		rangeAttr.setRangeFromFields(minField, maxField);
	}

	public final void addChoice(byte attrType, ChoiceGroup choiceGroup) {
		IntegerSetAttribute choiceAttr = (AttributeMatcher) getAttribute(attrType);
		if (choiceAttr == null) {
			choiceAttr = new AttributeMatcher(attrType);
			addAttribute(choiceAttr);
		}
		choiceAttr.readSelection(choiceGroup);
	}

	public final void readRangeFields(byte attrType, TextField minField, TextField maxField) {
		RangeAttribute rangeAttr = (RangeAttribute) getAttribute(attrType);
		if (rangeAttr != null) {
			rangeAttr.writeRangeToFields(minField, maxField);
		}
	}

	public final void readChoice(byte attrType, ChoiceGroup choiceGroup) {
		IntegerSetAttribute choiceAttr = (IntegerSetAttribute) getAttribute(attrType);
		if (choiceAttr != null) {
			choiceAttr.applySelection(choiceGroup);
		}
	}
	public final byte calculateMatch(AttributeStore userAttrMap) {
		int matchRating = 0;

		int userRecordAttrCount = attributes.size();
		// With no attributes the rating stays 0, which also avoids dividing by zero.
		if (userRecordAttrCount > 0) {
			int rowRating = 0;
			for (Enumeration it = attributes.elements(); it.hasMoreElements();) {
				Attribute userFilterAttr = (Attribute) it.nextElement();

				//check if user has attribute
				AttributeListRecord userAttr = (AttributeListRecord) userAttrMap.getAttribute(userFilterAttr.typeCode);
				if (userAttr != null) {
					//attempt to match
					rowRating += userFilterAttr.calculateMatchRating(userAttr);
				}
			}

			// The divisor counts every filter attribute, so attributes the other user lacks pull
			// the average down. For example, two filters where one scores defaultLimit and the
			// other is missing give defaultLimit / 2.
			matchRating = rowRating / userRecordAttrCount; //use the average rating for the row
		}

		return (byte) matchRating;
	}

}
