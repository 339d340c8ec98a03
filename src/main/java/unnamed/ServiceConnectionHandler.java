/*
 * Handles Handler messages for a ClientSupervisor, acting on entries in its connection map keyed
 * by ConnectionKey. Message 0 removes an entry with no clients, unbinding it first if bound;
 * message 1 treats an entry still in state 3 as a timed-out bind, logs it and reports a
 * disconnect. Both cases lock the map object itself.
 */
package unnamed;

import android.content.ComponentName;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Objects;

public final class ServiceConnectionHandler implements Handler.Callback {

    private final ClientSupervisor supervisor;

    /**
     * Fails with NullPointerException when no supervisor is given, since every handled message
     * dereferences it.
     */
    public ServiceConnectionHandler(ClientSupervisor clientSupervisor, byte[] bytes) {
        supervisor = Objects.requireNonNull(clientSupervisor);
    }

    @Override
    public final boolean handleMessage(Message msg) {
        // Returning true marks a message handled; any other what code returns false, letting the
        // Handler's own handleMessage run.
        switch(msg.what) {
            case 0: {
                ClientSupervisor supervisor = this.supervisor;
                // The check and removal share one lock, so code synchronizing on the same map
                // cannot add a client in between.
                synchronized(supervisor.getConnections()) {
                    ConnectionKey key = (ConnectionKey)msg.obj;
                    ServiceConnectionInfo info = supervisor.getConnections().get(key);
                    if(info != null && info.hasNoClients()) {
                        if(info.isBound()) {
                            info.unbind("GmsClientSupervisor");
                        }

                        supervisor.getConnections().remove(key);
                    }

                    return true;
                }
            }
            case 1: {
                ClientSupervisor supervisor = this.supervisor;
                synchronized(supervisor.getConnections()) {
                    ConnectionKey key = (ConnectionKey)msg.obj;
                    ServiceConnectionInfo info = supervisor.getConnections().get(key);
                    if(info != null && info.getState() == 3) {
                        String keyString = String.valueOf(key);
                        // Capacity 47 is the length of the fixed prefix appended next, so the
                        // builder never grows.
                        StringBuilder builder = new StringBuilder(keyString.length() + 47);
                        builder.append("Timeout waiting for ServiceConnection callback ");
                        builder.append(keyString);
                        Log.e("GmsClientSupervisor", builder.toString(), new Exception());
                        ComponentName name = info.getComponentName();
                        // The name falls back from the connection's reported component to the
                        // key's component, then to the key's package with class "unknown".
                        if(name == null) {
                            name = key.getComponentName();
                        }

                        if(name == null) {
                            String str = key.getPackageName();
                            Checks.checkNotNull(str);
                            name = new ComponentName(str, "unknown");
                        }

                        info.onServiceDisconnected(name);
                    }

                    return true;
                }
            }
            default:
                return false;
        }
    }
}
