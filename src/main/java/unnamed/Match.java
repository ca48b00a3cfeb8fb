package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Date;
import java.util.Vector;

/**
 * The record for a match. The union of profile information and
 * messages exchanged with that profile
 *
 */
public class Match extends KeyedRecord implements Observer {
    // The profile
    public AttributeStore profile;

    // The rating the match was found with
    private byte rating;

    // Match status
    public byte status;

    // Whether this is currently an active match
    public boolean active;

    // Date this match was first received
    public Date receivedDate;

    // Messages exchanged with this match
    public Vector messages;

    /**
     * Number of messages in the thread whose read flag is false. insertAt, removeMessage, onChange
     * and clearMessages keep it in step.
     */
    private byte unreadCount;

    // Notified on deletes, inserts, confirm, mark(read/unread)
    private Vector listeners;

    /**
     * Listener ids sent by this class: 0 message added, 2 message removed, 3 now active, 4 now
     * inactive, 7 no unread left, 8 first unread arrived, 9 first message, 10 thread empty.
     */
    public Match(AttributeStore profile, byte rating, Date receivedDate) {
	this.profile = profile;
	this.rating = rating;
	status = 0;
	active = false;
	messages = new Vector();
	listeners = new Vector();
	unreadCount = 0;
	this.receivedDate = receivedDate;
    }

    // Used during deserialization
    public Match() {
	profile = new AttributeStore();
	active = false;
	messages = new Vector();
	listeners = new Vector();
	unreadCount = 0;
    }
    
    /**
     * Field order must stay identical to write(). Messages and listeners are not part of the
     * record and start empty after reading.
     */
    public final boolean read(DataInput in) throws IOException {
	rating = in.readByte();
	status = in.readByte();
	active = in.readBoolean();
	receivedDate = new Date(in.readLong());
	return profile.read(in);
    }

    public final boolean write(DataOutput out) throws IOException {
	out.writeByte(rating);
	out.writeByte(status);
	out.writeBoolean(active);
	out.writeLong(receivedDate.getTime());
	return profile.write(out);
    }

    public final String getEmail() {
	return profile.getEmail();
    }

    public final String getPhone() {
	return profile.getPhone();
    }

    // The nickname of the matched profile
    public final String getNickname() {
	return profile.getNickname();
    }

    public final void reset() {
	// Clear all the profile attributes except nickname (1) and email (6)
	for (byte id = 0; id < 7; ++id) {
	    // Ids 0 to 6 are cleared except 1 and 6. Id 7 is outside the loop, so the phone attribute
	    // is kept as well.
	    if (id != 6 && id != 1) {
		profile.removeAttribute(id);
	    }
	}
	// Clear the messages
	clearMessages();
    }

    // Add a message to the top of the thread
    public final void addMessage(Message msg) {
	// Newest messages go to index 0, so the oldest is always the last element.
	insertAt(msg, 0);
	msg.persist();
	notifyListeners(msg, 0);
	if (messages.size() == 1) {
	    notifyListeners(this, 9);
	} else {
	    // The thread holds at most 20 messages. The 21st arrival gives oversize 1 and drops the
	    // last element.
	    int oversize = messages.size() - 20;
	    if (oversize > 0) {
		// Circular buffer
		System.out.println(
			 "msgs greater than max for match: " + getNickname() +
				       ". Removing oldest");
		Message oldest = (Message)messages.lastElement();
		// removeMessage also updates the unread count and notifies the removal
		removeMessage(oldest);
	    }
	}
    }

    public final void clearMessages() {
	int size = messages.size();
	for (int i = 0; i < size; ++i) {
	    // Every stored message is cast to OutgoingMessage. Any other type throws
	    // ClassCastException before the vector is cleared.
	    OutgoingMessage om = (OutgoingMessage)messages.elementAt(i);
	    RecordStoreManager.getInstance().deleteRecord(
		"MESSAGES", om);
	}
	// Ids 10 and 7 are sent only when there was something to clear.
	if (size > 0) {
	    messages.removeAllElements();
	    notifyListeners(this, 10);
	}
	if (unreadCount > 0) {
	    unreadCount = 0;
	    notifyListeners(this, 7);
	}
    }

    public final void removeMessage(Message msg) {
	messages.removeElement(msg);
	RecordStoreManager.getInstance().deleteRecord(
	    "MESSAGES", msg);
	msg.removeListener(this);
	notifyListeners(msg, 2);
	if (messages.size() == 0) {
	    notifyListeners(this, 10);
	}
	// Only unread messages were counted, so only they are subtracted. Id 7 fires when the last
	// unread one goes.
	if (!msg.marked) {
	    --unreadCount;
	    if (unreadCount == 0) {
		notifyListeners(this, 7);
	    }
	}
    }

    // Make this match active/inactive. Changes status and saves
    public final void setActive(boolean flag) {
	// Nothing is notified or saved when the flag already has the requested value.
	if (active != flag) {
	    active = flag;
	    if (active) {
		notifyListeners(this, 3);
	    } else {
		notifyListeners(this, 4);
	    }
	    save();
	}
    }

    public void save() {
	RecordStoreManager.getInstance().save(
	    "MATCH_RESULTS", this);
    }
    public boolean isPersistent() { return true; }
    public final boolean allRead() {
	return unreadCount == 0;
    }

    public final void addListener(Observer obs) {
	listeners.addElement(obs);
    }

    public final void removeListener(Observer obs) {
	listeners.removeElement(obs);
    }

    public final void notifyListeners(Object o, int id) {
	int size = listeners.size();
	for (int i = 0; i < size; ++i) {
	    Observer obs = (Observer)listeners.elementAt(i);
	    obs.onChange(o, id);
	}
    }

    // Observer method. Forwards changes to the listeners and tracks
    // messages that have been read
    public void onChange(Object o, int id) {
	// Changes are forwarded first. Id 3 from a Message means it was read, unlike id 3 from this
	// match, which means active.
	notifyListeners(o, id);
	if (id == 3 && o instanceof Message) {
	    --unreadCount;
	    if (unreadCount == 0) {
		notifyListeners(this, 7);
	    }
	}
    }

    // Insert at the index chosen by the match list
    public final void insertMessage(Message msg) {
	insertAt(msg, MatchList.findInsertIndex(messages, msg));
    }

    private void insertAt(Message msg, int index) {
	messages.insertElementAt(msg, index);
	msg.addListener(this);
	if (!msg.marked) {
	    // Id 8 fires only on the change from zero unread to one.
	    if (unreadCount == 0) {
		notifyListeners(this, 8);
	    }
	    ++unreadCount;
	}
    }
}
