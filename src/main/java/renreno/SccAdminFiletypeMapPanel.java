/*
 * Shows the server's filetype map in a single-selection list and lets the user add, edit and
 * delete entries through dialogs before writing the whole map back. init must run first: it builds
 * the UI and fetches the map with the SCC_GETFILETYPEMAP function code through the
 * SCC_ADMIN_GETSET_BINDER service. Every edit changes only the local result set m_drsFiletypeMap
 * and sets m_unsavedChanges. doApplyChanges then sends a copy of that set back with
 * SCC_SETFILETYPEMAP. Display callbacks turn the stored converter and ignore values into localized
 * labels, using lookup tables built from SccDefs.
 */
package renreno;

import intradoc.apps.shared.AppLauncher;
import intradoc.common.ExecutionContext;
import intradoc.common.LocaleResources;
import intradoc.common.Report;
import intradoc.common.SystemInterface;
import intradoc.data.DataBinder;
import intradoc.data.DataException;
import intradoc.data.DataResultSet;
import intradoc.data.FieldInfo;
import intradoc.data.ResultSetUtils;
import intradoc.gui.ContainerHelper;
import intradoc.gui.CustomLabel;
import intradoc.gui.CustomPanel;
import intradoc.gui.DialogHelper;
import intradoc.gui.DisplayStringCallbackAdaptor;
import intradoc.gui.MessageBox;
import intradoc.gui.iwt.UdlPanel;
import intradoc.util.IdcMessage;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.StringWriter;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * GUI support for administering the filetype map
 */
public class SccAdminFiletypeMapPanel extends SccAdminPanel
{
  /**
   * Each command string also serves as the button's localization key, since initUI builds the
   * label as "!" plus the command.
   */
  protected static String CMD_ADD = "apSccFiletypeMapsTabBtnAdd"; //$NON-NLS-1$
  protected static String CMD_EDIT = "apSccFiletypeMapsTabBtnEdit"; //$NON-NLS-1$
  protected static String CMD_DELETE = "apSccFiletypeMapsTabBtnDelete"; //$NON-NLS-1$

  /**
   * Buttons are created in this array's order, so the order here is their left-to-right order in
   * the panel.
   */
  protected static final String[] BUTTON_CONFIG = 
  { 
    CMD_ADD, 
    CMD_EDIT,
    CMD_DELETE
  };

  protected SystemInterface m_sys = null;
  protected ExecutionContext m_cxt = null;
  /**
   * Working copy of the map. The list, the double-click handler and all three button handlers
   * share it, and saveFiletypeMap sends it. It is whatever fetchFiletypeMap returned, which is
   * null after a failed fetch.
   */
  protected DataResultSet m_drsFiletypeMap;
  /**
   * Set by every add, edit or delete that changes the result set and cleared by doApplyChanges;
   * haveUnsavedChanges reports it to the frame.
   */
  protected boolean m_unsavedChanges = false;
  protected JButton m_btnAdd;
  protected JButton m_btnEdit;
  protected JButton m_btnDelete;
  protected int m_selectedItemIndex;
  protected UdlPanel m_udlFiletypeMap;
  protected ContainerHelper m_conHelper;
  /**
   * Maps a stored converter value to its localized label for the converter column's display
   * callback; filled by xlateVals in initUI.
   */
  protected Hashtable m_hashConverterName = null;
  /**
   * Maps a stored ignore value to its localized label for the ignore column's display callback.
   */
  protected Hashtable m_hashIgnoreCodes = null;

  @Override
  public void init(SccAdminFrame parentFrame, SystemInterface sys,
                   ExecutionContext cxt)
  {
    m_conHelper = new ContainerHelper();
    m_parentFrame = parentFrame;
    m_sys = sys;
    m_cxt = cxt;
    initUI();
  }

