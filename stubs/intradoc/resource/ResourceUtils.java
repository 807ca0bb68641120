/*
 * Stand-in for the host framework's binder file helpers: a binder stored in a file in the text
 * form of DataBinder.send/receive, in UTF-8.
 */
package intradoc.resource;

import intradoc.common.ServiceException;
import intradoc.data.DataBinder;

import java.io.BufferedReader;
import java.io.File;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class ResourceUtils
{
  public static DataBinder readDataBinder(String dir, String file) throws ServiceException
  {
    DataBinder binder = new DataBinder();
    try (BufferedReader r = Files.newBufferedReader(new File(dir, file).toPath(), StandardCharsets.UTF_8))
    {
      binder.receive(r);
    }
    catch (Exception e)
    {
      throw new ServiceException(e);
    }
    return binder;
  }

  /** Writes to a temporary file first and then moves it into place. */
  public static void serializeDataBinder(String dir, String file, DataBinder binder, boolean isTemp, boolean isJava)
    throws ServiceException
  {
    File target = new File(dir, file);
    File tmp = new File(dir, file + ".tmp");
    try
    {
      try (Writer w = Files.newBufferedWriter(tmp.toPath(), StandardCharsets.UTF_8))
      {
        binder.send(w);
      }
      Files.move(tmp.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
    catch (Exception e)
    {
      throw new ServiceException(e);
    }
  }
}
