/*
 * Error listener for a credential query that keeps the request, query, callback, executor and
 * cancellation signal from the call site. When an error arrives, it hands all of them, plus the
 * exception, to CredentialQuery.handleError.
 */
package unnamed;

import android.os.CancellationSignal;

import java.util.concurrent.Executor;

public final class QueryErrorCallback implements ErrorListener {
    public final GetCredentialRequest2 request;
    public final CredentialQuery query;
    public final CredentialCallback callback;
    public final Executor executor;
    public final CancellationSignal cancellationSignal;

    public QueryErrorCallback(GetCredentialRequest2 request, CredentialQuery query, CredentialCallback callback, Executor executor, CancellationSignal cSignal) {
        this.request = request;
        this.query = query;
        this.callback = callback;
        this.executor = executor;
        this.cancellationSignal = cSignal;
    }

    @Override
    public final void onError(Exception exc) {
        // The stored executor and cancellation signal are passed through with the exception, so
        // handleError can use them when it reports.
        CredentialQuery.handleError(this.request, this.query, this.callback, this.executor, this.cancellationSignal, exc);
    }
}
