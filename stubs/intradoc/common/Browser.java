/*
 * Stand-in for the host framework's browser access: a page is shown through the applet context
 * when there is one, else in the desktop's browser; where there is none its address is printed.
 */
package intradoc.common;

import java.applet.AppletContext;
import java.awt.Desktop;
import java.net.URL;

public class Browser
{
  protected static AppletContext m_appletContext;

  public static void setAppletContext(AppletContext cxt, URL codeBase)
  {
    m_appletContext = cxt;
  }

  public static void showDocument(URL url)
  {
    if (m_appletContext != null)
    {
      m_appletContext.showDocument(url, "_blank");
    }
    else
    {
      openInDesktop(url);
    }
  }

  public static void openInDesktop(URL url)
  {
    try
    {
      Desktop.getDesktop().browse(url.toURI());
    }
    catch (Exception e)
    {
      System.out.println("Open in a browser: " + url);
    }
  }
}
