/*
 * Holds six consecutive integer resource ids as public static fields, which are not final, so any
 * code can reassign them.
 */
package unnamed;

public abstract class ResourceIds6 {
    public static int resourceIdFirst = 2131099667;
    public static int resourceIdSecond = 2131099668;
    public static int resourceIdThird = 2131099669;
    public static int resourceIdFourth = 2131099670;
    public static int resourceIdFifth = 2131099671;
    public static int resourceIdSixth = 2131099672;
}
