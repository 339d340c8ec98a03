/*
 * Intent contract whose input is already an Intent. createIntent returns it after null-checking
 * both arguments, and createResult pairs the result code with the returned Intent.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

public final class IntentFactory extends IntentContract {

    public static final Companion Companion = new Companion(null);

    @Override
    public Intent createIntent(Context context, Object obj) {
        // A non-Intent input throws ClassCastException here.
        Intent intent = (Intent) obj;
        return validateIntent(context, intent);
    }

    public Intent validateIntent(Context context, Intent intent) {
        // getClass throws NullPointerException for a null context or intent.
        context.getClass();
        intent.getClass();
        return intent;
    }

    @Override
    public IntentResult createResult(int resultCode, Intent intent) {
        return new IntentResult(resultCode, intent);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(ConstructorMarker constructorMarker) {
            this();
        }
    }
}
