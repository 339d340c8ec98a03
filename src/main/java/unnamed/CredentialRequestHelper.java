/*
 * Static helper that adds one CredentialOption to a GetCredentialRequest.Builder and returns the
 * builder, so calls can be chained.
 */
package unnamed;

import android.credentials.CredentialOption;
import android.credentials.GetCredentialRequest;

public abstract class CredentialRequestHelper {
   public static GetCredentialRequest.Builder addOption(GetCredentialRequest.Builder builder, CredentialOption option) {
      return builder.addCredentialOption(option);
   }
}
