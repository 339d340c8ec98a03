package org.fennerex.base.common;

/** A point drawn in the cross lines: offset from the centre in pixels and its squared distance. */
public class SkyPoint {
    public float x;
    public float y;
    public float distanceSquared;

    public SkyPoint(float x, float y) {
        this.x = x;
        this.y = y;
        this.distanceSquared = x * x + y * y;
    }
}
