/*
 * Tests the Categorizer Engines tab and its add/edit dialog on a fresh store. openPanel builds and
 * initialises the panel on the EDT, select and names act on its table, and fill types into the
 * dialog's text fields in order: name, indexer class, indexer configuration, extractor class,
 * extractor configuration and description, with null keeping a field. One test calls the server's
 * admin service directly. The others take the server down with serverDown to check the failure
 * paths, or restart it to show that applied rows persist.
 */
package renreno;

import static org.junit.jupiter.api.Assertions.*;
import static renreno.GuiDriver.*;

import intradoc.apps.shared.AppLauncher;
import intradoc.data.DataBinder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The Categorizer Engines tab and its dialog against the stand-in server on a fresh store. */
class SccAdminCategorizerEngineTest extends TabTestBase
{
  @BeforeEach
  void attachFrame()
  {
    // Gives m_sys a new application frame before each test.
    m_sys.attachToAppFrame(new JFrame("test"), null, null, null);
  }

  @Test
  void serverRefusesAMissingSet() throws Exception
  {
    DataBinder binder = new DataBinder(true);
    binder.putLocal("SCC_ADMIN_FUNCTIONCODE", "SCC_SETCATEGORIZERENGINE");
    // No result set of this name is put in the binder, so the set request has nothing to store.
    binder.putLocal("SCC_DRSNAME", "sccCategorizerEngine");
    AppLauncher.executeService("SCC_ADMIN_GETSET_BINDER", binder);
    String sts = binder.getLocal("SCC_STATUS");
    assertTrue(sts.startsWith("SCC_ERROR"), sts);
  }

  @Test
  void addEditMoveDeleteThenApplyComeBackAfterRestart() throws Exception
  {
    SccAdminCategorizerEnginePanel panel = openPanel();
    List<String> headers = new ArrayList<String>();
    for (int i = 0; i < panel.m_udlCategorizerEngine.m_list.getColumnCount(); i++)
    {
      headers.add(panel.m_udlCategorizerEngine.m_list.getColumnName(i));
    }
    assertEquals(Arrays.asList("Engine Name", "Indexer Class", "Indexer Configuration", "Extractor Class",
      "Extractor Configuration", "Description"), headers);
    for (String name : new String[] {"alpha", "beta", "gamma"})
    {
      press(panel, "Add...");
      ok(dialog("Add Categorizer Engine"), name, name + ".Indexer", name + ".icfg", name + ".Extractor", name + ".ecfg", "");
    }
    assertEquals(Arrays.asList("alpha", "beta", "gamma"), names(panel));
    assertTrue(panel.haveUnsavedChanges());

    select(panel, 0);
    press(panel, "Edit...");
    JDialog edit = dialog("Edit Categorizer Engine");
    assertEquals("alpha.Extractor", fields(edit).get(3).getText());
    ok(edit, null, null, null, null, null, "the first");
    select(panel, 1);
    doubleClick(panel.m_udlCategorizerEngine.m_list);
    // Renaming keeps the other fields of beta, as the rows read back after the restart show.
    ok(dialog("Edit Categorizer Engine"), "delta", null, null, null, null, null);
    assertEquals(Arrays.asList("alpha", "delta", "gamma"), names(panel));

    select(panel, 2);
    // gamma moves from row 2 to row 1, and the selection follows it to 1; of the two Move Down
    // presses, the second finds gamma last and changes nothing.
    press(panel, "Move Up");
    assertEquals(Arrays.asList("alpha", "gamma", "delta"), names(panel));
    assertEquals(1, onEdt(() -> panel.m_udlCategorizerEngine.getSelectedIndex()));
    press(panel, "Move Down");
    press(panel, "Move Down");
    assertEquals(Arrays.asList("alpha", "delta", "gamma"), names(panel));

    // Deletes gamma, which is still selected at row 2.
    press(panel, "Delete");
    JDialog question = dialog("Delete Categorizer Engine");
    assertEquals(Arrays.asList("Delete the selected categorizer engine?"), labels(question));
    press(question, "Yes");
    assertEquals(Arrays.asList("alpha", "delta"), names(panel));

    // Applied on the EDT; the restart that follows proves the rows were stored on the server.
    onEdt(() -> { panel.doApplyChanges(m_sys); return null; });
    assertFalse(panel.haveUnsavedChanges());
    m_server.stop(0);
    startServer();
    SccAdminCategorizerEnginePanel again = openPanel();
    assertEquals(Arrays.asList("alpha", "alpha.Indexer", "alpha.icfg", "alpha.Extractor", "alpha.ecfg", "the first"),
      again.m_drsCategorizerEngine.getRowValues(0));
    assertEquals(Arrays.asList("delta", "beta.Indexer", "beta.icfg", "beta.Extractor", "beta.ecfg", ""),
      again.m_drsCategorizerEngine.getRowValues(1));

    select(again, 1);
    press(again, "Delete");
    press(dialog("Delete Categorizer Engine"), "Yes");
    assertTrue(again.haveUnsavedChanges());
    select(again, 0);
    press(again, "Delete");
    question = dialog("Delete Categorizer Engine");
    // Deleting the only engine asks a different question, and No keeps it.
    assertEquals(Arrays.asList("This is the only categorizer engine.", "Delete it anyway?"), labels(question));
    press(question, "No");
    assertEquals(Arrays.asList("alpha"), names(again));
  }

