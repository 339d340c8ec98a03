/*
 * On run, disconnects the client behind the handler's connection, giving a reason built from that
 * client's class name plus a signed-out notice; the handler must be non-null.
 */
package unnamed;

import java.util.Objects;

public final class DisconnectTask implements Runnable {
    public final SignOutHandler client;

    public DisconnectTask(SignOutHandler client) {
        Objects.requireNonNull(client);
        this.client = client;
    }

    @Override
    public final void run() {
        ClientConnection session = client.connection;
        String className = session.getClient().getClass().getName();
        session.getClient().disconnect(className.concat(" disconnecting because it was signed out."));
    }
}
