package unnamed;

/**
 * Smooths the rotation vector of OrientationSensors: each component moves a fixed share of the way
 * from its last output towards the new reading. With four components (a quaternion, where q and -q
 * are the same rotation) a reading on the other side is flipped first, so the average never passes
 * through zero.
 */
public class VectorFilter {
    public static final float ALPHA = 0.3f;
    public float[] state = null;

    /**
     * Returns the smoothed vector in a new array; the input is left as it is. The first reading is
     * taken as it is.
     */
    public float[] filter(float[] values) {
        if (state == null || state.length != values.length) {
            state = values.clone();
            return state.clone();
        }
        float sign = 1.0f;
        if (values.length == 4) {
            float dot = 0.0f;
            for (int i = 0; i < 4; i++) {
                dot += state[i] * values[i];
            }
            if (dot < 0.0f) {
                sign = -1.0f;
            }
        }
        for (int i = 0; i < values.length; i++) {
            state[i] = state[i] + ALPHA * (sign * values[i] - state[i]);
        }
        if (values.length == 4) {
            // Averaging shortens the quaternion; a rotation needs unit length.
            float norm = (float) Math.sqrt(state[0] * state[0] + state[1] * state[1] + state[2] * state[2] + state[3] * state[3]);
            if (norm > 0.0f) {
                for (int i = 0; i < 4; i++) {
                    state[i] /= norm;
                }
            }
        }
        return state.clone();
    }
}
