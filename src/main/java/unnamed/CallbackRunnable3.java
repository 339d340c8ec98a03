/*
 * Runnable that stores a callback and an integer code and, when run, passes both to
 * ResultDispatcher.Callback.deliver.
 */
package unnamed;

public final class CallbackRunnable3 implements Runnable {

    public final ResultDispatcher.Callback callback;
    public final int code;

    public CallbackRunnable3(ResultDispatcher.Callback callback, int i) {
        this.callback = callback;
        this.code = i;
    }

    @Override
    public final void run() {
        ((ResultDispatcher.Callback) null).deliver(this.callback, this.code);
    }
}
