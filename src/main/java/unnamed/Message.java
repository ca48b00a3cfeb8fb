/*
 * A message record with content, type byte, date and marked flag, serialized in a fixed field
 * order and saved to the "MESSAGES" store. Changing the marked flag saves the record. Marking also
 * tells registered Observers with event 3.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Date;
import java.util.Vector;

public class Message extends KeyedRecord
{
        public String content;

	public byte type;

	public Date date;

	public boolean marked;

	private Vector listeners = new Vector();

	public Message ()
	{

	}

	public Message (String address, byte type, String content, Date date)
	{
		this ();

		// The address must not be null, because its length is read.
		getNumberFromAddress (address);
		this.content = content;
		this.type = type;
		// Type 1 messages start out marked.
		if (type == 1)
		{
			this.marked = true;
		}
		else
		{
			this.marked = false;
		}
		this.date = date;
	}

	public final void setMarked (boolean newMarked)
	{
		// Setting the same value does nothing. Unmarking saves but sends no notification.
		if (this.marked != newMarked)
		{
			this.marked = newMarked;
			persist ();
			if (newMarked)
			{
				notifyListeners (3);
			}
		}
	}

	private static String getNumberFromAddress (String partner)
			throws IllegalArgumentException
	{
		String number = partner.substring (0, partner.length ());
		return number;
	}

	public boolean read (DataInput in) throws IOException
	{
		// The order must match write: byte, boolean, long, UTF string.
		type = in.readByte ();
		marked = in.readBoolean ();
		long millis = in.readLong ();
		content = in.readUTF ();

		// A stored 0 means no date, so a date at epoch 0 reads back as null.
		if (millis != 0)
		{
			date = new Date ();
			date.setTime (millis);
		}
		else
		{
			date = null;
		}

		return true;
	}

	public boolean write (DataOutput out) throws IOException
	{
		out.writeByte (type);
		out.writeBoolean (marked);
		// A null date is written as 0, the value read treats as missing.
		long millis = 0;
		if (date != null)
		{
			millis = date.getTime ();
		}
		out.writeLong (millis);
		// content must not be null here, since writeUTF needs a string.
		out.writeUTF (content);
		return true;
	}

	public final void persist ()
	{
		RecordStoreManager.getInstance ().save ("MESSAGES", this);
	}

	public final void addListener (Observer listener)
	{
		listeners.addElement (listener);
	}

	public final void removeListener (Observer listener)
	{
		listeners.removeElement (listener);
	}

	private void notifyListeners (int event)
	{
		// The size is taken once, before any listener runs.
		for (int i = 0, limit = listeners.size (); i < limit; i++)
		{
			Observer listener = (Observer) listeners.elementAt (i);
			listener.onChange (this, event);
		}
	}
}
