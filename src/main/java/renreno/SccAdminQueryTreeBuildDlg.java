/*
 * Shows a modal dialog for building a query tree from a row of properties. Field name, engine,
 * taxonomy name and cache path are shown read-only, title and description can be edited, and a
 * checkbox asks for the taxonomy cache to be built. Values move between the caller's Properties
 * and the widgets through exchangeComponentValue, and validateComponentValue checks the title. On
 * OK, doOk uses the cache path and the checkbox to accept, refuse or ask for confirmation. Call
 * init before prompt, then read getResults.
 */
package renreno;

import intradoc.common.ExecutionContext;
import intradoc.common.LocaleResources;
import intradoc.common.StringUtils;
import intradoc.common.SystemInterface;
import intradoc.gui.ComponentBinder;
import intradoc.gui.CustomCheckbox;
import intradoc.gui.CustomLabel;
import intradoc.gui.DialogCallback;
import intradoc.gui.DialogHelper;
import intradoc.gui.DynamicComponentExchange;
import intradoc.shared.DialogHelpTable;
import intradoc.util.IdcMessage;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.util.Properties;

import javax.swing.JPanel;

public class SccAdminQueryTreeBuildDlg implements ComponentBinder
{
	DialogHelper m_dh = null;
	SystemInterface m_sys = null;
	ExecutionContext m_cxt = null;
	/**
	 * Caller's Properties, held by reference: edits are written straight into it, so getResults
	 * returns the same object that init received.
	 */
	Properties m_props;
	String m_errMsg = null;

	public SccAdminQueryTreeBuildDlg()
	{
	}

	public void init( SystemInterface sys, ExecutionContext cxt, Properties props)
	{
		m_sys = sys;
		m_cxt = cxt;

		String lbl = LocaleResources.localizeMessage( "!apSccQueryTreesTabBuildDlgTitle", m_cxt);
		m_dh = new DialogHelper( sys, lbl, true);

		m_props = props;

		// OK is routed to doOk, and its boolean result is handed back to the dialog helper as the
		// outcome of the OK event.
		DialogCallback okCallback = new DialogCallback()
		{
			public boolean handleDialogEvent( ActionEvent ae)
			{
				return doOk();
			}
		};

		JPanel panel = m_dh.initStandard( this, okCallback, 1, true, DialogHelpTable.getHelpPage("SCC_BuildQuery"));

		String lblFN = LocaleResources.localizeMessage( "!apSccQueryTreesTabBuildDlgLblFieldName", m_cxt);
		m_dh.addLabelDisplayPair( panel, lblFN, 20, SccDefs.QUERY_TREES_COLUMNS[SccDefs.QT_FIELD_NAME]);
		String lblCE = LocaleResources.localizeMessage( "!apSccQueryTreesTabBuildDlgLblCatEngine", m_cxt);
		m_dh.addLabelDisplayPair( panel, lblCE, 20, SccDefs.QUERY_TREES_COLUMNS[SccDefs.QT_CAT_ENGINE_NAME]);
		String lblTN = LocaleResources.localizeMessage( "!apSccQueryTreesTabBuildDlgLblTaxonomyName", m_cxt);
		m_dh.addLabelDisplayPair( panel, lblTN, 20, SccDefs.QUERY_TREES_COLUMNS[SccDefs.QT_TAXONOMY_NAME]);

		String lblTT = LocaleResources.localizeMessage( "!apSccQueryTreesTabBuildDlgLblTaxonomyTitle", m_cxt);
		m_dh.addLabelEditPair ( panel, lblTT, 20, SccDefs.QUERY_TREES_COLUMNS[SccDefs.QT_TAXONOMY_TITLE]);

		String lblTD = LocaleResources.localizeMessage( "!apSccQueryTreesTabBuildDlgLblTaxonomyDescription", m_cxt);
		m_dh.addLabelEditPair ( panel, lblTD, 20, SccDefs.QUERY_TREES_COLUMNS[SccDefs.QT_TAXONOMY_DESCRIPTION]);

		String lblTCP = LocaleResources.localizeMessage( "!apSccQueryTreesTabBuildDlgLblTaxonomyCachePath", m_cxt);
		m_dh.addLabelDisplayPair ( panel, lblTCP, 20, SccDefs.QUERY_TREES_COLUMNS[SccDefs.QT_TAXONOMY_CACHE_PATH]);

		String lblBTC = LocaleResources.localizeMessage( "!apSccQueryTreesTabBuildDlgLblBuildTaxonomyCache", m_cxt);
		// The checkbox is bound under the key buildTaxonomyCache, which doOk later reads from
		// m_props.
		m_dh.addLabelFieldPair( panel, lblBTC, new CustomCheckbox( ""), "buildTaxonomyCache");
	}

