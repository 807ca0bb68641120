/*
 * Stand-in for the host framework's result set: a table of string rows read through a cursor.
 */
package intradoc.data;

public interface ResultSet
{
  void first();

  boolean next();

  boolean isRowPresent();

  String getStringValue(int col);

  int getNumFields();

  void getIndexFieldInfo(int col, FieldInfo fi);
}
