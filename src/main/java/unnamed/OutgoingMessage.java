/*
 * A Message addressed to a recipient alias. It serializes the base Message fields first and then
 * the alias, so read and write must keep that order.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Date;

// Objects of this type are queued to be sent.
public final class OutgoingMessage extends Message
{
  public String recipientAlias;

  public OutgoingMessage()
  {

  }

  public OutgoingMessage( Match recipient, String msg )
  {
    // Uses the recipient's phone as the alias, type 1 and the current time as the sent date.
    this( recipient.getPhone(), msg, (byte) 1, new Date( System.currentTimeMillis() ) );
  }

  public OutgoingMessage( String recipientAlias_, String msg, byte type_, Date dateSent )
  {
    super( RegistrationData.getInstance().getDefaultAlias(), type_, msg, dateSent );

    recipientAlias = recipientAlias_;
  }

  public final boolean read( DataInput stream ) throws IOException
  {
    // The alias is read only after the base fields read successfully; otherwise false is returned.
    if ( super.read( stream ) )
    {
      recipientAlias = stream.readUTF();
      return true;
    }
    else
    {
      return false;
    }
  }

  public final boolean write( DataOutput stream ) throws IOException
  {
    if ( super.write( stream ) )
    {
      stream.writeUTF( recipientAlias );
      return true;
    }
    else
    {
      return false;
    }
  }

}
