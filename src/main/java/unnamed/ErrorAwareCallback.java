/*
 * Adds retry and result-validity checks to the ValueProvider contract.
 */
package unnamed;

public interface ErrorAwareCallback extends ValueProvider {
    boolean isRetryable(Throwable throwable);

    boolean isValidResult(Object object);
}
