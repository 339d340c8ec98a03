/*
 * Keeps a license marker for the host activity and builds the dialog shown when that marker is
 * missing. The marker is the MD5 hex digest of a seed made from fixed strings, the package name
 * and the device's Settings.Secure android_id. storeLicense writes it to the activity's private
 * preferences together with the version code. needsLicenseCheck recomputes the digest and compares
 * it with the stored one, and clearLicense blanks it. The decision of when to run the test is left
 * to subclasses through check.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.pm.PackageInfoCompat;

import java.io.UnsupportedEncodingException;

import org.fennerex.base.common.MD5;

public abstract class BackHandler {

    public MainActivity activity;

    public BackHandler(MainActivity hostActivity) {
        this.activity = hostActivity;
    }

    /**
     * The detail text is added after a blank line in parentheses only when it is non-empty, so ""
     * gives the bare message. A null detail throws on isEmpty. The dialog cannot be cancelled.
     * Open starts an ACTION_VIEW intent on host.getStoreUri() and then finishes the host, while
     * Exit only finishes it.
     */
    public static AlertDialog.Builder createLicenseDialog(MainActivity host, int messageId, String detail) {
        String message = host.getString(messageId);
        String text = !detail.isEmpty() ? message + "\n\n(" + detail + ")" : message;
        return new AlertDialog.Builder(host, Styles.dialog).setTitle(Strings.licenseTitle).setMessage(text)
                .setPositiveButton(Strings.licenseOpen, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent("android.intent.action.VIEW", host.getStoreUri());
                host.startActivity(intent);
                host.finish();
            }
        }).setNegativeButton(Strings.licenseExit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                host.finish();
            }
        }).setCancelable(false).setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                Log.i("horizonapp", "License: Key Listener");
                host.finish();
                return true;
            }
        });
    }

    public abstract void check();

    /**
     * The package-info lookup only guards the build. When it throws NameNotFoundException, an
     * empty seed is returned instead of propagating. Because the seed includes android_id, the
     * digest differs across devices and packages.
     */
    public final String getLicenseSeed() {
        try {
            // Fails for an unknown package.
            PackageInfoHelper.getPackageInfo(activity, 0);
            return "<SALT_1>" + activity.getPackageName() + "<SALT_2>"
                    + Settings.Secure.getString(activity.getContentResolver(), "android_id") + "<SALT_3>";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The long version code is narrowed with an int cast, so its upper 32 bits are dropped. The
     * method returns 0 when the package lookup fails.
     */
    public final int getVersionCode() {
        long versionCode;
        try {
            versionCode = PackageInfoCompat.getLongVersionCode(PackageInfoHelper.getPackageInfo(activity, 0));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
        return (int) versionCode;
    }

    /**
     * Returns false only when a stored digest exists and equals the digest of the current seed. It
     * returns true for a missing or empty entry, a different digest, or an encoding failure.
     */
    public boolean needsLicenseCheck() {
        String stored = activity.getPreferences(0).getString("license", "");
        if (stored.isEmpty()) {
            return true;
        }
        try {
            String seed = getLicenseSeed();
            MD5 md = new MD5();
            md.update(seed, null);
            if (md.hexDigest().equals(stored)) {
                Log.i("horizonapp", "Found valid license");
                return false;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * The digest and the version code are saved through apply, so the write is asynchronous. If
     * hashing throws UnsupportedEncodingException, nothing at all is written.
     */
    public void storeLicense() {
        try {
            String seed = getLicenseSeed();
            MD5 md = new MD5();
            md.update(seed, null);
            SharedPreferences.Editor editor = activity.getPreferences(0).edit();
            editor.putString("license", md.hexDigest());
            editor.putInt("licenseversion", getVersionCode());
            editor.apply();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes an empty string, which needsLicenseCheck treats the same as a missing entry. The
     * stored licenseversion is left in place.
     */
    public void clearLicense() {
        SharedPreferences.Editor editor = activity.getPreferences(0).edit();
        editor.putString("license", "");
        editor.apply();
    }

}
