/*
 * Stand-in for the host framework's check box; given a button group it acts as one of a set of
 * exclusive choices.
 */
package intradoc.gui;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;

public class CustomCheckbox extends JCheckBox
{
  public CustomCheckbox(String label)
  {
    super(label);
  }

  public CustomCheckbox(String label, ButtonGroup group, boolean selected)
  {
    super(label, selected);
    group.add(this);
  }
}
