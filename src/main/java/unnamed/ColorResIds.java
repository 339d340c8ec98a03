package unnamed;

/**
 * Resource ids, read from this build's R.
 */
public abstract class ColorResIds {

    public static int tintColor = R.color.tintColor;
}
