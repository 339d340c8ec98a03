/*
 * Holds static int arrays of attribute identifiers together with int fields that name positions
 * within them, for reading entries by index. Every field is static and non-final, and fields
 * written without an initializer, such as sixAttrs_0, hold Java's default 0, which is the first
 * index.
 */
package unnamed;

// Attribute arrays, each followed by the indices of its entries
public abstract class StyleableAttrs {
    /**
     * No index fields accompany this two-entry array.
     */
    public static int[] twoAttrs = {16843534, 2130969737};

    /**
     * Six entries at indices 0 to 5, each named by a sixAttrs_n field.
     */
    public static int[] sixAttrs = {16843247, 16843248, 16843249, 2130969017, 2130969856, 2130969857};
    /**
     * Left at the default 0, so sixAttrs[sixAttrs_0] is the first entry; each _n field below
     * equals its own n.
     */
    public static int sixAttrs_0;
    public static int sixAttrs_1 = 1;
    public static int sixAttrs_2 = 2;
    public static int sixAttrs_3 = 3;
    public static int sixAttrs_4 = 4;
    public static int sixAttrs_5 = 5;

    /**
     * Twelve entries, so valid indices run 0 to 11, and twelveAttrs[twelveAttrs_11] reads the last
     * one.
     */
    public static int[] twelveAttrs = {16843250, 16843251, 16843252, 16843253, 16843254, 16843255, 2130969010,
            2130969011, 2130969012, 2130969016, 2130969609, 2130969669};
    public static int twelveAttrs_0;
    public static int twelveAttrs_1 = 1;
    public static int twelveAttrs_2 = 2;
    public static int twelveAttrs_3 = 3;
    public static int twelveAttrs_4 = 4;
    public static int twelveAttrs_5 = 5;
    public static int twelveAttrs_6 = 6;
    public static int twelveAttrs_7 = 7;
    public static int twelveAttrs_8 = 8;
    public static int twelveAttrs_9 = 9;
    public static int twelveAttrs_10 = 10;
    public static int twelveAttrs_11 = 11;

    /**
     * One entry, whose value also appears as the last entry of fiveAttrs.
     */
    public static int[] oneAttr = {2130970090};
    public static int oneAttr_0;

    /**
     * Its first four entries are the same values, in the same order, as fourAttrsFirst.
     */
    public static int[] fiveAttrs = {16842930, 16843256, 2130969077, 2130969078, 2130970090};
    public static int fiveAttrs_0;
    public static int fiveAttrs_1 = 1;
    public static int fiveAttrs_2 = 2;
    public static int fiveAttrs_3 = 3;
    public static int fiveAttrs_4 = 4;

    /**
     * Matches the start of fiveAttrs, so fourAttrsFirst_n and fiveAttrs_n pick equal values for n
     * from 0 to 3.
     */
    public static int[] fourAttrsFirst = {16842930, 16843256, 2130969077, 2130969078};
    public static int fourAttrsFirst_0;
    public static int fourAttrsFirst_1 = 1;
    public static int fourAttrsFirst_2 = 2;
    public static int fourAttrsFirst_3 = 3;

    /**
     * Thirty-six entries, indices 0 to 35, each with a matching thirtySixAttrs_n field below.
     */
    public static int[] thirtySixAttrs = {16842754, 16842765, 16842766, 16842994, 16843233, 16843238, 16843240,
            16843241, 16843242, 16843243, 16843244, 16843245, 16843246, 16843491, 16844124, 16844129, 2130968625,
            2130968627, 2130969004, 2130969007, 2130969061, 2130969063, 2130969203, 2130969247, 2130969253,
            2130969286, 2130969319, 2130969337, 2130969624, 2130969657, 2130969736, 2130969765, 2130969786,
            2130969855, 2130970012, 2130970116};
    public static int thirtySixAttrs_0;
    public static int thirtySixAttrs_1 = 1;
    public static int thirtySixAttrs_2 = 2;
    public static int thirtySixAttrs_3 = 3;
    public static int thirtySixAttrs_4 = 4;
    public static int thirtySixAttrs_5 = 5;
    public static int thirtySixAttrs_6 = 6;
    public static int thirtySixAttrs_7 = 7;
    public static int thirtySixAttrs_8 = 8;
    public static int thirtySixAttrs_9 = 9;
    public static int thirtySixAttrs_10 = 10;
    public static int thirtySixAttrs_11 = 11;
    public static int thirtySixAttrs_12 = 12;
    public static int thirtySixAttrs_13 = 13;
    public static int thirtySixAttrs_14 = 14;
    public static int thirtySixAttrs_15 = 15;
    public static int thirtySixAttrs_16 = 16;
    public static int thirtySixAttrs_17 = 17;
    public static int thirtySixAttrs_18 = 18;
    public static int thirtySixAttrs_19 = 19;
    public static int thirtySixAttrs_20 = 20;
    public static int thirtySixAttrs_21 = 21;
    public static int thirtySixAttrs_22 = 22;
    public static int thirtySixAttrs_23 = 23;
    public static int thirtySixAttrs_24 = 24;
    public static int thirtySixAttrs_25 = 25;
    public static int thirtySixAttrs_26 = 26;
    public static int thirtySixAttrs_27 = 27;
    public static int thirtySixAttrs_28 = 28;
    public static int thirtySixAttrs_29 = 29;
    public static int thirtySixAttrs_30 = 30;
    public static int thirtySixAttrs_31 = 31;
    public static int thirtySixAttrs_32 = 32;
    public static int thirtySixAttrs_33 = 33;
    public static int thirtySixAttrs_34 = 34;
    public static int thirtySixAttrs_35 = 35;

