package unnamed;

import android.app.PictureInPictureUiState;
import android.os.Build;

import androidx.annotation.NonNull;

/**
 * Immutable representation of the data we care about in a {@link PictureInPictureUiState}, with a
 * backward-compatible mechanism for retrieving the state on lower API levels.
 */
public final class PipUiState {
    public static final Factory factory = new Factory();

    public final boolean inPipMode;

    public final boolean autoEnterPip;

    public PipUiState(boolean inPipMode, boolean autoEnterPip) {
        this.inPipMode = inPipMode;
        this.autoEnterPip = autoEnterPip;
    }

    public static final class Factory {
        public Factory() {}

        /**
         * Create and return an {@link PipUiState} instance from a state object.
         *
         * <p>On API levels 31 and above, this returns an instance with the property values found in
         * {@param state}. On lower API levels, the property values will be the defaults (all
         * properties set to {@code false}).
         *
         * @return {@link PipUiState} based on the current state.
         */
        @NonNull
        public PipUiState fromState(@NonNull PictureInPictureUiState state) {
            // Each branch reads only what the running API level provides: both flags from API 35,
            // the PiP flag alone from 31, with autoEnterPip fixed to false below 35.
            if (Build.VERSION.SDK_INT >= 35) {
                return new PipUiState(PipFlagsReader.read(state), PipAutoEnterReader.read(state));
            } else if (Build.VERSION.SDK_INT >= 31) {
                return new PipUiState(PipFlagsReader.read(state), false);
            } else {
                // Below API 31 the state argument is ignored and both flags are false.
                return new PipUiState(false, false);
            }
        }
    }
}
