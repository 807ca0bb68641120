/*
 * Stand-in for the host framework's stand-alone application: it calls the server's services the
 * way the launcher does.
 */
package intradoc.apps.shared;

import intradoc.common.ServiceException;
import intradoc.data.DataBinder;

public class StandAloneApp
{
  public void executeService(String action, DataBinder binder) throws ServiceException
  {
    AppLauncher.executeService(action, binder);
  }
}
