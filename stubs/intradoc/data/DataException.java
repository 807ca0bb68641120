/*
 * Stand-in for the host framework's data failure.
 */
package intradoc.data;

public class DataException extends Exception
{
  public DataException(String msg)
  {
    super(msg);
  }
}
