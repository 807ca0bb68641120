/*
 * Stand-in for the host framework's plain panel.
 */
package intradoc.gui;

import javax.swing.JPanel;

public class CustomPanel extends JPanel
{
}
