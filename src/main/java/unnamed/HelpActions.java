/*
 * Static Android helpers for contacting support and sharing content. Email actions build a text
 * block of OS, device, renderer, camera flags, app version and the map view's two target URLs,
 * then start an ACTION_SEND chooser. File shares first write into the app's external cache
 * directory, turn the file into a content URI through FileProvider and grant the receiver read
 * access; the chooser reports the picked target through ShareChosenReceiver.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.fennerex.base.data.trainingshare.ShareChosenReceiver;
import org.fennerex.base.jni.JniDevice;

public abstract class HelpActions {
    /**
     * Uppercases the first letter at the start or after any whitespace and leaves every other
     * character as is. Non-letter, non-whitespace characters keep the pending flag, so "3d view"
     * becomes "3D View" and "mcKay" becomes "McKay". Null or empty input is returned unchanged.
     */
    static public String capitalizeWords(String txt) {
        if (TextUtils.isEmpty(txt)) return txt;
        boolean capNext = true;
        StringBuilder result = new StringBuilder();

        for (char c : txt.toCharArray()) {
            if (capNext && Character.isLetter(c)) {
                result.append(Character.toUpperCase(c));
                capNext = false;
            } else if (Character.isWhitespace(c)) {
                result.append(c);
                capNext = true;
            } else {
                result.append(c);
            }
        }
        return result.toString();
    }

    static public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // If the model already begins with the maker name, only the model is used, so the maker is
        // not repeated; the test is case-sensitive. Example: maker "acme" with model "acme x1"
        // gives "Acme X1", while model "x1" gives "Acme x1", the model left uncapitalized.
        if (model.startsWith(manufacturer)) {
            return capitalizeWords(model);
        } else {
            return capitalizeWords(manufacturer) + " " + model;
        }
    }

    static public String buildDebugInfo(MainActivity mainFrame, MapViewBridge mapView) {
        // Leading blank lines and a dashed rule leave room above the details for text the user
        // types.
        String emailText = "\n\n\n\n\n\n-----------------------------\n";
        emailText += "Android: " + Build.VERSION.RELEASE + ", " + getDeviceName() + ", " + JniDevice.getGpuRendererName();
        emailText += ", gy:" + (CameraFlags.getLandscape() ? "y" : "n");
        emailText += ", cp:" + (CameraFlags.getPortrait() ? "y" : "n") + "\n";

        // If the package lookup throws NameNotFoundException the version line is left out and the
        // rest is still built.
        try {
            PackageInfo info = PackageInfoHelper.getPackageInfo(mainFrame, 0);
            emailText += String.format(Locale.US, "Version: %s %s (%d)\n", ChannelSettings.getChannel().getValue(), info.versionName, SignatureHelper.getVersionCode(info));
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        emailText += mainFrame.getString(Strings.location) + ":" + "\n";
        emailText += mapView.getTargetUrl() + "\n";
        emailText += mapView.getTargetFenneRexUrl() + "\n";
        return emailText;
    }

    static public void sendDebugEmail(MainActivity mainFrame, MapViewBridge mapView, String txt) {
        String emailText = txt + buildDebugInfo(mainFrame, mapView);
        Intent intent = new Intent(Intent.ACTION_SEND);
        // User text goes first, then the debug block; the message/rfc822 type narrows the chooser
        // to apps that handle email.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"info@summitview.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, "SummitView Debug");
        intent.putExtra(Intent.EXTRA_TEXT, emailText);
        intent.setType("message/rfc822");
        mainFrame.startActivity(Intent.createChooser(intent, mainFrame.getString(Strings.emailChooserTitle)));
    }

    static public void sendSupportEmail(MainActivity mainFrame, MapViewBridge mapView) {
        String emailText = buildDebugInfo(mainFrame, mapView);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"info@summitview.example"});
        // The support mail carries only the generated block, with a localized subject instead of
        // the fixed debug one.
        intent.putExtra(Intent.EXTRA_SUBJECT, mainFrame.getString(Strings.supportEmailSubject));
        intent.putExtra(Intent.EXTRA_TEXT, emailText);
        intent.setType("message/rfc822");
        mainFrame.startActivity(Intent.createChooser(intent, mainFrame.getString(Strings.emailChooserTitle)));
    }

    static public void shareSessionSummary(MainActivity mainFrame, MapViewBridge mapView) {
        // Does nothing when there is no live panorama fragment or it has no target viewpoint.
        if (mainFrame.getLivePanoFragment() != null) {
            LocationInfo loc = mainFrame.getLivePanoFragment().getViewpoint().getTargetViewpoint();
            if (loc != null) {
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "SummitView - " + loc.getDisplayName());
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "SummitView - " + mainFrame.getResources().getText(Strings.shareMessage) + "\n" + mainFrame.getResources().getText(Strings.location) + ": " + loc.getLocation().toString() + "\n\n" + mapView.getTargetUrl() + "\n\n" + mapView.getTargetFenneRexUrl());
                sharingIntent.setType("text/plain");
                mainFrame.startActivity(Intent.createChooser(sharingIntent, mainFrame.getResources().getText(Strings.shareChooserTitle)));
            }
        }
    }

    static public void shareBitmapAsJpeg(
            Context context,
            Bitmap bitmap,
            String path,
            IntSize viewportSize,
            LocationInfo location
    ) throws IOException {
        // The image always goes to the same cache file name, so each share replaces the previous
        // file.
        File file = saveBitmapAsJpeg(context, bitmap, path, viewportSize, location, "summitview.jpg");
        // The authority, package name plus ".fileprovider", must match a declared FileProvider or
        // getUriForFile throws IllegalArgumentException.
        Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "SummitView");
        // Without this flag the receiving app could not open the content URI.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
        shareIntent.setType(URLConnection.guessContentTypeFromName(file.getName()));
        context.startActivity(Intent.createChooser(shareIntent, context.getResources().getText(Strings.shareChooserTitle), ShareChosenReceiver.getShareResultSender(context)));
    }

    static public void shareTextFile(
            Context context,
            File file
    ) {
        Uri contentUri;
        try {
            // getUriForFile rejects files outside the provider's configured paths with
            // IllegalArgumentException, which is logged here and ends the share.
            contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (IllegalArgumentException e) {
            Log.e("summitview", "Share textfile failed: " + e.getLocalizedMessage());
            return;
        }
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);

        // Suffix tests are case-sensitive and omit the dot, so "track.GPX" is shared as
        // text/plain.
        if (file.getName().endsWith("gpx")) {
            shareIntent.setType("application/gpx+xml");
        } else if (file.getName().endsWith("kml")) {
            shareIntent.setType("application/kml+xml");
        } else {
            shareIntent.setType("text/plain");
        }
        context.startActivity(Intent.createChooser(shareIntent, context.getResources().getText(Strings.shareChooserTitle), ShareChosenReceiver.getShareResultSender(context)));
    }

    static public void writeAndShareText(
            Context context,
            String text,
            String path
    ) {
        File file = new File(context.getExternalCacheDir(), path);
        if (file.exists()) {
            file.delete();
        }
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // Text is written as UTF-8; try-with-resources closes the stream, and a write failure
            // is logged and stops before sharing.
            fos.write(text.getBytes(StandardCharsets.UTF_8));
            fos.flush();
        } catch (IOException e) {
            Log.e("summitview", "Share textfile failed: " + e.getLocalizedMessage());
            return;
        }
        shareTextFile(context, file);
    }

    public static void openPlayStoreListing(Context ctx) {
        String pkg = ctx.getPackageName();
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + pkg);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context; setFlags replaces
        // any flags the intent already had.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    public static File saveBitmapAsJpeg(Context context, Bitmap bitmap, String path, IntSize viewportSize, LocationInfo location, String title) throws IOException {
        File file = new File(context.getExternalCacheDir(), title);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream fos = new FileOutputStream(file);
        try {
            // JPEG quality is 90; the finally block closes the stream even if compressing or
            // flushing throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
        } finally {
            fos.close();
        }

        // ImageUtils.copyExifAndLabel gets the source path, a reader on the new file, the viewport
        // size and the location. Only FileNotFoundException is caught here; it is logged and the
        // saved file is still returned.
        try {
            ExifReader exif = new ExifReader(file.getPath());
            ImageUtils.copyExifAndLabel(path, exif, viewportSize, location);
        } catch (FileNotFoundException e) {
            Log.e("summitview", "Copy exif failed.", e);
        }
        return file;
    }
}
