/*
 * Stand-in for the host framework's database workspace: JDBC on one connection URL (H2 for the
 * stand-in content server). A query's rows are copied into a DataResultSet, so they stay readable
 * after the connection is released.
 */
package intradoc.data;

import intradoc.common.Report;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class Workspace
{
  protected String m_url;
  protected Connection m_connection;

  public Workspace(String url)
  {
    m_url = url;
  }

  /** The query's rows, or null when the query fails. */
  public ResultSet createResultSetSQL(String sql) throws DataException
  {
    try
    {
      if (m_connection == null)
      {
        m_connection = DriverManager.getConnection(m_url);
      }
      try (Statement st = m_connection.createStatement();
           java.sql.ResultSet rs = st.executeQuery(sql))
      {
        ResultSetMetaData md = rs.getMetaData();
        String[] cols = new String[md.getColumnCount()];
        for (int i = 0; i < cols.length; i++)
        {
          cols[i] = md.getColumnLabel(i + 1);
        }
        DataResultSet drs = new DataResultSet(cols);
        while (rs.next())
        {
          Vector<String> row = new Vector<String>();
          for (int i = 0; i < cols.length; i++)
          {
            String v = rs.getString(i + 1);
            row.addElement(v == null ? "" : v);
          }
          drs.addRow(row);
        }
        return drs;
      }
    }
    catch (SQLException e)
    {
      Report.trace("system", "Query failed: " + e.getMessage(), null);
      return null;
    }
  }

  public void releaseConnection()
  {
    if (m_connection != null)
    {
      try
      {
        m_connection.close();
      }
      catch (SQLException ignore)
      {
      }
      m_connection = null;
    }
  }
}
