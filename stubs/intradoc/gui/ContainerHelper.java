/*
 * Stand-in for the host framework's container helper: a main panel laid out by a grid bag, and
 * the add calls that place components in rows on any panel.
 */
package intradoc.gui;

import java.awt.Component;
import java.awt.GridBagLayout;
import javax.swing.JPanel;

public class ContainerHelper
{
  public JPanel m_mainPanel = new JPanel();
  public GridBagHelper m_gridHelper = new GridBagHelper();

  /** Gives the panel a grid-bag layout; fill is a GridBagConstraints fill (NONE, BOTH, ...). */
  public void makePanelGridBag(JPanel panel, int fill)
  {
    panel.setLayout(new GridBagLayout());
    m_gridHelper.reset(fill);
  }

  /** Adds with the current constraints, then readies them for the next cell. */
  public void addComponent(JPanel panel, Component comp)
  {
    if (!(panel.getLayout() instanceof GridBagLayout))
    {
      panel.setLayout(new GridBagLayout());
    }
    panel.add(comp, m_gridHelper.m_gc.clone());
    m_gridHelper.prepareNext();
  }

  public void addLastComponentInRow(JPanel panel, Component comp)
  {
    m_gridHelper.prepareAddLastRowElement();
    addComponent(panel, comp);
  }
}
