/*
 * Builds the option-list tab of a categorizer admin frame, where the user picks an option list and
 * a category, sees that category's keywords with their weights, and adds, edits or deletes
 * entries. Option lists come from the server through AppLauncher.executeService. Each list is kept
 * in m_listCache under its name as a changed flag, a category result set and a full keyword result
 * set, so edits survive switching between lists. The visible table is a per-category filtered
 * result set whose row indexes match the UDL selection, so every add, update and delete writes
 * both that set and the master keyword set and then flags the list. doApplyChanges later sends
 * each flagged list's keyword set back to the server, and haveUnsavedChanges reports whether any
 * flag is set.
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
import intradoc.gui.ContainerHelper;
import intradoc.gui.CustomCheckbox;
import intradoc.gui.CustomLabel;
import intradoc.gui.CustomPanel;
import intradoc.gui.CustomTextField;
import intradoc.gui.DisplayChoice;
import intradoc.gui.DisplayStringCallbackAdaptor;
import intradoc.gui.MessageBox;
import intradoc.gui.iwt.UdlPanel;
import intradoc.util.IdcMessage;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Holds one editing session's state: the selected list and category, the edit mode, the row being
 * edited and the per-list cache. The Swing listeners created in initUI read and change this state.
 */
public class SccAdminOptionListPanel extends SccAdminPanel
{
        /**
         * Each LBL_ constant has two uses. Prefixed with "!" it is localized into a button
         * caption, and bare it is the action command that btnListener compares, so captions can
         * vary by locale without affecting dispatch. LBL_ADD and LBL_UPDATE share m_btnAddUpdate,
         * whose command setEditMode switches.
         */
        protected static String LBL_ADD = "apSccOptionListsTabBtnAdd";
        protected static String LBL_EDIT = "apSccOptionListsTabBtnEdit";
        protected static String LBL_UPDATE = "apSccOptionListsTabBtnUpdate";
        protected static String LBL_CANCEL = "apSccOptionListsTabBtnCancel";
        protected static String LBL_DELETE = "apSccOptionListsTabBtnDelete";
  
        
        /**
         * Set by init. m_cxt is used to localize every label, and m_sys owns every error box this
         * panel shows.
         */
        protected SystemInterface m_sys = null;
        protected ExecutionContext m_cxt = null;
            
      protected static String LBL_KEYWORD = "Keyword";
      protected static String LBL_WEIGHT = "Weight";
        
	  /**
	   * Column names of the per-category display result set, in order. KEYWORD and WEIGHT are
	   * their indexes and also the positions of keyword and weight within each display row.
	   */
	  protected static final String [] KEYWORDS = { LBL_KEYWORD, LBL_WEIGHT };
	  protected static final int KEYWORD = 0;
	  protected static final int WEIGHT = 1;
        
        /**
         * Rows of the current category only, built by fetchKeywords as keyword and weight. Its row
         * index equals the UDL selection index, which doEditClicked and doDeleteClicked rely on.
         */
        protected DataResultSet m_drsKeywordWeightDisplay;
        /**
         * Category rows of the current option list. Column 0 supplies the category names for
         * m_categoryChoice.
         */
        protected DataResultSet m_drsOptionList;
        /**
         * This is the master set that doApplyChanges saves. Its column order (category, keyword,
         * weight) is what fetchKeywords and findKeywordRow read.
         */
        protected DataResultSet m_drsKeywords;    // category, keyword and weight rows of the current option list
        
        protected JButton m_btnAddUpdate;
        protected JButton m_btnEdit;
        protected JButton m_btnCancel;
        protected JButton m_btnDelete;
        
        protected CustomTextField m_txtKeyword;
        protected CustomTextField m_txtWeight;
        protected ButtonGroup m_cbgrp;
        protected CustomCheckbox m_chkWeight;
        protected CustomCheckbox m_chkAlways;
        protected CustomCheckbox m_chkNever;
        
        /**
         * True between doEditClicked and the next setEditMode(false). While true,
         * doAddUpdateClicked overwrites row m_selectedItemIndex instead of appending a row.
         */
        protected boolean m_editMode = false;
        /**
         * Display-set index captured by doEditClicked. It is meaningful only while m_editMode is
         * true; every path that rebuilds the display set also calls setEditMode(false).
         */
        protected int m_selectedItemIndex;
        
        /**
         * Positions within each m_listCache vector. fetchOptionList adds the elements in exactly
         * this order, so these indexes must stay in step with it.
         */
        protected static final int CACHE_CHANGEFLAG = 0;      // if this option list has been modified
        protected static final int CACHE_CATEGORYDRS = 1;    // the option list (category) result set
        protected static final int CACHE_KEYWORDDRS = 2;    // the keyword and weight result set

        /**
         * Keyed by option list name. An entry is created on the first fetch of a list and is never
         * removed here, so a list loaded once is not requested from the server again by this
         * panel.
         */
        protected Hashtable<String,Vector<Object>> m_listCache = new Hashtable<String,Vector<Object>>();

        protected DisplayChoice m_optionListChoice;
        protected DisplayChoice m_categoryChoice;
        protected UdlPanel m_udlKeywordList;        
        /**
         * Name selected in m_optionListChoice. It is also the cache key used when a list is
         * flagged as changed.
         */
        protected String m_currentOptionListName = "";
        protected String m_currentCategoryName = "";
        
        protected ContainerHelper m_conHelper;
        
        /**
         * Localized captions that setEditMode swaps onto m_btnAddUpdate.
         */
        protected String m_lblAdd = "";
        protected String m_lblUpdate = "";
        
        // A hashtable of key-value pairs, where the key is one of the internal values for the
        // weight option and the value is the corresponding string in the local locale.
        protected Hashtable m_hashKeywordWeight = null;

        /**
         * Stores the system interface and context before calling initUI, because initUI localizes
         * labels through m_cxt and its server fetches report errors through m_sys. The parent
         * frame argument is not kept.
         */
        @Override
        public void init(SccAdminFrame parentFrame, SystemInterface sys, ExecutionContext cxt)
        {
                m_conHelper = new ContainerHelper();
                m_sys = sys;
                m_cxt = cxt;
                initUI();
        }

