/*
 * Shows the content categorizer's configuration properties as a two-column list and lets the admin
 * edit them one row at a time. init stores the system and context, then initUI builds the list,
 * which calls fetchConfigData to load the property rows into m_drset and the allowed values into
 * m_drsetChoices from the server. A double click or the Edit button runs doEditClicked, which
 * opens SccAdminConfigEditDlg with the row and its choices, writes the result back into m_drset
 * and sets m_unsavedChanges. doApplyChanges later sends every row of m_drset back through
 * updateConfigData.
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
import intradoc.gui.iwt.UdlPanel;
import intradoc.util.IdcMessage;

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

public class SccAdminConfigPanel extends SccAdminPanel
{


	/**
	 * init
	 *
	 * @param	parentFrame 	SccAdminFrame object
	 * @param	sys 			SystemInterface object
	 * @param	cxt 			ExecutionContext object
	 *
	 */

	public void init( SccAdminFrame parentFrame, SystemInterface sys, ExecutionContext cxt )
	{
		// The context must be stored before initUI, because initUI and the methods it calls
		// localize labels through m_cxt.
		trace( false, "init", "Function entry ..." );
		m_sys = sys;
		m_cxt = cxt;

		initUI( );
	}

	/**
	 * initUI
	 *
	 */

	protected void initUI( )
	{
	trace( false, "initUI", "Function entry ..." );

	  // The list is added with full weight so it takes all spare space; the button row added at
	  // the end of this method uses weighty 0 and stays at its natural height.
	  GridBagLayout grid = new GridBagLayout( );
	  setLayout( grid );
	  GridBagConstraints gridCst = new GridBagConstraints( );

	  //
	  //  Setup the GridBAgConstraints objetc to allow large weighting of this componet; prepare for multiple rows.
	  //
	  gridCst.fill = GridBagConstraints.BOTH;
	  gridCst.weightx = 1.0;
	  gridCst.weighty = 1.0;
	  gridCst.gridwidth = GridBagConstraints.REMAINDER;

	  //
	  //  Generating hash for possible values
	  //
	  m_hashConfigValue = xlateVals( SccDefs.VMAP_CONFIG_VALS );

	  //
	  //  Create a panel for the output fields
	  //


      String udlLbl = LocaleResources.localizeMessage("!apSccConfigTabUdlLabelConfigurationProperties", m_cxt);
      m_udlParams = new UdlPanel( udlLbl, null, 500, 15, "", true )
      {
	      // The list has no buttons or menus of its own, so its action handler is left empty and
	      // editing goes through the panel's Edit button instead.
	      public void actionPerformed( ActionEvent ae ) { }   // do nothing... no buttons/menu bar.
      };

	  m_udlParams.init( );



	  //
	  // Pull in the data from the server
	  //
	  fetchConfigData( );

	  //
	  // Fill in UDL
	  //
      String columnData = CONFIG[ PROPERTY ] + ", " + CONFIG[ VALUE ];
      Vector columnLabels = new Vector( );
      columnLabels.addElement( LocaleResources.localizeMessage( "!apSccConfigTabUdlColumnLabelProperty", m_cxt) );
      columnLabels.addElement( LocaleResources.localizeMessage( "!apSccConfigTabUdlColumnLabelValue", m_cxt) );

	  m_udlParams.setVisibleColumnsEx( columnData, columnLabels );
	  m_udlParams.setMultipleMode( false );
	  // The Property column identifies rows, and doEditClicked relies on this when it reselects
	  // the edited row with getSelectedObj.
	  m_udlParams.setIDColumn( CONFIG[ PROPERTY ] );

	  //
	  // Add mouse listener to list
	  //
	  MouseListener ml = new MouseListener( )
	  {
		  // Counts clicks since the last accepted double click; m_lastClicked holds the time of
		  // the first click of the current pair.
		  private int m_clicked = 0;
		  private long m_lastClicked = 0;

		  public void mousePressed( MouseEvent e ) { }
		  public void mouseReleased( MouseEvent e ) { }
		  public void mouseEntered( MouseEvent e ) { }
		  public void mouseExited( MouseEvent e ) { }

		  public void mouseClicked( MouseEvent e )
		  {
			  m_clicked++;

			  //
			  // if there haven't been 2 consecutive clicks yet cont waiting
			  //
			  if( m_clicked < 2 )
			  {
			  	m_lastClicked = System.currentTimeMillis( );
			  	return;
			  }

			  //
			  // now we've got 2 clicks - only do try processing if they happened within
			  // a short period of time
			  //
			  long time = System.currentTimeMillis( );
			  // With clicks at 1000 ms and 1200 ms the gap is 200, under 300, so the edit opens
			  // and the count resets to 0. With a second click at 1500 ms the gap is 500, so that
			  // click becomes the first of a new pair.
			  if( time - m_lastClicked < 300 )
			  {
			  	doEditClicked( m_udlParams );
			  	m_clicked = 0;
			  	return;
			  }

			  //
			  // if we made it this far, the fastest 2 clicks were too slow -
			  // restore the m_clicked count to 1
			  //
			  m_lastClicked = System.currentTimeMillis( );
			  m_clicked = 1;
		  }
	  };
	  m_udlParams.m_list.addMouseListener( ml );

	  // For each property text location based on
	  //  SccDefs.VMAP_CONFIG_VALS
	  //
	  m_udlParams.setDisplayCallback(CONFIG[ VALUE ], new DisplayStringCallbackAdaptor()
	  {
	    // Maps the raw stored value to its localized label through m_hashConfigValue, matching the
	    // key exactly; a value with no entry is shown unchanged.
	    public String createDisplayString(FieldInfo finfo, String name, String value, Vector row)
	    {
	      // the key in the hash table should be the raw value and the value in
	      // the hash table should the localized text that should be displayed
		  String localLoc = ( String ) m_hashConfigValue.get(value);
	      if (localLoc == null)
	          return value;

	      trace(false, "initUI", "For text location " + value + " we're showing " + localLoc );
	      return localLoc;
	    }
	  });

	  trace( false, "initUI", "DisplayStringCallbackAdaptor set for UDL" );

	  // Passing null selects no row, so the Edit button reports an error until the user picks one.
	  m_udlParams.refreshList( m_drset, null );

	  //
	  //  Add UDL into Panel;
	  //
      this.add( m_udlParams, gridCst );

	  //
	  //  Construct Bottom panel with buttons
	  //
	  CustomPanel bp = new CustomPanel( );
	  // The action command is the raw resource key from BUTTONS, not the localized label, so the
	  // comparison does not depend on the locale.
	  ActionListener listener = new ActionListener( )
	  {
		  public void actionPerformed( ActionEvent e )
		  {
			  String cmd = e.getActionCommand( );
			  if( cmd.equals( BTN_EDIT ) )
			  {
			  	doEditClicked( m_udlParams );
			  }
		  }
	  };


	  // One button per entry in BUTTONS; the key gets a "!" prefix for localization and is also
	  // used as the action command.
	  m_btns = new JButton[ BUTTONS.length ];
	  for( int i = 0; i < BUTTONS.length; i++ )
	  {
          String btnLabel = LocaleResources.localizeMessage( "!" + BUTTONS[ i ], m_cxt );
          m_btns[ i ] = new JButton( btnLabel );
		  m_btns[ i ].addActionListener( listener );
		  m_btns[ i ].setActionCommand( BUTTONS[ i ] );
		  bp.add( m_btns[ i ] );
		  bp.add( new JLabel( ) );
	  }

	  // REMAINDER height with no vertical weight keeps the button row as the last row, below the
	  // list.
	  gridCst.gridheight = GridBagConstraints.REMAINDER;
	  gridCst.weighty = 0;
	  add( bp, gridCst );
	}

	/**
	* User clicked in the "Edit" button...
	*/
	protected void doEditClicked( UdlPanel udl )
	{
		//
		// Get the name, value pair of the selected row
		//
		Properties prop = null;
		// The list index is used directly as the row index in m_drset, which holds because the
		// list is always refreshed from m_drset in the same order.
		int index = -1;
		if( (index = udl.getSelectedIndex( )) == -1 )
		{
			MessageBox.reportError( m_sys, new IdcMessage( "apSccConfigTabErrPleaseSelectProperty", ( Object[] ) null ) );
			return;
		}

		// Column 0 of each row is the property name and column 1 its value, following CONFIG.
		String p = ( String ) m_drset.getRowValues( index ).elementAt( PROPERTY );
		String v = ( String ) m_drset.getRowValues( index ).elementAt( VALUE );
		prop = new Properties( );
		prop.put( "ParameterName", p );
		prop.put( "ParameterValue", v );

		//
		// Also hand the current size limits over to the edit dialog
		//
		prop.put( "sccMaxFileSize",
			Integer.parseInt( ( String ) m_drset.findRow( PROPERTY, "sccMaxFileSize" ).elementAt( VALUE ) ) );
		// findRow searches column 0 for the property name and returns that row, so column 1 holds
		// its value, which is parsed as an integer before it is put in the map.
		prop.put( "sccFullExtractionThreshold",
			Integer.parseInt( ( String ) m_drset.findRow( PROPERTY, "sccFullExtractionThreshold" ).elementAt( VALUE ) ) );

		//
		// Display the edit dialog
		//
		SccAdminConfigEditDlg ed = new SccAdminConfigEditDlg( );
		// Null when the property has no listed choices.
		String[][] choices = getChoices( p );
		ed.init( m_sys, m_cxt, prop, choices );
		if( ed.prompt( ) != 1 )  // 1 = OK
			return;

		// From here on, prop holds the dialog's results, not the map built above.
		prop = ed.getResults( );
		Vector row = new Vector( );
		String new_p = ( String ) prop.get( "ParameterName" );
		String new_v = ( String ) prop.get( "ParameterValue" );

		//
		// If nothing changed, keep going
		//
		if( new_p.equals( p ) && new_v.equals( v ) )
			return;

		//
		// Update the UDL table
		//
		row.addElement( new_p );
		row.addElement( new_v );
		// The edited row replaces the old one in place, and the list is refreshed with the current
		// selection so the same row stays selected.
		m_drset.setRowValues( row, index );
		udl.refreshList( m_drset, udl.getSelectedObj( ) );

		// Nothing is sent to the server here; the change stays local until doApplyChanges.
		m_unsavedChanges = true;

	}


	/**
	 ** fetchConfigData
	 **
	 ** Query repository using SCC_ADMIN_INIT_CONFIG service to get
	 ** initial config values
	 **/
	protected void fetchConfigData( )
	{
		// Sends function code SCC_GETCONFIG through the SCC_ADMIN_INIT_CONFIG service and reads
		// back a status plus the names of two result sets: SCC_DRSNAME for the properties and
		// SCC_DRSAUXNAME for the allowed values.
		trace( false, "fetchConfigData", "Function entry ..." );

		DataResultSet drset_props = null;
		DataResultSet drset_choices = null;
		DataBinder binder = null;

		Properties prop = new Properties( );
		prop.put( "SCC_ADMIN_FUNCTIONCODE", "SCC_GETCONFIG" );
		try
		{
			binder = new DataBinder( true );
			binder.setLocalData( prop );
			// These two local values are sent with the request so the returned fields come back as
			// text.
			binder.putLocal( "blFieldTypes", "" );  // enforce TEXT fields for all non-LOBs
			binder.putLocal( "blDateFormat", "M/d{/yy} h:mm{ a}!mAM,PM!tEST" );  // enforce TEXT fields, local dates
			AppLauncher.executeService( "SCC_ADMIN_INIT_CONFIG", binder );

			String sts = binder.getLocal( "SCC_STATUS" );
			// Only the status SCC_OK leads to reading the result sets; a missing status and any
			// other status each show their own error message, and the method then goes on past the
			// try block.
			if( sts != null && sts.equals( "SCC_OK" ) )
			{
				String drs_props = binder.getLocal( "SCC_DRSNAME" );
				if( drs_props != null )
				{
					drset_props = ( DataResultSet ) binder.getResultSet( drs_props );
					if( drset_props == null )
						MessageBox.reportError( m_sys, new IdcMessage( "apSccFatalMissingResultSet", drs_props, "fetchConfigData" ) );
				}
				else
				{
					MessageBox.reportError( m_sys, new IdcMessage( "apSccFatalMissingResultSetName", drs_props, "fetchConfigData" ) );
				}

				String drs_choices = binder.getLocal( "SCC_DRSAUXNAME" );
				if( drs_choices != null )
				{
					drset_choices = ( DataResultSet ) binder.getResultSet( drs_choices );
					if( drset_choices == null )
						MessageBox.reportError( m_sys, new IdcMessage( "apSccFatalMissingResultSet", drs_choices, "fetchConfigData" ) );
				}
				else
				{
					MessageBox.reportError( m_sys, new IdcMessage( "apSccFatalMissingResultSetName", drs_choices, "fetchConfigData" ) );
				}
			}
			else if( sts == null )
			{
				MessageBox.reportError( m_sys, new IdcMessage( "apSccFatalNullStatus", "fetchConfigData" ) );
			}
			else
			{
				MessageBox.reportError( m_sys, new IdcMessage( "apSccFatalUnexpectedStatus", sts, "fetchConfigData" ) );
			}

		}
		catch ( Exception e )
		{
			trace( false, "fetchConfigData", "YIKES!  Unexpected Exception " + e + " while fetching config params" );
			MessageBox.reportError( m_sys, new IdcMessage( "apSccFatalUnexpectedExceptionDuring", e, "fetchConfigData" ) );
		}

		// Rows are copied one by one into a new set with the Property and Value columns, so the
		// list and later edits work on this local copy; after a failed fetch it stays empty.
		m_drset = new DataResultSet( CONFIG );
		if( drset_props != null )
		{
			for( drset_props.first( ); drset_props.isRowPresent( ); drset_props.next( ) )
			{

				m_drset.addRow( drset_props.getCurrentRowValues( ) );
			}
		}

		// Kept as it came from the server; getChoices scans it for each edit.
		m_drsetChoices = drset_choices;

	}

	/**
	 * getChoices
	 *
	 * @return 2-dec String array, or null i there are no choices
	 */

	protected String[][] getChoices( String prop )
	{
		// Collects, in server order, each choice row whose column 0 equals prop. For example, two
		// rows for prop give a 2 by 2 array of raw value and localized label.
		Vector v = new Vector( );
		for( m_drsetChoices.first( ); m_drsetChoices.isRowPresent( ); m_drsetChoices.next( ) )
		{
			if( prop.equals( m_drsetChoices.getStringValue( PROPERTY ) ) )
			{
				String[ ] row = new String[ 2 ];
				row[ 0 ] = m_drsetChoices.getStringValue( VALUE );
                row[ 1 ] = lookupXlate( m_drsetChoices.getStringValue( VALUE ) );
				v.addElement( row );
			}
		}
		int count = v.size( );
		// Null rather than an empty array signals that the property has no fixed choices.
		if( count == 0 )
			return null;

		String[][] choices = new String[ count ][ ];
			for( int i = 0; i < count; i++ )
				choices[ i ] = ( String[] ) v.elementAt( i );

			return choices;

	}

    /**
     * lookupXlate
     *
     * @param val -  *MUST* be in en_US locale
     * @return EndUser string, localized in the currently active Locale
     */
     protected String lookupXlate( String val )
     {
        // Matching ignores case, unlike the exact-key lookup in the display callback built by
        // xlateVals.
        for( int i = 0; i < SccDefs.VMAP_CONFIG_VALS.length; i++ )
        {
            if( val.equalsIgnoreCase( SccDefs.VMAP_CONFIG_VALS[ i ][ 0 ] ) )
                return LocaleResources.localizeMessage( "!" + SccDefs.VMAP_CONFIG_VALS[ i ][ 1 ], m_cxt );
        }
        // An unknown value gives readable text rather than null, so the dialog always gets a
        // label.
        return "INTERNAL ERROR: Unknown config value type " + val;
     }

    /**
     * xlateVals
     *
     * @param val[][] vals - name, value pairs
     * @return Hashstable with name, xlated(value) pairs
     */
    protected Hashtable xlateVals( String[][] vals )
    {
    	String key;
    	String value;
      // Each key is column 0 of a pair, and its value is column 1 localized as the message key "!"
      // plus that text.
      Hashtable<String, String> hashVals = new Hashtable<String, String>();
      for( int idx = 0; idx < vals.length; ++idx )
      {
        key = vals[idx][0];
        value = "!" +  vals[idx][1] ;
        hashVals.put(key, LocaleResources.localizeMessage(value, m_cxt));
      }
      return hashVals;
    }


	/**
	 * updateConfigData
	 *
	 */
	protected boolean updateConfigData( DataResultSet drset )
	{
		// The same name is used for the result set added to the binder and for SCC_DRSNAME, so the
		// server can find the rows under the name it is given.
		String CONFIG_DATA = "sccConfigData";
		DataBinder binder = null;

		//Prepare Properties BEGIN
		Properties prop = new Properties( );
		prop.put( "SCC_ADMIN_FUNCTIONCODE", "SCC_SETCONFIG" );
		prop.put( "SCC_DRSNAME", CONFIG_DATA );

		try
		{

			binder = new DataBinder( true );
			binder.setLocalData( prop );
			binder.addResultSet( CONFIG_DATA, drset );

			AppLauncher.executeService( "SCC_ADMIN_GETSET_BINDER", binder );

			String sts = binder.getLocal( "SCC_STATUS" );
			// Returns true only for SCC_OK; every other outcome reports an error and returns
			// false.
			if( sts != null && sts.equals( "SCC_OK" ) )
			{
				return true;
			}
			else if( sts == null )
			{
				MessageBox.reportError( m_sys, new IdcMessage( "apSccFatalNullStatus", "updateConfigData" ) );
			}
			else
			{
				MessageBox.reportError( m_sys, new IdcMessage( "apSccFatalUnexpectedStatus", sts, "updateConfigData" ) );
			}
		}
		catch ( Exception e )
		{
			e.printStackTrace( );
			MessageBox.reportError( m_sys, new IdcMessage( "apSccFatalUnexpectedExceptionDuring", e, "updateConfigData" ) );
		}

		return false;
	}

	/**
	 * doApplyChanges
	 *
	 */
	public void doApplyChanges( SystemInterface sys )
	{


		// Sends every row, not only the edited ones; only a successful update clears the flag, so
		// after a failed one haveUnsavedChanges still reports true.
		if( updateConfigData( m_drset ) )
			m_unsavedChanges = false;
	}

   /**
	* haveUnsavedChanges
	*
	* @return boolean true=panel has unsaved changes; false=panel is unchanged
	*/
	public boolean haveUnsavedChanges( )
	{
		// True from the first changed edit until doApplyChanges runs.
		return m_unsavedChanges;
	}

	/**
	 * refresh
	 *
	 */

	public void refresh( )
	{
	}

    /**
     * returns the DefaultXMLConverter repository value
     *
     * @return String value
     */

	protected String getDefaultXMLConverter( )
	{
       	// Finds the row whose property column is sccXMLConversion and returns its value column,
       	// or an empty value when the configuration could not be fetched.
       	Vector row = m_drset.findRow( PROPERTY, "sccXMLConversion" );
		return ( row == null ) ? "" : ( String ) row.elementAt( VALUE );
	}

	public static Object idcVersionInfo( Object arg ) 
	{
		return "releaseInfo=dev,releaseRevision=$Rev: 97562 $";
	}


	/**
	 * trace
	 *
	 */

	protected void trace( boolean force, String caller, String msg )
	{
		// Uses the runtime class name, so a subclass's trace lines show the subclass. With force
		// set, the line is also printed to standard output.
		String origin = this.getClass( ).getName( ) + "." + caller + "( )";
		String fullMsg = origin + " - " + msg ;
		Report.trace( "renreno", fullMsg, null );
		if ( force ) System.out.println( fullMsg );
	}


	/**
	 * Shows the given text in a message box
	 *
	 * @param msg 	string to be shown
	 *
	 */
	private void trace( String msg )
	{
		// Overload with a single argument: instead of writing to the trace log, it shows the text
		// in a message box.
		MessageBox.doMessage( m_sys, "SccAdminConfigPanel: " + msg, 1 );
	}

	/**
	 *  Globals
	 */

    protected SystemInterface m_sys		= null;
	/**
	 * Serves as both the button's localization key and its action command.
	 */
	protected static final String	BTN_EDIT					= "apSccConfigTabControlEdit";
	protected static final String[] BUTTONS = { BTN_EDIT };


	protected DataResultSet m_drset;  //  m_drset BEGIN:  This m_drset is used to store the
                                      //     All the configuration property names  and values
	protected static final String[] CONFIG	= { "Property", "Value" };
	protected static final int PROPERTY = 0;
	protected static final int VALUE	= 1;
	protected DataResultSet m_drsetChoices;
	protected JButton[] m_btns;
	protected UdlPanel m_udlParams;
	/**
	 * The combo boxes and choice lists are empty when the panel is created, so each field is set
	 * to null.
	 */
	protected Hashtable m_inited = new Hashtable();
	protected Hashtable m_hashConfigValue = null;
	protected boolean	m_unsavedChanges = false;

}
