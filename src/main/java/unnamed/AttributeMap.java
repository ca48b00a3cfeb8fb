package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Class that holds a collection of user attributes.
 */
public class AttributeMap extends KeyedRecord implements Choices
{
  public Hashtable attributes = new Hashtable();

  /**
   * Read the object from the specified stream.
   *
   * @param stream input stream
   * @return true if successful otherwise false
   * @exception IOException thrown for I/O errors
   */
  public final boolean read( DataInput stream ) throws IOException
  {
    byte count = stream.readByte();

    if ( count > 7 )
    {
      return false;
    }

    for ( int i = 0; i < count; i++ )
    {
      TypedRecord attribute = AttributeRegistry.readAttribute( stream );
      if ( attribute == null )
      {
        return false;
      }

      addAttribute( attribute );
    }

    return true;
  }

  public final void addAttribute( TypedRecord attribute )
  {
    attributes.put( new Byte( attribute.typeCode ), attribute );
  }

  /**
   * Write the object into the specified stream.
   *
   * @param stream output stream
   * @return true if successful otherwise false
   * @exception IOException thrown for I/O errors
   */
  public final boolean write( DataOutput stream ) throws IOException
  {
    stream.writeByte( attributes.size() );

    boolean result = true;
    for ( Enumeration e = attributes.elements(); e.hasMoreElements() && result; )
    {
      TypedRecord attribute = (TypedRecord) e.nextElement();
      result = attribute.write( stream );
    }

    return result;
  }

  public final TypedRecord getAttribute( byte typeCode )
  {
    return (TypedRecord) attributes.get( new Byte( typeCode ) );
  }

  public final void removeAttribute( byte typeCode )
  {
    attributes.remove( new Byte( typeCode ) );
  }
}
