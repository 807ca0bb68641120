/*
 * Tests the Query Trees tab with its Build and Delete dialogs: category rules saved through
 * SCC_SETCATEGORYRULES appear as tree rows. Building sets a title and can write a taxonomy cache
 * file, which trees on the same key share. Deleting can remove that cache. In the table, rule
 * field xRegion shows as "Region" and key "Eng/Topics" as "Eng" and "Topics", followed by the
 * title and two Yes/No columns. The tests read the fifth column as whether a build is needed and
 * the sixth as whether the tree's rule is gone. Each test first attaches the helper to a frame
 * titled "test" and empties the taxonomy cache directory.
 */
package renreno;

import static org.junit.jupiter.api.Assertions.*;
import static renreno.GuiDriver.*;

import intradoc.apps.shared.AppLauncher;
import intradoc.data.DataBinder;
import intradoc.data.DataResultSet;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The Query Trees tab and its two dialogs against the stand-in server on a fresh store. */
class QueryTreesTest extends TabTestBase
{
  /** Every test also starts with no taxonomy cache left by an earlier one. */
  @BeforeEach
  void attachFrame()
  {
    // The frame's title "test" is what message matches when no dialog is given.
    m_sys.attachToAppFrame(new JFrame("test"), null, null, null);
    // listFiles gives null when the directory does not exist yet, which the loop condition guards.
    File[] caches = m_dir.resolve("renreno").resolve("taxonomies").toFile().listFiles();
    for (int i = 0; caches != null && i < caches.length; i++)
    {
      caches[i].delete();
    }
  }

  /** Saves CategoryRules as the Rule Sets tab does; each rule is "field,key" or "field,key,lastModified". */
  static void saveRules(String... rules) throws Exception
  {
    DataResultSet drs = new DataResultSet(SccDataBinder.DS_CATEGORYRULES);
    for (String r : rules)
    {
      // Adding ",TIMESTAMP_NEEDED" fills v[2] for a two-part rule, e.g. "xRegion,Eng/Topics" gives
      // [xRegion, Eng/Topics, TIMESTAMP_NEEDED]; a three-part rule keeps its own v[2].
      String[] v = (r + ",TIMESTAMP_NEEDED").split(",");
      drs.addRow(new Vector<String>(List.of(v[0], v[1], "Yes", v[2])));
    }
    DataBinder binder = new DataBinder(true);
    binder.putLocal("SCC_ADMIN_FUNCTIONCODE", "SCC_SETCATEGORYRULES");
    binder.putLocal("SCC_DRSNAME", "sccCategoryRules");
    binder.addResultSet("sccCategoryRules", drs);
    AppLauncher.executeService("SCC_ADMIN_GETSET_BINDER", binder);
    assertEquals("SCC_OK", binder.getLocal("SCC_STATUS"));
  }

  @Test
  void listBuildAndDeleteTreesOfTwoCategoryRules() throws Exception
  {
    // Both rules use the key Eng/Topics, so their trees end up with one shared cache path.
    saveRules("xRegion,Eng/Topics", "xSubject,Eng/Topics");
    SccAdminQueryTreesPanel panel = openPanel();
    assertEquals(List.of(List.of("Region", "Eng", "Topics", "", "Yes", "No"), List.of("Subject", "Eng", "Topics", "", "Yes", "No")),
      shown(panel));

    select(panel, 0);
    press(panel, "Build...");
    JDialog build = dialog("Query Tree");
    // The fourth text component is the title, which defaults to the key's last segment, "Topics".
    assertEquals("Topics", fields(build).get(3).getText());
    // The build box starts checked for a tree that has no cache.
    assertTrue(box(build).isSelected());
    onEdt(() -> { fields(build).get(3).setText("World Regions"); return null; });
    close(build, "OK");
    assertEquals(List.of("Region", "Eng", "Topics", "World Regions", "No", "No"), shown(panel).get(0));
    String path = cachePath(panel, 0);
    assertEquals(path, cachePath(panel, 1));
    // The built cache file holds two lines.
    assertEquals(2, Files.readAllLines(new File(path).toPath()).size());

    // Rebuilding over the cache asks first; keeping the cache does not.
    select(panel, 1);
    press(panel, "Build...");
    JDialog rebuild = dialog("Query Tree");
    // Row 1's cache already exists, so OK asks before overwriting, and No returns to the still
    // open Build dialog.
    press(rebuild, "OK");
    JDialog ask = dialog("Query Tree");
    assertEquals(List.of("Overwrite the existing taxonomy cache at", path + " ?"), labels(ask));
    close(ask, "No");
    assertTrue(rebuild.isShowing());
    onEdt(() -> { box(rebuild).setSelected(false); return null; });
    // With the box unchecked, OK keeps the existing cache and row 1 no longer needs a build.
    close(rebuild, "OK");
    assertEquals("No", shown(panel).get(1).get(4));

    // Deleting the shared cache warns; the tree still backed by its rule needs a rebuild again.
    select(panel, 0);
    press(panel, "Delete...");
    JDialog delete = dialog("Query Tree");
    // The delete-cache box starts unchecked.
    assertFalse(box(delete).isSelected());
    onEdt(() -> { box(delete).setSelected(true); return null; });
    press(delete, "Delete");
    JDialog warn = dialog("Query Tree");
    // The warning counts the one other tree on the shared cache.
    assertEquals(List.of("1 other query tree(s) use this taxonomy cache.", "Delete the cache anyway?"), labels(warn));
    close(warn, "Yes");
    assertFalse(delete.isShowing());
    // Row 0's rule still exists, so it returns to an unbuilt state; both rows lose the cache path
    // and the file is removed.
    assertEquals(List.of("Region", "Eng", "Topics", "", "Yes", "No"), shown(panel).get(0));
    assertEquals("", cachePath(panel, 0) + cachePath(panel, 1));
    assertFalse(new File(path).exists());

    // A built tree whose rule is gone is an orphan until it is deleted.
    saveRules("xRegion,Eng/Topics");
    onEdt(() -> { panel.refreshUdl(); return null; });
    // With the xSubject rule gone, row 1 shows Yes in the last column and keeps its title Topics.
    assertEquals(List.of("Subject", "Eng", "Topics", "Topics", "No", "Yes"), shown(panel).get(1));
    select(panel, 1);
    press(panel, "Delete...");
    JDialog orphan = dialog("Query Tree");
    assertFalse(box(orphan).isSelected());
    // The orphan's Delete dialog closes without a warning and the row is removed.
    close(orphan, "Delete");
    assertEquals(1, shown(panel).size());
  }

