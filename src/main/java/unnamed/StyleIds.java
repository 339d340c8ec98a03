package unnamed;

public abstract class StyleIds {

    /**
     * Hard-coded resource id rather than a reference to R; regenerated ids will not update it.
     */
    public static int THEME_ID = 2131886708;

    /**
     * The field is not final, so code can reassign it at runtime.
     */
    // Android resource id.
    public static int resourceId = 2131951965;
}
