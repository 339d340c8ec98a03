/*
 * Mutable holder of four boolean flags with equality and hashing based on their values. The
 * single-value constructor fills all four from one value, the mask constructor forces chosen flags
 * to true, and copy makes a separate holder with the same flags.
 */
package unnamed;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class BooleanQuad {
    public boolean first;
    public boolean second;
    public boolean third;
    public boolean fourth;

    public BooleanQuad(boolean value) {
        this(value, value, value, value);
    }

    /** Each flag whose bit is set in {@code mask} is replaced by {@code true}. */
    public BooleanQuad(boolean first, boolean second, boolean third, boolean fourth, int mask, DefaultConstructorMarker marker) {
        // Bit 0 of mask controls first, bit 1 second, bit 2 third and bit 3 fourth; e.g. mask 5
        // (binary 0101) forces first and third to true and keeps the passed second and fourth.
        this((mask & 1) != 0 ? true : first,
                (mask & 2) != 0 ? true : second,
                (mask & 4) != 0 ? true : third,
                (mask & 8) != 0 ? true : fourth);
    }

    public final boolean getFirst() {
        return this.first;
    }

    public final void setFirst(boolean first) {
        this.first = first;
    }

    public final boolean getSecond() {
        return this.second;
    }

    public final void setSecond(boolean second) {
        this.second = second;
    }

    public final boolean getThird() {
        return this.third;
    }

    public final void setThird(boolean third) {
        this.third = third;
    }

    public final boolean getFourth() {
        return this.fourth;
    }

    public final BooleanQuad copy() {
        return new BooleanQuad(this.first, this.second, this.third, this.fourth);
    }

    public BooleanQuad(boolean first, boolean second, boolean third, boolean fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof BooleanQuad) {
            BooleanQuad quad = (BooleanQuad) other;
            // Only another BooleanQuad whose four flags all match is equal; null or any other type
            // gives false.
            if (this.first == quad.first && this.second == quad.second && this.third == quad.third && this.fourth == quad.fourth) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the flags in fixed order with multiplier 31, so two holders whose flags are
        // swapped between positions usually hash differently.
        return ((Boolean.hashCode(this.first) * 31 + Boolean.hashCode(this.second)) * 31 + Boolean.hashCode(this.third)) * 31 + Boolean.hashCode(this.fourth);
    }
}
