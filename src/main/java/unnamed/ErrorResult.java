/*
 * Settable future created through a static factory; set and setException just forward to the
 * parent's implementations.
 */
package unnamed;

public final class ErrorResult extends SettableFutureBase {
    public static ErrorResult create() {
        return new ErrorResult();
    }

    @Override
    public boolean set(Object obj) {
        return super.set(obj);
    }

    @Override
    public boolean setException(Throwable th) {
        return super.setException(th);
    }
}
