/*
 * Shows the categorizer engines as a single-selection list and lets the user add, edit, delete and
 * reorder them before saving them back to the server. initUI loads the rows once through
 * fetchCategorizerEngineData into m_drsCategorizerEngine. The button listener and the double-click
 * listener pass that same result set and list to the do*Clicked handlers. Each handler edits the
 * result set in place, redraws the list from it and sets m_unsavedChanges. doApplyChanges later
 * sends the whole result set through saveCategorizerEngineData and clears the flag, which
 * haveUnsavedChanges reports to the caller.
 */
package renreno;

import intradoc.apps.shared.AppLauncher;
import intradoc.common.ExecutionContext;
import intradoc.common.LocaleResources;
import intradoc.common.SystemInterface;
import intradoc.data.DataBinder;
import intradoc.data.DataException;
import intradoc.data.DataResultSet;
import intradoc.data.ResultSetUtils;
import intradoc.gui.CustomLabel;
import intradoc.gui.CustomPanel;
import intradoc.gui.DialogHelper;
import intradoc.gui.MessageBox;
import intradoc.gui.iwt.UdlPanel;
import intradoc.util.IdcMessage;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * A panel for managing categorizer engines.
 */
public class SccAdminCategorizerEnginePanel extends SccAdminPanel
{
  /** The SystemInterface instance. */
  protected SystemInterface   m_sys                  = null;

  // user interface
  /** The categorizer engine UdlPanel */
  protected UdlPanel          m_udlCategorizerEngine;
  /** The categorizer engine result set */
  protected DataResultSet     m_drsCategorizerEngine;


  // Config-defined button command names
  protected static final String CMD_ADD = "apSccCatEnginesTabControlRuleAdd";
  /**
   * Each command name serves twice: as the button's action command, and, with a "!" prefix, as the
   * localization key for its label.
   */
  protected static final String CMD_EDIT = "apSccCatEnginesTabControlRuleEdit";
  protected static final String CMD_DELETE = "apSccCatEnginesTabControlRuleDelete";
  protected static final String CMD_MOVE_UP = "apSccCatEnginesTabControlRuleMoveUp";
  protected static final String CMD_MOVE_DOWN = "apSccCatEnginesTabControlRuleMoveDown";

  /**
   * The array order sets the left-to-right order of the buttons built in initUI.
   */
  protected static final String[] BUTTON_CONFIG = {
      CMD_ADD, CMD_EDIT, CMD_DELETE, CMD_MOVE_UP, CMD_MOVE_DOWN };

  /** Keep track of rule modifications and reordering */
  protected boolean m_unsavedChanges = false;

  /**
   * Only the SystemInterface is kept; the frame and context arguments go unused here, and the
   * localization calls below read m_cxt instead.
   */
  public void init(SccAdminFrame parentFrame, SystemInterface sys, ExecutionContext cxt)
  {
    // remember parent frame's SystemInterface instance
    m_sys = sys;

    // build and init user interface
    initUI();
  }