        protected void initUI()
        {
                // One GridBagLayout instance is shared by this panel and the nested grid panels,
                // and one GridBagConstraints object is changed between add calls. Each add takes
                // the constraint values current at that moment, so the order of the gridwidth and
                // fill assignments below decides the layout.
                GridBagLayout grid = new GridBagLayout();
                setLayout(grid);
                
                GridBagConstraints gridCst = new GridBagConstraints();
                gridCst.fill = GridBagConstraints.HORIZONTAL;
                gridCst.weightx = 1.0D;
                gridCst.weighty = 1.0D;
                gridCst.gridwidth = GridBagConstraints.REMAINDER;
                
                // Initialize the Hashtable for the display names of the keyword weight
                m_hashKeywordWeight = xlateVals(SccDefs.VMAP_OPTIONLIST_WEIGHT_VALS);

                // Each label is built from "!" plus a resource key, which localizeMessage resolves
                // against the context.
                String lblOptList = LocaleResources.localizeMessage("!apSccOptionListsTabLblOptionList", m_cxt);
                CustomLabel cl_ol = new CustomLabel(lblOptList, 1);                
                add(cl_ol, gridCst);

                // On a new option list, this listener loads the list (from the cache or the
                // server) into m_drsOptionList and m_drsKeywords. It then rebuilds the category
                // choice from that list, reads the category now selected there, filters that
                // category's keywords into the display set and clears the entry fields. The steps
                // must run in this order, because each step reads the fields set by the one
                // before.
                ItemListener il_ol = new ItemListener()
                {
                        public void itemStateChanged(ItemEvent e)
                        {                           
                                m_currentOptionListName = ((DisplayChoice)e.getSource()).getSelectedInternalValue(); // get the option list name as a string
                                trace(false,"OptionList:itemStateChanged", "new Option List name " + m_currentOptionListName);
                                
                                fetchOptionList(m_currentOptionListName);
                                trace(false,"OptionList:itemStateChanged", "Init Category Choice ...");
                                m_categoryChoice.init(fetchCategoryNames(m_drsOptionList));                                
                                m_currentCategoryName = m_categoryChoice.getSelectedInternalValue(); // get the category name as a string
                                trace(false,"OptionList:itemStateChanged", "Initial Category name " + m_currentCategoryName);
                                
                                m_drsKeywordWeightDisplay = fetchKeywords(m_drsKeywords, m_currentCategoryName);                                
                                m_udlKeywordList.refreshList(m_drsKeywordWeightDisplay, null);                                
                        // reset the keyword and weight entry fields
                                setEditMode(false);
                        }
                };
                
                
                // The listener is added only after init, so the initial load below is done
                // explicitly rather than through the listener.
                m_optionListChoice = new DisplayChoice();
                m_optionListChoice.init(fetchOptionListList());
                m_optionListChoice.addItemListener(il_ol);

                add(m_optionListChoice, gridCst);

                 // Loads the initially selected list now, because m_categoryChoice, created below,
                 // is filled from m_drsOptionList.
                 m_currentOptionListName = m_optionListChoice.getSelectedInternalValue(); // get the option list name as a string
                 fetchOptionList(m_currentOptionListName);
                 
               
                
                
                String lblCat = LocaleResources.localizeMessage("!apSccOptionListsTabLblCategory", m_cxt);
                CustomLabel cl_cat = new CustomLabel(lblCat, 1);                
                add(cl_cat, gridCst);

                // Refilters the keywords of the already loaded list for the chosen category, with
                // no server call. A null selected value is ignored, leaving the display set and
                // the edit state as they were.
                ItemListener il_cat = new ItemListener()
                {
                        public void itemStateChanged(ItemEvent e)
                        {         
                                m_currentCategoryName = ((DisplayChoice)e.getSource()).getSelectedInternalValue(); // get the category name as a string
                                trace(false,"Category:itemStateChanged", "new category name " + m_currentCategoryName);
                                if ( null != m_currentCategoryName ) {
                                        m_drsKeywordWeightDisplay = fetchKeywords(m_drsKeywords, m_currentCategoryName);
                                        m_udlKeywordList.refreshList(m_drsKeywordWeightDisplay, null);
	                 // reset the keyword and weight entry fields
	                                setEditMode(false);
                                }
                                else {
                                        trace(false,"Category:itemStateChanged", "NULL category name - IGNORE EVENT");
                                }
                        }
                };

                
                // Filled from the m_drsOptionList loaded just above.
                m_categoryChoice = new DisplayChoice();
                m_categoryChoice.init(fetchCategoryNames(m_drsOptionList));

                // Read before the listener is attached, for the initial fetchKeywords call below.
                m_currentCategoryName = m_categoryChoice.getSelectedInternalValue(); // get the category name as a string
                m_categoryChoice.addItemListener(il_cat);
                add(m_categoryChoice, gridCst);

                
                String lblKeywords = LocaleResources.localizeMessage("!apSccOptionListsTabLblKeywords", m_cxt);                                
                // The empty actionPerformed override means this panel takes no action from the
                // list's own action events. Editing is driven by the buttons and by the
                // double-click listener below.
                m_udlKeywordList = new UdlPanel(lblKeywords, null, 50, 10, "", true)
                {
                        public void actionPerformed(ActionEvent ae)
                        {
                        }
                };
                
                m_udlKeywordList.init();
                
                // Comma-separated column names, "Keyword, Weight", matched to the two localized
                // headers in the same order.
                String columnData = KEYWORDS[KEYWORD] + ", " + KEYWORDS[WEIGHT];                
                Vector<String> columnLabels = new Vector<String> ();
                columnLabels.addElement( LocaleResources.localizeMessage("!apSccOptionListsTabLblColumnKeyword", m_cxt) );
                columnLabels.addElement( LocaleResources.localizeMessage("!apSccOptionListsTabLblColumnWeight", m_cxt) );                                
                m_udlKeywordList.setVisibleColumnsEx(columnData, columnLabels);
                

                /* single selection only */                
                m_udlKeywordList.setMultipleMode(false);
                
                // Rows are identified by their keyword, so keywords within one displayed category
                // are expected to be distinct. doAddUpdateClicked refuses to add a keyword that is
                // already shown.
                m_udlKeywordList.setIDColumn(KEYWORDS[KEYWORD]); 
                
                // show the localized text for the internal weight values
                m_udlKeywordList.setDisplayCallback(KEYWORDS[WEIGHT], new DisplayStringCallbackAdaptor () {
                        public String createDisplayString(FieldInfo finfo, String name, String value, Vector row)
                        {
                               // Looks up the stored weight among the internal values taken from
                               // SccDefs.VMAP_OPTIONLIST_WEIGHT_VALS. A stored value with no
                               // entry, such as a numeric weight "5", is shown unchanged.
                               String localLoc = (String)m_hashKeywordWeight.get(value);
                               if ( localLoc != null) {
                                       trace(false, "initUI", "For text location " +value + " we're showing " + localLoc);
                                       return localLoc;
                               }
                               else
                               {
                                       return value;
                               }
                                                                               
                        }
                });
                trace(false,"initUI", "DisplayStringCallbackAdaptor set for UDL");
                                
                // Initial fill of the table for the first list and its first category.
                m_drsKeywordWeightDisplay = fetchKeywords(m_drsKeywords, m_currentCategoryName);

                m_udlKeywordList.refreshList(m_drsKeywordWeightDisplay, null);
        
                // a double click within 300 ms edits the selected keyword
                MouseListener ml = new MouseListener()
                {
                	// Click count and the time of the counted first click. Both live in this
                	// listener instance only.
                	private int m_clicked = 0;

                	private long m_lastClicked = 0;

                	public void mousePressed(MouseEvent e)
                	{
                	}

                	public void mouseReleased(MouseEvent e)
                	{
                	}

                	public void mouseEntered(MouseEvent e)
                	{
                	}

                	public void mouseExited(MouseEvent e)
                	{
                	}

                	public void mouseClicked(MouseEvent e)
                	{
                		// Example: a click at 1000 ms sets the count to 1 and the time to 1000. A
                		// second click at 1200 ms gives 200 < 300, so the selected row is loaded
                		// for editing and the count resets to 0. Had it come at 1500 ms, 500 is
                		// too slow, so that click becomes the new first click with time 1500.
                		// Single clicks never start an edit.
                		m_clicked++;
                		if (m_clicked < 2)
                		{                                       
                			m_lastClicked = System.currentTimeMillis();
                		}
                		else
                		{
                			long time = System.currentTimeMillis();
                			if (time - m_lastClicked < 300)
                			{
                				doEditClicked(m_udlKeywordList, m_txtKeyword, m_txtWeight, m_cbgrp);
                				m_clicked = 0;
                			}
                			else
                			{
                				m_lastClicked = System.currentTimeMillis();
                				m_clicked = 1;
                			}
                		}
                	}
                };

                // Attached to the UDL's inner list component, so clicks on rows are counted.
                m_udlKeywordList.m_list.addMouseListener(ml);                
                add(m_udlKeywordList, gridCst);
                
                
                
                // pnlControl keeps JPanel's default layout, so the constraints passed when adding
                // to it do not control placement.
                JPanel pnlControl = new JPanel();
                
                gridCst.fill = GridBagConstraints.NONE;
                
                CustomPanel pnlSelItemButtons = new CustomPanel();
                pnlSelItemButtons.setLayout(grid);
                
                CustomPanel pnlEntry = new CustomPanel();
                pnlEntry.setLayout(grid);
                
        		// Populate labels 
                m_btnEdit = new JButton(LocaleResources.localizeMessage("!" + LBL_EDIT, m_cxt));
                // Each button's action command is set to the bare resource key, which btnListener
                // compares.
                m_btnEdit.setActionCommand(LBL_EDIT);

                m_btnDelete = new JButton(LocaleResources.localizeMessage("!" + LBL_DELETE, m_cxt));
                m_btnDelete.setActionCommand(LBL_DELETE);

                // The Add and Update captions are only stored here. m_btnAddUpdate gets its
                // caption and command from setEditMode, called at the end of initUI.
                m_lblAdd = LocaleResources.localizeMessage("!" + LBL_ADD, m_cxt);

                m_lblUpdate = LocaleResources.localizeMessage("!" + LBL_UPDATE, m_cxt);
        
                trace(false, "initUI", "Found Add label = " + m_lblAdd);
                trace(false, "initUI", "Found Update label = " + m_lblUpdate);
                
                // size the button with the longer of the two labels
                if (m_lblAdd.length() >= m_lblUpdate.length() ) {
                		trace(false, "initUI", "Using Add label " + m_lblAdd);
                        m_btnAddUpdate = new JButton(m_lblAdd);
                }
                else {
                		trace(false, "initUI", "Using Update label " + m_lblUpdate);
                        m_btnAddUpdate = new JButton(m_lblUpdate);
                }

               
      
               
                m_btnCancel = new JButton(LocaleResources.localizeMessage("!" + LBL_CANCEL, m_cxt));
                m_btnCancel.setActionCommand(LBL_CANCEL);
            	
                // Edit and Delete act on the row selected in the table and are stacked, each
                // taking the rest of its row.
                gridCst.fill = GridBagConstraints.HORIZONTAL;
                gridCst.gridwidth = GridBagConstraints.REMAINDER;
                pnlSelItemButtons.add(m_btnEdit, gridCst);
                pnlSelItemButtons.add(m_btnDelete, gridCst);                
                
                
                gridCst.gridwidth = GridBagConstraints.REMAINDER;                
                gridCst.fill = GridBagConstraints.NONE;                
                JPanel pnlKeywordText = new JPanel();
                pnlKeywordText.setLayout(grid);
                String lblEditKeyword = LocaleResources.localizeMessage("!apSccOptionListsTabLblEditKeyword", m_cxt);
                
                CustomLabel lblKwd = new CustomLabel(lblEditKeyword, 1);                                
                m_txtKeyword = new CustomTextField(20);                
                gridCst.gridwidth = GridBagConstraints.RELATIVE;
                
                pnlKeywordText.add(lblKwd, gridCst);
                pnlKeywordText.add(m_txtKeyword, gridCst);
                

                JPanel pnlEntryButtons = new JPanel();
                pnlEntryButtons.setLayout(grid);
                gridCst.gridwidth = GridBagConstraints.RELATIVE;
                pnlEntryButtons.add(m_btnAddUpdate, gridCst);
                pnlEntryButtons.add(m_btnCancel, gridCst);                

                JPanel pnlKwdButtons = new JPanel();
                pnlKwdButtons.setLayout(grid);
                gridCst.gridwidth = GridBagConstraints.REMAINDER;
                pnlKwdButtons.add(pnlKeywordText, gridCst);
                pnlKwdButtons.add(pnlEntryButtons, gridCst);

                JPanel pnlWeightChex = new JPanel();
                pnlWeightChex.setLayout(grid);
                
                // The three weight boxes are created with the same ButtonGroup, and the numeric
                // weight box starts selected.
                m_cbgrp = new ButtonGroup();
                String lblChkWeight = LocaleResources.localizeMessage("!apSccOptionListsTabWeight", m_cxt);
                String lblChkAlways = LocaleResources.localizeMessage("!apSccOptionListsTabWeightAlways", m_cxt);
                String lblChkNever = LocaleResources.localizeMessage("!apSccOptionListsTabWeightNever", m_cxt);
                m_chkWeight = new CustomCheckbox(lblChkWeight, m_cbgrp, true);
                m_chkAlways = new CustomCheckbox(lblChkAlways, m_cbgrp, false);
                m_chkNever = new CustomCheckbox(lblChkNever, m_cbgrp, false);
                gridCst.gridwidth = GridBagConstraints.REMAINDER;
                pnlWeightChex.add(m_chkAlways, gridCst);
                pnlWeightChex.add(m_chkWeight, gridCst);
                pnlWeightChex.add(m_chkNever, gridCst);

                JPanel pnlWeightText = new JPanel();
                pnlWeightText.setLayout(grid);
                m_txtWeight = new CustomTextField(10);
                gridCst.gridwidth = GridBagConstraints.REMAINDER;
                pnlWeightText.add(m_txtWeight, gridCst);
                
                JPanel pnlWeight = new JPanel();
                pnlWeight.setLayout(grid);
                gridCst.gridwidth = GridBagConstraints.RELATIVE;
                pnlWeight.add(pnlWeightChex, gridCst);
                pnlWeight.add(pnlWeightText, gridCst);
                
                gridCst.gridwidth = GridBagConstraints.RELATIVE;
                pnlEntry.add(pnlKwdButtons, gridCst);           
                pnlEntry.add(pnlWeight, gridCst);                

                gridCst.gridwidth = GridBagConstraints.RELATIVE;
                pnlControl.add(pnlSelItemButtons, gridCst);
                pnlControl.add(pnlEntry, gridCst);
             
                gridCst.gridwidth = GridBagConstraints.REMAINDER;
                add(pnlControl, gridCst);
                
                // the weight text field is only enabled when a numeric weight is selected
                ItemListener chk_il = new ItemListener()
                {
                        public void itemStateChanged(ItemEvent ae)
                        {
                                // When switching back to a numeric weight with an empty field, the
                                // field is given "1", the same default setEditMode(false) uses, so
                                // a later Add finds a parseable number.
                                if (m_chkWeight.isSelected()) {
                                        String wt = m_txtWeight.getText();
                                        if (wt == null || wt.length() == 0)
                                                m_txtWeight.setText("1");
                                        m_txtWeight.setEnabled(true);
                                }
                                else
                                        m_txtWeight.setEnabled(false);
                        }
                };
                
                // All three boxes share this listener, because it reads the boxes' current state
                // rather than the event.
                m_chkAlways.addItemListener(chk_il);
                m_chkNever.addItemListener(chk_il);
                m_chkWeight.addItemListener(chk_il);
                
                ActionListener btnListener = new ActionListener()
                {
                        public void actionPerformed(ActionEvent e)
                        {
                                // Dispatch is by action command, never by caption. m_btnAddUpdate
                                // sends LBL_ADD or LBL_UPDATE depending on the last setEditMode
                                // call.
                                String cmd = e.getActionCommand();
                                if (cmd.equals(LBL_ADD)) {
                                        doAddUpdateClicked(m_udlKeywordList, true);
                                }
                                else if (cmd.equals(LBL_UPDATE)) {    
                                        doAddUpdateClicked(m_udlKeywordList, false);
                                }
                                else if (cmd.equals(LBL_EDIT)) {
                                        doEditClicked(m_udlKeywordList, m_txtKeyword, m_txtWeight, m_cbgrp);
                                }
                                else if (cmd.equals(LBL_CANCEL)) {
                                        doCancelClicked(m_udlKeywordList);
                                }
                                else if (cmd.equals(LBL_DELETE)) {
                                        doDeleteClicked(m_udlKeywordList);
                                }
                                
                        }
                                
                };
                
                m_btnEdit.addActionListener(btnListener);
                m_btnDelete.addActionListener(btnListener);
                m_btnAddUpdate.addActionListener(btnListener);
                m_btnCancel.addActionListener(btnListener);
                
                // Sets the initial Add caption and command, disables Cancel and fills the default
                // entry values. This must come after every button and field above exists, because
                // setEditMode touches all of them.
                setEditMode(false);
        }

