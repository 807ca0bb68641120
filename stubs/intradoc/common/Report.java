/*
 * Stand-in for the host framework's trace facility. Messages are printed to standard error only
 * when the system property "scc.trace" is set; otherwise they are dropped.
 */
package intradoc.common;

public class Report
{
  public static void trace(String section, String msg, Throwable t)
  {
    if (System.getProperty("scc.trace") == null)
    {
      return;
    }
    System.err.println("[" + section + "] " + msg);
    if (t != null)
    {
      t.printStackTrace();
    }
  }

  public static void debug(String section, String msg, Throwable t)
  {
    trace(section, msg, t);
  }
}
