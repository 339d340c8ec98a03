/*
 * Reads and writes primitives at raw offsets through sun.misc.Unsafe. Floats and doubles are
 * stored as their int or long bit patterns. Boolean access goes to MemoryHelper's big-endian or
 * little-endian variant, depending on IS_BIG_ENDIAN.
 */
package unnamed;

import sun.misc.Unsafe;

public final class UnsafeMemoryAccessor extends MemoryAccessor
{
    public UnsafeMemoryAccessor(final Unsafe theUnsafe) {
        super(theUnsafe);
    }
    
    @Override
    public final boolean getBoolean(final Object o, final long offset) {
        if (MemoryHelper.IS_BIG_ENDIAN) {
            return MemoryHelper.getBooleanBigEndian(o, offset);
        }
        return MemoryHelper.getBooleanLittleEndian(o, offset);
    }
    
    @Override
    public final void putBoolean(final Object o, final long offset, final boolean value) {
        if (MemoryHelper.IS_BIG_ENDIAN) {
            MemoryHelper.putBooleanBigEndian(o, offset, value);
        }
        else {
            MemoryHelper.putBooleanLittleEndian(o, offset, value);
        }
    }
    
    @Override
    public final float getFloat(final Object o, final long offset) {
        return Float.intBitsToFloat(this.unsafe.getInt(o, offset));
    }
    
    @Override
    public final double getDouble(final Object o, final long offset) {
        return Double.longBitsToDouble(this.unsafe.getLong(o, offset));
    }
    
    /**
     * floatToIntBits collapses every NaN to one canonical bit pattern, so a NaN written here may
     * lose its original payload bits; putDouble behaves the same way.
     */
    @Override
    public final void putFloat(final Object o, final long offset, final float value) {
        this.unsafe.putInt(o, offset, Float.floatToIntBits(value));
    }
    
    @Override
    public final void putDouble(final Object o, final long offset, final double value) {
        this.unsafe.putLong(o, offset, Double.doubleToLongBits(value));
    }
}