        /**
         * Validates the entry fields and writes one keyword for the selected category into both
         * the master keyword set and the display set. Outside edit mode it appends a row; in edit
         * mode it overwrites the row chosen by doEditClicked. The branch is decided by m_editMode,
         * not by add. Checks run in the order weight, empty keyword, operators, so only the first
         * problem is reported. On success the table is refreshed, the entry fields are reset and
         * the list is flagged as changed.
         */
        protected void doAddUpdateClicked(UdlPanel udl, boolean add)
        {
                String cat = m_categoryChoice.getSelectedInternalValue();
                String kwd = m_txtKeyword.getText();
                
                int n;
                char [] rawChars;
                
                // Traces each character as its integer code, which exposes invisible or non-ASCII
                // characters in the keyword.
                rawChars = kwd.toCharArray();
                
                trace(false, "doAddUpdateClicked", "Got " + rawChars.length + " chars:");
                for (n=0; n < rawChars.length; n++)
                {
                	trace(false, "doAddUpdateClicked", "   at " + n + " got " + (int)rawChars[n]);
                }

                String wt = "";
                // The always and never boxes store these literal strings as the weight, and
                // doEditClicked recognises the same strings when loading a row.
                if (m_chkAlways.isSelected())
                        wt = "always";
                else if (m_chkNever.isSelected())
                        wt = "never";
                else 
                {
                        wt = m_txtWeight.getText();
                // validate the weight input
                        try {
                                // Only a whole number is accepted. "3" and "-2" pass, while "",
                                // "2.5" or "high" show the invalid-weight error and nothing is
                                // stored.
                                Integer.parseInt(wt);
                        }
                        catch(NumberFormatException nfe) {
                                MessageBox.reportError(m_sys, new IdcMessage("apSccOptionListsTabErrInvalidWeight", (Object[])null));
                                return;
                        }
               }
               
                if ((kwd == null) || (kwd.length() == 0)) {
                        MessageBox.reportError(m_sys, new IdcMessage("apSccOptionListsTabErrMissingKeyword", (Object[])null));
                        return;
                }
                
                if (!checkRelOps(kwd)) return;  // checkRelOps() reports its own errors
                
                if (m_editMode) {
                    // Reads the keyword as it was before editing from the display row, because the
                    // text field may now hold a changed keyword.
                    Vector<String> row = SccUtils.forceVectorToString(m_drsKeywordWeightDisplay.getRowValues(m_selectedItemIndex));
                    String origKwd = row.elementAt(KEYWORD);
                // locate the original keyword in the master result set
                    int cacheIdx = findKeywordRow(m_drsKeywords, cat, origKwd);
                    // A display row with no matching master row means the two sets are out of
                    // step. The error is shown and neither set changes.
                    if (cacheIdx == -1) {
                        MessageBox.reportError(m_sys, new IdcMessage("apSccFatalMissingOptionListKeywordInCache", 
                                new Object[]{ origKwd } ));
                        return;
                    }
                    // Changing the keyword to another one already shown in this category is
                    // refused, as an add of it is.
                    if (!kwd.equals(origKwd) && (m_drsKeywordWeightDisplay.findRow(KEYWORD, kwd) != null)) {
                        MessageBox.reportError(m_sys, new IdcMessage("apSccOptionListsTabErrDuplicateKeyword", (Object[])null));
                        return;
                    }
                
                    // Master rows are category, keyword, weight, matching the column order that
                    // fetchKeywords and findKeywordRow read.
                    row = new Vector<String>();
                    row.addElement(cat);
                    row.addElement(kwd);
                    row.addElement(wt);
                    // Overwrites the master row in place, so its position among the master rows,
                    // and therefore in the display order, stays the same.
                    m_drsKeywords.setRowValues(row, cacheIdx);
                    
                // the display result set only holds the keyword and the weight
                    row = new Vector<String>();
                    row.addElement(kwd);
                    row.addElement(wt);
                    m_drsKeywordWeightDisplay.setRowValues(row, m_selectedItemIndex);

                    setEditMode(false);
                }
                else {
                    // Outside edit mode, a keyword already shown in this category is refused; the
                    // equals check compares the found row's keyword exactly with the entered text.
                    // Only the current category is searched, so the same keyword may still be
                    // added under another category.
                    Vector<String> row = SccUtils.forceVectorToString(m_drsKeywordWeightDisplay.findRow(KEYWORD, kwd));
                    if ((row != null) && (kwd.equals(row.elementAt(KEYWORD)) )) {
                        MessageBox.reportError(m_sys, new IdcMessage("apSccOptionListsTabErrDuplicateKeyword", (Object[])null));
                        return;
                    }                
                
                    row = new Vector<String>();
                    row.addElement(cat);            
                    row.addElement(kwd);
                    row.addElement(wt);
                    // The new master row is appended at the end, and the display set gets the
                    // matching two-column row at its end. The display order therefore still
                    // follows the master order for this category.
                    m_drsKeywords.addRow(row);

                
                    row = new Vector<String>();
                    row.addElement(kwd);
                    row.addElement(wt);
                    m_drsKeywordWeightDisplay.addRow(row);
                }
                // Redraws the table from the updated display set and asks it to keep the current
                // selection.
                udl.refreshList(m_drsKeywordWeightDisplay, udl.getSelectedObj());
                setEditMode(false);                             
                // Flags the whole option list. doApplyChanges will send all of its keyword rows,
                // not just this one.
                setChangeFlag(m_currentOptionListName, true);
        }

