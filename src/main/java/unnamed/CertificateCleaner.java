/*
 * Abstract cleaner that takes a certificate chain and a hostname and returns a list; its singleton
 * companion gets an implementation for a given trust manager from OkHttp's current Platform.
 */
package unnamed;

import java.util.List;

import javax.net.ssl.X509TrustManager;

public abstract class CertificateCleaner {

  public static final Companion COMPANION = new Companion((ConstructorMarker) null);

  public abstract List clean(List chain, String hostname);

  public static final class Companion {
      public Companion() {
      }

      /**
       * The ConstructorMarker overload only chains to the no-argument constructor and ignores the
       * marker.
       */
      public Companion(ConstructorMarker constructor) {
          this();
      }

      public final CertificateCleaner get(X509TrustManager trustManager) {
          return okhttp3.internal.platform.Platform.Companion.get().buildCertificateChainCleaner(trustManager);
      }
  }
}
