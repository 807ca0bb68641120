package renreno;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import intradoc.apps.shared.AppLauncher;
import standin.ContentServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/** What the GUI tests share: the stand-in server, and finding and working dialogs from the test thread. */
class GuiDriver
{
  /** Starts the stand-in server on a free port over the directory (plus any settings) and points the client at it. */
  static HttpServer serve(Path dir, String... settings) throws Exception
  {
    List<String> args = new ArrayList<String>(Arrays.asList("ServerPort=0", "AppDataDir=" + dir));
    args.addAll(Arrays.asList(settings));
    HttpServer server = ContentServer.start(args.toArray(new String[0]));
    AppLauncher.init("test", false, new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/idcplg"));
    return server;
  }

  /** Drops the store the server keeps under the directory, so the next call starts from the defaults. */
  static void deleteStore(Path dir) throws Exception
  {
    Files.deleteIfExists(dir.resolve("renreno").resolve(SccDataBinder.SCC_BINDER_FILENAME));
  }

  static void disposeDialogs() throws Exception
  {
    SwingUtilities.invokeAndWait(() -> Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog).forEach(Window::dispose));
  }

  static void onEdt(Runnable r) throws Exception
  {
    SwingUtilities.invokeAndWait(r);
  }

  /** Runs the job on the event thread and gives its result or throws its exception. */
  static <T> T onEdt(Callable<T> job) throws Exception
  {
    AtomicReference<T> result = new AtomicReference<T>();
    AtomicReference<Exception> failure = new AtomicReference<Exception>();
    SwingUtilities.invokeAndWait(() ->
    {
      try
      {
        result.set(job.call());
      }
      catch (Exception e)
      {
        failure.set(e);
      }
    });
    if (failure.get() != null)
    {
      throw failure.get();
    }
    return result.get();
  }

  /** Every component of the class inside the container, depth first. */
  static <T> List<T> all(Container c, Class<T> cls)
  {
    List<T> found = new ArrayList<T>();
    for (Component child : c.getComponents())
    {
      if (cls.isInstance(child))
      {
        found.add(cls.cast(child));
      }
      if (child instanceof Container)
      {
        found.addAll(all((Container)child, cls));
      }
    }
    return found;
  }

  /** The first of them the test accepts, or null. */
  static <T> T find(Container c, Class<T> cls, Predicate<T> p)
  {
    return all(c, cls).stream().filter(p).findFirst().orElse(null);
  }

  static JButton button(Container c, String label)
  {
    return find(c, JButton.class, b -> label.equals(b.getText()));
  }

  static List<JTextComponent> fields(JDialog d)
  {
    return all(d.getContentPane(), JTextComponent.class);
  }

  static List<String> labels(JDialog d)
  {
    List<String> texts = new ArrayList<String>();
    for (JLabel l : all(d.getContentPane(), JLabel.class))
    {
      texts.add(l.getText());
    }
    return texts;
  }

  /** Asks every 100 ms, at most the given number of times, until the answer is not null. */
  static <T> T waitFor(int tries, Callable<T> s) throws Exception
  {
    for (int i = 0; i < tries; i++)
    {
      T t = s.call();
      if (t != null)
      {
        return t;
      }
      Thread.sleep(100);
    }
    return fail("timed out");
  }

  /** The newest showing dialog the test accepts, waited for. */
  static JDialog waitDialog(Predicate<JDialog> test) throws Exception
  {
    return waitFor(100, () -> onEdt(() ->
    {
      JDialog last = null;
      for (Window w : Window.getWindows())
      {
        if (w instanceof JDialog && w.isShowing() && test.test((JDialog)w))
        {
          last = (JDialog)w;
        }
      }
      return last;
    }));
  }

  static JDialog dialog(String title) throws Exception
  {
    return waitDialog(d -> title.equals(d.getTitle()));
  }

  static void press(Container c, String label) throws Exception
  {
    JButton b = onEdt(() -> button(c, label));
    assertNotNull(b, label);
    click(b);
  }

  /** Clicks later on the event thread, since a modal dialog it opens blocks it, then lets the click run. */
  static void click(JButton b) throws Exception
  {
    SwingUtilities.invokeLater(b::doClick);
    onEdt(() -> { });
  }

  /** Double-clicks the list the same way, for the dialog it may open. */
  static void doubleClick(JTable list) throws Exception
  {
    SwingUtilities.invokeLater(() ->
    {
      for (int n = 1; n <= 2; n++)
      {
        list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, n, false));
      }
    });
    onEdt(() -> { });
  }

  /** Presses the button and waits until the dialog has closed and the action behind it has ended. */
  static void close(JDialog d, String button) throws Exception
  {
    press(d, button);
    for (int i = 0; i < 100 && d.isShowing(); i++)
    {
      Thread.sleep(100);
    }
    assertFalse(d.isShowing());
    onEdt(() -> { });
  }

  /** Closes the newest message box the test accepts with the given button and gives its text. */
  static String message(Predicate<JDialog> which, String button) throws Exception
  {
    JDialog box = waitDialog(d -> !all(d, JTextArea.class).isEmpty() && which.test(d));
    String text = all(box, JTextArea.class).get(0).getText();
    close(box, button);
    return text;
  }

  static String message(String button) throws Exception
  {
    return message(d -> true, button);
  }

  /** Runs the job on another thread, closes each message box it shows with OK, and gives their texts once it has ended. */
  static <T> List<String> boxes(Callable<T> job) throws Exception
  {
    FutureTask<T> task = new FutureTask<T>(job);
    new Thread(task).start();
    List<String> texts = new ArrayList<String>();
    for (int i = 0; i < 300 && !task.isDone(); i++)
    {
      JDialog box = onEdt(() -> Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && w.isShowing()
        && !all((JDialog)w, JTextArea.class).isEmpty()).map(w -> (JDialog)w).findFirst().orElse(null));
      if (box == null)
      {
        Thread.sleep(100);
        continue;
      }
      texts.add(all(box, JTextArea.class).get(0).getText());
      close(box, "OK");
    }
    task.get(10, TimeUnit.SECONDS);
    return texts;
  }
}
