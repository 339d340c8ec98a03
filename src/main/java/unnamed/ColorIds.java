/*
 * Holds color resource ids from R in non-final static fields that other code reads by these names,
 * such as AnimatedView with accent.
 */
package unnamed;

/**
 * Resource ids, read from this build's R.
 */
public abstract class ColorIds {

    public static int TEXT = R.color.TEXT;
    /**
     * AnimatedView colors its rings with this id.
     */
    public static int accent = R.color.accent;
    public static int actionText = R.color.actionText;
    public static int clickableText = R.color.clickableText;
    public static int destructive = R.color.destructive;
    public static int linkColor = R.color.linkColor;
    public static int menuBackground = R.color.menuBackground;
    public static int menuText = R.color.menuText;
    public static int regular = R.color.regular;
    public static int toggleText = R.color.toggleText;
}
