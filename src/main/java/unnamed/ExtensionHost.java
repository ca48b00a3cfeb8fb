package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * A host for extensions that need to be integrated into the main application.
 * The extensions are loaded by class name at runtime, so that the application
 * can be extended.
 */
public final class ExtensionHost implements DisplayHost
{
  private DisplayHost parent;
  private Extension[] extensions;
  private boolean active;

  /**
   * Constructor for class.
   *
   * @param parent_ parent display
   */
  public ExtensionHost( DisplayHost parent_ )
  {
    extensions = new Extension[2];
    active = false;

    parent = parent_;

    try
    {
      extensions[0] = (Extension) Class.forName( "unnamed.BluetoothMidlet" ).newInstance();
      extensions[0].manager = this;
    }
    catch ( Exception ignore )
    {
    }

    try
    {
      extensions[1] = (Extension) Class.forName( "connect.gps.GPSMatch" ).newInstance();
      extensions[1].manager = this;
    }
    catch ( Exception ignore )
    {
    }

    MatchList.getInstance();
  }

  /**
   * Does nothing; the host has no screen of its own.
   */
  public final void show()
  {
  }

  /**
   * Get the display associated with the host.
   *
   * @return parent display
   */
  public final Display getDisplay()
  {
    return parent.getDisplay();
  }

  private void activate()
  {
    if ( !active )
    {
      if ( ( null != extensions[0] ) && extensions[0].initialize() )
      {
        active = true;
      }

      if ( ( null != extensions[1] ) && extensions[1].initialize() )
      {
        active = true;
      }
    }
  }

  private void deactivate()
  {
    if ( active )
    {
      if ( null != extensions[0] )
      {
        extensions[0].open();
      }

      if ( null != extensions[1] )
      {
        extensions[1].open();
      }

      active = false;
    }
  }

  public final void shutdown()
  {
    if ( null != extensions[0] )
    {
      extensions[0].close();
    }

    if ( null != extensions[1] )
    {
      extensions[1].close();
    }
  }

  public final void setActive( boolean enabled )
  {
    if ( active == enabled )
    {
      return;
    }

    if ( enabled )
    {
      activate();
    }
    else
    {
      deactivate();
    }
  }

  public final void showHelp()
  {
    IconCache.vibrate( parent.getDisplay() );
  }

  public final Displayable getDisplayable()
  {
    throw new IllegalArgumentException();
  }
}
