/*
 * Stand-in for the host framework's list column: header label, result set column and relative
 * width.
 */
package intradoc.gui.iwt;

public class ColumnInfo
{
  public String m_label;
  public String m_fieldId;
  public double m_width;

  public ColumnInfo(String label, String fieldId, double width)
  {
    m_label = label;
    m_fieldId = fieldId;
    m_width = width;
  }
}
