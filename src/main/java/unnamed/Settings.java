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
  public String name;
  public int refreshInterval;
  public int maxResults;

  public byte defaultMode = 1;

  private Settings()
  {
    enabled = false;
    mode = defaultMode;
    name = "";
    refreshInterval = 10;
    maxResults = MatchSettingsScreen.maxRangeIndex;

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

  public final boolean read( DataInput stream ) throws IOException
  {
    boolean aBool = stream.readBoolean();
    enabled = aBool;

    byte aByte = stream.readByte();
    mode = aByte;

    String aString = stream.readUTF();
    name = aString;

    int anInt = stream.readInt();
    refreshInterval = anInt;

    anInt = stream.readInt();
    maxResults = anInt;

    return true;
  }

  public final boolean write( DataOutput stream ) throws IOException
  {
    stream.writeBoolean( enabled );
    stream.writeByte( mode );
    stream.writeUTF( name );
    stream.writeInt( refreshInterval );
    stream.writeInt( maxResults );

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

  public final void setName( String aString )
  {
    if ( !aString.equals( name ) )
    {
      name = aString;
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

  public final void setMaxResults( int anInt )
  {
    if ( anInt != maxResults )
    {
      maxResults = anInt;
      save();
    }
  }

}
