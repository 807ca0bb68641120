/*
 * Stand-in for the browser's Java plug-in that hosted the admin applet in a page: the applet's
 * stub and context. The first argument is the page's code base URL, every further argument a page
 * parameter "name=value" (WIDTH and HEIGHT size the applet, as in the applet tag). It creates
 * SccAdminApplet, calls init() and start(), and shows it in a window whose bottom line is the
 * browser's status line; documents go to intradoc.common.Browser's desktop browser.
 */
package standin;

import intradoc.common.Browser;
import renreno.SccAdminApplet;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class AppletHost implements AppletStub, AppletContext
{
  protected URL m_codeBase;
  protected Map<String, String> m_params = new HashMap<String, String>();
  protected Applet m_applet;
  protected JLabel m_status = new JLabel(" ");

  public static void main(String[] args) throws Exception
  {
    AppletHost host = new AppletHost();
    host.m_codeBase = new URL(args[0]);
    for (int i = 1; i < args.length; i++)
    {
      int eq = args[i].indexOf('=');
      host.m_params.put(args[i].substring(0, eq), args[i].substring(eq + 1));
    }
    SwingUtilities.invokeAndWait(host::show);
  }

  /** Shows the applet in a window; called on the event thread. */
  public JFrame show()
  {
    SccAdminApplet applet = new SccAdminApplet();
    m_applet = applet;
    applet.setStub(this);
    applet.init();
    applet.setPreferredSize(new Dimension(Integer.parseInt(m_params.getOrDefault("WIDTH", "150")),
      Integer.parseInt(m_params.getOrDefault("HEIGHT", "80"))));
    JFrame frame = new JFrame(m_codeBase.toString());
    frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    frame.getContentPane().add(applet, BorderLayout.CENTER);
    frame.getContentPane().add(m_status, BorderLayout.SOUTH);
    frame.pack();
    frame.setVisible(true);
    applet.start();
    return frame;
  }

  // AppletStub: the page's parameters and code base
  public boolean isActive()
  {
    return true;
  }

  public URL getDocumentBase()
  {
    return m_codeBase;
  }

  public URL getCodeBase()
  {
    return m_codeBase;
  }

  public String getParameter(String name)
  {
    return m_params.get(name);
  }

  public AppletContext getAppletContext()
  {
    return this;
  }

  public void appletResize(int width, int height)
  {
  }

  // AppletContext: the page holds this one applet
  public AudioClip getAudioClip(URL url)
  {
    return null;
  }

  public Image getImage(URL url)
  {
    return Toolkit.getDefaultToolkit().getImage(url);
  }

  public Applet getApplet(String name)
  {
    return m_applet;
  }

  public Enumeration<Applet> getApplets()
  {
    return Collections.enumeration(Collections.singletonList(m_applet));
  }

  public void showDocument(URL url)
  {
    Browser.openInDesktop(url);
  }

  public void showDocument(URL url, String target)
  {
    Browser.openInDesktop(url);
  }

  public void showStatus(String status)
  {
    m_status.setText(status);
  }

  public void setStream(String key, InputStream stream)
  {
  }

  public InputStream getStream(String key)
  {
    return null;
  }

  public Iterator<String> getStreamKeys()
  {
    return Collections.emptyIterator();
  }
}
