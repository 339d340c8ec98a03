/*
 * Base class for listeners that receive the stages of an OkHttp Call as hooks: DNS, proxy
 * selection, connect, TLS, request and response headers and bodies, retries, cancel, end and
 * failure. Every hook is an empty concrete method, so a subclass overrides only the events it
 * needs. NONE is an instance that overrides nothing, and Factory.create maps a Call to a listener.
 */
package unnamed;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.Handshake;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

public abstract class CallEventListener {
    public static final CompanionObject Companion = new CompanionObject();
    /**
     * Shared listener whose hooks all do nothing. It can fill a listener slot when no events are
     * wanted.
     */
    public static final CallEventListener NONE = (CallEventListener)(new CallEventListener() {
    });

    public void onResponseHeadersStart(Call call, Request request) {
    }

    public void onCallEnd(Call call) {
    }

    public void onCallFailed(Call call, IOException ioe, boolean willRetry) {
    }

    public void onResponseHeadersEnd(Call call, Request request) {
    }

    public void onConnectionAcquired(Call call, Connection connection) {
    }

    public void onConnectionReleased(Call call) {
    }

    public void onRequestHeadersStart(Call call, Request request) {
    }

    public void onRequestBodyStart(Call call, Request request) {
    }

    public void onDnsStart(Call call) {
    }

    public void onDnsFailed(Call call, IOException ioe) {
    }

    public void onDnsEnd(Call call) {
    }

    public void onProxySelectStart(Call call) {
    }

    /**
     * The connect hooks carry the target socket address and proxy. onConnectStart and
     * onConnectFailed also carry the protocol, onConnectFailed adds the IOException, and
     * onConnectEnd has no protocol.
     */
    public void onConnectStart(
        Call call,
        InetSocketAddress inetSocketAddress,
        Proxy proxy,
        Protocol protocol
    ) {
    }

    public void onConnectFailed(
        Call call,
        InetSocketAddress inetSocketAddress,
        Proxy proxy,
        Protocol protocol,
        IOException ioe
    ) {
    }

    public void onConnectEnd(
        Call call,
        InetSocketAddress inetSocketAddress,
        Proxy proxy
    ) {
    }

    public void onSecureConnectStart(Call call, Handshake handshake) {
    }

    public void onSecureConnectEnd(Call call, Handshake handshake) {
    }

    public void onRequestBodyEnd(Call call, long byteCount) {
    }

    public void onResponseBodyEnd(Call call, long byteCount) {
    }

    /**
     * The list is typed List<? extends InetAddress>, so an override can read the resolved
     * addresses but cannot add to the list.
     */
    public void onDnsResult(
        Call call,
        String domainName,
        List<? extends InetAddress> inetAddressList
    ) {
    }

    public void onLookupStart(Call call, String domainName) {
    }

    public void onRequestFinishing(Call call, Request request, Response response) {
    }

    /**
     * As with onDnsResult, the wildcard type lets an override read the selected proxies but not
     * add to them.
     */
    public void onProxySelectEnd(
        Call call,
        HttpUrl httpUrl,
        List<? extends Proxy> proxyList
    ) {
    }

    public void onProxySelectFailed(Call call, HttpUrl httpUrl) {
    }

    public void onRequestBodyBytes(Call call, long byteCount) {
    }

    public void onResponseStart(Call call) {
    }

    public void onResponseFailed(Call call, IOException ioe) {
    }

    public void onResponseFinished(Call call, Response response) {
    }

    public void onCancel(Call call) {
    }

    public void onResponseBodyBytes(Call call, long byteCount) {
    }

    public void onRetry(Call call) {
    }

    public void onRetryFailed(Call call, IOException ioe) {
    }

    /**
     * Supplies a listener for a given Call, so each call can get its own instance or share one
     * such as NONE.
     */
    public interface Factory {
        CallEventListener create(Call call);
    }

    /**
     * Has no members. Companion is its single static instance.
     */
    public static final class CompanionObject {
        public CompanionObject() {
        }
    }
}
