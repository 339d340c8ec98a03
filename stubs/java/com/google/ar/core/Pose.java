/*
 * Stand-in for ARCore (com.google.ar.core, not served here): only the members the app calls.
 * This device has no ARCore service: ArCoreApk reports it as not installed and a Session cannot
 * be created (UnavailableArcoreNotInstalledException), so the app takes its no-ARCore paths.
 */
package com.google.ar.core;

/** A rigid pose: translation plus unit quaternion (x, y, z, w), as in ARCore. */
public class Pose {
    public static final Pose IDENTITY = new Pose(new float[]{0, 0, 0}, new float[]{0, 0, 0, 1});

    private final float tx, ty, tz, qx, qy, qz, qw;

    public Pose(float[] translation, float[] rotation) {
        tx = translation[0]; ty = translation[1]; tz = translation[2];
        qx = rotation[0]; qy = rotation[1]; qz = rotation[2]; qw = rotation[3];
    }

    public Pose inverse() {
        // The conjugate rotation, applied to the negated translation.
        float ix = -qx, iy = -qy, iz = -qz, iw = qw;
        float[] t = rotate(ix, iy, iz, iw, -tx, -ty, -tz);
        return new Pose(t, new float[]{ix, iy, iz, iw});
    }

    public Pose extractRotation() {
        return new Pose(new float[]{0, 0, 0}, new float[]{qx, qy, qz, qw});
    }

    /** Writes the 4x4 column-major matrix at offset. */
    public void toMatrix(float[] dest, int offset) {
        float xx = qx * qx, yy = qy * qy, zz = qz * qz;
        float xy = qx * qy, xz = qx * qz, yz = qy * qz;
        float wx = qw * qx, wy = qw * qy, wz = qw * qz;
        dest[offset] = 1 - 2 * (yy + zz);
        dest[offset + 1] = 2 * (xy + wz);
        dest[offset + 2] = 2 * (xz - wy);
        dest[offset + 3] = 0;
        dest[offset + 4] = 2 * (xy - wz);
        dest[offset + 5] = 1 - 2 * (xx + zz);
        dest[offset + 6] = 2 * (yz + wx);
        dest[offset + 7] = 0;
        dest[offset + 8] = 2 * (xz + wy);
        dest[offset + 9] = 2 * (yz - wx);
        dest[offset + 10] = 1 - 2 * (xx + yy);
        dest[offset + 11] = 0;
        dest[offset + 12] = tx;
        dest[offset + 13] = ty;
        dest[offset + 14] = tz;
        dest[offset + 15] = 1;
    }

    private static float[] rotate(float x, float y, float z, float w, float vx, float vy, float vz) {
        // v' = q v q*
        float cx = y * vz - z * vy + w * vx;
        float cy = z * vx - x * vz + w * vy;
        float cz = x * vy - y * vx + w * vz;
        return new float[]{
                vx + 2 * (y * cz - z * cy),
                vy + 2 * (z * cx - x * cz),
                vz + 2 * (x * cy - y * cx)};
    }
}
