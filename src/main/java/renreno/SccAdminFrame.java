/*
 * Builds and runs the content categorizer administration window. init loads the user's locale and
 * date settings from the server, fetches the help page table, builds the menus and creates one tab
 * per PANEL_CONFIG row by reflection. Each tab is an SccAdminPanel kept in m_panes at its row's
 * index. The Apply, OK, Cancel and Help buttons and the Options menu act on the pane shown on tab
 * m_currentTabIndex or on all panes. Server calls go through executeService, which stamps
 * m_lastActionTS and applies the date format loaded during init, while menu Exit and the window
 * close both ask okToExit first.
 */
package renreno;

import intradoc.apps.shared.AppLauncher;
import intradoc.apps.shared.MainFrame;
import intradoc.apps.shared.StandAloneApp;
import intradoc.common.ExecutionContextAdaptor;
import intradoc.common.GuiUtils;
import intradoc.common.Help;
import intradoc.common.IdcDateFormat;
import intradoc.common.LocaleResources;
import intradoc.common.LocaleUtils;
import intradoc.common.Report;
import intradoc.common.ServiceException;
import intradoc.common.SystemInterface;
import intradoc.common.VersionInfo;
import intradoc.data.DataBinder;
import intradoc.data.DataException;
import intradoc.data.DataResultSet;
import intradoc.data.DataSerializeUtils;
import intradoc.gui.AppFrameHelper;
import intradoc.gui.CustomPanel;
import intradoc.gui.CustomText;
import intradoc.gui.DialogHelper;
import intradoc.gui.GridBagHelper;
import intradoc.gui.GuiStyles;
import intradoc.gui.ImageLabel;
import intradoc.gui.MessageBox;
import intradoc.gui.PromptHandler;
import intradoc.gui.iwt.IdcTabbedPane;
import intradoc.serialize.DataBinderSerializer;
import intradoc.shared.DialogHelpTable;
import intradoc.shared.LocaleLoader;
import intradoc.shared.SharedLoader;
import intradoc.shared.SharedObjects;
import intradoc.util.IdcMessage;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Properties;
import java.util.TimeZone;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

/**
 * Acts as its own PromptHandler, so the frame helper calls prompt before it lets the window close.
 */
