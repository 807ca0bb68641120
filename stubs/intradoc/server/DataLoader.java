/*
 * Stand-in for the host framework's resource loader. A resource file is HTML; each
 * <table name="..."> in it is a table whose first row holds the column names and whose further
 * rows hold the values, one <td> (or <th>) cell per column.
 */
package intradoc.server;

import intradoc.common.ResourceContainer;
import intradoc.common.ServiceException;
import intradoc.common.Table;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataLoader
{
  protected static final Pattern TABLE = Pattern.compile(
    "<table[^>]*\\bname\\s*=\\s*\"([^\"]+)\"[^>]*>(.*?)</table>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
  protected static final Pattern ROW = Pattern.compile("<tr[^>]*>(.*?)</tr>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
  protected static final Pattern CELL = Pattern.compile("<t[dh][^>]*>(.*?)</t[dh]>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

  public static void cacheResourceFile(ResourceContainer res, String path) throws ServiceException
  {
    String text;
    try
    {
      text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }
    catch (IOException e)
    {
      throw new ServiceException(e);
    }
    Matcher t = TABLE.matcher(text);
    while (t.find())
    {
      Table table = new Table();
      Matcher r = ROW.matcher(t.group(2));
      while (r.find())
      {
        List<String> cells = new ArrayList<String>();
        Matcher c = CELL.matcher(r.group(1));
        while (c.find())
        {
          cells.add(c.group(1).trim().replace("&lt;", "<").replace("&gt;", ">")
            .replace("&quot;", "\"").replace("&amp;", "&"));
        }
        if (table.m_colNames == null)
        {
          table.m_colNames = cells.toArray(new String[0]);
        }
        else
        {
          table.m_rows.addElement(cells.toArray(new String[0]));
        }
      }
      if (table.m_colNames != null)
      {
        res.m_tables.put(t.group(1), table);
      }
    }
  }
}
