/*
 * Stand-in for the host framework's shared objects: the environment values (settings) and the
 * shared tables. The stand-in content server fills the environment from its settings.
 */
package intradoc.shared;

import intradoc.data.DataResultSet;

import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

public class SharedObjects
{
  public static Properties m_environment = new Properties();
  public static Map<String, DataResultSet> m_tables = new Hashtable<String, DataResultSet>();

  public static void init()
  {
    m_tables.clear();
  }

  public static String getEnvironmentValue(String key)
  {
    return m_environment.getProperty(key);
  }

  public static void putEnvironmentValue(String key, String value)
  {
    m_environment.put(key, value);
  }

  public static int getEnvironmentInt(String key, int dflt)
  {
    try
    {
      return Integer.parseInt(m_environment.getProperty(key, "").trim());
    }
    catch (NumberFormatException e)
    {
      return dflt;
    }
  }

  public static boolean getEnvValueAsBoolean(String key, boolean dflt)
  {
    String v = m_environment.getProperty(key);
    if (v == null || v.length() == 0)
    {
      return dflt;
    }
    char c = Character.toLowerCase(v.charAt(0));
    return c == 't' || c == 'y' || c == '1';
  }

  public static DataResultSet getTable(String name)
  {
    return m_tables.get(name);
  }

  public static void putTable(String name, DataResultSet drs)
  {
    if (drs != null)
    {
      m_tables.put(name, drs);
    }
  }
}
