/*
 * Stand-in for the host framework's component exchange: the name and value of the bound component
 * being moved or checked, the message a failed check leaves, and access to the dialog's other
 * bound components by name. Text components carry their text, check boxes "1"/"0" (loaded from
 * any true/false text), choices their internal value.
 */
package intradoc.gui;

import intradoc.common.StringUtils;
import intradoc.util.IdcMessage;

import java.awt.Component;
import java.util.Map;
import javax.swing.AbstractButton;
import javax.swing.text.JTextComponent;

public class DynamicComponentExchange
{
  public String m_compName;
  public String m_compValue;
  public IdcMessage m_errorMessage;
  protected Map<String, Component> m_components;

  public DynamicComponentExchange(Map<String, Component> components)
  {
    m_components = components;
  }

  /** The current value shown by the bound component of that name, or null if there is none. */
  public String getComponentValue(String name)
  {
    Component c = m_components.get(name);
    return (c == null) ? null : getValue(c);
  }

  /** Shows the value in the bound component; for the current component it is also m_compValue. */
  public void setComponentValue(String name, String value)
  {
    Component c = m_components.get(name);
    if (c != null)
    {
      setValue(c, value);
    }
    if (name.equals(m_compName))
    {
      m_compValue = value;
    }
  }

  public static String getValue(Component c)
  {
    String v = null;
    if (c instanceof DisplayChoice)
    {
      v = ((DisplayChoice)c).getSelectedInternalValue();
    }
    else if (c instanceof CustomChoice)
    {
      v = (String)((CustomChoice)c).getSelectedItem();
    }
    else if (c instanceof AbstractButton)
    {
      v = ((AbstractButton)c).isSelected() ? "1" : "0";
    }
    else if (c instanceof JTextComponent)
    {
      v = ((JTextComponent)c).getText();
    }
    return (v == null) ? "" : v;
  }

  /** A null value leaves a choice as it is and empties a text. */
  public static void setValue(Component c, String v)
  {
    if (c instanceof CustomChoice)
    {
      if (v != null)
      {
        ((CustomChoice)c).select(v);
      }
    }
    else if (c instanceof AbstractButton)
    {
      ((AbstractButton)c).setSelected(StringUtils.convertToBool(v, false));
    }
    else if (c instanceof JTextComponent)
    {
      ((JTextComponent)c).setText((v == null) ? "" : v);
    }
  }
}
