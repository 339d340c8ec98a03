/*
 * Single-method factory that turns a Request into a Task.
 */
package unnamed;

public interface CallFactory {
    Task create(Request request);
}
