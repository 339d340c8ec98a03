/*
 * Drives the account screens end to end under Robolectric against a live local Parse server. The
 * tests share static state, ParseUser's current user and AccountService.loggedIn, so the first
 * test logs out both before and after its steps. The helpers act as a user would: type sets a
 * field's text, click needs an enabled view, clicks it and drains the main looper, and positive
 * presses a dialog's OK button. Server replies arrive off the main thread, so waitFor alternates
 * draining the looper with sleeping until its condition holds. requireBackend runs first in each
 * test that talks to the server.
 */
package org.fennerex.area.alps;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.fennerex.area.alps.activity.AlpsActivity;
import org.fennerex.base.parse.controller.AppleSignInRedirectActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import unnamed.AccountFragment;
import unnamed.AccountService;
import unnamed.HelpMenuItems;
import unnamed.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account screens against the backend stand-in (stubs/parse-server/start.sh: parse-server with
 * PostgreSQL on 127.0.0.1:1337): register, log out, log in, a wrong password refused, a password
 * reset requested (its mail lands in the outbox); the sign-in redirect handing its link on; and
 * About's device info stored there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCredentialManagerStandIn.class)
public class AccountTest {
    /**
     * Used both to register and for the right login, so it has to pass the register screen's
     * password check, which "123" fails.
     */
    private static final String PASSWORD = "alpine42";

