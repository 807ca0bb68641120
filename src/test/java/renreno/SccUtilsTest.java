/*
 * Tests SccUtils helpers: grouping OptionList rows into weighted categories, reading a stop list,
 * and mapping file extensions to format descriptions. The descriptions come from a shared table
 * or, failing that, from doc_config.htm. The string and row helpers are called reflectively on
 * both SccUtils and SccAdminAppletUtils, so the two classes must behave the same.
 */
package renreno;

import static org.junit.jupiter.api.Assertions.*;
import static renreno.SccDataBinderTest.set;

import intradoc.common.LocaleResources;
import intradoc.data.DataBinder;
import intradoc.data.DataResultSet;
import intradoc.shared.SharedObjects;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class SccUtilsTest
{
  static final String[] WIZ_COLS = {"dFormat", "extensions", "dConversion", "dDescription"};

  @TempDir
  Path m_dir;

  @Test
  void loadsCategoriesOfOneListWithWeights()
  {
    DataBinder b = new DataBinder();
    // A binder with no OptionList gives null, while an empty OptionList gives an empty array.
    assertNull(SccUtils.loadCategories(b, "Colors", 0));
    b.addResultSet("OptionList", set(SccDataBinder.DS_OPTIONLIST));
    assertEquals(0, SccUtils.loadCategories(b, "Colors", 0).length);

    // Each row is list, category, keyword and weight; the Other row belongs to another list and is
    // ignored.
    b.addResultSet("OptionList", set(SccDataBinder.DS_OPTIONLIST,
      new String[] {"Colors", "Warm", " red ", "3"}, new String[] {"Other", "Warm", "x", "1"},
      new String[] {"Colors", "Cool", "blue", "always"}, new String[] {"Colors", "Warm", "orange", "never"},
      new String[] {"Colors", "Warm", "red", "2.5"}, new String[] {"Colors", "Cool", "teal", "4"}));
    // Only Colors rows count, grouped by category in the order first seen: Warm, then Cool.
    SccCategory[] cats = SccUtils.loadCategories(b, "Colors", 0);
    assertEquals(2, cats.length);
    assertEquals("Warm", cats[0].name);
    // 3 and 4 match the shortest keyword in each category: red, then blue and teal.
    assertEquals(3, cats[0].minWordLen);
    // " red " is trimmed and collides with the later "red", leaving only red and orange.
    assertEquals(2, cats[0].keywords.size());
    // After the duplicate rows with 3 and 2.5, red's weight ends up 0.
    assertEquals(0, cats[0].keywords.get("red").weight);
    // The weights never and always set flags instead of numbers.
    assertTrue(cats[0].keywords.get("orange").never);
    assertEquals("Cool", cats[1].name);
    assertEquals(4, cats[1].minWordLen);
    assertTrue(cats[1].keywords.get("blue").always);
    assertEquals(4, cats[1].keywords.get("teal").weight);
    // A list with no rows gives null, unlike the empty table at 366.
    assertNull(SccUtils.loadCategories(b, "Sizes", 0));
  }

  @Test
  void loadsStopList() throws Exception
  {
    DataBinder b = new DataBinder();
    assertNull(SccUtils.loadStopList(b));
    b.addResultSet("StopList", set(new String[] {"word"}));
    assertTrue(SccUtils.loadStopList(b).isEmpty());
    b.addResultSet("StopList", set(new String[] {"word"}, new String[] {"the"}, new String[] {"a"}, new String[] {"the"}));
    // Each word maps to "", and the duplicate "the" appears once. A second call returns the same
    // map, so reading leaves the set unchanged.
    assertEquals(Map.of("the", "", "a", ""), SccUtils.loadStopList(b));
    assertEquals(Map.of("the", "", "a", ""), SccUtils.loadStopList(b));
  }

  @Test
  void mapsExtensionsFromSharedTableOrDocConfig() throws Exception
  {
    // doc_config.htm is looked for in ResourcesDir; the file is written there further down.
    SharedObjects.putEnvironmentValue("ResourcesDir", m_dir.toString());
    LocaleResources.m_strings.put("sccTestWordDesc", "Word document");
    try
    {
      SharedObjects.putTable("DocFormatsWizard", set(WIZ_COLS,
        new String[] {"application/msword", "doc, docx", "Word", "sccTestWordDesc"},
        new String[] {"text/plain", "txt", "PassThru", "Plain text"}));
      // Extensions are split on commas and trimmed. A description that is a string key is
      // localized; otherwise it is used as written.
      assertEquals(Map.of("doc", "Word document", "docx", "Word document", "txt", "Plain text"),
        SccUtils.loadScsFiletypeEquiv(null, "k"));
      // A table without the dFormat and dConversion columns gives an empty map.
      SharedObjects.putTable("DocFormatsWizard", set(new String[] {"extensions", "dDescription"}, new String[] {"txt", "Plain"}));
      assertTrue(SccUtils.loadScsFiletypeEquiv(null, "k").isEmpty());

      SharedObjects.m_tables.remove("DocFormatsWizard");
      // With neither the shared table nor doc_config.htm present, the map is empty.
      assertTrue(SccUtils.loadScsFiletypeEquiv(null, "k").isEmpty());
      Files.writeString(m_dir.resolve("doc_config.htm"), "<html><body>\n<table name=\"DocFormatsWizard\">\n"
        + "<tr><td>dFormat</td><td>extensions</td><td>dConversion</td><td>dDescription</td></tr>\n"
        + "<tr><td>application/pdf</td><td>pdf</td><td>PDF</td><td>PDF file</td></tr>\n</table></body></html>\n");
      assertEquals(Map.of("pdf", "PDF file"), SccUtils.loadScsFiletypeEquiv(null, "k"));
    }
    finally
    {
      // SharedObjects and LocaleResources are static and shared by all tests, so the entries added
      // here are removed.
      SharedObjects.m_tables.remove("DocFormatsWizard");
      LocaleResources.m_strings.remove("sccTestWordDesc");
    }
  }

  /**
   * Finds the public static method by name and parameter types, so the same assertions run against
   * either class.
   */
  static Object call(Class<?> c, String name, Class<?>[] types, Object... args) throws Exception
  {
    Method m = c.getMethod(name, types);
    return m.invoke(null, args);
  }

  @ParameterizedTest
  @ValueSource(classes = {SccUtils.class, SccAdminAppletUtils.class})
  void normalizeCollapsesTrimsAndTruncatesWhenEnabled(Class<?> c) throws Exception
  {
    Class<?>[] three = {String.class, int.class, boolean.class};
    Class<?>[] two = {String.class, int.class};
    // The flag is static, so it is restored afterwards for other tests.
    boolean saved = SccDataBinder.m_truncateValue;
    try
    {
      SccDataBinder.m_truncateValue = true;
      // Whitespace runs collapse to one space and the ends are trimmed; truncation then cuts
      // "Hello World" to 5 characters, "Hello".
      assertEquals("Hello", call(c, "normalize", two, "  Hello \t  World ", 5));
      // With false, the result keeps a space at each end, and the limit 0 does not cut anything.
      assertEquals(" a b ", call(c, "normalize", three, "a  \n b", 0, false));
      assertEquals("", call(c, "normalize", two, null, 3));
      SccDataBinder.m_truncateValue = false;
      // With truncation off, the limit 5 is ignored.
      assertEquals("Hello World", call(c, "normalize", two, "Hello   World", 5));
    }
    finally
    {
      SccDataBinder.m_truncateValue = saved;
    }
  }

  @ParameterizedTest
  @ValueSource(classes = {SccUtils.class, SccAdminAppletUtils.class})
  void splitsStringsAndFindsRows(Class<?> c) throws Exception
  {
    Class<?>[] split = {String.class, String.class, boolean.class};
    // With true, the parts are trimmed and empty parts are kept; a trailing separator gives a
    // trailing empty part, as at 461.
    assertArrayEquals(new String[] {"a", "b", "", "c"}, (String[])call(c, "splitString", split, "a, b,,c", ",", true));
    assertArrayEquals(new String[] {"a", " b", ""}, (String[])call(c, "splitString", split, "a, b,", ",", false));
    assertArrayEquals(new String[] {"a", "b", "c"}, (String[])call(c, "splitString", split, "a::b::c", "::", false));

    Class<?>[] find = {DataResultSet.class, int[].class, String[].class};
    DataResultSet drs = set(new String[] {"k", "n", "v"},
      new String[] {"a", "1", "x"}, new String[] {"a", "2", "y"}, new String[] {"b", "2", "y"});
    // Row 1 is the first row where column 0 is "a" and column 2 is "y". The set's cursor is left
    // on that row.
    assertEquals(1, call(c, "findMatchingRow", find, drs, new int[] {0, 2}, new String[] {"a", "y"}));
    assertEquals(1, drs.getCurrentRow());
    assertEquals(-1, call(c, "findMatchingRow", find, drs, new int[] {0, 2}, new String[] {"b", "x"}));
    // With no columns to compare, the first row matches.
    assertEquals(0, call(c, "findMatchingRow", find, drs, new int[0], new String[0]));
  }
}
