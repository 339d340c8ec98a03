/*
 * Holds a public double array for subclasses and checks an index and count against any array
 * through ArrayRanges.
 */
package unnamed;

public abstract class AbstractDoubleBuffer implements DoubleContainer {
    public double[] values;

    public double[] getValues() {
        return values;
    }

    public boolean validateRange(double[] array, int index, int count) {
        return ArrayRanges.isValidRange(array, index, count, false);
    }
}
