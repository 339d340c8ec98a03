/*
 * Callback set for the sign-in hub activity: c returns a new SignInLoader bound to the activity,
 * and b, given that object and its data, sets the activity's result from n0() and o0() and
 * finishes the activity. a does nothing.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

import java.util.Objects;

public final class SignInHubCallbacks implements ts0.a {
    public final SignInHubActivity activity;

    public SignInHubCallbacks(SignInHubActivity activity, byte[] ignored) {
        Objects.requireNonNull(activity);
        this.activity = activity;
    }

    @Override
    public final void a(ss0 loader) {
    }

    @Override
    public final void b(ss0 loader, Object data) {
        Void result = (Void) data;
        SignInHubActivity signInHubActivity = this.activity;
        signInHubActivity.setResult(signInHubActivity.n0(), signInHubActivity.o0());
        signInHubActivity.finish();
    }

    @Override
    public final ss0 c(int id, Bundle bundle) {
        return new SignInLoader(this.activity, zf0.b());
    }
}
