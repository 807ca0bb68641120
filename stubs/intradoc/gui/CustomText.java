/*
 * Stand-in for the host framework's text block: read-only text, wrapped at the given number of
 * columns, that looks like a label.
 */
package intradoc.gui;

import javax.swing.JTextArea;
import javax.swing.UIManager;

public class CustomText extends JTextArea
{
  public CustomText(String text, int columns, int rows)
  {
    super(text, rows, columns);
    setEditable(false);
    setFocusable(false);
    setLineWrap(true);
    setWrapStyleWord(true);
    setOpaque(false);
    setFont(UIManager.getFont("Label.font"));
    // Lays the text out at the width of the columns, so the preferred height fits the wrapped text.
    setSize(getPreferredSize().width, Short.MAX_VALUE);
  }
}
