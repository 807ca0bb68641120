/*
 * Stand-in for the host framework's message box: a modal dialog over the application window with
 * one text and the buttons of a dialog type (1 OK, 2 OK and Cancel, 4 Yes and No); it returns the
 * DialogHelper code of the button pressed. Messages are localized through LocaleResources; a
 * message with already localized text shows it, one with no key its first argument as plain
 * text, and prior messages follow it.
 */
package intradoc.gui;

import intradoc.common.ExecutionContext;
import intradoc.common.LocaleResources;
import intradoc.common.SystemInterface;
import intradoc.util.IdcMessage;

import java.awt.GridBagConstraints;
import java.awt.Window;
import javax.swing.JFrame;
import javax.swing.JTextArea;

public class MessageBox
{
  public static void reportError(SystemInterface sys, IdcMessage msg)
  {
    doMessage(sys, localize(msg, (sys == null) ? null : sys.getExecutionContext()), 1);
  }

  /** The exception's message, which may be an encoded message. */
  public static void reportError(SystemInterface sys, Exception e)
  {
    doMessage(sys, LocaleResources.localizeMessage(e.getMessage() != null ? e.getMessage() : e.toString(),
      (sys == null) ? null : sys.getExecutionContext()), 1);
  }

  public static int doMessage(SystemInterface sys, String msg, int type)
  {
    JFrame frame = (sys == null) ? null : sys.getMainWindow();
    return show(frame, (frame == null) ? "" : frame.getTitle(), msg, type);
  }

  static int show(Window owner, String title, String text, int type)
  {
    DialogHelper dh = new DialogHelper(owner, title, true, false);
    dh.initDialogType(type);
    dh.makePanelGridBag(dh.m_mainPanel, GridBagConstraints.BOTH);
    JTextArea area = new JTextArea(text);
    area.setEditable(false);
    area.setOpaque(false);
    dh.addLastComponentInRow(dh.m_mainPanel, area);
    return dh.prompt();
  }

  static String localize(IdcMessage msg, ExecutionContext cxt)
  {
    StringBuilder b = new StringBuilder();
    for (; msg != null; msg = msg.m_prior)
    {
      if (b.length() > 0)
      {
        b.append('\n');
      }
      if (msg.m_msgLocalized != null)
      {
        b.append(msg.m_msgLocalized);
      }
      else if (msg.m_msgKey != null)
      {
        b.append(LocaleResources.getString(msg.m_msgKey, cxt, msg.m_args));
      }
      else if (msg.m_args != null && msg.m_args.length > 0)
      {
        b.append(msg.m_args[0]);
      }
    }
    return b.toString();
  }
}
