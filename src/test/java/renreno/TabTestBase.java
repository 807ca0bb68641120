package renreno;

import static renreno.GuiDriver.*;

import com.sun.net.httpserver.HttpServer;
import intradoc.gui.AppFrameHelper;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** What the tab tests share: per class a stand-in server over a new directory; per test a new store and no dialog left open. */
abstract class TabTestBase
{
  @TempDir
  static Path m_dir;
  static HttpServer m_server;
  static AppFrameHelper m_sys;

  /** Starts the server over the directory, also after a test stopped it. */
  static void startServer() throws Exception
  {
    m_server = serve(m_dir);
  }

  /** Runs the job while the server is stopped, closing the message boxes it shows, and gives their texts. */
  static <T> List<String> serverDown(Callable<T> job) throws Exception
  {
    m_server.stop(0);
    try
    {
      return boxes(job);
    }
    finally
    {
      startServer();
    }
  }

  @BeforeAll
  static void start() throws Exception
  {
    m_sys = new AppFrameHelper();
    startServer();
  }

  @AfterAll
  static void stop()
  {
    m_server.stop(0);
  }

  @BeforeEach
  void newStore() throws Exception
  {
    disposeDialogs();
    deleteStore(m_dir);
  }

  @AfterEach
  void closeDialogs() throws Exception
  {
    disposeDialogs();
  }
}