  protected void initUI()
  {
    GridBagLayout grid = new GridBagLayout();
    setLayout(grid);
    GridBagConstraints gridCst = new GridBagConstraints();
    gridCst.fill = GridBagConstraints.BOTH;
    gridCst.weightx = 1.0;
    gridCst.weighty = 1.0;
    gridCst.gridwidth = GridBagConstraints.REMAINDER;

    // Both tables must exist before refreshList at the end of list setup, because refreshing the
    // list runs the display callbacks that read them.
    m_hashConverterName = xlateVals(SccDefs.VMAP_XML_CONVERTER_NAME_VALS);
    m_hashIgnoreCodes = xlateVals(SccDefs.VMAP_XML_CONVERTER_BOOLEAN_VALS);

    String udlLbl =
      LocaleResources.localizeMessage(
        "!apSccFiletypeMapsTabListLabel", m_cxt ); //$NON-NLS-1$
    // The empty actionPerformed override keeps the list's own action events from doing anything;
    // editing is started by the mouse listener and the buttons instead.
    m_udlFiletypeMap = new UdlPanel(udlLbl, null,
      750, 10, "", true) //$NON-NLS-1$
    {
      public void actionPerformed(ActionEvent ae) 
        { 
        }
    };

    // Comma-separated column names taken by position from DS_FILETYPEMAP indices 0 to 5. The
    // labels below must be added in the same order to line up with these columns.
    String columnData = SccDataBinder.DS_FILETYPEMAP[SccDataBinder.COLIDX_FTM_FILETYPE] + "," + //$NON-NLS-1$
                        SccDataBinder.DS_FILETYPEMAP[SccDataBinder.COLIDX_FTM_RULESET] + "," + //$NON-NLS-1$
                        SccDataBinder.DS_FILETYPEMAP[SccDataBinder.COLIDX_FTM_CONVERTER] + "," + //$NON-NLS-1$
                        SccDataBinder.DS_FILETYPEMAP[SccDataBinder.COLIDX_FTM_STYLESHEET] + "," + //$NON-NLS-1$
                        SccDataBinder.DS_FILETYPEMAP[SccDataBinder.COLIDX_FTM_MAXFILESIZE] + "," + //$NON-NLS-1$
                        SccDataBinder.DS_FILETYPEMAP[SccDataBinder.COLIDX_FTM_IGNORE_FLAG] ;
    Vector<String> columnLabels = new Vector<String>();
    columnLabels.addElement(
      LocaleResources.localizeMessage(
        "!apSccFiletypeMapsTabUdlColumnFiletype", m_cxt ) ); //$NON-NLS-1$
    columnLabels.addElement(
      LocaleResources.localizeMessage(
        "!apSccFiletypeMapsTabUdlColumnRuleset", m_cxt ) ); //$NON-NLS-1$
    columnLabels.addElement(
      LocaleResources.localizeMessage(
        "!apSccFiletypeMapsTabUdlColumnConverter", m_cxt ) ); //$NON-NLS-1$
    columnLabels.addElement(
      LocaleResources.localizeMessage(
        "!apSccFiletypeMapsTabUdlColumnStylesheet", m_cxt ) ); //$NON-NLS-1$
    columnLabels.addElement(
      LocaleResources.localizeMessage(
        "!apSccFiletypeMapsTabUdlColumnMaxSize", m_cxt ) ); //$NON-NLS-1$
    columnLabels.addElement(
      LocaleResources.localizeMessage(
        "!apSccFiletypeMapsTabUdlColumnIgnore", m_cxt ) ); //$NON-NLS-1$
    m_udlFiletypeMap.setVisibleColumnsEx(columnData, columnLabels);
    m_udlFiletypeMap.init();
    // Single selection lets the edit and delete handlers rely on one getSelectedIndex value.
    m_udlFiletypeMap.setMultipleMode(false);

//--- callback for translating converter data ---

    m_udlFiletypeMap.setDisplayCallback(SccDataBinder.DS_FILETYPEMAP[SccDataBinder.COLIDX_FTM_CONVERTER],
      new DisplayStringCallbackAdaptor()
      {
        public String createDisplayString(FieldInfo finfo, 
                String name, String value, Vector row)
        {
          String localLoc = 
            (String)m_hashConverterName.get(value);
          // A value missing from the table is shown as a placeholder instead of the raw stored
          // string.
          if (localLoc == null)
            return( "?????" );                           //$NON-NLS-1$

          trace(false, "initUI", "For converter name " + value + //$NON-NLS-1$ //$NON-NLS-2$
                   " we're showing " + localLoc );         //$NON-NLS-1$

          return( localLoc );
        }
      }
    );

//--- callback for translating ignore code ---

    m_udlFiletypeMap.setDisplayCallback(SccDataBinder.DS_FILETYPEMAP[SccDataBinder.COLIDX_FTM_IGNORE_FLAG],
      new DisplayStringCallbackAdaptor()
      {
        public String createDisplayString(FieldInfo finfo, 
                String name, String value, Vector row)
        {
          String localLoc = 
            (String)m_hashIgnoreCodes.get(value);
          // Same placeholder rule as the converter column: stored ignore values without a table
          // entry are not shown raw.
          if (localLoc == null)
            return( "?????" );                           //$NON-NLS-1$

          trace(false, "initUI", "For ignore value " +   //$NON-NLS-1$
                  value + " we're showing " + localLoc );//$NON-NLS-1$

          return( localLoc );
        }
      }
    );

    trace(false, "initUI",                               //$NON-NLS-1$
          "DisplayStringCallbackAdaptors set for UDL" ); //$NON-NLS-1$

    // fetchFiletypeMap shows its own error message and returns null on any failure, so no further
    // error handling is done here.
    m_drsFiletypeMap = fetchFiletypeMap();
    m_udlFiletypeMap.refreshList(m_drsFiletypeMap, null);

//--- callback for double clicks ---

    MouseListener ml = new MouseListener( )
    {
      // Counts clicks since the last completed double click or reset; only the values 0 and 1 are
      // left between events.
      private int m_clicked=0; // examine successive mouse click event
      private long m_lastClicked=0; // determine how long between each click

      public void mousePressed(MouseEvent e) {}
      public void mouseReleased(MouseEvent e) {}
      public void mouseEntered(MouseEvent e) {}
      public void mouseExited(MouseEvent e) {}
      // Double-click detection done by hand. The first click stores its time; a second click
      // within 300 ms opens the edit dialog and resets the count. For example, clicks at 0 and 250
      // ms start an edit. Clicks at 0 and 500 ms instead make the second click the new first
      // click, timed from 500.
      public void mouseClicked(MouseEvent e) 
      {
        m_clicked++;
        if (m_clicked < 2)
        {
          m_lastClicked = System.currentTimeMillis();
          return;
        }
        long time = System.currentTimeMillis();
        if(time - m_lastClicked < 300) //fast dclick
        {
          doEditClicked(m_udlFiletypeMap, m_drsFiletypeMap);
          m_clicked = 0;
        }
        else
        {
          // last double click is too old
          // reset the click event
          m_lastClicked = System.currentTimeMillis();
          m_clicked = 1;
        }
      }
    };
    // The listener goes on the inner m_list component, so it sees clicks on the rows themselves.
    m_udlFiletypeMap.m_list.addMouseListener(ml); 

    add(m_udlFiletypeMap, gridCst);

//--- callback for button presses ---

    ActionListener buttonListener = new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        // The command matched here is the BUTTON_CONFIG entry set on each button below, not its
        // localized label, so the matching works in any locale.
        String cmd = ae.getActionCommand();
        // A failed fetch left no map to work on; it has been reported already.
        if (m_drsFiletypeMap == null)
          return;
        if (cmd.equals(CMD_ADD))
          doAddClicked(m_udlFiletypeMap, m_drsFiletypeMap);
        else if (cmd.equals(CMD_EDIT))
          doEditClicked(m_udlFiletypeMap, m_drsFiletypeMap);
        else if (cmd.equals(CMD_DELETE))
          doDeleteClicked(m_udlFiletypeMap, m_drsFiletypeMap);
      }
    };

