/*
 * Declares one method, copy, whose result is again a Chainable.
 */
package unnamed;

public interface Chainable {
  Chainable copy();
}
