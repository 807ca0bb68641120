/*
 * Drives the Rule Sets admin tab from the JUnit thread against the content server that TabTestBase
 * starts. Each test seeds the server's store through store, builds the panel with openTab, then
 * works the panel's buttons and dialogs with the GuiDriver helpers. Results are read from the
 * rendered table through shown, from the panel's own fields, or from the binder saved on the
 * server. rule and answer expect their dialog to be showing already, so each call follows the
 * press that opens it. Two tests stop the server and start it again, and the finally block in the
 * fetch test restarts it for the tests that follow.
 */
package renreno;

import static org.junit.jupiter.api.Assertions.*;
import static renreno.GuiDriver.*;

import intradoc.apps.shared.AppLauncher;
import intradoc.data.DataBinder;
import intradoc.data.DataResultSet;
import intradoc.gui.CustomTextField;
import intradoc.gui.DisplayChoice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The Rule Sets tab against the stand-in server; its dialogs are driven from the test thread. */
class RuleSetTest extends TabTestBase
{
  /** Stores the ruleset names and the rulesets: name, then rows "field,order,rule,key,count". */
  static void store(String[] names, String[]... sets) throws Exception
  {
    // The current store binder is the starting point, so result sets that the test does not pass
    // keep their contents; the names list and each ruleset table are put under their names, and
    // then the whole binder is saved back.
    DataBinder b = SccDataBinder.getSccBinder();
    DataResultSet list = new DataResultSet(new String[] {"ruleset"});
    for (String n : names)
    {
      list.addRow(new Vector<String>(List.of(n)));
    }
    b.addResultSet(SccDataBinder.RS_RULESETNAMESLIST, list);
    for (String[] set : sets)
    {
      // Every ruleset table takes the DS_RULESET columns; set[0] is the ruleset's name, so the
      // rows start at index 1.
      DataResultSet drs = new DataResultSet(SccDataBinder.DS_RULESET);
      for (int i = 1; i < set.length; i++)
      {
        // The row is given a trailing ",0", and the split limit of -1 keeps empty fields, so
        // "dDocType,1,FILETYPE,," becomes six values: dDocType, 1, FILETYPE, "", "", 0.
        drs.addRow(new Vector<String>(Arrays.asList((set[i] + ",0").split(",", -1))));
      }
      b.addResultSet(SccDataBinder.SCC_RULESET_PREFIX + set[0], drs);
    }
    SccDataBinder.saveSccBinder(b);
  }

  static SccAdminRuleSetPanel openTab() throws Exception
  {
    SccAdminRuleSetPanel panel = new SccAdminRuleSetPanel();
    // invokeAndWait returns only after init has run on the EDT, so the panel has loaded before the
    // caller asserts anything.
    SwingUtilities.invokeAndWait(() -> panel.init(null, m_sys, m_sys.getExecutionContext()));
    return panel;
  }

  /** The list as shown, one "rule|key|count" per line. */
  static List<String> shown(SccAdminRuleSetPanel panel)
  {
    // Columns 0 to 2 hold the rule's display name, the key and the count; an empty key and count
    // give "File Type||".
    JTable t = panel.udlRuleList.m_list;
    List<String> lines = new ArrayList<String>();
    for (int r = 0; r < t.getRowCount(); r++)
    {
      lines.add(t.getValueAt(r, 0) + "|" + t.getValueAt(r, 1) + "|" + t.getValueAt(r, 2));
    }
    return lines;
  }

  static JDialog ruleDialog() throws Exception
  {
    // The rule dialog is told apart from the Add Ruleset dialog by its DisplayChoice, the rule
    // chooser.
    return waitDialog(d -> !all(d, DisplayChoice.class).isEmpty());
  }

