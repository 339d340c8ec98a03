package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Wraps Java's Regex
 */
public final class Regex implements Serializable {
    public static final Companion Companion = new Companion(null);
    @NonNull
    public final Pattern pattern;

    /**
     * Initializes a new instance for the specified regular expression.
     *
     * @param pattern The regular expression pattern to match.
     */
    public Regex(@NonNull String pattern) {
        // An invalid expression throws PatternSyntaxException here.
        this(Pattern.compile(pattern));
    }

    /**
     * Initializes a new instance from an existing Pattern object.
     *
     * @param pattern Pattern object to wrap.
     */
    public Regex(@NonNull Pattern pattern) {
        this.pattern = pattern;
    }

    @NonNull
    @Override
    public String toString() {
        return pattern.toString();
    }

    /**
     * Returns whether the entire input matches the pattern.
     *
     * @param input The String input that the regex is matched against.
     */
    public boolean matches(@NonNull CharSequence input) {
        // The whole input must match; a match on only part of it returns false.
        boolean match = pattern.matcher(input).matches();
        return match;
    }

    /**
     * Matches the entire input against the pattern.
     *
     * @param input The String input that the regex is matched against.
     */
    public MatchResult matchEntire(@NonNull CharSequence input) {
        Matcher matcher = pattern.matcher(input);
        return RegexKt.matchEntire(matcher, input);
    }

    /**
     * Matches starting exactly at the given position, looking past the region
     * bounds for lookarounds. Returns null if no match starts there.
     */

    @Nullable
    public MatchResult matchAt(@NonNull CharSequence input, int startPos) {
        // Transparent bounds let lookbehind see text before startPos, and non-anchoring bounds
        // stop ^ from matching at startPos unless a real line starts there. A startPos outside
        // 0..length throws IndexOutOfBoundsException. lookingAt needs the match to begin at
        // startPos but not to reach the end.
        Matcher matcher = pattern.matcher(input).useAnchoringBounds(false).useTransparentBounds(true)
                .region(startPos, input.length());
        if (matcher.lookingAt())
            return new MatcherMatchResult(matcher, input);
        else
            return null;
    }

    @NonNull
    public String replace(@NonNull CharSequence input, @NonNull String with) {
        // In the replacement, $ and \ refer to groups and escapes; wrap literal text with
        // Matcher.quoteReplacement.
        String result = pattern.matcher(input).replaceAll(with);
        return result;
    }

    public static final class Companion {
        public Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
