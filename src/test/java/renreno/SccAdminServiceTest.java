/*
 * Starts one HTTP content server for the whole class on a free port over a temporary data
 * directory, and points AppLauncher at its /idcplg URL. The two tests then send admin service
 * calls through that launcher. Each test builds a binder that carries only a function code, then
 * checks the status and the result sets the server merged back into that same binder.
 */
package renreno;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import intradoc.apps.shared.AppLauncher;
import intradoc.common.ServiceException;
import intradoc.data.DataBinder;
import intradoc.data.ResultSet;
import standin.ContentServer;

import java.net.URL;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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
    // ServerPort=0 lets the system choose a free port; the next line reads the bound port back
    // from the server's address to build the URL.
    m_server = ContentServer.start(new String[] {"ServerPort=0", "AppDataDir=" + m_dir});
    m_cgiUrl = new URL("http://127.0.0.1:" + m_server.getAddress().getPort() + "/idcplg");
    AppLauncher.init("test", false, m_cgiUrl);
  }

  @AfterAll
  static void stopServer()
  {
    m_server.stop(0);
  }

  /**
   * AppLauncher.executeService merges the reply's local data and result sets into the binder it
   * was given, so the returned binder holds both the request and the reply values. A reply with a
   * negative StatusCode throws ServiceException instead of returning.
   */
  static DataBinder call(String service, String code) throws ServiceException
  {
    DataBinder binder = new DataBinder(true);
    binder.putLocal("SCC_ADMIN_FUNCTIONCODE", code);
    AppLauncher.executeService(service, binder);
    return binder;
  }

  /**
   * Each call starts again at first(), so the same set can be read more than once; an empty set
   * gives an empty list.
   */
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
  void helpTableHasEveryTagTheCodeUses() throws Exception
  {
    DataBinder binder = call("SCC_ADMIN_INIT_CONFIG", "SCC_GETHELPTABLE");
    assertEquals("SCC_OK", binder.getLocal("SCC_STATUS"));
    // The help table has no fixed name; the reply gives its name in SCC_DRSNAME.
    ResultSet help = binder.getResultSet(binder.getLocal("SCC_DRSNAME"));
    // Both sides are TreeSets, so row order and repeated tags do not matter; only the exact set of
    // tag names in column 0 is checked.
    assertEquals(new TreeSet<String>(Arrays.asList("SCC_Config", "SCC_RuleSets", "SCC_OptionList",
      "SCC_FiletypeMaps", "SCC_CatEngine", "SCC_QueryTrees", "SCC_FieldProps", "SCC_MenuHelp", "SCC_PropConfig",
      "SCC_AddFieldRule", "SCC_AddRuleset", "SCC_AddFiletype", "SCC_AddCatEngine", "SCC_BuildQuery",
      "SCC_DeleteQuery", "SCC_EditFieldProps")), new TreeSet<String>(column(help, 0)));
    // Every tag must have a non-empty value in column 1.
    assertFalse(column(help, 1).contains(""));
  }

  @Test
  void unknownFunctionCodeGivesErrorStatus() throws Exception
  {
    DataBinder binder = call("SCC_ADMIN_GETSET_BINDER", "SCC_NO_SUCH_CODE");
    String sts = binder.getLocal("SCC_STATUS");
    // The unknown code is reported in SCC_STATUS, and the status names that code. The reply's
    // StatusCode is not negative, because call would have thrown otherwise.
    assertNotEquals("SCC_OK", sts);
    assertTrue(sts.contains("SCC_NO_SUCH_CODE"), sts);
  }
}