    /**
     * Has no index fields and holds the same four values as fourAttrsThird.
     */
    public static int[] fourAttrsSecond = {16842994, 16843049, 16843050, 2130968626};

    /**
     * Equal element by element to fourAttrsSecond but a separate array, so changing one leaves the
     * other as it is.
     */
    public static int[] fourAttrsThird = {16842994, 16843049, 16843050, 2130968626};

    /**
     * Only positions 1 and 2 have named index fields; position 0 has none.
     */
    public static int[] threeAttrs = {16843239, 2130969279, 2130969625};
    public static int threeAttrs_1 = 1;
    public static int threeAttrs_2 = 2;

    /**
     * Only indices 2 and 3 are named; positions 0 and 1 have no field.
     */
    public static int[] fourAttrsFourth = {16843039, 16843040, 2130969525, 2130969530};
    public static int fourAttrsFourth_2 = 2;
    public static int fourAttrsFourth_3 = 3;

    /**
     * Seventeen entries with no index fields at all.
     */
    public static int[] seventeenAttrs = {2130968774, 2130969013, 2130969049, 2130969054, 2130969671, 2130969672,
            2130969673, 2130969674, 2130969675, 2130969676, 2130969677, 2130969678, 2130969679, 2130969680,
            2130969734, 2130969862, 2130969863};

    /**
     * Indices 1 to 6 are named; position 0 has no field.
     */
    public static int[] sevenAttrs = {16842994, 16843062, 2130968620, 2130969537, 2130969733, 2130969774,
            2130970086};
    public static int sevenAttrs_1 = 1;
    public static int sevenAttrs_2 = 2;
    public static int sevenAttrs_3 = 3;
    public static int sevenAttrs_4 = 4;
    public static int sevenAttrs_5 = 5;
    public static int sevenAttrs_6 = 6;

    /**
     * Contains all six values of sixAttrs plus four more, with sixAttrs' entries at positions 0 to
     * 2 and 5 to 7, so the value at sixAttrs_3 sits at tenAttrsFirst_5.
     */
    public static int[] tenAttrsFirst = {16843247, 16843248, 16843249, 16843627, 16843628, 2130969017, 2130969856,
            2130969857, 2130969866, 2130969867};
    public static int tenAttrsFirst_0;
    public static int tenAttrsFirst_1 = 1;
    public static int tenAttrsFirst_2 = 2;
    public static int tenAttrsFirst_3 = 3;
    public static int tenAttrsFirst_4 = 4;
    public static int tenAttrsFirst_5 = 5;
    public static int tenAttrsFirst_6 = 6;
    public static int tenAttrsFirst_7 = 7;
    public static int tenAttrsFirst_8 = 8;
    public static int tenAttrsFirst_9 = 9;

    /**
     * Same contents as tenAttrsFirst, held in a separate array with its own index fields.
     */
    public static int[] tenAttrsSecond = {16843247, 16843248, 16843249, 16843627, 16843628, 2130969017, 2130969856,
            2130969857, 2130969866, 2130969867};
    public static int tenAttrsSecond_0;
    public static int tenAttrsSecond_1 = 1;
    public static int tenAttrsSecond_2 = 2;
    public static int tenAttrsSecond_3 = 3;
    public static int tenAttrsSecond_4 = 4;
    public static int tenAttrsSecond_5 = 5;
    public static int tenAttrsSecond_6 = 6;
    public static int tenAttrsSecond_7 = 7;
    public static int tenAttrsSecond_8 = 8;
    public static int tenAttrsSecond_9 = 9;
}
