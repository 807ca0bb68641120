/*
 * Stand-in for the host framework's grid-bag helper: one GridBagConstraints that the next add
 * uses; a "last row element" ends the current row.
 */
package intradoc.gui;

import java.awt.GridBagConstraints;
import java.awt.Insets;

public class GridBagHelper
{
  public GridBagConstraints m_gc;
  protected int m_fill;

  public GridBagHelper()
  {
    reset(GridBagConstraints.NONE);
  }

  public void reset(int fill)
  {
    m_fill = fill;
    m_gc = new GridBagConstraints();
    m_gc.insets = new Insets(2, 4, 2, 4);
    prepareNext();
  }

  /** Constraints for the component after one was added: next cell of the row, no extra weight. */
  public void prepareNext()
  {
    m_gc.gridwidth = 1;
    m_gc.weightx = 0.0;
    m_gc.weighty = 0.0;
    m_gc.fill = m_fill;
    m_gc.anchor = GridBagConstraints.WEST;
  }

  public void prepareAddLastRowElement()
  {
    m_gc.gridwidth = GridBagConstraints.REMAINDER;
  }

  public void prepareAddLastRowElement(int anchor)
  {
    prepareAddLastRowElement();
    m_gc.anchor = anchor;
  }
}
