package unnamed;

/**
 * Resource ids, read from this build's R.
 */
public abstract class MenuIds {

    public static int search = R.menu.search;
}