  @Test
  void aFailedSaveKeepsTheEditsAndAFailedFetchLeavesTheButtonsHarmless() throws Exception
  {
    SccAdminCategorizerEnginePanel panel = openPanel();
    press(panel, "Add...");
    ok(dialog("Add Categorizer Engine"), "alpha", "I", "ic", "E", "ec", "");
    // One failure is reported, and the added row stays pending.
    assertEquals(1, serverDown(() -> { panel.doApplyChanges(m_sys); return null; }).size());
    assertTrue(panel.haveUnsavedChanges());
    SccAdminCategorizerEnginePanel failed = new SccAdminCategorizerEnginePanel();
    assertEquals(1, serverDown(() -> { failed.init(null, m_sys, null); return null; }).size());
    for (String label : new String[] {"Add...", "Move Up"})
    {
      // On a panel whose init failed, these buttons mark no change.
      onEdt(() -> { button(failed, label).doClick(); return null; });
    }
    assertFalse(failed.haveUnsavedChanges());
  }

  @Test
  void dialogRefusesBlankFieldsAndAnotherEnginesName() throws Exception
  {
    SccAdminCategorizerEnginePanel panel = openPanel();
    press(panel, "Edit...");
    assertEquals("Please select a categorizer engine.", message());
    press(panel, "Add...");
    ok(dialog("Add Categorizer Engine"), "alpha", "I", "ic", "E", "ec", "");
    press(panel, "Add...");
    JDialog add = dialog("Add Categorizer Engine");
    String[][] refusals =
    {
      {"", "I", "ic", "E", "ec", "Please enter an engine name."},
      {"alpha", "I", "ic", "E", "ec", "Another categorizer engine already has this name."},
      {"beta", "", "ic", "E", "ec", "Please enter the indexer class."},
      {"beta", "I", "", "E", "ec", "Please enter the indexer configuration."},
      {"beta", "I", "ic", "", "ec", "Please enter the extractor class."},
      {"beta", "I", "ic", "E", "", "Please enter the extractor configuration."},
    };
    // Each refusal row is five field values and the expected message; the dialog must stay open
    // after each refusal.
    for (String[] r : refusals)
    {
      fill(add, r);
      press(add, "OK");
      assertEquals(r[5], message());
      assertTrue(add.isShowing());
    }
    press(add, "Cancel");
    assertEquals(Arrays.asList("alpha"), names(panel));
    // An engine keeps its own name on edit.
    select(panel, 0);
    press(panel, "Edit...");
    // Keeping the name alpha is accepted when alpha itself is edited.
    ok(dialog("Edit Categorizer Engine"), null, "I2", null, null, null, null);
    assertEquals("I2", panel.m_drsCategorizerEngine.getRowValues(0).elementAt(1));
  }

  SccAdminCategorizerEnginePanel openPanel() throws Exception
  {
    return onEdt(() ->
    {
      SccAdminCategorizerEnginePanel panel = new SccAdminCategorizerEnginePanel();
      panel.init(null, m_sys, null);
      return panel;
    });
  }

  static void select(SccAdminCategorizerEnginePanel panel, int row) throws Exception
  {
    onEdt(() -> { panel.m_udlCategorizerEngine.m_list.select(row); return null; });
  }

  static List<String> names(SccAdminCategorizerEnginePanel panel) throws Exception
  {
    return onEdt(() ->
    {
      List<String> names = new ArrayList<String>();
      for (int i = 0; i < panel.m_udlCategorizerEngine.m_list.getRowCount(); i++)
      {
        names.add((String)panel.m_udlCategorizerEngine.m_list.getValueAt(i, 0));
      }
      return names;
    });
  }

  /** Closes the message box that is showing and gives its text. */
  static String message() throws Exception
  {
    // A message box is a dialog with exactly one read-only text component; its text is returned
    // after OK is pressed.
    return GuiDriver.message(d -> fields(d).size() == 1 && !fields(d).get(0).isEditable(), "OK");
  }

  /** Sets the fields whose value is not null, in order. */
  static void fill(JDialog d, String... values) throws Exception
  {
    onEdt(() ->
    {
      List<JTextComponent> fields = fields(d);
      // Stops at the shorter of fields and values; a null leaves the shown text in place.
      for (int i = 0; i < fields.size() && i < values.length; i++)
      {
        if (values[i] != null)
        {
          fields.get(i).setText(values[i]);
        }
      }
      return null;
    });
  }

  static void ok(JDialog d, String... values) throws Exception
  {
    fill(d, values);
    close(d, "OK");
  }
}
