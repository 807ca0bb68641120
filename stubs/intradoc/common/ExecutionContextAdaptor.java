/*
 * Stand-in for the host framework's plain execution context: it holds the user's locale resources
 * by number; LocaleLoader.configureUserLocale puts the user's date format under DATE_FORMAT.
 */
package intradoc.common;

import java.util.Hashtable;
import java.util.Map;

public class ExecutionContextAdaptor implements ExecutionContext
{
  public static final int DATE_FORMAT = 3;

  protected Map<Integer, Object> m_localeResources = new Hashtable<Integer, Object>();

  public Object getLocaleResource(int id)
  {
    return m_localeResources.get(id);
  }

  public void setLocaleResource(int id, Object res)
  {
    m_localeResources.put(id, res);
  }
}
