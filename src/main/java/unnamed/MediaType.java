package unnamed;

/**
 * Exposure of one still capture: the exposure midpoint on the realtime clock in nanoseconds (-1
 * when unknown) and the horizontal field of view of the capture in radians (0 when unknown).
 */
public class MediaType {
    public static final MediaType UNKNOWN = new MediaType(-1L, 0.0f);

    public final long exposureTime;
    public final float fov;

    public MediaType(long exposureTime, float fov) {
        this.exposureTime = exposureTime;
        this.fov = fov;
    }

    public boolean isKnown() {
        return exposureTime >= 0L;
    }

    @Override
    public String toString() {
        return "exposure " + exposureTime + " ns, fov " + Math.toDegrees(fov) + " deg";
    }
}
