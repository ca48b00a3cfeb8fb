/*
 * Scores a candidate's attribute list against this attribute's selected indices: it returns
 * Attribute.defaultLimit when at least one index is present in matchAttributes.attributes and 0
 * otherwise, and also 0 when selectedIndices is null. Example: selected {1,4} against candidate
 * {4,7} gives defaultLimit.
 */
package unnamed;

import java.util.Enumeration;

public class AttributeMatcher extends IntegerSetAttribute {

	public AttributeMatcher() {
	}

	public AttributeMatcher(byte b) {
		super(b);
	}

	public final int calculateMatchRating(AttributeListRecord matchAttributes) {
		boolean matches = false;
		if(selectedIndices != null) {
			for(Enumeration e = this.selectedIndices.elements(); e.hasMoreElements();) {
				//use attributes to detect a match
				Integer attr = (Integer)e.nextElement();
				if(matchAttributes.attributes.contains(attr)) {
					matches = true;
					break;
				}
			}
		}

		if(matches)
			return Attribute.defaultLimit;
		else
			return 0;
	}
}
