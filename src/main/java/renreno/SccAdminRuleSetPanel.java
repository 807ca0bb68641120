/*
 * Edits categorizer rule sets: for each metadata field a ruleset holds an ordered list of rules,
 * each a rule type, a key and a count. Ruleset names, the field list, rulesets and category rules
 * are fetched from content server services on demand, and each loaded ruleset is cached in memory.
 * The selected field's rows are copied into a small working result set for display and editing,
 * and mergeFieldRules writes them back into the current ruleset before the field or ruleset
 * changes and before apply. A parallel category-rules table is kept in step whenever a CATEGORY
 * rule is added, edited or deleted. Deleted rulesets are held aside and only removed on the server
 * when changes are applied.
 */
package renreno;

import intradoc.apps.shared.AppLauncher;
import intradoc.common.ExecutionContext;
import intradoc.common.LocaleResources;
import intradoc.common.LocaleUtils;
import intradoc.common.Report;
import intradoc.common.SystemInterface;
import intradoc.data.DataBinder;
import intradoc.data.DataResultSet;
import intradoc.data.FieldInfo;
import intradoc.gui.ContainerHelper;
import intradoc.gui.CustomChoice;
import intradoc.gui.CustomLabel;
import intradoc.gui.CustomPanel;
import intradoc.gui.DialogHelper;
import intradoc.gui.DisplayChoice;
import intradoc.gui.DisplayStringCallbackAdaptor;
import intradoc.gui.MessageBox;
import intradoc.gui.iwt.ColumnInfo;
import intradoc.gui.iwt.DataRetrievalHelper;
import intradoc.gui.iwt.UdlPanel;
import intradoc.gui.iwt.UserDrawListItem;
import intradoc.util.IdcMessage;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.StringWriter;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;

public class SccAdminRuleSetPanel extends SccAdminPanel
{
	/**
	 * Both are set in init before initUI runs, because initUI localizes every label through m_cxt
	 * and error dialogs use m_sys.
	 */
	protected SystemInterface	m_sys = null;
	protected ExecutionContext  m_cxt = null;

    /**
     * Each constant is used twice: with a "!" prefix as the localization key for the button label,
     * and unchanged as the button's action command that the listener compares against.
     */
    protected static final String BTN_RULE_ADD         = "apSccRuleSetsTabControlRuleAdd";
    protected static final String BTN_RULE_EDIT        = "apSccRuleSetsTabControlRuleEdit";
    protected static final String BTN_RULE_DELETE      = "apSccRuleSetsTabControlRuleDelete";
    protected static final String BTN_RULE_MOVE_UP     = "apSccRuleSetsTabControlRuleMoveUp";
    protected static final String BTN_RULE_MOVE_DOWN   = "apSccRuleSetsTabControlRuleMoveDown";

	/**
	 * Buttons are created and added to the button panel in this array's order, and m_btnEdit is
	 * filled index for index from it.
	 */
	protected static final String[] RULE_BUTTONS =
	{
        BTN_RULE_ADD,
        BTN_RULE_EDIT,
        BTN_RULE_DELETE,
        BTN_RULE_MOVE_UP,
        BTN_RULE_MOVE_DOWN,
    };

    protected static final String BTN_RULESET_ADD      = "apSccRuleSetsTabControlRulesetAdd";
    protected static final String BTN_RULESET_DELETE   = "apSccRuleSetsTabControlRulesetDelete";

	protected static final String[] RULESET_BUTTONS =
	{
        BTN_RULESET_ADD,
        BTN_RULESET_DELETE,
    };

	/**
	 * Parallel to RULE_BUTTONS and RULESET_BUTTONS; entry i is the button built from the constant
	 * at index i.
	 */
	protected JButton[] m_btnEdit;
	protected JButton[] m_btnRulesetEdit;
 	protected UdlPanel  udlRuleList;

    /**
     * Column names of m_drsCurrentFieldRules and of the visible list columns; the FR_ constants
     * below index into this array and into those rows.
     */
    protected static final String[] FIELD_RULE_CONFIG =
    {
        "Rule", "Key", "Count",
    };

	public static final int FR_RULE   = 0;
	public static final int FR_KEY    = 1;
	public static final int FR_COUNT  = 2;

    /**
     * Every ruleset loaded or created in this session, keyed by name; fetchRuleset serves from
     * here first, so unsaved edits survive switching rulesets.
     */
    protected Hashtable<String, SccRuleset> m_hashRulesetCache = new Hashtable<String, SccRuleset>(); /* String --> SccRuleset */
    /**
     * The ruleset whose rules are shown; mergeFieldRules and extractFieldRules both read and write
     * its drsRules.
     */
    protected SccRuleset                m_currentRuleset = null;
    /**
     * Rulesets removed in the panel but not yet deleted on the server; doApplyChanges calls
     * deleteRuleset for each name, and re-adding a name pulls its object back out.
     */
    protected Hashtable<String, SccRuleset> m_hashDeletedRulesets = new Hashtable<String, SccRuleset>(); /* String --> SccRuleset */
    /**
     * Filled by fetchRulesetNamesList and kept in step with the ruleset choice on add and delete;
     * it is handed to the add-ruleset dialog.
     */
    protected Vector<String>            m_vRulesetNames= null;
    protected String                    m_currentFieldName = null;
    /**
     * Working copy of the selected field's rules with Rule, Key and Count columns, in display
     * order; row index equals list index.
     */
    protected DataResultSet             m_drsCurrentFieldRules;
    /**
     * Set by any add, edit, delete or move in the list; cleared when mergeFieldRules copies the
     * working rows back or when extractFieldRules loads a fresh copy.
     */
    protected boolean                   m_unsavedFieldRules = false;

 	/**
 	 * One row per CATEGORY rule across all fields: field name, key, show-in-results flag and
 	 * last-modified marker. Kept in memory and sent whole on apply.
 	 */
 	protected DataResultSet             m_drsCategoryRules;
 

    protected DisplayChoice				    m_fieldChoice;
    protected DisplayChoice				    m_rulesetChoice;
    protected ContainerHelper               m_conHelper;

	protected boolean					    m_inFieldChoice = false;
	/**
	 * Internal rule identifier to localized rule name, used by the Rule column display callback.
	 */
	protected Hashtable 			        m_ruleNameMap;
	/**
	 * Localized rule name to localized gloss text, consulted by the data helper for "info"
	 * requests.
	 */
	protected Hashtable 			        m_ruleGlossMap;
    /**
     * Pairs of internal rule identifier and localized text, passed to the rule edit dialog.
     */
    protected String[][]                    m_ruleNames;
 
    /* This is what retrieves the data for the UDLPanel.  It uses the configuration
       information to get the info.  */
    protected DataRetrievalHelper m_dataHelper = new DataRetrievalHelper()
        {
            // Each list item carries a Dictionary of its row; a ColumnInfo key returns that row's
            // raw value for the column, an {"info", ColumnInfo} array returns m_ruleGlossMap's
            // entry for that raw value, and anything else, including "icons", returns null.
            public Object get(Object source, Object key)
            {
                Object rc = null;
                Dictionary data = (Dictionary)((UserDrawListItem)source).getData();
                if(key instanceof ColumnInfo)
                {
                    ColumnInfo cinfo = (ColumnInfo)key;
                    rc = data.get(cinfo.m_fieldId);
                }
                else if (key instanceof Object[])
                {
                    String type = (String)((Object[])key)[0];
                    ColumnInfo info = (ColumnInfo)((Object[])key)[1];
                    // The null check on info comes first so a missing ColumnInfo never reaches the
                    // field lookup.
                    if (( info != null )&&( type.equals("info") ))
                    {
                        rc = m_ruleGlossMap.get(data.get(info.m_fieldId));
                    }
                    else if (type.equals("icons"))
				    {
                    }
                }
                return rc;
            }
        };

