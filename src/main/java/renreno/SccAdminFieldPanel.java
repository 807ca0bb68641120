/*
 * Shows the field property rows fetched from the Content Server in a list, lets the administrator
 * edit one row at a time, and sends the whole table back when changes are applied. initUI fetches
 * the rows once through fetchFieldProperties and keeps them in m_drsFieldProps, which backs the
 * list. Double-clicks and the Edit button both lead to doEditClicked, which opens an edit dialog,
 * writes a changed row back into that same result set and sets m_unsavedChanges. doApplyChanges
 * later passes the result set to saveFieldProperties and clears the flag, and haveUnsavedChanges
 * lets callers ask about pending edits. init must run before anything else, since it stores the
 * system interface and context that every message box and localized string depends on.
 */
package renreno;

import intradoc.apps.shared.AppLauncher;
import intradoc.common.ExecutionContext;
import intradoc.common.LocaleResources;
import intradoc.common.Report;
import intradoc.common.SystemInterface;
import intradoc.data.DataBinder;
import intradoc.data.DataResultSet;
import intradoc.data.FieldInfo;
import intradoc.gui.CustomPanel;
import intradoc.gui.DisplayStringCallbackAdaptor;
import intradoc.gui.MessageBox;
import intradoc.gui.iwt.ColumnInfo;
import intradoc.gui.iwt.UdlPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * Defines the Field Properties tab of the Content Categorizer admin frame.
 */
public class SccAdminFieldPanel extends SccAdminPanel {

  /**
   * The key doubles as the button's action command and, prefixed with "!", as the message key for
   * its label.
   */
  protected static final String BTN_EDIT = "apSccFieldPropertiesTabControlEdit";
  
  /**
   * initUI creates one button per entry, in this order, and all of them share a single action
   * listener.
   */
  protected static final String BUTTON[] =
  {
    BTN_EDIT
  };

  // Internal data.
  protected JButton m_btns[];

  /**
   * Parent for every message box the panel shows; set by init.
   */
  protected SystemInterface   m_sys     = null;
  /**
   * Context for localizing every "!"-prefixed message key; init sets it before initUI runs.
   */
  protected ExecutionContext  m_cxt     = null;

  /**
   * The list's selected index is used directly as the row index into m_drsFieldProps, so the list
   * must show that result set's rows in the same order.
   */
  protected UdlPanel          m_udlFieldProps;

  /** The result set of field properties data.  The result set is divided 
   *  into 4 fields: 
   *             A field name
   *             A boolean override of the field properties
   *             A boolean use default when no field is mapped
   *             A default value to assign the field if no mapping exists
   */
  protected DataResultSet m_drsFieldProps;
  
  /** True if a field property was edited and not yet saved. */
  protected boolean m_unsavedChanges = false;  
  
  /** A hash table that maps the boolean values stored in the property table 
   *  to localized strings. */
  protected Hashtable m_hashBooleanValue = null;

  /**
   * Initializes the panel and builds its user interface.
   *
   * @param parentFrame  The frame class that is managing this panel.
   * @param sys  The system interface, so we can access GUI stuff.
   * @param cxt  The exec context, so we can look up strings in the localization table
   *
   */
  public void init(SccAdminFrame parentFrame, SystemInterface sys, 
                   ExecutionContext cxt) 
  { 
    // Both references are stored before initUI is called, because building the UI localizes labels
    // and may show error boxes.
    m_sys = sys;
    m_cxt = cxt;
    initUI();
  }

