/*
 * Converts a kn0 value into a g62 through its single method.
 */
package unnamed;

public interface Transformer {
    g62 convert(kn0 region);
}
