package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * A parent containing a display and a Displayable for a screen.
 */
public interface DisplayHost
{
  public abstract void show();
  public abstract Display getDisplay();
  public abstract Displayable getDisplayable();
}