  /**
   * Creates the GUI and fills it with data.
   */
  protected void initUI() 
  { 
    // Create the base panel.
    GridBagLayout grid = new GridBagLayout();
    setLayout(grid);
    GridBagConstraints gridCst = new GridBagConstraints();
    // The list fills the panel in both directions and takes all extra vertical space; the button
    // panel added later resets weighty to 0, so only the list grows.
    gridCst.fill     = GridBagConstraints.BOTH;
    gridCst.weightx = 1.0;
    gridCst.weighty = 1.0;
    gridCst.gridwidth = GridBagConstraints.REMAINDER;

    // Built before the display callbacks below, which read this table every time the boolean
    // columns are drawn.
    m_hashBooleanValue = xlateVals(SccDefs.VMAP_FIELD_PROPS_BOOLEAN_VALS);

    // Fill the panel with a udl panel listing the field properties.
    String  udlLbl = LocaleResources.localizeMessage(
      "!apSccFieldPropertiesTabUdlLabel", m_cxt);
    m_udlFieldProps = 
      new UdlPanel(udlLbl, null, 500, 15, "Field", true) 
      {
        // Left empty so that actions raised by the list panel itself do nothing; editing is
        // reached only through the double-click listener and the Edit button.
        public void actionPerformed(ActionEvent ae) { }
      };

    // Create the columns for the field properties udl panel.
    String  lblFN  = LocaleResources.localizeMessage(
      "!apSccFieldPropertiesTabUdlColumnFieldName", m_cxt);
    m_udlFieldProps.setColumnInfo(new ColumnInfo(lblFN, 
      SccDataBinder.DS_FIELDPROPERTIES[SccDataBinder.COLIDX_FP_FIELDNAME], 35.0));

    String  lblO = LocaleResources.localizeMessage(
      "!apSccFieldPropertiesTabUdlColumnOverride", m_cxt);
    m_udlFieldProps.setColumnInfo(new ColumnInfo(lblO, 
      SccDataBinder.DS_FIELDPROPERTIES[SccDataBinder.COLIDX_FP_OVERRIDE], 20.0));

    String  lblUD = LocaleResources.localizeMessage(
      "!apSccFieldPropertiesTabUdlColumnUseDefault", m_cxt);
    m_udlFieldProps.setColumnInfo(new ColumnInfo(lblUD, 
      SccDataBinder.DS_FIELDPROPERTIES[SccDataBinder.COLIDX_FP_USEDEFAULT], 20.0));

    String  lblDV = LocaleResources.localizeMessage(
      "!apSccFieldPropertiesTabUdlColumnDefaultVal", m_cxt);
    m_udlFieldProps.setColumnInfo(new ColumnInfo(lblDV, 
      SccDataBinder.DS_FIELDPROPERTIES[SccDataBinder.COLIDX_FP_DEFAULT_VAL], 40.0));

    // Fetch the field properties from the server and set up the visible
    // columns.
    m_drsFieldProps = fetchFieldProperties();
    // Comma-separated names of the four columns, passed with the matching labels so that all four
    // columns show in this order.
    String  columnData = 
      SccDataBinder.DS_FIELDPROPERTIES[SccDataBinder.COLIDX_FP_FIELDNAME] + ", " + 
      SccDataBinder.DS_FIELDPROPERTIES[SccDataBinder.COLIDX_FP_OVERRIDE] + ", " +
      SccDataBinder.DS_FIELDPROPERTIES[SccDataBinder.COLIDX_FP_USEDEFAULT] + ", " +
      SccDataBinder.DS_FIELDPROPERTIES[SccDataBinder.COLIDX_FP_DEFAULT_VAL]; 
    Vector<String> columnLabels = new Vector<String>();
    columnLabels.addElement(
      LocaleResources.localizeMessage(
        "!apSccFieldPropertiesTabUdlColumnFieldName", m_cxt));
    columnLabels.addElement(
      LocaleResources.localizeMessage(
        "!apSccFieldPropertiesTabUdlColumnOverride", m_cxt));
    columnLabels.addElement(
      LocaleResources.localizeMessage(
        "!apSccFieldPropertiesTabUdlColumnUseDefault", m_cxt));
    columnLabels.addElement(
      LocaleResources.localizeMessage(
        "!apSccFieldPropertiesTabUdlColumnDefaultVal", m_cxt));

    m_udlFieldProps.setVisibleColumnsEx(columnData, columnLabels);
    m_udlFieldProps.init();
    m_udlFieldProps.setMultipleMode(false);
    // The field name column is used as each row's identifier.
    m_udlFieldProps.setIDColumn(SccDataBinder.DS_FIELDPROPERTIES[SccDataBinder.COLIDX_FP_FIELDNAME]);

    // Shows the override value as its localized string when m_hashBooleanValue has an entry for
    // it; any other value is shown unchanged.
    m_udlFieldProps.setDisplayCallback(SccDataBinder.DS_FIELDPROPERTIES[SccDataBinder.COLIDX_FP_OVERRIDE],
      new DisplayStringCallbackAdaptor() 
      {
        public String createDisplayString(FieldInfo finfo, String name, 
          String value, Vector row) 
        {
          String  localLoc = (String) m_hashBooleanValue.get(value);
          if(localLoc == null)
          { 
            return value;
          }
              
          trace(false, "initUI", 
            "For boolean " + value + " we're showing " + localLoc);
          return localLoc;
        }
      });

    // Same lookup for the use-default column; only the displayed text changes, never the stored
    // column value.
    m_udlFieldProps.setDisplayCallback(SccDataBinder.DS_FIELDPROPERTIES[SccDataBinder.COLIDX_FP_USEDEFAULT],
      new DisplayStringCallbackAdaptor() 
      {
        public String createDisplayString(FieldInfo finfo, String name, 
          String value, Vector row) 
        {
          String  localLoc = (String) m_hashBooleanValue.get(value);
          if(localLoc == null)
          { 
            return value;
          }
              
          trace(false, "initUI", 
            "For boolean " + value + " we're showing " + localLoc);
          return localLoc;
        }
      });
     
    // Loads the fetched rows only after the columns and display callbacks are in place.
    m_udlFieldProps.refreshList(m_drsFieldProps, null);
    
    // Add a mouse handler so we can respond correctly to the user
    // double-clicking on an item.  In this case we want to edit the item.
    MouseListener ml = new MouseListener()
    {
      // Click state kept across events: the number of clicks counted toward the current pair and
      // the time of the pair's first click.
      private int m_clicked = 0;
      private long m_lastClicked = 0;
      
      public void mousePressed(MouseEvent e) { }
      public void mouseReleased(MouseEvent e) { }
      public void mouseEntered(MouseEvent e) { }
      public void mouseExited(MouseEvent e) { }
      
      public void mouseClicked(MouseEvent e)
      {
        // A first click at t=1000 sets m_clicked to 1 and m_lastClicked to 1000. A second click at
        // t=1200 comes 200 ms later, under 300, so it edits and resets the count. A second click
        // at t=1500 instead restarts the pair, with that click as the new first one.
        ++m_clicked;
        if(m_clicked < 2)
        {
          m_lastClicked = System.currentTimeMillis();
          return;
        }
        
        long time = System.currentTimeMillis();
        if(time - m_lastClicked < 300)
        {
          // We consider this a double-click
          doEditClicked(m_udlFieldProps);
          m_clicked = 0;
          return;
        }
        
        m_lastClicked = System.currentTimeMillis();
        m_clicked = 1;
      }
    };
    
    // Attach the mouse listener to the list object.
    m_udlFieldProps.m_list.addMouseListener(ml);    
    
    add(m_udlFieldProps, gridCst);

    // Fill the rest with a button panel.
    CustomPanel bp = new CustomPanel();

    ActionListener listener = new ActionListener() 
    {
      public void actionPerformed(ActionEvent e) 
      {
        String  cmd = e.getActionCommand();

        // Only the Edit command exists; any other command is ignored.
        if(cmd.equals(BTN_EDIT)) 
        {
          doEditClicked(m_udlFieldProps);
        }
      }
    };

    m_btns = new JButton[BUTTON.length];

    for(int i = 0; i < BUTTON.length; ++i) 
    {
      String  lbl = LocaleResources.localizeMessage("!" + BUTTON[i], m_cxt);

      m_btns[i] = new JButton(lbl);
      m_btns[i].setActionCommand(BUTTON[i]);
      m_btns[i].addActionListener(listener);
      bp.add(m_btns[i]);
    
      // To balance the layout.
      JLabel l = new JLabel();
      bp.add(l);
    }
    
    // Takes the remaining rows with no vertical weight, so the buttons keep their natural height
    // below the stretching list.
    gridCst.gridheight = GridBagConstraints.REMAINDER; // end of column.
    gridCst.weighty = 0.0;
    add(bp, gridCst);

    return;
  }

