/*
 * Applies a broker connection result to one client when run. The client's state is looked up by
 * API key in the manager's client map, and nothing happens if that entry is gone. A successful
 * result marks the connection connected and then either starts sign-in through connect() or
 * requests the remote service with the client's scopes. A failed result is passed to the client
 * state unchanged.
 */
package unnamed;

import android.util.Log;

import java.util.Objects;

public final class BrokerConnectRunnable implements Runnable {
    public final ConnectionStatus result;
    public final BrokerConnection connection;

    public BrokerConnectRunnable(BrokerConnection connection, ConnectionStatus result) {
        this.result = result;
        Objects.requireNonNull(connection);
        this.connection = connection;
    }

    @Override
    public final void run() {
        ClientState clientState = (ClientState)this.connection.manager.getClients().get(this.connection.getApiKey());
        if(clientState == null) {
            return;
        }
        ConnectionStatus status = this.result;
        if(status.isSuccess()) {
            this.connection.setConnected(true);
            if(this.connection.getClient().requiresSignIn()) {
                this.connection.connect();
                return;
            }
            try {
                this.connection.getClient().getRemoteService(null, this.connection.getClient().getScopes());
                return;
            }
            catch(SecurityException securityException0) {
                Log.e("GoogleApiManager", "Failed to get service from broker. ", securityException0);
                this.connection.getClient().disconnect("Failed to get service from broker.");
                // A SecurityException here disconnects the client and reports a failure with
                // status code 10 in place of the original success.
                clientState.onConnectionFailed(new ConnectionStatus(10), null);
                return;
            }
        }
        clientState.onConnectionFailed(status, null);
    }
}
