/*
 * Stand-in for the host framework's localization: one string table (key to text with {0}-style
 * arguments), filled from the project's string table, and the decoding of messages encoded by
 * LocaleUtils. A key with no text in the table is shown as the key with its arguments.
 */
package intradoc.common;

import java.util.Hashtable;
import java.util.Map;
import java.util.TimeZone;

public class LocaleResources
{
  public static Map<String, String> m_strings = new Hashtable<String, String>();
  public static IdcDateFormat m_iso8601Format = new IdcDateFormat("yyyy-MM-dd HH:mm:ss", TimeZone.getTimeZone("UTC"));

  public static String getString(String key, ExecutionContext cxt, Object... args)
  {
    String text = (key == null) ? null : m_strings.get(key);
    if (text == null)
    {
      StringBuilder b = new StringBuilder(String.valueOf(key));
      if (args != null && args.length > 0)
      {
        b.append(java.util.Arrays.toString(args));
      }
      return b.toString();
    }
    if (args != null)
    {
      for (int i = 0; i < args.length; i++)
      {
        text = text.replace("{" + i + "}", localizeMessage(String.valueOf(args[i]), cxt));
      }
    }
    return text;
  }

  /** Text that does not start with '!' is returned as it is. */
  public static String localizeMessage(String msg, ExecutionContext cxt)
  {
    if (msg == null || !msg.startsWith("!"))
    {
      return msg;
    }
    StringBuilder out = new StringBuilder();
    int i = 0;
    int n = msg.length();
    while (i < n && msg.charAt(i) == '!')
    {
      int start = ++i;
      while (i < n && msg.charAt(i) != '{' && msg.charAt(i) != '!')
      {
        i++;
      }
      String key = msg.substring(start, i);
      java.util.List<String> args = new java.util.ArrayList<String>();
      while (i < n && msg.charAt(i) == '{')
      {
        StringBuilder arg = new StringBuilder();
        for (i++; i < n && msg.charAt(i) != '}'; i++)
        {
          if (msg.charAt(i) == '\\' && i + 1 < n)
          {
            i++;
          }
          arg.append(msg.charAt(i));
        }
        i++;
        args.add(arg.toString());
      }
      if (out.length() > 0)
      {
        out.append(' ');
      }
      out.append(getString(key, cxt, args.toArray()));
    }
    if (i < n)
    {
      out.append(msg.substring(i));
    }
    return out.toString();
  }
}
