/*
 * Stand-in for the host framework's product version: string table keys of the host's copyright
 * and third-party lines, and the host's version; here the host is the stand-in content server.
 */
package intradoc.common;

public class VersionInfo
{
  public static String getProductCopyright()
  {
    return "apProductCopyright";
  }

  public static String getProductThirdParty()
  {
    return "apProductThirdParty";
  }

  public static String getProductVersion()
  {
    return "1.0";
  }

  public static String getProductVersionInfo()
  {
    return "stand-in";
  }
}
