package renreno;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import intradoc.apps.shared.AppLauncher;
import intradoc.data.DataBinder;
import intradoc.data.DataResultSet;
import intradoc.gui.AppFrameHelper;
import intradoc.gui.CustomCheckbox;
import intradoc.gui.CustomTextField;
import standin.ContentServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Field Properties tab against the stand-in server; its dialogs are driven from the test thread. */
class FieldPropertiesTest
{
  @TempDir
  static Path m_dir;
  static HttpServer m_server;
  static AppFrameHelper m_sys = new AppFrameHelper();

  @BeforeAll
  static void start() throws Exception
  {
    m_server = ContentServer.start(new String[] {"ServerPort=0", "AppDataDir=" + m_dir});
    AppLauncher.init("test", false, new URL("http://127.0.0.1:" + m_server.getAddress().getPort() + "/idcplg"));
  }

  @AfterAll
  static void stop()
  {
    m_server.stop(0);
  }

  /** Every test starts from a new store, with no dialog left open by an earlier test. */
  @BeforeEach
  void newStore() throws Exception
  {
    closeDialogs();
    Files.deleteIfExists(m_dir.resolve("renreno").resolve(SccDataBinder.SCC_BINDER_FILENAME));
  }

  @AfterEach
  void closeDialogs() throws Exception
  {
    SwingUtilities.invokeAndWait(() -> Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog).forEach(Window::dispose));
  }

  static SccAdminFieldPanel openTab() throws Exception
  {
    SccAdminFieldPanel panel = new SccAdminFieldPanel();
    SwingUtilities.invokeAndWait(() -> panel.init(new SccAdminFrame(), m_sys, m_sys.getExecutionContext()));
    return panel;
  }

  static <T> List<T> all(Container c, Class<T> cls)
  {
    List<T> found = new ArrayList<T>();
    for (Component child : c.getComponents())
    {
      if (cls.isInstance(child))
      {
        found.add(cls.cast(child));
      }
      if (child instanceof Container)
      {
        found.addAll(all((Container)child, cls));
      }
    }
    return found;
  }

  static JDialog waitDialog(Predicate<JDialog> test) throws Exception
  {
    for (int i = 0; i < 100; i++)
    {
      for (Window w : Window.getWindows())
      {
        if (w instanceof JDialog && w.isShowing() && test.test((JDialog)w))
        {
          return (JDialog)w;
        }
      }
      Thread.sleep(100);
    }
    throw new AssertionError("No dialog showed");
  }

  /** Presses the button later on the event thread, since a modal dialog it opens blocks it. */
  static void press(Container c, String label)
  {
    JButton b = all(c, JButton.class).stream().filter(x -> label.equals(x.getText())).findFirst().get();
    SwingUtilities.invokeLater(b::doClick);
  }

  static void close(JDialog d, String button) throws Exception
  {
    press(d, button);
    for (int i = 0; i < 100 && d.isShowing(); i++)
    {
      Thread.sleep(100);
    }
    assertFalse(d.isShowing());
    SwingUtilities.invokeAndWait(() -> {});
  }

  /** Closes the showing message box with the given button and gives its text. */
  static String message(String button) throws Exception
  {
    JDialog box = waitDialog(d -> !all(d, JTextArea.class).isEmpty());
    String text = all(box, JTextArea.class).get(0).getText();
    close(box, button);
    return text;
  }

  /** Selects the row and opens its dialog by the Edit button or by a double click. */
  static JDialog edit(SccAdminFieldPanel panel, int r, boolean doubleClick) throws Exception
  {
    JTable list = panel.m_udlFieldProps.m_list;
    SwingUtilities.invokeAndWait(() -> list.setRowSelectionInterval(r, r));
    if (doubleClick)
    {
      SwingUtilities.invokeLater(() ->
      {
        for (int n = 1; n <= 2; n++)
        {
          list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, n, false));
        }
      });
    }
    else
    {
      press(panel, "Edit...");
    }
    return waitDialog(d -> "Edit Field Properties".equals(d.getTitle()));
  }

  /** Sets the check boxes (Override, Use default) and the default value. */
  static void fill(JDialog d, boolean override, boolean useDefault, String value) throws Exception
  {
    List<CustomCheckbox> boxes = all(d, CustomCheckbox.class);
    SwingUtilities.invokeAndWait(() ->
    {
      boxes.get(0).setSelected(override);
      boxes.get(1).setSelected(useDefault);
      all(d, CustomTextField.class).get(0).setText(value);
    });
  }

  static List<String> shown(SccAdminFieldPanel panel, int r)
  {
    JTable list = panel.m_udlFieldProps.m_list;
    List<String> row = new ArrayList<String>();
    for (int c = 0; c < list.getColumnCount(); c++)
    {
      row.add(String.valueOf(list.getValueAt(r, c)));
    }
    return row;
  }

  static DataResultSet stored() throws Exception
  {
    return (DataResultSet)SccDataBinder.getSccBinder().getResultSet(SccDataBinder.RS_FIELDPROPERTIES);
  }

  @Test
  void tabListsEachFieldWithFlagLabels() throws Exception
  {
    SccAdminFieldPanel panel = openTab();
    assertEquals(Arrays.asList("Field Name", "Override", "Use Default", "Default Value"),
      Arrays.asList(panel.m_udlFieldProps.m_list.getColumnName(0), panel.m_udlFieldProps.m_list.getColumnName(1),
        panel.m_udlFieldProps.m_list.getColumnName(2), panel.m_udlFieldProps.m_list.getColumnName(3)));
    assertEquals(3, panel.m_udlFieldProps.m_list.getRowCount());
    assertEquals(Arrays.asList("dDocType", "No", "No", ""), shown(panel, 0));
    assertEquals(Arrays.asList("dDocAccount", "No", "No", ""), shown(panel, 2));
  }

  @Test
  void editsAreAppliedAsTrueFalseAndComeBackAfterRestart() throws Exception
  {
    SccAdminFieldPanel panel = openTab();
    press(panel, "Edit...");
    assertEquals("Please select a field.", message("OK"));

    // OK with nothing changed, and Cancel, leave the tab clean.
    close(edit(panel, 1, false), "OK");
    JDialog c = edit(panel, 1, false);
    fill(c, true, true, "x");
    close(c, "Cancel");
    assertFalse(panel.haveUnsavedChanges());

    JDialog d = edit(panel, 0, false);
    fill(d, true, true, "ADACCT");
    close(d, "OK");
    JDialog t = edit(panel, 1, true);
    fill(t, false, true, "Untitled");
    close(t, "OK");
    assertEquals(Arrays.asList("dDocType", "Yes", "Yes", "ADACCT"), shown(panel, 0));
    assertTrue(panel.haveUnsavedChanges());

    // Exit with an unsaved edit asks first; No keeps the frame.
    SccAdminFrame frame = new SccAdminFrame();
    frame.m_panes = new SccAdminPanel[] {panel};
    CompletableFuture<Integer> exit = CompletableFuture.supplyAsync(frame::okToExit);
    assertEquals("Some changes have not been saved. Exit without saving them?", message("No"));
    assertEquals(3, exit.get());

    panel.doApplyChanges(m_sys);
    assertFalse(panel.haveUnsavedChanges());
    assertEquals(Arrays.asList("dDocType", "true", "true", "ADACCT"), stored().getRowValues(0));
    assertEquals(Arrays.asList("dDocTitle", "false", "true", "Untitled"), stored().getRowValues(1));

    SccAdminFieldPanel again = openTab();
    assertEquals(Arrays.asList("dDocTitle", "No", "Yes", "Untitled"), shown(again, 1));
    List<CustomCheckbox> boxes = all(edit(again, 0, false), CustomCheckbox.class);
    assertTrue(boxes.get(0).isSelected() && boxes.get(1).isSelected());
  }

  @Test
  void setWithoutItsSetIsRefusedAndStoresNothing() throws Exception
  {
    DataBinder binder = new DataBinder(true);
    binder.putLocal("SCC_ADMIN_FUNCTIONCODE", "SCC_SETFIELDPROPERTIES");
    binder.putLocal("SCC_DRSNAME", "SccFieldProperties");
    AppLauncher.executeService("SCC_ADMIN_GETSET_BINDER", binder);
    assertTrue(binder.getLocal("SCC_STATUS").startsWith("SCC_ERROR"));
    assertEquals(Arrays.asList("dDocType", "false", "false", ""), stored().getRowValues(0));
  }
}
