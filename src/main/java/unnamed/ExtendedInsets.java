/*
 * Immutable four-edge insets built through create, which returns the shared NONE instance whenever
 * all edges are zero. Instances come from raw values, from a Rect's edge coordinates or from
 * platform Insets. They combine edge by edge through maximum or minimum and convert back to
 * platform Insets through InsetsApi.
 */
package unnamed;

import android.graphics.Insets;
import android.graphics.Rect;

public final class ExtendedInsets {
    public static final ExtendedInsets NONE = new ExtendedInsets(0, 0, 0, 0);
    public final int bottom;
    public final int left;
    public final int right;
    public final int top;

    public ExtendedInsets(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public static ExtendedInsets maxInsets(ExtendedInsets first, ExtendedInsets second) {
        // Each edge is taken separately: (1, 5, 0, 0) and (3, 2, 0, 0) give (3, 5, 0, 0).
        return create(Math.max(first.left, second.left), Math.max(first.top, second.top), Math.max(first.right, second.right), Math.max(first.bottom, second.bottom));
    }

    public static ExtendedInsets minInsets(ExtendedInsets first, ExtendedInsets second) {
        return create(Math.min(first.left, second.left), Math.min(first.top, second.top), Math.min(first.right, second.right), Math.min(first.bottom, second.bottom));
    }

    public static ExtendedInsets create(int left, int top, int right, int bottom) {
        // All-zero input reuses NONE, but the public constructor can still make other zero
        // instances, so equals compares fields, not identity.
        if (left == 0 && top == 0 && right == 0 && bottom == 0) {
            return NONE;
        }
        return new ExtendedInsets(left, top, right, bottom);
    }

    public static ExtendedInsets fromRect(Rect rect) {
        // The Rect's four coordinates are copied as the insets themselves and are not turned into
        // a width or height.
        return create(rect.left, rect.top, rect.right, rect.bottom);
    }

    public static ExtendedInsets fromInsets(Insets insets) {
        return create(insets.left, insets.top, insets.right, insets.bottom);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ExtendedInsets extendedInsets = (ExtendedInsets) obj;
        if (this.bottom != extendedInsets.bottom || this.left != extendedInsets.left || this.right != extendedInsets.right || this.top != extendedInsets.top) {
            return false;
        }
        return true;
    }

    public Insets toPlatformInsets() {
        return InsetsApi.of(this.left, this.top, this.right, this.bottom);
    }

    @Override
    public int hashCode() {
        // Mixes the edges in order with 31: (1, 2, 3, 4) gives ((1*31+2)*31+3)*31+4 = 31810.
        return (((((this.left * 31) + this.top) * 31) + this.right) * 31) + this.bottom;
    }

    @Override
    public String toString() {
        return "Insets{left=" + this.left + ", top=" + this.top + ", right=" + this.right + ", bottom=" + this.bottom + "}";
    }

    public abstract static class InsetsApi {
        public static Insets of(int left, int top, int right, int bottom) {
            return Insets.of(left, top, right, bottom);
        }
    }
}
