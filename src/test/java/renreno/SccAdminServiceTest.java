package renreno;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import intradoc.apps.shared.AppLauncher;
import intradoc.common.ServiceException;
import intradoc.data.DataBinder;
import intradoc.data.ResultSet;
import standin.ContentServer;

import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The services of the admin client, sent through AppLauncher to a stand-in server started here. */
class SccAdminServiceTest
{
  @TempDir
  static Path m_dir;
  static HttpServer m_server;
  static URL m_cgiUrl;

  @BeforeAll
  static void startServer() throws Exception
  {
    Path sql = m_dir.resolve("init.sql");
    Files.write(sql, ("INSERT INTO DocMetaDefinition (dName, dIsPlaceholderField) VALUES ('xMyField', 0);\n"
      + "INSERT INTO DocMetaDefinition (dName, dIsPlaceholderField) VALUES ('xHolder', 1);\n").getBytes());
    m_server = ContentServer.start(new String[] {"ServerPort=0", "AppDataDir=" + m_dir, "UseAccounts=true",
      "SystemDatabase:InitSql=" + sql});
    m_cgiUrl = new URL("http://127.0.0.1:" + m_server.getAddress().getPort() + "/idcplg");
    AppLauncher.init("test", false, m_cgiUrl);
  }

  @AfterAll
  static void stopServer()
  {
    m_server.stop(0);
  }

  static DataBinder call(String service, String code) throws ServiceException
  {
    DataBinder binder = new DataBinder(true);
    if (code != null)
    {
      binder.putLocal("SCC_ADMIN_FUNCTIONCODE", code);
    }
    AppLauncher.executeService(service, binder);
    return binder;
  }

  static List<String> column(ResultSet rs, int col)
  {
    List<String> values = new ArrayList<String>();
    for (rs.first(); rs.isRowPresent(); rs.next())
    {
      values.add(rs.getStringValue(col));
    }
    return values;
  }

  @Test
  void localizationGivesStringTableAndEncodingMap() throws Exception
  {
    DataBinder binder = call("LOAD_USER_LOCALIZATION", null);
    Properties strings = new Properties();
    strings.load(new InputStreamReader(getClass().getResourceAsStream("scc_strings.properties"), StandardCharsets.UTF_8));
    ResultSet table = binder.getResultSet("StringTable");
    assertEquals(new TreeSet<String>(strings.stringPropertyNames()), new TreeSet<String>(column(table, 0)));
    for (table.first(); table.isRowPresent(); table.next())
    {
      assertEquals(strings.getProperty(table.getStringValue(0)), table.getStringValue(1));
    }
    ResultSet map = binder.getResultSet("IsoJavaEncodingMap");
    assertEquals("UTF8", column(map, 1).get(column(map, 0).indexOf("utf-8")));
  }

  @Test
  void helpTableHasEveryTagTheCodeUses() throws Exception
  {
    DataBinder binder = call("SCC_ADMIN_INIT_CONFIG", "SCC_GETHELPTABLE");
    assertEquals("SCC_OK", binder.getLocal("SCC_STATUS"));
    ResultSet help = binder.getResultSet(binder.getLocal("SCC_DRSNAME"));
    assertEquals(new TreeSet<String>(Arrays.asList("SCC_Config", "SCC_RuleSets", "SCC_OptionList",
      "SCC_FiletypeMaps", "SCC_CatEngine", "SCC_QueryTrees", "SCC_FieldProps", "SCC_MenuHelp", "SCC_PropConfig",
      "SCC_AddFieldRule", "SCC_AddRuleset", "SCC_AddFiletype", "SCC_AddCatEngine", "SCC_BuildQuery",
      "SCC_DeleteQuery", "SCC_EditFieldProps")), new TreeSet<String>(column(help, 0)));
    assertFalse(column(help, 1).contains(""));
  }

  @Test
  void fieldListMergesRuleFieldsWithDocMetaDefinition() throws Exception
  {
    DataBinder binder = call("SCC_ADMIN_INIT_FIELDS", "SCC_GETFIELDLIST");
    assertEquals("SCC_OK", binder.getLocal("SCC_STATUS"));
    // The placeholder field is left out; dDocAccount is kept because UseAccounts is set.
    assertEquals(Arrays.asList("dDocType", "dDocTitle", "dDocAccount", "xMyField"),
      column(binder.getResultSet(binder.getLocal("SCC_DRSNAME")), 0));
  }

  @Test
  void unknownFunctionCodeGivesErrorStatus() throws Exception
  {
    DataBinder binder = call("SCC_ADMIN_GETSET_BINDER", "SCC_NO_SUCH_CODE");
    String sts = binder.getLocal("SCC_STATUS");
    assertNotEquals("SCC_OK", sts);
    assertTrue(sts.contains("SCC_NO_SUCH_CODE"), sts);
  }

  @Test
  void failedCallsThrowServiceException() throws Exception
  {
    ServiceException e = assertThrows(ServiceException.class, () -> call("NO_SUCH_SERVICE", null));
    assertTrue(e.getMessage().contains("NO_SUCH_SERVICE"), e.getMessage());
    int freePort;
    try (ServerSocket s = new ServerSocket(0))
    {
      freePort = s.getLocalPort();
    }
    AppLauncher.init("test", false, new URL("http://127.0.0.1:" + freePort + "/idcplg"));
    try
    {
      assertThrows(ServiceException.class, () -> call("LOAD_USER_LOCALIZATION", null));
    }
    finally
    {
      AppLauncher.init("test", false, m_cgiUrl);
    }
  }
}