  /***
   * Displays the edit field dialog.  Based on the user's input, edits the
   * selected field.
   */
  protected void doEditClicked(UdlPanel udl) 
  {
    // Properties that will be displayed / edited
    Properties prop = null;
        
    // The index of the field to be edited.
    int index = -1;
    
    // With no selection, the user is asked to pick a field and nothing changes.
    if((index = udl.getSelectedIndex()) == -1) 
    {
      String  msg = LocaleResources.localizeMessage(
        "!apSccFieldPropertiesTabMsgPleaseSelectField", m_cxt);

      MessageBox.doMessage(m_sys, msg, 1);
      return;
    }
 
    // A field was selected.  Fill the 4 subfields.
    String p = (String) m_drsFieldProps.getRowValues(index).elementAt(SccDataBinder.COLIDX_FP_FIELDNAME);
    // Values are read by position 0 to 3, matching the DS_FIELDPROPERTIES order; these originals
    // are used below to detect whether the dialog changed anything.
    String ov = (String) m_drsFieldProps.getRowValues(index).elementAt(SccDataBinder.COLIDX_FP_OVERRIDE);
    String ud = (String) m_drsFieldProps.getRowValues(index).elementAt(SccDataBinder.COLIDX_FP_USEDEFAULT);
    String v = (String) m_drsFieldProps.getRowValues(index).elementAt(SccDataBinder.COLIDX_FP_DEFAULT_VAL);
    
    // The dialog receives the row keyed by column name and returns its edits in a Properties
    // object under the same keys.
    prop = new Properties();
    prop.put(SccDataBinder.DS_FIELDPROPERTIES[SccDataBinder.COLIDX_FP_FIELDNAME], p);
    prop.put(SccDataBinder.DS_FIELDPROPERTIES[SccDataBinder.COLIDX_FP_OVERRIDE], ov);
    prop.put(SccDataBinder.DS_FIELDPROPERTIES[SccDataBinder.COLIDX_FP_USEDEFAULT], ud);
    prop.put(SccDataBinder.DS_FIELDPROPERTIES[SccDataBinder.COLIDX_FP_DEFAULT_VAL], v);

    SccAdminFieldEditDlg ed = new SccAdminFieldEditDlg();
    ed.init(m_sys, m_cxt, prop);
    
    // Any result other than 1 leaves the row and the unsaved flag untouched.
    if(ed.prompt() != 1) 
    {
      return;
    }
    
    prop = ed.getResults();

    // Let's see if anything was really changed, and if so, update our
    // interface. 
    String new_p = (String) prop.get(SccDataBinder.DS_FIELDPROPERTIES[SccDataBinder.COLIDX_FP_FIELDNAME]); 
    // Both boolean fields pass through mapBoolean, which yields "true" only for "1" and "false"
    // otherwise, before they are compared with and stored as row values.
    String new_ov = mapBoolean((String) prop.get(
                                         SccDataBinder.DS_FIELDPROPERTIES[SccDataBinder.COLIDX_FP_OVERRIDE]));
    String new_ud = mapBoolean((String) prop.get(
                                         SccDataBinder.DS_FIELDPROPERTIES[SccDataBinder.COLIDX_FP_USEDEFAULT]));
    String new_v = (String) prop.get(SccDataBinder.DS_FIELDPROPERTIES[SccDataBinder.COLIDX_FP_DEFAULT_VAL]);

    // If all four values equal the originals, the dialog was confirmed without edits and the flag
    // stays as it was.
    if( new_p.equals(p) && new_ov.equals(ov) && new_ud.equals(ud) 
        && new_v.equals(v) ) 
    {
      return;
    }
    
    // The new row keeps the column order 0 to 3 and replaces the old row at the same index.
    Vector<String> row = new Vector<String>();
    row.addElement(new_p);
    row.addElement(new_ov);
    row.addElement(new_ud);
    row.addElement(new_v);
    m_drsFieldProps.setRowValues(row, index);
    // Redraws the list from the updated result set, passing the current selection along with it.
    udl.refreshList(m_drsFieldProps, udl.getSelectedObj());
    // Marks the panel dirty until doApplyChanges runs.
    m_unsavedChanges = true;
    
    return;
  }
  
/***
 * Takes the boolean string returned from the UI and maps it to internal Java
 * strings
 */
  protected String mapBoolean(String val)
  {
    // Only the exact string "1" maps to "true"; "0", "", "yes" and even "true" all give "false".
    if(val.equals("1"))
    {
      return "true";
    }
    return "false";
  }

/***
 * Maps each value key of the array to its localized string.
 */
  protected Hashtable xlateVals(String[][] vals) 
  {
    // Example: a row {k, id} adds key k mapped to the localized text of "!id"; if a key repeats,
    // the text from its last row wins.
    Hashtable<String, String> hashVals = new Hashtable<String, String>();
    
    for(int idx = 0; idx < vals.length; ++idx) 
    {
      hashVals.put(vals[idx][0], 
        LocaleResources.localizeMessage("!" + vals[idx][1], m_cxt));
    }
    
    return hashVals;
  }  
  
