/*
 * Finds the k-th smallest value of a double array by quickselect and rearranges the array in
 * place. select keeps partitioning the current range around a pivot from pivotStrategy until k
 * lands on the pivot or the range has 15 or fewer elements, which are then sorted. An optional
 * pivotsCache stores pivot indexes in binary-tree order, with children at 2i+1 and 2i+2, so later
 * calls on an array already partitioned this way can skip that work.
 */
package unnamed;

import java.io.Serializable;
import java.util.Arrays;

public class DoubleSelector implements Serializable {
    public final PivotStrategy pivotStrategy;

    public DoubleSelector(PivotStrategy pivotStrategy) {
        Preconditions4.checkNotNull(pivotStrategy);
        this.pivotStrategy = pivotStrategy;
    }

    /**
     * Moves the pivot to start, swaps values across it from both ends, then puts it at its final
     * index and returns that index; e.g. [5,1,9,3,7] with pivot position 0 becomes [3,1,5,9,7] and
     * returns 2.
     */
    public final int partition(double[] values, int start, final int end, int pivotPosition) {
        double pivotValue = values[pivotPosition];
        values[pivotPosition] = values[start];

        int left = start + 1;
        int right = end - 1;
        while (left < right) {
            while (left < right && values[right] > pivotValue) --right;
            while (left < right && values[left] < pivotValue) ++left;
            if (left < right) {
                double tmp = values[left];
                values[left] = values[right];
                values[right] = tmp;
                --right;
                ++left;
            }
        }
        final int result;
        if (left >= end || values[left] > pivotValue) {
            result = left - 1;
        }
        else {
            result = left;
        }

        values[start] = values[result];
        values[result] = pivotValue;
        return result;
    }

    public double select(double[] values, int[] pivotsCache, int k) {
        int begin = 0;
        int end = values.length;
        final boolean usePivotsCache = pivotsCache != null;
        int cacheIndex = 0;
        while (end - begin > 15) {
            int pivot;
            // A negative or out-of-range cache slot means this partition has not been done yet, so
            // it is computed and stored.
            if (!usePivotsCache || cacheIndex >= pivotsCache.length || (pivot = pivotsCache[cacheIndex]) < 0) {
                int pivotPosition = pivotStrategy.choosePivot(values, begin, end);
                pivot = partition(values, begin, end, pivotPosition);
                if (usePivotsCache && cacheIndex < pivotsCache.length) {
                    pivotsCache[cacheIndex] = pivot;
                }
            }

            if (k == pivot) {
                return values[k];
            }
            else if (k < pivot) {
                cacheIndex = MathUtil.min(cacheIndex * 2 + 1, usePivotsCache ? pivotsCache.length : pivot);
                end = pivot;
            }
            else {
                cacheIndex = MathUtil.min(cacheIndex * 2 + 2, usePivotsCache ? pivotsCache.length : end);
                begin = pivot + 1;
            }
        }
        Arrays.sort(values, begin, end);
        return values[k];
    }
}
