/*
 * Stand-in for the host framework's list item: it carries its row as a Dictionary keyed by
 * column name.
 */
package intradoc.gui.iwt;

public class UserDrawListItem
{
  protected Object m_data;

  public UserDrawListItem(Object data)
  {
    m_data = data;
  }

  public Object getData()
  {
    return m_data;
  }
}
