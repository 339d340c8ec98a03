/*
 * Contract for one HTTP exchange: write the request headers and body, then read the response
 * headers and body, with cancel available throughout. CodecCallback lets the codec report its
 * route, record a failure for a call, and stop further exchanges.
 */
package unnamed;

import java.io.IOException;
import java.net.ProtocolException;

public interface ExchangeCodec {

  void cancel();

  RequestSink createRequestBody(HttpRequest request, long contentLength) throws ProtocolException;

  void finishRequest();

  void flushRequest();

  HttpConnection getConnection();

  CodecCallback getExchangeListener();

  ResponseSource openResponseBody(HttpResponse cacheResponse);

  HttpResponse.Builder readResponseHeaders(boolean b) throws IOException;

  long reportedContentLength(HttpResponse cacheResponse);

  void writeRequestHeaders(HttpRequest request) throws IOException;

  interface CodecCallback {
    void cancel();

    HttpRoute getRoute();

    void trackFailure(HttpCall call, IOException ioe);

    void noNewExchanges();
  }

  boolean isConnected();
}
