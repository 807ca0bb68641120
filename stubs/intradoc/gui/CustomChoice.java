/*
 * Stand-in for the host framework's drop-down choice. A change of the selected item, by the user,
 * by select or by removing the selected item, sends one SELECTED item event; selecting the item
 * that is already selected sends none.
 */
package intradoc.gui;

import java.awt.event.ItemEvent;
import javax.swing.JComboBox;

public class CustomChoice extends JComboBox<String>
{
  /** While true (the choice is being refilled), no item events are sent. */
  protected boolean m_quiet = false;

  public void select(String item)
  {
    setSelectedItem(item);
  }

  @Override
  protected void fireItemStateChanged(ItemEvent e)
  {
    if (!m_quiet && e.getStateChange() == ItemEvent.SELECTED)
    {
      super.fireItemStateChanged(e);
    }
  }
}
