/*
 * Defines a key type in which every UnitKey equals every other UnitKey, with a shared INSTANCE.
 */
package unnamed;

import androidx.annotation.Nullable;

public final class UnitKey extends BaseKey
{
    public static final UnitKey INSTANCE = new UnitKey();
    @Override
    public boolean equals(@Nullable Object other)
    {
        return (this == other || other instanceof UnitKey);
    }
    @Override
    public int hashCode()
    {
        // Hashing the Class object gives every instance the same hash, which agrees with equals.
        return UnitKey.class.hashCode();
    }
}
