/*
 * Stand-in for the host framework's directory locator: the application data directory and the
 * resources directory, from the environment values AppDataDir and ResourcesDir, each ending in '/'.
 */
package intradoc.server;

import intradoc.shared.SharedObjects;

public class DirectoryLocator
{
  public static String getAppDataDirectory()
  {
    return directory("AppDataDir", "data");
  }

  public static String getResourcesDirectory()
  {
    return directory("ResourcesDir", "resources");
  }

  protected static String directory(String key, String dflt)
  {
    String dir = SharedObjects.getEnvironmentValue(key);
    if (dir == null || dir.length() == 0)
    {
      dir = dflt;
    }
    dir = dir.replace('\\', '/');
    return dir.endsWith("/") ? dir : dir + "/";
  }
}
