package unnamed;

import javax.microedition.lcdui.Screen;

/**
 * Screen for composing messages.
 */
public abstract class ComposeScreen extends SendScreen
{
  private Match recipient;

  /**
   * Constructor for class.
   *
   * @param parent_ parent display
   */
  public ComposeScreen( DisplayHost parent_ )
  {
    super( parent_ );
  }

  /**
   * Method for submitting the message.
   */
  public abstract void submit();

  /**
   * Method for getting the screen to display.
   *
   * @return the screen
   */
  public abstract Screen getScreen();

  /**
   * Used to start composing a message to the specified recipient.
   *
   * @param dest recipient
   * @param msg message
   */
  public final void startCompose( Match dest, String msg )
  {
    recipient = dest;

    sendMessage( new OutgoingMessage( dest, msg ) );
  }

  public final void onSendResult( boolean succeeded, Message msg )
  {
    // only store the message with the recipient once it has been sent
    if ( succeeded )
    {
      recipient.addMessage( msg );
    }

    super.onSendResult( succeeded, msg );
  }

}
