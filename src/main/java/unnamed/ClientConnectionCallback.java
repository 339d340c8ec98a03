/*
 * Callback that, once a connection request is ready, registers the held client with the request's
 * service and then completes the paired completer with a null result.
 */
package unnamed;

public final class ClientConnectionCallback implements ResultConsumer {
    public final ClientHolder client;

    public ClientConnectionCallback(ClientHolder client) {
        this.client = client;
    }

    @Override
    public final void accept(Object target, Object result) {
        Completer completer = (Completer) result;
        BaseClient request = (ConnectionRequest) target;
        c5.g clientKey = ApiConstants.CLIENT_KEY;
        ((ServiceClient) request.getService()).register(this.client);
        // Completion comes only after registration, so anyone waiting on the completer sees the
        // client registered.
        completer.setResult(null);
    }
}
