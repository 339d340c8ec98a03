package unnamed;

/**
 * Resource ids, read from this build's R.
 */
public abstract class ResourceIds4 {

    public static int stateSizeAttr = R.attr.stateSizeAttr;
}
