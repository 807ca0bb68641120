/*
 * Stand-in for the host framework's column description: the name and position of a column.
 */
package intradoc.data;

public class FieldInfo
{
  public String m_name;
  public int m_index = -1;
}
