/*
 * Drives the Field Properties tab through Swing from the test thread, checking how its table
 * labels the stored flags and how edits made in the Edit Field Properties dialog reach the saved
 * store. openTab builds the panel on the event thread, edit selects a row and opens the dialog,
 * and fill sets its two check boxes and its text field. shown reads the table as displayed and
 * stored reads the result set as saved. The edit test follows the order select, edit, fill, close,
 * then apply, and reopens a fresh panel to see the saved values come back.
 */
package renreno;

import static org.junit.jupiter.api.Assertions.*;
import static renreno.GuiDriver.*;

import intradoc.data.DataResultSet;
import intradoc.gui.CustomCheckbox;
import intradoc.gui.CustomTextField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The Field Properties tab against the stand-in server; its dialogs are driven from the test thread. */
class FieldPropertiesTest extends TabTestBase
{
  static SccAdminFieldPanel openTab() throws Exception
  {
    SccAdminFieldPanel panel = new SccAdminFieldPanel();
    // invokeAndWait returns only after init has built the panel's components, so the test can read
    // them straight away.
    SwingUtilities.invokeAndWait(() -> panel.init(new SccAdminFrame(), m_sys, m_sys.getExecutionContext()));
    return panel;
  }

  /** Selects the row and opens its dialog by the Edit button or by a double click. */
  static JDialog edit(SccAdminFieldPanel panel, int r, boolean doubleClick) throws Exception
  {
    JTable list = panel.m_udlFieldProps.m_list;
    // The selection is made on the event thread; without one, Edit shows "Please select a field."
    // instead of the dialog.
    SwingUtilities.invokeAndWait(() -> list.setRowSelectionInterval(r, r));
    if (doubleClick)
    {
      doubleClick(list);
    }
    else
    {
      press(panel, "Edit...");
    }
    return dialog("Edit Field Properties");
  }

  /** Sets the check boxes (Override, Use default) and the default value. */
  static void fill(JDialog d, boolean override, boolean useDefault, String value) throws Exception
  {
    // all collects depth first, so index 0 is Override and index 1 is Use default only as long as
    // the dialog lays them out in that order; the first CustomTextField is the default value.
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
      // String.valueOf turns every cell into text, so an empty default compares equal to "".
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
    // The three rows are dDocType, dDocTitle and dDocAccount in that order, as this test and the
    // next one read them.
    assertEquals(3, panel.m_udlFieldProps.m_list.getRowCount());
    assertEquals(Arrays.asList("dDocType", "No", "No", ""), shown(panel, 0));
    assertEquals(Arrays.asList("dDocAccount", "No", "No", ""), shown(panel, 2));
  }

  @Test
  void editsAreAppliedAsTrueFalseAndComeBackAfterRestart() throws Exception
  {
    SccAdminFieldPanel panel = openTab();
    press(panel, "Edit...");
    // Edit with no row selected gives a message box and no dialog.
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
    // The double-click path opens the same dialog as the Edit button.
    JDialog t = edit(panel, 1, true);
    fill(t, false, true, "Untitled");
    close(t, "OK");
    assertEquals(Arrays.asList("dDocType", "Yes", "Yes", "ADACCT"), shown(panel, 0));
    assertTrue(panel.haveUnsavedChanges());

    // A save that fails is reported and keeps the edits pending.
    assertEquals(1, serverDown(() -> { panel.doApplyChanges(m_sys); return null; }).size());
    assertTrue(panel.haveUnsavedChanges());
    panel.doApplyChanges(m_sys);
    assertFalse(panel.haveUnsavedChanges());
    // The store keeps the flags as "true"/"false", while the table shows them as Yes/No.
    assertEquals(Arrays.asList("dDocType", "true", "true", "ADACCT"), stored().getRowValues(0));
    assertEquals(Arrays.asList("dDocTitle", "false", "true", "Untitled"), stored().getRowValues(1));

    SccAdminFieldPanel again = openTab();
    assertEquals(Arrays.asList("dDocTitle", "No", "Yes", "Untitled"), shown(again, 1));
    // The dialog for row 0 opens with both boxes checked, read back from the stored "true" values.
    List<CustomCheckbox> boxes = all(edit(again, 0, false), CustomCheckbox.class);
    assertTrue(boxes.get(0).isSelected() && boxes.get(1).isSelected());
  }

}
