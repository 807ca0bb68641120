/*
 * Stand-in for the host framework's application main frame: a Swing frame with its title and the
 * execution context its texts are localized in. Closing is left to the frame's AppFrameHelper.
 */
package intradoc.apps.shared;

import intradoc.common.ExecutionContextAdaptor;
import intradoc.common.LocaleResources;
import intradoc.util.IdcMessage;

import javax.swing.JFrame;

public class MainFrame extends JFrame
{
  protected ExecutionContextAdaptor m_cxt;

  /** exitOnClose is what the frame helper acts on when the window is closed. */
  public void init(IdcMessage title, boolean exitOnClose)
  {
    setTitle(title.m_msgLocalized != null ? title.m_msgLocalized
      : LocaleResources.getString(title.m_msgKey, m_cxt, title.m_args));
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
  }
}
