/*
 * The weight of one keyword of a category: a number, or always or never.
 */
package renreno;

public class SccKeywordWeight
{
  public boolean always;
  public boolean never;
  public int weight;
}
