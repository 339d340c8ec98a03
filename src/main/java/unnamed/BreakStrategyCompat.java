/*
 * Sets the line-break strategy on a PrecomputedText params builder and returns that builder for
 * chaining.
 */
package unnamed;

import android.text.PrecomputedText;

public abstract class BreakStrategyCompat {
    public static PrecomputedText.Params.Builder withBreakStrategy(PrecomputedText.Params.Builder builder, int i) {
        return builder.setBreakStrategy(i);
    }
}
