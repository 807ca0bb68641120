/*
 * Stand-in for the host framework's prompt callback: asked before a window closes; the window
 * closes only on the answer 2 (yes/OK, as MessageBox answers).
 */
package intradoc.gui;

public interface PromptHandler
{
  int prompt();
}
