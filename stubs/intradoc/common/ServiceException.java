/*
 * Stand-in for the host framework's service failure: a checked exception carrying a message that
 * is already localized or encoded.
 */
package intradoc.common;

public class ServiceException extends Exception
{
  public ServiceException(String msg)
  {
    super(msg);
  }

  public ServiceException(Throwable cause)
  {
    super(cause == null ? null : cause.getMessage(), cause);
  }
}
