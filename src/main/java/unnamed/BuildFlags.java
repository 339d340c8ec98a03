package unnamed;

/** Build switches. */
public abstract class BuildFlags {
    /** True: a plain click on the photo browser toolbar opens the demo mode; false: a long click. */
    public static final boolean clickOpensDemo = false;
}
