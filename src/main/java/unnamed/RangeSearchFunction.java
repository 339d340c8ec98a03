/*
 * Adapts TextSearch.findAnyOf to a two-argument function. The candidate strings and case flag are
 * fixed at construction, so callers pass only the text and the start index.
 */
package unnamed;

import java.util.List;

public final class RangeSearchFunction implements PairFunction {

    public final List strings;
    public final boolean ignoreCase;

    public RangeSearchFunction(List strings, boolean ignoreCase) {
        this.strings = strings;
        this.ignoreCase = ignoreCase;
    }

    @Override
    public final Object apply(Object text, Object startIndex) {
        return TextSearch.findAnyOf(this.strings, this.ignoreCase, (CharSequence) text, (Integer) startIndex);
    }
}
