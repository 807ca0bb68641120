/*
 * Builds a modal dialog for adding or editing one filetype map entry and reports the edited values
 * through a Properties object. init lays out labelled fields that are bound by name to the
 * DS_FILETYPEMAP columns. The dialog helper then calls exchangeComponentValue to copy values
 * between m_props and the components, and validateComponentValue to check them. After prompt
 * returns, getResults hands back m_props only if the last validation passed, and null otherwise.
 * init must be called before prompt, and the filetypes passed to it decide which names count as
 * duplicates.
 */
package renreno;

import intradoc.common.ExecutionContext;
import intradoc.common.LocaleResources;
import intradoc.common.SystemInterface;
import intradoc.gui.ComponentBinder;
import intradoc.gui.CustomCheckbox;
import intradoc.gui.DialogCallback;
import intradoc.gui.DialogHelper;
import intradoc.gui.DisplayChoice;
import intradoc.gui.DynamicComponentExchange;
import intradoc.gui.GridBagHelper;
import intradoc.shared.DialogHelpTable;
import intradoc.util.IdcMessage;

import java.awt.event.ActionEvent;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Edit/Add dialog for Filetype->Rule Set maps.
 */
public class SccAdminFiletypeMapEditDlg implements ComponentBinder {

  protected DialogHelper      m_dh  = null;
  protected SystemInterface   m_sys = null;
  protected ExecutionContext  m_cxt = null;
  /**
   * Holds the initial field values and also receives the edited ones; getResults returns this same
   * object.
   */
  protected Properties        m_props;

  /** Filetypes already used by other maps; an edited filetype may not be one of them. */
  protected Vector   m_otherFiletypes = null;

  /** Any error message to be displayed. */
  protected String               m_errMsg = null;

  /** Ignore filetypeMap checkbox. */
  protected CustomCheckbox    m_ignoreChk = null;

  /**
   * Set by validateComponentValue, which makes it true before each component's checks and false
   * when a check fails; getResults returns null while it is false.
   */
  protected boolean m_bHaveValidEntry;
  
  public void init(SystemInterface sys, ExecutionContext cxt, 
                   String title, Properties props, Vector otherFiletypes) 
  {
    m_sys = sys;
    m_cxt = cxt;
    m_dh = new DialogHelper(sys, title, true);

    GridBagHelper gridBag = m_dh.m_gridHelper;

    m_props = props;
    m_otherFiletypes = otherFiletypes;

    DialogCallback  okCallback = new DialogCallback() 
    {
      public boolean handleDialogEvent(ActionEvent  ae) 
      {
        return doOk();
      }
    };

    // Registers this object as the component binder, so value exchange and validation go through
    // the two methods below; okCallback handles OK.
    JPanel          panel = m_dh.initStandard(this, okCallback,
      1, true,
      DialogHelpTable.getHelpPage("SCC_AddFiletype"));

    String  lblFiletype = LocaleResources.localizeMessage(
      "!apSccFiletypeMapsEditDlgLblFiletype", m_cxt);
    m_dh.addLabelEditPair(panel, lblFiletype, 20, 
      SccDataBinder.DS_FILETYPEMAP[SccDataBinder.COLIDX_FTM_FILETYPE]);

    String  lblRuleset = LocaleResources.localizeMessage(
      "!apSccFiletypeMapsEditDlgLblRulesetName", m_cxt);
    m_dh.addLabelEditPair(panel, lblRuleset, 20, 
      SccDataBinder.DS_FILETYPEMAP[SccDataBinder.COLIDX_FTM_RULESET]);

    DisplayChoice   dc = new DisplayChoice();

    // Built from a localized copy of the shared value map, so the SccDefs array keeps its message
    // keys.
    dc.init(copyXlate(SccDefs.VMAP_XML_CONVERTER_NAME_VALS));
    dc.setEnabled(true);

    String  lblConverter = LocaleResources.localizeMessage(
      "!apSccFiletypeMapsEditDlgLblXmlConverter", m_cxt);
    m_dh.addLabelFieldPair(panel, lblConverter, dc, 
      SccDataBinder.DS_FILETYPEMAP[SccDataBinder.COLIDX_FTM_CONVERTER]);

    String  lblStylesheet = LocaleResources.localizeMessage(
      "!apSccFiletypeMapsEditDlgLblStylesheet", m_cxt);
    m_dh.addLabelEditPair(panel, lblStylesheet, 20, 
      SccDataBinder.DS_FILETYPEMAP[SccDataBinder.COLIDX_FTM_STYLESHEET]);

    String  lblMaxFileSize = LocaleResources.localizeMessage(
      "!apSccFiletypeMapsEditDlgLblMaxFileSize", m_cxt);
    m_dh.addLabelEditPair(panel, lblMaxFileSize, 20, 
      SccDataBinder.DS_FILETYPEMAP[SccDataBinder.COLIDX_FTM_MAXFILESIZE]);

    String  lblIgnore = LocaleResources.localizeMessage(
      "!apSccFiletypeMapsEditDlgLblIgnore", m_cxt);
    m_ignoreChk = new CustomCheckbox(lblIgnore);
    gridBag.prepareAddLastRowElement(13);
    // The checkbox is bound to column 5 like the text fields, so its state is exchanged through
    // m_props under that name.
    m_dh.addExchangeComponent(panel, m_ignoreChk, 
      SccDataBinder.DS_FILETYPEMAP[SccDataBinder.COLIDX_FTM_IGNORE_FLAG]);

    return;
  }

