/*
 * Lazily created singleton that posts the local phone, the password and a match alias to a profile
 * endpoint, then decodes the reply. The reply is a hex string holding a serialized MatchCandidate,
 * and it is parsed only when MatchList reports the alias as unknown. Every failure path returns an
 * empty Vector instead of throwing, and the streams and connection are closed in finally.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.HttpConnection;

/**
 * Class responsible for loading individual user profiles from the server.
 */
public final class ProfileLoader
{
  private static ProfileLoader instance = null;

  private ProfileLoader()
  {
  }

  /**
   * Get the singleton instance of this class.
   *
   * @return loader
   */
  public static ProfileLoader getInstance()
  {
    if ( null == instance )
    {
      instance = new ProfileLoader();
    }

    return instance;
  }

  /**
   * Load the profile of the match with the given alias.
   *
   * @param alias alias of the match
   * @return the loaded profiles, empty if none could be loaded
   */
  public final Vector loadMatchProfile( String alias )
  {
    HttpConnection connection = null;
    InputStream input = null;
    OutputStream output = null;
    // Returned on every path; it holds at most one MatchCandidate.
    Vector result = new Vector();

    try
    {
      String url = "http://www.messaging.example/webmsgs/gps_load_other_profile.php";
      connection = ConnectionFactory.open( url );

      String query = new StringBuffer().append( "user_alias=" ).append( ConnectionFactory.encode( LocalUserProfile.getInstance().getPhone() ) )
                      .append( "&user_pw=" ).append( ConnectionFactory.encode( RegistrationData.getInstance().password ) )
                      .append( "&match_alias=" ).append( ConnectionFactory.encode( alias ) )
                      .append( "\r\n" ).toString();

      byte[] data = query.getBytes();
      int dataLength = data.length;
      // Content-Length counts the encoded bytes rather than characters, so it matches exactly what
      // is written.
      connection.setRequestProperty( "Content-Length", String.valueOf( dataLength ) );
      output = connection.openOutputStream();
      output.write( data );

      input = connection.openDataInputStream();

      // Any status other than 200 returns the empty result; finally still closes the streams and
      // the connection.
      int responseCode = connection.getResponseCode();

      if ( responseCode != HttpConnection.HTTP_OK )
      {
        return result;
      }

      StringBuffer buff = new StringBuffer();
      int value;
      while ( ( value = input.read() ) != -1 )
      {
        buff.append( (char) value );
      }

      // Trimmed so that surrounding whitespace or a trailing newline does not shift the hex pairs
      // or add to the length.
      String reply = buff.toString().trim();
      int inputLength = reply.length();

      if ( inputLength > 0 )
      {
        // A known alias gets no profile parsed, so the result stays empty.
        if ( MatchList.getInstance().isUnknown( alias ) )
        {
          // the profile is sent as a hex string
          byte[] bytes = new byte[inputLength / 2];
          for ( int i = 0; i < ( inputLength / 2 ); i++ )
          {
            // Every two hex characters form one byte: "7f" gives 127, and "ff" gives 255, which
            // the cast turns into -1. With an odd length, the last character is dropped.
            bytes[i] = (byte) Integer.parseInt( reply.substring( i * 2, i * 2 + 2 ), 16 );
          }

          ByteArrayInputStream byteStream = new ByteArrayInputStream( bytes );
          DataInputStream dataStream = new DataInputStream( byteStream );

          MatchCandidate match = new MatchCandidate();
          match.readFromStream( dataStream );
          // The nickname read from the stream is replaced with the requested alias.
          match.profile.setNickname( alias );

          result.addElement( match );
        }
      }

    }
    catch ( Exception e )
    {
      // Parse and I/O errors also yield the empty Vector; finally still runs before the return.
      return result;
    }
    finally
    {
      closeStream( input );
      closeStream( output );

      ConnectionFactory.close( connection );
    }

    return result;
  }

  //----------------------------------------------------------------------------
  // Helper methods
  //----------------------------------------------------------------------------

  private static void closeStream( InputStream input )
  {
    if ( input != null )
    {
      try
      {
        input.close();
      }
      catch ( IOException ex1 )
      {
        // ignore exception
      }
    }
  }

  private static void closeStream( OutputStream output )
  {
    if ( output != null )
    {
      try
      {
        output.close();
      }
      catch ( IOException ex1 )
      {
        // ignore exception
      }
    }
  }
}