     // this function places the selected item from the UDL data set into the keyword edit text field
        protected void doEditClicked(UdlPanel udl, CustomTextField txtKeyword, CustomTextField txtWeight, ButtonGroup cbgrp)
        {
                int index = -1;
                // getSelectedIndex returns -1 when no row is selected. The edit then stops with an
                // error box, and edit mode is not entered.
                if ((index = udl.getSelectedIndex()) == -1) { // need to get selected item!
                        MessageBox.reportError(m_sys, new IdcMessage("apSccOptionListsTabErrSelectKeyword", (Object[])null));
                        return;
                }
            // setEditMode(true) changes only the buttons, so the values put into the fields below
            // are kept.
            setEditMode(true);
            m_selectedItemIndex = index;

                String k = (String)m_drsKeywordWeightDisplay.getRowValues(index).elementAt(KEYWORD);
            txtKeyword.setText(k);
            
                String w = (String)m_drsKeywordWeightDisplay.getRowValues(index).elementAt(WEIGHT);
        
                if (w.equals("always")) {
                        m_chkAlways.setSelected(true);
                        txtWeight.setText("");
                }
                else if (w.equals("never")) {
                        m_chkNever.setSelected(true);
                        txtWeight.setText("");
                }
                else {
                        m_chkWeight.setSelected(true);
                        txtWeight.setText(w);
                }
        }

