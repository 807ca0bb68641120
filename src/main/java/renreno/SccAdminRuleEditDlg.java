/*
 * Collects one field rule (a rule type picked from a list, plus Key and Count text fields) in a
 * modal dialog and keeps the entries in a Properties object that the caller reads back through
 * getResults. Callers run init, which builds the panel and wires the OK callback, then prompt,
 * then getResults. exchangeComponentValue moves values between the components and m_props, so
 * m_props is the shared state that the rule-change listener and the OK check both read. doOk
 * enforces per-type rules: FILETYPE expects empty Key and Count, other types need both with a
 * positive Count, and CATEGORY keys are compared against the taxonomies of the sibling keys.
 */
package renreno;

import intradoc.common.ExecutionContext;
import intradoc.common.LocaleResources;
import intradoc.common.SystemInterface;
import intradoc.gui.ComponentBinder;
import intradoc.gui.CustomLabel;
import intradoc.gui.DialogCallback;
import intradoc.gui.DialogHelper;
import intradoc.gui.DisplayChoice;
import intradoc.gui.DynamicComponentExchange;
import intradoc.shared.DialogHelpTable;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Dialog box used to edit a field rule (rule type, key and count).
 */
public class SccAdminRuleEditDlg implements ComponentBinder
{
	DialogHelper  m_dlg = null;			// Dialog helper
	SystemInterface m_sys = null;		// System interface
	ExecutionContext m_cxt = null;		// Execution context
	String m_title = null;				// Title of dialog box
	
	/**
	 * Keys of the other CATEGORY rules already in the rule set. doOk reads them only for a
	 * CATEGORY rule, and casts each element to String.
	 */
	Vector m_otherKeys;					// List of other CATEGORY keys in rule set
	/**
	 * Holds Rule, Key and Count, keyed by the same names the components were bound to.
	 */
	Properties m_props;					// Dialog box data properties
	 
	String m_errMsg = null;				// Dialog error message

	/**
	 * Initialize the object. All properties required during dialog operation
	 * are stored for processing.
	 * 
	 * @param sys the dialog system tools
	 * @param cxt Idoc command execution context 
	 * @param title The dialog's title text
	 * @param ruleNames List of rule types
	 * @param fieldName not used
	 * @param otherKeys list of the other CATEGORY rules' keys in parent rule set
	 * @param prop initial dialog properties, or null
	 */
	public void init(
		final SystemInterface sys,
		final ExecutionContext cxt,
		final String title,
		final String[][] ruleNames,
		String fieldName,
		Vector otherKeys,
		Properties prop)
	{
		// Assign local properties required for processing
		m_sys = sys;
		m_cxt = cxt;
		m_title = title;

		// Create the dialog object
		m_dlg = new DialogHelper(m_sys, m_title, true);

		// Set the current property and collection values
		m_otherKeys = otherKeys;
		// The caller's object is kept by reference rather than copied, so values saved from the
		// dialog land directly in it.
		m_props = prop;
		
		// If we weren't passed any properties, create an empty property object
		if (m_props == null) {
			m_props = new Properties();
		} // end if

		// Get the OK callback interface ready
		DialogCallback dcb = new DialogCallback()
		{
			// A false result from doOk keeps the dialog open for more editing. A true result lets
			// it close.
			public boolean handleDialogEvent(ActionEvent ae)
			{
				return doOk();
			}
		};

		// Get the new dialog panel ready
		JPanel panel =
			m_dlg.initStandard(
				this,
				dcb,
				1,
				true,
				DialogHelpTable.getHelpPage("SCC_AddFieldRule"));

		// Finish creating the panel
		initUI(panel, ruleNames);
	}

