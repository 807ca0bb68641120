/*
 * Stand-in for the host framework's help: a help page is opened in the browser at the help URL
 * base plus the page.
 */
package intradoc.common;

import java.net.MalformedURLException;
import java.net.URL;

public class Help
{
  protected static URL m_helpUrlBase;

  public static void setHelpUrlBase(URL base)
  {
    m_helpUrlBase = base;
  }

  public static void display(String page, ExecutionContext cxt) throws ServiceException
  {
    if (page == null || m_helpUrlBase == null)
    {
      throw new ServiceException(LocaleResources.getString("apHelpPageNotFound", cxt));
    }
    try
    {
      Browser.showDocument(new URL(m_helpUrlBase, page));
    }
    catch (MalformedURLException e)
    {
      throw new ServiceException(e);
    }
  }
}
