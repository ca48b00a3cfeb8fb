/*
 * Lazily created singleton holding the registration status, user type and password. It loads from
 * the REGISTRATION record on first use and saves back through RecordStoreManager. onRegistered
 * stores the server-assigned phone and password, saves the local profile and sets status to 2, and
 * ByteListeners are notified only when the status actually changes.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

final public class RegistrationData extends KeyedRecord
{
  private static RegistrationData instance = null;

  public byte status;
  public String password;
  private byte userType;
  private Vector listeners;

  private RegistrationData()
  {
    status = 0;
    password = "";
    userType = 1;

    // The defaults set above remain if no stored record is read. listeners is created after this
    // read, so read must not go through setStatus.
    RecordStoreManager.getInstance().readRecord( "REGISTRATION", this );
    listeners = new Vector();
  }

  public static RegistrationData getInstance()
  {
    if ( instance == null )
    {
      instance = new RegistrationData();
    }

    return instance;
  }

  public final void setUserType( byte value )
  {
    userType = value;
    save();
  }

  private void setStatus( byte value )
  {
    if ( status != value )
    {
      status = value;
      notifyListeners( status );
    }
  }

  public static String getDefaultAlias()
  {
    return "";
  }

  private void save()
  {
    RecordStoreManager.getInstance().save( "REGISTRATION", this );
  }

  public final void onRegistered( NameValue nameValue )
  {
    LocalUserProfile.getInstance().setPhone( nameValue.name );

    password = nameValue.value;

    LocalUserProfile.getInstance().save();

    setStatus( (byte) 2 );

    save();
  }

  /**
   * The field order (status, userType, password) must match write.
   */
  public final boolean read( DataInput stream ) throws IOException
  {
    status = stream.readByte();

    userType = stream.readByte();

    password = stream.readUTF();

    return true;
  }

  public final boolean write( DataOutput stream ) throws IOException
  {
    stream.writeByte( status );

    stream.writeByte( userType );

    stream.writeUTF( password );

    return true;
  }

  public final void addListener( ByteListener l )
  {
    listeners.addElement( l );
  }

  private void notifyListeners( byte state )
  {
    // Listeners run synchronously on the caller's thread, in the order they were added.
    Enumeration e = listeners.elements();
    while ( e.hasMoreElements() )
    {
      ByteListener l = (ByteListener) e.nextElement();
      l.onByte( state );
    }
  }
}
