/*
 * Prompts for the name of a new rule set in a modal dialog with one edit field bound to the
 * ruleset property. init must run before prompt. Entered values go into the caller's Properties
 * through exchangeComponentValue, and getResults returns that same object. Per-field validation
 * rejects a blank name or one already in the list of existing names, so the OK callback itself has
 * nothing left to check.
 */
package renreno;

import intradoc.common.ExecutionContext;
import intradoc.common.LocaleResources;
import intradoc.common.SystemInterface;
import intradoc.gui.ComponentBinder;
import intradoc.gui.DialogCallback;
import intradoc.gui.DialogHelper;
import intradoc.gui.DynamicComponentExchange;
import intradoc.shared.DialogHelpTable;
import intradoc.util.IdcMessage;

import java.awt.event.ActionEvent;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * This class builds the dialog required to add a new rule set to the
 * applet panel.
 */
public class SccAdminRuleSetAddRulesetDlg
	implements ComponentBinder
{
	// Object members
	DialogHelper m_dh = null;			// Dialog helper
	SystemInterface m_sys = null;		// System interface
	ExecutionContext m_cxt = null;		// Execution context
	Properties m_props;					// Dialog properties
	/**
	 * Matched with Vector.contains, which uses equals, so "Docs" and "docs" count as different
	 * names.
	 */
	Vector m_otherRulesetNames;			// Names to avoid colliding
	 
	String m_errMsg = null;				// Dialog error data

	/**
	 * Initialize the dialog.
	 *
	 * @param sys               the dialog system tools
	 * @param cxt               execution context
	 * @param title             the dialog's title text
	 * @param props             dialog properties
	 * @param otherRulesetNames names of the existing rule sets
	 **/
	public void init(
		SystemInterface sys,
		ExecutionContext cxt,
		String title,
		Properties props,
		Vector otherRulesetNames)
	{
		// Create the dialog
		m_dh = new DialogHelper(sys, title, true);

		// Initialize the object's properties
		m_sys = sys;
		m_cxt = cxt;
		// props must not be null, because exchangeComponentValue reads and writes it directly with
		// no fallback.
		m_props = props;
		m_otherRulesetNames = otherRulesetNames;

		// Callback for the okay operation
		DialogCallback okCallback = new DialogCallback()
		{
			// The okay operation
			public boolean handleDialogEvent(ActionEvent ae)
			{
				return doOk();
			}
		};

		// Create the dialog panel
		JPanel panel =
			m_dh.initStandard(
				this,
				okCallback,
				1,
				true,
				DialogHelpTable.getHelpPage("SCC_AddRuleset"));

		// Add the label and field combination
		String lbl = LocaleResources.localizeMessage("!apSccRuleSetsTabAddRulesetDialogLabel", m_cxt);
		// The ruleset name binds this field both to m_props and to the check in
		// validateComponentValue.
		m_dh.addLabelEditPair(panel, lbl, 20, "ruleset");
	}

	public int prompt()
	{
		return m_dh.prompt();
	}

	public Properties getResults()
	{
		return m_props;
	}

	public void exchangeComponentValue(
		DynamicComponentExchange exchange,
		boolean update)
	{
		String name = exchange.m_compName;
		if (update)
		{
			// Text is trimmed when loaded into the field; the value saved back is the field's, which
			// validateComponentValue has trimmed.
			String value = m_props.getProperty(name);
			if (value != null)
				{
				value = value.trim();
			}

			exchange.m_compValue = value;
		}
		else
		{
			m_props.put(name, exchange.m_compValue);
		}
	}

	public boolean validateComponentValue(DynamicComponentExchange exchange)
	{
		// Get the incoming properties
		String name = exchange.m_compName;
		// Only the ruleset field is checked; a component with any other name always passes.
		String value = exchange.m_compValue;

		// Check the ruleset name
		if (name.equals("ruleset")) {
			
			// The trimmed name is the one checked and stored.
			value = value.trim();
			exchange.setComponentValue(name, value);

			// Make sure name is not blank
			if (value.length() == 0) {
				// Attaching the message and returning false rejects the entry. For example, an
				// empty field produces the name-missing error.
				exchange.m_errorMessage =
					new IdcMessage("apSccRuleSetsTabAddRulesetDialogErrNameMissing", (Object[]) null);
				return false;
			}
			
			// Make sure the name is unique
			if (m_otherRulesetNames.contains(value)) {
				exchange.m_errorMessage =
					new IdcMessage("apSccRuleSetsTabAddRulesetDialogErrNameNotUnique", (Object[]) null);
				return false;
			}
		
		} // end if
		
		return true;
	}

	/**
	 * Execute the dialog's okay operation.
	 * 
	 * @return true if the dialog is complete, false otherwise
	 */
	private boolean doOk()
	{
		// Always true, because the blank and duplicate checks live in validateComponentValue.
		return true;
	}

	public static Object idcVersionInfo(Object o)
	{
		return "releaseInfo=dev,releaseRevision=$Rev: 92291 $";
	}
}