    @Override
    public void init(SccAdminFrame parentFrame, SystemInterface sys, ExecutionContext cxt)
    {
        // Order matters: the helper and context must exist before initUI, which localizes labels
        // and fetches data through them.
        m_conHelper = new ContainerHelper();
        m_sys = sys;
        m_cxt = cxt;
        initUI();
        // initUI has already loaded and shown the choice's selected ruleset, Default when the
        // server listed it; this call makes Default the current ruleset, served from the cache
        // then.
        fetchRuleset("Default");
    }

    protected void initUI()
    {
        GridBagLayout       grid= new GridBagLayout();
        this.setLayout(grid);
        GridBagConstraints  gridCst     = new GridBagConstraints();
        gridCst.fill                    = GridBagConstraints.BOTH;
        gridCst.weightx                 = 1.0;
        gridCst.weighty                 = 1.0;
        gridCst.gridwidth               = GridBagConstraints.REMAINDER;
		// Both maps must exist before the list's display callback and data helper are first used
		// during the initial refresh.
		m_ruleNameMap					= xlateRuleNames(SccDefs.SCC_RULE_MAP);
		m_ruleGlossMap					= xlateGloss(SccDefs.SCC_RULE_MAP);

		CustomLabel cl_rc = new CustomLabel(LocaleResources.localizeMessage("!apSccRuleSetsTabLabelRuleset", m_cxt), 1);
		this.add(cl_rc, gridCst);
		m_rulesetChoice = new DisplayChoice();
		{
			ItemListener il_rc = new ItemListener()
			{
				@Override
				public void itemStateChanged(ItemEvent e)
				{
					// The merge must run before fetchRuleset, while m_currentRuleset still points
					// at the old ruleset, so pending edits land in the ruleset they were made in.
					String name = (String)((CustomChoice)e.getSource()).getSelectedItem();
                    mergeFieldRules(m_currentFieldName);
                    fetchRuleset(name);
				}
			};

			// Also rebuilds m_vRulesetNames; returns null when the server call fails, which leaves
			// the choice empty.
			String[] sets = fetchRulesetNamesList();
			for (int si = 0; sets != null && si < sets.length; si++)
			{
                    m_rulesetChoice.addItem(sets[si]);
			}
			// The choice starts on Default, the ruleset that init makes current.
			m_rulesetChoice.select("Default");
			m_rulesetChoice.setEnabled(true);
			m_rulesetChoice.addItemListener(il_rc);
		}
		this.add(m_rulesetChoice, gridCst);

		CustomPanel erbp = new CustomPanel();
		{
			ActionListener editRulesetListener = new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					String cmd = e.getActionCommand();

					if (cmd.equals(BTN_RULESET_ADD))
					{
						doAddRulesetClicked(m_rulesetChoice);
					}
					else if (cmd.equals(BTN_RULESET_DELETE))
					{
						doDeleteRulesetClicked(m_rulesetChoice);
					}
				}
			};

