/*
 * Holds six drawable resource ids as mutable static fields, copied from the generated R class when
 * this class initializes.
 */
package unnamed;

import androidx.annotation.DrawableRes;

public abstract class DrawableIds2 {
    public static @DrawableRes int iconOne = R.drawable.iconone;
    public static @DrawableRes int iconTwo = R.drawable.icontwo;
    public static @DrawableRes int iconThree = R.drawable.iconthree;
    public static @DrawableRes int iconFour = R.drawable.iconfour;
    public static @DrawableRes int iconFive = R.drawable.iconfive;
    public static @DrawableRes int iconSix = R.drawable.iconsix;
}
