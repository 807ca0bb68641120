/*
 * Tests the Configuration tab from end to end. Each test opens a fresh SccAdminConfigPanel, whose
 * init fetches the settings, then drives its edit dialog and Apply through the GuiDriver helpers.
 * Edits change only the panel's m_drset and stay unsaved until doApplyChanges stores them; the
 * result is then read back through SccDataBinder.getSccBinder. Swing work goes through
 * invokeAndWait, so it has finished on the event thread before the asserts read any state.
 */
package renreno;

import static org.junit.jupiter.api.Assertions.*;
import static renreno.GuiDriver.*;

import intradoc.data.DataBinder;
import intradoc.gui.CustomTextField;
import intradoc.gui.DisplayChoice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The Configuration tab against the stand-in server; its dialogs are driven from the test thread. */
class ConfigTest extends TabTestBase
{
  static SccAdminConfigPanel openTab() throws Exception
  {
    SccAdminConfigPanel panel = new SccAdminConfigPanel();
    // invokeAndWait blocks until init has run on the event thread, so the returned panel already
    // holds the fetched rows.
    SwingUtilities.invokeAndWait(() -> panel.init(new SccAdminFrame(), m_sys, m_sys.getExecutionContext()));
    return panel;
  }

  static int row(SccAdminConfigPanel panel, String property)
  {
    // findRow moves the current row to the match, and getCurrentRow reads its index; the table
    // selection assumes the table's rows follow m_drset's order.
    panel.m_drset.findRow(0, property);
    return panel.m_drset.getCurrentRow();
  }

  static String value(SccAdminConfigPanel panel, String property)
  {
    // Column 1 holds the raw stored value, not its label: after choosing "false" this gives
    // "false" while the table shows "False".
    return (String)panel.m_drset.findRow(0, property).elementAt(1);
  }

  /** Selects the property's row and opens its dialog by the Edit button or by a double click. */
  static JDialog edit(SccAdminConfigPanel panel, String property, boolean doubleClick) throws Exception
  {
    int r = row(panel, property);
    JTable list = panel.m_udlParams.m_list;
    // The row is selected first because Edit acts on the selection; with nothing selected it only
    // shows a message.
    SwingUtilities.invokeAndWait(() -> list.setRowSelectionInterval(r, r));
    if (doubleClick)
    {
      doubleClick(list);
    }
    else
    {
      press(panel, "Edit...");
    }
    return dialog("Edit Configuration Property");
  }

  static void type(JDialog d, String text) throws Exception
  {
    SwingUtilities.invokeAndWait(() -> all(d, CustomTextField.class).get(0).setText(text));
  }

  @Test
  void tabListsEverySettingThroughLabels() throws Exception
  {
    SccAdminConfigPanel panel = openTab();
    JTable list = panel.m_udlParams.m_list;
    List<String> shown = new ArrayList<String>();
    // Rows are read in display order; the expected list is sorted by name, as getConfig sorts the
    // keys with a TreeSet.
    for (int r = 0; r < list.getRowCount(); r++)
    {
      shown.add(list.getValueAt(r, 0) + "=" + list.getValueAt(r, 1));
    }
    // The hidden and the version keys are left out; values show through their labels.
    assertEquals(Arrays.asList("sccExtractMetadataOnly=False", "sccFullExtractionThreshold=0", "sccMaxFileSize=0",
      "sccProximitySpanPunctuation=True", "sccProximityWordcount=10", "sccRequireNonBlankValue=False",
      "sccRetainIntermediateXML=False", "sccStrictXML=True", "sccTruncateToFieldLength=False",
      "sccXMLConversion=Flexiondoc"), shown);
  }

