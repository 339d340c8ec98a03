/*
 * yg built with the value 1; toString returns "[SquareCap]".
 */
package unnamed;

public final class o02 extends yg {
    public o02() {
        super(1);
    }

    @Override
    public final String toString() {
        return "[SquareCap]";
    }
}
