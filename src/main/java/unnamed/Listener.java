/*
 * Callback contract for receiving data items, error reports and a finish signal.
 */
package unnamed;

public interface Listener {
    void onData(ho data);

    void onError(ErrorInfo error);

    void onFinished();
}
