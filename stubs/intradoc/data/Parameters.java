/*
 * Stand-in for the host framework's parameter source: named values, and system values such as
 * the session keys, that the application launcher reads from the applet.
 */
package intradoc.data;

public interface Parameters
{
  String get(String key) throws DataException;

  String getSystem(String key) throws DataException;
}
