/*
 * Tests SccDataBinder's saved binder, RenreNoBinder.hda under AppDataDir/renreno. The tests cover
 * creating the defaults, saving and reading back, refusing malformed or unsupported files, and
 * upgrading older renreno and xpedioCC binders to version 1.8. They also cover building field
 * lists from a DocMetaDefinition table read over JDBC, and resynching option lists. AppDataDir is
 * set to a fresh directory before each test, so no binder file exists until a test writes one. The
 * helpers build result sets, flatten them to strings, and read or write .hda files directly on
 * disk.
 */
package renreno;

import static org.junit.jupiter.api.Assertions.*;

import intradoc.common.LocaleResources;
import intradoc.common.LocaleUtils;
import intradoc.common.ServiceException;
import intradoc.data.DataBinder;
import intradoc.data.DataResultSet;
import intradoc.data.ResultSet;
import intradoc.resource.ResourceUtils;
import intradoc.shared.SharedObjects;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SccDataBinderTest
{
  /**
   * DB_CLOSE_DELAY=-1 keeps the named in-memory H2 database alive after the test's own connection
   * closes. SccDataBinder can then reach the same tables through the URL placed in the
   * environment.
   */
  static final String DB_URL = "jdbc:h2:mem:sccDataBinderTest;DB_CLOSE_DELAY=-1";

  @TempDir
  Path m_dir;

  @BeforeEach
  void setUp()
  {
    // @TempDir gives each test a new directory, so every test starts with no binder file under
    // AppDataDir.
    SharedObjects.putEnvironmentValue("AppDataDir", m_dir.toString());
  }

  /** A result set with the given columns and rows. */
  static DataResultSet set(String[] cols, String[]... rows)
  {
    // Each row needs as many values as cols has names; passing no rows gives a set with only its
    // columns.
    DataResultSet drs = new DataResultSet(cols);
    for (String[] r : rows)
    {
      drs.addRow(new Vector<String>(Arrays.asList(r)));
    }
    return drs;
  }

  /** Rows joined by ';', values by ','; null for a missing set. */
  static String dump(ResultSet rs)
  {
    if (rs == null)
    {
      return null;
    }
    StringBuilder b = new StringBuilder();
    for (rs.first(); rs.isRowPresent(); rs.next())
    {
      for (int i = 0; i < rs.getNumFields(); i++)
      {
        // For example, rows (a,b) and (c,d) give "a,b;c,d". An empty set gives "", which differs
        // from the null returned for a missing set.
        b.append(i == 0 ? (b.length() == 0 ? "" : ";") : ",").append(rs.getStringValue(i));
      }
    }
    return b.toString();
  }

  DataBinder stored() throws Exception
  {
    // Reads the file as written to disk, so the assertions check what was saved, not the binder
    // held in memory.
    return ResourceUtils.readDataBinder(m_dir.resolve("renreno").toString(), "RenreNoBinder.hda");
  }

  void write(String sub, String file, DataBinder b) throws Exception
  {
    // mkdirs creates the subdirectory, renreno or xpedioCC, so the hand-made file lands where
    // SccDataBinder looks for it.
    File d = m_dir.resolve(sub).toFile();
    d.mkdirs();
    ResourceUtils.serializeDataBinder(d.getPath(), file, b, false, false);
  }

  @Test
  void createsDefaultThenReadsBackWhatWasSaved() throws Exception
  {
    // With no file present, getSccBinder builds the default binder and writes it at version 1.8,
    // which the lines below check on disk.
    DataBinder b = SccDataBinder.getSccBinder();
    DataBinder onDisk = stored();
    assertEquals("1", onDisk.getLocal("sccBinderMajorVersion"));
    assertEquals("8", onDisk.getLocal("sccBinderMinorVersion"));
    assertEquals("Default", dump(onDisk.getResultSet("RulesetNamesList")));
    assertEquals("xml,,None,,0,false", dump(onDisk.getResultSet("FiletypeMap")));
    // The static m_truncateValue follows sccTruncateToFieldLength. It is false for the defaults
    // and true once the binder is saved with "TRUE" (checked at 182), so saveSccBinder updates the
    // flag.
    assertFalse(SccDataBinder.m_truncateValue);

    b.putLocal("sccTruncateToFieldLength", "TRUE");
    ((DataResultSet)b.getResultSet("OptionList")).addRow(new Vector<String>(Arrays.asList("Colors", "Red", "red", "2")));
    SccDataBinder.saveSccBinder(b);
    assertTrue(SccDataBinder.m_truncateValue);

    DataBinder again = SccDataBinder.getSccBinder();
    assertEquals("TRUE", again.getLocal("sccTruncateToFieldLength"));
    assertEquals("Colors,Red,red,2", dump(again.getResultSet("OptionList")));

    // A file cut short in its last row is refused and kept, not replaced by the defaults.
    Path file = m_dir.resolve("renreno").resolve("RenreNoBinder.hda");
    String text = Files.readString(file);
    // Cutting at the last tab drops the final value of the last row, leaving a malformed file.
    String cut = text.substring(0, text.lastIndexOf('\t'));
    Files.writeString(file, cut);
    // Reading the cut file must throw, and the file must stay byte for byte as it was, with no
    // defaults written over it.
    assertThrows(ServiceException.class, () -> SccDataBinder.getSccBinder());
    assertEquals(cut, Files.readString(file));
  }

  @Test
  void upgradesMinor5AndRewrites() throws Exception
  {
    // A version 1.5 binder written by hand, with FieldRuleList, FieldProperties and locals that
    // the upgrade removes or resets.
    DataBinder old = new DataBinder();
    old.putLocal("sccBinderMajorVersion", "1");
    old.putLocal("sccBinderMinorVersion", "5");
    old.putLocal("sccXMLConversion", "ContentPublisher");
    old.putLocal("sccConversionProject", "proj");
    old.putLocal("sccBatchCatMapFile", "map.txt");
    old.putLocal("sccMaxFileSize", "99");
    old.addResultSet("FieldRuleList", set(SccDataBinder.DS_FIELDRULELIST, new String[] {"dDocTitle", "1", "TAG_TEXT", "title", "2", ""}));
    old.addResultSet("FieldProperties", set(SccDataBinder.DS_FIELDPROPERTIES,
      new String[] {"dDocType", "false", "true", "Memo"}, new String[] {"dDocAccount", "false", "false", ""},
      new String[] {"dDocName", "false", "false", ""}));
    write("renreno", "RenreNoBinder.hda", old);

    SccDataBinder.getSccBinder();
    DataBinder b = stored();
    assertEquals("8", b.getLocal("sccBinderMinorVersion"));
    // The FieldRuleList row moves into SccRs_Default, under the single ruleset Default, and
    // FieldRuleList itself is removed.
    assertEquals("dDocTitle,1,TAG_TEXT,title,2,", dump(b.getResultSet("SccRs_Default")));
    assertNull(b.getResultSet("FieldRuleList"));
    assertEquals("Default", dump(b.getResultSet("RulesetNamesList")));
    // Only the dDocType row survives; the two rows with false,false and an empty value are
    // dropped.
    assertEquals("dDocType,false,true,Memo", dump(b.getResultSet("FieldProperties")));
    // The old sccXMLConversion value is replaced, and sccConversionProject and sccBatchCatMapFile
    // are removed.
    assertEquals("Flexiondoc", b.getLocal("sccXMLConversion"));
    assertNull(b.getLocal("sccConversionProject"));
    assertNull(b.getLocal("sccBatchCatMapFile"));
    // sccMaxFileSize 99 is reset to 0, and sccExtractMetadataOnly is added as false.
    assertEquals("0", b.getLocal("sccMaxFileSize"));
    assertEquals("false", b.getLocal("sccExtractMetadataOnly"));
  }

  @Test
  void upgradesXccBinderThroughWholeChain() throws Exception
  {
    // A version 1.0 xcc binder in xpedioCC/xpedioCCBinder.hda. With no renreno file present,
    // getSccBinder picks it up, upgrades it through every step to 1.8 and saves it under renreno.
    DataBinder old = new DataBinder();
    old.putLocal("xccBinderMajorVersion", "1");
    old.putLocal("xccBinderMinorVersion", "0");
    old.putLocal("xccStrictXML", "false");
    old.putLocal("xccConversionProject", "proj");
    old.putLocal("xccConversionTemplate", "tmpl");
    old.addResultSet("ClassRuleList", set(new String[] {"rule"}, new String[] {"x"}));
    old.addResultSet("FieldRuleList", set(SccDataBinder.DS_FIELDRULELIST, new String[] {"dDocTitle", "1", "TAG_TEXT", "title", "", ""}));
    old.addResultSet("OptionList", set(new String[] {"listName", "option", "indicator"}, new String[] {"Colors", "Red", "red"}));
    old.addResultSet("BatchFieldDefault", set(SccDataBinder.DS_BATCHFIELDDEFAULT,
      new String[] {"dDocType", "xccBatch_$$XCC_SEQ$$"}, new String[] {"dDocTitle", "t_$$XCC_DATE$$_$$XCC_SEQ$$"}));
    write("xpedioCC", "xpedioCCBinder.hda", old);

    SccDataBinder.getSccBinder();
    DataBinder b = stored();
    assertEquals("1", b.getLocal("sccBinderMajorVersion"));
    assertEquals("8", b.getLocal("sccBinderMinorVersion"));
    // The xcc locals are renamed with the scc prefix, so xccStrictXML reappears as sccStrictXML.
    assertNull(b.getLocal("xccBinderMinorVersion"));
    assertNull(b.getLocal("xccStrictXML"));
    assertEquals("false", b.getLocal("sccStrictXML"));
    assertNull(b.getResultSet("ClassRuleList"));
    // The empty fifth value becomes 1 here, while the 1.5 case at 216 kept its 2.
    assertEquals("dDocTitle,1,TAG_TEXT,title,1,", dump(b.getResultSet("SccRs_Default")));
    // OptionList gains a fourth value, 1, for each row.
    assertEquals("Colors,Red,red,1", dump(b.getResultSet("OptionList")));
    // BatchFieldDefault rows become FieldProperties rows with false,true before the value. In the
    // value, the $$XCC_…$$ tokens and the xccBatch prefix are rewritten with SCC/scc.
    assertEquals("dDocType,false,true,sccBatch_$$SCC_SEQ$$;dDocTitle,false,true,t_$$SCC_DATE$$_$$SCC_SEQ$$",
      dump(b.getResultSet("FieldProperties")));
    // RuleList ends with CATEGORY and FILETYPE rows, each with an empty second value.
    assertTrue(dump(b.getResultSet("RuleList")).endsWith(";CATEGORY,;FILETYPE,"));
    assertEquals("dDocType,30;dDocTitle,80;dDocAccount,30", dump(b.getResultSet("StandardMetaDataRuleFields")));
  }

  @Test
  void refusesNewerUnknownOrCorruptedBinders() throws Exception
  {
    String newer = "csSccErrDataBinderDataBinderCannotUpgradeNewerVersion";
    String unknown = "csSccErrDataBinderDataBinderCannotUpgradeUnknownVersion";
    String corrupt = "csSccErrDataBinderObsoleteOrCorruptedDataBinder";
    // Each case is major, minor and expected key. 1.9 and any 2.x are newer than 1.8. A negative
    // minor or major 0 is unknown. A non-numeric minor, or no version locals at all, is corrupt.
    String[][] cases = {{"1", "9", newer}, {"2", "0", newer}, {"1", "-1", unknown}, {"0", "5", unknown},
      {"1", "x", corrupt}, {null, null, corrupt}};
    for (String[] c : cases)
    {
      DataBinder b = new DataBinder();
      if (c[0] != null)
      {
        b.putLocal("sccBinderMajorVersion", c[0]);
        b.putLocal("sccBinderMinorVersion", c[1]);
      }
      // Overwrites the same file each round, so each case is read from a file holding only its own
      // version.
      write("renreno", "RenreNoBinder.hda", b);
      // The third argument labels a failure with the case, such as "1.9" or "null.null".
      ServiceException e = assertThrows(ServiceException.class, SccDataBinder::getSccBinder, c[0] + "." + c[1]);
      // The expected text is the key localized with the file name as its argument, so both the key
      // and the named file are checked.
      String expected = LocaleResources.localizeMessage(LocaleUtils.encodeMessage(c[2], null, "RenreNoBinder.hda"), null);
      assertEquals(expected, e.getMessage());
    }
  }

  @Test
  void fieldListMergesStandardAndDatabaseFields() throws Exception
  {
    try (Connection c = DriverManager.getConnection(DB_URL))
    {
      c.createStatement().execute("DROP TABLE IF EXISTS DocMetaDefinition");
      // Two real fields and xSlot, which is marked as a placeholder with dIsPlaceholderField 1.
      c.createStatement().execute("CREATE TABLE DocMetaDefinition (dName VARCHAR(30), dType VARCHAR(30), dIsPlaceholderField INT)");
      PreparedStatement ps = c.prepareStatement("INSERT INTO DocMetaDefinition VALUES (?, 'Text', ?)");
      String[][] rows = {{"xTopic", "0"}, {"xSlot", "1"}, {"xAlpha", "0"}};
      for (String[] r : rows)
      {
        ps.setString(1, r[0]);
        ps.setInt(2, Integer.parseInt(r[1]));
        ps.executeUpdate();
      }
    }
    SharedObjects.putEnvironmentValue("SystemDatabase:JdbcUrl", DB_URL);
    SharedObjects.putEnvironmentValue("UseAccounts", "false");
    // Standard fields come first, then database fields sorted by name (xAlpha before xTopic,
    // though it was inserted later). The placeholder xSlot is left out.
    assertEquals("dDocType;dDocTitle;dDocAuthor;dSecurityGroup;dDocName;dRevLabel;dInDate;xAlpha;xTopic",
      dump(SccDataBinder.getFieldList(true)));
    SharedObjects.putEnvironmentValue("UseAccounts", "true");
    // The call with false, with accounts on, gives the shorter standard list including
    // dDocAccount, followed by the same database fields.
    assertEquals("dDocType;dDocTitle;dDocAccount;xAlpha;xTopic", dump(SccDataBinder.getFieldList(false)));

    // Without the JDBC URL, getFieldList throws the provider-not-found message instead of
    // returning a partial list.
    SharedObjects.m_environment.remove("SystemDatabase:JdbcUrl");
    ServiceException e = assertThrows(ServiceException.class, () -> SccDataBinder.getFieldList(true));
    assertEquals(LocaleResources.localizeMessage("!csSccErrDataBinderSystemDatabaseProviderNotFound", null), e.getMessage());
  }

  @Test
  void resynchDropsMissingCategoriesAndSavesOnlyOnChange() throws Exception
  {
    DataBinder b = SccDataBinder.getSccBinder();
    // Mixes $DocType rows with rows of two named lists, including a Red option in both Colors and
    // Shapes.
    b.addResultSet("OptionList", set(SccDataBinder.DS_OPTIONLIST,
      new String[] {"$DocType", "ADACCT", "a", "1"}, new String[] {"$DocType", "Zed", "z", "1"},
      new String[] {"Colors", "Blue", "b", "1"}, new String[] {"Colors", "Red", "r", "1"},
      new String[] {"Shapes", "Red", "s", "1"}, new String[] {"$DocType", "Binary", "x", "1"}));
    SccDataBinder.saveSccBinder(b);
    // The current doc types are ADACCT, Binary and Memo. The current option lists are Colors with
    // Red and Shapes with Square.
    DataResultSet docTypes = set(new String[] {"dDocType"}, new String[] {"ADACCT"}, new String[] {"Binary"}, new String[] {"Memo"});
    DataResultSet lists = set(new String[] {"dKey", "dOption"}, new String[] {"Colors", "Red"}, new String[] {"Shapes", "Square"});

    SccDataBinder.resynchOptionLists(docTypes, lists);
    // $DocType rows stay only for types that exist, so Zed is dropped. Named-list rows stay only
    // for options in that list: Colors/Blue and Shapes/Red go. Kept rows keep their order, and
    // Memo is not added.
    assertEquals("$DocType,ADACCT,a,1;Colors,Red,r,1;$DocType,Binary,x,1", dump(stored().getResultSet("OptionList")));

    File f = m_dir.resolve("renreno/RenreNoBinder.hda").toFile();
    // An old modification time makes any rewrite of the file visible.
    assertTrue(f.setLastModified(1000000000L));
    SccDataBinder.resynchOptionLists(docTypes, lists);
    // The second resynch has nothing to drop, so the file is not rewritten and its time is
    // unchanged.
    assertEquals(1000000000L, f.lastModified());
  }
}