  @Test
  void editsAreSavedRawByApplyAndShownAfterRestart() throws Exception
  {
    SccAdminConfigPanel panel = openTab();

    JDialog d = edit(panel, "sccProximityWordcount", false);
    type(d, "25");
    close(d, "OK");
    JDialog c = edit(panel, "sccXMLConversion", true);
    SwingUtilities.invokeAndWait(() -> all(c, DisplayChoice.class).get(0).select("SearchML"));
    close(c, "OK");
    JDialog b = edit(panel, "sccStrictXML", true);
    DisplayChoice choice = all(b, DisplayChoice.class).get(0);
    assertEquals("True", choice.getSelectedItem());
    // The choice shows the label "True", but selecting "false" keeps the raw lowercase value
    // checked below.
    SwingUtilities.invokeAndWait(() -> choice.select("false"));
    close(b, "OK");
    assertEquals(Arrays.asList("25", "SearchML", "false"),
      Arrays.asList(value(panel, "sccProximityWordcount"), value(panel, "sccXMLConversion"), value(panel, "sccStrictXML")));
    // The converter getter already reflects the unsaved edit.
    assertEquals("SearchML", panel.getDefaultXMLConverter());

    panel.doApplyChanges(m_sys);
    assertFalse(panel.haveUnsavedChanges());
    DataBinder stored = SccDataBinder.getSccBinder();
    assertEquals(Arrays.asList("25", "SearchML", "false"), Arrays.asList(stored.getLocal("sccProximityWordcount"),
      stored.getLocal("sccXMLConversion"), stored.getLocal("sccStrictXML")));
    // A second panel fetches again, so the values it shows come from the saved binder.
    SccAdminConfigPanel again = openTab();
    assertEquals("25", again.m_udlParams.m_list.getValueAt(row(again, "sccProximityWordcount"), 1));
    assertEquals("False", again.m_udlParams.m_list.getValueAt(row(again, "sccStrictXML"), 1));
  }

  @Test
  void aFailedSaveKeepsTheEditsAndAFailedFetchOpensAnEmptyTab() throws Exception
  {
    SccAdminConfigPanel panel = openTab();
    JDialog d = edit(panel, "sccProximityWordcount", false);
    type(d, "25");
    close(d, "OK");
    // serverDown runs the call while the server cannot be reached and returns what was reported,
    // here one failure; the edit stays pending.
    assertEquals(1, serverDown(() -> { panel.doApplyChanges(m_sys); return null; }).size());
    assertTrue(panel.haveUnsavedChanges());
    SccAdminConfigPanel failed = new SccAdminConfigPanel();
    assertEquals(1, serverDown(() -> { failed.init(new SccAdminFrame(), m_sys, m_sys.getExecutionContext()); return null; }).size());
    // A failed fetch leaves the table empty and the converter "".
    assertEquals(0, failed.m_udlParams.m_list.getRowCount());
    assertEquals("", failed.getDefaultXMLConverter());
  }

  @Test
  void dialogRefusesNoSelectionAndBadSizesAndStaysOpen() throws Exception
  {
    SccAdminConfigPanel panel = openTab();
    press(panel, "Edit...");
    assertEquals("Please select a property.", message("OK"));

    JDialog d = edit(panel, "sccMaxFileSize", false);
    type(d, "");
    press(d, "OK");
    assertEquals("Please enter the maximum file size.", message("OK"));
    // Both a negative number and one with a unit suffix get the same refusal.
    for (String size : new String[] {"-1", "2k"})
    {
      type(d, size);
      press(d, "OK");
      assertEquals("Please enter a whole number of 0 or more.", message("OK"));
    }
    assertTrue(d.isShowing());
    type(d, "100");
    close(d, "OK");

    JDialog t = edit(panel, "sccFullExtractionThreshold", false);
    type(t, "200");
    press(t, "OK");
    // The threshold is checked against the maximum size just set to 100, so 200 is refused and
    // 100, equal to it, passes.
    assertEquals("Please enter a value no greater than the maximum file size.", message("OK"));
    assertTrue(t.isShowing());
    type(t, "100");
    close(t, "OK");
    assertEquals(Arrays.asList("100", "100"), Arrays.asList(value(panel, "sccMaxFileSize"), value(panel, "sccFullExtractionThreshold")));
    assertTrue(panel.haveUnsavedChanges());
  }
}
