/*
 * Stand-in for the host framework's help page lookup: the page of a help tag, from the shared
 * table "AppletHelpPages" (first column the tag, second the page) that the admin frame caches.
 */
package intradoc.shared;

import intradoc.data.DataResultSet;

import java.util.Vector;

public class DialogHelpTable
{
  /** Null when the table is not loaded or has no row for the tag. */
  public static String getHelpPage(String tag)
  {
    DataResultSet drs = SharedObjects.getTable("AppletHelpPages");
    Vector row = (drs == null) ? null : drs.findRow(0, tag);
    return (row == null) ? null : (String)row.elementAt(1);
  }
}
