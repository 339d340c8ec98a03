/*
 * Callback interface with one hook per string message and a completion hook.
 */
package unnamed;

public interface MessageListener {
    void onComplete();

    void onMessage(String message);
}