     // this function handles edit canceling events in the UDL data set
        protected void doCancelClicked(UdlPanel udl)
        {
                // Both result sets are left untouched. Only the entry fields and the buttons
                // return to Add mode.
                setEditMode(false);
        }

        /**
         * Deletes the selected keyword of the current category from both the master set and the
         * display set. The master row is found by category and keyword, because the master set
         * holds every category and its indexes differ from the display indexes. If no master row
         * matches, nothing is deleted and an error is shown. The list is flagged as changed, and
         * an edit in progress ends, only when a row was removed.
         */
        protected void doDeleteClicked(UdlPanel udl)
        {
                int index = -1;
                if ((index = udl.getSelectedIndex()) == -1) { // need to get selected item!
                        MessageBox.reportError(m_sys, new IdcMessage("apSccOptionListsTabErrSelectKeyword", (Object[])null));
                        return;
                }
            String k = (String)m_drsKeywordWeightDisplay.getRowValues(index).elementAt(KEYWORD);

            // Uses the category currently selected in the choice, which is the category the
            // display set was built from.
            int cacheIdx = findKeywordRow(m_drsKeywords, m_categoryChoice.getSelectedInternalValue(), k);            
            if (cacheIdx != -1) {
                    m_drsKeywords.deleteRow(cacheIdx);
                    m_drsKeywordWeightDisplay.deleteRow(index);                    
  
                    // reloadList redraws from the display set, which is already one row shorter.
                    udl.reloadList(udl.getSelectedObj());
                    setChangeFlag(m_currentOptionListName, true);
                    // A row index taken by Edit may no longer be that row, so an edit ends.
                    if (m_editMode) setEditMode(false);
           }
           else {
                    MessageBox.reportError(m_sys, new IdcMessage("apSccFatalMissingOptionListKeywordInCache", (Object[])null));
            }
        }
        
     // this function sets the "state" of the button control to edit or non-edit mode
        protected void setEditMode(boolean bEditMode)
        {
                // Leaving edit mode also resets the entry to its defaults: an empty keyword and
                // weight "1" with the numeric box selected. Entering edit mode changes only the
                // button caption, the command and Cancel.
                m_editMode = bEditMode;
                
                if (m_editMode) {            	
                	trace(false, "setEditMode", "Setting Update label " + m_lblUpdate);
                        m_btnAddUpdate.setText(m_lblUpdate);
                        m_btnAddUpdate.setActionCommand(LBL_UPDATE);
                        m_btnCancel.setEnabled(true);
                }
                else {
                	trace(false, "setEditMode", "Setting Add label " + m_lblAdd);
                    m_btnAddUpdate.setText(m_lblAdd);                    
                    m_btnAddUpdate.setActionCommand(LBL_ADD);  
                    m_btnCancel.setEnabled(false);
                    m_txtKeyword.setText("");
                    m_txtWeight.setText("1");
                    m_chkWeight.setSelected(true);
                }
        }
	       
     // Check for valid query operators:
     //   $$AND$$, $$OR$$, $$AND_NOT$$, $$NEAR$$        
     protected boolean checkRelOps(String kwd)
     {
    	 // Operators are matched with one space on each side, so a "$$AND$$" joined directly to a
    	 // word is not counted as an operator.
    	 String []ops = { "$$AND$$", "$$OR$$", "$$AND_NOT$$", "$$NEAR$$" };

    	 if (kwd.indexOf("$$") == -1) return true;      // its not an expression
    	 
    	 boolean pre = true;
    	 boolean post = true;       
    	 int count = 0;
    	 int startIdx;
    	 int endIdx;

    	 String lastOp = null;
    	 String op;
    	 // All matching below runs on the normalized text from SccAdminAppletUtils.normalizeText,
    	 // so the positions refer to kwdNorm, not kwd.
    	 String kwdNorm = SccAdminAppletUtils.normalizeText(kwd, true);
    	 for (int i=0; i<ops.length; i++)
    	 {
    		 op = " " + ops[i] + " ";  // build a space delimited operator string          
    		 
    		 // Counts every occurrence of every operator across the whole keyword, resuming each
    		 // search after the previous match, and remembers the operator matched last.
    		 startIdx = kwdNorm.indexOf(op, 0);
    		 endIdx = 0;
    		 
    		 while (startIdx != -1)
    		 {
    			 endIdx = startIdx + op.length();
    			 count++;
    			 lastOp = op;
    			 startIdx = kwdNorm.indexOf(op, endIdx);
    		 }
    	 }

        // no operator is fine; a single operator needs text on both sides; more than one is an error

    	 if (count == 0) return true;
    	 else if (count == 1)
    	 {
             // With exactly one operator, the text before it and the text after it must each pass
             // isNotBlankWord. For a normalized keyword "red $$AND$$ blue", the count is 1 and
             // both sides are checked; "a $$OR$$ b $$AND$$ c" counts 2 and is rejected.
             startIdx = kwdNorm.indexOf(lastOp, 0);
    		 pre = SccAdminAppletUtils.isNotBlankWord(kwdNorm, 0, startIdx);
    		 post = SccAdminAppletUtils.isNotBlankWord(kwdNorm, startIdx+lastOp.length(), kwdNorm.length());
    		 if (pre && post) return true;
    		 MessageBox.reportError(m_sys, new IdcMessage("apSccOptionListsTabErrMisplacedOperator", (Object[])null));
    	 }
    	 else
    	 {
    		 MessageBox.reportError(m_sys, new IdcMessage("apSccOptionListsTabErrDuplicateOperator", (Object[])null));
    	 }

    	 // false means an error box was already shown, so the caller simply returns.
    	 return false;
     }
    	 

