/*
 * Search filter values with getters; -1 and null mean unset. Only minValue has a setter, but all
 * fields are public and mutable.
 */
package unnamed;

public class SearchFilterState extends FilterStateBase {
    /**
     * -1 until assigned; no shown code sets it.
     */
    public int mode = -1;
    public int[] values = null;
    public int index = -1;
    /**
     * These four bounds use boxed Integer so that null can mean "not set".
     */
    public Integer startIndex = null;
    public Integer endIndex = null;
    public Integer minValue = null;
    public Integer maxValue = null;

    public final int getMode() {
        return this.mode;
    }

    public final int[] getValues() {
        return this.values;
    }

    public final int getIndex() {
        return this.index;
    }

    public final Integer getStartIndex() {
        return this.startIndex;
    }

    public final Integer getEndIndex() {
        return this.endIndex;
    }

    public final Integer getMinValue() {
        return this.minValue;
    }

    public final Integer getMaxValue() {
        return this.maxValue;
    }

    public final void setMinValue(Integer num) {
        this.minValue = num;
    }
}
