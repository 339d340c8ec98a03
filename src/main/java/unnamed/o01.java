/*
 * Combines d12 and n01, adding f with two values and setValue.
 */
package unnamed;

public interface o01 extends d12, n01 {
    @Override
    Object getValue();

    boolean f(Object cur, Object value);

    void setValue(Object value);
}
