/*
 * Function that maps an IntRange argument to the part of the captured text covered by that range.
 */
package unnamed;

public final class CharSequenceMapper implements Function {
    public final CharSequence text;

    public CharSequenceMapper(CharSequence text) {
        this.text = text;
    }

    @Override
    public final Object apply(Object range) {
        return StringsKt.substring(this.text, (IntRange) range);
    }
}