  /** Checks the text of the showing box or warning that has the button, and presses it. */
  static void answer(String text, String button) throws Exception
  {
    // Dialogs with a CustomTextField are excluded, so the rule or Add Ruleset dialog that stays
    // open behind a message never matches, even though it also has an OK button.
    JDialog d = waitDialog(x -> all(x, CustomTextField.class).isEmpty() && button(x, button) != null);
    StringBuilder s = new StringBuilder();
    // Label texts are joined with spaces and any text area is appended, so the check works
    // wherever the message text sits; a failed assertion prints the whole text.
    all(d, JLabel.class).forEach(l -> s.append(l.getText()).append(' '));
    all(d, JTextArea.class).forEach(a -> s.append(a.getText()));
    assertTrue(s.toString().contains(text), s.toString());
    close(d, button);
  }

  /** Sets the rule dialog's rule, key and count (null keeps one) and presses OK. */
  static void rule(JDialog d, String rule, String key, String count) throws Exception
  {
    // Field 0 is the key and field 1 is the count.
    List<CustomTextField> f = all(d, CustomTextField.class);
    SwingUtilities.invokeAndWait(() ->
    {
      if (rule != null)
      {
        all(d, DisplayChoice.class).get(0).select(rule);
      }
      if (key != null)
      {
        f.get(0).setText(key);
      }
      if (count != null)
      {
        f.get(1).setText(count);
      }
    });
    // A press may queue a follow-up warning or reminder; the sleep and the empty invokeAndWait let
    // the pending EDT work run before the caller looks for it.
    press(d, "OK");
    Thread.sleep(300);
    SwingUtilities.invokeAndWait(() -> {});
  }

  static void choose(DisplayChoice c, String value) throws Exception
  {
    SwingUtilities.invokeAndWait(() -> c.select(value));
  }

  static void choose(SccAdminRuleSetPanel panel, int row) throws Exception
  {
    // Edit..., Move Up and Delete act on this table selection.
    SwingUtilities.invokeAndWait(() -> panel.udlRuleList.m_list.setRowSelectionInterval(row, row));
  }

  @Test
  void chosenRulesetAndFieldListTheirRulesInOrderWithRuleNames() throws Exception
  {
    // Other comes first in the names list, but the tab still opens on Default (asserted below).
    // dDocTitle's rules are stored with order 2 before order 1.
    store(new String[] {"Other", "Default"},
      new String[] {"Default", "dDocTitle,2,TAG_TEXT,title,1", "dDocTitle,1,FIRST_SENTENCE,,1", "dDocType,1,FILETYPE,,"},
      new String[] {"Other", "dDocTitle,1,CATEGORY,eng/tax,3"});
    SccAdminRuleSetPanel panel = openTab();
    assertEquals("Default", panel.m_rulesetChoice.getSelectedItem());
    assertEquals("DocType", panel.m_fieldChoice.getSelectedItem());
    assertEquals(List.of("File Type||"), shown(panel));
    choose(panel.m_fieldChoice, "dDocTitle");
    // Rows are listed by the order column, not by stored order, so FIRST_SENTENCE (order 1) comes
    // before TAG_TEXT (order 2).
    assertEquals(List.of("First Sentence||1", "Tag Text|title|1"), shown(panel));
    choose(panel.m_rulesetChoice, "Other");
    assertEquals(List.of("Category|eng/tax|3"), shown(panel));

    // Without the list of names the tab still opens on Default.
    DataBinder b = SccDataBinder.getSccBinder();
    b.removeResultSet(SccDataBinder.RS_RULESETNAMESLIST);
    SccDataBinder.saveSccBinder(b);
    SccAdminRuleSetPanel noNames = new SccAdminRuleSetPanel();
    // boxes runs init and returns the message boxes it raised; one box is expected, and init still
    // finishes.
    assertEquals(1, boxes(() -> { noNames.init(null, m_sys, m_sys.getExecutionContext()); return null; }).size());
    // The ruleset choice stays empty, yet Default's dDocType rules are loaded and shown.
    assertEquals(0, noNames.m_rulesetChoice.getItemCount());
    assertEquals(List.of("File Type||"), shown(noNames));
  }