  /**
   * Fetches the table with details on the field properties
   *
   * @return The DataResultSet with details on the field properties
   */
  protected DataResultSet fetchFieldProperties() 
  {
    final String methodName = getClass().getName() + ".fetchFieldProperties";
    DataResultSet drsFieldProperties = null; // assume failure
    DataBinder binder               = null;

    try 
    {
      binder = new DataBinder(true);
      // The function code tells the shared SCC_ADMIN_GETSET_BINDER service which operation to run;
      // saving uses the same service with a different code.
      binder.putLocal("SCC_ADMIN_FUNCTIONCODE", "SCC_GETFIELDPROPERTIES");
      AppLauncher.executeService("SCC_ADMIN_GETSET_BINDER", binder);

      // The service reports its outcome in SCC_STATUS; only SCC_OK continues, while a missing or
      // different status shows a message box and returns null.
      String sts = binder.getLocal("SCC_STATUS");

      if(sts == null) 
      {
        MessageBox.doMessage(m_sys, "INTERNAL ERROR: " + methodName + 
          " NULL status returned from Content Server", 1);
        return null;
      }

      if(!sts.equals("SCC_OK")) 
      {
        MessageBox.doMessage(m_sys, "INTERNAL ERROR: " + methodName + 
          " Unexpected status " + sts + " returned from Content Server", 
          1);
        return null;
      }
      
      // Get the name of the result set with the field property data.
      String resultSetName = binder.getLocal("SCC_DRSNAME");
      
      // The server names the result set in SCC_DRSNAME instead of using a fixed name, so that name
      // must be read back before the data can be looked up.
      if(resultSetName == null) 
      {
        MessageBox.doMessage(m_sys, "INTERNAL ERROR: " + methodName + 
          " DRS Name '" + resultSetName + 
          "' missing from LocalData returned by Content Server", 1);
        return null;
      }
      
      drsFieldProperties = (DataResultSet) binder.getResultSet(resultSetName);
      
      if(drsFieldProperties != null) 
      {
        return drsFieldProperties;
      }
      else 
      {
        MessageBox.doMessage(m_sys, "INTERNAL ERROR: " + methodName + 
          " Unable to fetch " + resultSetName + " from Content Server", 
          1);
      }

      return null;
    }
    catch(Exception ex) 
    {
      // Any exception from the service call is printed, reported in a message box and turned into
      // a null result, so every failure reaches the caller as null.
      ex.printStackTrace();
      MessageBox.doMessage(m_sys, 
      "INTERNAL ERROR: " + methodName + " Exception: " + ex, 1);
      return null;
    }
  }

