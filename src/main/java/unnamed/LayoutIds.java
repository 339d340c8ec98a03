/*
 * Holds eight help_ layout ids from the app's R as static ints. Being non-final, they are read at
 * run time rather than inlined into the callers as compile-time constants.
 */
package unnamed;

/**
 * Resource ids, read from this build's R.
 */
public abstract class LayoutIds {

    public static int helpButtonItem = R.layout.help_button_item;
    public static int helpDebugItem = R.layout.help_debug_item;
    public static int helpDeleteMarkDbItem = R.layout.help_delete_mark_db_item;
    public static int helpHeader = R.layout.help_header;
    public static int helpItem = R.layout.help_item;
    public static int helpProvokeCrashItem = R.layout.help_provoke_crash_item;
    public static int helpProvokeLowMemoryItem = R.layout.help_provoke_low_memory_item;
    public static int helpShareItem = R.layout.help_share_item;
}