    @Test
    public void registerLogOutLogInAndReset() throws Exception {
        // Fails at once with a hint to start the server, rather than letting a later waitFor time
        // out with no reason given.
        requireBackend();
        // Parse sends the app's version name as a header.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.0";
        // Set up before ParseUser.logOut, so the test starts with no current user whatever earlier
        // tests left behind.
        AccountService.initialize(RuntimeEnvironment.getApplication());
        ParseUser.logOut();
        AlpsActivity activity = AppHost.start(null).get();
        // nanoTime makes the address new on each run, so registering never meets an account the
        // server already has.
        String email = "hiker" + System.nanoTime() + "@example.org";

        // not logged in -> register
        activity.showFragment("accountnotloggedinfragment");
        // showFragment's transaction is only posted, so the looper must run before the fragment
        // can be found by its tag.
        idle();
        Fragment notLoggedIn = fragment(activity, "accountnotloggedinfragment");
        click(notLoggedIn, R.id.accountRegisterButton);
        Fragment register = fragment(activity, "accountregisteremailfragment");

        // wrong input is refused before anything is sent
        type(register, R.id.emailInput, email);
        type(register, R.id.nameInput, "Anna");
        type(register, R.id.passwordInput, "123");
        click(register, R.id.goButton);
        // An error on the password field with still no current user shows the input was refused
        // locally, before any request was sent.
        assertNotNull(((EditText) register.getView().findViewById(R.id.passwordInput)).getError());
        assertNull(ParseUser.getCurrentUser());

        type(register, R.id.passwordInput, PASSWORD);
        click(register, R.id.goButton);
        positive();
        // Signing up is answered by the server off the main thread, so the test polls until the
        // logged-in screen has replaced the register screen.
        waitFor(() -> fragment(activity, "accountloggedinfragment") != null);
        assertEquals(email, ParseUser.getCurrentUser().getEmail());
        assertEquals("Anna", ParseUser.getCurrentUser().getString("nickname"));
        assertTrue(AccountService.loggedIn);
        AccountFragment account = (AccountFragment) fragment(activity, "accountloggedinfragment");
        // Lets posted work run before the name and address texts are read.
        idle();
        assertEquals("Anna", account.nicknameText.getText().toString());
        assertEquals(email, account.emailText.getText().toString());

        // log out
        click(account, R.id.logoutButton);
        positive();
        assertNull(ParseUser.getCurrentUser());
        assertNotNull(fragment(activity, "accountnotloggedinfragment"));

        // the login choice: Google sign-in finds no Google account here (stand-in), so no user
        Bundle args = new Bundle();
        args.putString("email", email);
        activity.showFragmentWithArgs("accountloginfragment", args);
        idle();
        Fragment chooser = fragment(activity, "accountloginfragment");
        click(chooser, R.id.googleSignInButton);
        // The button being enabled again marks the end of the sign-in attempt; only then are the
        // missing user and the error dialog checked.
        waitFor(() -> chooser.getView().findViewById(R.id.googleSignInButton).isEnabled());
        assertNull(ParseUser.getCurrentUser());
        Dialog googleError = ShadowDialog.getLatestDialog();
        assertTrue(googleError.isShowing());
        googleError.dismiss();

        // log in with email and a wrong password: refused
        click(chooser, R.id.emailLoginButton);
        Fragment login = fragment(activity, "accountloginemailfragment");
        assertEquals(email, ((EditText) login.getView().findViewById(R.id.emailInput)).getText().toString());
        type(login, R.id.passwordInput, "wrongpass9");
        click(login, R.id.loginButton);
        waitFor(() -> login.getView().findViewById(R.id.loginButton).isEnabled());
        assertNull(ParseUser.getCurrentUser());
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        error.dismiss();

        // reset requested: the server mails a reset link
        int mailsBefore = mailsTo(email);
        click(login, R.id.forgotPasswordLink);
        waitFor(() -> mailsTo(email) > mailsBefore);
        waitFor(() -> activity.getString(R.string.passwordResetSent).equals(ShadowToast.getTextOfLatestToast()));

        // log in with the right password
        type(login, R.id.passwordInput, PASSWORD);
        click(login, R.id.loginButton);
        waitFor(() -> ParseUser.getCurrentUser() != null && fragment(activity, "accountloggedinfragment") != null);
        assertEquals(email, ParseUser.getCurrentUser().getEmail());

        // the nav-header account button checks the session with the server
        activity.openDrawer();
        MainActivity main = activity;
        assertEquals("accountloggedinfragment", main.drawerAdapter.getAccountFragmentName());
        // Clearing the flag makes the account button check the session with the server; the test
        // waits until accountActionPending turns false again.
        AccountService.loggedIn = false;
        activity.findViewById(R.id.accountbutton).performClick();
        waitFor(() -> !main.accountActionPending);
        assertTrue(AccountService.loggedIn);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.accountstatus).getVisibility());
        // Leaves no current user behind for the other tests.
        ParseUser.logOut();
    }

    @Test
    public void signInRedirectHandsTheLinkOn() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("fennerex://signin/apple?code=abc"));
        Activity redirect = Robolectric.buildActivity(AppleSignInRedirectActivity.class, link).create().get();
        Intent started = shadowOf(redirect).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(AlpsActivity.class.getName(), started.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP must be set on the intent that starts AlpsActivity.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(redirect.isFinishing());

        // an unknown link falls back to the launcher
        Intent other = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/elsewhere"));
        Activity redirect2 = Robolectric.buildActivity(AppleSignInRedirectActivity.class, other).create().get();
        Intent started2 = shadowOf(redirect2).getNextStartedActivity();
        assertNotNull(started2);
        assertTrue(started2.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertTrue(redirect2.isFinishing());
    }

    @Test
    public void aboutUploadsDeviceInfo() throws Exception {
        requireBackend();
        AlpsActivity activity = AppHost.start(null).get();
        // Counts this model's rows before the click, so the check below holds on a server that
        // already has rows from earlier runs.
        int before = ParseQuery.getQuery("DeviceInfo").whereEqualTo("model", Build.MODEL).count();
        DrawerTest.clickRow(DrawerTest.drawer(activity), DrawerTest.INFOHELP, "infohelp_about");
        ListView help = fragment(activity, "infoaboutfragment").requireView().findViewById(R.id.list);
        HelpMenuItems.HelpAdapter adapter = (HelpMenuItems.HelpAdapter) help.getAdapter();
        // Each debug row is built anew with getView, with no view to reuse, and its upload button
        // is clicked.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).type == HelpMenuItems.ItemType.debug) {
                adapter.getView(i, null, help).findViewById(R.id.uploadDeviceInfo).performClick();
            }
        }
        waitFor(() -> activity.getString(R.string.device_info_uploaded).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 1, ParseQuery.getQuery("DeviceInfo").whereEqualTo("model", Build.MODEL).count());
    }

    // --- helpers ---

    private static void requireBackend() {
        try {
            // Any response other than 200, a connect timeout after two seconds, or any exception
            // falls through to fail.
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:1337/parse/health").openConnection();
            c.setConnectTimeout(2000);
            if (c.getResponseCode() == 200) {
                return;
            }
        } catch (Exception ignored) {
        }
        fail("the account backend is not running: start stubs/parse-server/start.sh");
    }

    private static int mailsTo(String email) {
        // The server's state directory comes from PARSE_STATE, or the default path when that isn't
        // set.
        String state = System.getenv("PARSE_STATE") != null ? System.getenv("PARSE_STATE") : "/tmp/fennerex-parse";
        File[] files = new File(state, "outbox").listFiles();
        int n = 0;
        // listFiles gives null when the outbox is missing, and then the count is 0.
        if (files != null) {
            for (File f : files) {
                try {
                    String mail = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
                    // A mail counts only when it holds both "password-reset" and this address;
                    // files that can't be read are skipped.
                    if (mail.contains("password-reset") && mail.contains(email)) {
                        n++;
                    }
                } catch (Exception ignored) {
                }
            }
        }
        return n;
    }

    private static Fragment fragment(AlpsActivity activity, String tag) {
        // Null when no fragment has the tag, which the waitFor conditions rely on.
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static void type(Fragment f, int id, String text) {
        ((EditText) f.getView().findViewById(id)).setText(text);
    }

    private static void click(Fragment f, int id) {
        View v = f.getView().findViewById(id);
        // performClick fires the click listener even on a disabled view, so the assert keeps the
        // test from pressing what a user couldn't.
        assertTrue(v.isEnabled());
        v.performClick();
        idle();
    }

    private static void positive() {
        // Throws ClassCastException if the newest dialog isn't an androidx AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void idle() {
        // Robolectric's paused looper runs posted tasks only when asked; idle runs every task that
        // is due now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 300 rounds with 50 ms sleeps, about 15 seconds; each round drains the looper
        // first, so callbacks posted by a reply run before the condition is checked.
        for (int i = 0; i < 300; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }
}
