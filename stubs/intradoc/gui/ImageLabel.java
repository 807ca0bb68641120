/*
 * Stand-in for the host framework's image label: a component of a fixed size that shows an image
 * scaled to it, with a line border when asked.
 */
package intradoc.gui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

public class ImageLabel extends JComponent
{
  protected Image m_image;

  public ImageLabel(int width, int height, boolean hasBorder)
  {
    setPreferredSize(new Dimension(width, height));
    if (hasBorder)
    {
      setBorder(BorderFactory.createEtchedBorder());
    }
  }

  public void setImage(Image image)
  {
    m_image = image;
    repaint();
  }

  protected void paintComponent(Graphics g)
  {
    if (m_image != null)
    {
      g.drawImage(m_image, 0, 0, getWidth(), getHeight(), this);
    }
  }
}
