package unnamed;

/**
 * Resource ids, read from this build's R.
 */
public abstract class ViewStateTagIds {

    public static int flagTag = R.id.flagTag;
    public static int stateTag = R.id.stateTag;
}
