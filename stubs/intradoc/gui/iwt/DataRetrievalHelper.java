/*
 * Stand-in for the host framework's list data helper: for a list item (a UserDrawListItem), a
 * ColumnInfo key gives the cell's value, and {"info", ColumnInfo} the cell's tool tip.
 */
package intradoc.gui.iwt;

public interface DataRetrievalHelper
{
  Object get(Object source, Object key);
}
