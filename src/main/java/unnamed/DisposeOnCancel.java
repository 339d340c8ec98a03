/*
 * A cancel handler that disposes the wrapped handle when cancellation is reported, whatever the
 * cause.
 */
package unnamed;

public final class DisposeOnCancel implements CancelHandler {
    public final Disposable handle;

    public DisposeOnCancel(Disposable handle) {
        this.handle = handle;
    }

    @Override
    public void onCancel(Throwable cause) {
        // The cause is ignored, so every cancellation disposes the handle in the same way.
        this.handle.dispose();
    }

    @Override
    public String toString() {
        return "DisposeOnCancel[" + this.handle + ']';
    }
}
