/*
 * Captures a listener and a value; when run, it passes both to js.e with no checks.
 */
package unnamed;

public final class CallbackRunnable2 implements Runnable {
    public final ResultListener callback;
    public final Object value;

    public CallbackRunnable2(ResultListener callback, Object value) {
        this.callback = callback;
        this.value = value;
    }

    @Override
    public final void run() {
        js.e(this.callback, this.value);
    }
}
