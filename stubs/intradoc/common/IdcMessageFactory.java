/*
 * Stand-in for the host framework's message factory: a message by key and arguments that follows
 * a prior message (for example the messages of a caught throwable).
 */
package intradoc.common;

import intradoc.util.IdcMessage;

public class IdcMessageFactory
{
  public static IdcMessage lc(IdcMessage prior, String key, Object... args)
  {
    IdcMessage msg = new IdcMessage(key, args);
    msg.m_prior = prior;
    return msg;
  }
}
