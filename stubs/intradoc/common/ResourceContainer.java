/*
 * Stand-in for the host framework's resource container: the tables of the resource files loaded
 * into it, by table name.
 */
package intradoc.common;

import java.util.HashMap;
import java.util.Map;

public class ResourceContainer
{
  public Map<String, Table> m_tables = new HashMap<String, Table>();
}
