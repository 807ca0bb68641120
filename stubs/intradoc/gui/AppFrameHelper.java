/*
 * Stand-in for the host framework's frame helper: it puts its main panel and a status line in an
 * application frame, is the SystemInterface that messages and dialogs of that frame use, and
 * handles the window's close button: the close callback is asked first, and the frame is closed
 * only on its answer 2 (disposed when m_exitOnClose is set, else hidden).
 */
package intradoc.gui;

import intradoc.common.ExecutionContext;
import intradoc.common.ExecutionContextAdaptor;
import intradoc.common.SystemInterface;
import intradoc.util.IdcMessage;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class AppFrameHelper extends ContainerHelper implements SystemInterface
{
  public boolean m_exitOnClose;
  public PromptHandler m_isCloseAllowedCallback;
  protected JFrame m_frame;
  protected JLabel m_status = new JLabel(" ");
  protected ExecutionContext m_cxt = new ExecutionContextAdaptor();

  /** The caller passes null for the second and third arguments; the frame already has its title. */
  public void attachToAppFrame(JFrame frame, Object unused1, Object unused2, IdcMessage title)
  {
    m_frame = frame;
    m_status.setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 6));
    frame.getContentPane().add(m_mainPanel, BorderLayout.CENTER);
    frame.getContentPane().add(m_status, BorderLayout.SOUTH);
    frame.addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
        if (m_isCloseAllowedCallback != null && m_isCloseAllowedCallback.prompt() != 2)
        {
          return;
        }
        if (m_exitOnClose)
        {
          m_frame.dispose();
        }
        else
        {
          m_frame.setVisible(false);
        }
      }
    });
  }

  public void displayStatus(String text)
  {
    m_status.setText(text);
  }

  public JFrame getMainWindow()
  {
    return m_frame;
  }

  public ExecutionContext getExecutionContext()
  {
    return m_cxt;
  }
}
