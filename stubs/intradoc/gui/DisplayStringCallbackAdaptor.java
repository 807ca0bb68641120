/*
 * Stand-in for the host framework's display-string callback: turns a column's stored value into
 * the text a list shows. The default shows the value as it is.
 */
package intradoc.gui;

import intradoc.data.FieldInfo;

import java.util.Vector;

public class DisplayStringCallbackAdaptor
{
  public String createDisplayString(FieldInfo finfo, String name, String value, Vector row)
  {
    return value;
  }
}
