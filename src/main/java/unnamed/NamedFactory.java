/*
 * Interface that produces a Continuation22 for a given name string.
 */
package unnamed;

public interface NamedFactory {
   Continuation22 create(String name);
}
