/*
 * Context element holding a mutable enabled flag; every instance registers under the same static
 * Options key.
 */
package unnamed;

public final class FlagSession extends AbstractContextElement {
    public static final Options KEY = new Options(null);
    public boolean enabled;

    public FlagSession() {
        super(FlagSession.KEY);
    }

    public static final class Options implements ElementContext.Key {
        public Options() {
        }

        public Options(SyntheticMarker syntheticMarker) {
            this();
        }
    }
}
