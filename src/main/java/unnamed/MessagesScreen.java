package unnamed;

import ui.AlertDisplay;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * The screen containing a list of people who we have exchanged messages with.
 */
public final class MessagesScreen implements DisplayHost, CommandListener, Observer
{
  private static final Command backCommand = new Command( "Back", Command.EXIT, 1 );
  private static final Command viewMsgsCommand = new Command( "View Msgs", Command.ITEM, 1 );
  private static final Command contactCommand = new Command( "Contact", Command.ITEM, 1 );
  private static final Command viewProfileCommand = new Command( "View Profile", Command.OK, 3 );
  private static final Command refreshCommand = new Command( "Refresh", Command.ITEM, 3 );

  public Display display;
  public List messageList;
  private Vector messages;

  private DisplayHost parent;
  private boolean selectCommandSet;
  private boolean loaded;

  /**
   * Constructor for class.
   *
   * @param parent_ home screen for navigation
   */
  public MessagesScreen( DisplayHost parent_ )
  {
    parent = parent_;
    display = parent.getDisplay();

    messageList = new List( "My Messages", Choice.IMPLICIT );

    selectCommandSet = false;

    // add the commands to the screen, otherwise we will not be able to interact
    // with this application
    messageList.addCommand( backCommand );
    messageList.addCommand( refreshCommand );

    messageList.setCommandListener( this );

    selectCommandSet = false;
    loaded = false;

  }

  /**
   * Start the screen.
   *
   */
  public final void show()
  {
    AlertDisplay.show( display, messageList );
    if ( !loaded )
    {
      loaded = true;
      MatchList.getInstance().addListener( this );
      loadMessages();
    }
  }

  private void loadMessages()
  {
    messages = MatchList.getInstance().getMatchesWithMessages();

    messageList.deleteAll();

    for ( int i = 0; i < messages.size(); i++ )
    {
      Match candidate = (Match) messages.elementAt( i );
      String label = ( i + 1 ) + ") " + candidate.getNickname();
      IconCache.getInstance().appendItem( messageList, label, candidate.allRead(), null );
    }

    updateCommands();
  }

  /**
   * Return the main display for the application.
   *
   * @return the display device
   * @see DisplayHost#getDisplay
   */
  public final Display getDisplay()
  {
    return display;
  }

  /**
   * Process the action associated with the specified command.
   *
   * @param c command to be processed
   * @param s displayable that sent the command
   */
  public final void commandAction( Command c, Displayable s )
  {
    int selectIndex = messageList.getSelectedIndex();
    Match candidate = null;
    if ( ( selectIndex >= 0 ) && ( selectIndex < messages.size() ) )
    {
      candidate = (Match) messages.elementAt( selectIndex );
    }

    if ( c == viewMsgsCommand )
    {
      if ( candidate != null )
      {
        ConversationScreen conversationScreen = new ConversationScreen( this, candidate );
        conversationScreen.show();
      }

      return;
    }

    if ( c == backCommand )
    {
      parent.show();
    }
    else if ( c == contactCommand )
    {
      if ( candidate != null )
      {
        ComposeMessageScreen composeScreen = new ComposeMessageScreen( this );
        composeScreen.setRecipient( candidate );
        composeScreen.show();
      }
    }
    else if ( c == viewProfileCommand )
    {
      if ( candidate != null )
      {
        ProfileScreen profileScreen = new ProfileScreen( this );
        profileScreen.setMatch( candidate );
        profileScreen.show();
      }
    }
    else if ( c == refreshCommand )
    {
      Alert alert = new Alert( "Refreshing", "Checking for new messages on server", null, AlertType.INFO );
      AlertDisplay.show( display, alert, messageList );

      MessageFetcher.getInstance().fetchInBackground();
    }
  }

  /**
   * Get the displayeable for this Screen.
   *
   * @return displayable for this Screen.
   * @see DisplayHost#getDisplayable
   */
  public final Displayable getDisplayable()
  {
    return messageList;
  }

  /**
   * Called when an underlying data object has changed.
   *
   * @param o object that has changed
   * @param state current state for object
   */
  public final void onChange( Object o, int state )
  {
    if ( o instanceof Match )
    {
      // messages added or removed: rebuild the list
      if ( ( state == 9 ) || ( state == 10 ) )
      {
        loadMessages();
        return;
      }

      if ( state == 7 )
      {
        setItemMarked( o, true );
        return;
      }

      if ( state == 8 )
      {
        setItemMarked( o, false );
      }
    }
  }

  private void setItemMarked( Object o, boolean read )
  {
    int index = messages.indexOf( o );
    if ( index != -1 )
    {
      IconCache.getInstance().replaceItem( index, messageList, read, null );
    }
  }

  //----------------------------------------------------------------------------
  // Helper methods
  //----------------------------------------------------------------------------

  private void updateCommands()
  {
    int count = messages.size();

    if ( !selectCommandSet && ( count > 0 ) )
    {
      messageList.removeCommand( refreshCommand );
      messageList.setSelectCommand( viewMsgsCommand );

      messageList.addCommand( contactCommand );
      messageList.addCommand( viewProfileCommand );
      messageList.addCommand( refreshCommand );

      selectCommandSet = true;
    }
    else
    {
      if ( selectCommandSet && ( count == 0 ) )
      {
        messageList.setSelectCommand( null );
        messageList.removeCommand( contactCommand );
        messageList.removeCommand( viewProfileCommand );

        selectCommandSet = false;
      }
    }
  }
}
