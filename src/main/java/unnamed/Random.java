/*
 * Abstract random generator with a shared Default instance supplied by PlatformSupport. Subclasses
 * provide raw bit, int and long sources, and nextLongRange builds a uniform long in [from, until)
 * from them. DefaultRandom, held as Companion, forwards every call to Default.
 */
package unnamed;

import java.io.Serializable;

public abstract class Random {

    public static final DefaultRandom Companion = new DefaultRandom(null);
    public static final Random Default = PlatformSupport.INSTANCE.defaultRandom();

    public abstract int nextBits(int i);

    public abstract int nextInt();

    public abstract int nextIntBounded(int i);

    public abstract long nextLong();

    /**
     * Returns a value from j inclusive to j2 exclusive, after RandomChecks checks the bounds.
     */
    public long nextLongRange(long j, long j2) {
        RandomChecks.checkRangeBounds(j, j2);
        long j3 = j2 - j;
        if (j3 > 0) {
            long offset;
            // (-n & n) keeps only the lowest set bit, so it equals n only for powers of two; for
            // example, -8 & 8 = 8.
            if (((-j3) & j3) == j3) {
                // The range size is a power of two: take exactly the needed number of random bits
                int i = (int) j3;
                int i2 = (int) (j3 >>> 32);
                if (i != 0) {
                    offset = nextBits(RandomChecks.fastLog2(i)) & 4294967295L;
                } else if (i2 != 1) {
                    // Larger sizes put bits from nextBits above a full unsigned 32-bit low word.
                    offset = ((long) nextBits(RandomChecks.fastLog2(i2)) << 32) + (nextInt() & 4294967295L);
                } else {
                    offset = nextInt() & 4294967295L;
                }
            } else {
                // Rejection sampling to avoid modulo bias
                long bits;
                do {
                    // The shift leaves a non-negative value. A retry happens when bits falls in
                    // the last, incomplete block of size j3, which makes the sum overflow to a
                    // negative number.
                    bits = nextLong() >>> 1;
                    offset = bits % j3;
                } while (bits - offset + (j3 - 1) < 0);
            }
            return j + offset;
        }
        // The range size overflowed a long: draw until the value falls inside
        long value;
        do {
            value = nextLong();
        } while (j > value || value >= j2);
        return value;
    }

    public static Random getDefault() {
        return Default;
    }

    /**
     * Forwards each method to Default, so Companion draws from the same source as Default.
     */
    public static final class DefaultRandom extends Random implements Serializable {
        public DefaultRandom(SyntheticMarker syntheticMarker) {
            this();
        }

        public DefaultRandom() {
        }

        @Override
        public int nextBits(int i) {
            return getDefault().nextBits(i);
        }

        @Override
        public int nextInt() {
            return getDefault().nextInt();
        }

        @Override
        public int nextIntBounded(int i) {
            return getDefault().nextIntBounded(i);
        }

        @Override
        public long nextLong() {
            return getDefault().nextLong();
        }

        @Override
        public long nextLongRange(long j, long j2) {
            return getDefault().nextLongRange(j, j2);
        }
    }
}
