/*
 * Stand-in for the host framework's system interface: the window that messages and dialogs
 * belong to, and its execution context.
 */
package intradoc.common;

import javax.swing.JFrame;

public interface SystemInterface
{
  JFrame getMainWindow();

  ExecutionContext getExecutionContext();
}
