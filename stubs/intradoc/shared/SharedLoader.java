/*
 * Stand-in for the host framework's loader of shared data: the server's environment values, sent
 * as result set "EnvVariableList" (columns name and value), become environment values here.
 */
package intradoc.shared;

import intradoc.data.DataBinder;
import intradoc.data.DataResultSet;

public class SharedLoader
{
  public static void loadEnvVariableListFromTable(DataBinder binder)
  {
    DataResultSet drs = (DataResultSet)binder.getResultSet("EnvVariableList");
    if (drs == null)
    {
      return;
    }
    for (drs.first(); drs.isRowPresent(); drs.next())
    {
      SharedObjects.putEnvironmentValue(drs.getStringValue(0), drs.getStringValue(1));
    }
  }
}
