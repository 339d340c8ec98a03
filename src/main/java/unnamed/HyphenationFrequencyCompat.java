/*
 * Sets the hyphenation frequency on a PrecomputedText.Params.Builder and returns the builder that
 * call gives back.
 */
package unnamed;

import android.text.PrecomputedText;

public abstract class HyphenationFrequencyCompat {
  public static PrecomputedText.Params.Builder setHyphenationFrequency(
      PrecomputedText.Params.Builder builder, int hyphenationFrequency) {
    return builder.setHyphenationFrequency(hyphenationFrequency);
  }
}
