/*
 * Shows a modal dialog confirming removal of a query tree. Every field of the row is shown
 * read-only, a checkbox asks whether the taxonomy cache should also be deleted, and the OK button
 * is relabelled. Values move between the caller's Properties and the widgets through
 * exchangeComponentValue. On OK, doOk asks for extra confirmation only when the cache is to be
 * deleted while other entries still reference the same taxonomy. Call init before prompt, then
 * read getResults.
 */
package renreno;

import intradoc.common.ExecutionContext;
import intradoc.common.LocaleResources;
import intradoc.common.LocaleUtils;
import intradoc.common.StringUtils;
import intradoc.common.SystemInterface;
import intradoc.gui.ComponentBinder;
import intradoc.gui.CustomCheckbox;
import intradoc.gui.CustomLabel;
import intradoc.gui.DialogCallback;
import intradoc.gui.DialogHelper;
import intradoc.gui.DynamicComponentExchange;
import intradoc.shared.DialogHelpTable;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.util.Properties;

import javax.swing.JPanel;

public class SccAdminQueryTreeDeleteDlg implements ComponentBinder
{
	DialogHelper m_dh = null;
	SystemInterface m_sys = null;
	ExecutionContext m_cxt = null;
	Properties m_props;
	/**
	 * Number of entries that refer to this taxonomy name, counting this one; 1 means no other
	 * reference exists.
	 */
	int m_nRefsToTaxonomyName;
	String m_errMsg = null;

	public SccAdminQueryTreeDeleteDlg()
	{
	}

	public void init( SystemInterface sys, ExecutionContext cxt, Properties props, int nRefsToTaxonomyName)
	{
		m_sys = sys;
		m_cxt = cxt;

		String lbl = LocaleResources.localizeMessage( "!apSccQueryTreesTabBuildDlgTitle", m_cxt);
		m_dh = new DialogHelper( sys, lbl, true);

		m_props = props;
		m_nRefsToTaxonomyName = nRefsToTaxonomyName;

		DialogCallback okCallback = new DialogCallback()
		{
			public boolean handleDialogEvent( ActionEvent ae)
			{
				return doOk();
			}
		};

		JPanel panel = m_dh.initStandard( this, okCallback, 1, true, DialogHelpTable.getHelpPage("SCC_DeleteQuery"));

		// Width used for the field name, taxonomy name and title rows; the engine and cache path
		// rows keep 20.
		final int width = 400;

		String lblFN = LocaleResources.localizeMessage( "!apSccQueryTreesTabBuildDlgLblFieldName", m_cxt);
		m_dh.addLabelDisplayPair( panel, lblFN, width, SccDefs.QUERY_TREES_COLUMNS[SccDefs.QT_FIELD_NAME]);
		String lblCE = LocaleResources.localizeMessage( "!apSccQueryTreesTabBuildDlgLblCatEngine", m_cxt);
		m_dh.addLabelDisplayPair( panel, lblCE, 20, SccDefs.QUERY_TREES_COLUMNS[SccDefs.QT_CAT_ENGINE_NAME]);
		String lblTN = LocaleResources.localizeMessage( "!apSccQueryTreesTabBuildDlgLblTaxonomyName", m_cxt);
		m_dh.addLabelDisplayPair( panel, lblTN, width, SccDefs.QUERY_TREES_COLUMNS[SccDefs.QT_TAXONOMY_NAME]);


		String lblTT = LocaleResources.localizeMessage( "!apSccQueryTreesTabBuildDlgLblTaxonomyTitle", m_cxt);
		m_dh.addLabelDisplayPair ( panel, lblTT, width, SccDefs.QUERY_TREES_COLUMNS[SccDefs.QT_TAXONOMY_TITLE]);

		String lblTCP = LocaleResources.localizeMessage( "!apSccQueryTreesTabBuildDlgLblTaxonomyCachePath", m_cxt);
		m_dh.addLabelDisplayPair ( panel, lblTCP, 20, SccDefs.QUERY_TREES_COLUMNS[SccDefs.QT_TAXONOMY_CACHE_PATH]);

		String lblDTC = LocaleResources.localizeMessage( "!apSccQueryTreesTabDeleteDlgChkLbl", m_cxt);
		// Bound under deleteTaxonomyCache, the key that doOk reads back from m_props.
		m_dh.addLabelFieldPair( panel, lblDTC, new CustomCheckbox( ""), "deleteTaxonomyCache");

		String lblOk = LocaleResources.localizeMessage( "!apSccQueryTreesTabDeleteDlgOKLbl", m_cxt);
		// Replaces the text of the helper's OK button after initStandard has created it.
		m_dh.m_ok.setText( lblOk);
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

		if( updateComponent)
		{
			// A missing key leaves the widget value null; values that are present are trimmed.
			String value = m_props.getProperty( name);

			if( value != null)
				value = value.trim();

			exchange.m_compValue = value;
		}
		else
		{
			// Writes each widget value into the caller's Properties object, so getResults sees the
			// edits.
			m_props.put( name, exchange.m_compValue);
		}
	}

	public boolean validateComponentValue(DynamicComponentExchange exchange)
	{
		// Every value passes; this dialog applies no field checks.
		return true;
	}

	private boolean doOk()
	{
		String deleteTaxonomyCache = (String) m_props.get( "deleteTaxonomyCache");
		// If the delete-cache box is not checked, OK is accepted at once.
		if( !StringUtils.convertToBool( deleteTaxonomyCache, false)) return true;
		// A count of 1 means only this entry uses the taxonomy, so deleting its cache needs no
		// warning.
		if( m_nRefsToTaxonomyName == 1) return true;

		String lbl = LocaleResources.localizeMessage( "!apSccQueryTreesTabBuildDlgTitle", m_cxt);
		DialogHelper dh = new DialogHelper( m_sys, lbl, true, false);
		dh.initDialogType( 4);
		dh.makePanelGridBag( dh.m_mainPanel, GridBagConstraints.BOTH);
		dh.m_gridHelper.prepareAddLastRowElement();

		// The message argument is the count of other references, so 3 references give "2".
		String refMsg = LocaleUtils.encodeMessage( "apSccQueryTreesTabDeleteDlgOtherRefs", null, "" + (m_nRefsToTaxonomyName -1));
		String msg = LocaleResources.localizeMessage( refMsg, m_cxt);

		dh.addComponent( dh.m_mainPanel, new CustomLabel( msg, 1));

		dh.m_gridHelper.prepareAddLastRowElement();
		String lblDel = LocaleResources.localizeMessage( "!apSccQueryTreesTabDeleteDlgDeleteAnyway", m_cxt);
		dh.addComponent( dh.m_mainPanel, new CustomLabel( lblDel, 1));


		// Accepts only when the warning prompt returns 2; any other result rejects the OK.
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
