/*
 * Stand-in for the host framework's text styles. Style 4, the one the project uses, is a heading:
 * bold and two points larger; other numbers leave the font as it is.
 */
package intradoc.gui;

import java.awt.Font;

import javax.swing.JComponent;

public class GuiStyles
{
  public static void setCustomStyle(JComponent comp, int style)
  {
    if (style == 4)
    {
      Font f = comp.getFont();
      comp.setFont(f.deriveFont(Font.BOLD, f.getSize2D() + 2));
    }
  }
}