  @Test
  void rulesAndRulesetsAreEditedAndComeBackAfterRestart() throws Exception
  {
    SccAdminRuleSetPanel panel = openTab();
    press(panel, "Add...");
    JDialog d = ruleDialog();
    assertEquals("OPTION_LIST", all(d, DisplayChoice.class).get(0).getSelectedInternalValue());
    assertEquals("$DocType", all(d, CustomTextField.class).get(0).getText());
    // Keeping every default adds OPTION_LIST with key $DocType and count 1.
    rule(d, null, null, null);
    press(panel, "Add...");
    rule(ruleDialog(), "TAG_TEXT", "type", "2");
    press(panel, "Add...");
    rule(ruleDialog(), "FIRST_PARAGRAPH", "p", "1");
    // After the three adds the list is Option List, Tag Text, First Paragraph; row 1 (Tag Text)
    // gets count 5, then moves above Option List, and row 2 (First Paragraph) is deleted.
    choose(panel, 1);
    doubleClick(panel.udlRuleList.m_list);
    rule(ruleDialog(), null, null, "5");
    choose(panel, 1);
    press(panel, "Move Up");
    choose(panel, 2);
    press(panel, "Delete");
    answer("Delete this rule?", "Yes");
    assertEquals(List.of("Tag Text|type|5", "Option List|$DocType|1"), shown(panel));

    // Each added ruleset becomes the selected one, and it has no rules, so the list ends up empty.
    for (String name : new String[] {"Second", "Gone"})
    {
      press(panel, "Add Ruleset...");
      JDialog a = dialog("Add Ruleset");
      SwingUtilities.invokeAndWait(() -> all(a, CustomTextField.class).get(0).setText(name));
      press(a, "OK");
      Thread.sleep(300);
    }
    assertEquals(List.of(), shown(panel));
    press(panel, "Delete Ruleset");
    answer("Delete the ruleset Gone?", "Yes");
    // Deleting Gone leaves Second selected; Gone was never applied, and after the restart the
    // names are only Default and Second.
    assertEquals("Second", panel.m_rulesetChoice.getSelectedItem());
    assertTrue(panel.haveUnsavedChanges());
    panel.doApplyChanges(m_sys);
    assertFalse(panel.haveUnsavedChanges());

    m_server.stop(0);
    startServer();
    panel = openTab();
    assertEquals(List.of("Default", "Second"), panel.m_vRulesetNames);
    assertEquals(List.of("Tag Text|type|5", "Option List|$DocType|1"), shown(panel));
  }

  @Test
  void categoryRulesFollowTheRulesAndGetATimeOnApply() throws Exception
  {
    // The option list rule's key is $DocType, which names no taxonomy.
    store(new String[] {"Default"}, new String[] {"Default", "dDocType,1,OPTION_LIST,$DocType,1"});
    SccAdminRuleSetPanel panel = openTab();
    press(panel, "Add...");
    // The option list's key names no taxonomy, so no taxonomy warning comes before the reminder.
    rule(ruleDialog(), "CATEGORY", "eng/tax", "1");
    answer("Please rebuild", "OK");
    choose(panel, 1);
    press(panel, "Edit...");
    rule(ruleDialog(), null, "eng/tax2", null);
    answer("Please rebuild", "OK");
    // Until an apply, the category rule row holds field, key, "Yes" and the marker
    // TIMESTAMP_NEEDED.
    assertEquals(List.of("dDocType", "eng/tax2", "Yes", "TIMESTAMP_NEEDED"), panel.m_drsCategoryRules.getRowValues(0));
    // Saves that fail are reported and keep the category rules and the edits pending.
    assertEquals(2, serverDown(() -> { panel.doApplyChanges(m_sys); return null; }).size());
    assertEquals(List.of("dDocType", "eng/tax2", "Yes", "TIMESTAMP_NEEDED"), panel.m_drsCategoryRules.getRowValues(0));
    assertTrue(panel.haveUnsavedChanges());
    // A successful apply replaces the marker with digits, and the panel's row then equals the
    // stored row.
    panel.doApplyChanges(m_sys);
    DataResultSet stored = (DataResultSet)SccDataBinder.getSccBinder().getResultSet(SccDataBinder.RS_CATEGORYRULES);
    assertTrue(stored.getRowValues(0).get(3).toString().matches("\\d+"));
    assertEquals(stored.getRowValues(0), panel.m_drsCategoryRules.getRowValues(0));

    choose(panel, 1);
    press(panel, "Delete");
    answer("Delete this rule?", "Yes");
    // Deleting the last category rule brings a further notice before the category rules table is
    // left with no rows.
    answer("last category rule", "OK");
    assertEquals(0, panel.m_drsCategoryRules.getNumRows());
  }

