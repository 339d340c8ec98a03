/*
 * Finds the registrable part of a domain from a packed list of public-suffix rules.
 * getEffectiveDomain splits the domain into labels, asks findMatchingRules for the best rule and
 * keeps the labels that rule implies. findMatchingRules tries exact, wildcard and exception rules
 * through Companion.binarySearch, which scans the newline-separated rule bytes held by the source.
 * The static initializer builds one default instance, which getInstance and Companion.getDatabase
 * return.
 */
package unnamed;

import java.net.IDN;
import java.util.List;

public final class PublicSuffixDatabase {
    /**
     * The one-byte label put in place of a real label when searching wildcard rules.
     */
    public static final ProtocolSet WILDCARD;
    public static final List WILDCARD_LIST;
    public static PublicSuffixDatabase defaultInstance;
    public final PublicSuffixSource source;
    public static final Companion Companion = new Companion((ConstructorMarker) null);

    public PublicSuffixDatabase(PublicSuffixSource source) {
        this.source = source;
    }

    public static final PublicSuffixDatabase getInstance() {
        return defaultInstance;
    }

    /**
     * Returns null when the domain is itself a public suffix. Rules are matched on the Unicode
     * form, but the kept labels come from splitting the original domain, so the result keeps the
     * caller's encoding.
     */
    public final String getEffectiveDomain(String domain) {
        String unicodeDomain = IDN.toUnicode(domain);
        List domainLabels = this.splitDomain(unicodeDomain);
        List rule = this.findMatchingRules(domainLabels);
        String result;
        // A non-exception rule with as many labels as the domain covers it entirely, leaving no
        // registrable label.
        if (domainLabels.size() == rule.size() && ((String) rule.get(0)).charAt(0) != '!') {
            result = null;
        } else {
            int firstLabelOffset;
            if (((String) rule.get(0)).charAt(0) == '!') {
                // Exception rules keep as many labels as the rule has; for example, 4 labels and a
                // 3-label exception drop 1 and keep 3.
                firstLabelOffset = domainLabels.size() - rule.size();
            } else {
                // Normal rules keep one label more than the rule. For example, 4 labels and a
                // 2-label rule drop 1 and keep 3, and the default "*" rule keeps the last two.
                firstLabelOffset = domainLabels.size() - (rule.size() + 1);
            }

            LazySequence labels = SequenceOps.drop(this.splitDomain(domain), firstLabelOffset);
            result = SequenceOps.joinToString(labels, ".", null, null, 0, null, null, 62, null);
        }

        return result;
    }

    public final List findMatchingRules(List domainLabels) {
        try {
            // Every lookup asks the source to load before its rules are read.
            this.source.load();
            int size = domainLabels.size();
            ProtocolSet[] labels = new ProtocolSet[size];

            for (int i = 0; i < size; ++i) {
                // Labels become UTF-8 byte strings so binarySearch can compare them directly with
                // the rule bytes.
                labels[i] = ProtocolSet.Companion.encodeUtf8((String) domainLabels.get(i));
            }

            // Starting from index 0 tries the whole domain first, so the first hit is the longest
            // exact rule.
            int index = 0;
            String exceptionMatch;
            String exactMatch;
            while (true) {
                exceptionMatch = null;
                if (index >= size) {
                    exactMatch = null;
                    break;
                }

                exactMatch = Companion.findRule(Companion, this.source.getRules(), labels, index);
                if (exactMatch != null) {
                    break;
                }

                ++index;
            }

            String wildcardMatch;
            wildcard: {
                if (size > 1) {
                    // A copy, so the exception search below still sees the real labels. Position i
                    // is replaced by the wildcard before searching from i, and i stops before the
                    // last label, so a wildcard rule needs at least one label after it.
                    ProtocolSet[] wildcardLabels = (ProtocolSet[]) labels.clone();
                    int last = wildcardLabels.length - 1;
                    for (int i = 0; i < last; ++i) {
                        wildcardLabels[i] = WILDCARD;
                        wildcardMatch = Companion.findRule(Companion, this.source.getRules(), wildcardLabels, i);
                        if (wildcardMatch != null) {
                            break wildcard;
                        }
                    }
                }

                wildcardMatch = null;
            }

            // Exception rules are consulted only after a wildcard rule has matched.
            if (wildcardMatch != null) {
                int last = size - 1;
                for (int i = 0; i < last; ++i) {
                    String rule = Companion.findRule(Companion, this.source.getExceptionRules(), labels, i);
                    if (rule != null) {
                        exceptionMatch = rule;
                        break;
                    }
                }
            }

            if (exceptionMatch != null) {
                // The "!" prefix lets getEffectiveDomain tell an exception rule by its first
                // character.
                return StringUtilsKt.split("!".concat(exceptionMatch), new char[0], false, 0, 6, null);
            }

            if (exactMatch == null && wildcardMatch == null) {
                // No rule matched at all, so fall back to the single "*" rule.
                return WILDCARD_LIST;
            }

            List exactRule;
            if (exactMatch == null || (exactRule = StringUtilsKt.split(exactMatch, new char[0], false, 0, 6, null)) == null) {
                exactRule = EmptyLists.emptyList();
            }

            List wildcardRule;
            if (wildcardMatch == null || (wildcardRule = StringUtilsKt.split(wildcardMatch, new char[0], false, 0, 6, null)) == null) {
                wildcardRule = EmptyLists.emptyList();
            }

            // The rule with more labels wins; on a tie the wildcard rule is chosen.
            return exactRule.size() > wildcardRule.size() ? exactRule : wildcardRule;
        } catch (Throwable thrown) {
            // rethrow never returns, so the original throwable propagates unchanged.
            throw rethrow(thrown);
        }
    }

