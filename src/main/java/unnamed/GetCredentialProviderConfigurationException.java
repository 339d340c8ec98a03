/*
 * Credential-retrieval exception tagged with a fixed type string; callers supply only the message.
 * The Companion has no members.
 */
package unnamed;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class GetCredentialProviderConfigurationException extends androidx.credentials.exceptions.GetCredentialException {
   public static final GetCredentialProviderConfigurationException.Companion Companion = new GetCredentialProviderConfigurationException.Companion((DefaultConstructorMarker)null);

   public GetCredentialProviderConfigurationException(CharSequence errorMessage) {
      super("androidx.credentials.TYPE_GET_CREDENTIAL_PROVIDER_CONFIGURATION_EXCEPTION", errorMessage);
   }

   public static final class Companion {
      public Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