//--- add the buttons ---

    CustomPanel buttonPanel = new CustomPanel();

    for (int i = 0; i < BUTTON_CONFIG.length; i++)
    {
       String lbl = LocaleResources.localizeMessage(
         "!" + BUTTON_CONFIG[i], m_cxt);                 //$NON-NLS-1$

       JButton btn = new JButton(lbl);
       btn.addActionListener(buttonListener);
       btn.setActionCommand(BUTTON_CONFIG[i]);
       buttonPanel.add(btn);
       // An empty label follows each button to put space between the buttons in the panel.
       buttonPanel.add(new JLabel());
    }

    // The button row takes the remaining rows with zero vertical weight, so all extra height goes
    // to the list above it.
    gridCst.gridheight = GridBagConstraints.REMAINDER;
    gridCst.weighty = 0.0;
    add(buttonPanel, gridCst);

  }

//--- Add button was pressed, so launch add dialog ---

  protected void doAddClicked(UdlPanel udl, DataResultSet drs)
  {

//--- build the new item description user will be editing ---

    Properties props = new Properties();
    // Defaults for a new entry: empty filetype, ruleset and stylesheet, the parent frame's default
    // converter, a maximum size of "0" and an ignore value of "false".
    props.put(SccDataBinder.DS_FILETYPEMAP[SccDataBinder.COLIDX_FTM_FILETYPE], "" ); //$NON-NLS-1$
    props.put(SccDataBinder.DS_FILETYPEMAP[SccDataBinder.COLIDX_FTM_RULESET], "" ); //$NON-NLS-1$
    props.put(SccDataBinder.DS_FILETYPEMAP[SccDataBinder.COLIDX_FTM_CONVERTER], m_parentFrame.getDefaultXMLConverter() );
    props.put(SccDataBinder.DS_FILETYPEMAP[SccDataBinder.COLIDX_FTM_STYLESHEET], "" ); //$NON-NLS-1$
    props.put(SccDataBinder.DS_FILETYPEMAP[SccDataBinder.COLIDX_FTM_MAXFILESIZE], "0" ); //$NON-NLS-1$
    props.put(SccDataBinder.DS_FILETYPEMAP[SccDataBinder.COLIDX_FTM_IGNORE_FLAG], "false" ); //$NON-NLS-1$

//--- loadup a vector of the existing filetypes ---

    Vector filetypes;
    try
    {
      // Every filetype now in the map is passed to the dialog; loadValuesFromSet reads the column
      // named "filetype".
      filetypes =
        ResultSetUtils.loadValuesFromSet(drs, "filetype"); //$NON-NLS-1$
    }
    catch (DataException dex)
    {
      MessageBox.reportError(m_sys, new IdcMessage(
        "apSccFatalUnexpectedExceptionDuringAddFiletypeMap", new Object[] { dex }) ); //$NON-NLS-1$
      return;
    }

//--- create and run dialog ---

    SccAdminFiletypeMapEditDlg dlg = new SccAdminFiletypeMapEditDlg();
    String dlgLblAdd =
      LocaleResources.localizeMessage(
        "!apSccFiletypeMapsEditDlgTitleAdd", m_cxt ); //$NON-NLS-1$
    dlg.init(m_sys, m_cxt, dlgLblAdd, props, filetypes);
    // A row is added only when the prompt returns 1 and the dialog yields non-null results.
    if (dlg.prompt() == 1)
    {

//--- get data from dialog ---

      props = dlg.getResults();
      if (props != null)
      {
        // New rows are appended at the end of the result set, and the list is rebuilt from the set
        // so they appear.
        drs.addRow(makeRowFromProps(props));
        udl.refreshList(drs, null);
        m_unsavedChanges = true;
      }
    }
  }