	/**
	 * Initialize all/any UI elements
	 * 
	 * @param panel the dialog panel
	 * @param ruleNames list of rule types
	 */
	public void initUI(JPanel panel, String[][] ruleNames)
	{
		// Create the handler for the rule choice
		DisplayChoice ruleChoice = new DisplayChoice();
		// Reacts to a change of rule type. Choosing FILETYPE blanks Key and Count in m_props and
		// reloads the components so the text fields show the cleared values. Any other choice
		// leaves m_props untouched.
		ItemListener il_rc = new ItemListener()
		{
			// Select event handler for the rule choice
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				// The internal value of the choice is what gets compared with FILETYPE and stored
				// under Rule.
				String currentRuleName = ((DisplayChoice)e.getSource()).getSelectedInternalValue();

				// Only the FILETYPE rule needs its key and count cleared
				if (currentRuleName.equals("FILETYPE")) {
					
					// Capture the new rule type, make sure it's the only one that is set
					m_props.put("Rule", currentRuleName);
					// Rule is written before the reload because loadComponentValues refreshes
					// every bound component from m_props, the choice included. Without it, the
					// choice could show the previously stored rule.
					m_props.put("Key", "");
					m_props.put("Count", "");
					
					// Now, refresh the properties on the dialog
					m_dlg.loadComponentValues();
				} // end if
				
			} // end itemStateChanged( )
		}; // end anonymous class
		
		// Load the dialog's static data
		ruleChoice.init(ruleNames);

		// Add the rule choice listener to the rule choice component
		ruleChoice.addItemListener(il_rc);

		// Add the label and rule field combination
		String lblRule = LocaleResources.localizeMessage("!apSccRuleSetsTabAddRuleDialogLabelRule", m_cxt);
		// The last argument is the bound property name. exchangeComponentValue uses it as the
		// m_props key, so Rule, Key and Count here must match the names that doOk and the listener
		// read.
		m_dlg.addLabelFieldPair(panel, lblRule, ruleChoice, "Rule");

		// Add the label and rule edit field combination for the Key field
		String lblKey = LocaleResources.localizeMessage("!apSccRuleSetsTabAddRuleDialogLabelKey", m_cxt);
		m_dlg.addLabelEditPair(panel, lblKey, 20, "Key");