  /**
   * Builds the user interface.
   */
  protected void initUI()
  {
    // The list and the button panel are stacked in one column of a grid bag.
    GridBagLayout grid = new GridBagLayout();
    setLayout(grid);

    GridBagConstraints gridCst = new GridBagConstraints();
    gridCst.fill = GridBagConstraints.BOTH;
    gridCst.weightx = 1.0f; // fill x direction always
    gridCst.weighty = 1.0f; // fill y direction always
    // REMAINDER ends the row after the list, so the button panel added later starts a new row
    // beneath it.
    gridCst.gridwidth = GridBagConstraints.REMAINDER;
    String lblCatEngine = LocaleResources.localizeMessage("!apSccCatEnginesUdlLabel", m_cxt);
    // The anonymous subclass makes actionPerformed a no-op, so list actions do nothing; editing is
    // reached through the mouse listener and the buttons below.
    m_udlCategorizerEngine = new UdlPanel(lblCatEngine, null, 750, 15, "", true)
    {

      @Override
      public void actionPerformed(ActionEvent ae)
      {
        // Implement performed actions on UdlPanel if needed.
      }
    };

    // Add some column data from SccDataBinder.
    String columnData = SccDataBinder.DS_CATEGORIZERENGINE[SccDataBinder.COLIDX_CE_NAME] + "," + SccDataBinder.DS_CATEGORIZERENGINE[SccDataBinder.COLIDX_CE_INDEXER_CLASS] + "," + SccDataBinder.DS_CATEGORIZERENGINE[SccDataBinder.COLIDX_CE_INDEXER_CONFIG] +
                        "," + SccDataBinder.DS_CATEGORIZERENGINE[SccDataBinder.COLIDX_CE_EXTRACT_CLASS] + "," + SccDataBinder.DS_CATEGORIZERENGINE[SccDataBinder.COLIDX_CE_EXTRACT_CONFIG] +
                        "," + SccDataBinder.DS_CATEGORIZERENGINE[SccDataBinder.COLIDX_CE_DESCRIPTION];

    // configure the user interface
    Vector<String> columnLabels = new Vector<>();
    // The six labels must stay in the same order as the six keys joined into columnData, since
    // setVisibleColumnsEx pairs them up by position.
    columnLabels.addElement( LocaleResources.localizeMessage("!apSccCatEnginesTabUdlColumnEngineName", m_cxt) );
    columnLabels.addElement( LocaleResources.localizeMessage("!apSccCatEnginesTabUdlColumnIndexerClass", m_cxt) );
    columnLabels.addElement( LocaleResources.localizeMessage("!apSccCatEnginesTabUdlColumnIndexerConfig", m_cxt) );
    columnLabels.addElement( LocaleResources.localizeMessage("!apSccCatEnginesTabUdlColumnExtractorClass", m_cxt) );
    columnLabels.addElement( LocaleResources.localizeMessage("!apSccCatEnginesTabUdlColumnExtractorConfig", m_cxt) );
    columnLabels.addElement( LocaleResources.localizeMessage("!apSccCatEnginesTabUdlColumnDescription", m_cxt) );
    // The six keys, indexes 0 to 5 of DS_CATEGORIZERENGINE, also set the column order that
    // doEditClicked reads by index and makeRowFromProps writes.
    m_udlCategorizerEngine.setVisibleColumnsEx(columnData, columnLabels);

    // init the UDL
    m_udlCategorizerEngine.init();
    // Single selection means getSelectedIndex in the handlers always refers to exactly one row of
    // m_drsCategorizerEngine.
    m_udlCategorizerEngine.setMultipleMode(false);

    // prepare data
    m_drsCategorizerEngine = fetchCategorizerEngineData();

    // load data into list
    m_udlCategorizerEngine.refreshList(m_drsCategorizerEngine, null);

    // set up editing via double-click mode
    MouseListener ml = new MouseListener()
    {
      // m_clicked counts clicks in the current pair, and m_lastClicked holds the time of the first
      // click of that pair.
      private int m_clicked = 0;
      private long m_lastClicked=0;

      /*
       * (non-Javadoc)
       * Implements MouseListener.
       */
      public void mousePressed(MouseEvent me)
      {
      }

      /*
       * (non-Javadoc)
       * Implements MouseListener.
       */
      public void mouseReleased(MouseEvent me)
      {
      }

      /*
       * (non-Javadoc)
       * Implements MouseListener.
       */
      public void mouseEntered(MouseEvent me)
      {
      }

      /*
       * (non-Javadoc)
       * Implements MouseListener.
       */
      public void mouseExited(MouseEvent me)
      {
      }

      /*
       * (non-Javadoc)
       * Implements MouseListener.
       */
      public void mouseClicked(MouseEvent me)
      {
        // A first click only records its time. A second click within 300 ms counts as a
        // double-click and opens the edit dialog. A slower second click becomes the first click of
        // a new pair: clicks at 0 and 250 ms edit, while clicks at 0 and 400 ms do not.
        m_clicked++;
        if (m_clicked < 2) {
          m_lastClicked = System.currentTimeMillis();
          return;
        }

        long time = System.currentTimeMillis();
        if (time - m_lastClicked < 300) {
          doEditClicked(m_udlCategorizerEngine, m_drsCategorizerEngine);
          // The count resets after an edit, so a third quick click starts a fresh pair instead of
          // triggering another edit.
          m_clicked = 0;
        } else {
          // The late click is kept as the first click of a new pair, so a quick click after it
          // still completes a double-click.
          m_lastClicked = System.currentTimeMillis();
          m_clicked = 1;
        }
      }
    };
    // The listener goes on the inner list component, so only clicks on the rows are counted.
    m_udlCategorizerEngine.m_list.addMouseListener(ml);

    add(m_udlCategorizerEngine, gridCst);

    // build buttons
    ActionListener buttonListener = new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent ae)
      {
        // The action command is the BUTTON_CONFIG entry set on each button, so the comparisons
        // below match those constants.
        String cmd = ae.getActionCommand();

        // A failed fetch left no engine list to work on; it has been reported already.
        if (m_drsCategorizerEngine == null)
        {
          return;
        }

        // call interested subroutines
        
        if (cmd.equals(CMD_ADD))
        {
          doAddClicked(m_udlCategorizerEngine, m_drsCategorizerEngine);
        }
        else if (cmd.equals(CMD_EDIT))
        {
          doEditClicked(m_udlCategorizerEngine, m_drsCategorizerEngine);
        }
        else if (cmd.equals(CMD_DELETE))
        {
          doDeleteClicked(m_udlCategorizerEngine, m_drsCategorizerEngine);
        }
        else if (cmd.equals(CMD_MOVE_UP))
        {
          // Move Up and Move Down share one handler, and the boolean picks the direction.
          doMoveUpDownClicked(m_udlCategorizerEngine, m_drsCategorizerEngine, true);
        }
        else if (cmd.equals(CMD_MOVE_DOWN))
        {
          doMoveUpDownClicked(m_udlCategorizerEngine, m_drsCategorizerEngine, false);
        }
      }
    };


    CustomPanel buttonPanel = new CustomPanel();

    // build buttons from config information
    for (int i = 0; i < BUTTON_CONFIG.length; i++)
    {
      // The "!" prefix turns the command name into a localization key for the button label.
      String lbl = LocaleResources.localizeMessage("!" + BUTTON_CONFIG[i], m_cxt);
      JButton btn = new JButton(lbl);
      btn.setActionCommand(BUTTON_CONFIG[i]);
      btn.addActionListener(buttonListener);
      buttonPanel.add(btn);
      // An empty label follows each button as a spacer between buttons.
      buttonPanel.add(new JLabel());
    }

    // The button row takes the rest of the grid and has zero vertical weight, so resizing
    // stretches only the list.
    gridCst.gridheight = GridBagConstraints.REMAINDER;
    gridCst.weighty = 0.0f;  // don't fill y direction
    add(buttonPanel, gridCst);
  }

  /**
   * "Add" button clicked in UI.
   * 
   * @param udl The engine's UDL
   * @param drs The engine's result set
   */
  protected void doAddClicked(UdlPanel udl, DataResultSet drs)
  {
    // The Properties object starts empty, so the dialog opens without field values.
    Properties props = new Properties();
    Vector engineNames;
    try
    {
      // Every engine name currently in the result set goes to the dialog.
      engineNames = ResultSetUtils.loadValuesFromSet(drs, "name");
    }
    catch (DataException dex)
    {
      MessageBox.reportError(m_sys, new IdcMessage("apSccFatalUnexpectedExceptionDuring", new Object[] {dex, "doAddClicked"} ));
      return;
    }

    SccAdminCategorizerEngineEditDlg dlg = new SccAdminCategorizerEngineEditDlg();
    String lblDlgAdd = LocaleResources.localizeMessage("!apSccCatEnginesEditDlgTitleAdd", m_cxt);
    dlg.init(m_sys, m_cxt, lblDlgAdd, props, engineNames);
    // Any result other than 1 leaves the result set and the flag untouched.
    if (dlg.prompt() != 1)
      return;

    // get results from dialog
    props = dlg.getResults();
    // New engines are always appended at the end of the result set.
    drs.addRow( makeRowFromProps(props) );

    udl.refreshList(drs, null);
    m_unsavedChanges = true;
  }


  /**
   * "Edit" button clicked in UI.
   * 
   * @param udl The engine's UDL
   * @param drs The engine's result set
   */
  protected void doEditClicked(UdlPanel udl, DataResultSet drs)
  {
    Properties props = new Properties();
    // A result of -1 means no row is selected, which is reported and stops the edit.
    int index = udl.getSelectedIndex();

    if (index == -1)
    {
      MessageBox.reportError(m_sys, new IdcMessage("apSccCatEnginesTabErrSelectEngine", (Object[]) null) );
      return;
    }

    // get selected row
    Vector row = drs.getRowValues(index);
    // Column 0 is the engine name; it is kept separately so it can be removed from the name list
    // below.
    String currentEngineName = (String) row.elementAt(SccDataBinder.COLIDX_CE_NAME);
    props.put(SccDataBinder.DS_CATEGORIZERENGINE[SccDataBinder.COLIDX_CE_NAME], currentEngineName);
    props.put(SccDataBinder.DS_CATEGORIZERENGINE[SccDataBinder.COLIDX_CE_INDEXER_CLASS], (String)row.elementAt(SccDataBinder.COLIDX_CE_INDEXER_CLASS));
    props.put(SccDataBinder.DS_CATEGORIZERENGINE[SccDataBinder.COLIDX_CE_INDEXER_CONFIG], (String)row.elementAt(SccDataBinder.COLIDX_CE_INDEXER_CONFIG));
    props.put(SccDataBinder.DS_CATEGORIZERENGINE[SccDataBinder.COLIDX_CE_EXTRACT_CLASS], (String)row.elementAt(SccDataBinder.COLIDX_CE_EXTRACT_CLASS));
    props.put(SccDataBinder.DS_CATEGORIZERENGINE[SccDataBinder.COLIDX_CE_EXTRACT_CONFIG], (String)row.elementAt(SccDataBinder.COLIDX_CE_EXTRACT_CONFIG));
    props.put(SccDataBinder.DS_CATEGORIZERENGINE[SccDataBinder.COLIDX_CE_DESCRIPTION], (String)row.elementAt(SccDataBinder.COLIDX_CE_DESCRIPTION));

    Vector engineNames;
    try
    {
      engineNames = ResultSetUtils.loadValuesFromSet(drs, "name");
    }
    catch (DataException dex)
    {
      MessageBox.reportError(m_sys, new IdcMessage("apSccFatalUnexpectedExceptionDuring", new Object[] {dex, "doEditClicked"}) );
      return;
    }
    // Only the first entry equal to the edited engine's own name is removed. The dialog therefore
    // receives only the other engines' names.
    for (int i = 0; i < engineNames.size(); i++)
    {
      String en = (String)engineNames.elementAt(i);
      if (en.equals(currentEngineName))
      {
        engineNames.removeElementAt(i);
        break;
      }
    }
    SccAdminCategorizerEngineEditDlg dlg = new SccAdminCategorizerEngineEditDlg();
    String lblDlgEdit = LocaleResources.localizeMessage("!apSccCatEnginesEditDlgTitleEdit", m_cxt);
    dlg.init(m_sys, m_cxt, lblDlgEdit, props, engineNames);
    if (dlg.prompt() != 1)
      return;

    // get results from dialog
    props = dlg.getResults();
    // The edited row replaces the old one at the same index, so the engine keeps its position in
    // the order.
    drs.setRowValues(makeRowFromProps(props), index);

    udl.refreshList(drs, udl.getSelectedObj());
    m_unsavedChanges = true;
  }

  /**
   * Helper for making rows.
   * 
   * @param props The engine's properties
   * @return a row of data in a list
   */
  protected Vector makeRowFromProps(Properties props)
  {
    Vector<String> newRow = new Vector<>();
    // Elements are added in key order 0 to 5 to match the column layout. A key missing from props
    // gives a null element, because getProperty returns null for absent keys.
    newRow.addElement(props.getProperty(SccDataBinder.DS_CATEGORIZERENGINE[SccDataBinder.COLIDX_CE_NAME]));
    newRow.addElement(props.getProperty(SccDataBinder.DS_CATEGORIZERENGINE[SccDataBinder.COLIDX_CE_INDEXER_CLASS]));
    newRow.addElement(props.getProperty(SccDataBinder.DS_CATEGORIZERENGINE[SccDataBinder.COLIDX_CE_INDEXER_CONFIG]));
    newRow.addElement(props.getProperty(SccDataBinder.DS_CATEGORIZERENGINE[SccDataBinder.COLIDX_CE_EXTRACT_CLASS]));
    newRow.addElement(props.getProperty(SccDataBinder.DS_CATEGORIZERENGINE[SccDataBinder.COLIDX_CE_EXTRACT_CONFIG]));
    newRow.addElement(props.getProperty(SccDataBinder.DS_CATEGORIZERENGINE[SccDataBinder.COLIDX_CE_DESCRIPTION]));
    return newRow;
  }

  /**
   * "Delete" button clicked in UI.
   * 
   * @param udl The engine's UDL
   * @param drs The engine's result set
   */
  protected void doDeleteClicked(UdlPanel udl, DataResultSet drs)
  {
    int index = -1;
    // The assignment inside the condition both fetches the selection and tests for -1 (nothing
    // selected).
    if ((index = udl.getSelectedIndex()) == -1)
    {
      MessageBox.reportError(m_sys, new IdcMessage("apSccCatEnginesTabErrSelectEngine", (Object[]) null) );
      return;
    }

    String lblDlgDelete = LocaleResources.localizeMessage("!apSccCatEnginesEditDlgTitleDelete", m_cxt);
    DialogHelper dh = new DialogHelper(m_sys, lblDlgDelete, true, false);
    dh.initDialogType(4);
    dh.makePanelGridBag(dh.m_mainPanel, GridBagConstraints.BOTH);

    // When the selected engine is the last one left, the dialog shows two warning lines instead of
    // the usual single confirmation line.
    if (drs.getNumRows() == 1)
    {
      dh.m_gridHelper.prepareAddLastRowElement();
      String lblOnlyEngine = LocaleResources.localizeMessage("!apSccCatEnginesTabWrnOnlyEngine", m_cxt);
      dh.addComponent(dh.m_mainPanel, new CustomLabel(lblOnlyEngine, 1));

      String lblDelAnyway = LocaleResources.localizeMessage("!apSccCatEnginesTabWrnDeleteAnyway", m_cxt);
      dh.m_gridHelper.prepareAddLastRowElement();
      dh.addComponent(dh.m_mainPanel, new CustomLabel(lblDelAnyway, 1));
    }
    else
    {
      dh.m_gridHelper.prepareAddLastRowElement();
      String lblDelEngine = LocaleResources.localizeMessage("!apSccCatEnginesTabWrnDeleteEngine", m_cxt);
      dh.addComponent(dh.m_mainPanel, new CustomLabel(lblDelEngine, 1));
    }

    // Only a result of 2 goes on to delete; every other result returns with the data unchanged.
    if (dh.prompt() != 2)
    {
      // user canceled
      return;
    }

    // The row is removed at the index captured before the dialog opened.
    drs.deleteRow(index);
    udl.refreshList(drs, udl.getSelectedObj());
    m_unsavedChanges = true;
  }


  /**
   * "Move Up" and "Move Down" button clicked in UI.
   * 
   * @param udl The engine's UDL
   * @param drs The engine's result set
   */
  protected void doMoveUpDownClicked(UdlPanel udl, DataResultSet drs, boolean goingUp)
  {
    int index = -1;
    // The row count is read before the checks, which use it to spot a single row or the last row.
    int rowcount = drs.getNumRows();

    if ((index = udl.getSelectedIndex()) == -1)
    {
      MessageBox.reportError(m_sys, new IdcMessage("apSccCatEnginesTabErrSelectEngine", (Object[]) null) );
      return;
    }

    // Moving is a no-op with one row, moving up from the top row, or moving down from the bottom
    // row. None of these cases sets m_unsavedChanges.
    if (rowcount == 1)
    {
      // Nothing to do
      return;
    }
    if (goingUp && index == 0)
    {
      // Nothing to do
      return;
    }
    if (!goingUp && index >= rowcount - 1)
    {
      // Nothing to do
      return;
    }

    // there is something to do
    int alt_index = (goingUp) ? index-1 : index+1;
    // The selected object is captured before the swap so the list can be redrawn with that entry
    // still selected.
    String obj = udl.getSelectedObj();
    // The neighbour's row is saved first, because the next line overwrites it with the selected
    // row.
    Vector v = drs.getRowValues(alt_index);
    drs.setRowValues(drs.getRowValues(index), alt_index);
    drs.setRowValues(v, index);
    udl.refreshList(drs, obj);
    // Selecting alt_index makes the selection follow the row to its new position, for example from
    // row 2 to row 1 after moving up.
    udl.m_list.select(alt_index);
    m_unsavedChanges = true;
  }

  /**
   * Based on service details, fetch the categorizer engine data
   * from the workspace.
   *
   * @return null at failure, the categorizer engine result set on success
   */
  protected DataResultSet fetchCategorizerEngineData()
  {
    // The class-qualified method name is passed into the error messages below.
    String methodName = getClass().getName() + ".fetchCategorizerEngineData";
    DataResultSet drsCategorizerEngine = null;
    DataBinder binder = null;
    String sts;
    try
    {
      binder = new DataBinder(true);
      // The function code tells the shared SCC_ADMIN_GETSET_BINDER service to return the engine
      // list in this binder.
      binder.putLocal("SCC_ADMIN_FUNCTIONCODE", "SCC_GETCATEGORIZERENGINE");

      // send request to server
      AppLauncher.executeService("SCC_ADMIN_GETSET_BINDER", binder);

      // check returned DataBinder instance
      sts = binder.getLocal("SCC_STATUS");
      // The binder must come back with SCC_STATUS equal to SCC_OK. A missing or different status
      // is reported and gives null.
      if (sts == null)
      {
        MessageBox.reportError(m_sys, new IdcMessage("apSccFatalNullStatus", new Object[] {methodName}) );
        return null;
      }
      if (!sts.equals("SCC_OK"))
      {
        MessageBox.reportError(m_sys, new IdcMessage("apSccFatalUnexpectedStatus", new Object[] {sts, methodName}) );
        return null;
      }

      // check result set name
      String resultSetName = binder.getLocal("SCC_DRSNAME");
      if (resultSetName == null)
      {
        MessageBox.reportError(m_sys, new IdcMessage("apSccFatalMissingResultSetName", new Object[] {resultSetName, methodName}) );
        return null;
      }

      // extract result set
      drsCategorizerEngine = (DataResultSet)binder.getResultSet(resultSetName);
      // Each failure path reports its own message and returns null, so initUI then passes null to
      // refreshList and keeps it as m_drsCategorizerEngine.
      if (drsCategorizerEngine == null)
      {
        MessageBox.reportError(m_sys, new IdcMessage("apSccFatalMissingResultSet", new Object[] {resultSetName, methodName}) );
        return null;
      }
    }
    catch (Exception ex)
    {
      // Any exception from building the request, running the service or casting the result set is
      // printed, reported and turned into null.
      ex.printStackTrace();
      MessageBox.reportError(m_sys, new IdcMessage("apSccFatalUnexpectedExceptionDuring", new Object[] {ex, "fetchCategorizerEngineData"}) );
      return null;
    }

    return drsCategorizerEngine;
  }

  /**
   * Store the categorizer engine result data in the workspace.
   *
   * @param drset categorizer engine result set
   *
   * @return true on success, false on service or other failure
   */
  protected boolean saveCategorizerEngineData(DataResultSet drset)
  {
    String methodName = getClass().getName() + ".saveCategorizerEngineData";
    // The same fixed name is used both as the result set's key in the binder and as the value of
    // SCC_DRSNAME.
    String CATEGORIZER_ENGINE = "sccCategorizerEngine";
    DataBinder binder = null;
    String sts;

    try
    {
      binder = new DataBinder(true);
      binder.putLocal("SCC_ADMIN_FUNCTIONCODE", "SCC_SETCATEGORIZERENGINE");
      binder.putLocal("SCC_DRSNAME", CATEGORIZER_ENGINE);
      // The whole engine list is sent, so the server receives the full set in its current order.
      binder.addResultSet(CATEGORIZER_ENGINE, drset);

      // send request to server
      AppLauncher.executeService("SCC_ADMIN_GETSET_BINDER", binder);

      // check returned DataBinder instance
      sts = binder.getLocal("SCC_STATUS");
      if (sts == null)
      {
        MessageBox.reportError(m_sys, new IdcMessage("apSccFatalNullStatus", new Object[] {methodName}) );
        return false;
      }
      // A missing or non-SCC_OK status is reported and returns false.
      if (!sts.equals("SCC_OK"))
      {
        MessageBox.reportError(m_sys, new IdcMessage("apSccFatalUnexpectedStatus", new Object[] {sts, methodName}) );
        return false;
      }
    }
    catch (Exception ex)
    {
      // Any exception from the request is printed, reported and turned into false.
      ex.printStackTrace();
      MessageBox.reportError(m_sys, new IdcMessage("apSccFatalUnexpectedExceptionDuring", new Object[] {ex, "saveCategorizerEngineData"}) );
      return false;
    }

    return true;
  }

  @Override
  public void doApplyChanges(SystemInterface sys)
  {
    // The flag is cleared only when the save succeeded; a failed save has been reported and its
    // changes stay pending.
    if (saveCategorizerEngineData(m_drsCategorizerEngine))
    {
      m_unsavedChanges = false;
    }
  }

  @Override
  public boolean haveUnsavedChanges()
  {
    // The flag is true after any add, edit, delete or move, until doApplyChanges saves them.
    return (m_unsavedChanges);
  }

  /**
   * Not implemented.
   */
  @Override
  public void refresh()
  {
    // Does nothing, so the list is not reloaded from the server after the panel is built.
    return;
  }

  /**
   * Code version information.
   * @param arg Undocumented placeholder argument
   * @return The version information
   */
  public static Object idcVersionInfo(Object arg)
  {
    return "releaseInfo=dev,releaseRevision=$Rev: 88053 $";
  }//end idcVersionInfo
}
