/*
 * Extends vo0 with U, which takes an ip, and q.
 */
package unnamed;

public interface nx extends vo0 {
    Object U(ip continuation);

    Object q();
}