  /***
   * Copies the value map and localizes its display labels.
   */
  protected String[][] copyXlate(String[][] vals) 
  {
    String[][] copyVals = new String[vals.length][];
    for( int i = 0; i < copyVals.length; i++)
    {
      // Each row is cloned before its label is replaced; without the clone, the localized text
      // would overwrite the entries of the array passed in.
      copyVals[i] = vals[i].clone();
    }
    
    for(int idx = 0; idx < vals.length; ++idx) 
    {
      copyVals[idx][1] = LocaleResources.localizeMessage("!" + vals[idx][1], m_cxt);
    }
    
    return copyVals;
  }  
  
  /***
   * Displays the modal dialog and returns if a OK / Cancel was clicked.
   */
  public int prompt() 
  {
    return m_dh.prompt();
  }

  /**
   * Returns the properties being edited
   */
  public Properties getResults() 
  {
    if(m_bHaveValidEntry)
    {
      return m_props;
    }
    
    return null;
  }

  public void exchangeComponentValue(DynamicComponentExchange exchange, 
                                     boolean updateComponent) 
  {
    String name = exchange.m_compName;

    if(updateComponent) 
    {
      // Loading a component: the stored value is trimmed, and a missing property leaves the
      // component value null.
      String value = m_props.getProperty(name);

      if(value != null) 
      {
        value = value.trim();
      }

      exchange.m_compValue = value;
    }
    else 
    {
      // Saving: the component value is stored under the component's name, replacing any earlier
      // value.
      m_props.put(name, exchange.m_compValue);
    }

    return;
  }

  public boolean validateComponentValue(DynamicComponentExchange exchange) 
  {
    String name = exchange.m_compName;
    String value = exchange.m_compValue.trim();

    m_bHaveValidEntry = true;
    if(name.equals(SccDataBinder.DS_FILETYPEMAP[SccDataBinder.COLIDX_FTM_FILETYPE])) 
    {
      // An empty filetype is stored as the "none" marker.
      if(value.length() == 0) 
      {
        // An empty filetype becomes "$$NONE$$" both in the component and in the duplicate check,
        // so it is rejected if another map already uses that value.
        value = "$$NONE$$";
      }
      // The trimmed value is the one stored.
      exchange.setComponentValue(name, value);

      if(m_otherFiletypes.contains(value)) 
      {
        exchange.m_errorMessage = new IdcMessage(
          "apSccFiletypeMapsEditDlgErrDuplicateFiletype",  (Object[]) null);
        m_bHaveValidEntry = false;
        return false;
      }
    }

    // Max file size must be a non-negative decimal integer: "0" and "2048" pass, while "", "-1"
    // and "2k" are each rejected with an error message.
    if(name.equals(SccDataBinder.DS_FILETYPEMAP[SccDataBinder.COLIDX_FTM_MAXFILESIZE])) 
    {
      if(value.length() == 0) 
      {
        exchange.m_errorMessage = new IdcMessage(
          "apSccFiletypeMapsEditDlgLblMissingMaxFileSize",  (Object[]) null);
        m_bHaveValidEntry = false;
        return false;
      }
      int val = -1;
      try 
      {
        val = Integer.parseInt(value);
      }
      catch(NumberFormatException nfe) 
      {
        exchange.m_errorMessage = new IdcMessage(
          "apSccFiletypeMapsEditDlgLblIllegalMaxFileSize",  (Object[]) null);
        m_bHaveValidEntry = false;
        return false;
      }


      if(val < 0) 
      {
        exchange.m_errorMessage = new IdcMessage(
          "apSccFiletypeMapsEditDlgLblIllegalMaxFileSize",  (Object[]) null);
        m_bHaveValidEntry = false;
        return false;
      }
    }

    return true;
  }

  private boolean doOk() 
  {
    // Always lets the dialog close; any checks come from validateComponentValue.
    return true;
  }

  public static Object idcVersionInfo(Object arg)
  {
    return "releaseInfo=dev,releaseRevision=$Rev: 92291 $";
  }
}
