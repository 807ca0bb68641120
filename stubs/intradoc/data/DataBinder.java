/*
 * Stand-in for the host framework's data binder: local data (name/value pairs) and named result
 * sets, with the text form used both for stored binder files and on the wire:
 *   one line per item, fields separated by tabs, tab/newline/return/backslash escaped;
 *   "L name value" a local value, "S setName col1 col2 ..." starts a result set,
 *   "R v1 v2 ..." a row of the result set started last.
 */
package intradoc.data;

import intradoc.common.IdcDateFormat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

public class DataBinder
{
  public Properties m_localData = new Properties();
  public Map<String, ResultSet> m_resultSets = new LinkedHashMap<String, ResultSet>();
  public IdcDateFormat m_blDateFormat;

  public DataBinder()
  {
  }

  public DataBinder(boolean alwaysUseStringsForDates)
  {
  }

  public String getLocal(String key)
  {
    return m_localData.getProperty(key);
  }

  public void putLocal(String key, String value)
  {
    m_localData.put(key, value);
  }

  public Properties getLocalData()
  {
    return m_localData;
  }

  /** Replaces the local data; result sets are kept. */
  public void setLocalData(Properties props)
  {
    m_localData = props;
  }

  public ResultSet getResultSet(String name)
  {
    return m_resultSets.get(name);
  }

  public void addResultSet(String name, ResultSet rs)
  {
    m_resultSets.put(name, rs);
  }

  public ResultSet removeResultSet(String name)
  {
    return m_resultSets.remove(name);
  }

  public void setEncodeFlags(boolean isStandAlone, boolean useJava)
  {
  }

  public void send(Writer w) throws IOException
  {
    for (String key : m_localData.stringPropertyNames())
    {
      w.write("L\t" + escape(key) + "\t" + escape(m_localData.getProperty(key)) + "\n");
    }
    FieldInfo fi = new FieldInfo();
    for (Map.Entry<String, ResultSet> e : m_resultSets.entrySet())
    {
      ResultSet rs = e.getValue();
      StringBuilder line = new StringBuilder("S\t" + escape(e.getKey()));
      for (int i = 0; i < rs.getNumFields(); i++)
      {
        rs.getIndexFieldInfo(i, fi);
        line.append('\t').append(escape(fi.m_name));
      }
      w.write(line + "\n");
      DataResultSet drs = new DataResultSet();
      drs.copy(rs);
      for (drs.first(); drs.isRowPresent(); drs.next())
      {
        line = new StringBuilder("R");
        for (int i = 0; i < drs.getNumFields(); i++)
        {
          line.append('\t').append(escape(drs.getStringValue(i)));
        }
        w.write(line + "\n");
      }
    }
    w.flush();
  }

  /** Reads the text form written by send, adding its values and sets to this binder. */
  public void receive(BufferedReader r) throws IOException, DataException
  {
    String line;
    DataResultSet current = null;
    while ((line = r.readLine()) != null)
    {
      if (line.length() == 0)
      {
        continue;
      }
      String[] parts = line.split("\t", -1);
      for (int i = 1; i < parts.length; i++)
      {
        parts[i] = unescape(parts[i]);
      }
      if (parts[0].equals("L") && parts.length == 3)
      {
        putLocal(parts[1], parts[2]);
      }
      else if (parts[0].equals("S") && parts.length >= 2)
      {
        String[] cols = new String[parts.length - 2];
        System.arraycopy(parts, 2, cols, 0, cols.length);
        current = new DataResultSet(cols);
        addResultSet(parts[1], current);
      }
      else if (parts[0].equals("R") && current != null && parts.length - 1 == current.getNumFields())
      {
        Vector<String> row = new Vector<String>();
        for (int i = 1; i < parts.length; i++)
        {
          row.addElement(parts[i]);
        }
        current.addRow(row);
      }
      else
      {
        throw new DataException("Malformed binder line: " + line);
      }
    }
  }

  protected static String escape(String s)
  {
    if (s == null)
    {
      return "";
    }
    StringBuilder b = new StringBuilder();
    for (char c : s.toCharArray())
    {
      switch (c)
      {
        case '\\': b.append("\\\\"); break;
        case '\t': b.append("\\t"); break;
        case '\n': b.append("\\n"); break;
        case '\r': b.append("\\r"); break;
        default: b.append(c);
      }
    }
    return b.toString();
  }

  protected static String unescape(String s)
  {
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      if (c == '\\' && i + 1 < s.length())
      {
        char n = s.charAt(++i);
        b.append(n == 't' ? '\t' : n == 'n' ? '\n' : n == 'r' ? '\r' : n);
      }
      else
      {
        b.append(c);
      }
    }
    return b.toString();
  }
}
