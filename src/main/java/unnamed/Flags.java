/*
 * Holds one global switch, enabled, which starts out true.
 */
package unnamed;

public final class Flags {
    public static final Flags INSTANCE = new Flags();
    public static boolean enabled = true;
}
