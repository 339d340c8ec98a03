/*
 * Constraint controller over NetworkState values. It applies to work specs whose network type
 * constraint is NOT_ROAMING and reports constraint type 7 from a field set in the constructor.
 */
package unnamed;

/**
 * Controller for the not-roaming network type. A network state counts as constrained unless the
 * network is connected, validated and not roaming.
 */
public final class NotRoamingController extends ConstraintController {
    public static final NotRoamingController.Companion companion = new NotRoamingController.Companion(null);
    public static final String TAG = LogUtils.tagFor("NetworkNotRoamingCtrlr");
    public final int constraintType;

    public NotRoamingController(TrackerSource tracker) {
        super(tracker);
        this.constraintType = 7;
    }

    @Override
    public boolean isNetworkNotRoaming(WorkSpecHelper workSpec) {
        return workSpec.constraints.getNetworkType() == NetworkType.NOT_ROAMING;
    }

    @Override
    public int getConstraintType() {
        return this.constraintType;
    }

    @Override
    public boolean isConstrained(Object value) {
        // Casts without checking, so every value passed in must be a NetworkState.
        NetworkState state = (NetworkState) value;
        return this.isStateConstrained(state);
    }

    public boolean isStateConstrained(NetworkState state) {
        // Any one of disconnected, unvalidated or roaming is enough; e.g. a connected, validated
        // but roaming state gives true.
        return !state.isConnected() || !state.isValidated() || state.isRoaming();
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
