/*
 * Starts the admin client against the stand-in content server in this JVM, stand-alone through
 * SccAdminApplet.main and as an applet through standin.AppletHost, and works its frame from the
 * test thread. The tabs are other issues' work: PANEL_CONFIG names this test's Pane instead, so
 * the frame's own buttons and menus can be seen to reach every tab.
 */
package renreno;

import static org.junit.jupiter.api.Assertions.*;
import static renreno.GuiDriver.*;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import intradoc.common.Browser;
import intradoc.common.ExecutionContext;
import intradoc.common.LocaleResources;
import intradoc.common.SystemInterface;
import intradoc.gui.ImageLabel;
import intradoc.shared.SharedObjects;
import standin.AppletHost;
import standin.ContentServer;

import java.applet.AppletContext;
import java.awt.*;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.*;
import java.util.List;
import java.util.concurrent.FutureTask;
import javax.swing.*;
import org.junit.jupiter.api.*;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class SccAdminAppletTest
{
  public static class Pane extends SccAdminPanel
  {
    int m_applied;
    boolean m_unsaved;

    public void init(SccAdminFrame parent, SystemInterface sys, ExecutionContext cxt) { }
    public void doApplyChanges(SystemInterface sys) { m_applied++; }
    public boolean haveUnsavedChanges() { return m_unsaved; }
    public void refresh() { }
  }

  static HttpServer s_server;
  static String s_base;
  static List<String> s_cookies = Collections.synchronizedList(new ArrayList<String>());
  static String[] s_panelClasses = new String[SccAdminFrame.PANEL_CONFIG.length];

  @BeforeAll
  static void startServer() throws Exception
  {
    s_server = ContentServer.start(new String[] {"ServerPort=0",
      "AppDataDir=" + Files.createTempDirectory("scc-applet")});
    Method handle = ContentServer.class.getDeclaredMethod("handle", HttpExchange.class);
    handle.setAccessible(true);
    s_server.createContext("/idcplg", ex ->
    {
      s_cookies.add(ex.getRequestHeaders().getFirst("Cookie"));
      try { handle.invoke(null, ex); } catch (ReflectiveOperationException e) { throw new IOException(e); }
    });
    s_base = "http://127.0.0.1:" + s_server.getAddress().getPort() + "/";
    LocaleResources.m_strings.clear(); // the client must load them itself
    for (int i = 0; i < s_panelClasses.length; i++)
    {
      s_panelClasses[i] = SccAdminFrame.PANEL_CONFIG[i][0];
      SccAdminFrame.PANEL_CONFIG[i][0] = Pane.class.getName();
    }
  }

  @AfterAll
  static void stopServer()
  {
    for (int i = 0; i < s_panelClasses.length; i++)
    {
      SccAdminFrame.PANEL_CONFIG[i][0] = s_panelClasses[i];
    }
    s_server.stop(0);
  }

  static SccAdminFrame startStandAlone() throws Exception
  {
    SccAdminApplet.main(new String[] {"CGI-URL=" + s_base + "idcplg",
      "IMAGES-URL=file:src/main/resources/renreno/images/", "HELP-URL=/help/renreno/",
      "GIF-NAME=SccAdmin.gif", "APP-NAME=SccAdmin", "LOADING_PROMPT=Loading...", "READY_PROMPT=Ready",
      "UserIsAdmin=1", "Cookie=\"JSESSIONID=abc123\""});
    assertTrue(SccAdminApplet.m_isRunning);
    return waitFor(300, () -> showing(SccAdminFrame.class));
  }

  @Test
  @Order(1)
  void standAloneStartOpensTheFrameInEnglish() throws Exception
  {
    s_cookies.clear();
    SccAdminFrame frame = startStandAlone();
    assertEquals("Content Categorizer Administration", frame.getTitle());
    JMenuBar mb = frame.getJMenuBar();
    assertEquals("Options", mb.getMenu(0).getText());
    assertEquals("Help", mb.getMenu(1).getText());
    assertEquals(Arrays.asList("Configuration", "Rule Sets", "Option Lists", "File Type Maps",
      "Categorizer Engines", "Query Trees", "Field Properties"), titles(frame.m_tabbedPane));
    for (String b : new String[] {"Apply", "OK", "Cancel", "Help"})
    {
      assertNotNull(button(frame, b), b);
    }
    assertNotNull(find(frame, JLabel.class, l -> "Ready".equals(l.getText())));
    assertEquals(16, SharedObjects.getTable("AppletHelpPages").getNumRows());
    assertTrue(s_cookies.size() >= 2, "localization and help table calls");
    s_cookies.forEach(c -> assertEquals("JSESSIONID=abc123", c));

    SwingUtilities.invokeAndWait(button(frame, "Cancel")::doClick);
    assertFalse(frame.isDisplayable());
    assertFalse(SccAdminApplet.m_isRunning);
  }

  @Test
  @Order(2)
  void appletImagePressOpensOneFrame() throws Exception
  {
    AppletHost.main(new String[] {s_base, "CGI-URL=idcplg", "IMAGES-URL=file:src/main/resources/renreno/images/",
      "HELP-URL=help/renreno/", "GIF-NAME=SccAdmin.gif"});
    Window host = waitFor(300, () -> Arrays.stream(Window.getWindows()).filter(w -> w.isShowing()
      && find(w, SccAdminApplet.class, a -> true) != null).findFirst().orElse(null));
    SccAdminApplet applet = find(host, SccAdminApplet.class, a -> true);
    assertNotNull(SccAdminApplet.m_appletImg);
    SwingUtilities.invokeAndWait(() -> applet.dispatchEvent(mouse(applet, MouseEvent.MOUSE_ENTERED)));
    assertNotEquals(Color.white.getRGB(), cornerPixel(applet), "raised border");
    SwingUtilities.invokeAndWait(() -> applet.dispatchEvent(mouse(applet, MouseEvent.MOUSE_EXITED)));
    assertEquals(Color.white.getRGB(), cornerPixel(applet));

    SwingUtilities.invokeAndWait(() -> applet.dispatchEvent(mouse(applet, MouseEvent.MOUSE_PRESSED)));
    SccAdminFrame frame = showing(SccAdminFrame.class);
    assertNotNull(frame);
    SwingUtilities.invokeAndWait(() -> applet.dispatchEvent(mouse(applet, MouseEvent.MOUSE_PRESSED)));
    assertEquals(1, Arrays.stream(Frame.getFrames()).filter(f -> f instanceof SccAdminFrame && f.isShowing()).count());

    SwingUtilities.invokeAndWait(button(frame, "Cancel")::doClick);
    host.dispose();
  }

  @Test
  @Order(3)
  void noServerReportsFatalStartup() throws Exception
  {
    int port;
    try (ServerSocket s = new ServerSocket(0))
    {
      port = s.getLocalPort();
    }
    SccAdminApplet.m_cgiURLObject = new URL("http://127.0.0.1:" + port + "/idcplg");
    FutureTask<Boolean> start = new FutureTask<Boolean>(() -> new SccAdminApplet().createAppletFrame("SccAdmin", false));
    new Thread(start).start();
    SwingUtilities.invokeLater(button(dialogWith("Unable to start the application"), "OK")::doClick);
    assertFalse(start.get());
  }

  @Test
  @Order(4)
  void buttonsAndMenusSaveTabsAndAskBeforeClosing() throws Exception
  {
    SccAdminFrame frame = startStandAlone();
    Pane[] panes = Arrays.stream(frame.m_panes).map(p -> (Pane)p).toArray(Pane[]::new);
    SwingUtilities.invokeAndWait(() -> frame.m_tabbedPane.setSelectedIndex(2));
    SwingUtilities.invokeAndWait(button(frame, "Apply")::doClick);
    SwingUtilities.invokeAndWait(item(frame, 0, "Save")::doClick);
    assertArrayEquals(new int[] {0, 0, 2, 0, 0, 0, 0}, applied(panes));
    SwingUtilities.invokeAndWait(item(frame, 0, "Save All")::doClick);
    assertArrayEquals(new int[] {1, 1, 3, 1, 1, 1, 1}, applied(panes));

    panes[4].m_unsaved = true;
    SwingUtilities.invokeLater(item(frame, 0, "Exit")::doClick);
    answerNo();
    assertTrue(frame.isShowing());
    SwingUtilities.invokeLater(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
    answerNo();
    assertTrue(frame.isShowing());

    SwingUtilities.invokeAndWait(button(frame, "OK")::doClick);
    assertArrayEquals(new int[] {2, 2, 4, 2, 2, 2, 2}, applied(panes));
    assertFalse(frame.isDisplayable());
  }

  @Test
  @Order(5)
  void helpOpensTabAndContentsPagesAndAboutShowsVersions() throws Exception
  {
    SccAdminFrame frame = startStandAlone();
    List<String> shown = new ArrayList<String>();
    Browser.setAppletContext((AppletContext)Proxy.newProxyInstance(getClass().getClassLoader(),
      new Class[] {AppletContext.class}, (p, m, a) ->
      {
        shown.add(m.getName() + " " + a[0]);
        return null;
      }), null);
    try
    {
      SwingUtilities.invokeAndWait(() -> frame.m_tabbedPane.setSelectedIndex(5));
      SwingUtilities.invokeAndWait(button(frame, "Help")::doClick);
      SwingUtilities.invokeAndWait(item(frame, 1, "Contents")::doClick);
      assertEquals(Arrays.asList("showDocument " + s_base + "help/renreno/scc_querytrees.htm",
        "showDocument " + s_base + "help/renreno/scc_admin.htm"), shown);
    }
    finally
    {
      Browser.setAppletContext(null, null);
    }

    SwingUtilities.invokeLater(item(frame, 1, "About RenreNo")::doClick);
    JDialog about = dialogWith("RenreNo version 11.1.1.3.0");
    String text = find(about, JTextArea.class, t -> true).getText();
    for (String line : new String[] {"Content server stand-in", "H2 Database Engine", "Content server version 1.0"})
    {
      assertTrue(text.contains(line), line);
    }
    ImageLabel logo = find(about, ImageLabel.class, l -> true);
    BufferedImage img = new BufferedImage(logo.getWidth(), logo.getHeight(), BufferedImage.TYPE_INT_ARGB);
    SwingUtilities.invokeAndWait(() -> logo.paint(img.getGraphics()));
    assertNotEquals(0, img.getRGB(logo.getWidth() / 2, logo.getHeight() / 2) >>> 24, "logo drawn");
    SwingUtilities.invokeAndWait(button(about, "OK")::doClick);
    SwingUtilities.invokeAndWait(button(frame, "Cancel")::doClick);
  }

  static void answerNo() throws Exception
  {
    SwingUtilities.invokeLater(button(dialogWith("Exit without saving"), "No")::doClick);
    SwingUtilities.invokeAndWait(() -> { });
  }

  static int[] applied(Pane[] panes)
  {
    return Arrays.stream(panes).mapToInt(p -> p.m_applied).toArray();
  }

  static List<String> titles(JTabbedPane tabs)
  {
    List<String> l = new ArrayList<String>();
    for (int i = 0; i < tabs.getTabCount(); i++)
    {
      l.add(tabs.getTitleAt(i));
    }
    return l;
  }

  static MouseEvent mouse(Component c, int id)
  {
    return new MouseEvent(c, id, System.currentTimeMillis(), 0, 10, 10, 1, false, MouseEvent.BUTTON1);
  }

  static int cornerPixel(JApplet applet) throws Exception
  {
    BufferedImage img = new BufferedImage(applet.getWidth(), applet.getHeight(), BufferedImage.TYPE_INT_RGB);
    SwingUtilities.invokeAndWait(() -> applet.paint(img.getGraphics()));
    return img.getRGB(1, 1);
  }

  static <T extends Window> T showing(Class<T> type)
  {
    return Arrays.stream(Window.getWindows()).filter(w -> type.isInstance(w) && w.isShowing())
      .map(type::cast).reduce((a, b) -> b).orElse(null);
  }

  static JDialog dialogWith(String text) throws Exception
  {
    return waitDialog(d -> find(d, JTextArea.class, a -> a.getText().contains(text)) != null);
  }

  static JMenuItem item(JFrame frame, int menu, String label)
  {
    JMenu m = frame.getJMenuBar().getMenu(menu);
    for (int i = 0; i < m.getItemCount(); i++)
    {
      if (m.getItem(i) != null && label.equals(m.getItem(i).getText()))
      {
        return m.getItem(i);
      }
    }
    return null;
  }
}
