/*
 * Stand-in for the host framework's message: a string table key and its arguments, localized
 * when shown. A message may carry a prior message that it follows.
 */
package intradoc.util;

public class IdcMessage
{
  public String m_msgKey;
  public Object[] m_args;
  public IdcMessage m_prior;
  /** Text that is shown as it is, instead of the key's text. */
  public String m_msgLocalized;

  public IdcMessage()
  {
  }

  public IdcMessage(String key, Object... args)
  {
    m_msgKey = key;
    m_args = args;
  }
}
