/*
 * Tests the Option Lists tab and the server's option-list function code with its own server
 * lifecycle: before each test it drops the store, writes seed SQL into the temporary directory and
 * starts a server that runs it. The list choice fills the category choice, and the selected
 * category fills the keyword table. Keywords are entered through the keyword field, one of the
 * weight boxes and the Add/Update button, or sent directly by saveList. Edits stay pending until
 * doApplyChanges stores them as list, category, keyword and weight rows, which the last test reads
 * back after a restart with fewer doc types.
 */
package renreno;

import static org.junit.jupiter.api.Assertions.*;
import static renreno.GuiDriver.*;

import com.sun.net.httpserver.HttpServer;
import intradoc.apps.shared.AppLauncher;
import intradoc.data.DataBinder;
import intradoc.data.DataResultSet;
import intradoc.data.ResultSet;
import intradoc.gui.AppFrameHelper;
import intradoc.gui.DisplayChoice;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Option Lists tab and its three function codes against the stand-in server and its H2 rows. */
class OptionListTest
{
  /**
   * These doc types are the categories of the $DocType list, shown as ADACCT, ADCORP, memo.
   */
  static final String DOC_TYPES = "INSERT INTO DocTypes (dDocType) VALUES ('ADACCT'), ('ADCORP'), ('memo');";
  /**
   * Both tables are cleared before seeding. xRegion's options carry dOrder 1 for South and 2 for
   * North, and the category choice lists them as South then North.
   */
  static final String HOST_ROWS = "DELETE FROM DocTypes; DELETE FROM OptionsList;"
    + " INSERT INTO OptionsList (dKey, dOption, dOrder) VALUES ('xRegion', 'South', 1), ('xRegion', 'North', 2),"
    + " ('xColor', 'Red', 1);";

  /**
   * JUnit fills this static temporary directory for the class; the tests share it, and start
   * removes the store in it before each one.
   */
  @TempDir
  static Path m_dir;
  static HttpServer m_server;
  static AppFrameHelper m_sys = new AppFrameHelper();

  static void startServer(String sql) throws Exception
  {
    Path init = m_dir.resolve("init.sql");
    // Each start rewrites init.sql, so the server seeds the tables with whatever SQL this call
    // passes.
    Files.writeString(init, sql);
    m_server = serve(m_dir, "SystemDatabase:InitSql=" + init);
  }

  @BeforeEach
  void start() throws Exception
  {
    // Dropping the store first means no keywords saved by an earlier test are carried over.
    deleteStore(m_dir);
    startServer(HOST_ROWS + DOC_TYPES);
  }

  @AfterEach
  void stop()
  {
    // stop(0) closes the server without a grace period.
    m_server.stop(0);
  }

  static SccAdminOptionListPanel openTab() throws Exception
  {
    SccAdminOptionListPanel panel = new SccAdminOptionListPanel();
    // The panel gets no frame, unlike the tabs that are built with an SccAdminFrame.
    SwingUtilities.invokeAndWait(() -> panel.init(null, m_sys, m_sys.getExecutionContext()));
    return panel;
  }

  static List<String> items(DisplayChoice c)
  {
    List<String> items = new ArrayList<String>();
    for (int i = 0; i < c.getItemCount(); i++)
    {
      items.add(c.getItemAt(i));
    }
    return items;
  }

  /** The keyword table as shown. */
  static List<List<Object>> shown(SccAdminOptionListPanel panel)
  {
    JTable t = panel.m_udlKeywordList.m_list;
    List<List<Object>> rows = new ArrayList<List<Object>>();
    for (int r = 0; r < t.getRowCount(); r++)
    {
      rows.add(Arrays.asList(t.getValueAt(r, 0), t.getValueAt(r, 1)));
    }
    return rows;
  }

  /** Types the keyword and a numeric weight, or "always"/"never" for the boxes, and presses Add or Update. */
  static void enter(SccAdminOptionListPanel p, String kwd, String wt) throws Exception
  {
    onEdt(() ->
    {
      p.m_txtKeyword.setText(kwd);
      (wt.equals("always") ? p.m_chkAlways : wt.equals("never") ? p.m_chkNever : p.m_chkWeight).setSelected(true);
      if (p.m_chkWeight.isSelected())
      {
        p.m_txtWeight.setText(wt);
      }
    });
    // click runs later on the event thread, so a message box the button opens does not block the
    // test thread.
    click(p.m_btnAddUpdate);
  }

