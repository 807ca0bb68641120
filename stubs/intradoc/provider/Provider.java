/*
 * Stand-in for the host framework's provider: a named source whose provider object is a
 * Workspace.
 */
package intradoc.provider;

public class Provider
{
  protected Object m_provider;

  public Provider(Object provider)
  {
    m_provider = provider;
  }

  public Object getProvider()
  {
    return m_provider;
  }
}