  /**
   * Saves all changes to the field properties tables.
   *
   * @param drset  The ResultSet to save.
   * @return True if the result set was successfully saved.
   */
  protected boolean saveFieldProperties( DataResultSet drset ) 
  {
    final String methodName = getClass().getName() + ".saveFieldProperties";

    // The rows are sent under this fixed name, and SCC_DRSNAME tells the server which result set
    // in the binder holds them.
    final String FIELD_PROPERTIES = "SccFieldProperties";

    DataBinder binder = null;

    try 
    {
      binder = new DataBinder(true);
      binder.putLocal("SCC_ADMIN_FUNCTIONCODE", "SCC_SETFIELDPROPERTIES");
      binder.putLocal("SCC_DRSNAME", FIELD_PROPERTIES);
      binder.addResultSet(FIELD_PROPERTIES, drset);
      AppLauncher.executeService("SCC_ADMIN_GETSET_BINDER", binder);
      String sts = binder.getLocal("SCC_STATUS");

      if(sts == null) 
      {
        MessageBox.doMessage(m_sys, "INTERNAL ERROR: " + methodName + 
          ": NULL status returned from Content Server.", 1);
        return false;
      }

      // Only SCC_OK counts as success; every other path shows a message box and returns false.
      if(sts.equals("SCC_OK")) 
      {
        return true;
      }

      MessageBox.doMessage(m_sys, "INTERNAL ERROR: " + methodName + 
        ": Unexpected status " + sts + " returned from Content Server." , 
        1);

      return false;
    }
    catch(Exception ex) 
    {
      ex.printStackTrace();
      ex.getMessage();
      MessageBox.doMessage(m_sys, "INTERNAL ERROR: " + methodName + 
        ": Exception: " + ex, 1);
      return false;
    }
  }
  