  static void saveList(String list, String[]... rows) throws Exception
  {
    // Each row is option, indicator, weight; "always" is given as the weight in the same column as
    // numbers.
    DataResultSet drs = new DataResultSet(new String[] {"option", "indicator", "weight"});
    for (String[] row : rows)
    {
      drs.addRow(new Vector<String>(Arrays.asList(row)));
    }
    DataBinder b = new DataBinder(true);
    b.putLocal("SCC_ADMIN_FUNCTIONCODE", "SCC_SETOPTIONLIST");
    b.putLocal("SCC_OPTIONLISTNAME", list);
    // SCC_DRSNAME tells the service which result set in the binder holds the rows.
    b.putLocal("SCC_DRSNAME", "sent");
    b.addResultSet("sent", drs);
    AppLauncher.executeService("SCC_ADMIN_GETSET_BINDER", b);
    // The service must report SCC_OK, or the test fails here before the tab opens.
    assertEquals("SCC_OK", b.getLocal("SCC_STATUS"));
  }

  @Test
  void pickingListAndCategoryListsItsKeywords() throws Exception
  {
    // Saves North with keyword snow at weight 5 and South with sun at always.
    saveList("xRegion", new String[] {"North", "snow", "5"}, new String[] {"South", "sun", "always"});
    SccAdminOptionListPanel panel = openTab();
    // $DocType comes before the OptionsList keys; it is the initial list, so the categories are
    // the doc types.
    assertEquals(Arrays.asList("$DocType", "xColor", "xRegion"), items(panel.m_optionListChoice));
    assertEquals(Arrays.asList("ADACCT", "ADCORP", "memo"), items(panel.m_categoryChoice));

    onEdt(() -> panel.m_optionListChoice.select("xRegion"));
    // The first category, South, is selected, so its keyword sun shows with the label "Always".
    assertEquals(Arrays.asList("South", "North"), items(panel.m_categoryChoice));
    assertEquals(Arrays.asList(Arrays.asList("sun", "Always")), shown(panel));
    onEdt(() -> panel.m_categoryChoice.select("North"));
    assertEquals(Arrays.asList(Arrays.asList("snow", "5")), shown(panel));
  }

  @Test
  void addEditUpdateCancelDeleteAndTheirChecks() throws Exception
  {
    SccAdminOptionListPanel p = openTab();
    // A keyword joined by $$AND$$ with words on both sides is accepted.
    enter(p, "red $$AND$$ blue", "3");
    enter(p, "green", "always");
    assertEquals(Arrays.asList(Arrays.asList("red $$AND$$ blue", "3"), Arrays.asList("green", "Always")), shown(p));
    assertTrue(p.haveUnsavedChanges());

    // 2.5 is refused because the weight must be a whole number.
    enter(p, "x", "2.5");
    assertEquals("The weight must be a whole number.", message("OK"));
    enter(p, "", "1");
    assertEquals("Please enter a keyword.", message("OK"));
    // An operator at the start has no word before it and is refused.
    enter(p, "$$OR$$ blue", "1");
    assertTrue(message("OK").startsWith("An operator ($$AND$$, $$OR$$, $$AND_NOT$$ or $$NEAR$$) needs words"));
    // Two operators in one keyword are refused.
    enter(p, "a $$OR$$ b $$NEAR$$ c", "1");
    assertEquals("A keyword may hold only one operator.", message("OK"));
    // The same keyword in the same category is refused even with a different weight.
    enter(p, "green", "1");
    assertEquals("This keyword is already in the category.", message("OK"));
    click(p.m_btnEdit);
    assertEquals("Please select a keyword.", message("OK"));

    // Edit, then Update with another weight.
    onEdt(() -> p.m_udlKeywordList.m_list.setRowSelectionInterval(0, 0));
    click(p.m_btnEdit);
    assertEquals("red $$AND$$ blue", p.m_txtKeyword.getText());
    assertEquals("3", p.m_txtWeight.getText());
    // In edit mode the button updates row 0 in place instead of adding a row.
    enter(p, "red $$AND$$ blue", "never");
    assertEquals(Arrays.asList("red $$AND$$ blue", "Never"), shown(p).get(0));

    // A double click starts an edit; Cancel leaves the row and resets the entry.
    JTable list = p.m_udlKeywordList.m_list;
    onEdt(() -> list.setRowSelectionInterval(1, 1));
    // The double click puts the row into the entry fields and switches the button to Update.
    doubleClick(list);
    assertEquals("green", p.m_txtKeyword.getText());
    assertEquals("Update", p.m_btnAddUpdate.getText());
    click(p.m_btnCancel);
    assertEquals("", p.m_txtKeyword.getText());
    assertEquals("Add", p.m_btnAddUpdate.getText());

    // Deleting the row being edited ends the edit.
    onEdt(() -> list.setRowSelectionInterval(0, 0));
    click(p.m_btnEdit);
    // Deleting the row under edit shrinks the backing result set as well and returns the button to
    // Add.
    click(p.m_btnDelete);
    assertEquals(Arrays.asList(Arrays.asList("green", "Always")), shown(p));
    assertEquals(1, p.m_drsKeywords.getNumRows());
    assertEquals("Add", p.m_btnAddUpdate.getText());
    enter(p, "blue", "1");
    assertEquals(Arrays.asList(Arrays.asList("green", "Always"), Arrays.asList("blue", "1")), shown(p));
  }

