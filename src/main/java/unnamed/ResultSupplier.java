/*
 * Supplies an nu2 result each time getResult is called.
 */
package unnamed;

public interface ResultSupplier {

    nu2 getResult();
}
