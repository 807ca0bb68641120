/*
 * Stand-in for the host framework's label. The style argument is accepted and not used.
 */
package intradoc.gui;

import javax.swing.JLabel;

public class CustomLabel extends JLabel
{
  public CustomLabel(String text)
  {
    super(text);
  }

  public CustomLabel(String text, int style)
  {
    super(text);
  }
}
