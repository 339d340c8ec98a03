/*
 * Holds two int values in static fields that are not final, so any code can reassign them.
 */
package unnamed;

public abstract class AttrIds {
  public static int firstAttr = 2130771996;
  
  public static int secondAttr = 2130771998;
}
