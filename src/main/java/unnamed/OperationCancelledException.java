/*
 * CancellationException subtype that adds no state of its own.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public final class OperationCancelledException extends CancellationException {
}
