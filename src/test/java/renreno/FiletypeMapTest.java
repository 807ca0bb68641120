/*
 * Exercises the File Type Maps tab: its table labels, Add/Edit/Delete through its dialog, the
 * dialog's checks, and apply followed by a reload after a server restart. openTab puts a
 * Configuration panel in the frame and initializes it before the map panel. In the add test, the
 * conversion choice of a new map starts at the sccXMLConversion value in the store. rows reads the
 * panel's DataResultSet, which holds stored values such as "true" and "$$NONE$$", while the first
 * test reads the JTable's display labels. Each edit stays pending until doApplyChanges.
 */
package renreno;

import static org.junit.jupiter.api.Assertions.*;
import static renreno.GuiDriver.*;

import intradoc.data.DataBinder;
import intradoc.gui.CustomCheckbox;
import intradoc.gui.CustomTextField;
import intradoc.gui.DisplayChoice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The File Type Maps tab against the stand-in server; its dialogs are driven from the test thread. */
class FiletypeMapTest extends TabTestBase
{
  /** The tab as the frame builds it, with the Configuration tab as the frame's first pane. */
  static SccAdminFiletypeMapPanel openTab() throws Exception
  {
    SccAdminFrame frame = new SccAdminFrame();
    SccAdminConfigPanel config = new SccAdminConfigPanel();
    SccAdminFiletypeMapPanel panel = new SccAdminFiletypeMapPanel();
    // A one-element array, so the map panel finds only the Configuration tab among the frame's
    // panes.
    frame.m_panes = new SccAdminPanel[] {config};
    SwingUtilities.invokeAndWait(() ->
    {
      // Both panels are initialized in one event-thread task, the Configuration panel first.
      config.init(frame, m_sys, m_sys.getExecutionContext());
      panel.init(frame, m_sys, m_sys.getExecutionContext());
    });
    return panel;
  }

  static List<List<String>> rows(SccAdminFiletypeMapPanel panel)
  {
    List<List<String>> rows = new ArrayList<List<String>>();
    for (int i = 0; i < panel.m_drsFiletypeMap.getNumRows(); i++)
    {
      // Each row is copied into a new list before it is compared.
      rows.add(new ArrayList<String>(panel.m_drsFiletypeMap.getRowValues(i)));
    }
    return rows;
  }

  /** The edit dialog opened by a press of the tab's button (or a double click). */
  static JDialog editDialog() throws Exception
  {
    // The newest showing dialog that contains a DisplayChoice is taken as the edit dialog, which
    // separates it from the message boxes and prompts waited for elsewhere.
    return waitDialog(d -> !all(d, DisplayChoice.class).isEmpty());
  }

  /** Fills the dialog's text fields (file type, ruleset, stylesheet, maximum size); null keeps one. */
  static void fill(JDialog d, String... values) throws Exception
  {
    List<CustomTextField> fields = all(d, CustomTextField.class);
    SwingUtilities.invokeAndWait(() ->
    {
      for (int i = 0; i < values.length; i++)
      {
        // A null entry leaves that field untouched, and fields past the end of values are not
        // touched either.
        if (values[i] != null)
        {
          fields.get(i).setText(values[i]);
        }
      }
    });
  }

  static void select(SccAdminFiletypeMapPanel panel, int row) throws Exception
  {
    SwingUtilities.invokeAndWait(() -> panel.m_udlFiletypeMap.m_list.setRowSelectionInterval(row, row));
  }

  @Test
  void tabListsTheDefaultMapThroughLabels() throws Exception
  {
    SccAdminFiletypeMapPanel panel = openTab();
    JTable list = panel.m_udlFiletypeMap.m_list;
    assertEquals(1, list.getRowCount());
    List<Object> shown = new ArrayList<Object>();
    for (int c = 0; c < list.getColumnCount(); c++)
    {
      shown.add(list.getValueAt(0, c));
    }
    // The default xml map shows its conversion as "None", its size as "0" and its flag as "No".
    assertEquals(Arrays.asList("xml", "", "None", "", "0", "No"), shown);
  }

