/*
 * Handles the redirect intent by mapping its URI to an activity through DeepLinkRouter. It then
 * launches that activity, or the app's launcher intent, with top-of-stack flags, and finishes so
 * this activity never stays on the back stack.
 */
package org.fennerex.base.parse.controller;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import unnamed.DeepLinkRouter;

/**
 * Landing activity for the Sign in with Apple redirect. It resolves the
 * activity that handles the incoming URI, starts it (or the app's launcher
 * activity when none matches) and finishes immediately.
 */
public class AppleSignInRedirectActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Uri data = getIntent().getData();
        // A redirect without data skips routing and takes the launcher path.
        Class<?> target = (data != null) ? DeepLinkRouter.resolveActivity(data) : null;

        Intent launch;
        if (target != null) {
            launch = new Intent(this, target);
            launch.setData(data);
        } else {
            // Unknown / malformed callback: fall back to the regular launcher
            // rather than dead-ending on a finishing activity.
            launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        }

        // getLaunchIntentForPackage can return null; then nothing is started, but the activity
        // still finishes.
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(launch);
        }
        finish();
    }
}
