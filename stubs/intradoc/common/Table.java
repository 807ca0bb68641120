/*
 * Stand-in for the host framework's resource table: column names and rows of strings, as read
 * from a resource file by DataLoader.
 */
package intradoc.common;

import java.util.Vector;

public class Table
{
  public String[] m_colNames;
  public Vector<String[]> m_rows = new Vector<String[]>();
}
