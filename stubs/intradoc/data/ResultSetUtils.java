/*
 * Stand-in for the host framework's result set helpers: the values of one column.
 */
package intradoc.data;

import java.util.Vector;

public class ResultSetUtils
{
  /** A new vector with the column's value of every row, in row order. */
  public static Vector loadValuesFromSet(ResultSet rs, String column) throws DataException
  {
    FieldInfo fi = new FieldInfo();
    for (int i = 0; i < rs.getNumFields() && fi.m_index < 0; i++)
    {
      rs.getIndexFieldInfo(i, fi);
      if (!column.equals(fi.m_name))
      {
        fi.m_index = -1;
      }
    }
    if (fi.m_index < 0)
    {
      throw new DataException("Column " + column + " not found.");
    }
    Vector<String> values = new Vector<String>();
    for (rs.first(); rs.isRowPresent(); rs.next())
    {
      values.addElement(rs.getStringValue(fi.m_index));
    }
    return values;
  }
}
