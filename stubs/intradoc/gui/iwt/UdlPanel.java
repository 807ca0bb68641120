/*
 * Stand-in for the host framework's list panel: a titled table over a DataResultSet, one line per
 * row in the set's order, showing the visible columns. A cell's text comes from the data helper
 * when there is one (else the row's value), passed through the column's display callback. Rows
 * are identified by the value of the ID column (the set's first column unless set).
 */
package intradoc.gui.iwt;

import intradoc.data.DataResultSet;
import intradoc.data.FieldInfo;
import intradoc.gui.DisplayStringCallbackAdaptor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

public class UdlPanel extends JPanel implements ActionListener
{
  /** The table; select(int) selects one line, as on a list. */
  public class ListTable extends JTable
  {
    public void select(int index)
    {
      if (index >= 0 && index < getRowCount())
      {
        setRowSelectionInterval(index, index);
        scrollRectToVisible(getCellRect(index, 0, true));
      }
    }

    @Override
    public String getToolTipText(MouseEvent e)
    {
      int row = rowAtPoint(e.getPoint());
      int col = columnAtPoint(e.getPoint());
      if (m_helper == null || row < 0 || col < 0)
      {
        return null;
      }
      Object info = m_helper.get(createItem(row), new Object[] {"info", m_visible.elementAt(col)});
      return (info == null) ? null : info.toString();
    }
  }

  public ListTable m_list = new ListTable();
  protected String m_title;
  protected DataRetrievalHelper m_helper;
  protected Vector<ColumnInfo> m_columnInfos = new Vector<ColumnInfo>();
  protected Vector<ColumnInfo> m_visible = new Vector<ColumnInfo>();
  protected Hashtable<String, DisplayStringCallbackAdaptor> m_callbacks = new Hashtable<String, DisplayStringCallbackAdaptor>();
  protected String m_idColumn;
  protected DataResultSet m_set;

  protected AbstractTableModel m_model = new AbstractTableModel()
  {
    public int getRowCount()
    {
      return (m_set == null) ? 0 : m_set.getNumRows();
    }

    public int getColumnCount()
    {
      return m_visible.size();
    }

    @Override
    public String getColumnName(int col)
    {
      return m_visible.elementAt(col).m_label;
    }

    public Object getValueAt(int row, int col)
    {
      return getDisplayValue(row, m_visible.elementAt(col));
    }
  };

  /** The name of the items and the last flag are accepted and not used. */
  public UdlPanel(String title, DataRetrievalHelper helper, int width, int rows, String itemName, boolean flag)
  {
    m_title = title;
    m_helper = helper;
    m_list.setModel(m_model);
    m_list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    m_list.setPreferredScrollableViewportSize(new Dimension(width, rows * m_list.getRowHeight()));
  }

  public void init()
  {
    setLayout(new BorderLayout());
    add(new JLabel(m_title), BorderLayout.NORTH);
    add(new JScrollPane(m_list), BorderLayout.CENTER);
  }

  public void actionPerformed(ActionEvent e)
  {
  }

  public void setColumnInfo(ColumnInfo info)
  {
    m_columnInfos.addElement(info);
  }

  /** Names are comma separated; labels pair with them by position. */
  public void setVisibleColumnsEx(String names, Vector labels)
  {
    m_visible.clear();
    String[] list = names.split(",");
    for (int i = 0; i < list.length; i++)
    {
      String name = list[i].trim();
      String label = (labels != null && i < labels.size()) ? (String)labels.elementAt(i) : name;
      ColumnInfo info = null;
      for (ColumnInfo ci : m_columnInfos)
      {
        if (ci.m_fieldId.equals(name))
        {
          info = ci;
        }
      }
      m_visible.addElement((info != null) ? info : new ColumnInfo(label, name, 20.0));
      m_visible.lastElement().m_label = label;
    }
    m_model.fireTableStructureChanged();
    for (int i = 0; i < m_visible.size(); i++)
    {
      m_list.getColumnModel().getColumn(i).setPreferredWidth((int)(m_visible.elementAt(i).m_width * 10));
    }
  }

  public void setMultipleMode(boolean multiple)
  {
    m_list.setSelectionMode(multiple ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION);
  }

  public void setIDColumn(String name)
  {
    m_idColumn = name;
  }

  public void setDisplayCallback(String column, DisplayStringCallbackAdaptor callback)
  {
    m_callbacks.put(column, callback);
  }

  /** Shows the set (none if null) and selects the row whose ID is selectObj, if any. */
  public void refreshList(DataResultSet set, String selectObj)
  {
    m_set = set;
    m_model.fireTableDataChanged();
    for (int i = 0; selectObj != null && i < m_model.getRowCount(); i++)
    {
      if (selectObj.equals(getRawValue(i, getIdColumn())))
      {
        m_list.select(i);
        break;
      }
    }
  }

  public void reloadList(String selectObj)
  {
    refreshList(m_set, selectObj);
  }

  /** The set's row index of the selected line, -1 when none. */
  public int getSelectedIndex()
  {
    return m_list.getSelectedRow();
  }

  public String getSelectedObj()
  {
    int row = getSelectedIndex();
    // A selected line whose row was removed from the set since the list was drawn gives null.
    return (row < 0 || row >= m_set.getNumRows()) ? null : getRawValue(row, getIdColumn());
  }

  @Override
  public void requestFocus()
  {
    m_list.requestFocus();
  }

  protected String getIdColumn()
  {
    if (m_idColumn == null && m_set != null && m_set.getNumFields() > 0)
    {
      FieldInfo fi = new FieldInfo();
      m_set.getIndexFieldInfo(0, fi);
      return fi.m_name;
    }
    return m_idColumn;
  }

  /** The row's value in the named column, "" when missing. */
  protected String getRawValue(int row, String column)
  {
    FieldInfo fi = new FieldInfo();
    if (column == null || !m_set.getFieldInfo(column, fi))
    {
      return "";
    }
    Object v = m_set.getRowValues(row).elementAt(fi.m_index);
    return (v == null) ? "" : v.toString();
  }

  /** A list item whose data is the row as a Dictionary keyed by column name. */
  protected UserDrawListItem createItem(int row)
  {
    Hashtable<String, String> data = new Hashtable<String, String>();
    FieldInfo fi = new FieldInfo();
    for (int i = 0; i < m_set.getNumFields(); i++)
    {
      m_set.getIndexFieldInfo(i, fi);
      data.put(fi.m_name, getRawValue(row, fi.m_name));
    }
    return new UserDrawListItem(data);
  }

  protected String getDisplayValue(int row, ColumnInfo info)
  {
    Object v = (m_helper != null) ? m_helper.get(createItem(row), info) : getRawValue(row, info.m_fieldId);
    String value = (v == null) ? "" : v.toString();
    DisplayStringCallbackAdaptor callback = m_callbacks.get(info.m_fieldId);
    if (callback != null)
    {
      FieldInfo fi = new FieldInfo();
      m_set.getFieldInfo(info.m_fieldId, fi);
      value = callback.createDisplayString(fi, info.m_fieldId, value, m_set.getRowValues(row));
    }
    return (value == null) ? "" : value;
  }
}
