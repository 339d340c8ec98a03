/*
 * Function that casts its argument to RawValue and converts it with ValueConverter.
 */
package unnamed;

public final class DelegatingFunction implements Function {
    @Override
    public final Object apply(Object value) {
        RawValue it = (RawValue) value;
        return ValueConverter.INSTANCE.convert(it);
    }
}