//--- Edit button was pushed, so launch edit dialog ---

  protected void doEditClicked(UdlPanel udl, DataResultSet drs)
  {
    Vector filetypes;
    String currentFiletype;

//--- get selected item from list and build properties for edit dialog ---

    Properties props = new Properties();
    // The list index is used directly as a row index into drs. This holds because the list is
    // always rebuilt from this same result set.
    int index = udl.getSelectedIndex();
    if (index == -1)
    {
      MessageBox.reportError(m_sys, new IdcMessage(
        "apSccFiletypeMapsTabErrSelectFiletype", (Object[]) null )); //$NON-NLS-1$
      return;
    }

    Vector row = drs.getRowValues(index);
    currentFiletype = (String)row.elementAt(SccDataBinder.COLIDX_FTM_FILETYPE);
    // Copies the columns by position, so the row's columns must be in DS_FILETYPEMAP order for
    // each value to land under the right key.
    for (int idx = 0; idx < SccDataBinder.DS_FILETYPEMAP.length; idx++)
    {
      props.put(SccDataBinder.DS_FILETYPEMAP[idx], (String)row.elementAt(idx) );
    }

//--- loadup a vector of the existing filetypes ---

    try
    {
      filetypes =
        ResultSetUtils.loadValuesFromSet(drs, "filetype"); //$NON-NLS-1$
    }
    catch (DataException dex)
    {
      MessageBox.reportError(m_sys, new IdcMessage(
        "apSccFatalUnexpectedExceptionDuringEditFiletypeMap", new Object[] { dex }) ); //$NON-NLS-1$
      return;
    }

    // Only the first entry equal to the edited filetype is dropped from the list the dialog
    // receives; the list is a fresh vector, so the map itself is untouched.
    for (int i = 0; i < filetypes.size(); i++)
    {
      String filetype = (String)filetypes.elementAt(i);
      if (filetype.equals(currentFiletype))
      {

//--- remove user edited filetype from list so entry can be saved/updated ---

        filetypes.removeElementAt(i);
        break;
      }
    }

//--- create and run the edit dialog ---

    SccAdminFiletypeMapEditDlg dlg = new SccAdminFiletypeMapEditDlg();
    String dlgLblEdit =
      LocaleResources.localizeMessage(
        "!apSccFiletypeMapsEditDlgTitleEdit", m_cxt ); //$NON-NLS-1$
    dlg.init(m_sys, m_cxt, dlgLblEdit, props, filetypes);
    if (dlg.prompt() != 1)
      return;

//--- get the data from the edit dialog ---

    props = dlg.getResults();
    // Unchanged results leave both the row and the unsaved-changes flag alone, so an edit closed
    // with no changes does not mark the panel dirty.
    if (props != null && isDifferent(row, props))
    {
      drs.setRowValues( makeRowFromProps( props), index);
      // Passing the selected object asks the list to keep the edited entry selected after the
      // rebuild.
      udl.refreshList(drs, udl.getSelectedObj());
      m_unsavedChanges = true;
    }
  }

