/*
 * Stand-in for the host framework's applet launcher: the client side of every service call.
 * executeService writes the binder in the text form of DataBinder.send, with the service name as
 * local IdcService, posts it in UTF-8 to the CGI URL given to init, with a Cookie header made of
 * the session pairs stored by addSessionInfo (SESSIONKEYn = cookie name, SESSIONIDn = its value),
 * and merges the reply's local data and result sets into the same binder. A reply whose local
 * StatusCode is negative is a failed call: it becomes a ServiceException carrying the reply's
 * StatusMessage. A server that cannot be reached, or a reply that cannot be read, is one too.
 */
package intradoc.apps.shared;

import intradoc.common.ServiceException;
import intradoc.common.SystemInterface;
import intradoc.data.DataBinder;
import intradoc.data.Parameters;
import intradoc.gui.MessageBox;
import intradoc.util.IdcMessage;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Map;

public class AppLauncher
{
  protected static URL m_cgiUrl;
  protected static Map<String, String> m_sessionInfo = new Hashtable<String, String>();

  public static void init(String appName, boolean isStandAlone, URL cgiUrl)
  {
    m_cgiUrl = cgiUrl;
  }

  public static void addSessionInfo(String key, String value)
  {
    m_sessionInfo.put(key, value);
  }

  /**
   * The applet that the launched application reads its values from (get, getSystem); the
   * application reads them from the applet itself, so the stand-in keeps nothing.
   */
  public static void setAppParameters(Parameters params)
  {
  }

  /**
   * The application reads the applet's values from the applet itself, and the session cookies
   * come through addSessionInfo, so the stand-in has nothing more to hand over.
   */
  public static void pushAppletParametersToApplet()
  {
  }

  /** A failed start: the message, and those it follows, in an error box over sys's window. */
  public static void reportFatal(SystemInterface sys, IdcMessage msg)
  {
    MessageBox.reportError(sys, msg);
  }

  public static void executeService(String service, DataBinder binder) throws ServiceException
  {
    if (m_cgiUrl == null)
    {
      throw new ServiceException("No CGI URL to send " + service + " to");
    }
    binder.putLocal("IdcService", service);
    DataBinder reply = new DataBinder();
    try
    {
      HttpURLConnection con = (HttpURLConnection)m_cgiUrl.openConnection();
      con.setRequestMethod("POST");
      con.setDoOutput(true);
      con.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
      StringBuilder cookie = new StringBuilder();
      for (int i = 0; m_sessionInfo.containsKey("SESSIONKEY" + i); i++)
      {
        cookie.append(i > 0 ? "; " : "").append(m_sessionInfo.get("SESSIONKEY" + i)).append('=')
          .append(m_sessionInfo.get("SESSIONID" + i));
      }
      if (cookie.length() > 0)
      {
        con.setRequestProperty("Cookie", cookie.toString());
      }
      try (Writer w = new OutputStreamWriter(con.getOutputStream(), StandardCharsets.UTF_8))
      {
        binder.send(w);
      }
      if (con.getResponseCode() != HttpURLConnection.HTTP_OK)
      {
        throw new ServiceException(service + ": HTTP " + con.getResponseCode() + " from " + m_cgiUrl);
      }
      try (BufferedReader r = new BufferedReader(new InputStreamReader(con.getInputStream(), StandardCharsets.UTF_8)))
      {
        reply.receive(r);
      }
    }
    catch (ServiceException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new ServiceException(service + ": " + e);
    }
    binder.getLocalData().putAll(reply.getLocalData());
    binder.m_resultSets.putAll(reply.m_resultSets);
    String code = reply.getLocal("StatusCode");
    if (code != null && code.startsWith("-"))
    {
      throw new ServiceException(reply.getLocal("StatusMessage"));
    }
  }
}
