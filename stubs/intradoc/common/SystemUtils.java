/*
 * Stand-in for the host framework's system settings: verbose output, on when the system property
 * "scc.trace" is set (as for Report).
 */
package intradoc.common;

public class SystemUtils
{
  public static boolean m_verbose = System.getProperty("scc.trace") != null;
}