        /**
         * Asks the SCC_ADMIN_INIT_OPTIONLIST service, with function code SCC_GETOPTIONLISTLIST,
         * for the option list names and returns them as pairs for DisplayChoice.init. The server
         * must answer SCC_STATUS of SCC_OK and name the result set in SCC_DRSNAME. Any other
         * outcome, including an exception, shows an error box and returns null rather than
         * throwing.
         */
        protected String[][] fetchOptionListList()
        {
                String[][] listNames = null;
                DataResultSet drset = null;

                Properties prop = new Properties();
                prop.put("SCC_ADMIN_FUNCTIONCODE", "SCC_GETOPTIONLISTLIST");

                try {
                        DataBinder binder = new DataBinder(true);
                        binder.setLocalData(prop);
                        AppLauncher.executeService("SCC_ADMIN_INIT_OPTIONLIST", binder);
                        String sts = binder.getLocal("SCC_STATUS");
                        if (sts != null && sts.equals("SCC_OK")) {
                                String drsName = binder.getLocal("SCC_DRSNAME");
                                if (drsName != null) {
                                        drset = (DataResultSet) binder.getResultSet(drsName);
                                        if (drset == null) {                                        
                                        		MessageBox.reportError(m_sys, new IdcMessage("apSccFatalUnableFetchOptionListDuringFetchOptionListList", (Object[])null));
                                        }
                                }
                                else {                                        
                                        MessageBox.reportError(m_sys, new IdcMessage("apSccFatalMissingOptionListNamesDuringFetchOptionListList", new Object[]{drsName} ));
                                }
                        }
                        else if (sts == null){                       
                                MessageBox.reportError(m_sys, new IdcMessage("apSccFatalMissingStatusDuringFetchOptionListList", (Object[])null));
                        }
                        else {
                                MessageBox.reportError(m_sys, new IdcMessage("apSccFatalUnexpectedStatusDuringFetchOptionListList", new Object[]{ sts } ));
                        }
                }
                catch (Exception e) {                   
                        e.printStackTrace();
                        MessageBox.reportError(m_sys, new IdcMessage("apSccFatalUnexpectedStatusDuringFetchOptionListList", new Object[]{ e } ));
                }

                // Each pair uses column 0 of a row as both the internal value and the shown text,
                // so the choice displays the raw list names; for example, 3 rows give a 3x2 array.
                if (drset != null) {
                        int numRows = drset.getNumRows();
                        listNames = new String[numRows][];
                        drset.first();
                        for (int i = 0; i < numRows; i++) {
                                String [] pair = new String[2];
                                pair[0] = drset.getStringValue(0);
                                pair[1] = drset.getStringValue(0);
                                listNames[i] = pair;                                
                                drset.next();
                        }
                }
                return listNames;
        }      

        // this function places the option list name specified by the
        // option list choice box into the options list variables within this panel.
        // If we previously had any changes they are cached in the local hash table
        
        protected void fetchOptionList(String optionListName)
        {
trace(false, "fetchOptionList", "Function entry for optionListName " + optionListName);    

                // A cached entry takes precedence over the server, so unsaved edits made earlier
                // to this list are restored instead of being replaced by a fresh fetch.
                Vector vCache = m_listCache.get(optionListName);                    
                if ( vCache != null ) {
trace(false, "fetchOptionList", "Using cached version of optionListName " + optionListName);    
                // Vector.get(0) is the  Boolean type object
                        m_drsOptionList = (DataResultSet) vCache.elementAt(CACHE_CATEGORYDRS);
                        m_drsKeywords = (DataResultSet) vCache.elementAt(CACHE_KEYWORDDRS);
                return;
                }

                // Calls the same service as fetchOptionListList, but with SCC_GETOPTIONLIST and
                // the list name. The reply names two result sets: SCC_DRSNAME for the categories
                // and SCC_DRSAUXNAME for the keyword rows. The previous list's sets are dropped
                // first, so a failed fetch leaves none of them under this name.
                m_drsOptionList = null;
                m_drsKeywords = null;
                Properties prop = new Properties();
                prop.put("SCC_ADMIN_FUNCTIONCODE", "SCC_GETOPTIONLIST");
                prop.put("SCC_OPTIONLISTNAME", optionListName);

                try {
                        DataBinder binder = new DataBinder(true);
                        binder.setLocalData(prop);
trace(false, "fetchOptionList", "Calling server for SCC_AAH_INIT_OPTIONLIST");    
                        AppLauncher.executeService("SCC_ADMIN_INIT_OPTIONLIST", binder);
                        String sts = binder.getLocal("SCC_STATUS");
                        if (sts != null && sts.equals("SCC_OK")) {
                                String drsName = binder.getLocal("SCC_DRSNAME");
                                if (drsName != null) {
trace(false, "fetchOptionList", "Found option list " + optionListName);    
                                        DataResultSet drsOL = (DataResultSet) binder.getResultSet(drsName);
                                        if (drsOL == null) {                                                 
                                        		MessageBox.reportError(m_sys, new IdcMessage("apSccFatalUnableFetchOptionListDuringFetchOptionList", (Object[])null));
                                        }
                                        
                                        // The result sets are filled with copy() into new
                                        // DataResultSet objects held by this panel. These are the
                                        // objects that edits change and that the cache keeps.
                                        m_drsOptionList = new DataResultSet();
                                        m_drsOptionList.copy(drsOL);                                
                                }
                                else{
trace(false, "fetchOptionList", "MISSING option list");    
                                        MessageBox.reportError(m_sys, new IdcMessage("apSccFatalMissingOptionListNamesDuringFetchOptionList", new Object[]{drsName} ));
                                }
                                
                                String drsAuxName = binder.getLocal("SCC_DRSAUXNAME");
                                if (drsAuxName != null) {
                                        DataResultSet drsAux = (DataResultSet) binder.getResultSet(drsAuxName);
                                        if (drsAux == null) {

trace(false, "fetchOptionList", "MISSING keywords and weights for " + optionListName);    
                                                MessageBox.reportError(m_sys, new IdcMessage("apSccFatalUnableFetchOptionListAuxDuringFetchOptionList", new Object[]{ drsAuxName } ));
                                        }
                                        
                                        m_drsKeywords = new DataResultSet();
                                        m_drsKeywords.copy(drsAux);
                                }
                                else {
trace(false, "fetchOptionList", "MISSING keywords and weights result set NAME " + optionListName);    
                                        MessageBox.reportError(m_sys, new IdcMessage("apSccFatalMissingOptionListAuxNameDuringFetchOptionList", new Object[]{ drsAuxName } ));
                                }
                        }                        
                        else if (sts == null){ 
trace(false, "fetchOptionList", "MISSING STATUS for option list " + optionListName);    
                                MessageBox.reportError(m_sys, new IdcMessage("apSccFatalMissingStatusDuringFetchOptionList", (Object[])null));
                        }
                        else {
                                MessageBox.reportError(m_sys, new IdcMessage("apSccFatalUnexpectedStatusDuringFetchOptionList", new Object[]{ sts } ));
trace(false, "fetchOptionList", "UNEXPECTED STATUS for option list " + optionListName);    
                        }
                }
                catch (Exception e) {                   
                        e.printStackTrace();
                        e.getMessage();
                        MessageBox.reportError(m_sys, new IdcMessage("apSccFatalUnexpectedExceptionDuringFetchOptionList", new Object[]{ e } ));
                }
                
                // The cache entry is built with the changed flag false and the two sets in CACHE_
                // index order, and stored under the list name.
                Vector<Object> v = new Vector<Object>();                    
                v.addElement(new Boolean(false));
                v.addElement(m_drsOptionList);
                v.addElement(m_drsKeywords);                

                m_listCache.put(optionListName, v);
                
                // Writes a cache summary to the trace. Passing false keeps it off standard output
                // and skips the per-row keyword dump.
                dumpCache(false, "fetchOptionList");
        }

