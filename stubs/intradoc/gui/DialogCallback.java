/*
 * Stand-in for the host framework's dialog callback: called on OK after the bound values were
 * taken; false keeps the dialog open.
 */
package intradoc.gui;

import java.awt.event.ActionEvent;

public interface DialogCallback
{
  boolean handleDialogEvent(ActionEvent e);
}
