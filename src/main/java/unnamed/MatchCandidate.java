/*
 * Pairs a received profile with the sender's attribute map and reads or writes both, profile
 * first, on one stream.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class MatchCandidate {

    public AttributeStore profile;
	public UserAttributeMap attributes;

    public MatchCandidate() {
        this(new AttributeStore(), new UserAttributeMap());
    }

    public MatchCandidate(AttributeStore p, UserAttributeMap rp) {
        profile = p;
        attributes = rp;
    }

    
    
    
    
    
    
    public final boolean readFromStream(DataInput s) throws IOException {
        // The && stops after a failed profile read, leaving the attributes unread.
        if ((profile.read(s)) && (attributes.read(s))) {
            return true;
        }

        return false;
    }

    public final boolean writeToStream(DataOutput s) throws IOException {
        if ((profile.write(s)) && (attributes.write(s))) {
            return true;
        }

        return false;
    }

}
