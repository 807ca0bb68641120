/*
 * Stand-in for the host framework's file helpers.
 */
package intradoc.common;

import java.io.File;

public class FileUtils
{
  /** Checks that the directory exists; with a depth above 0 it creates it and missing parents. */
  public static void checkOrCreateDirectory(String dir, int depth) throws ServiceException
  {
    File f = new File(dir);
    if (!f.isDirectory() && (depth <= 0 || !f.mkdirs()))
    {
      throw new ServiceException("Unable to create directory " + dir);
    }
  }

  /** The directory when it exists, else null. */
  public static String getDirectory(String dir)
  {
    return new File(dir).isDirectory() ? dir : null;
  }
}
