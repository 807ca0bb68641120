/*
 * Stand-in for the host framework's message encoding. An encoded message is "!key" followed by
 * each argument in braces, "!key{arg0}{arg1}", with '\', '{' and '}' in an argument escaped by a
 * backslash; a prior message, when given, follows it. LocaleResources.localizeMessage reads it.
 */
package intradoc.common;

import intradoc.util.IdcMessage;

public class LocaleUtils
{
  public static String encodeMessage(String key, String prior, Object... args)
  {
    StringBuilder b = new StringBuilder("!").append(key);
    if (args != null)
    {
      for (Object arg : args)
      {
        b.append('{');
        String s = String.valueOf(arg);
        for (char c : s.toCharArray())
        {
          if (c == '\\' || c == '{' || c == '}')
          {
            b.append('\\');
          }
          b.append(c);
        }
        b.append('}');
      }
    }
    if (prior != null)
    {
      b.append(prior);
    }
    return b.toString();
  }

  /** The throwable's message, and those of its causes, as a chain of messages. */
  public static IdcMessage createMessageListFromThrowable(Throwable t)
  {
    IdcMessage first = null;
    IdcMessage last = null;
    for (; t != null; t = t.getCause())
    {
      String text = t.getMessage() != null ? t.getMessage() : t.toString();
      IdcMessage msg = new IdcMessage(null, text);
      if (last == null)
      {
        first = msg;
      }
      else
      {
        last.m_prior = msg;
      }
      last = msg;
    }
    return first;
  }
}