  @Test
  void buildDialogNeedsASelectionATitleAndACache() throws Exception
  {
    saveRules("xRegion,Eng/Topics");
    SccAdminQueryTreesPanel panel = openPanel();
    press(panel, "Build...");
    // With no argument, message matches the box over the frame titled "test".
    assertEquals("Please select a query tree.", message());
    press(panel, "Delete...");
    assertEquals("Please select a query tree.", message());

    select(panel, 0);
    press(panel, "Build...");
    JDialog build = dialog("Query Tree");
    onEdt(() -> { fields(build).get(3).setText(""); return null; });
    press(build, "OK");
    // This message box is matched by the Build dialog's title instead.
    assertEquals("Please enter a taxonomy title.", message(build));
    onEdt(() -> { fields(build).get(3).setText("T"); box(build).setSelected(false); return null; });
    press(build, "OK");
    JDialog notice = dialog("Query Tree");
    // A tree with no cache can't keep the title alone while the build box is unchecked, and the
    // dialog stays open.
    assertEquals(List.of("This taxonomy has no cache yet. Please check Build the taxonomy cache."), labels(notice));
    close(notice, "OK");
    assertTrue(build.isShowing());
    close(build, "Cancel");
    // Cancel leaves the tree still needing a build.
    assertEquals("Yes", shown(panel).get(0).get(4));
  }

  @Test
  void aRuleChangedAfterTheBuildNeedsARebuild() throws Exception
  {
    saveRules("xRegion,Eng/Topics", "xSubject,Eng/Other");
    SccAdminQueryTreesPanel panel = openPanel();
    for (int row = 0; row < 2; row++)
    {
      select(panel, row);
      press(panel, "Build...");
      close(dialog("Query Tree"), "OK");
    }
    // Different keys give different cache paths.
    assertNotEquals(cachePath(panel, 0), cachePath(panel, 1));
    DataResultSet stored = (DataResultSet)SccDataBinder.getSccBinder().getResultSet(SccDataBinder.RS_CATEGORYRULES);
    // The short sleep lets the freshly saved row 1 get a timestamp later than its build.
    Thread.sleep(5);
    // Row 0 is saved with the lastModified stored for it, so only row 1 shows as needing a
    // rebuild.
    saveRules("xRegion,Eng/Topics," + stored.getRowValues(0).get(3), "xSubject,Eng/Other");
    onEdt(() -> { panel.refreshUdl(); return null; });
    assertEquals("No", shown(panel).get(0).get(4));
    assertEquals("Yes", shown(panel).get(1).get(4));
  }

  SccAdminQueryTreesPanel openPanel() throws Exception
  {
    return onEdt(() ->
    {
      SccAdminQueryTreesPanel panel = new SccAdminQueryTreesPanel();
      panel.init(null, m_sys, null);
      return panel;
    });
  }

  static void select(SccAdminQueryTreesPanel panel, int row) throws Exception
  {
    onEdt(() -> { panel.m_udlQueryTrees.m_list.select(row); return null; });
  }

  static List<List<String>> shown(SccAdminQueryTreesPanel panel) throws Exception
  {
    return onEdt(() ->
    {
      List<List<String>> rows = new ArrayList<List<String>>();
      for (int r = 0; r < panel.m_udlQueryTrees.m_list.getRowCount(); r++)
      {
        List<String> row = new ArrayList<String>();
        for (int c = 0; c < panel.m_udlQueryTrees.m_list.getColumnCount(); c++)
        {
          row.add((String)panel.m_udlQueryTrees.m_list.getValueAt(r, c));
        }
        rows.add(row);
      }
      return rows;
    });
  }

  static String cachePath(SccAdminQueryTreesPanel panel, int row)
  {
    // The cache path is read from the panel's result set at the column
    // SccDefs.QT_TAXONOMY_CACHE_PATH, not from the table.
    return (String)panel.m_drsQueryTrees.getRowValues(row).get(SccDefs.QT_TAXONOMY_CACHE_PATH);
  }

  static JCheckBox box(JDialog d)
  {
    // The first check box is the build box in the Build dialog and the delete-cache box in the
    // Delete dialog.
    return all(d.getContentPane(), JCheckBox.class).get(0);
  }

  /** Closes the message box showing over the frame (or over the given dialog) and gives its text. */
  static String message(JDialog... over) throws Exception
  {
    String title = (over.length == 0) ? "test" : over[0].getTitle();
    return GuiDriver.message(d -> title.equals(d.getTitle()), "OK");
  }
}
