package unnamed;

/**
 * Resource ids, read from this build's R.
 */
public abstract class Colors {

    public static int deleteText = R.color.deleteText;
    public static int refreshIndicator = R.color.refreshIndicator;
}