		// Add the label and rule edit field combination for the count field
		String lblCount = LocaleResources.localizeMessage("!apSccRuleSetsTabAddRuleDialogLabelCount", m_cxt);
		m_dlg.addLabelEditPair(panel, lblCount, 20, "Count");

	}

	/** Hook for enabling/disabling the key/count fields based on the
	 * user's selection in the rule field. Currently does nothing.
	 * 
	 * @param enable true for enable the fields, false otherwise
	 */
	protected void enableKeyCount(boolean enable)
	{
	} // end enableKeyCount( )
	
	/**
	 * Display the dialog box and return the result.
	 *
	 * @return int dialog result of OK, CANCEL, or HELP
	 */
	public int prompt()
	{
		// Shows the dialog built in init, so init must be called first. Pressing OK goes through
		// doOk before the dialog can close.
		return m_dlg.prompt();
	}

	/**
	 * Returns the results of the entry as a properties object.
	 *
	 * @return the dialog box data properties
	 */
	public Properties getResults()
	{
		// Returns the same object held in m_props, with values as last stored by
		// exchangeComponentValue.
		return m_props;
	}

	/**
	 * Exchanges the properties data with the dialog components.
	 *
	 * @param exchange the component exchange object
	 * @param updateComponent true to update the component from the properties
	 */
	public void exchangeComponentValue(
		DynamicComponentExchange exchange,
		boolean updateComponent)
	{
		// m_compName is the bound name given when the component was added, for example Key.
		String name = exchange.m_compName;
		if (updateComponent)
		{
			// Loading into a component trims the stored text, so " abc " shows as "abc". A missing
			// property passes null through unchanged.
			String value = m_props.getProperty(name);
			if (value != null)
			{
				value = value.trim();
			}

			exchange.m_compValue = value;
		}
		else
		{
			// Saving stores the component text as entered, without trimming; doOk works from
			// whatever is stored here.
			m_props.put(name, exchange.m_compValue);
		}
	}

	/**
	 * Validate component values as they are entered in the dialog
	 *
	 * @param exchange the component exchange object containing the
	 *                 name and the value to check
	 * @return boolean condition: true if successful, false otherwise
	 * @see DynamicComponentExchange for more information
	 */
	public boolean validateComponentValue(DynamicComponentExchange exchange)
	{
		// Every entry is accepted at this stage; all checks on Rule, Key and Count are made in
		// doOk.
		return true;
	}

	/**
	 * Processes the OK button
	 * 
	 * @return true if the dialog is OK to dismiss, false otherwise
	 */
	private boolean doOk()
	{
		// Get the properties
		String newRule = (String) m_props.get("Rule");
		// Values are read from m_props, not from the components. A Count of "3" arrives here as
		// the string "3".
		String newKey = (String) m_props.get("Key");
		String newCount = (String) m_props.get("Count");

		// Check for the user leaving the dialog with key or count values set
		if (newRule.equals("FILETYPE")) {
			// Check for either with values
			if ((!newKey.equals("")) || (!newCount.equals(""))  ) {
				
				// Build a dialog with warning to the user
				String wrnPrefix;
				// A FILETYPE rule with any Key or Count text, for example Key "pdf" with Count "",
				// gets a yes/no warning instead of an outright rejection.
				wrnPrefix = LocaleResources.localizeMessage(
					"!apSccRuleSetsTabAddRuleDialogWarningPrefix",
					m_cxt);
				// The warning gets its own DialogHelper, titled with the localized warning prefix
				// followed by the main dialog title.
				DialogHelper dh =
					new DialogHelper(
						m_sys,
						wrnPrefix + m_title,
						true,
						false);

				// Build the YES|NO dialog
				dh.initDialogType(2);

				// Create a grid bag
				dh.makePanelGridBag(dh.m_mainPanel, GridBagConstraints.BOTH);

				// Add warning message
				dh.m_gridHelper.prepareAddLastRowElement();
				String msg = LocaleResources.localizeMessage("!apSccRuleSetsTabAddRuleDialogWrnNoKeyCount", m_cxt);
				dh.addComponent(dh.m_mainPanel, new CustomLabel(msg, 1));

				dh.m_gridHelper.prepareAddLastRowElement();
				String msgCont = LocaleResources.localizeMessage("!apSccRuleSetsTabAddRuleDialogWrnContinue", m_cxt);
				dh.addComponent(dh.m_mainPanel, new CustomLabel(msgCont, 1));

				// Only a prompt result of 1 lets the edit dialog close with the values kept. Any
				// other answer returns false and leaves it open.
				return (dh.prompt() == 1);
								
			} // end if
			
		} else {
			// This is an actual rule set, so they both must have values
			if ((newKey.equals("")) || (newCount.equals(""))  ) {
				
				// Build a dialog with warning to the user
				DialogHelper dh =
					new DialogHelper(
						m_sys,
						m_title,
						true,
						false);

				// Build the OK dialog
				dh.initDialogType(1);

				// Create a grid bag
				dh.makePanelGridBag(dh.m_mainPanel, GridBagConstraints.BOTH);

				// Add warning message
				dh.m_gridHelper.prepareAddLastRowElement();
				// Any non-FILETYPE rule with a blank Key or Count shows an OK-only message and
				// always returns false, so both fields must be filled before the dialog can close.
				String msg = LocaleResources.localizeMessage("!apSccRuleSetsTabAddRuleDialogWrnKeyCountRequired", m_cxt);
				dh.addComponent(dh.m_mainPanel, new CustomLabel(msg, 1));

				dh.prompt();
				return false;
								
			} // end if
			
			// Check that Count is a positive number
			boolean countOK = true;
			// Count must parse as an int above zero. "5" passes; "0" and "-2" fail the range test;
			// "2.5" and "five" fail parsing.
			try {
				int i = Integer.parseInt(newCount);
				if (i <= 0) {
					countOK = false;
				}
			} catch (NumberFormatException nfe) {
				countOK = false; 
			}
			
			if (!countOK) {
				// Build a dialog with warning to the user
				DialogHelper dh =
					new DialogHelper(
						m_sys,
						m_title,
						true,
						false);

				// Build the OK dialog
				dh.initDialogType(1);

				// Create a grid bag
				dh.makePanelGridBag(dh.m_mainPanel, GridBagConstraints.BOTH);

				// Add warning message
				dh.m_gridHelper.prepareAddLastRowElement();
				String msg = LocaleResources.localizeMessage("!apSccRuleSetsTabAddRuleDialogWrnCountMustBePositive", m_cxt);
				dh.addComponent(dh.m_mainPanel, new CustomLabel(msg, 1));

				dh.m_gridHelper.prepareAddLastRowElement();
				dh.prompt();
				return false;
			}
			
		} // end if

		// Make sure all taxonomy rules use the same taxonomy
		if (newRule.equals("CATEGORY")) {
			
			// Get the new taxonomy's name
			String newTaxonomyName = SccAdminRuleSetPanel.getTaxonomyNameFromKey(newKey);

			// Iterate over all other keys
			boolean tooManyTaxonomies = false;
			// For CATEGORY, the taxonomy name that SccAdminRuleSetPanel.getTaxonomyNameFromKey
			// derives from the new key is compared with each sibling key's name, and the first
			// mismatch stops the loop. With no other keys, or only keys from the same taxonomy, no
			// warning appears.
			for (int i=0; i<m_otherKeys.size(); i++) {
				String key = (String) m_otherKeys.elementAt(i);
				String taxonomyName = SccAdminRuleSetPanel.getTaxonomyNameFromKey(key);
				if (!taxonomyName.equals(newTaxonomyName)) {
					tooManyTaxonomies = true;
					break;
				}
			}
			
			// Issue a warning if they are trying to add a second taxonomy
			if (tooManyTaxonomies) {

				// Build a dialog with warning to the user
				String wrnPrefix;
				wrnPrefix = LocaleResources.localizeMessage(
					"!apSccRuleSetsTabAddRuleDialogWarningPrefix",
					m_cxt);
				DialogHelper dh =
					new DialogHelper(
						m_sys,
						wrnPrefix + m_title,
						true,
						false);

				// Build the YES|NO dialog
				dh.initDialogType(2);

				// Create a grid bag
				dh.makePanelGridBag(dh.m_mainPanel, GridBagConstraints.BOTH);

				// Add warning message
				dh.m_gridHelper.prepareAddLastRowElement();
				String msg = LocaleResources.localizeMessage("!apSccRuleSetsTabAddRuleDialogWrnDuplicateTaxonomies", m_cxt);
				dh.addComponent(dh.m_mainPanel, new CustomLabel(msg, 1));

				dh.m_gridHelper.prepareAddLastRowElement();
				String msgCont = LocaleResources.localizeMessage("!apSccRuleSetsTabAddRuleDialogWrnContinue", m_cxt);
				dh.addComponent(dh.m_mainPanel, new CustomLabel(msgCont, 1));

				// As with the FILETYPE warning, only a result of 1 accepts the rule despite the
				// mixed taxonomies.
				return (dh.prompt() == 1);
								
			}

		} //  end if 
		
		
		// Reached by three cases: a FILETYPE rule with empty Key and Count, a valid non-CATEGORY
		// rule, or a CATEGORY rule whose taxonomy matches every other key.
		return true;
	} 
	
	/**
	 * Returns version information for this class.
	 * 
	 * @param arg not used
	 * @return version info string
	 */
	public static Object idcVersionInfo(Object arg)
	{
		// Returns a fixed string and computes nothing.
		return "releaseInfo=dev,releaseRevision=$Rev: 92291 $";
	}

} // end class SccAdminRuleEditDlg