//--- Delete button was pushed, so lauch delete dialog ---

  protected void doDeleteClicked(UdlPanel udl, DataResultSet drs)
  {
    int index = -1;
    // The row index is read before the confirmation dialog, and the selection cannot change while
    // that dialog is open.
    if ( (index = udl.getSelectedIndex() ) == -1)
    {
      MessageBox.reportError(m_sys, new IdcMessage(
        "apSccFiletypeMapsTabErrSelectFiletype", (Object[]) null )); //$NON-NLS-1$
      return;
    }

//--- make and run the yes/no dialog ---

    String dlgLblDelete =
      LocaleResources.localizeMessage(
        "!apSccFiletypeMapsDeleteDlgTitle", m_cxt ); //$NON-NLS-1$
    DialogHelper dh = new DialogHelper(m_sys, dlgLblDelete,
      true, false);
    dh.initDialogType(4);
    dh.makePanelGridBag(dh.m_mainPanel, GridBagConstraints.BOTH);
    dh.m_gridHelper.prepareAddLastRowElement();
    String dlgLblDeleteQuery =
      LocaleResources.localizeMessage(
        "!apSccFiletypeMapsDeleteDlgQuery", m_cxt ); //$NON-NLS-1$

    dh.addComponent(dh.m_mainPanel,
      new CustomLabel(dlgLblDeleteQuery, 1));

    if (dh.prompt() != 2)
      return;

//--- lets get rid of the entry ---

    drs.deleteRow(index);
    udl.refreshList(drs, udl.getSelectedObj());
    m_unsavedChanges = true;
  }

