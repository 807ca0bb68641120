/*
 * Lists the query trees held on the server and lets an administrator rebuild or delete one. Every
 * server exchange goes through the SCC_ADMIN_GETSET_BINDER service: a binder carries a function
 * code, the reply is accepted only when SCC_STATUS is SCC_OK, and result sets travel by the name
 * given in SCC_DRSNAME. The fetched rows are kept in m_drsQueryTrees and shown in m_udlQueryTrees.
 * The build and delete handlers look up the selected list index in that same result set, so the
 * two must always come from the same refreshUdl call. After a successful build or delete the whole
 * list is fetched again.
 */
package renreno;

import intradoc.apps.shared.AppLauncher;
import intradoc.common.ExecutionContext;
import intradoc.common.LocaleResources;
import intradoc.common.Report;
import intradoc.common.StringUtils;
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
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;

public class SccAdminQueryTreesPanel
	extends SccAdminPanel
{
	// major command enums
	protected static final String CMD_BUILD_QUERY_TREE = "apSccQueryTreesTabControlTreeBuild";
	protected static final String CMD_DELETE_QUERY_TREE = "apSccQueryTreesTabControlTreeDelete";

	/**
	 * m_sys is the target for error and message boxes; m_cxt is the context for every localization
	 * call.
	 */
	protected SystemInterface     m_sys             = null;
	protected ExecutionContext    m_cxt             = null;
	
	/**
	 * Array order sets the left-to-right order of the buttons.
	 */
	protected static final String[] BUTTON_CONFIG = {
			CMD_BUILD_QUERY_TREE,
			CMD_DELETE_QUERY_TREE
	};
	
	protected UdlPanel         m_udlQueryTrees;
	/**
	 * Holds the rows from the last fetch, or null if that fetch failed; list indexes are positions
	 * in this set.
	 */
	protected DataResultSet    m_drsQueryTrees;
	
	/**
	 * Both tables map a raw column value to its localized label; the display callbacks read them,
	 * so they must exist before the first refresh.
	 */
	protected Hashtable        m_hashNeedsRebuildValue = null;
	protected Hashtable        m_hashIsOrphanValue     = null;

	public void init(
			SccAdminFrame parentFrame,
			SystemInterface sys,
			ExecutionContext cxt)
	{
		// Both fields must be set before initUI, which localizes labels with m_cxt.
		m_sys = sys;
		m_cxt = cxt;

		initUI();
	}
	
	protected void initUI()
	{
	    trace(false, "initUI", "Function entry ...");
	    
		GridBagLayout grid = new GridBagLayout();
		setLayout(grid);
		GridBagConstraints gridCst = new GridBagConstraints();

		gridCst.fill = GridBagConstraints.BOTH;
		gridCst.weightx = 1.0;
		gridCst.weighty = 1.0;
		gridCst.gridwidth = GridBagConstraints.REMAINDER;

		// Built before the list and its callbacks, because refreshUdl at the end of this method
		// already renders rows through them.
		m_hashNeedsRebuildValue = xlateVals(SccDefs.VMAP_QUERY_TREES_NEEDS_REBUILD_VALS); 
		m_hashIsOrphanValue     = xlateVals(SccDefs.VMAP_QUERY_TREES_IS_ORPHAN_VALS);

		String udlLbl = LocaleResources.localizeMessage("!apSccQueryTreesTabUdlLabel", m_cxt);
		// The list's own action events are ignored; commands arrive only from the buttons below.
		m_udlQueryTrees = new UdlPanel(udlLbl, null, 750, 15, "", true) {
			public void actionPerformed(ActionEvent ae) {}
		};
		// Column 0 shows the internal field name without its one-letter prefix, e.g. "xRegion" is
		// shown as "Region".
		m_udlQueryTrees.setDisplayCallback(SccDefs.QUERY_TREES_COLUMNS[SccDefs.QT_FIELD_NAME], new DisplayStringCallbackAdaptor() {
			public String createDisplayString(FieldInfo finfo, String name, String value, Vector row) {
				return getDisplayName(value);
			}
		});
		// A value with no entry in the translation table is shown unchanged.
		m_udlQueryTrees.setDisplayCallback(SccDefs.QUERY_TREES_COLUMNS[SccDefs.QT_NEEDS_REBUILD], new DisplayStringCallbackAdaptor() {
			public String createDisplayString(FieldInfo finfo, String name, String value, Vector row) {
				String localLoc = (String)m_hashNeedsRebuildValue.get(value);
				if (localLoc == null) {
					return value;
				} else {
		    		trace(false, "initUI", "For text location " + value + " we're showing " + localLoc);
					return localLoc;
				}
			}
		});
		m_udlQueryTrees.setDisplayCallback(SccDefs.QUERY_TREES_COLUMNS[SccDefs.QT_IS_ORPHAN], new DisplayStringCallbackAdaptor() {
			public String createDisplayString(FieldInfo finfo, String name, String value, Vector row) {
				String localLoc = (String)m_hashIsOrphanValue.get(value);
				if (localLoc == null) {
					return value;
				} else {
		    		trace(false, "initUI", "For text location " + value + " we're showing " + localLoc);
					return localLoc;
				}
			}
		});
		// Only columns 0, 1, 2, 3, 6 and 9 are visible; columns 4, 5, 7 and 8 stay in each row and
		// are still sent back to the server.
		String columnData = SccDefs.QUERY_TREES_COLUMNS[SccDefs.QT_FIELD_NAME] + "," +
				            SccDefs.QUERY_TREES_COLUMNS[SccDefs.QT_CAT_ENGINE_NAME] + "," +
				            SccDefs.QUERY_TREES_COLUMNS[SccDefs.QT_TAXONOMY_NAME] + "," +
				            SccDefs.QUERY_TREES_COLUMNS[SccDefs.QT_TAXONOMY_TITLE] + "," +
				            SccDefs.QUERY_TREES_COLUMNS[SccDefs.QT_NEEDS_REBUILD] + "," +
				            SccDefs.QUERY_TREES_COLUMNS[SccDefs.QT_IS_ORPHAN];
		Vector<String> columnLabels = new Vector<String>();
		columnLabels.addElement(LocaleResources.localizeMessage("!apSccQueryTreesTabUdlColumnFieldName", m_cxt));
		columnLabels.addElement(LocaleResources.localizeMessage("!apSccQueryTreesTabUdlColumnCategorizerEngine", m_cxt));
		columnLabels.addElement(LocaleResources.localizeMessage("!apSccQueryTreesTabUdlColumnTaxonomyName", m_cxt));
		columnLabels.addElement(LocaleResources.localizeMessage("!apSccQueryTreesTabUdlColumnTaxonomyTitle", m_cxt));
		columnLabels.addElement(LocaleResources.localizeMessage("!apSccQueryTreesTabUdlColumnNeedsRebuild", m_cxt));
		columnLabels.addElement(LocaleResources.localizeMessage("!apSccQueryTreesTabUdlColumnIsOrphan", m_cxt));
		m_udlQueryTrees.setVisibleColumnsEx(columnData, columnLabels);
		m_udlQueryTrees.init();
		// Single selection guarantees getSelectedIndex names exactly one row for the build and
		// delete handlers.
		m_udlQueryTrees.setMultipleMode(false);
		add(m_udlQueryTrees, gridCst);
		// The first fetch happens here, during setup, so the list is filled before the buttons are
		// added.
		refreshUdl();

		ActionListener buttonListener = new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				String cmd = ae.getActionCommand();
	    		trace(false, "ActionListener.actionPerformed", "Button click for cmd = " + cmd);
				if (cmd.equals(CMD_BUILD_QUERY_TREE)) {
		    		trace(false, "ActionListener.actionPerformed", "Call doBuildQueryTree( )");
					doBuildQueryTree(m_udlQueryTrees);
				} else if (cmd.equals(CMD_DELETE_QUERY_TREE)) {
		    		trace(false, "ActionListener.actionPerformed", "Call doDeleteQueryTree( )");
					doDeleteQueryTree(m_udlQueryTrees);
				}
			}
		};
		
		CustomPanel buttonPanel = new CustomPanel();
		for (int i = 0; i < BUTTON_CONFIG.length; i++) {
			String lbl = LocaleResources.localizeMessage("!" + BUTTON_CONFIG[i], m_cxt);
			JButton btn = new JButton(lbl);
			btn.addActionListener(buttonListener);
			btn.setActionCommand(BUTTON_CONFIG[i]);
			buttonPanel.add(btn);
			// An empty label after each button only adds spacing.
			buttonPanel.add(new JLabel());  // spacer
		}
		// The button row takes the remaining grid rows with no vertical weight, so any extra
		// height goes to the list above.
		gridCst.gridheight = GridBagConstraints.REMAINDER;
		gridCst.weighty = 0.0;
		add(buttonPanel, gridCst);
		
	    trace(false, "initUI", "Normal exit.");
	}

	/**
	 * Returns the server's query-tree result set, or null after reporting an error. The checks run
	 * in order: the status must be present, it must equal SCC_OK, the reply must name a result
	 * set, and that set must exist in the binder.
	 */
	protected DataResultSet fetchQueryTrees()
	{
		DataResultSet drsQueryTrees = null;
		try {
			DataBinder binder = new DataBinder(true);
			binder.putLocal("SCC_ADMIN_FUNCTIONCODE",
			                "SCC_GETQUERYTREES");
			AppLauncher.executeService("SCC_ADMIN_GETSET_BINDER", binder);
			String sts = binder.getLocal("SCC_STATUS");
			if (sts == null) {
				MessageBox.reportError(m_sys,
	                                   new IdcMessage("apSccFatalMissingStatusDuringFetchQueryTrees", (Object[]) null));
				return null;
			} else if (!sts.equals("SCC_OK")) {
				MessageBox.reportError(m_sys,
	                                   new IdcMessage("apSccFatalUnexpectedStatusDuringFetchQueryTrees", new Object[] { sts }));
				return null;
			}
			String resultSetName = binder.getLocal("SCC_DRSNAME");
			if (resultSetName == null) {
				MessageBox.reportError(m_sys,
	                                   new IdcMessage("apSccFatalUnableFetchQueryTreesListDuringFetchQueryTrees", (Object[]) null));
				return null;
			}
			// The server names the result set in SCC_DRSNAME; the name is not fixed on this side.
			drsQueryTrees = (DataResultSet)binder.getResultSet(resultSetName);
			if (drsQueryTrees == null) {
				MessageBox.reportError(m_sys,
	                                   new IdcMessage("apSccFatalMissingQueryTreeDuringFetchQueryTrees", new Object[] { resultSetName }));
				return null;
			}
			return drsQueryTrees;
		} catch (Exception ex) {
			ex.printStackTrace();
			MessageBox.reportError(m_sys,
	                               new IdcMessage("apSccFatalUnexpectedExceptionDuringFetchQueryTrees", new Object[] { ex }));
			return null;
		}
	}
	
	/**
	 * Rebuilds the selected tree. It copies the selected row into properties for
	 * SccAdminQueryTreeBuildDlg. If the dialog is accepted, it writes the dialog's choices back
	 * into the row and sends that row to the server as a one-row result set.
	 */
	protected void doBuildQueryTree(UdlPanel udl)
	{
	    trace(false, "doBuildQueryTree", "Function entry ...");

		SccAdminQueryTreeBuildDlg dlg;
		int index = -1;
		if ((index = udl.getSelectedIndex()) == -1) {
			MessageBox.reportError(m_sys,
				                   new IdcMessage("apSccQueryTreesTabErrSelectTree", (Object[]) null));
			return;
		}
    	trace(false, "doBuildQueryTree", "Have selected tree ...");
		// The list index is used directly as a row index, which relies on the list showing
		// m_drsQueryTrees in its own order.
		Vector<String> row = SccUtils.forceVectorToString(m_drsQueryTrees.getRowValues(index));
		
		Properties props = new Properties();
		// Only the dialog gets the display form of the name; column 0 of the row itself keeps the
		// internal name that is sent to the server.
		props.put(SccDefs.QUERY_TREES_COLUMNS[SccDefs.QT_FIELD_NAME], getDisplayName(row.elementAt(SccDefs.QT_FIELD_NAME)));
		props.put(SccDefs.QUERY_TREES_COLUMNS[SccDefs.QT_CAT_ENGINE_NAME], row.elementAt(SccDefs.QT_CAT_ENGINE_NAME));
		String taxonomyName = row.elementAt(SccDefs.QT_TAXONOMY_NAME);
		props.put(SccDefs.QUERY_TREES_COLUMNS[SccDefs.QT_TAXONOMY_NAME], taxonomyName);
		String taxonomyTitle = row.elementAt(SccDefs.QT_TAXONOMY_TITLE);
		// An empty or missing title falls back to the taxonomy name, e.g. title "" with name
		// "Topics" shows "Topics".
		props.put(SccDefs.QUERY_TREES_COLUMNS[SccDefs.QT_TAXONOMY_TITLE], (taxonomyTitle == null || taxonomyTitle.length() == 0) ? taxonomyName : taxonomyTitle);
		props.put(SccDefs.QUERY_TREES_COLUMNS[SccDefs.QT_TAXONOMY_DESCRIPTION], row.elementAt(SccDefs.QT_TAXONOMY_DESCRIPTION));
		props.put(SccDefs.QUERY_TREES_COLUMNS[SccDefs.QT_SHOW_IN_SEARCH_RESULTS], row.elementAt(SccDefs.QT_SHOW_IN_SEARCH_RESULTS));
		props.put(SccDefs.QUERY_TREES_COLUMNS[SccDefs.QT_TAXONOMY_CACHE_PATH], row.elementAt(SccDefs.QT_TAXONOMY_CACHE_PATH));
		// The dialog's taxonomy-cache option starts switched on.
		props.put("buildTaxonomyCache", "true");
		
		// Create and run the dialog
    	trace(false, "doBuildQueryTree", "Create TreeBuildDlg ...");
		dlg = new SccAdminQueryTreeBuildDlg();
    	trace(false, "doBuildQueryTree", "init TreeBuildDlg ...");
		dlg.init(m_sys, m_cxt, props);
    	trace(false, "doBuildQueryTree", "Display TreeBuildDlg ...");
		// Only a return of 1 counts as accepted; any other result leaves the server and the list
		// untouched.
		if (dlg.prompt() != 1) {
	    	trace(false, "doBuildQueryTree", "TreeBuildDlg not OK.");
			return;
		}

		// Persist result to repository
		props = dlg.getResults();
		// Only columns 3, 4 and 5 are taken from the dialog; every other column goes back exactly
		// as it was fetched.
		row.setElementAt(props.getProperty(SccDefs.QUERY_TREES_COLUMNS[SccDefs.QT_TAXONOMY_TITLE]), SccDefs.QT_TAXONOMY_TITLE);
		row.setElementAt(props.getProperty(SccDefs.QUERY_TREES_COLUMNS[SccDefs.QT_TAXONOMY_DESCRIPTION]), SccDefs.QT_TAXONOMY_DESCRIPTION);
		row.setElementAt(props.getProperty(SccDefs.QUERY_TREES_COLUMNS[SccDefs.QT_SHOW_IN_SEARCH_RESULTS]), SccDefs.QT_SHOW_IN_SEARCH_RESULTS);
		// Column 7 carries the cache instruction: "build" when the flag is true, and the empty
		// string when it is false or missing.
		String taxonomyCacheAction = (StringUtils.convertToBool(props.getProperty("buildTaxonomyCache"), false)) ? "build" : "";
		row.setElementAt(taxonomyCacheAction, SccDefs.QT_TAXONOMY_CACHE_ACTION);

		// The outgoing set uses the same column list as the fetch, so the row's positions keep
		// their meaning on the server.
		DataResultSet drsQueryTreeToBuild = new DataResultSet(SccDefs.QUERY_TREES_COLUMNS);
		drsQueryTreeToBuild.addRow(row);

    	trace(false, "doBuildQueryTree", "Begin server call to rebuild tree ...");
		try {
			String drsName = "QueryTreeToBuild";
			DataBinder binder = new DataBinder(true);
			binder.putLocal("SCC_ADMIN_FUNCTIONCODE",
			                "SCC_BUILDQUERYTREE");
			// SCC_DRSNAME tells the service which result set in the binder holds the tree.
			binder.putLocal("SCC_DRSNAME",   drsName);
			binder.addResultSet(drsName, drsQueryTreeToBuild);
	    	trace(false, "doBuildQueryTree", "Call AppLauncher.executeService(...) ...");
			AppLauncher.executeService("SCC_ADMIN_GETSET_BINDER", binder);
			String sts = binder.getLocal("SCC_STATUS");
			if (sts == null) {
				MessageBox.reportError(m_sys,
	                                   new IdcMessage("apSccFatalMissingStatusDuringBuildQueryTree", (Object[]) null));
				return;
			} else if (!sts.equals("SCC_OK")) {
				MessageBox.reportError(m_sys,
	                                   new IdcMessage("apSccFatalUnexpectedStatusDuringBuildQueryTree", new Object[] { sts }));
				return;
			}
		} catch (Throwable th) {
			th.printStackTrace();
			MessageBox.reportError(m_sys,
	                               new IdcMessage("apSccFatalUnexpectedExceptionDuringBuildQueryTree", new Object[] { th }));
			return;
		}
	
		// Refresh our list
		refreshUdl();
		
	    trace(false, "doBuildQueryTree", "Normal exit.");
	}
	
	/**
	 * Deletes the selected tree. It works like the build path, but first counts how many trees
	 * share the selected taxonomy, because that count decides the default for deleting the
	 * taxonomy cache.
	 */
	protected void doDeleteQueryTree(UdlPanel udl)
	{
		SccAdminQueryTreeDeleteDlg dlg;

		int index = -1;
		if ((index = udl.getSelectedIndex()) == -1) {
			MessageBox.reportError(m_sys,
				                   new IdcMessage("apSccQueryTreesTabErrSelectTree", (Object[]) null));
			return;
		}
		Vector<String> row = SccUtils.forceVectorToString(m_drsQueryTrees.getRowValues(index));
		String taxonomyName = row.elementAt(SccDefs.QT_TAXONOMY_NAME);
		
		// Compute number of references to this taxonomy name
		int nRefsToTaxonomyName = 0;
		// The count walks the shared result set's cursor from the first row; it includes the
		// selected row itself, so it is at least 1.
		m_drsQueryTrees.first();
		while (m_drsQueryTrees.isRowPresent()) {
			if (m_drsQueryTrees.getStringValue(SccDefs.QT_TAXONOMY_NAME).equals(taxonomyName)) {
				nRefsToTaxonomyName++;
			}
			m_drsQueryTrees.next();
		}

		// Create the properties for the dialog
		Properties props = new Properties();
		props.put(SccDefs.QUERY_TREES_COLUMNS[SccDefs.QT_FIELD_NAME], getDisplayName(row.elementAt(SccDefs.QT_FIELD_NAME)));
		props.put(SccDefs.QUERY_TREES_COLUMNS[SccDefs.QT_CAT_ENGINE_NAME], row.elementAt(SccDefs.QT_CAT_ENGINE_NAME));
		props.put(SccDefs.QUERY_TREES_COLUMNS[SccDefs.QT_TAXONOMY_NAME], taxonomyName);
		props.put(SccDefs.QUERY_TREES_COLUMNS[SccDefs.QT_TAXONOMY_TITLE], row.elementAt(SccDefs.QT_TAXONOMY_TITLE));
		props.put(SccDefs.QUERY_TREES_COLUMNS[SccDefs.QT_TAXONOMY_CACHE_PATH], row.elementAt(SccDefs.QT_TAXONOMY_CACHE_PATH));
		// The cache is deleted by default only when no other tree uses the taxonomy, e.g. two
		// trees on "Topics" give a count of 2 and a default of "false".
		props.put("deleteTaxonomyCache", (nRefsToTaxonomyName == 1) ? "true" : "false");   // default based on how many references go to this taxonomy
		
		// Create and run the dialog
		dlg = new SccAdminQueryTreeDeleteDlg();
		// The dialog also receives the reference count, not just the default derived from it.
		dlg.init(m_sys, m_cxt, props, nRefsToTaxonomyName);
		if (dlg.prompt() != 1) {
			return;
		}

		// Persist result to repository
		props = dlg.getResults();
		// Column 7 becomes "delete" or the empty string, in the same way as "build" on the rebuild
		// path.
		String taxonomyCacheAction = (StringUtils.convertToBool(props.getProperty("deleteTaxonomyCache"), false)) ? "delete" : "";
		row.setElementAt(taxonomyCacheAction, SccDefs.QT_TAXONOMY_CACHE_ACTION);

		DataResultSet drsQueryTreeToDelete = new DataResultSet(SccDefs.QUERY_TREES_COLUMNS);
		drsQueryTreeToDelete.addRow(row);

		try {
			String drsName = "QueryTreeToDelete";
			DataBinder binder = new DataBinder(true);
			binder.putLocal("SCC_ADMIN_FUNCTIONCODE",
			                "SCC_DELETEQUERYTREE");
			binder.putLocal("SCC_DRSNAME",   drsName);
			binder.addResultSet(drsName, drsQueryTreeToDelete);
			AppLauncher.executeService("SCC_ADMIN_GETSET_BINDER", binder);
			String sts = binder.getLocal("SCC_STATUS");
			if (sts == null) {
				MessageBox.reportError(m_sys,
	                                   new IdcMessage("apSccFatalMissingStatusDuringDeleteQueryTree", (Object[]) null));
				return;
			} else if (!sts.equals("SCC_OK")) {
				MessageBox.reportError(m_sys,
	                                   new IdcMessage("apSccFatalUnexpectedStatusDuringDeleteQueryTree", new Object[] { sts }));
				return;
			}
		} catch (Throwable th) {
			th.printStackTrace();
			MessageBox.reportError(m_sys,
	                               new IdcMessage("apSccFatalUnexpectedExceptionDuringDeleteQueryTree", new Object[] { th }));
			return;
		}
	
		// refresh vars and UI and then we're done
		refreshUdl();
	}
	
	/**
	 * Removes one leading "x" or "d" from a name, e.g. "dDocType" becomes "DocType", while "Title"
	 * is returned unchanged. The argument must not be null, since startsWith is called on it.
	 */
	protected String getDisplayName(String internalName)
	{
		if (internalName.startsWith("x") || internalName.startsWith("d")) {
			return internalName.substring(1);
		}
		return internalName;
	}
	
	/**
	 * Each inner array is a pair: the raw value, then a message key that is localized with "!"
	 * prepended. A raw value that appears twice keeps the label of its later entry.
	 */
	protected Hashtable xlateVals(String[][] vals)
	{
		Hashtable<String, String> hashVals = new Hashtable<String, String>();
		for (int idx = 0; idx < vals.length; idx++) {
			hashVals.put(vals[idx][0], LocaleResources.localizeMessage("!" + vals[idx][1], m_cxt));
		}
		return hashVals;
	}
	
	public void refreshUdl()
	{
		// The shared set is replaced before the list is refreshed, so indexes selected afterwards
		// refer to the new rows; after a failed fetch it is null.
		m_drsQueryTrees = fetchQueryTrees();
		m_udlQueryTrees.refreshList(m_drsQueryTrees, null);
	}

	public void doApplyChanges(SystemInterface sys)
	{
		// Not used
	}
	
	public boolean haveUnsavedChanges()
	{
		// Build and delete reach the server as soon as their dialog is accepted, so nothing is
		// ever left pending.
		return false;
	}

	public void refresh()
	{
		// Not used
	}

	public static Object idcVersionInfo(Object arg)
	{
		return "releaseInfo=dev,releaseRevision=$Rev: 88053 $";
	}
	
	// trace( ) statements are always sent to Report.
	//    If the "force" parameter is set, the trace statements are ALSO sent to the console
	protected void trace(boolean force, String caller, String msg)
	{
		// Each message is prefixed with the runtime class name and the caller label, then reported
		// under the "renreno" section.
		String origin = this.getClass().getName() + "." + caller + "( )";
		String fullMsg = origin + " - " + msg;
		Report.trace("renreno", fullMsg, null);
		if (force == true) {
			System.out.println(fullMsg);
		}
	}

	// trace( ) is just a dressed-up MessageBox.doMessage( )
	private void trace(String msg)
	{
		MessageBox.doMessage(m_sys, "SccAdminQueryTreesPanel: " + msg, 1);
	}
}