  @Test
  void applySavesAndARemovedDocTypeLosesItsKeywords() throws Exception
  {
    SccAdminOptionListPanel p = openTab();
    // This first keyword goes to ADACCT, the first $DocType category.
    enter(p, "invoice", "always");
    onEdt(() -> p.m_categoryChoice.select("ADCORP"));
    enter(p, "merger", "4");
    onEdt(() -> p.m_categoryChoice.select("memo"));
    enter(p, "minutes", "2");
    onEdt(() -> p.m_optionListChoice.select("xColor"));
    enter(p, "crimson", "1");
    // With the server gone, saves fail and keep the edits, and a list that can't be fetched shows
    // none of another list's categories.
    m_server.stop(0);
    // With the server stopped, apply is expected to show two message boxes, which boxes closes
    // from another thread, and the edits stay pending.
    assertEquals(2, boxes(() -> { p.doApplyChanges(m_sys); return null; }).size());
    assertTrue(p.haveUnsavedChanges());
    // The list that can't be fetched shows one box and leaves the category choice empty.
    assertEquals(1, boxes(() -> { onEdt(() -> p.m_optionListChoice.select("xRegion")); return null; }).size());
    assertEquals(Arrays.asList(), items(p.m_categoryChoice));
    startServer(HOST_ROWS + DOC_TYPES);
    // With the server back, apply runs on the event thread and leaves nothing pending.
    onEdt(() -> p.doApplyChanges(m_sys));
    assertFalse(p.haveUnsavedChanges());

    stop();
    // The restart seeds the doc types without ADCORP.
    startServer(HOST_ROWS + "INSERT INTO DocTypes (dDocType) VALUES ('ADACCT'), ('memo');");
    SccAdminOptionListPanel again = openTab();
    assertEquals(Arrays.asList("ADACCT", "memo"), items(again.m_categoryChoice));
    // The reopened tab shows ADACCT's keyword from the store.
    assertEquals(Arrays.asList(Arrays.asList("invoice", "Always")), shown(again));
    onEdt(() -> again.m_optionListChoice.select("xColor"));
    assertEquals(Arrays.asList(Arrays.asList("crimson", "1")), shown(again));

    List<List<String>> stored = new ArrayList<List<String>>();
    ResultSet rs = SccDataBinder.getSccBinder().getResultSet(SccDataBinder.RS_OPTIONLIST);
    for (rs.first(); rs.isRowPresent(); rs.next())
    {
      stored.add(Arrays.asList(rs.getStringValue(0), rs.getStringValue(1), rs.getStringValue(2), rs.getStringValue(3)));
    }
    // The rows are sorted by their text so the comparison does not depend on the stored order; the
    // merger row of the removed ADCORP is absent.
    stored.sort((a, b) -> a.toString().compareTo(b.toString()));
    // The weight is stored as lowercase "always", while the table shows "Always".
    assertEquals(Arrays.asList(Arrays.asList("$DocType", "ADACCT", "invoice", "always"),
      Arrays.asList("$DocType", "memo", "minutes", "2"), Arrays.asList("xColor", "Red", "crimson", "1")), stored);
  }
}
