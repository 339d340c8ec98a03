package org.fennerex.base.activity.menu.help;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.parse.ParseException;
import com.parse.ParseObject;

import org.fennerex.base.jni.JniDevice;

import unnamed.CameraFlags;
import unnamed.ChannelSettings;
import unnamed.DeviceInfoUploadRunnable;
import unnamed.DisplayUtil;
import unnamed.HelpActions;
import unnamed.MainActivity;
import unnamed.PackageInfoHelper;
import unnamed.R;
import unnamed.SignatureHelper;

/**
 * "Upload device info" of the about screen's debug row (HelpMenuItems): sends what the app knows
 * about this device (model, Android version, GPU renderer, texture blit support, gyroscope,
 * compass, display size, app version) as a "DeviceInfo" object to the Parse backend, so device
 * specific problems can be looked at. The upload runs off the UI thread and ends with a toast.
 */
public abstract class DeviceInfoUpload {
    public static final String PREF_UPLOADED_VERSION = "pref_deviceinfo_uploaded_version";

    /**
     * Started by the user, so the upload is forced even if this version was uploaded before.
     */
    public static void start(MainActivity activity) {
        new Thread(new DeviceInfoUploadRunnable(activity, true), "deviceinfo-upload").start();
    }

    /**
     * Runs on a worker thread. Without forceUpload, a version already uploaded from this device
     * is not sent again.
     */
    public static void k(final MainActivity host, boolean forceUpload) {
        final Context context = host.getApplicationContext();
        SharedPreferences prefs = context.getSharedPreferences(ChannelSettings.getSettingsFileName(), Context.MODE_PRIVATE);
        long versionCode = 0;
        String versionName = "";
        try {
            PackageInfo info = PackageInfoHelper.getPackageInfo(context, 0);
            versionCode = SignatureHelper.getVersionCode(info);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        if (!forceUpload && prefs.getLong(PREF_UPLOADED_VERSION, -1) == versionCode) {
            return;
        }

        boolean uploaded;
        try {
            ParseObject deviceInfo = new ParseObject("DeviceInfo");
            deviceInfo.put("device", HelpActions.getDeviceName());
            deviceInfo.put("manufacturer", Build.MANUFACTURER);
            deviceInfo.put("model", Build.MODEL);
            deviceInfo.put("android", Build.VERSION.RELEASE);
            deviceInfo.put("sdk", Build.VERSION.SDK_INT);
            deviceInfo.put("gpu", JniDevice.getGpuRendererName());
            deviceInfo.put("textureBlit", JniDevice.hasTextureBlitSupport());
            deviceInfo.put("gyroscope", CameraFlags.getLandscape());
            deviceInfo.put("compass", CameraFlags.getPortrait());
            Point displaySize = DisplayUtil.getDisplaySize(host);
            deviceInfo.put("display", displaySize.x + "x" + displaySize.y);
            deviceInfo.put("appVersion", versionName);
            deviceInfo.put("appVersionCode", versionCode);
            ChannelSettings.DistributionChannel channel = ChannelSettings.getChannel();
            deviceInfo.put("channel", channel != null ? channel.getValue() : "");
            deviceInfo.save();
            prefs.edit().putLong(PREF_UPLOADED_VERSION, versionCode).apply();
            uploaded = true;
        } catch (ParseException | RuntimeException e) {
            Log.w("fennerex", "Device info upload failed: " + e);
            uploaded = false;
        }

        final int message = uploaded ? R.string.device_info_uploaded : R.string.device_info_upload_failed;
        host.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
