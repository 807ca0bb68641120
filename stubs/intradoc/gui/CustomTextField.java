/*
 * Stand-in for the host framework's text field.
 */
package intradoc.gui;

import javax.swing.JTextField;

public class CustomTextField extends JTextField
{
  public CustomTextField(int columns)
  {
    super(columns);
  }
}
