package unnamed;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public abstract class GoogleLoginHelper {
    /**
     * Alias for parseSubjectFromIdToken, with the same exceptions.
     */
    public static String extractSubject(String str) throws Exception {
        return parseSubjectFromIdToken(str);
    }

    public static void startGoogleSignIn(Context context, AccountService.AccountCallback callback) {
        Log.d("GoogleLogin", "login: starting Credential Manager sign-in, serverClientId=YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com");
        GetSignInOption signInOption = new GetSignInOption.Builder("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com").build();
        GetCredentialRequest2 request = new GetCredentialRequest2.Builder().addCredentialOption(signInOption).build();
        // Results are delivered on the main executor; no cancellation signal is supplied.
        CredentialClient.create(context).getCredentialAsync(context, request, null, ActivityUtils.getMainExecutor(context), new CredentialResultHandler(callback));
    }

    public static String parseSubjectFromIdToken(String str) throws Exception {
        // An ID token has header, payload and signature segments; only the payload is read.
        String[] split = str.split("\\.");
        if (split.length >= 2) {
            // Decode the token payload (URL-safe, no padding, no wrap)
            return new JSONObject(new String(Base64.decode(split[1], 11), StandardCharsets.UTF_8)).getString("sub");
        }
        // Fewer than two segments means there is no payload. A payload without a "sub" string
        // throws JSONException instead.
        throw new Exception("malformed id_token");
    }
}
