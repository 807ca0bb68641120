/*
 * Stand-in for the host framework's choice of display texts, each with an internal value.
 * Items added with addItem are their own internal value.
 */
package intradoc.gui;

import java.util.Vector;
import javax.swing.DefaultComboBoxModel;

public class DisplayChoice extends CustomChoice
{
  protected Vector<String> m_internal = new Vector<String>();

  /** Replaces the items with pairs {internal, display} (none if null) and selects the first. */
  public void init(String[][] pairs)
  {
    m_quiet = true;
    try
    {
      removeAllItems();
      m_internal.clear();
      for (int i = 0; pairs != null && i < pairs.length; i++)
      {
        m_internal.addElement(pairs[i][0]);
        super.addItem(pairs[i][1]);
      }
    }
    finally
    {
      m_quiet = false;
    }
  }

  @Override
  public void addItem(String item)
  {
    m_internal.addElement(item);
    super.addItem(item);
  }

  @Override
  public void removeItem(Object item)
  {
    int i = ((DefaultComboBoxModel<String>)getModel()).getIndexOf(item);
    if (i >= 0)
    {
      removeItemAt(i);
    }
  }

  /** The internal value goes after the item, so listeners of the reselect still find it. */
  @Override
  public void removeItemAt(int index)
  {
    super.removeItemAt(index);
    m_internal.removeElementAt(index);
  }

  /** Selects by internal value, or else by display text. */
  @Override
  public void select(String value)
  {
    int i = m_internal.indexOf(value);
    if (i >= 0)
    {
      setSelectedIndex(i);
    }
    else
    {
      super.select(value);
    }
  }

  public String getSelectedInternalValue()
  {
    int i = getSelectedIndex();
    return (i < 0) ? null : m_internal.elementAt(i);
  }
}
