/*
 * Stand-in for the host framework's in-memory result set: named columns, rows held as vectors of
 * strings, and a current row used by the cursor methods.
 */
package intradoc.data;

import intradoc.common.Table;

import java.util.Vector;

public class DataResultSet implements ResultSet
{
  protected String[] m_fields;
  protected Vector<Vector> m_rows = new Vector<Vector>();
  protected int m_currentRow = 0;

  public DataResultSet()
  {
    m_fields = new String[0];
  }

  public DataResultSet(String[] fields)
  {
    m_fields = fields.clone();
  }

  /** Takes the columns and every row of rs; the rows are copied, and the cursor is on the first. */
  public void copy(ResultSet rs)
  {
    int n = rs.getNumFields();
    m_fields = new String[n];
    FieldInfo fi = new FieldInfo();
    for (int i = 0; i < n; i++)
    {
      rs.getIndexFieldInfo(i, fi);
      m_fields[i] = fi.m_name;
    }
    m_rows = new Vector<Vector>();
    if (rs instanceof DataResultSet)
    {
      for (Vector row : ((DataResultSet)rs).m_rows)
      {
        m_rows.addElement(new Vector(row));
      }
    }
    else
    {
      for (rs.first(); rs.isRowPresent(); rs.next())
      {
        Vector<String> row = new Vector<String>();
        for (int i = 0; i < n; i++)
        {
          row.addElement(rs.getStringValue(i));
        }
        m_rows.addElement(row);
      }
    }
    m_currentRow = 0;
  }

  public void init(Table table)
  {
    m_fields = table.m_colNames.clone();
    m_rows = new Vector<Vector>();
    for (String[] r : table.m_rows)
    {
      Vector<String> row = new Vector<String>();
      for (int i = 0; i < m_fields.length; i++)
      {
        row.addElement(i < r.length ? r[i] : "");
      }
      m_rows.addElement(row);
    }
    m_currentRow = 0;
  }

  public void first()
  {
    m_currentRow = 0;
  }

  public boolean next()
  {
    if (m_currentRow < m_rows.size())
    {
      m_currentRow++;
    }
    return isRowPresent();
  }

  public boolean isRowPresent()
  {
    return m_currentRow >= 0 && m_currentRow < m_rows.size();
  }

  public int getCurrentRow()
  {
    return m_currentRow;
  }

  public int getNumRows()
  {
    return m_rows.size();
  }

  public int getNumFields()
  {
    return m_fields.length;
  }

  public void getIndexFieldInfo(int col, FieldInfo fi)
  {
    fi.m_name = m_fields[col];
    fi.m_index = col;
  }

  public boolean getFieldInfo(String name, FieldInfo fi)
  {
    for (int i = 0; i < m_fields.length; i++)
    {
      if (m_fields[i].equals(name))
      {
        getIndexFieldInfo(i, fi);
        return true;
      }
    }
    return false;
  }

  public String getStringValue(int col)
  {
    Object v = m_rows.elementAt(m_currentRow).elementAt(col);
    return v == null ? null : v.toString();
  }

  /** The row itself, not a copy. */
  public Vector getRowValues(int row)
  {
    return m_rows.elementAt(row);
  }

  public Vector getCurrentRowValues()
  {
    return getRowValues(m_currentRow);
  }

  public java.util.List getCurrentRowAsList()
  {
    return getRowValues(m_currentRow);
  }

  public void addRow(Vector row)
  {
    m_rows.addElement(row);
  }

  /** Puts the given vector in the place of the row. */
  public void setRowValues(Vector row, int index)
  {
    m_rows.setElementAt(row, index);
  }

  public void deleteRow(int index)
  {
    m_rows.removeElementAt(index);
  }

  /** The cursor stays at the same position, which now holds the row that followed. */
  public void deleteCurrentRow()
  {
    deleteRow(m_currentRow);
  }

  /** Searches from the first row; the matching row becomes the current row. */
  public Vector findRow(int col, String value)
  {
    for (int i = 0; i < m_rows.size(); i++)
    {
      Vector row = m_rows.elementAt(i);
      if (value != null && value.equals(row.elementAt(col)))
      {
        m_currentRow = i;
        return row;
      }
    }
    return null;
  }
}
