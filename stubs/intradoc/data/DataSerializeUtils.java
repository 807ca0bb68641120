/*
 * Stand-in for the host framework's serialization registry: the binder serializer in use and the
 * map from ISO to Java encoding names that the server sent (columns isoEncoding, javaEncoding).
 */
package intradoc.data;

import intradoc.serialize.DataBinderSerializer;

public class DataSerializeUtils
{
  public static DataBinderSerializer m_serializer;
  public static DataResultSet m_encodingMap;

  public static void setDataSerialize(DataBinderSerializer serializer)
  {
    m_serializer = serializer;
  }

  public static void setEncodingMap(DataResultSet map)
  {
    m_encodingMap = map;
  }
}