    public final List splitDomain(String domain) {
        List labels = StringUtilsKt.split(domain, new char[0], false, 0, 6, null);
        // A final empty label is dropped so it does not count toward the label totals.
        if (Equality.areEqual(ListOps.last(labels), "")) {
            return ListOps.dropLast(labels, 1);
        }

        return labels;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        // Byte 42 is ASCII '*', matching the "*" in WILDCARD_LIST.
        WILDCARD = ProtocolSet.Companion.ofByte((byte) 42);
        WILDCARD_LIST = SingletonLists.listOf("*");
        // Built once when the class initializes.
        defaultInstance = new PublicSuffixDatabase(PublicSuffixSources.create(PublicSuffixSource.DEFAULT));
    }

    public static final class Companion {
        public final PublicSuffixDatabase getDatabase() {
            return PublicSuffixDatabase.getInstance();
        }

        public Companion() {
        }

        public Companion(ConstructorMarker marker) {
            this();
        }

        public static final String findRule(Companion companion, ProtocolSet rules, ProtocolSet[] labels, int labelIndex) {
            return companion.binarySearch(rules, labels, labelIndex);
        }

        // Binary search over the newline-separated rules for one matching the labels from labelIndex on.
        public final String binarySearch(ProtocolSet rules, ProtocolSet[] labels, int labelIndex) {
            // low and high are byte offsets into rules, not line numbers, and each probe widens to
            // the whole line around the midpoint. Rules must be sorted by byte value, and every
            // line, the last included, must end in a newline (byte 10), because the scan for a
            // line's end stops only there.
            int high = rules.size();
            int low = 0;
            while (low < high) {
                int mid;
                // back up to the newline before the middle entry
                for (mid = (low + high) / 2; mid > -1 && rules.getByte(mid) != 10; mid--) {
                }

                // mid is the newline before the middle entry, or -1 at the start of the data, so
                // start is the probed line's first byte.
                int start = mid + 1;
                // Starting at 1 assumes each line holds at least one byte.
                int length = 1;
                int end;
                while (true) {
                    end = start + length;
                    if (rules.getByte(end) == 10) {
                        break;
                    }

                    length++;
                }

                int lineLength = end - start;
                // Compares the labels from labelIndex on, joined by '.' (byte 46), with the line
                // one byte at a time.
                int currentLabel = labelIndex;
                boolean expectDot = false;
                int labelByte = 0;
                int lineByte = 0;
                int compare;
                while (true) {
                    int value;
                    if (expectDot) {
                        value = 46;
                        expectDot = false;
                    } else {
                        value = BitOps.and(labels[currentLabel].getByte(labelByte), 255);
                    }

                    // Both bytes are masked with 255 so they compare as unsigned, and bytes above
                    // 127 sort after ASCII.
                    compare = value - BitOps.and(rules.getByte(start + lineByte), 255);
                    if (compare != 0) {
                        break;
                    }

                    lineByte++;
                    labelByte++;
                    // Stops at the end of the line, at the end of the last label, or at the first
                    // differing byte.
                    if (lineByte == lineLength) {
                        break;
                    }

                    if (labels[currentLabel].size() != labelByte) {
                        continue;
                    }

                    if (currentLabel == labels.length - 1) {
                        break;
                    }

                    currentLabel++;
                    expectDot = true;
                    // Set to -1 because the increment after the dot comparison brings it to 0, the
                    // next label's first byte.
                    labelByte = -1;
                }

                if (compare >= 0) {
                    // The labels sort after this line, so search the range after it.
                    if (compare > 0) {
                        low = end + 1;
                        continue;
                    }

                    // One side ran out first, and the bytes left on each side settle the order.
                    // For example, labels "co","uk" against the line "co" leave 0 line bytes and 2
                    // label bytes, so the search moves past that line.
                    int lineRemaining = lineLength - lineByte;
                    int labelRemaining = labels[currentLabel].size() - labelByte;
                    currentLabel++;
                    int count = labels.length;
                    for (; currentLabel < count; currentLabel++) {
                        labelRemaining += labels[currentLabel].size();
                    }

                    if (labelRemaining >= lineRemaining) {
                        if (labelRemaining <= lineRemaining) {
                            // Both sides ran out together, so this line is the matching rule,
                            // decoded with TextCharsets.DEFAULT.
                            return rules.substring(start, lineLength + start).string(TextCharsets.DEFAULT);
                        }

                        low = end + 1;
                        continue;
                    }
                }

                // The labels sort before this line or are shorter than it, so search the range
                // before it.
                high = mid;
            }

            // No line matches the labels from labelIndex on.
            return null;
        }
    }
}
