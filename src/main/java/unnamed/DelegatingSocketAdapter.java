/*
 * matches is answered straight from the factory. Protocol queries and TLS setup go through one
 * delegate, created lazily for the first matching socket and cached for later calls. While no
 * delegate exists, getSelectedProtocol returns null and configureTls does nothing.
 */
package unnamed;

import java.io.IOException;
import java.util.List;

import javax.net.ssl.SSLSocket;

/**
 * Finds the correct delegate for an arbitrary {@link SSLSocket} through a
 * {@link SocketAdapterFactory} and forwards calls to it.
 */
public final class DelegatingSocketAdapter implements SocketDelegate {

    public interface SocketAdapterFactory {
        boolean matches(SSLSocket sSLSocket);

        SocketDelegate createDelegate(SSLSocket socket)
            throws NoSuchMethodException;
    }
    /**
     * Created at most once under the object's lock, then returned for every later socket without
     * checking matches again.
     */
    private SocketDelegate delegate;
    private final SocketAdapterFactory factory;

    public DelegatingSocketAdapter(SocketAdapterFactory factory) {
        this.factory = factory;
    }

    @Override 
    public boolean matches(SSLSocket sslSocket) {
        return this.factory.matches(sslSocket);
    }

    @Override
    public String getSelectedProtocol(SSLSocket sslSocket)
    throws NoSuchMethodException {
        SocketDelegate delegateDelegate = this.findDelegate(sslSocket);

        return delegateDelegate != null ? delegateDelegate.getSelectedProtocol(sslSocket) : null;
    }

    @Override
    public void configureTls(SSLSocket sslSocket,
                             String hostname, List<Protocol> negotiationProtocols, ProtocolSet verifyChain)
    throws IOException, NoSuchMethodException {
        SocketDelegate delegateDelegate = this.findDelegate(sslSocket);
        if (delegateDelegate != null) {
            delegateDelegate.configureTls(sslSocket, hostname, negotiationProtocols, verifyChain);
        }
    }

    @Override
    public boolean supportsTlsExtensions() {
        return true;
    }

    /**
     * Synchronized so that concurrent first calls create only one delegate. A non-matching socket
     * leaves the field null, and a later matching socket can still create it. A
     * NoSuchMethodException from createDelegate propagates and leaves the field null.
     */
    private SocketDelegate findDelegate(SSLSocket sSLSocket)
    throws NoSuchMethodException {
        synchronized (this) {
            if (this.delegate == null && this.factory.matches(sSLSocket)) {
                this.delegate = this.factory.createDelegate(sSLSocket);
            }

            return this.delegate;
        }
    }
}