  @Test
  void addEditDeleteAndApplyComeBackAfterRestart() throws Exception
  {
    DataBinder store = SccDataBinder.getSccBinder();
    // The conversion is stored before the tab opens, so the Add dialog's choice starts at
    // SearchML.
    store.putLocal("sccXMLConversion", "SearchML");
    SccDataBinder.saveSccBinder(store);
    SccAdminFiletypeMapPanel panel = openTab();

    press(panel, "Add...");
    JDialog d = editDialog();
    assertEquals("SearchML", all(d, DisplayChoice.class).get(0).getSelectedInternalValue());
    // The type is given with spaces and is stored trimmed as "pdf"; the size is 2048, and the
    // checked box is stored as "true".
    fill(d, " pdf ", null, null, "2048");
    SwingUtilities.invokeAndWait(() -> all(d, CustomCheckbox.class).get(0).setSelected(true));
    close(d, "OK");
    assertEquals(Arrays.asList("pdf", "", "SearchML", "", "2048", "true"), rows(panel).get(1));

    select(panel, 1);
    press(panel, "Edit...");
    JDialog e = editDialog();
    fill(e, null, "Contracts");
    close(e, "OK");
    assertEquals("Contracts", rows(panel).get(1).get(1));

    select(panel, 0);
    press(panel, "Delete");
    // Delete asks for confirmation first; Yes is pressed on the newest dialog that has a Yes
    // button.
    press(waitDialog(x -> button(x, "Yes") != null), "Yes");
    // Polls for up to 50 × 100 ms until the delete has left one row.
    for (int i = 0; i < 50 && rows(panel).size() != 1; i++)
    {
      Thread.sleep(100);
    }
    assertTrue(panel.haveUnsavedChanges());
    // A save that fails is reported and keeps the edits pending.
    assertEquals(1, serverDown(() -> { panel.doApplyChanges(m_sys); return null; }).size());
    assertTrue(panel.haveUnsavedChanges());
    panel.doApplyChanges(m_sys);
    assertFalse(panel.haveUnsavedChanges());

    // Restarting the server makes the reopened tab read the persisted store, where only the pdf
    // map remains because xml was deleted.
    m_server.stop(0);
    startServer();
    assertEquals(Arrays.asList(Arrays.asList("pdf", "Contracts", "SearchML", "", "2048", "true")), rows(openTab()));
  }

  @Test
  void dialogRefusesDuplicatesAndBadSizesAndStoresNoneForEmptyType() throws Exception
  {
    SccAdminFiletypeMapPanel panel = openTab();

    // Edit needs a selection; a double click opens it, and closing it unchanged leaves the tab clean.
    press(panel, "Edit...");
    assertEquals("Please select a file type.", message("OK"));
    select(panel, 0);
    // With a row selected, a double click opens the edit dialog, and OK with nothing changed
    // leaves no pending edit.
    doubleClick(panel.m_udlFiletypeMap.m_list);
    close(editDialog(), "OK");
    assertFalse(panel.haveUnsavedChanges());

    press(panel, "Add...");
    JDialog d = editDialog();
    // "xml" duplicates the existing row and is refused.
    fill(d, "xml");
    press(d, "OK");
    assertEquals("This file type is already mapped.", message("OK"));
    // An empty type passes the duplicate check, so the next refusal is for the empty size.
    fill(d, "", null, null, "");
    press(d, "OK");
    assertEquals("Please enter the maximum file size.", message("OK"));
    // "2k" is not a number and "-1" is below 0, so both get the same message; "0" is then
    // accepted.
    for (String size : new String[] {"2k", "-1"})
    {
      fill(d, null, null, null, size);
      press(d, "OK");
      assertEquals("The maximum file size must be a whole number of 0 or more.", message("OK"));
    }
    fill(d, null, null, null, "0");
    close(d, "OK");
    // The empty file type is stored as "$$NONE$$".
    assertEquals("$$NONE$$", rows(panel).get(1).get(0));

    press(panel, "Add...");
    JDialog again = editDialog();
    // A new dialog starts with an empty type, which now matches the stored "$$NONE$$" row and is
    // refused as a duplicate.
    press(again, "OK");
    assertEquals("This file type is already mapped.", message("OK"));
    press(again, "Cancel");
    for (int i = 0; i < 50 && again.isShowing(); i++)
    {
      Thread.sleep(100);
    }
    // Only xml and $$NONE$$ remain, because the second Add was cancelled.
    assertEquals(2, rows(panel).size());
  }
}