			m_btnRulesetEdit = new JButton[RULESET_BUTTONS.length];
			for (int i = 0; i < RULESET_BUTTONS.length; i++)
			{
				String lbl = LocaleResources.localizeMessage("!" + RULESET_BUTTONS[i], m_cxt);
				m_btnRulesetEdit[i] = new JButton(lbl);
				m_btnRulesetEdit[i].setActionCommand(RULESET_BUTTONS[i]);
				m_btnRulesetEdit[i].addActionListener(editRulesetListener);
				erbp.add(m_btnRulesetEdit[i]);
				erbp.add(new JLabel());
			}
		}
		this.add(erbp, gridCst);

		CustomLabel cl = new CustomLabel(LocaleResources.localizeMessage("!apSccRuleSetsTabLabelField", m_cxt), 1);
		this.add(cl, gridCst);

		ItemListener il_fc = new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
                // Merges using the old m_currentFieldName, since displayFieldRules then overwrites
                // it with the new selection and replaces the working rows.
                mergeFieldRules(m_currentFieldName);
                displayFieldRules();
			}
		};

 		m_fieldChoice = new DisplayChoice();
         // Each entry pairs the field name with the same text minus its first character.
         m_fieldChoice.init(fetchFieldList());
 		// Built here because the edit dialogs need both the identifier and the localized text for
 		// every rule type.
 		m_ruleNames = xlateRuleAndGloss(SccDefs.SCC_RULE_MAP);
     	m_fieldChoice.addItemListener(il_fc);
		this.add(m_fieldChoice, gridCst);

        String lblRuleList = LocaleResources.localizeMessage("!apSccRuleSetsTabLabelRuleList", m_cxt);
        // The empty override discards the list's own action events; edits are driven by the
        // buttons and the double-click listener instead.
        udlRuleList = new UdlPanel(lblRuleList, m_dataHelper, 500, 10, "", true)
        {

            public void actionPerformed(ActionEvent event)
			{
            }
        };

        udlRuleList.init();

 		// Yields "Rule, Key, Count", matching the column labels added below in the same order.
 		String columnData = FIELD_RULE_CONFIG[FR_RULE]+ ", " + FIELD_RULE_CONFIG[FR_KEY]+ ", " + FIELD_RULE_CONFIG[FR_COUNT];

 		Vector<String> columnLabels = new Vector<String>();
 		columnLabels.addElement(LocaleResources.localizeMessage("!apSccRuleSetsTabAddRuleDialogLabelRule", m_cxt));
 		columnLabels.addElement(LocaleResources.localizeMessage("!apSccRuleSetsTabAddRuleDialogLabelKey", m_cxt));
 		columnLabels.addElement(LocaleResources.localizeMessage("!apSccRuleSetsTabAddRuleDialogLabelCount", m_cxt));
        udlRuleList.setVisibleColumnsEx(columnData, columnLabels);
        udlRuleList.setMultipleMode(false);
        // The Rule column stores internal identifiers; this callback swaps in the localized name,
        // or shows question marks when the identifier has no entry in m_ruleNameMap.
        udlRuleList.setDisplayCallback(FIELD_RULE_CONFIG[FR_RULE], new DisplayStringCallbackAdaptor()
            {
                public String createDisplayString(FieldInfo finfo, String name, String value, Vector row)
                {
                	String localLoc = (String)m_ruleNameMap.get(value);
                	if(localLoc == null)
                	{
                	    return "?????";
                	}else{
                		// With force false this goes only to Report.trace, not to standard output.
                		trace(false, "initUI", "For ignore value " + value + " we're showing " + localLoc);
                		return localLoc;
                	}
                }
            }
        );

        MouseListener ml = new MouseListener()
        {
        	// Hand-rolled double-click detection: m_clicked counts clicks in the current pair and
        	// m_lastClicked holds the time of the first one.
        	private int m_clicked = 0;
        	private long m_lastClicked = 0;

			@Override
			public void mousePressed(MouseEvent e)
			{
			}

			@Override
			public void mouseReleased(MouseEvent e)
			{
			}

			@Override
			public void mouseEntered(MouseEvent e)
			{
			}

			@Override
			public void mouseExited(MouseEvent e)
			{
			}

			@Override
			public void mouseClicked(MouseEvent e)
			{
				// Example: a click at 0 ms records the time; a second at 250 ms is under 300 ms
				// apart and opens the edit dialog, while one at 400 ms becomes the new first
				// click.
				m_clicked++;
				if(m_clicked < 2)
				{
					m_lastClicked = System.currentTimeMillis();
					return;
				}
				long time = System.currentTimeMillis();
				// Only a second click within 300 ms of the recorded one counts as a double click;
				// anything slower restarts the pair with this click as the first.
				if (time - m_lastClicked < 300)
				{
					doAddEditClicked(udlRuleList, true);
					m_clicked = 0;
				}
				else
				{
					m_lastClicked = System.currentTimeMillis();
					m_clicked = 1;
				}
			}
        };
        // Attached to the inner list component so clicks on the rows themselves are seen.
        udlRuleList.m_list.addMouseListener(ml);

        this.add(udlRuleList, gridCst);

		CustomPanel ebp = new CustomPanel();
		{
			ActionListener editListener = new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					String cmd = e.getActionCommand();

					// Dispatches on the action command, which is the same constant the button was
					// built from.
					if (cmd.equals(BTN_RULE_ADD))
					{
						doAddEditClicked(udlRuleList, false);
					}
					else if (cmd.equals(BTN_RULE_EDIT))
					{
						doAddEditClicked(udlRuleList, true);
					}
					else if (cmd.equals(BTN_RULE_DELETE))
					{
						doDeleteClicked(udlRuleList);
					}
					else if (cmd.equals(BTN_RULE_MOVE_UP))
					{
						doMoveUpDownClicked(udlRuleList, true);
					}
					else if (cmd.equals(BTN_RULE_MOVE_DOWN))
					{
						doMoveUpDownClicked(udlRuleList, false);
					}
				}
			};

			m_btnEdit = new JButton[RULE_BUTTONS.length];
			for (int i = 0; i < RULE_BUTTONS.length; i++)
			{
				String lbl = LocaleResources.localizeMessage("!" + RULE_BUTTONS[i], m_cxt);
				m_btnEdit[i] = new JButton(lbl);
				m_btnEdit[i].setActionCommand(RULE_BUTTONS[i]);
				m_btnEdit[i].addActionListener(editListener);
				ebp.add(m_btnEdit[i]);
				ebp.add(new JLabel());
			}
		}
		this.add(ebp, gridCst);

     	// Category rules are loaded once here and kept in memory until apply, when they are saved
     	// and reloaded.
     	m_drsCategoryRules = fetchCategoryRules();
        String ruleset = m_rulesetChoice.getSelectedInternalValue();
        m_currentFieldName = m_fieldChoice.getSelectedInternalValue();
     	// Loads or reuses the selected ruleset, makes it current and shows the selected field's
     	// rules. With no ruleset listed there is none selected, and init loads Default.
     	if (ruleset != null)
     	{
     		fetchRuleset(ruleset); /* Will call displayFieldRules() for us */
     	}
	}

    /**
     * Opens the rule dialog to add a rule or edit the selected one, writes the result into the
     * working rows, and mirrors CATEGORY changes into m_drsCategoryRules.
     */
    protected void doAddEditClicked(UdlPanel udl, boolean doEdit)
    {
        Properties prop = null;
        int index = -1;
		String rule = "";
		String key = "";
		String count = "";

        if(doEdit)
        {
            // Editing requires a selection; index stays -1 when adding, which matters for the key
            // loop below.
            if((index = udl.getSelectedIndex()) == -1)
            {
                MessageBox.reportError(m_sys, new IdcMessage("apSccRuleSetsTabErrPleaseSelectRule", (Object[])null));
                return;
            }

        	// Rows are read by position: 0 is Rule, 1 is Key, 2 is Count, matching
        	// FIELD_RULE_CONFIG.
        	Vector v = m_drsCurrentFieldRules.getRowValues(index);

			rule = (String)v.elementAt(FR_RULE);
			key = (String)v.elementAt(FR_KEY);
			count = (String)v.elementAt(FR_COUNT);

			prop = new Properties();
			prop.put("Rule", rule);
			prop.put("Key", key);
			prop.put("Count", count);
        }
        else
        {
            prop = new Properties();

		    // A new rule on the dDocType field starts prefilled with rule OPTION_LIST and key
		    // $DocType.
		    if (m_currentFieldName.equals("dDocType"))
		    {
				prop.put("Rule", "OPTION_LIST");
				prop.put("Key", "$DocType");
		    }

            // New rules start with a count of 1.
            prop.put("Count", "1"); 
        }

        /* Make a Vector of the existing CATEGORY keys, excluding the key of the rule we're editing (if any) */

        Vector<String> otherKeys = new Vector<String>();
        // Collects the CATEGORY keys in the working rows except the edited row, for the dialog's
        // one-taxonomy check. When adding, index is -1, so no row is skipped.
        m_drsCurrentFieldRules.first();
        while (m_drsCurrentFieldRules.isRowPresent())
        {
            if (m_drsCurrentFieldRules.getCurrentRow() != index
                && "CATEGORY".equals(m_drsCurrentFieldRules.getStringValue(FR_RULE)))
            {
                otherKeys.addElement(m_drsCurrentFieldRules.getStringValue(FR_KEY));
            }
            m_drsCurrentFieldRules.next();
        }

        String title;
        if(doEdit)
        {
            title = LocaleUtils.encodeMessage("apSccRuleSetsTabEditRuleDialogTitleEdit", null, m_currentFieldName);
        }
        else
        {
            title = LocaleUtils.encodeMessage("apSccRuleSetsTabEditRuleDialogTitleAdd", null, m_currentFieldName);
        }

        SccAdminRuleEditDlg ed = new SccAdminRuleEditDlg();
        ed.init(m_sys, m_cxt, LocaleResources.localizeMessage(title, m_cxt), m_ruleNames, m_currentFieldName, otherKeys, prop);

        // Any prompt result other than 1 abandons the dialog with nothing changed.
        if(ed.prompt() != 1)
		{
            return;
        }
        prop = ed.getResults();

		/* Compare old and new values */

		String new_rule = (String)prop.get("Rule");
		String new_key = (String)prop.get("Key");
		String new_count = (String)prop.get("Count");

		// An edit that returns all three values unchanged does nothing, so the ruleset is not
		// marked unsaved.
		if (doEdit && new_rule.equals(rule) && new_key.equals(key) && new_count.equals(count))	/* no changes */
		{
			return;
		}

        Vector<String> frRow = new Vector<String>();
        frRow.addElement(new_rule);
        frRow.addElement(new_key);
        frRow.addElement(new_count);

        if (doEdit)
        {
			// The edited row is replaced in place, keeping its position in the order.
			m_drsCurrentFieldRules.setRowValues(frRow, index);

        	// Looks up the category row by the field and the rule's old key, since the dialog may
        	// have changed the key.
        	int rowIndex = -1;
			m_drsCategoryRules.first();
            while (m_drsCategoryRules.isRowPresent())
			{
                String crFieldName = m_drsCategoryRules.getStringValue(SccDefs.CR_FIELD_NAME);
				String crKey = m_drsCategoryRules.getStringValue(SccDefs.CR_KEY);

				if (crFieldName.equals(m_currentFieldName) && crKey.equals(key))
				{
					rowIndex = m_drsCategoryRules.getCurrentRow();
					break;
				}
				m_drsCategoryRules.next();
			}

			// No row found: only a new CATEGORY rule needs one, with "Yes" and a rebuild marker.
			if (rowIndex == -1)	/* original must not have been a CATEGORY rule */
			{
				if (new_rule.equals("CATEGORY"))
				{
                    Vector crRow = makeCategoryRulesRow(m_currentFieldName, new_key, "Yes", "TIMESTAMP_NEEDED");
					m_drsCategoryRules.addRow(crRow);
				}
			}
			else
			{
				if (new_rule.equals("CATEGORY"))
				{
					// Copies the existing row so its show-in-results column (index 2) is kept
					// while the key and marker are replaced.
					Vector<String> crRow = SccUtils.forceVectorToString(m_drsCategoryRules.getRowValues(rowIndex));
					crRow.setElementAt(new_key, SccDefs.CR_KEY);
					crRow.setElementAt("TIMESTAMP_NEEDED", SccDefs.CR_LAST_MODIFIED);  /* Show the categories as "needing rebuild" */
					m_drsCategoryRules.setRowValues(crRow, rowIndex);
				}
				else
				{
					// The rule is no longer CATEGORY, so its category row is dropped.
					m_drsCategoryRules.deleteRow(rowIndex);
				}
			}
        }
        else
        {
            // New rules are appended, so they take the last position in the order.
            m_drsCurrentFieldRules.addRow(frRow);
	        if (new_rule.equals("CATEGORY"))
	        {
	            Vector crRow = makeCategoryRulesRow(m_currentFieldName, new_key, "Yes", "TIMESTAMP_NEEDED");
				m_drsCategoryRules.addRow(crRow);
	        }
        }

        // Redraws from the working rows, trying to keep the current selection.
        udl.refreshList(m_drsCurrentFieldRules, udl.getSelectedObj());
		m_unsavedFieldRules = true;

		// Any add or edit that results in a CATEGORY rule shows the rebuild reminder.
		if (new_rule.equals("CATEGORY"))
		{
			MessageBox.reportError(m_sys, new IdcMessage("apSccRuleSetsTabMsgRebuildQueryTreeAfterAdd", (Object[])null));
		}
    }

    /**
     * Builds a category-rules row in column order: field name, key, show-in-results flag,
     * last-modified marker.
     */
    protected Vector makeCategoryRulesRow(String fieldName, String key, String showInSearchResults, String lastModified)
    {
        Vector<String> crRow = new Vector<String>();
        crRow.addElement(fieldName);
        crRow.addElement(key);
        crRow.addElement(showInSearchResults);
        crRow.addElement(lastModified);
        return crRow;
    }

    /**
     * Deletes the selected rule after confirmation and, for CATEGORY rules, removes the matching
     * category row and warns when that taxonomy is no longer referenced.
     */
    protected void doDeleteClicked(UdlPanel udl)
    {
        int index = -1;

        if((index = udl.getSelectedIndex()) == -1)
        {
            MessageBox.reportError(m_sys, new IdcMessage("apSccRuleSetsTabErrPleaseSelectRule", (Object[])null));
            return;
        }

		String lbl = LocaleResources.localizeMessage("!apSccRuleSetsTabLblDeleteRule", m_cxt);
		DialogHelper dh = new DialogHelper(m_sys, lbl, true, false);
		dh.initDialogType(4);
		dh.makePanelGridBag(dh.m_mainPanel, GridBagConstraints.BOTH);
		dh.m_gridHelper.prepareAddLastRowElement();
		dh.addComponent(dh.m_mainPanel, new CustomLabel(LocaleResources.localizeMessage("!apSccRuleSetsTabMsgDeleteThisRule", m_cxt), 1));

		// Proceeds only when the confirmation prompt returns 2.
		if (dh.prompt() != 2)
		{
			return;
		}

		Vector frRow = m_drsCurrentFieldRules.getRowValues(index);
		String rule	 = (String)frRow.elementAt(FR_RULE);
		String key	 = (String)frRow.elementAt(FR_KEY);

		// Rule and key are read before the row is deleted, since the index is invalid afterwards.
		String taxonomyName = getTaxonomyNameFromKey(key);

		m_drsCurrentFieldRules.deleteRow(index);

		if (rule.equals("CATEGORY"))
		{
			int nRefsToTaxonomyName = 0;
			int rowIndex = -1;
			m_drsCategoryRules.first();
			while (m_drsCategoryRules.isRowPresent())
			{
                String crFieldName = m_drsCategoryRules.getStringValue(SccDefs.CR_FIELD_NAME);
				String crKey = m_drsCategoryRules.getStringValue(SccDefs.CR_KEY);

				// Records only the first row matching this field and key, but the loop keeps going
				// to finish the taxonomy count.
				if (rowIndex == -1)
				{
					if (crFieldName.equals(m_currentFieldName) && crKey.equals(key))
					{
						rowIndex = m_drsCategoryRules.getCurrentRow();
					}
				}

				// The count includes the row about to be deleted, so a count of 1 means no other
				// category rule uses this taxonomy.
				String crTaxonomyName = getTaxonomyNameFromKey(crKey);
				if (crTaxonomyName.equals(taxonomyName))
				{
					nRefsToTaxonomyName++;
				}

				m_drsCategoryRules.next();
			}

			if (rowIndex == -1)
			{
				// The rule itself is gone from the working rows, so the list and the flag follow.
				MessageBox.reportError(m_sys, new IdcMessage("apSccFatalMissingCategoryRule", new Object[] {m_currentFieldName, key}));
				udl.refreshList(m_drsCurrentFieldRules, udl.getSelectedObj());
				m_unsavedFieldRules = true;
				return;
			}
			m_drsCategoryRules.deleteRow(rowIndex);

			// Example: keys x/tax and y/tax both map to "tax", giving a count of 2 and no message;
			// if only one existed the count is 1 and the rebuild reminder is shown.
			if (nRefsToTaxonomyName == 1)
			{
				MessageBox.reportError(m_sys, new IdcMessage("apSccRuleSetsTabMsgRebuildQueryTreeAfterDelete", (Object[])null));
			}
        }

        udl.refreshList(m_drsCurrentFieldRules, udl.getSelectedObj());
        m_unsavedFieldRules = true;
    }

    /**
     * Swaps the selected rule with its neighbour above or below, which changes the order numbers
     * assigned by the next merge.
     */
    protected void doMoveUpDownClicked(UdlPanel udl, boolean goingUp)
    {
        int index = -1;
		int rowcount = m_drsCurrentFieldRules.getNumRows();

        if((index = udl.getSelectedIndex()) == -1)
        {
            MessageBox.reportError(m_sys, new IdcMessage("apSccRuleSetsTabErrPleaseSelectRule", (Object[])null));
            return;
        }

		// A single rule, the first rule moving up, or the last rule moving down leaves everything
		// unchanged and not marked unsaved.
		if (rowcount == 1)
		{
			return;
		}

		if (goingUp && index == 0)
		{
			return;
		}
		if (!goingUp && index >= rowcount - 1)
		{
			return;
		}

		// Example: with the third row (index 2) selected, moving up swaps rows 2 and 1; moving
		// down swaps it with row 3.
		int alt_index = goingUp ? index-1 : index+1;
		String obj = udl.getSelectedObj();
		Vector v = m_drsCurrentFieldRules.getRowValues(alt_index);
		m_drsCurrentFieldRules.setRowValues(m_drsCurrentFieldRules.getRowValues(index), alt_index);
		m_drsCurrentFieldRules.setRowValues(v, index);

        // reset the selected item to be what it was before the shift
        udl.refreshList(m_drsCurrentFieldRules, obj);
        // Reselects by position so the highlight follows the moved rule to its new row.
        udl.m_list.select(alt_index);

        m_unsavedFieldRules = true;
    }

    /**
     * Prompts for a new ruleset name, registers an empty ruleset under it and makes it current.
     */
    protected void doAddRulesetClicked(CustomChoice cc)
    {
        // Flushes edits into the current ruleset before m_currentRuleset is switched to the new
        // one below.
        mergeFieldRules(m_currentFieldName);	/* only if necessary */
        Properties props = new Properties();

		SccAdminRuleSetAddRulesetDlg dlg = new SccAdminRuleSetAddRulesetDlg();
		String lbl = LocaleResources.localizeMessage("!apSccRuleSetsTabLblAddRuleset", m_cxt);
        dlg.init(m_sys, m_cxt, lbl, props, m_vRulesetNames);

        if(dlg.prompt() != 1)
		{
            return;
        }

        props = dlg.getResults();

        String rulesetName = props.getProperty("ruleset");

        /* Reuse a previously deleted ruleset of the same name, else make a new one. */
        SccRuleset rset = m_hashDeletedRulesets.get(rulesetName);
        // Taking the name out of the deleted map stops doApplyChanges from deleting the ruleset on
        // the server.
        if(rset != null)
        {
            m_hashDeletedRulesets.remove(rulesetName);
        }
        else
        {
            rset = new SccRuleset();
        }

        rset.name = rulesetName;
        // Even a reused object gets a fresh, empty result set, so the re-added ruleset starts with
        // no rules.
        rset.drsRules = new DataResultSet(SccDataBinder.DS_FIELDRULELIST);
        // Marked modified so apply saves it even if no rules are added.
        rset.modified = true;

        m_hashRulesetCache.put(rulesetName, rset);
        m_currentRuleset = rset;
        // Keeps the name list given to the add dialog in step with the choice.
        m_vRulesetNames.addElement(rulesetName);

		cc.addItem(rulesetName);
		cc.select(rulesetName);
 		displayFieldRules();
    }

    /**
     * Marks the selected ruleset for deletion after confirmation; the server is only asked to
     * delete it during doApplyChanges.
     */
    protected void doDeleteRulesetClicked(CustomChoice cc)
    {
        int index = -1;

        if((index = cc.getSelectedIndex()) == -1)
        {
            MessageBox.reportError(m_sys, new IdcMessage("apSccRuleSetsTabErrPleaseSelectRuleset", (Object[])null));
            return;
        }

        String rsName = (String)cc.getSelectedItem();
        // The Default ruleset can never be deleted from this panel.
        if (rsName.equals("Default"))
        {
			MessageBox.reportError(m_sys, new IdcMessage("apSccRuleSetsTabErrCantDeleteDefaultRuleset", (Object[])null));
			return;
        }

        String dlgTitle = LocaleResources.localizeMessage("!apSccRuleSetsTabMsgDeleteThisRuleset", m_cxt);
        DialogHelper dh = new DialogHelper(m_sys, dlgTitle, true, false);
        dh.initDialogType(4);
        dh.makePanelGridBag(dh.m_mainPanel, GridBagConstraints.BOTH);
        dh.m_gridHelper.prepareAddLastRowElement();

        String prompt = LocaleUtils.encodeMessage("apSccRuleSetsTabMsgDeleteRulesetByName", null, rsName);
        dh.addComponent(dh.m_mainPanel, new CustomLabel(LocaleResources.localizeMessage(prompt, m_cxt), 1));
        // Proceeds only when the confirmation prompt returns 2.
        if(dh.prompt() != 2)
        {
            return;
        }

	 	// Only cached rulesets can be deleted; the selected one is normally cached because
	 	// choosing it loads it.
	 	SccRuleset rs = m_hashRulesetCache.get(rsName);
	 	if (rs == null)
	 	{
	 		MessageBox.reportError(m_sys, new IdcMessage("apSccFatalMissingRulesetInCache", new Object[] {rsName}));
	 		return;
	 	}

	 	// Moving the object rather than dropping it lets a later add of the same name reuse it.
	 	m_hashRulesetCache.remove(rsName);
	 	m_hashDeletedRulesets.put(rsName, rs);
	 	cc.removeItem(rsName);
	 	m_vRulesetNames.removeElement(rsName);
    }

    /**
     * Rebuilds the current ruleset with the working rows written back, then clears the unsaved
     * flag and marks the ruleset modified. Does nothing when there are no pending edits.
     */
    protected void mergeFieldRules(String currentFieldName) /* takes care of updating the in-memory rules to match the display */
    {
		if (!m_unsavedFieldRules)
		{
			return;
		}

		// With no field selected there is nowhere to write the rows, so pending edits are
		// discarded by clearing the flag.
		if (currentFieldName == null || currentFieldName.trim().length() == 0)
		{
			m_unsavedFieldRules = false;
			return;
		}

		// A new result set is built rather than editing drs_current in place; the old one is then
		// replaced whole.
		DataResultSet drs_merged = new DataResultSet(SccDataBinder.DS_RULESET);
        DataResultSet drs_current = m_currentRuleset.drsRules;

		// First copies every other field's rows unchanged, in their existing order.
		drs_current.first();
		while (drs_current.isRowPresent())	/* includes all fields */
		{
			if (!drs_current.getStringValue(SccDataBinder.COLIDX_RS_FIELDNAME).equals(currentFieldName))
			{
				drs_merged.addRow(drs_current.getCurrentRowValues());
			}
			drs_current.next();
		}

		// Then appends this field's rows numbered from 1 in list order. Example: three rules after
		// a move become orders "1", "2", "3" regardless of their old numbers.
		int rule_idx = 1;
		m_drsCurrentFieldRules.first();
		while (m_drsCurrentFieldRules.isRowPresent())	/* just the field rules just edited */
		{
		 	String order = "" + rule_idx++;

			Vector r = m_drsCurrentFieldRules.getCurrentRowValues();
			Vector<Object> fr = new Vector<Object>();
			fr.addElement(currentFieldName);	/* FR_NAME */
			fr.addElement(order);	/* FR_ORDER */
			fr.addElement(r.elementAt(FR_RULE));	/* FR_RULE */
			fr.addElement(r.elementAt(FR_KEY));	/* FR_KEY */
			fr.addElement(r.elementAt(FR_COUNT));	/* FR_COUNT */
			// New rows are always written with a favorite value of "0".
			fr.addElement("0");	/* FR_FAVORITE */
			drs_merged.addRow(fr);
			m_drsCurrentFieldRules.next();
		}

		m_currentRuleset.drsRules = drs_merged;
		m_unsavedFieldRules = false;
		m_currentRuleset.modified = true;
    }

    /**
     * Reads the selected field, loads its rules from the current ruleset into the working rows and
     * redraws the list with no selection.
     */
    protected void displayFieldRules()
    {
		m_currentFieldName = m_fieldChoice.getSelectedInternalValue();

		m_drsCurrentFieldRules = extractFieldRules(m_currentFieldName);

        udlRuleList.refreshList(m_drsCurrentFieldRules, null);
        udlRuleList.requestFocus();
 
	}

	/**
	 * Builds the working rows for one field from the current ruleset: filters by field name, then
	 * pulls rows out by order number.
	 */
	protected DataResultSet extractFieldRules(String fieldName)
	{
		// Ruleset rows are laid out as field name, order, rule, key, count, favorite.
		DataResultSet drs_tmp = new DataResultSet(SccDataBinder.DS_RULESET);

        DataResultSet drs_current = m_currentRuleset.drsRules;
        drs_current.first();
		while (drs_current.isRowPresent())
		{
			if (drs_current.getStringValue(SccDataBinder.COLIDX_RS_FIELDNAME).equals(fieldName))	/* this field's rules are being extracted */
			{
				drs_tmp.addRow(drs_current.getCurrentRowValues());
			}
			drs_current.next();
		}

		DataResultSet drs_fr = new DataResultSet(FIELD_RULE_CONFIG);

		int rule_idx = 1;
		// Looks up order "1", "2", "3" and so on, stopping at the first number with no row, so
		// only an unbroken run from 1 is extracted.
		while (true)
		{
		 	String order = "" + rule_idx++;
			Vector r = drs_tmp.findRow(SccDataBinder.COLIDX_RS_ORDER, order);

			if (r == null)
			{
				break;
			}

			Vector<Object> fr = new Vector<Object>();
			fr.addElement(r.elementAt(SccDataBinder.COLIDX_RS_RULE));	/* FR_RULE */
			fr.addElement(r.elementAt(SccDataBinder.COLIDX_RS_KEY));	/* FR_KEY */
			fr.addElement(r.elementAt(SccDataBinder.COLIDX_RS_COUNT));	/* FR_COUNT */
			drs_fr.addRow(fr);
		}

		// A freshly loaded copy has nothing pending, so the flag is cleared.
		m_unsavedFieldRules = false;
		return drs_fr;
	}

	/**
	* Take an array of keys and values and convert those values (which at this point are resource keys) into their localized equivalents.
	* @param vals - The string array of keys and values
	* @return - A hash table that maps each key to the localized value.
	**/
	protected Hashtable xlateRuleNames(String[][] vals)
	{
		// Column 0 of each entry is the internal identifier and column 1 the resource key for its
		// display name.
		Hashtable<String, String> hashVals = new Hashtable<String, String>();
		for(int idx = 0; idx < vals.length; idx++)
		{
			hashVals.put(vals[idx][0], LocaleResources.localizeMessage("!"+vals[idx][1], m_cxt));
		}
		return hashVals;
	}

	/**
	* Maps each localized rule name to its localized gloss.
	**/
	protected Hashtable xlateGloss(String[][] vals)
	{
		Hashtable<String, String> hashVals = new Hashtable<String, String>();
		for(int idx = 0; idx < vals.length; idx++)
		{
			// Keyed by the localized name (column 1), with the localized gloss from column 2 as
			// value.
			hashVals.put(LocaleResources.localizeMessage("!"+vals[idx][1], m_cxt), LocaleResources.localizeMessage("!"+vals[idx][2], m_cxt));
		}
		return hashVals;
	}

	/**
	* Again take our string array and create an array of pairs holding each key and
	* a localized value
	*/
	protected String[][] xlateRuleAndGloss(String[][] vals)
	{
		// Column 3 supplies the resource key for the text paired with each identifier.
		String[][] names = new String[vals.length][2];
		for(int idx = 0; idx < vals.length; idx++)
		{
			String[] v = new String[2];
			v[0] = vals[idx][0];
			v[1] = LocaleResources.localizeMessage("!"+vals[idx][3], m_cxt);
			names[idx] = v;
		}
		return names;
	}
	
    /**
     * Asks the server for all ruleset names, fills m_vRulesetNames and returns the names as an
     * array; returns null after reporting an error.
     */
    protected String[] fetchRulesetNamesList()
    {
        String[] rulesetNames = null;
        DataResultSet drset = null;

        Properties prop = new Properties();
        // The function code tells the shared SCC admin service which operation to run.
        prop.put("SCC_ADMIN_FUNCTIONCODE", "SCC_GETRULESETNAMESLIST");
        try
        {
            DataBinder binder = new DataBinder(true);
            binder.setLocalData(prop);

            /* Fetch the data */

            AppLauncher.executeService("SCC_ADMIN_GETSET_BINDER", binder);

            StringWriter sw = new StringWriter();
            binder.send(sw);
              
            String sts = binder.getLocal("SCC_STATUS");   
        
			// Success requires status SCC_OK and a SCC_DRSNAME naming a result set present in the
			// binder.
			if(sts != null && sts.equals("SCC_OK"))
            {
                String drsName = binder.getLocal("SCC_DRSNAME");
				if (drsName != null)
				{
					drset = (DataResultSet)binder.getResultSet(drsName);
					if (drset == null)
					{
						MessageBox.reportError(m_sys, new IdcMessage("apSccFatalUnableFetchRulesetListDuringFetchRulesetNamesList", new Object[] {drsName}));
					}
				}
				else
				{
					MessageBox.reportError(m_sys, new IdcMessage("apSccFatalMissingRulesetListNameDuringFetchRulesetNamesList", new Object[] {drsName}));
				}
            }
            else if(sts == null)
            {
                MessageBox.reportError(m_sys, new IdcMessage("apSccFatalMissingStatusDuringFetchRulesetNamesList", (Object[])null));
            }
            else
            {
                MessageBox.reportError(m_sys, new IdcMessage("apSccFatalUnexpectedStatusDuringFetchRulesetNamesList", new Object[] {sts}));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            MessageBox.reportError(m_sys, new IdcMessage("apSccFatalUnexpectedExceptionDuringFetchRulesetNamesList", new Object[] {e}));
        }

        // Only a fetched result set produces names; every failure path above has already reported
        // its error.
        if(drset == null)
        {
            /* msg already shown */
        }
        else
        {
            int numRows = drset.getNumRows();
            rulesetNames = new String[numRows];

			// Replaced on each call, so it holds exactly the names just fetched.
			m_vRulesetNames = new Vector<String>();

            drset.first();
            for(int i = 0; i < numRows; i++)
            {
                rulesetNames[i] = drset.getStringValue(0);
                m_vRulesetNames.addElement(rulesetNames[i]);
                drset.next();
            }
        }
        return rulesetNames;
    }

	/**
	 * Fetches the categorizable fields and returns one pair per field for the field choice;
	 * returns null after reporting an error.
	 */
	protected String[][] fetchFieldList()
	{
		String[][] fieldNames = null;
		DataResultSet drset = null;

		Properties prop = new Properties();
		prop.put("SCC_ADMIN_FUNCTIONCODE", "SCC_GETFIELDLIST");
		try
		{
			DataBinder binder = new DataBinder(true);
			binder.setLocalData(prop);

			/* Fetch the data */

			AppLauncher.executeService("SCC_ADMIN_INIT_FIELDS", binder);

			StringWriter sw = new StringWriter();
			binder.send(sw);
			
			String sts = binder.getLocal("SCC_STATUS");   
		
			if (sts != null && sts.equals("SCC_OK"))
			{
				String drsName = binder.getLocal("SCC_DRSNAME");
				if (drsName != null)
				{
					drset = (DataResultSet)binder.getResultSet(drsName);
					if (drset == null)
					{
						MessageBox.reportError(m_sys, new IdcMessage("apSccFatalUnableFetchFieldsListDuringFetchFieldList", new Object[] {drsName}));
					}
				}
				else
				{
					MessageBox.reportError(m_sys, new IdcMessage("apSccFatalMissingFieldsListNameDuringFetchFieldList", (Object[])null));
				}
			}
			else if (sts == null)
			{
				MessageBox.reportError(m_sys, new IdcMessage("apSccFatalMissingStatusDuringFetchFieldList", (Object[])null));
			}
			else
			{
				MessageBox.reportError(m_sys, new IdcMessage("apSccFatalUnexpectedStatusDuringFetchFieldList", new Object[] {sts}));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			MessageBox.reportError(m_sys, new IdcMessage("apSccFatalUnexpectedExceptionDuringFetchFieldList", new Object[] {e}));
		}

		if (drset == null)
		{
			/* msg already shown */
		}
		else
		{
			int numRows = drset.getNumRows();
			fieldNames = new String[numRows][];

			drset.first();
			for(int i = 0; i < numRows; i++)
			{
				String[] pair = new String[2];
				pair[0] = drset.getStringValue(0);
				// Drops the first character of the field name; for dDocType this gives DocType.
				pair[1] = pair[0].substring(1);	/* dDocType -> DocType */
				fieldNames[i] = pair;
				drset.next();
			}
		}
		return fieldNames;
	}

    /**
     * Makes the named ruleset current and shows its rules, fetching it from the server only if it
     * is not already cached.
     */
    protected boolean fetchRuleset(String rulesetName)
    {
        /* First, check the cache */
        SccRuleset rs = m_hashRulesetCache.get(rulesetName);
        // Cached rulesets are reused as they are, including any unsaved edits made earlier in the
        // session.
        if(rs != null)
        {
            m_currentRuleset = rs;
            displayFieldRules();
            return true;
        }

        /* Fetch the ruleset from the content server */
	    DataResultSet drset = null;

        Properties prop = new Properties();
        prop.put("SCC_ADMIN_FUNCTIONCODE", "SCC_GETRULESET");
        prop.put("SCC_RULESETNAME", rulesetName);

        try
        {
            DataBinder binder = new DataBinder(true);
            binder.setLocalData(prop);

            /* Fetch the data */

            AppLauncher.executeService("SCC_ADMIN_GETSET_BINDER", binder);

            StringWriter sw = new StringWriter();
            binder.send(sw);
              
            String sts = binder.getLocal("SCC_STATUS");    
           
        
			// On any status or result-set failure the method returns false with m_currentRuleset
			// unchanged.
			if( sts == null || !sts.equals("SCC_OK"))
            {
                if (sts == null)
				{
					MessageBox.reportError(m_sys, new IdcMessage("apSccFatalMissingStatusDuringFetchRuleset", (Object[])null));
					return false;
				}
				else
				{
					MessageBox.reportError(m_sys, new IdcMessage("apSccFatalUnexpectedStatusDuringFetchRuleset", new Object[] {sts}));
					return false;
				}
            }
            else
            {
	            String drsName = binder.getLocal("SCC_DRSNAME");
	            if (drsName == null)
	            {
	                MessageBox.reportError(m_sys, new IdcMessage("apSccFatalMissingRulesetNameDuringFetchRuleset", (Object[])null));
					return false;
	            }
	            drset = (DataResultSet)binder.getResultSet(drsName);
  				if (drset == null)
				{
					MessageBox.reportError(m_sys, new IdcMessage("apSccFatalUnableFetchRulesetDuringFetchRuleset", new Object[] {drsName}));
					return false;
				}
            }
        } 
        catch (Exception e)
        {
            e.printStackTrace();
            MessageBox.reportError(m_sys, new IdcMessage("apSccFatalUnexpectedExceptionDuringFetchRuleset", new Object[] {e}));
            return false;
        }

		// Freshly fetched rulesets start unmodified, so they are not sent back on apply unless
		// edited.
		SccRuleset rset = new SccRuleset();
		rset.name = rulesetName;
		rset.drsRules = drset;
		rset.modified = false;

        m_hashRulesetCache.put(rulesetName, rset);
        m_currentRuleset = rset;
        displayFieldRules();
        return true;
    }

    /**
     * Sends the cached ruleset's full rule set to the server under the result-set name "Ruleset"
     * and clears its modified flag on success.
     */
    protected boolean saveRuleset(String rulesetName)
    {
        final String RULESET       = "Ruleset";
        /* A. Get the data for the specified rule set */
        SccRuleset rs = m_hashRulesetCache.get(rulesetName);

        /* B. Send rule set to content server */
        Properties prop = new Properties();
        prop.put("SCC_ADMIN_FUNCTIONCODE", "SCC_SETRULESET");
        prop.put("SCC_RULESETNAME", rulesetName);

        try
        {
            DataBinder binder = new DataBinder(true);

            // SCC_DRSNAME tells the service which result set in the binder holds the rules.
            prop.put("SCC_DRSNAME", RULESET);
            binder.addResultSet(RULESET,rs.drsRules);

            binder.setLocalData(prop);

            AppLauncher.executeService("SCC_ADMIN_GETSET_BINDER", binder);

            StringWriter sw = new StringWriter();
            binder.send(sw);
              
            String sts = binder.getLocal("SCC_STATUS");    
           
        
			if( sts != null && sts.equals("SCC_OK"))
            {
                // Only a successful save clears the flag, so a failed ruleset stays pending for
                // the next apply.
                rs.modified = false;
                return true;
            }
            else
            {
                if (sts == null)
				{
					MessageBox.reportError(m_sys, new IdcMessage("apSccFatalMissingStatusDuringSaveRuleset", (Object[])null));
					return false;
				}
				else
				{
					MessageBox.reportError(m_sys, new IdcMessage("apSccFatalUnexpectedStatusDuringSaveRuleset", new Object[] {sts}));
					return false;
				}
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            MessageBox.reportError(m_sys, new IdcMessage("apSccFatalUnexpectedExceptionDuringSaveRuleset", new Object[] {e}));
        }
        return false;
    }

    /**
     * Asks the server to delete the named ruleset; returns true on SCC_OK and reports other
     * statuses.
     */
    protected boolean deleteRuleset(String rulesetName)
    {
        /* Ask the content server to delete the rule set */
        Properties prop = new Properties();
        prop.put("SCC_ADMIN_FUNCTIONCODE", "SCC_DELETERULESET");
        prop.put("SCC_RULESETNAME", rulesetName);

        try
        {
            DataBinder binder = new DataBinder(true);
            binder.setLocalData(prop);

            AppLauncher.executeService("SCC_ADMIN_GETSET_BINDER", binder);

            StringWriter sw = new StringWriter();
            binder.send(sw);
              
            String sts = binder.getLocal("SCC_STATUS");    
        
			if( sts == null)
            {
                MessageBox.reportError(m_sys, new IdcMessage("apSccFatalMissingStatusDuringDeleteRuleset", (Object[])null));
                return false;
            }
            else if (sts.equals("SCC_OK"))
            {
                return true;
            }
            else
            {
                MessageBox.reportError(m_sys, new IdcMessage("apSccFatalUnexpectedStatusDuringDeleteRuleset", new Object[] {sts}));
                return false;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            MessageBox.reportError(m_sys, new IdcMessage("apSccFatalUnexpectedExceptionDuringDeleteRuleset", new Object[] {e}));
        }
        return false;
    }

 	/**
 	 * Fetches the category-rules table from the server; returns null after reporting any failure.
 	 */
 	protected DataResultSet fetchCategoryRules()
	{
		DataResultSet drsCategoryRules = null;
        DataBinder binder = null;

        try
        {
			binder = new DataBinder(true);
			// Unlike the other fetches, the function code is put straight into the binder's local
			// data.
			binder.putLocal("SCC_ADMIN_FUNCTIONCODE", "SCC_GETCATEGORYRULES");

            AppLauncher.executeService("SCC_ADMIN_GETSET_BINDER", binder);
			String sts = binder.getLocal("SCC_STATUS");

			if(sts == null)
			{
				MessageBox.reportError(m_sys, new IdcMessage("apSccFatalMissingStatusDuringFetchCategoryRules", (Object[])null));
				return null;
			}
			else if (!sts.equals("SCC_OK"))
			{
				MessageBox.reportError(m_sys, new IdcMessage("apSccFatalUnexpectedStatusDuringFetchCategoryRules", new Object[] {sts}));
				return null;
			}

			String resultSetName = binder.getLocal("SCC_DRSNAME");
			if(resultSetName == null)
			{
				MessageBox.reportError(m_sys, new IdcMessage("apSccFatalMissingCategoryRulesNameDuringFetchCategoryRules", (Object[])null));
				return null;
			}

			drsCategoryRules = (DataResultSet)binder.getResultSet(resultSetName);
	        if( drsCategoryRules == null)
			{
				MessageBox.reportError(m_sys, new IdcMessage("apSccFatalUnableFetchCategoryRulesDuringFetchCategoryRules", new Object[] {resultSetName}));
				return null;
			}
			return drsCategoryRules;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        	MessageBox.reportError(m_sys, new IdcMessage("apSccFatalUnexpectedExceptionDuringFetchCategoryRules", new Object[] {ex}));
 		}
		return null;
	}

	/**
	 * Sends the whole category-rules table under the name sccCategoryRules; returns true only on
	 * SCC_OK.
	 */
	protected boolean saveCategoryRules(DataResultSet drset)
	{
		String CATEGORY_RULES = "sccCategoryRules";

		DataBinder binder = null;

	 	try
	 	{
			binder = new DataBinder(true);
			binder.putLocal("SCC_ADMIN_FUNCTIONCODE", "SCC_SETCATEGORYRULES");
			binder.putLocal("SCC_DRSNAME", CATEGORY_RULES);
			binder.addResultSet(CATEGORY_RULES, drset);

            AppLauncher.executeService("SCC_ADMIN_GETSET_BINDER", binder);
			String sts = binder.getLocal("SCC_STATUS");

			if(sts == null)
			{
				MessageBox.reportError(m_sys, new IdcMessage("apSccFatalMissingStatusDuringSaveCategoryRules", (Object[])null));
			}
			else if(sts.equals("SCC_OK"))
			{
				return true;
			}
			else
			{
				MessageBox.reportError(m_sys, new IdcMessage("apSccFatalUnexpectedStatusDuringSaveCategoryRules", new Object[] {sts}));
			}
		}
        catch (Exception ex)
        {
            ex.printStackTrace();
        	MessageBox.reportError(m_sys, new IdcMessage("apSccFatalUnexpectedExceptionDuringSaveCategoryRules", new Object[] {ex}));
        }
        return false;
    }

    /**
     * Applies everything pending: merges the working rows, saves each modified ruleset, saves and
     * reloads the category rules, then deletes removed rulesets.
     */
    @Override
    public void doApplyChanges(SystemInterface sys)
    {
    	if (!haveUnsavedChanges())
		{
    		return;
		}

    	// Must run first so the current field's edits are in the ruleset and it is marked modified
    	// before the save loop.
    	mergeFieldRules(m_currentFieldName);

		/* Save the modified parts of the rule set cache, one by one */


		Enumeration ec = m_hashRulesetCache.keys();
		// Only rulesets flagged modified are sent; untouched cached ones are skipped.
		while(ec.hasMoreElements())
		{
			String rulesetName = (String)ec.nextElement();
			SccRuleset rs = m_hashRulesetCache.get(rulesetName);
			if (rs.modified)
			{
				saveRuleset(rulesetName);
			}
		}

		// Category rules are saved and then reloaded so the in-memory table matches the server; a
		// failed save keeps them, and the flag, for the next apply.
		if (saveCategoryRules(m_drsCategoryRules))
		{
			m_drsCategoryRules = fetchCategoryRules();
		}
		else
		{
			m_unsavedFieldRules = true;
		}

        /* Delete any rule sets that were marked deleted */

        Enumeration ed = m_hashDeletedRulesets.keys();
		// Deletion runs after saves, one service call per name in the deleted map; a name leaves
		// the map once the server deleted it, so a failed delete stays pending.
		while(ed.hasMoreElements())
		{
			String rulesetName = (String)ed.nextElement();
			if (deleteRuleset(rulesetName))
			{
				m_hashDeletedRulesets.remove(rulesetName);
			}
		}
    }

    /**
     * True when the working rows have pending edits, any cached ruleset is modified, or any
     * ruleset is awaiting deletion.
     */
    @Override
    public boolean haveUnsavedChanges()
    {
    	if (m_unsavedFieldRules)
    	{
    		return true;
    	}
		Enumeration ec = m_hashRulesetCache.keys();
		while(ec.hasMoreElements())
		{
			String rulesetName = (String)ec.nextElement();
			SccRuleset rs = m_hashRulesetCache.get(rulesetName);
			if (rs.modified)
			{
				return true;
			}
		}

		if(m_hashDeletedRulesets.size() != 0)
		{
			return true;
		}

        return false;
    }

    /**
     * Does nothing; data is reloaded only through init, the choices and apply.
     */
    @Override
    public void refresh()
    {
    }

    /**
     * One ruleset: its name, whether it differs from the server copy, and its rows for all fields.
     */
    protected class SccRuleset
    {
        protected String			name;
        protected boolean			modified;
        protected DataResultSet		drsRules;
    }

	/**
	 * Static and independent of any panel state; it returns a constant string.
	 */
	public static Object idcVersionInfo(Object arg)
	{
	    return "releaseInfo=dev,releaseRevision=$Rev: 88053 $";
	}

	/** This method takes a key, which is assumed to be a taxonomy name and a category and returns
	    the taxonomy name
	    */
	public static String getTaxonomyNameFromKey(String key)
	{
		// Returns the text after the first '/', or the whole key when there is none. Example:
		// "a/b/c" gives "b/c"; "tax" gives "tax".
		int separatorIndex = key.indexOf('/');
		if (separatorIndex == -1)
		{
			return key;
		}
		return key.substring(separatorIndex+1);
	}


    /**
     * Prefixes the message with the class and caller name; always sends it to Report.trace under
     * "renreno" and also prints it when force is true.
     */
    protected void trace(boolean force, String caller, String msg)
    {
    	String origin = this.getClass().getName() + "." + caller + "( )";
    	String fullMsg = origin + " - " + msg;
        Report.trace("renreno", fullMsg, null);
        if (force)
        {
        	System.out.println(fullMsg);
        }
    }

    /**
     * Shows the message in a message box with a fixed prefix.
     */
    private void trace(String msg)
    {
    	MessageBox.doMessage(m_sys,  "SccAdminFiletypeMapPanel: " + msg, 1);
    }


}
