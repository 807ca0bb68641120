/*
 * Stand-in for the host framework's tabbed pane: a Swing tabbed pane that tells the focus listener
 * registered under a tab's title when that tab becomes the selected one.
 */
package intradoc.gui.iwt;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.JTabbedPane;

public class IdcTabbedPane extends JTabbedPane
{
  public Map<String, FocusListener> m_focusListeners = new Hashtable<String, FocusListener>();

  public IdcTabbedPane()
  {
    addChangeListener(e ->
    {
      int i = getSelectedIndex();
      FocusListener fl = (i < 0) ? null : m_focusListeners.get(getTitleAt(i));
      if (fl != null)
      {
        fl.focusGained(new FocusEvent(this, FocusEvent.FOCUS_GAINED));
      }
    });
  }
}
