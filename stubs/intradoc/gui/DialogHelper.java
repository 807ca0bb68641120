/*
 * Stand-in for the host framework's dialog helper: a Swing dialog with a main panel laid out in
 * rows and a row of buttons. Components bound by name are filled through the ComponentBinder when
 * the dialog opens; on OK each is checked, then taken back, then the DialogCallback decides.
 * prompt() shows the dialog and returns the button pressed: OK 1, Yes 2, No 3, Cancel or close 0.
 * Dialog types: 1 OK, 2 OK and Cancel, 4 Yes and No.
 */
package intradoc.gui;

import intradoc.common.ExecutionContext;
import intradoc.common.Help;
import intradoc.common.SystemInterface;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class DialogHelper extends ContainerHelper
{
  public JDialog m_dialog;
  public JButton m_ok;
  protected JPanel m_buttonPanel = new JPanel();
  protected SystemInterface m_sys;
  protected ComponentBinder m_binder;
  protected String m_helpPage;
  protected Map<String, Component> m_exchangeComponents = new LinkedHashMap<String, Component>();
  protected int m_result = 0;

  public DialogHelper(SystemInterface sys, String title, boolean modal)
  {
    this(sys, title, modal, true);
  }

  /** The fourth argument says whether the dialog may be resized. */
  public DialogHelper(SystemInterface sys, String title, boolean modal, boolean resizable)
  {
    this((sys == null) ? null : sys.getMainWindow(), title, modal, resizable);
    m_sys = sys;
  }

  protected DialogHelper(Window owner, String title, boolean modal, boolean resizable)
  {
    m_dialog = new JDialog(owner, title, modal ? JDialog.DEFAULT_MODALITY_TYPE : JDialog.ModalityType.MODELESS);
    m_dialog.setResizable(resizable);
    m_dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    m_mainPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    m_dialog.getContentPane().add(m_mainPanel, BorderLayout.CENTER);
    m_dialog.getContentPane().add(m_buttonPanel, BorderLayout.SOUTH);
  }

  /**
   * A dialog with OK, Cancel when cancelable, and Help when a help page is given; returns the
   * panel to add the fields to, laid out with the given fill.
   */
  public JPanel initStandard(ComponentBinder binder, DialogCallback okCallback, int fill, boolean cancelable, String helpPage)
  {
    m_binder = binder;
    m_helpPage = helpPage;
    makePanelGridBag(m_mainPanel, fill);
    addOK(okCallback);
    if (cancelable)
    {
      addButton("Cancel", 0, null);
    }
    if (helpPage != null)
    {
      JButton help = new JButton("Help");
      help.addActionListener(e -> showHelp());
      m_buttonPanel.add(help);
    }
    return m_mainPanel;
  }

  public void initDialogType(int type)
  {
    if (type == 4)
    {
      addButton("Yes", 2, null);
      addButton("No", 3, null);
      return;
    }
    addOK(null);
    if (type == 2)
    {
      addButton("Cancel", 0, null);
    }
  }

  /** OK checks and takes the bound values, then asks the callback (if any) before closing. */
  public void addOK(DialogCallback okCallback)
  {
    m_ok = addButton("OK", 1, okCallback);
    m_dialog.getRootPane().setDefaultButton(m_ok);
  }

  protected JButton addButton(String label, int result, DialogCallback callback)
  {
    JButton b = new JButton(label);
    b.addActionListener(e -> closeWith(e, result, callback));
    m_buttonPanel.add(b);
    return b;
  }

  protected void closeWith(ActionEvent e, int result, DialogCallback callback)
  {
    if (result == 1 && !takeComponentValues())
    {
      return;
    }
    if (callback != null && !callback.handleDialogEvent(e))
    {
      return;
    }
    m_result = result;
    m_dialog.dispose();
  }

  /** Validates every bound component, stopping at the first failure, then takes every value. */
  protected boolean takeComponentValues()
  {
    if (m_binder == null)
    {
      return true;
    }
    DynamicComponentExchange x = new DynamicComponentExchange(m_exchangeComponents);
    for (Map.Entry<String, Component> e : m_exchangeComponents.entrySet())
    {
      x.m_compName = e.getKey();
      x.m_compValue = DynamicComponentExchange.getValue(e.getValue());
      x.m_errorMessage = null;
      if (!m_binder.validateComponentValue(x))
      {
        if (x.m_errorMessage != null)
        {
          MessageBox.show(m_dialog, m_dialog.getTitle(), MessageBox.localize(x.m_errorMessage, getContext()), 1);
        }
        e.getValue().requestFocusInWindow();
        return false;
      }
    }
    for (Map.Entry<String, Component> e : m_exchangeComponents.entrySet())
    {
      x.m_compName = e.getKey();
      x.m_compValue = DynamicComponentExchange.getValue(e.getValue());
      m_binder.exchangeComponentValue(x, false);
    }
    return true;
  }

  /** Fills every bound component from the binder. */
  public void loadComponentValues()
  {
    if (m_binder == null)
    {
      return;
    }
    DynamicComponentExchange x = new DynamicComponentExchange(m_exchangeComponents);
    for (Map.Entry<String, Component> e : m_exchangeComponents.entrySet())
    {
      x.m_compName = e.getKey();
      x.m_compValue = null;
      m_binder.exchangeComponentValue(x, true);
      DynamicComponentExchange.setValue(e.getValue(), x.m_compValue);
    }
  }

  public void addExchangeComponent(JPanel panel, Component comp, String name)
  {
    addComponent(panel, comp);
    m_exchangeComponents.put(name, comp);
  }

  public void addLabelFieldPair(JPanel panel, String label, Component comp, String name)
  {
    addComponent(panel, new CustomLabel(label));
    m_gridHelper.prepareAddLastRowElement();
    m_gridHelper.m_gc.weightx = 1.0;
    addExchangeComponent(panel, comp, name);
  }

  public void addLabelEditPair(JPanel panel, String label, int columns, String name)
  {
    addLabelFieldPair(panel, label, new CustomTextField(columns), name);
  }

  /** A read-only field; a width above 100 is taken as pixels, else as columns. */
  public void addLabelDisplayPair(JPanel panel, String label, int width, String name)
  {
    CustomTextField field = new CustomTextField((width > 100) ? width / 8 : width);
    field.setEditable(false);
    addLabelFieldPair(panel, label, field, name);
  }

  /** Fills the bound components, shows the dialog and, when modal, returns the button pressed. */
  public int prompt()
  {
    m_result = 0;
    loadComponentValues();
    m_dialog.pack();
    m_dialog.setLocationRelativeTo(m_dialog.getOwner());
    m_dialog.setVisible(true);
    return m_result;
  }

  public void show()
  {
    prompt();
  }

  protected ExecutionContext getContext()
  {
    return (m_sys == null) ? null : m_sys.getExecutionContext();
  }

  protected void showHelp()
  {
    try
    {
      Help.display(m_helpPage, getContext());
    }
    catch (Exception e)
    {
      MessageBox.show(m_dialog, m_dialog.getTitle(), e.getMessage() != null ? e.getMessage() : e.toString(), 1);
    }
  }
}