public class SccAdminFrame extends MainFrame
  implements PromptHandler
{

	// menu options
	protected static final String MNU_SAVE = "apSccMenuOptionsSaveTabChanges";
	/**
	 * Each menu key is used twice: prefixed with "!" it is the localization key for the item
	 * label, and bare it is the action command that the option listener compares against.
	 */
	protected static final String MNU_SAVE_ALL = "apSccMenuOptionsSaveAllTabChanges";
	protected static final String MNU_EXIT = "apSccMenuOptionsExit";

	protected static final String MNU_CONTENTS = "apSccMenuHelpContents";
	protected static final String MNU_HELP = "apSccMenuHelp";
	protected static final String MNU_ABOUT = "apSccMenuHelpAboutRenreNo";

	// button ids
	protected static final String BTN_APPLY = "apSccCommonControlApply";
	protected static final String BTN_OK = "apSccCommonControlOK";
	protected static final String BTN_CANCEL = "apSccCommonControlCancel";
	protected static final String BTN_HELP = "apSccCommonControlHelp";

	/**
	 * The array order sets the left-to-right order of the buttons built in initPanel. Each key is
	 * both the localized label key and the action command matched by the button listener.
	 */
	protected static final String[] BUTTON_SYS =
	{BTN_APPLY,  BTN_OK,  BTN_CANCEL,  BTN_HELP};
	protected JButton[] m_btnSys;

    /**
     * Filled in initPanel in PANEL_CONFIG row order, so m_panes[i] is the pane of row i and
     * PANEL_CONFIG[i][2] is its help tag. A row whose pane failed to load stays null and gets no
     * tab, so the tabs after it sit one index lower than their rows.
     */
    protected SccAdminPanel[] m_panes;

	/**
	 * Panel classes, tab title keys and help page tags of the tabs to be displayed.
	 */
	protected static final String[][] PANEL_CONFIG =
	{
	 {"renreno.SccAdminConfigPanel", "apSccTabTitleConfiguration", "SCC_Config"},
	 {"renreno.SccAdminRuleSetPanel", "apSccTabTitleRuleSets", "SCC_RuleSets"},
	 {"renreno.SccAdminOptionListPanel", "apSccTabTitleOptionLists", "SCC_OptionList"},
	 {"renreno.SccAdminFiletypeMapPanel", "apSccTabTitleFiletypeMaps", "SCC_FiletypeMaps"},
	 {"renreno.SccAdminCategorizerEnginePanel", "apSccTabTitleCategorizerEngines", "SCC_CatEngine"},
	 {"renreno.SccAdminQueryTreesPanel", "apSccTabTitleQueryTrees", "SCC_QueryTrees"},
	 {"renreno.SccAdminFieldPanel", "apSccTabTitleFieldProperties", "SCC_FieldProps"}
    };

	/** Helper object. */
	protected AppFrameHelper m_appHelper = new AppFrameHelper();

	/**
	 * Static, so every frame instance shares this applet reference. init sets it before buildMenu
	 * reads the UserIsAdmin value from it.
	 */
	protected static SccAdminApplet m_parentApplet;

	/** The index number of the last visited tab. */
	protected int m_currentTabIndex = 0;

	/** The main tabbed pane. */
	protected IdcTabbedPane m_tabbedPane = null;

	/** The last time an action was taken. */
	protected static long m_lastActionTS = 0L;

	/** Logged-in user. */
	protected static String m_user = null;

	/** Date format used for data exchange. */
	protected static IdcDateFormat m_dateFormat = null;

	/** Flag which indicates if this is a stand-alone application. */
	protected static boolean m_isStandAlone = true;

	/**
	 * StandAloneApp object if this is a stand-alone application or null if not.
	 */
	protected static StandAloneApp m_standAlone = null;

	/**
	 * Builds nothing; the window only exists once init has been called.
	 */
	public SccAdminFrame()
	{
	}

	public void init(SccAdminApplet sccApplet, String stand_alone_title,
			String cgi_url, boolean exit_on_frame_close) throws ServiceException
	{

		trace(false,"init","Function entry ...");

		// The title goes in as an already localized message, so it is shown as given rather than
		// looked up as a key.
		IdcMessage idcm = new IdcMessage();
		idcm.m_msgLocalized = stand_alone_title;
		super.init(idcm, exit_on_frame_close);

		m_parentApplet = sccApplet;

		//initialise framework
		m_appHelper.m_exitOnClose = exit_on_frame_close;
		m_appHelper.attachToAppFrame(this, null, null, idcm);
		// specify that we will handle closing
		m_appHelper.m_isCloseAllowedCallback = this;

		//init
		m_isStandAlone = false;

		// Must run before initHelpTable, which stores the fetched help table in SharedObjects.
		SharedObjects.init();

		// m_isStandAlone was cleared just above, and that is what lets initConfig load the locale.
		// initConfig also creates m_cxt, which every localizeMessage call in initHelpTable,
		// buildMenu and initPanel uses, so it must run before them.
		initConfig(cgi_url);

		initHelpTable();

		try{
			// A DataException from reading UserIsAdmin is only printed, and init goes on to build
			// the window.
			buildMenu(m_parentApplet.get("UserIsAdmin"));
		}catch(DataException de){
			de.printStackTrace();
		}

		initPanel();

		// Packs only after the tabs and button row exist, so the frame is sized to fit them.
		pack();

		m_appHelper.displayStatus(LocaleResources.localizeMessage(
				"!apSccStatusReady", m_cxt));

		setVisible(true);
		toFront();

	}

	/**
	 * Does work only outside stand-alone mode. It loads the user's localization in one
	 * LOAD_USER_LOCALIZATION call and turns every failure into a ServiceException, so init stops
	 * before any GUI is built.
	 */
	protected void initConfig( String cgi_url ) throws ServiceException
	{

		trace(false,"initConfig","Function entry ...");

        if (!m_isStandAlone)
		{
	        Hashtable strings = new Hashtable();
	        DataBinder binder = new DataBinder();
	        try
			{
	            DataSerializeUtils.setDataSerialize(new DataBinderSerializer());
	            m_cxt = new ExecutionContextAdaptor();

	            // Works on a clone of the shared ISO 8601 format, set to the local time zone, so
	            // the date format for this call is set without assigning a new zone to the shared
	            // object.
	            IdcDateFormat fmt =
	            	  (IdcDateFormat)LocaleResources.m_iso8601Format.clone();

	            fmt.setTZ(TimeZone.getDefault());
	            binder.m_blDateFormat = fmt;
	            binder.putLocal("UserDateFormat","yyyy-MM-dd HH:mm:ss!tUTC");

				AppLauncher.executeService("LOAD_USER_LOCALIZATION",binder);

	            DataResultSet encodingMap = (DataResultSet)binder.getResultSet(
					"IsoJavaEncodingMap");

	            // The reply's encoding map is registered for data serialization before the
	            // localized strings are read from the same binder.
	            DataSerializeUtils.setEncodingMap(encodingMap);

	            LocaleLoader.readStringsFromBinder(strings, binder);

	      	} catch(DataException e) {
	        	throw new ServiceException(e);
			} catch(Exception e) {
				throw new ServiceException(e);
	        }

	        try
			{
	            // The loaded strings feed the locale configuration. The next step binds the user
	            // locale to m_cxt, and m_dateFormat is then read from that context so that
	            // executeService applies it to every later binder.
	            LocaleLoader.loadLocaleConfig(strings, new Hashtable(), binder);
	        }
			catch(DataException e)
			{
	            throw new ServiceException(e);
			}

			LocaleLoader.configureUserLocale(binder, m_cxt);
	        m_dateFormat = (IdcDateFormat)m_cxt.getLocaleResource(3);

	        LocaleLoader.doStaticLocalization(m_cxt);
		}

	}

	protected void executeService( String action, DataBinder binder ) throws ServiceException
	{
		executeService(action, binder, null);
	}

	/**
	 * Every server call ends here. It records the call time in m_lastActionTS, sets the binder's
	 * encode flags for the current mode and routes the call to the stand-alone app or to
	 * AppLauncher. Any failure is rethrown as a ServiceException that carries only the original
	 * message. When sys is given, its cursor shows busy during the call and is restored in
	 * finally, even if the call fails.
	 */
	protected void executeService( String action, DataBinder binder, SystemInterface sys ) throws ServiceException
	{

		m_lastActionTS = System.currentTimeMillis();
		binder.setEncodeFlags(m_isStandAlone, true);

		// m_dateFormat stays null until initConfig loads it, and it is never loaded in stand-alone
		// mode. In that case the binder keeps its own date format.
		if (m_dateFormat != null)
		{
			binder.m_blDateFormat = m_dateFormat;
		}

        Cursor prevCursor = null;
        if (sys != null)
        {
			prevCursor = GuiUtils.setBusy(sys);
        }
		try
		{
			if (m_isStandAlone)
			{
				m_standAlone.executeService(action, binder);
			}else
				AppLauncher.executeService(action, binder);
			}
			catch (Exception e)
			{
				String msg = e.getMessage();
				throw new ServiceException(msg);
			}
        finally
        {
        	if ((prevCursor != null) && (sys != null))
        	{
        		GuiUtils.setCursor(sys, prevCursor);
        	}
        }

	}

	protected void executeService( String action, Properties props) throws ServiceException
	{
		executeService(action, props, null);
	}

	/**
	 * Wraps the properties as the binder's local data, so callers that have only name/value pairs
	 * share the same service path.
	 */
	protected void executeService( String action, Properties props, SystemInterface sys) throws ServiceException
	{

		DataBinder binder = new DataBinder();
		binder.setLocalData(props);

		executeService(action, binder, sys);

	}

	/**
	 * Keeps the server's dUser value as the static m_user and loads the environment variable list
	 * from the same reply.
	 */
	protected void retrieveServerEnv( DataBinder binder )
	{
		m_user = binder.getLocal("dUser");
		SharedLoader.loadEnvVariableListFromTable(binder);
	}

	/**
	 * Asks the server, through SCC_ADMIN_INIT_CONFIG with function code SCC_GETHELPTABLE, for the
	 * help page table. Every other outcome (null or other status, missing name, missing result set
	 * or an exception) shows an error and carries on, so the window still opens. On those paths
	 * drset_help is still null when it reaches the cache call at the end.
	 */
	protected void initHelpTable()
    {

		trace(false,"initHelpTable","Function entry ...");

    	DataResultSet drset_help = null;
    	DataBinder binder = null;
		Properties prop = new Properties();
		prop.put("SCC_ADMIN_FUNCTIONCODE","SCC_GETHELPTABLE");

    	try{

    		//get the help table contents..
    		binder = new DataBinder(true);
			binder.setLocalData(prop);
			binder.putLocal("blFieldTypes","");
			binder.putLocal("blDateFormat", "M/d{/yy} h:mm{ a}!mAM,PM!tEST");
    		AppLauncher.executeService("SCC_ADMIN_INIT_CONFIG", binder);
    		String sts = binder.getLocal("SCC_STATUS");

    		// Only the status SCC_OK is accepted; the reply's SCC_DRSNAME then gives the name of
    		// the result set to take from the binder.
    		if ((sts != null) && sts.equals("SCC_OK")){

    			String helpTableName = binder.getLocal("SCC_DRSNAME");

    			if ( helpTableName != null) {

    				drset_help = (DataResultSet) binder.getResultSet(helpTableName);

    				if (drset_help == null)
					{
						MessageBox.reportError(m_appHelper, new IdcMessage(
							"apSccFatalMissingResultSet", new Object[]
							{helpTableName, "initHelpTable"}));
    				}

    			}else{

    				MessageBox.reportError(m_appHelper, new IdcMessage(
							"apSccFatalMissingResultSetName", new Object[]
						{drset_help, "initHelpTable"}));
    			}

    		}else if (sts == null){

				MessageBox.reportError(m_appHelper, new IdcMessage(
						"apSccFatalNullStatus", new Object[]
						{"initHelpTable"}));

    			//unexpected..
    		}else{

    			MessageBox.reportError(m_appHelper, new IdcMessage(
					"apSccFatalUnexpectedStatus", new Object[]
					{sts, "initHelpTable"}));
    		}
    	}
    	catch(Exception e){

    		trace(false,"initHelp", "Unexpected Exception " + e + " while fetching help table");
			e.getMessage();
    		MessageBox.reportError(m_appHelper, new IdcMessage(
					"apSccFatalUnexpectedExceptionDuring", new Object[]
					{e, "initHelpTable"}));
    	}

    	//cache help table
    	SharedObjects.putTable("AppletHelpPages", drset_help);

    }
	/**
	 * Creates each tab's panel by reflection from PANEL_CONFIG, then lays out the tabbed pane
	 * above a row of Apply, OK, Cancel and Help buttons. A panel that fails to load or initialise
	 * is reported in a message box, and the loop moves on to the next row.
	 */
	public void initPanel()
	{

		trace(false,"initPanel","Function entry ...");

		m_tabbedPane = new IdcTabbedPane();
		// One shared listener records the selected index whenever a tab gains focus. Apply and
		// Help read that index, which starts at 0, so before any focus change they act on the
		// first tab.
		FocusListener fl = new FocusListener()
		{
			public void focusGained( FocusEvent fe )
			{
				m_currentTabIndex = m_tabbedPane.getSelectedIndex();
			}

			public void focusLost( FocusEvent fe ) {}
		};

        int numPanels = PANEL_CONFIG.length;
        m_panes = new SccAdminPanel[numPanels];
        for (int i = 0; i < numPanels; ++i)
        {
            try
			{
                // For example, row 1 loads renreno.SccAdminRuleSetPanel, initialises it
                // with this frame, the frame helper as its SystemInterface and m_cxt, and adds it
                // under the localized apSccTabTitleRuleSets label.
                m_panes[i] = (SccAdminPanel)Class.forName(PANEL_CONFIG[i][0]).newInstance();
                m_panes[i].init(this, m_appHelper, m_cxt);
                String lbl = LocaleResources.localizeMessage("!" + PANEL_CONFIG[i][1], m_cxt);
                m_tabbedPane.addTab(lbl, m_panes[i]);
                // The focus listener is registered under the same localized text that is used as
                // the tab title.
                m_tabbedPane.m_focusListeners.put(lbl, fl);
            }
			catch (Exception e)
			{
                // The slot stays empty, so the loops over m_panes skip the pane that has no tab.
                m_panes[i] = null;
                String errMsg = LocaleUtils.encodeMessage(
                "csSccAdminErrUnexExceptionInitingPanel", null, e, PANEL_CONFIG[i][1]);
                MessageBox.doMessage(m_appHelper, LocaleResources.localizeMessage(
					errMsg, null), 1);
                e.printStackTrace();
            }
        }

        JPanel mainPanel = m_appHelper.m_mainPanel;

		m_appHelper.makePanelGridBag(mainPanel, GridBagConstraints.BOTH);
		// Weights of 1.0 let the tabbed pane take all extra space when the window is resized,
		// while the button row added after it keeps its own size.
		m_appHelper.m_gridHelper.m_gc.weightx = 1.0;
		m_appHelper.m_gridHelper.m_gc.weighty = 1.0;
		m_appHelper.addLastComponentInRow(mainPanel, m_tabbedPane);

		JPanel sbp = new JPanel();

		ActionListener sysListener = new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				String cmd = e.getActionCommand();

				if (cmd.equals(BTN_APPLY))
                {
				    doApplyClicked(m_appHelper);
                }
				else if (cmd.equals(BTN_OK))
                {
				    doOKClicked(m_appHelper);
                }
				else if (cmd.equals(BTN_CANCEL))
                {
				    doCancelClicked(m_appHelper);
                }
				else if (cmd.equals(BTN_HELP))
				{
				    doHelpClicked(m_appHelper);
                }
			}
		};

		m_btnSys = new JButton[BUTTON_SYS.length];
		for (int i = 0; i < BUTTON_SYS.length; ++i)
		{
			String lbl = LocaleResources.localizeMessage("!" + BUTTON_SYS[i],
				m_cxt);

			m_btnSys[i] = new JButton(lbl);
			m_btnSys[i].setActionCommand(BUTTON_SYS[i]);
			m_btnSys[i].addActionListener(sysListener);

			sbp.add(m_btnSys[i]);
			// The empty label after each button acts as a spacer between buttons.
			sbp.add(new JLabel());
		}

		m_appHelper.addLastComponentInRow(mainPanel, sbp);

	}

	/**
	 * Applies the changes of every pane, not only the visible one, and then closes. Unlike menu
	 * Exit, it does not consult okToExit.
	 */
	protected void doOKClicked(SystemInterface sys)
	{
		for( int i = 0; i < PANEL_CONFIG.length; i++ )
		{
		    if (m_panes[i] != null)
		        m_panes[i].doApplyChanges(m_appHelper);
        }
		this.dispose();
	}

	/**
	 * Saves only the pane shown on tab m_currentTabIndex, the index last recorded by the tab focus
	 * listener.
	 */
	protected void doApplyClicked(SystemInterface sys)
	{
		((SccAdminPanel)m_tabbedPane.getComponentAt(m_currentTabIndex)).doApplyChanges(m_appHelper);
	}

	protected void doHelpClicked(SystemInterface sys)
	{
		// For example, with the Option Lists tab current, the tag SCC_OptionList of its pane's
		// PANEL_CONFIG row is looked up with DialogHelpTable.getHelpPage. A ServiceException from
		// the lookup or display is shown in a message box.
		String helpPageTag = PANEL_CONFIG[Arrays.asList(m_panes).indexOf(m_tabbedPane.getComponentAt(m_currentTabIndex))][2];
		try
		{
			Help.display(DialogHelpTable.getHelpPage(helpPageTag), m_cxt);
		}
		catch (ServiceException ex)
		{
            MessageBox.doMessage(sys, ex.toString(), 1);
		}
	}

	/**
	 * Does the same as OK but leaves the window open.
	 */
	protected void doSaveAll(SystemInterface sys)
	{
		for( int i = 0; i < PANEL_CONFIG.length; i++ )
		{
		    if (m_panes[i] != null)
		        m_panes[i].doApplyChanges(m_appHelper);
        }

	}

	protected void doCancelClicked(SystemInterface sys)
	{
		// closes without saving pending changes
		this.dispose();
	}

	/**
	 * The Options menu holds Save (current tab), Save All and, after a separator, Exit. The Help
	 * menu is appended last.
	 */
	protected void buildMenu( String isAdmin )
	{
		JMenuBar mb = new JMenuBar();
		this.setJMenuBar(mb);

		JMenu optionsMenu = new JMenu(LocaleResources.localizeMessage(
				"!apSccMenuOptions", m_cxt));
		mb.add(optionsMenu);

		ActionListener optionListener = new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				String command = e.getActionCommand();
				if (command.equals(MNU_SAVE))
				{
					doApplyClicked(m_appHelper);
				}
				else if (command.equals(MNU_SAVE_ALL))
				{
					doSaveAll(m_appHelper);
				}
				else if (command.equals(MNU_EXIT))
				{
					// Exit closes the window only when okToExit returns 2. It does so when no pane
					// has unsaved changes or when the user gives that answer in the prompt.
					int ret = okToExit();
					if (ret != 2)
					{
						return;
					}

					SccAdminFrame.this.dispose();
				}
			}
		};

		JMenuItem miSave = new JMenuItem(LocaleResources.localizeMessage(
				"!" + MNU_SAVE, m_cxt));
		miSave.setActionCommand(MNU_SAVE);
		miSave.addActionListener(optionListener);
		optionsMenu.add(miSave);

		JMenuItem miSaveAll = new JMenuItem(LocaleResources.localizeMessage(
				"!" + MNU_SAVE_ALL, m_cxt));
		miSaveAll.setActionCommand(MNU_SAVE_ALL);
		miSaveAll.addActionListener(optionListener);
		optionsMenu.add(miSaveAll);

		optionsMenu.addSeparator();

		JMenuItem miExit = new JMenuItem(LocaleResources.localizeMessage(
				"!" + MNU_EXIT, m_cxt));
		miExit.setActionCommand(MNU_EXIT);
		miExit.addActionListener(optionListener);
		optionsMenu.add(miExit);

		addHelpMenu(mb);

	}

	/**
	 * The Contents item shows the page mapped to SCC_MenuHelp. Any other command opens the About
	 * dialog, so a new item needs its own branch here.
	 */
	public void addHelpMenu( JMenuBar mb )
	{
		JMenu helpMenu = new JMenu(LocaleResources.localizeMessage("!" +MNU_HELP, m_cxt));
		mb.add(helpMenu);
		ActionListener listener = new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				String command = e.getActionCommand();
				if (command.equals(MNU_CONTENTS))
				{
					try
					{
                        String helpKey = "SCC_MenuHelp";
                        String helpTopic = DialogHelpTable.getHelpPage(helpKey);
                        trace(false, "", "For helpKey " + helpKey + " we got helpTopic " + helpTopic);
						Help.display(helpTopic, m_cxt);
					}
					catch (ServiceException exp)
					{
						MessageBox.reportError(m_appHelper, exp);
					}
				}
				else
					//display about info
					displayAboutInfo();
			}
		};

		JMenuItem miContents = new JMenuItem(LocaleResources.localizeMessage("!" + MNU_CONTENTS, m_cxt));
		miContents.addActionListener(listener);
		miContents.setActionCommand(MNU_CONTENTS);
		helpMenu.add(miContents);

		JMenuItem miAbout = new JMenuItem(LocaleResources.localizeMessage("!" + MNU_ABOUT, m_cxt));
		miAbout.addActionListener(listener);
		miAbout.setActionCommand(MNU_ABOUT);
		helpMenu.add(miAbout);

	}
	public void displayAboutInfo()
	{
		DialogHelper dlgHelper = new DialogHelper(m_appHelper,
			LocaleResources.localizeMessage("!" + MNU_ABOUT, m_cxt), true);

		ImageLabel gifLabel = new ImageLabel(495, 59, true);
		JPanel gifPanel = new CustomPanel();
		gifPanel.setLayout(new BorderLayout());

		JLabel coLabel = new JLabel(LocaleResources.getString(
				"apSccMenuHelpAboutRenreNoDlgTitle", m_cxt));
		GuiStyles.setCustomStyle(coLabel, 4);
		coLabel.setAlignmentX(2.0F);
		gifPanel.add("North", gifLabel);
		gifPanel.add("South", coLabel);

		JPanel mainPanel = dlgHelper.m_mainPanel;
		dlgHelper.makePanelGridBag(mainPanel, GridBagConstraints.HORIZONTAL);
		GridBagHelper gridBag = dlgHelper.m_gridHelper;
		dlgHelper.addOK(null);
		gridBag.prepareAddLastRowElement();
		dlgHelper.addComponent(mainPanel, gifPanel);

		// load logo
		Image logo = GuiUtils.getAppImage(LocaleResources.getString(
				"apLogoGifName", m_cxt));

		gifLabel.setImage(logo);

		String versionMsg = LocaleUtils.encodeMessage(
				"apSccHelpAboutRenreNoVersion", null, SccDefs.SCC_VERSION);

		CustomText infoText = new CustomText(
				LocaleResources.getString(VersionInfo.getProductCopyright(),
						m_cxt)
						+ "\n"
						+ " \n"
						+ LocaleResources.getString(
								VersionInfo.getProductThirdParty(), m_cxt)
						+ "\n"
						+ " \n"
						+ LocaleResources.localizeMessage(versionMsg, m_cxt)
						+ "\n"
						+ " \n"
						+ LocaleResources.getString("apContentServerVersion",
								m_cxt, VersionInfo.getProductVersion(),
								VersionInfo.getProductVersionInfo()) + "\n",
				70, 0);
		gridBag.prepareAddLastRowElement();
		dlgHelper.addComponent(mainPanel, infoText);

		dlgHelper.show();

	}
	public void dispose()
	{
		// Clears the applet's running flag before the window goes away, on every close path that
		// reaches dispose: OK, Cancel and menu Exit.
		SccAdminApplet.m_isRunning = false;
		super.dispose();
	}

	// implementing PromptHandler to catch events from the window handling
	// runtime
	public int prompt()
	{
		// init made this frame the helper's close callback, so the window close asks here first
		// and gets whatever okToExit returns.
		return okToExit();
	}
	public void focusGained( FocusEvent fe )
	{
	}
	public void focusLost( FocusEvent fe )
	{
	}

	/**
	 * Stops at the first pane with unsaved changes and asks the user once. An answer of 2 ends the
	 * scan and returns 2, and any other answer is returned at once. For example, with panes 1 and
	 * 3 dirty only one prompt appears, and answering 2 returns 2 without checking pane 3. With no
	 * dirty panes, 2 is returned without a prompt.
	 */
	protected int okToExit()
	{
		for( int i = 0; i < PANEL_CONFIG.length; ++i )
		{
			if (m_panes[i] != null && m_panes[i].haveUnsavedChanges() == true)
			{
				String msg = LocaleResources.localizeMessage(
						"!apSccMessageExitWithoutSavingChanges", m_cxt);
				int ret = MessageBox.doMessage(m_appHelper, msg,
						4);
				if (ret == 2)
				{
					break;
				}

				return ret;
			}
		}

		return 2;
	}

	/**
	 * Relies on PANEL_CONFIG row 0 being SccAdminConfigPanel; moving that row would make the cast
	 * fail.
	 */
	protected String getDefaultXMLConverter()
	{
	    SccAdminConfigPanel cfgPnl = (SccAdminConfigPanel)m_panes[0];
	    return (cfgPnl == null) ? "" : cfgPnl.getDefaultXMLConverter();
	}

	/**
	 * Returns a fixed release string and ignores obj.
	 */
	public static Object idcVersionInfo( Object obj )
	{
		return "releaseInfo=dev,releaseRevision=$Rev: 139100 $";
	}

	/**
	 * Prefixes the message with the runtime class name and the method, then writes it to the
	 * renreno trace section. Only when force is true is it also echoed to standard
	 * output, and every call in this class passes false.
	 */
	protected void trace( boolean force, String method, String msg )
	{
		String origin = this.getClass().getName() + "." + method + "( )";
		msg = origin + " - " + msg;
		Report.trace("renreno", msg, null);
		if (force)
			System.out.println(msg);
	}

}
