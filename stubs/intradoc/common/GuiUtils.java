/*
 * Stand-in for the host framework's GUI helpers: application images loaded from the images URL,
 * and the busy cursor of a window.
 */
package intradoc.common;

import java.applet.AppletContext;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.Window;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.ImageIcon;

public class GuiUtils
{
  protected static URL m_imagesUrl;

  /** The images are read from imagesUrl; the applet context is not needed for that. */
  public static void setGifAppletContext(AppletContext cxt, URL imagesUrl)
  {
    m_imagesUrl = imagesUrl;
  }

  /** The image of that name under the images URL, loaded completely; null when it cannot be. */
  public static Image getAppImage(String name)
  {
    try
    {
      ImageIcon icon = new ImageIcon(new URL(m_imagesUrl, name));
      return icon.getIconWidth() > 0 ? icon.getImage() : null;
    }
    catch (MalformedURLException e)
    {
      Report.trace("system", "Bad image URL for " + name, e);
      return null;
    }
  }

  /** Shows the wait cursor on the window of sys and returns the cursor it had. */
  public static Cursor setBusy(SystemInterface sys)
  {
    Window w = sys.getMainWindow();
    if (w == null)
    {
      return null;
    }
    Cursor prev = w.getCursor();
    w.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    return prev;
  }

  public static void setCursor(SystemInterface sys, Cursor cursor)
  {
    Window w = sys.getMainWindow();
    if (w != null)
    {
      w.setCursor(cursor);
    }
  }
}