//--- do the trip to the idoc server to read the filetypemap ---

  protected DataResultSet fetchFiletypeMap()
  {
    DataResultSet drsFiletypeMap = null;
    DataBinder binder = null;

    try
    {
      // Request binder carrying only the function code; the service fills in the status, the
      // result-set name and the result set itself.
      binder = new DataBinder(true);

//--- setup the field to read the filetypemap ---

      binder.putLocal("SCC_ADMIN_FUNCTIONCODE", "SCC_GETFILETYPEMAP" ); //$NON-NLS-1$ //$NON-NLS-2$

//--- goto the idoc server to read the filetypemap ---

      AppLauncher.executeService("SCC_ADMIN_GETSET_BINDER", binder); //$NON-NLS-1$

//--- check to ensure all went well with reading the filetypemap ---

      String sts = binder.getLocal("SCC_STATUS"); //$NON-NLS-1$
      // Checks run in order: status present, status equal to SCC_OK, result-set name present,
      // result set found. Each failure shows its own message and returns null.
      if (sts == null)
      {
        MessageBox.reportError(m_sys, new IdcMessage(
          "apSccFatalMissingStatusDuringFetchFiletypeMap", (Object[]) null )); //$NON-NLS-1$
        return(null);
      }
      else if (! sts.equals("SCC_OK") )               //$NON-NLS-1$
      {
        MessageBox.reportError(m_sys, new IdcMessage(
          "apSccFatalUnexpectedStatusDuringFetchFiletypeMap", new Object[] { sts }) ); //$NON-NLS-1$
        return(null);
      }

//--- the filetypemap has been read from the server ---

      String resultSetName = binder.getLocal("SCC_DRSNAME"); //$NON-NLS-1$
      if (resultSetName == null)
      {
        MessageBox.reportError(m_sys, new IdcMessage(
          "apSccFatalMissingFiletypeMapNamesDuringFetchFiletypeMap", (Object[]) null )); //$NON-NLS-1$
        return(null);
      }

//--- load the filetypemap returned from the server ---

      drsFiletypeMap = (DataResultSet)binder.getResultSet(resultSetName);
      if (drsFiletypeMap != null)
      {
        return(drsFiletypeMap);
      }

      MessageBox.reportError(m_sys, new IdcMessage(
        "apSccFatalUnableFetchFiletypeMapDuringFetchFiletypeMap", new Object[] { resultSetName } ) ); //$NON-NLS-1$
      return(null);
    }
    catch (Exception ex)
    {
      // Any exception during the request is printed and reported, and the method falls through to
      // return null.
      ex.printStackTrace();
      MessageBox.reportError(m_sys, new IdcMessage(
        "apSccFatalUnexpectedExceptionDuringFetchFiletypeMap", new Object[] { ex }) ); //$NON-NLS-1$
    }
    return(null);
  }

//--- do the trip to idoc server to save the filetypemap ---

  protected boolean saveFiletypeMap(DataResultSet drsFiletypeMap)
  {
    final String FILETYPEMAP_NAME = "FiletypeMapResultSet";    //$NON-NLS-1$

//--- setup fields required to save the filetypemap ---

    Properties prop = new Properties();
    prop.put("SCC_ADMIN_FUNCTIONCODE", "SCC_SETFILETYPEMAP" ); //$NON-NLS-1$ //$NON-NLS-2$

//--- setup the resultset to save the filetypemap results ---

    DataResultSet scratch_drs = new DataResultSet();
    // The copy, not the displayed set, is the one added to the request binder.
    scratch_drs.copy(drsFiletypeMap);

//--- okay goto the server to save the filetypemap ---

    try
    {
      DataBinder binder = new DataBinder(true);
      // SCC_DRSNAME tells the service which result set in the binder holds the map to store.
      prop.put("SCC_DRSNAME", FILETYPEMAP_NAME );       //$NON-NLS-1$
      binder.addResultSet(FILETYPEMAP_NAME, scratch_drs);
      binder.setLocalData(prop);
      AppLauncher.executeService("SCC_ADMIN_GETSET_BINDER", binder); //$NON-NLS-1$

//--- did the save to the server work ? ---

      StringWriter sw = new StringWriter();
      binder.send(sw);
      String sts = binder.getLocal("SCC_STATUS"); //$NON-NLS-1$
      // Only a status of exactly SCC_OK counts as success; a missing or different status is
      // reported to the user.
      if ((sts != null) && (sts.equals("SCC_OK") ) )   //$NON-NLS-1$
        return(true);

//--- nope more troubles with the server ---

      if (sts == null)
        MessageBox.reportError(m_sys, new IdcMessage(
          "apSccFatalMissingStatusDuringFetchFiletypeMap", (Object[]) null )); //$NON-NLS-1$
      else
        MessageBox.reportError(m_sys, new IdcMessage(
          "apSccFatalUnexpectedStatusDuringFetchFiletypeMap", new Object[] { sts }) ); //$NON-NLS-1$
    }
    catch (Exception e)
    {
      e.printStackTrace();
      MessageBox.reportError(m_sys, new IdcMessage(
        "apSccFatalUnexpectedExceptionDuringFetchFiletypeMap", new Object[] { e }) ); //$NON-NLS-1$
    }
    return(false);
  }

