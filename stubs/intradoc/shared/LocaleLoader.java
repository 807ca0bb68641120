/*
 * Stand-in for the host framework's locale loading: the user's string table (result set
 * "StringTable", columns name and text) becomes the strings of LocaleResources, and the user's
 * date format (local value UserDateFormat: a date pattern, optional parts in braces, "!t" and a
 * time zone) is bound to the execution context.
 */
package intradoc.shared;

import intradoc.common.ExecutionContext;
import intradoc.common.ExecutionContextAdaptor;
import intradoc.common.IdcDateFormat;
import intradoc.common.LocaleResources;
import intradoc.data.DataBinder;
import intradoc.data.DataException;
import intradoc.data.DataResultSet;

import java.util.Hashtable;
import java.util.TimeZone;

public class LocaleLoader
{
  public static void readStringsFromBinder(Hashtable strings, DataBinder binder) throws DataException
  {
    DataResultSet drs = (DataResultSet)binder.getResultSet("StringTable");
    if (drs == null)
    {
      throw new DataException("The reply holds no StringTable.");
    }
    for (drs.first(); drs.isRowPresent(); drs.next())
    {
      strings.put(drs.getStringValue(0), drs.getStringValue(1));
    }
  }

  /** The strings replace those of LocaleResources; the stand-in has no other locale settings. */
  public static void loadLocaleConfig(Hashtable strings, Hashtable settings, DataBinder binder) throws DataException
  {
    if (strings.isEmpty())
    {
      throw new DataException("No strings were loaded.");
    }
    LocaleResources.m_strings.putAll(strings);
  }

  public static void configureUserLocale(DataBinder binder, ExecutionContext cxt)
  {
    String fmt = binder.getLocal("UserDateFormat");
    if (fmt == null)
    {
      return;
    }
    String[] parts = fmt.split("!");
    TimeZone tz = TimeZone.getDefault();
    for (int i = 1; i < parts.length; i++)
    {
      if (parts[i].startsWith("t"))
      {
        tz = TimeZone.getTimeZone(parts[i].substring(1));
      }
    }
    IdcDateFormat df = new IdcDateFormat(parts[0].replace("{", "").replace("}", ""), tz);
    ((ExecutionContextAdaptor)cxt).setLocaleResource(ExecutionContextAdaptor.DATE_FORMAT, df);
  }

  /** The stand-in keeps no static texts of its own, so there is nothing more to localize. */
  public static void doStaticLocalization(ExecutionContext cxt)
  {
  }
}
