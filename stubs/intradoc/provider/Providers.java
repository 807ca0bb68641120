/*
 * Stand-in for the host framework's provider registry. A database provider is made from the
 * environment value "<name>:JdbcUrl" the first time it is asked for with that value; with no
 * such value there is no provider.
 */
package intradoc.provider;

import intradoc.data.Workspace;
import intradoc.shared.SharedObjects;

import java.util.Hashtable;
import java.util.Map;

public class Providers
{
  protected static Map<String, Provider> m_providers = new Hashtable<String, Provider>();

  public static synchronized Provider getProvider(String name)
  {
    String url = SharedObjects.getEnvironmentValue(name + ":JdbcUrl");
    Provider p = m_providers.get(name + "|" + url);
    if (p == null && url != null)
    {
      p = new Provider(new Workspace(url));
      m_providers.put(name + "|" + url, p);
    }
    return p;
  }
}
