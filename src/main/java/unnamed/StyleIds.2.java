package unnamed;

/**
 * The field is not final, so code can reassign it at runtime.
 */
public abstract class StyleIds {
    // Android resource id.
    public static int resourceId = 2131951965;
}
