/*
 * One category of an option list, as SccUtils.loadCategories builds it: its name, its keywords
 * with their weights, and the length of its shortest keyword.
 */
package renreno;

import java.util.Hashtable;

public class SccCategory
{
  public String name;
  public Hashtable<String, SccKeywordWeight> keywords;
  public int minWordLen;
}