	public int prompt()
	{
		return m_dh.prompt();
	}

	public Properties getResults()
	{
		return m_props;
	}

	public void exchangeComponentValue(DynamicComponentExchange exchange, boolean updateComponent)
	{
		String name  = exchange.m_compName;

		// When loading a widget, a missing key leaves the value null; otherwise surrounding
		// whitespace is trimmed.
		if( updateComponent)
		{
			String value = m_props.getProperty( name);

			if( value != null)
				value = value.trim();

			exchange.m_compValue = value;
		}
		else
		{
			// Reading a widget back writes its value into m_props under the component name,
			// replacing the caller's entry.
			m_props.put( name, exchange.m_compValue);
		}
	}

	public boolean validateComponentValue(DynamicComponentExchange exchange)
	{
		String name  = exchange.m_compName;
		String value = exchange.m_compValue;

		// Only the title column must be non-empty; the description and the other fields accept any
		// value.
		if( name.equals( SccDefs.QUERY_TREES_COLUMNS[SccDefs.QT_TAXONOMY_TITLE]) && value.length() == 0)
		{
			exchange.m_errorMessage = new IdcMessage( "apSccQueryTreesTabBuildDlgErrMissingTitle", (Object[]) null);
			return false;
		}

		return true;
	}

	private boolean doOk()
	{
		// Both values are read from m_props, so they reflect the widgets only after their values
		// have been exchanged back into it.
		String buildTaxonomyCache = (String) m_props.get( "buildTaxonomyCache");
		String taxonomyCachePath  = (String) m_props.get( SccDefs.QUERY_TREES_COLUMNS[SccDefs.QT_TAXONOMY_CACHE_PATH]);

		// With no cache path, only a checked box is accepted. With a path, an unchecked box is
		// accepted at once and a checked one asks before overwriting.
		if( taxonomyCachePath.length() == 0)
		{
			if( StringUtils.convertToBool( buildTaxonomyCache, false)) return true;

			// cannot proceed: no cache exists and none is to be built
			String lbl = LocaleResources.localizeMessage( "!apSccQueryTreesTabBuildDlgTitle", m_cxt);
			DialogHelper dh = new DialogHelper( m_sys, lbl, true, false);
			dh.initDialogType( 1);
			dh.makePanelGridBag( dh.m_mainPanel, GridBagConstraints.BOTH);
			dh.m_gridHelper.prepareAddLastRowElement();

			String msg = LocaleResources.localizeMessage( "!apSccQueryTreesTabBuildDlgMsgPleaseBuildCache", m_cxt);

			dh.addComponent( dh.m_mainPanel, new CustomLabel(msg));
			dh.prompt();

			// Returning false after the notice rejects this OK.
			return false;
		}

		if( !StringUtils.convertToBool( buildTaxonomyCache, false))
			return true;

		String lbl = LocaleResources.localizeMessage( "!apSccQueryTreesTabBuildDlgTitle", m_cxt);
		DialogHelper dh = new DialogHelper( m_sys, lbl, true, false);
		dh.initDialogType( 4);
		dh.makePanelGridBag( dh.m_mainPanel, GridBagConstraints.BOTH);
		dh.m_gridHelper.prepareAddLastRowElement();

		String msg = LocaleResources.localizeMessage( "!apSccQueryTreesTabBuildDlgWrnOverwriteCache", m_cxt);

		dh.addComponent( dh.m_mainPanel, new CustomLabel( msg, 1));

		dh.m_gridHelper.prepareAddLastRowElement();
		// The second line shows the existing path followed by a question mark, so a path
		// /cache/tax is shown as /cache/tax ?.
		dh.addComponent( dh.m_mainPanel, new CustomLabel( taxonomyCachePath + " ?", 1));

		// Accepts only when the confirmation prompt returns 2.
		return (dh.prompt() == 2);
	}

	/**
	 * Returns a constant string; the argument is ignored.
	 */
	public static Object idcVersionInfo(Object o)
	{
		return "releaseInfo=dev,releaseRevision=$Rev: 92291 $";
	}
}
