/*
 * Stand-in for the host framework's pane panel: the Swing panel that a tab of a tabbed frame is.
 */
package intradoc.gui;

import javax.swing.JPanel;

public class PanePanel extends JPanel
{
}
