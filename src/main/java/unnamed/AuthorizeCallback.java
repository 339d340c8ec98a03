/*
 * Serves as the ResultConsumer for one authorization call. It keeps the client and the request. On
 * accept it casts the bound service and the completion, wraps the client and completer in a
 * TaskResultCallback, and calls authorize with the request (passed through
 * Preconditions2.checkNotNull) and the service client's ContextInfo.
 */
package unnamed;

import com.google.android.gms.auth.api.identity.AuthorizationRequest;

public final class AuthorizeCallback implements ResultConsumer {
    public final IdentityAuthorizationClient client;
    public final AuthorizationRequest request;

    public AuthorizeCallback(IdentityAuthorizationClient client, AuthorizationRequest request) {
        this.client = client;
        this.request = request;
    }

    // Hands the authorization request to the bound service; the callback completes the task.
    @Override
    public final void accept(Object service, Object completion) {
        IdentityAuthorizationClient client = this.client;
        Completer completer = (Completer) completion;
        RemoteServiceClient serviceClient = (AuthorizationServiceClient) service;
        TaskResultCallback callback = new TaskResultCallback(client, completer);
        ((AuthorizationService) serviceClient.getService()).authorize(callback, (AuthorizationRequest) Preconditions2.checkNotNull(request), ContextInfo.of(serviceClient.getContext()));
    }
}
