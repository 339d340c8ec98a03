/*
 * Interface turning an Input into a Task2 through its single transform method.
 */
package unnamed;

public interface Transformer2 {
   Task2 transform(Input input);
}