     // this function extracts the category names from the passed in DataResultSet and 
     // passes it back as a string array of name-value pairs
     
     protected String[][] fetchCategoryNames(DataResultSet drsOptionList)
     {
             // Returns null for a null set; otherwise one pair per row, with column 0 as both the
             // value and the text. The set's cursor is left past the last row.
             String[][] categoryNames = null;
             if (drsOptionList != null) {
                     int numRows = drsOptionList.getNumRows();
                     categoryNames = new String[numRows][];
                     drsOptionList.first();
                     for (int i = 0; i < numRows; i++) {
                             String [] pair = new String[2];
                             pair[0] = drsOptionList.getStringValue(0);
                             pair[1] = drsOptionList.getStringValue(0);
                             categoryNames[i] = pair;
                             drsOptionList.next();
                     }
             }
             return categoryNames;
     }

     // this function extracts a subset of keywords from the passed in DataResultSet and passes it back
     // as a DataResultSet containing only its keyword name and weight
     
     protected DataResultSet fetchKeywords(DataResultSet drsKeywords, String categoryName)
     {
trace(false, "fetchKeywords", "Function entry for categoryName " + categoryName);    
              // The result always has the Keyword and Weight columns, and a null input returns
              // that set empty.
              DataResultSet drset = new DataResultSet(KEYWORDS);
              
              if (drsKeywords == null) {
trace(false, "fetchKeywords", "Keywords DataResultSet is NULL");    
                      return drset;
              }
              // iterate through the drsKeywords result set to get matching category names!

              String category;
              Vector<String> v;
              
              drsKeywords.first();
              // Walks every master row from the first and copies columns 1 and 2 of each row whose
              // column 0 equals the category. Example: rows (Sports, ball, 5), (News, vote,
              // always), (Sports, goal, never) with "Sports" give (ball, 5) and (goal, never), in
              // that order. This moves the master set's cursor, which findKeywordRow and
              // dumpOptionList also use.
              while (drsKeywords.isRowPresent()) {
                      category = drsKeywords.getStringValue(0);
                      if (categoryName.equals(category)) {
                              v = new Vector<String>();                    
                              v.addElement(drsKeywords.getStringValue(1));
                              v.addElement(drsKeywords.getStringValue(2));
                              drset.addRow( v );
                      }

                      drsKeywords.next();
              }           
              
              return drset;
      }
  
     /**
      * Sends the whole keyword set of one list to SCC_ADMIN_GETSET_BINDER with function code
      * SCC_SETOPTIONLIST. The set is attached to the binder under a fixed name, and SCC_DRSNAME
      * tells the service that name. Success means SCC_STATUS equals SCC_OK and returns true; a
      * missing or different status, or an exception, is shown in an error box and returns false.
      */
     protected boolean saveOptionList(String optionListName, DataResultSet drsKeywords)
  {
          final String OPTION_LIST_NAME = "optionListResultSet";

          Properties prop = new Properties();
          prop.put("SCC_ADMIN_FUNCTIONCODE", "SCC_SETOPTIONLIST");
          prop.put("SCC_OPTIONLISTNAME", optionListName);

          
          try {
                  DataBinder binder = new DataBinder(true);
                  prop.put("SCC_DRSNAME", OPTION_LIST_NAME);
                  binder.addResultSet(OPTION_LIST_NAME, drsKeywords);
                  binder.setLocalData(prop);
                  AppLauncher.executeService("SCC_ADMIN_GETSET_BINDER", binder);
                  String sts = binder.getLocal("SCC_STATUS");
                  if (sts != null && sts.equals("SCC_OK")) {
                  	return true;
                  }
                  
                  if (sts == null) {                          
                  		MessageBox.reportError(m_sys, new IdcMessage("apSccFatalMissingStatusDuringSaveOptionList", (Object[])null));
                  }
                  else {
                  		MessageBox.reportError(m_sys, new IdcMessage("apSccFatalUnexpectedStatusDuringSaveOptionList", new Object[]{ sts } ));
                  }
          }
          catch (Exception e) {                   
                  e.printStackTrace();
                  MessageBox.reportError(m_sys, new IdcMessage("apSccFatalUnexpectedExceptionDuringSaveOptionList", new Object[]{ e } ));
          }
          return false;
  }
                       
     /**
      * Scans from the first row for the row whose column 0 equals cat and column 1 equals kwd,
      * returning its row index or -1. The first match wins, and the comparison is case-sensitive.
      * cat and kwd must not be null, because equals is called on them.
      */
     protected int findKeywordRow(DataResultSet drs, String cat, String kwd)
     {
             drs.first();
             
             while (drs.isRowPresent())
             {
            	drs.getCurrentRowValues();
                 if (cat.equals(drs.getStringValue(0)) && kwd.equals(drs.getStringValue(1)) ) {
                         return drs.getCurrentRow();
                 }
                drs.next();
             }
             return -1;
     }

    // this function takes a two dimensional array of values and creates
    // a hash table where the keys are the first values from the array (which are
    // assumed to be internal values) and the value in the hash table is the localized
    // translation of the name of the second value in the array rows.
    
