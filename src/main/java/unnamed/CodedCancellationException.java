/*
 * The code is fixed at construction and read through getCode; no message goes to the superclass,
 * so getMessage returns null.
 */
package unnamed;

import java.util.concurrent.CancellationException;

/**
 * Cancellation that carries an integer code.
 */
public final class CodedCancellationException extends CancellationException {

    public final int code;

    public CodedCancellationException(int code) {
        this.code = code;
    }

    public final int getCode() {
        return code;
    }
}
