package unnamed;

public final class GetCredentialProviderConfigurationException extends AuthError {
   public static final GetCredentialProviderConfigurationException.Companion Companion = new GetCredentialProviderConfigurationException.Companion((ConstructorMarker)null);

   public GetCredentialProviderConfigurationException(CharSequence errorMessage) {
      // Every instance carries this fixed type string; only the message differs between instances.
      super("androidx.credentials.TYPE_GET_CREDENTIAL_PROVIDER_CONFIGURATION_EXCEPTION", errorMessage);
   }

   public static final class Companion {
      public Companion() {
      }

      public Companion(ConstructorMarker marker) {
         this();
      }
   }
}
