package unnamed;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * Stores a collection of attribute records, indexed by attribute id.
 * Provides automatic conversion of form items to and from attribute
 * entries. Provides convenience accessors to retrieve particular
 * attributes
 *
 */
public class AttributeStore extends AttributeMap {
    // Sets the value of a StringAttribute for the indicated
    // schema column id
    public final void setField(byte id, TextField field) {
	// Any record under this id must be an AttributeListRecord, or the cast throws. A non-string
	// one is superseded by a new StringAttribute.
	AttributeListRecord attr = (AttributeListRecord)getAttribute(id);
	if (attr instanceof StringAttribute) {
	    ((StringAttribute)attr).setFromField(field);
	} else {
	    addAttribute(new StringAttribute(id, field));
	}
    }

    // Sets the MultiChoiceAttribute values from a choice group
    public final void setChoice(byte id, ChoiceGroup choice) {
	// Same as setField, but for choice groups and MultiChoiceAttribute.
	AttributeListRecord attr = (AttributeListRecord)getAttribute(id);
	if (attr instanceof MultiChoiceAttribute) {
	    ((MultiChoiceAttribute)attr).readSelection(choice);
	} else {
	    addAttribute(new MultiChoiceAttribute(id, choice));
	}
    }

    // Loads the string attribute value into the indicated field
    public final void loadField(byte id, TextField field) {
	// The field is left unchanged when no list attribute exists for the id.
	TypedRecord attr = getAttribute(id);
	if (attr instanceof AttributeListRecord) {
	    AttributeListRecord list = (AttributeListRecord)attr;
	    list.setTextFieldValue(field);
	}
    }

    // Sets the text value of the StringItem from the string attribute
    // with the indicated id
    public final void showItem(byte id, StringItem item) {
	TypedRecord attr = getAttribute(id);
	if (attr instanceof AttributeListRecord) {
	    AttributeListRecord list = (AttributeListRecord)attr;
	    list.setStringItemText(item);
	}
    }

    // Loads the multi-choice attribute into the indicated choice group
    public final void loadChoice(byte id, ChoiceGroup choice) {
	TypedRecord attr = getAttribute(id);
	if (attr instanceof MultiChoiceAttribute) {
	    MultiChoiceAttribute mcAttr = (MultiChoiceAttribute)attr;
	    mcAttr.applySelection(choice);
	}
    }

    // Attribute accessors and convenience methods
    public final String getNickname() {
	// Ids used by these accessors: 1 nickname, 4 intro, 6 email, 7 phone.
	return getString((byte) 1);
    }

    public final void setNickname(String value) {
	setAttribute((byte) 1, value);
    }

    public final void setIntro(String value) {
	setAttribute((byte) 4, value);
    }

    public final String getEmail() {
	return getString((byte) 6);
    }

    public final void setEmail(String value) {
	setAttribute((byte) 6, value);
    }

    public final void setPhone(String value) {
	setAttribute((byte) 7, value);
    }

    public final String getPhone() {
	return getString((byte) 7);
    }

    /**
     * Reuses an existing StringAttribute so its single value is replaced in place.
     */
    private void setAttribute(byte id, String value) {
	TypedRecord attr = getAttribute(id);
	if (attr instanceof StringAttribute) {
	    StringAttribute strAttr = (StringAttribute)attr;
	    strAttr.setValue(value);
	} else {
	    addAttribute(new StringAttribute(id, value));
	}
    }

    /**
     * Never returns null. A missing attribute, a non-string one, or one without exactly one value
     * gives "" and logs the id.
     */
    private String getString(byte id) {
	String result;
	AttributeListRecord attr = (AttributeListRecord)getAttribute(id);
	if (attr instanceof StringAttribute &&
	    attr.attributes.size() == 1) {
	    result  = (String)attr.attributes.elementAt(0);
	} else {
	    result = "";
	    System.out.println("Missing or invalid string attribute id: " +
			       id);
	}
	return result;
    }
}