  @Test
  void dialogsCheckWhatIsEntered() throws Exception
  {
    store(new String[] {"Default"}, new String[] {"Default", "dDocType,1,CATEGORY,eng/a,1"});
    SccAdminRuleSetPanel panel = openTab();
    press(panel, "Edit...");
    answer("Please select a rule.", "OK");
    press(panel, "Add...");
    JDialog d = ruleDialog();
    // Choosing FILETYPE clears the key that the dialog proposed.
    choose(all(d, DisplayChoice.class).get(0), "FILETYPE");
    assertEquals("", all(d, CustomTextField.class).get(0).getText());
    rule(d, null, "x", null);
    // Cancel on the warning leaves the rule dialog open, so the next calls reuse d.
    answer("takes no Key and no Count", "Cancel");
    rule(d, "TAG_TEXT", "", "1");
    answer("needs both a Key and a Count", "OK");
    rule(d, null, "k", "0");
    answer("greater than 0", "OK");
    // eng/b is accepted after a warning that eng/a exists, and the rebuild reminder follows.
    rule(d, "CATEGORY", "eng/b", "1");
    answer("names another one", "OK");
    answer("Please rebuild", "OK");
    assertEquals(List.of("Category|eng/a|1", "Category|eng/b|1"), shown(panel));

    press(panel, "Add Ruleset...");
    JDialog a = dialog("Add Ruleset");
    // An empty name is refused and the Add Ruleset dialog stays open for the next attempt.
    press(a, "OK");
    answer("Please enter a ruleset name.", "OK");
    SwingUtilities.invokeAndWait(() -> all(a, CustomTextField.class).get(0).setText("Default"));
    press(a, "OK");
    answer("already exists", "OK");
    press(a, "Cancel");
    press(panel, "Delete Ruleset");
    answer("The default ruleset cannot be deleted.", "OK");
  }

  @Test
  void serverRefusesAnUnknownRulesetButNotDeletingAGoneName() throws Exception
  {
    String[][] calls = {{"SCC_GETRULESET", "Nope"}, {"SCC_DELETERULESET", "Nope"}};
    List<String> sts = new ArrayList<String>();
    for (String[] call : calls)
    {
      // The admin service is called directly with a fresh binder; the status comes back in
      // SCC_STATUS.
      DataBinder b = new DataBinder(true);
      b.putLocal("SCC_ADMIN_FUNCTIONCODE", call[0]);
      b.putLocal("SCC_RULESETNAME", call[1]);
      AppLauncher.executeService("SCC_ADMIN_GETSET_BINDER", b);
      sts.add(b.getLocal("SCC_STATUS"));
    }
    // Getting an unknown ruleset is an error, while deleting one gives SCC_OK.
    assertEquals(List.of("SCC_ERROR: There is no ruleset named Nope.", "SCC_OK"), sts);
  }

  @Test
  void aFailedFetchIsReportedAndNotCached() throws Exception
  {
    // Other is listed but stored with no rows.
    store(new String[] {"Default", "Other"}, new String[] {"Other"});
    SccAdminRuleSetPanel panel = openTab();
    m_server.stop(0);
    try
    {
      // invokeLater is used because the error box would otherwise hold the EDT call; answer waits
      // for that box from the test thread.
      SwingUtilities.invokeLater(() -> panel.m_rulesetChoice.select("Other"));
      answer("Unexpected error", "OK");
      // A failed fetch leaves no cache entry, and Default stays the current ruleset.
      assertFalse(panel.m_hashRulesetCache.containsKey("Other"));
      assertEquals("Default", panel.m_currentRuleset.name);
    }
    finally
    {
      // Restarted in finally so that later tests find a running server even when an assertion
      // fails.
      startServer();
    }
  }
}
