/*
 * Starts the admin client against the stand-in content server in this JVM, stand-alone through
 * SccAdminApplet.main and as an applet through standin.AppletHost, and works its frame from the
 * test thread. The button and menu test edits the real tabs and reads what was saved from the store.
 */
package renreno;

import static org.junit.jupiter.api.Assertions.*;
import static renreno.GuiDriver.*;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import intradoc.common.Browser;
import intradoc.common.LocaleResources;
import intradoc.data.DataBinder;
import intradoc.data.DataResultSet;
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

/**
 * The tests run in a fixed order because the server, s_cookies and SccAdminApplet's static state
 * carry over from one test to the next.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class SccAdminAppletTest
{
  static HttpServer s_server;
  static String s_base;
  /**
   * The handler threads of the HTTP server add to this list while the test thread reads it, hence
   * the synchronized list.
   */
  static List<String> s_cookies = Collections.synchronizedList(new ArrayList<String>());

  @BeforeAll
  static void startServer() throws Exception
  {
    // serve builds the server over a fresh temporary directory.
    s_server = serve(Files.createTempDirectory("scc-applet"));
    // handle is called with a null target, so it is static; reflection makes it reachable so that
    // the /idcplg context can note the Cookie header before delegating. Reflective failures,
    // including ones that handle throws, are wrapped in an IOException, as an HttpHandler may
    // throw.
    Method handle = ContentServer.class.getDeclaredMethod("handle", HttpExchange.class);
    handle.setAccessible(true);
    s_server.createContext("/idcplg", ex ->
    {
      s_cookies.add(ex.getRequestHeaders().getFirst("Cookie"));
      try { handle.invoke(null, ex); } catch (ReflectiveOperationException e) { throw new IOException(e); }
    });
    // The trailing slash lets tests build help URLs as s_base plus a relative path.
    s_base = "http://127.0.0.1:" + s_server.getAddress().getPort() + "/";
    // With the strings cleared, the English titles checked later can only come from the client's
    // own call to the server.
    LocaleResources.m_strings.clear(); // the client must load them itself
  }

  @AfterAll
  static void stopServer()
  {
    s_server.stop(0);
  }

  static SccAdminFrame startStandAlone() throws Exception
  {
    // The Cookie argument is quoted; the test below expects every request to carry the value
    // without the quotes.
    SccAdminApplet.main(new String[] {"CGI-URL=" + s_base + "idcplg",
      "IMAGES-URL=file:src/main/resources/renreno/images/", "HELP-URL=/help/renreno/",
      "GIF-NAME=SccAdmin.gif", "APP-NAME=SccAdmin", "LOADING_PROMPT=Loading...", "READY_PROMPT=Ready",
      "UserIsAdmin=1", "Cookie=\"JSESSIONID=abc123; tok=YWI=\""});
    assertTrue(SccAdminApplet.m_isRunning);
    // waitFor keeps calling showing until it returns a frame.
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
    String[] titles = {"Configuration", "Rule Sets", "Option Lists", "File Type Maps", "Categorizer Engines",
      "Query Trees", "Field Properties"};
    assertEquals(titles.length, frame.m_tabbedPane.getTabCount());
    for (int i = 0; i < titles.length; i++)
    {
      assertEquals(titles[i], frame.m_tabbedPane.getTitleAt(i));
      // Each tab holds an instance of the class named in the first column of the matching
      // PANEL_CONFIG row.
      assertEquals(SccAdminFrame.PANEL_CONFIG[i][0], frame.m_tabbedPane.getComponentAt(i).getClass().getName());
    }
    assertEquals(Arrays.asList("Apply", "OK", "Cancel", "Help"),
      all(bar(frame), JButton.class).stream().map(JButton::getText).toList());
    assertNotNull(find(frame, JLabel.class, l -> "Ready".equals(l.getText())));
    // The 16 help page rows are loaded from the server at startup.
    assertEquals(16, SharedObjects.getTable("AppletHelpPages").getNumRows());
    assertTrue(s_cookies.size() >= 2, "localization and help table calls");
    s_cookies.forEach(c -> assertEquals("JSESSIONID=abc123; tok=YWI=", c));

    // Cancel with no edits closes the frame without asking and clears m_isRunning.
    press(bar(frame), "Cancel");
    assertFalse(frame.isDisplayable());
    assertFalse(SccAdminApplet.m_isRunning);
  }

  @Test
  @Order(2)
  void appletImagePressOpensOneFrame() throws Exception
  {
    // The base URL comes first, and CGI-URL and HELP-URL are relative to it here.
    AppletHost.main(new String[] {s_base, "CGI-URL=idcplg", "IMAGES-URL=file:src/main/resources/renreno/images/",
      "HELP-URL=help/renreno/", "GIF-NAME=SccAdmin.gif"});
    Window host = waitFor(300, () -> Arrays.stream(Window.getWindows()).filter(w -> w.isShowing()
      && find(w, SccAdminApplet.class, a -> true) != null).findFirst().orElse(null));
    SccAdminApplet applet = find(host, SccAdminApplet.class, a -> true);
    assertNotNull(SccAdminApplet.m_appletImg);
    onEdt(() -> applet.dispatchEvent(mouse(applet, MouseEvent.MOUSE_ENTERED)));
    // Hovering draws a raised border, so the pixel at (1,1) is no longer white; leaving makes it
    // white again.
    assertNotEquals(Color.white.getRGB(), cornerPixel(applet), "raised border");
    onEdt(() -> applet.dispatchEvent(mouse(applet, MouseEvent.MOUSE_EXITED)));
    assertEquals(Color.white.getRGB(), cornerPixel(applet));

    onEdt(() -> applet.dispatchEvent(mouse(applet, MouseEvent.MOUSE_PRESSED)));
    SccAdminFrame frame = showing(SccAdminFrame.class);
    assertNotNull(frame);
    // A second press while the frame shows opens no other frame.
    onEdt(() -> applet.dispatchEvent(mouse(applet, MouseEvent.MOUSE_PRESSED)));
    assertEquals(1, Arrays.stream(Frame.getFrames()).filter(f -> f instanceof SccAdminFrame && f.isShowing()).count());

    press(bar(frame), "Cancel");
    host.dispose();
  }

  @Test
  @Order(3)
  void noServerReportsFatalStartup() throws Exception
  {
    int port;
    // The socket is closed right after its port is read, so nothing listens on that port.
    try (ServerSocket s = new ServerSocket(0))
    {
      port = s.getLocalPort();
    }
    SccAdminApplet.m_cgiURLObject = new URL("http://127.0.0.1:" + port + "/idcplg");
    // createAppletFrame runs on its own thread because it holds until the error box is answered;
    // message presses OK, and start.get then gives false.
    FutureTask<Boolean> start = new FutureTask<Boolean>(() -> new SccAdminApplet().createAppletFrame("SccAdmin", false));
    new Thread(start).start();
    assertTrue(message("OK").contains("Unable to start the application"));
    assertFalse(start.get());
  }

  @Test
  @Order(4)
  void buttonsAndMenusSaveTabsAndAskBeforeClosing() throws Exception
  {
    SccAdminFrame frame = startStandAlone();
    SccAdminPanel[] p = frame.m_panes;
    // Puts "7" into tabs 0, 1, 3, 4 and 6; saved reports them in that order.
    edit(p, "7");
    onEdt(() -> frame.m_tabbedPane.setSelectedIndex(3));
    // Apply saves only the selected tab: tab 3 is index 2 in saved's list.
    press(bar(frame), "Apply");
    assertEquals(Arrays.asList(false, false, true, false, false), saved(p, "7"));
    onEdt(() -> frame.m_tabbedPane.setSelectedIndex(0));
    choose(frame, 0, "Save");
    assertEquals(Arrays.asList(true, false, true, false, false), saved(p, "7"));

    String ask = "Some changes have not been saved. Exit without saving them?";
    choose(frame, 0, "Exit");
    assertEquals(ask, message("No"));
    assertTrue(frame.isShowing());
    // Closing the window asks the same question as Exit, and No keeps the frame.
    SwingUtilities.invokeLater(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
    assertEquals(ask, message("No"));
    assertTrue(frame.isShowing());
    choose(frame, 0, "Save All");
    assertEquals(Collections.nCopies(5, true), saved(p, "7"));

    edit(p, "8");
    // OK saves every tab with changes and then disposes the frame.
    press(bar(frame), "OK");
    assertEquals(Collections.nCopies(5, true), saved(p, "8"));
    assertFalse(frame.isDisplayable());
  }

  @Test
  @Order(5)
  void helpOpensTabAndContentsPagesAndAboutShowsVersions() throws Exception
  {
    SccAdminFrame frame = startStandAlone();
    List<String> shown = browse();
    try
    {
      onEdt(() -> frame.m_tabbedPane.setSelectedIndex(5));
      press(bar(frame), "Help");
      choose(frame, 1, "Contents");
      // Tab 5 gives scc_querytrees.htm, and Contents gives scc_admin.htm; HELP-URL
      // "/help/renreno/" resolves against the server's root.
      assertEquals(Arrays.asList("showDocument " + s_base + "help/renreno/scc_querytrees.htm",
        "showDocument " + s_base + "help/renreno/scc_admin.htm"), shown);
    }
    finally
    {
      Browser.setAppletContext(null, null);
    }

    choose(frame, 1, "About RenreNo");
    JDialog about = dialog("About RenreNo");
    String text = find(about, JTextArea.class, t -> true).getText();
    assertTrue(text.contains("RenreNo version 11.1.1.3.0"), text);
    ImageLabel logo = find(about, ImageLabel.class, l -> true);
    BufferedImage img = new BufferedImage(logo.getWidth(), logo.getHeight(), BufferedImage.TYPE_INT_ARGB);
    SwingUtilities.invokeAndWait(() -> logo.paint(img.getGraphics()));
    // A nonzero alpha at the logo's centre shows that the image was painted.
    assertNotEquals(0, img.getRGB(logo.getWidth() / 2, logo.getHeight() / 2) >>> 24, "logo drawn");
    close(about, "OK");
    press(bar(frame), "Cancel");
  }

  @Test
  @Order(6)
  void aTabThatFailsToLoadLeavesTheOtherTabsWorking() throws Exception
  {
    String[] row = SccAdminFrame.PANEL_CONFIG[2];
    String panel = row[0];
    // PANEL_CONFIG is a shared static array, so the row is restored in finally for the tests that
    // follow.
    row[0] = "renreno.NoSuchPanel";
    SccAdminFrame frame;
    try
    {
      assertEquals(1, boxes(() -> startStandAlone()).size());
      frame = showing(SccAdminFrame.class);
    }
    finally
    {
      row[0] = panel;
    }
    // The failing tab is left out, so there are six tabs and File Type Maps moves to index 2;
    // m_panes still keeps the config positions, since edit reaches that tab as p[3].
    assertEquals(6, frame.m_tabbedPane.getTabCount());
    SccAdminPanel[] p = frame.m_panes;
    edit(p, "9");
    onEdt(() -> frame.m_tabbedPane.setSelectedIndex(2));
    press(bar(frame), "Apply");
    assertEquals(Arrays.asList(false, false, true, false, false), saved(p, "9"));
    List<String> shown = browse();
    try
    {
      press(bar(frame), "Help");
      assertEquals(Arrays.asList("showDocument " + s_base + "help/renreno/scc_filetypemaps.htm"), shown);
    }
    finally
    {
      Browser.setAppletContext(null, null);
    }
    choose(frame, 0, "Save All");
    assertEquals(Collections.nCopies(5, true), saved(p, "9"));
    // Everything is saved, so Exit closes without asking.
    choose(frame, 0, "Exit");
    assertFalse(frame.isDisplayable());
  }

  /** Points the browser at a context that only notes each page it is asked to show; the caller resets it. */
  static List<String> browse()
  {
    List<String> shown = new ArrayList<String>();
    // Every AppletContext call returns null and records the method name and its first argument, so
    // showDocument calls become strings.
    Browser.setAppletContext((AppletContext)Proxy.newProxyInstance(SccAdminAppletTest.class.getClassLoader(),
      new Class[] {AppletContext.class}, (p, m, a) ->
      {
        shown.add(m.getName() + " " + a[0]);
        return null;
      }), null);
    return shown;
  }

  /** Edits the tabs that keep changes the way their dialogs do: the row into the tab's set, then its flag. */
  static void edit(SccAdminPanel[] p, String v) throws Exception
  {
    SccAdminConfigPanel c = (SccAdminConfigPanel)p[0];
    SccAdminRuleSetPanel r = (SccAdminRuleSetPanel)p[1];
    SccAdminFiletypeMapPanel f = (SccAdminFiletypeMapPanel)p[3];
    SccAdminCategorizerEnginePanel e = (SccAdminCategorizerEnginePanel)p[4];
    SccAdminFieldPanel d = (SccAdminFieldPanel)p[6];
    onEdt(() ->
    {
      // findRow moves the current row to sccProximityWordcount, and setRowValues then writes to
      // that row.
      c.m_drset.findRow(0, "sccProximityWordcount");
      c.m_drset.setRowValues(row("sccProximityWordcount", v), c.m_drset.getCurrentRow());
      r.m_drsCurrentFieldRules.addRow(row("OPTION_LIST", v, "1"));
      f.m_drsFiletypeMap.setRowValues(row("xml", "", "None", "", v, "false"), 0);
      e.m_drsCategorizerEngine.addRow(row(v, "e.Indexer", "e.icfg", "e.Extractor", "e.ecfg", ""));
      d.m_drsFieldProps.setRowValues(row("dDocAccount", "false", "true", v), 2);
      // No dialog is used, so the flags are set directly; the rule set tab's flag is
      // m_unsavedFieldRules.
      c.m_unsavedChanges = r.m_unsavedFieldRules = f.m_unsavedChanges = e.m_unsavedChanges = d.m_unsavedChanges = true;
    });
  }

  static Vector<String> row(String... values)
  {
    return new Vector<String>(Arrays.asList(values));
  }

  /** For tabs 0, 1, 3, 4 and 6: the edit is in the store (a set's last row) and the tab is clean. */
  static List<Boolean> saved(SccAdminPanel[] p, String v) throws Exception
  {
    DataBinder b = SccDataBinder.getSccBinder();
    // The config tab's value is saved as a binder local, not as a row.
    List<Boolean> l = new ArrayList<Boolean>(List.of(v.equals(b.getLocal("sccProximityWordcount")) && !p[0].haveUnsavedChanges()));
    String[] sets = {"SccRs_Default", "FiletypeMap", "CategorizerEngine", "FieldProperties"};
    int[] tabs = {1, 3, 4, 6};
    for (int i = 0; i < sets.length; i++)
    {
      DataResultSet drs = (DataResultSet)b.getResultSet(sets[i]);
      int n = drs.getNumRows();
      // Entry i+1 of the list is for tab tabs[i]; an empty set counts as not saved.
      l.add(n > 0 && drs.getRowValues(n - 1).contains(v) && !p[tabs[i]].haveUnsavedChanges());
    }
    return l;
  }

  /** The frame's own button row, apart from any tab's buttons. */
  static Container bar(SccAdminFrame frame)
  {
    // The parent of the first system button is the frame's button row.
    return frame.m_btnSys[0].getParent();
  }

  static MouseEvent mouse(Component c, int id)
  {
    // A single BUTTON1 event at (10,10) in the applet.
    return new MouseEvent(c, id, System.currentTimeMillis(), 0, 10, 10, 1, false, MouseEvent.BUTTON1);
  }

  static int cornerPixel(JApplet applet) throws Exception
  {
    BufferedImage img = new BufferedImage(applet.getWidth(), applet.getHeight(), BufferedImage.TYPE_INT_RGB);
    SwingUtilities.invokeAndWait(() -> applet.paint(img.getGraphics()));
    // (1,1) lies where the border is drawn, and it is white when the border is flat.
    return img.getRGB(1, 1);
  }

  static <T extends Window> T showing(Class<T> type)
  {
    // The reduce keeps the last match in Window.getWindows, so a frame left from an earlier test
    // is passed over when a later one is also showing.
    return Arrays.stream(Window.getWindows()).filter(w -> type.isInstance(w) && w.isShowing())
      .map(type::cast).reduce((a, b) -> b).orElse(null);
  }

  /** Clicks the menu's item the way press clicks a button. */
  static void choose(JFrame frame, int menu, String label) throws Exception
  {
    JMenuItem item = find(frame.getJMenuBar().getMenu(menu).getPopupMenu(), JMenuItem.class,
      i -> label.equals(i.getText()));
    assertNotNull(item, label);
    // invokeLater keeps a modal dialog opened by the item from holding the test thread; the empty
    // onEdt still returns, because a modal dialog keeps pumping events.
    SwingUtilities.invokeLater(item::doClick);
    onEdt(() -> { });
  }
}
