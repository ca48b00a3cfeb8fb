/*
 * Lazily created singleton of persistent settings, given defaults in the constructor and then
 * overwritten from the SETTINGS_DATA record if one is read. Each setter saves the whole record
 * only when its value changes, so repeated calls with the same value cause no writes.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

// persistent application settings
final public class Settings extends KeyedRecord
{
  private static Settings instance;

  public boolean enabled;
  public byte mode;
  public String lastMessageTime;
  public int refreshInterval;
  public int rangeIndex;

  /**
   * An instance field initializer, so it is already set when the constructor assigns mode.
   */
  public byte defaultMode = 1;

  private Settings()
  {
    enabled = false;
    mode = defaultMode;
    lastMessageTime = "";
    refreshInterval = 10;
    rangeIndex = MatchSettingsScreen.maxRangeIndex;

    RecordStoreManager.getInstance().readRecord( "SETTINGS_DATA", this );
  }

  public static Settings getInstance()
  {
    if ( instance == null )
    {
      instance = new Settings();
    }

    return instance;
  }

  private void save()
  {
    RecordStoreManager.getInstance().save( "SETTINGS_DATA", this );
  }

  /**
   * Reads in the exact order write emits (boolean, byte, UTF string, then two ints); changing one
   * method requires changing the other.
   */
  public final boolean read( DataInput stream ) throws IOException
  {
    enabled = stream.readBoolean();

    mode = stream.readByte();

    lastMessageTime = stream.readUTF();

    refreshInterval = stream.readInt();

    rangeIndex = stream.readInt();

    return true;
  }

  public final boolean write( DataOutput stream ) throws IOException
  {
    stream.writeBoolean( enabled );
    stream.writeByte( mode );
    stream.writeUTF( lastMessageTime );
    stream.writeInt( refreshInterval );
    stream.writeInt( rangeIndex );

    return true;
  }

  public final void setEnabled( boolean aBool )
  {
    if ( enabled != aBool )
    {
      enabled = aBool;
      save();
    }
  }

  public final void setLastMessageTime( String aString )
  {
    // A null argument throws NullPointerException, because equals is called on it.
    if ( !aString.equals( lastMessageTime ) )
    {
      lastMessageTime = aString;
      save();
    }
  }

  public final void setRefreshInterval( int anInt )
  {
    if ( anInt != refreshInterval )
    {
      refreshInterval = anInt;
      save();
    }
  }

  public final void setRangeIndex( int anInt )
  {
    if ( anInt != rangeIndex )
    {
      rangeIndex = anInt;
      save();
    }
  }

}
