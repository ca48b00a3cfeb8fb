package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.HttpConnection;

/**
 * Class responsible for registering a user on the server.
 *
 * Registration communicates the local user alias and application version to
 * the server and the server responds with a status code and status text.
 */
public final class UserRegistrar implements RequestLauncher
{
  private static String userName = "reg";
  private static String password = "REGISTRATION_PASSWORD";

  private Thread worker = null;

  /**
   * Launch the background send operation.
   *
   * @param msg message to send
   * @param s screen to notify when send complete
   */
  public final void launch( Message msg, SendScreen s )
  {
    worker = new Thread()
    {
      private Message request;
      private SendScreen callback;

      {
        request = msg;
        callback = s;
      }

      public final void run()
      {
        int result = 0;
        String statusText = "";

        AppRequest appMsg = (AppRequest) request;

        HttpConnection connection = null;
        InputStream input = null;
        OutputStream output = null;
        StringBuffer response = new StringBuffer();
        try
        {
          String url = "http://www.messaging.example/webmsgs/register_user.php";
          connection = ConnectionFactory.open( url );

          String query = new StringBuffer().append( "user=" ).append( getUserName() )
                          .append( "&password=" ).append( getPassword() )
                          .append( "&user_alias=" ).append( ConnectionFactory.encode( appMsg.userAlias ) )
                          .append( "&app_version=" ).append( AppRequest.getAppVersion() )
                          .append( "\r\n" ).toString();

          byte[] data = query.getBytes();
          int dataLength = data.length;
          connection.setRequestProperty( "Content-Length", String.valueOf( dataLength ) );

          // send the registration details to the server
          output = connection.openOutputStream();
          output.write( data );

          input = connection.openDataInputStream();
          int chInt;
          while ( ( chInt = input.read() ) != -1 )
          {
            response.append( (char) chInt );
          }

          // the response holds a status code, 1 for success, and a status text
          String requestStatus = response.toString();

          // process the response sent back from the server, if it is the one we are expecting
          String[] fields = FieldParser.split( 3, requestStatus );
          if ( ( fields != null ) && ( fields.length >= 3 ) )
          {
            result = Integer.parseInt( fields[1] );
            statusText = fields[2];
          }
          else
          {
            result = 0;
          }
        }
        catch ( Exception e )
        {
          appMsg.errorMessage = e.toString();
          return;
        }
        finally
        {
          closeStream( input );
          closeStream( output );

          ConnectionFactory.close( connection );

          // notify listener that we're done processing this request
          appMsg.setStatus( result, statusText );
          callback.onSendResult( result == 1, appMsg );
        }
      }

      private void closeStream( InputStream inputStream )
      {
        if ( inputStream != null )
        {
          try
          {
            inputStream.close();
          }
          catch ( IOException ex1 )
          {
            // ignore exception
          }
        }
      }

      private void closeStream( OutputStream outputStream )
      {
        if ( outputStream != null )
        {
          try
          {
            outputStream.close();
          }
          catch ( IOException ex1 )
          {
            // ignore exception
          }
        }
      }
    };
    worker.start();
  }

  /**
   * Cancel the background send operation.
   */
  public final void cancel()
  {
    if ( worker != null )
    {
      worker.interrupt();
    }
  }

  //========================================================
  // Helper methods
  //========================================================

  public static String getUserName()
  {
    return userName;
  }

  public static String getPassword()
  {
    return password;
  }
}