//-- for each entry within vals we look up the particular locale string
//-- used for displaying the filetype map entry.

  protected Hashtable xlateVals(String[][] vals)
  {
    // Each vals entry is a pair of stored value and message key. For an entry {"a", "k"}, the
    // table maps "a" to the localized text of "!k".
    Hashtable<String, String> hashVals = new Hashtable<String, String>();

    for (int idx = 0; idx < vals.length; idx++)
      hashVals.put(vals[idx][0],
        LocaleResources.localizeMessage("!" + vals[idx][1], m_cxt )); //$NON-NLS-1$

    return(hashVals);
  }

//-- given an edited row, create a vector to add to drs

  protected Vector makeRowFromProps(Properties props)
  {
    Vector<String> newRow = new Vector<String>();
    newRow.addElement(props.getProperty(SccDataBinder.DS_FILETYPEMAP[SccDataBinder.COLIDX_FTM_FILETYPE]));
    newRow.addElement(props.getProperty(SccDataBinder.DS_FILETYPEMAP[SccDataBinder.COLIDX_FTM_RULESET]));
    newRow.addElement(props.getProperty(SccDataBinder.DS_FILETYPEMAP[SccDataBinder.COLIDX_FTM_CONVERTER]));
    newRow.addElement(props.getProperty(SccDataBinder.DS_FILETYPEMAP[SccDataBinder.COLIDX_FTM_STYLESHEET]));
    newRow.addElement(props.getProperty(SccDataBinder.DS_FILETYPEMAP[SccDataBinder.COLIDX_FTM_MAXFILESIZE]));

    // The ignore column is normalized: "1" becomes "true" and any other value becomes "false". The
    // property must be present, because a null value would fail the equals call.
    String ignoreValue = props.getProperty(SccDataBinder.DS_FILETYPEMAP[SccDataBinder.COLIDX_FTM_IGNORE_FLAG]);
    if (ignoreValue.equals("1"))                         //$NON-NLS-1$
      newRow.addElement("true");                         //$NON-NLS-1$
    else
      newRow.addElement("false");                        //$NON-NLS-1$

    return(newRow);
  }

//--- was there any edits made to the item ---

  protected boolean isDifferent(Vector row, Properties props)
  {
    // Compares column by column in DS_FILETYPEMAP order and returns at the first mismatch, against
    // the row the props would be stored as, so the ignore flag is compared in its stored form.
    Vector newRow = makeRowFromProps(props);
    for (int idx = 0; idx < SccDataBinder.DS_FILETYPEMAP.length; idx++)
    {
      if (! ((String)row.elementAt(idx)).equals(newRow.elementAt(idx)) )
      {
        return(true);
      }
    }
    return(false);
  }

//--- apply button was pressed by user, so save changes ---

  @Override
  public void doApplyChanges(SystemInterface sys)
  {
    // saveFiletypeMap reports its own failures; the flag is cleared only when the map was saved.
    if (m_unsavedChanges && saveFiletypeMap(m_drsFiletypeMap))
       m_unsavedChanges = false;
  }

//--- did user make modifications ---

  @Override
  public boolean haveUnsavedChanges()
  {
    return( m_unsavedChanges );
  }

  /**
   * Does nothing; the map is read from the server only once, in initUI.
   */
  @Override
  public void refresh()
  {
  }

//--- Report off our IDC version ---

  public static Object idcVersionInfo(Object arg)
  {
    return("releaseInfo=dev,releaseRevision=$Rev: 88053 $");
 }

//--- provides convenience interface to report tracing  ---

  protected void trace(boolean force, String caller, String msg)
  {
      // Messages carry the class and caller name and go to the "renreno" trace section;
      // with force set they are also printed to standard output.
      String origin = this.getClass().getName() + "." + caller + "( )"; //$NON-NLS-1$ //$NON-NLS-2$
      String fullMsg = origin + " - " + msg;             //$NON-NLS-1$
      Report.trace( "renreno", fullMsg, null); //$NON-NLS-1$
      if (force)
         System.out.println(  fullMsg );
   }

//--- provides convenience interface to report tracing  ---

   private void trace(String msg)
   {
      MessageBox.doMessage(m_sys, "SccAdminFiletypeMapPanel: " + msg, 1); //$NON-NLS-1$
   }
}
