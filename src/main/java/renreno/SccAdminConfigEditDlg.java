/*
 * Opens a modal dialog that edits one configuration parameter. The value is shown either as a text
 * field or, when choices are given, as a drop-down list. The parameter's name and value live in
 * m_props under "ParameterName" and "ParameterValue". exchangeComponentValue copies values between
 * m_props and the dialog fields. validateComponentValue checks the two size parameters before the
 * dialog closes. Callers run init, then prompt, then read getResults.
 */
package renreno;

import intradoc.common.ExecutionContext;
import intradoc.common.LocaleResources;
import intradoc.common.SystemInterface;
import intradoc.gui.ComponentBinder;
import intradoc.gui.CustomLabel;
import intradoc.gui.CustomPanel;
import intradoc.gui.DialogCallback;
import intradoc.gui.DialogHelper;
import intradoc.gui.DisplayChoice;
import intradoc.gui.DynamicComponentExchange;
import intradoc.shared.DialogHelpTable;
import intradoc.util.IdcMessage;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Properties;

import javax.swing.JPanel;

public class SccAdminConfigEditDlg implements ComponentBinder
{
  /**
   * The dialog helper builds the dialog, runs the field exchange and validation through this
   * class, and shows the dialog.
   */
  DialogHelper    m_dlg               = null;

  SystemInterface m_sys               = null;
  ExecutionContext m_cxt               = null;
  Properties      m_props;
  String          m_currentValue      = null;

  public void init(SystemInterface sys, ExecutionContext cxt, Properties prop, String[][] choices)
  {
    m_sys = sys;
    m_cxt = cxt;
    String dlgTitle = LocaleResources.localizeMessage("!apSccConfigTabConfigEditDialogTitle", m_cxt);
    m_dlg = new DialogHelper(sys, dlgTitle, true);

    m_props = prop;
    // A null property set is replaced with an empty one, so the lookups below never fail on a null
    // map.
    if (m_props == null)
    {
      m_props = new Properties();
    }

    // The callback always returns true, so closing the dialog depends only on
    // validateComponentValue.
    DialogCallback dcb = new DialogCallback()
    {
      public boolean handleDialogEvent(ActionEvent e)
      {
        return true;
      }
    };

    JPanel panel = m_dlg.initStandard(this, dcb, 1, true, DialogHelpTable.getHelpPage("SCC_PropConfig"));
    new CustomPanel();

    initUI(panel, choices);
  }

  public void initUI(JPanel panel, String[][] choices)
  {
    if (choices == null)
    {
      // Without choices, the label is the parameter's name and a 20-wide text field is bound to
      // the "ParameterValue" key, filled through exchangeComponentValue.
      m_dlg.addLabelEditPair(panel, (String) m_props.get("ParameterName"), 20, "ParameterValue");
    }
    else
    {
      GridBagConstraints gridCst = new GridBagConstraints();
      gridCst.fill = GridBagConstraints.BOTH;
      gridCst.weightx = 1.0f;
      gridCst.weighty = 1.0f;
      // RELATIVE places the label in the next-to-last cell, so the choice list added with
      // REMAINDER ends the row.
      gridCst.gridwidth = GridBagConstraints.RELATIVE;
      CustomLabel cl = new CustomLabel((String) m_props.get("ParameterName"), 1);
      panel.add(cl, gridCst);

      DisplayChoice valueChoice = new DisplayChoice();
      ItemListener il_vc = new ItemListener()
      {
        public void itemStateChanged(ItemEvent e)
        {
          m_props.put("ParameterValue", ((DisplayChoice) e.getSource()).getSelectedInternalValue());
        }
      };

      valueChoice.init(choices);
      // The current value is preselected. Writing the selected internal value back right after
      // makes m_props hold the value of the item actually shown, even if the user never changes it.
      valueChoice.select((String) m_props.get("ParameterValue"));
      m_props.put("ParameterValue", valueChoice.getSelectedInternalValue());
      // The listener is added after the initial selection, so from then on every change of item is
      // copied into "ParameterValue".
      valueChoice.addItemListener(il_vc);

      gridCst.gridwidth = GridBagConstraints.REMAINDER;
      panel.add(valueChoice, gridCst);
    }
  }

  public int prompt()
  {
    return m_dlg.prompt();
  }

  public Properties getResults()
  {
    return m_props;
  }

  public void exchangeComponentValue(DynamicComponentExchange exchange, boolean updateComponent)
  {
    String name = exchange.m_compName;
    if (updateComponent)
    {
      // Values copied into the fields are trimmed, and a missing property leaves the field value
      // null.
      String value = m_props.getProperty(name);
      if (value != null)
      {
        value = value.trim();
      }
      exchange.m_compValue = value;
    }
    else
    {
      // Values read back from the fields overwrite m_props under the field's own name, such as
      // "ParameterValue".
      m_props.put(name, exchange.m_compValue);
    }
  }

  public boolean validateComponentValue(DynamicComponentExchange exchange)
  {
    String name = (String) m_props.get("ParameterName");
    String value = exchange.getComponentValue("ParameterValue");

    // Only the two size parameters are checked, and every other parameter always passes.
    if (name.equals("sccMaxFileSize") || name.equals("sccFullExtractionThreshold"))
    {
      if (value.length() == 0)
      {
        // An empty value is rejected with a message specific to the parameter being edited.
        exchange.m_errorMessage = new IdcMessage(name.equals("sccMaxFileSize") ? "apSccConfigTabConfigEditDialogErrMissingMaxFileSize" : "apSccConfigTabConfigEditDialogErrMissingFullExtractionThresholdSize",(Object[]) null);
        return false;  
      }

      int val = -1;
      try
      {
        // Non-numeric text and negative numbers both get the same positive-integer message, so 0
        // is accepted.
        val = Integer.parseInt(value);
      }
      catch (NumberFormatException nfe)
      {
        exchange.m_errorMessage = new IdcMessage("apSccConfigTabConfigEditDialogErrMissingPositiveInteger", (Object[]) null);
        return false;
      }
      if (val < 0)
      {
        exchange.m_errorMessage = new IdcMessage("apSccConfigTabConfigEditDialogErrMissingPositiveInteger", (Object[]) null);
        return false;
      }
      // The parsed Integer is also stored under the parameter's own name, and the cross-check
      // below reads both sizes from those entries.
      m_props.put(name, val);

      // Do additional sanity checks. We require max file size to be equal to or larger than the full extraction threshold (size).
      int sccMaxFileSize = ((Integer)m_props.get("sccMaxFileSize")).intValue();
      int sccFullExtractionThreshold = ((Integer)m_props.get("sccFullExtractionThreshold")).intValue();
      // A maximum of 0 skips the check. Otherwise the threshold may not exceed the maximum, for
      // example a maximum of 100 with a threshold of 200 is rejected. The message depends on which
      // of the two is being edited.
      if (sccMaxFileSize > 0 && sccFullExtractionThreshold > sccMaxFileSize)
      {
        exchange.m_errorMessage = new IdcMessage(name.equals("sccMaxFileSize") ? "apSccConfigTabErrPleaseEnterValueGreaterThanFullExtractionThreshold" : "apSccConfigTabErrPleaseEnterValueLesserThanMaxFileSize",
                               (Object[]) null);
        return false;
      }
    }

    return true;
  }

  /**
   * Code version information.
   * @param arg Undocumented placeholder argument
   * @return The version information
   */
  public static Object idcVersionInfo(Object arg)
  {
    return "releaseInfo=dev,releaseRevision=$Rev: 97562 $";
  }
}
