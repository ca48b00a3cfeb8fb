package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.HttpConnection;

/**
 * This class is responsible for sending outgoing messages (from local client to
 * some other client).
 */
public final class MessageSender implements RequestLauncher
{
  private JobQueue jobQueue;
  private Job currentJob;

  /**
   * Constructor for class.
   */
  public MessageSender()
  {
    jobQueue = new JobQueue();
    currentJob = null;
  }

  /**
   * Launch the background send operation.
   *
   * @param msg message to send
   * @param s screen to notify when send complete
   */
  public final void launch( Message msg, SendScreen s )
  {
    currentJob = new Job()
    {
      private Message request;
      private SendScreen callback;

      {
        request = msg;
        callback = s;
      }

      public final void execute()
      {
        boolean result = false;

        OutgoingMessage appMsg = (OutgoingMessage) request;

        HttpConnection connection = null;
        InputStream input = null;
        OutputStream output = null;
        StringBuffer response = new StringBuffer();
        try
        {
          String url = "http://www.messaging.example/webmsgs/add_message.php";
          connection = ConnectionFactory.open( url );

          String query = new StringBuffer().append( "from_user_alias=" ).append( ConnectionFactory.encode( LocalUserProfile.getInstance().getPhone() ) )
                          .append( "&from_user_pw=" ).append( ConnectionFactory.encode( RegistrationData.getInstance().password ) )
                          .append( "&to_user_alias=" ).append( ConnectionFactory.encode( appMsg.recipientAlias ) )
                          .append( "&msg_contents=" ).append( ConnectionFactory.encode( appMsg.content ) )
                          .append( "\r\n" ).toString();

          byte[] data = query.getBytes();
          int dataLength = data.length;
          connection.setRequestProperty( "Content-Length", String.valueOf( dataLength ) );

          // send the message to the server
          output = connection.openOutputStream();
          output.write( data );

          input = connection.openDataInputStream();
          int chInt;
          while ( ( chInt = input.read() ) != -1 )
          {
            response.append( (char) chInt );
          }

          // the second field of the response is the status code, 1 for success
          if ( response.length() > 0 )
          {
            String[] fields = FieldParser.split( 2, response.toString() );
            int status = Integer.parseInt( fields[1] );
            result = ( status == 1 );
          }
        }
        catch ( Exception e )
        {
        }
        finally
        {
          closeStream( input );
          closeStream( output );

          ConnectionFactory.close( connection );
        }

        // notify listener that we're done processing this request
        callback.onSendResult( result, appMsg );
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
    jobQueue.addJob( currentJob );
  }

  /**
   * Cancel the background send operation.
   */
  public final void cancel()
  {
    if ( currentJob != null )
    {
      jobQueue.removeJob( currentJob );
    }
  }
}
