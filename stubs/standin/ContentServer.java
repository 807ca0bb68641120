/*
 * Stand-in for the content server that hosts the categorizer and answers the admin client: an
 * HTTP server on 127.0.0.1 only, with no sign-in (the Cookie header is not checked). Every
 * argument is a setting "name=value" put into SharedObjects' environment, which is cleared first:
 *   ServerPort (default 4444; 0 takes a free port), AppDataDir and ResourcesDir (read by
 *   DirectoryLocator), SystemDatabase:JdbcUrl (read by Providers; default
 *   jdbc:h2:<AppDataDir>/systemdb), SystemDatabase:InitSql (an SQL file whose statements,
 *   separated by ';', are run at start after the host tables are created), and any other
 *   environment value, such as UseAccounts or <field>:maxLength.
 * A POST to any path carries a binder in the text form of DataBinder.send (UTF-8) with the
 * service name in local IdcService. The reply is the same binder with the service's answer added
 * and local StatusCode "0", or StatusCode "-1" with StatusMessage when the service failed or is
 * unknown. LOAD_USER_LOCALIZATION is answered here: the project's string table as the set
 * StringTable (name, text) and the set IsoJavaEncodingMap (isoEncoding, javaEncoding). The four
 * SCC_ADMIN_* services go to the project's SccAdminActionHandler.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import intradoc.common.LocaleResources;
import intradoc.common.ServiceException;
import intradoc.data.DataBinder;
import intradoc.data.DataResultSet;
import intradoc.server.DirectoryLocator;
import intradoc.shared.SharedObjects;
import renreno.SccAdminActionHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;
import java.util.Vector;

public class ContentServer
{
  public static final String STRINGS_RESOURCE = "renreno/scc_strings.properties";

  /** The host tables that the jobs read, created when absent. */
  protected static final String[] HOST_TABLES =
  {
    "CREATE TABLE IF NOT EXISTS DocMetaDefinition (dName VARCHAR(50) NOT NULL PRIMARY KEY,"
      + " dIsPlaceholderField INT DEFAULT 0 NOT NULL)",
    "CREATE TABLE IF NOT EXISTS DocTypes (dDocType VARCHAR(30) NOT NULL PRIMARY KEY)",
    "CREATE TABLE IF NOT EXISTS OptionsList (dKey VARCHAR(50) NOT NULL, dOption VARCHAR(100) NOT NULL,"
      + " dOrder INT DEFAULT 0 NOT NULL)"
  };

  protected static final String[][] ENCODINGS =
  {
    {"utf-8", "UTF8"}, {"iso-8859-1", "ISO8859_1"}, {"us-ascii", "ASCII"}
  };

  protected static final List<String> SCC_SERVICES = Arrays.asList("SCC_ADMIN_INIT_CONFIG",
    "SCC_ADMIN_GETSET_BINDER", "SCC_ADMIN_INIT_OPTIONLIST", "SCC_ADMIN_INIT_FIELDS");

  protected static Properties m_strings;

  public static void main(String[] args) throws Exception
  {
    start(args);
  }

  public static HttpServer start(String[] args) throws Exception
  {
    SharedObjects.m_environment.clear();
    for (String arg : args)
    {
      int eq = arg.indexOf('=');
      if (eq <= 0)
      {
        throw new IllegalArgumentException("Setting is not name=value: " + arg);
      }
      SharedObjects.putEnvironmentValue(arg.substring(0, eq), arg.substring(eq + 1));
    }
    String url = SharedObjects.getEnvironmentValue("SystemDatabase:JdbcUrl");
    if (url == null)
    {
      url = "jdbc:h2:" + new File(DirectoryLocator.getAppDataDirectory(), "systemdb").getAbsolutePath();
      SharedObjects.putEnvironmentValue("SystemDatabase:JdbcUrl", url);
    }
    m_strings = new Properties();
    try (InputStream in = ContentServer.class.getClassLoader().getResourceAsStream(STRINGS_RESOURCE))
    {
      m_strings.load(new InputStreamReader(in, StandardCharsets.UTF_8));
    }
    for (String key : m_strings.stringPropertyNames())
    {
      LocaleResources.m_strings.put(key, m_strings.getProperty(key));
    }
    try (Connection c = DriverManager.getConnection(url); Statement st = c.createStatement())
    {
      for (String sql : HOST_TABLES)
      {
        st.execute(sql);
      }
      String initSql = SharedObjects.getEnvironmentValue("SystemDatabase:InitSql");
      if (initSql != null)
      {
        for (String sql : new String(Files.readAllBytes(Paths.get(initSql)), StandardCharsets.UTF_8).split(";"))
        {
          if (sql.trim().length() > 0)
          {
            st.execute(sql);
          }
        }
      }
    }
    int port = SharedObjects.getEnvironmentInt("ServerPort", 4444);
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", ContentServer::handle);
    server.start();
    System.out.println("Content server stand-in at http://127.0.0.1:" + server.getAddress().getPort() + "/idcplg");
    return server;
  }

  protected static void handle(HttpExchange ex) throws java.io.IOException
  {
    DataBinder binder = new DataBinder();
    try
    {
      binder.receive(new BufferedReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)));
      String service = binder.getLocal("IdcService");
      if ("LOAD_USER_LOCALIZATION".equals(service))
      {
        binder.addResultSet("StringTable", table(new String[] {"name", "text"}, m_strings));
        binder.addResultSet("IsoJavaEncodingMap", table(new String[] {"isoEncoding", "javaEncoding"}, ENCODINGS));
      }
      else if (SCC_SERVICES.contains(service))
      {
        new SccAdminActionHandler().doAction(service, binder);
      }
      else
      {
        throw new ServiceException("Unknown service " + service);
      }
      binder.putLocal("StatusCode", "0");
    }
    catch (Exception e)
    {
      binder.putLocal("StatusCode", "-1");
      binder.putLocal("StatusMessage", e.getMessage() != null ? e.getMessage() : e.toString());
    }
    StringWriter w = new StringWriter();
    binder.send(w);
    byte[] body = w.toString().getBytes(StandardCharsets.UTF_8);
    ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
    ex.sendResponseHeaders(200, body.length);
    try (OutputStream out = ex.getResponseBody())
    {
      out.write(body);
    }
  }

  protected static DataResultSet table(String[] cols, Properties p)
  {
    String[][] rows = new String[p.size()][];
    int i = 0;
    for (String key : new TreeSet<String>(p.stringPropertyNames()))
    {
      rows[i++] = new String[] {key, p.getProperty(key)};
    }
    return table(cols, rows);
  }

  protected static DataResultSet table(String[] cols, String[][] rows)
  {
    DataResultSet drs = new DataResultSet(cols);
    for (String[] row : rows)
    {
      drs.addRow(new Vector<String>(Arrays.asList(row)));
    }
    return drs;
  }
}