  /**
   * Saves the field properties to the server and, when they were saved,
   * clears the unsaved changes flag.
   * 
   * @param sys m_sys reference, or null if OK/Apply not involved!
   */
  public void doApplyChanges(SystemInterface sys) 
  {
    // Sends the whole result set in one call, whether or not every row was edited.
    if (saveFieldProperties(m_drsFieldProps))
    {
      m_unsavedChanges = false;
    }
  }

  /**
   * Returns true if this panel has unsaved changes.
   *
   * @return  True if this panel has unsaved changes.
   */
  public boolean haveUnsavedChanges() 
  { 
    return m_unsavedChanges;
  }

  /**
   * Does nothing; the field properties are fetched when the panel is built.
   */
  public void refresh() 
  {
    
  }

  /** Version information. */
  public static Object idcVersionInfo(Object arg)
  {
    return("releaseInfo=dev,releaseRevision=$Rev: 88053 $");
  }  
  
  /**
   * Write a trace line to the system trace.
   *
   * @param force   If true then force the trace to show in stdout as well.
   * @param caller  The name of the function calling this function.
   * @param msg     The message to display in the trace.
   */
  protected void trace(boolean force, final String caller, final String msg) 
  {
    // Example: caller "initUI" produces the class name followed by ".initUI( ) - " and then msg.
    final String origin = getClass().getName() + "." + caller + "( )";
    final String fullMsg = origin + " - " + msg;
    
    // Always written to the renreno trace section; force also prints a copy to standard
    // output.
    Report.trace("renreno", fullMsg, null);
    
    if( force )
    {
      System.out.println(fullMsg);
    }
  }
  
  private void trace(String msg)
  {
    // Shows the message in a box, prefixed with the class name, instead of writing it to the
    // trace.
    MessageBox.doMessage(m_sys, "SccAdminFieldPanel: " + msg, 1);
  }
}
