package unnamed;

/**
 * Resource ids, read from this build's R.
 */
public abstract class ThemeIds {

    public static int themeResId = R.style.themeResId;
}