    private Hashtable xlateVals(String[][] vals)
    {
        Hashtable<String,String> hashVals = new Hashtable<String,String>();

        // Each row must have at least two entries. A later row with the same internal value
        // replaces an earlier one.
        for (int idx=0;idx<vals.length;idx++) {
            hashVals.put(vals[idx][0], LocaleResources.localizeMessage("!" + vals[idx][1],m_cxt));
        }
        return hashVals;
    }


// This function sets the changed status for the selected option list
    protected void setChangeFlag(String listName, boolean change)
    {
        // The list must already be in the cache; fetchOptionList stores every list it loads there.
        // A null flag element is reported as an unknown list, and nothing changes.
        Vector<Object> vCache = m_listCache.get(listName);
        Boolean b = (Boolean) vCache.elementAt(CACHE_CHANGEFLAG);
        if (b == null) {
            MessageBox.reportError(m_sys, new IdcMessage("apSccFatalUnknownOptionListName", new Object[]{ listName } ));
            return;
        }
        
        vCache.setElementAt(new Boolean(change), CACHE_CHANGEFLAG);
    }

    
    /**
     * Does nothing when no list is flagged. Otherwise every cached list whose flag is set is saved
     * with its master keyword set, which covers all of its categories, and every flag ends up
     * false but that of a list whose save failed. Lists that were only viewed are skipped.
     */
    @Override
    public void doApplyChanges(SystemInterface sys)
    {
        if (!haveUnsavedChanges()) return;
       
        Enumeration e = m_listCache.keys();

        while (e.hasMoreElements()) {
            String listName = (String) e.nextElement();
            Vector<Object> vCache = m_listCache.get(listName);
            Boolean change = (Boolean) vCache.elementAt(CACHE_CHANGEFLAG);
            
            // Unboxes the flag. The save runs only for lists flagged by setChangeFlag after an
            // add, update or delete.
            if (change) 
            {
                DataResultSet drsKeywords  = (DataResultSet) vCache.elementAt(CACHE_KEYWORDDRS);
                if (!saveOptionList(listName, drsKeywords))
                {
                    continue;   // the failed list stays flagged for the next apply
                }
                vCache.setElementAt(new Boolean(false), CACHE_CHANGEFLAG);
            }
        
            setChangeFlag(listName, false);
        }
    }

    /**
     * Returns true as soon as one cached list has its flag set, and false for an empty cache. Each
     * flag must be non-null, because it is unboxed.
     */
    @Override
    public boolean haveUnsavedChanges()
    {
        Enumeration e = m_listCache.keys();
        while (e.hasMoreElements()) {            
            String listName = (String)e.nextElement();
            Vector vCache = m_listCache.get(listName);                        
            Boolean b = (Boolean) vCache.elementAt(CACHE_CHANGEFLAG);
            if (b) {
                return b;
            }
       }

       return false;
    }

    @Override
    public void refresh()
    {
    }
    
    /** 
     * Returns the version information for this class.
     */
    public static Object idcVersionInfo(Object arg)
    {
      return "releaseInfo=dev,releaseRevision=$Rev: 88053 $";
    }

    // these are the trace functions used by this class.
    protected void trace(boolean force, String caller, String msg)
    {
            String origin = this.getClass().getName() + "." + caller + "( )";
            String fullMsg = origin  + " - " + msg;
            Report.trace("renreno", fullMsg, null);
            if (force) System.out.println(fullMsg);
    }
    
    /**
     * Traces each keyword row only when doTrace is true. The category is traced as text, the
     * keyword as the integer codes of its characters (for example "ab" becomes " 97 98") and the
     * weight as text. Expects the column order category, keyword, weight and string values in each
     * row.
     */
    protected void dumpOptionList(boolean doTrace, String caller, DataResultSet drsOL)
    {
            if (doTrace) {
                            if ( drsOL == null ) {
                    trace(doTrace, caller, "Negative Option List ResultSet");
                                    return;
                            }
                    
                    drsOL.first();
                    while (drsOL.isRowPresent()) {
                                    List rowData = drsOL.getCurrentRowAsList();
                                    
                                    String buf = "option = " + (String)rowData.get(0) + " ; ";
                                    String indic = (String)rowData.get(1);
                            // this will display each character using its integer value instead of unicode
                                    char [] indChars = indic.toCharArray();
                                    String charValues = "";
                                    for (int chIdx = 0; chIdx < indChars.length; chIdx++) {
                                            charValues += " " + (int)indChars[chIdx];
                                    }
                                    buf += "keyword =" + charValues + " ; ";
                                    buf += "weight = " + (String)rowData.get(2);
                                    trace(doTrace, caller, buf);
                                    drsOL.next();
                            }
            }
    }
    
    /**
     * Traces each cache entry's flag and the row counts of its two sets. These trace lines are
     * written whatever doTrace is; doTrace only adds the standard-output copy and the per-row
     * keyword dump.
     */
    protected void dumpCache(boolean doTrace, String caller)
    {
            trace(doTrace, "dumpCache", "Function called by " + caller);    
    
            if (m_listCache == null) {
                    trace(doTrace, "dumpCache", "Cache is NULL");
                    return;
            }
    
        Enumeration keys = m_listCache.keys();

        if ( keys == null || !keys.hasMoreElements()) {
                    trace(doTrace, "dumpCache", "Cache is EMPTY");
            return;
        }
        
            String thisEntry;
            Vector v;
            Boolean isChanged;
            DataResultSet drsOptions;
            DataResultSet drsKeywords;    
    
                    while (keys.hasMoreElements()) {
                    thisEntry = (String) keys.nextElement();
        
                    trace(doTrace, "dumpCache", "Trying for entry " + thisEntry);    
                            
                            v = m_listCache.get(thisEntry);
        
                trace(doTrace, "dumpCache", "Got Vector size " + v.size()); 
                
                isChanged = (Boolean) v.elementAt(CACHE_CHANGEFLAG);
                
                if ( isChanged != null) 
                    trace(doTrace, "dumpCache", "This entry isChanged = " + isChanged ); 
                else 
                    trace(doTrace, "dumpCache", "This entry isChanged is NULL");
                
                drsOptions =  (DataResultSet) v.elementAt(CACHE_CATEGORYDRS);
                if (drsOptions != null) {
                    int nRows = drsOptions.getNumRows();
                    trace(doTrace, "dumpCache", "This entry Options count = " + nRows);    
                } else {
                    trace(doTrace, "dumpCache", "This entry drsOptions is NULL");
                    }
                
                drsKeywords =  (DataResultSet) v.elementAt(CACHE_KEYWORDDRS);
                if ( drsKeywords != null) {
                            int nRows = drsKeywords.getNumRows();
                    trace(doTrace, "dumpCache", "This entry Keywords count = " + nRows);    
                        dumpOptionList(doTrace, "dumpCache", drsKeywords);
                } else {
                    trace(doTrace, "dumpCache", "This entry drsKeywords is NULL");
                }
        }
    }
    
    /**
     * Shows the message in a message box prefixed with the class name, instead of writing it to
     * the trace.
     */
    private void trace(String msg)
	{
		MessageBox.doMessage(m_sys, "SccAdminOptionListPanel: " + msg, 1);
	}        	
}
