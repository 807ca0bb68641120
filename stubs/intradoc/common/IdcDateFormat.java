/*
 * Stand-in for the host framework's date format: a pattern and a time zone.
 */
package intradoc.common;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class IdcDateFormat implements Cloneable
{
  protected SimpleDateFormat m_format;

  public IdcDateFormat(String pattern, TimeZone tz)
  {
    m_format = new SimpleDateFormat(pattern);
    m_format.setTimeZone(tz);
  }

  public void setTZ(TimeZone tz)
  {
    m_format.setTimeZone(tz);
  }

  public Object clone()
  {
    IdcDateFormat f = new IdcDateFormat(m_format.toPattern(), m_format.getTimeZone());
    return f;
  }
}
