/*
 * Stand-in for the host framework's string helpers: only the boolean reading the project uses.
 */
package intradoc.common;

public class StringUtils
{
  /** "1", "true", "yes" (any case, first letter is enough) are true; "0", "false", "no" false. */
  public static boolean convertToBool(String s, boolean dflt)
  {
    if (s == null || s.length() == 0)
    {
      return dflt;
    }
    char c = Character.toLowerCase(s.charAt(0));
    if (c == '1' || c == 't' || c == 'y')
    {
      return true;
    }
    if (c == '0' || c == 'f' || c == 'n')
    {
      return false;
    }
    return dflt;
  }
}
