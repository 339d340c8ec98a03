/*
 * Advanced settings screen: it builds one radio per storage location, three 90-degree offset
 * spinners with invert checkboxes, and several toggles, fills them from JniSettings and
 * AppSettings when the view is created, and writes them back in onPause. Picking another storage
 * radio reverts the selection, asks for confirmation, probe-writes the destination and records a
 * pending move in shared preferences before restarting the app; finishPendingMove later copies the
 * files and switches the storage root. The ignoreNextSelection flag lets code check radios without
 * reopening those dialogs. Images from the export directory can also be copied into a user-picked
 * document tree.
 */
package unnamed;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.documentfile.provider.DocumentFile;

import com.google.ar.core.ArCoreApk;
import com.google.ar.core.ArCoreApk.Availability;
import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;
import com.google.ar.core.exceptions.UnavailableUserDeclinedInstallationException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.fennerex.base.jni.JniSettings;
import org.fennerex.base.ui.PFButton;
import org.fennerex.base.ui.PFTextView;

public class SettingsFragment extends ToolbarFragment {

    public Spinner azimuthSpinner;
    public CheckBox azimuthInvertBox;
    public Spinner orientationSpinner;
    public CheckBox orientationInvertBox;
    /**
     * Radio with id 0, standing for internal storage.
     */
    public RadioButton defaultStorageRadio;
    /**
     * Last radio matched to the current external path by updateRadioSelection; null when no
     * directory matches.
     */
    public RadioButton externalStorageRadio;
    public Spinner cameraOffsetSpinner;
    public CheckBox cameraInvertBox;
    public CheckBox displayOptionBox;
    public CheckBox arCoreDisabledBox;
    // Set before a programmatic check change so the next radio callback is ignored
    public boolean ignoreNextSelection = false;
    public CheckBox storagePermissionBox;
    /**
     * Kept so setStoragePermissionChecked can detach and reattach it around programmatic changes.
     */
    public CompoundButton.OnCheckedChangeListener storagePermissionListener;
    /**
     * The radio at index i has view id i: index 0 is internal storage, and index i maps to
     * storageDirs entry i - 1.
     */
    public List<RadioButton> storageRadios;
    public List<File> storageDirs;
    /**
     * Registered during field initialization, as the Activity Result API requires before the
     * fragment is created; the picked tree URI goes to onDirectoryPicked, which receives null when
     * the picker is dismissed.
     */
    public final ActivityResultLauncher<Uri> pickDirectoryLauncher = this.registerForActivityResult(
            new ActivityResultContracts.OpenDocumentTree(), uri -> onDirectoryPicked(this, uri));

    public SettingsFragment() {
    }

    /**
     * Runs the move that scheduleMove recorded. The pending flag is cleared and committed
     * synchronously before copying, so a failed or interrupted copy is not reported again by
     * isMovePending. On copy failure the storage root stays unchanged and a toast shows the error;
     * on success the root switches to internal storage or to the destination path, as the stored
     * location says. Missing keys fall back to empty paths and Internal.
     */
    public static void finishPendingMove(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(ChannelSettings.getSettingsFileName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("pref_movetask_should_move", false);
        editor.commit();
        String srcDir = prefs.getString("pref_movetask_move_src", "");
        String destDir = prefs.getString("pref_movetask_move_dest", "");
        // The location is stored by name and parsed with valueOf, so a stored value that matches
        // no StorageLocation constant throws IllegalArgumentException.
        SettingsFragment.StorageLocation movingDest = SettingsFragment.StorageLocation.valueOf(
                prefs.getString("pref_movetask_move_movingdest", SettingsFragment.StorageLocation.Internal.toString()));
        Log.d("summitview", "movetask: Start moving files: " + movingDest + ", " + srcDir + ", " + destDir);
        File sourceFiles = new File(srcDir);
        File destFiles = new File(destDir);

        try {
            FileUtils.copyFiles(sourceFiles, destFiles);
        } catch (IOException e) {
            ErrorLogger.error(e);
            Toast.makeText(context, "Cannot move files " + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            Log.d("summitview", "movetask: Moving files failed " + e.getLocalizedMessage());
            return;
        }

        if (movingDest == SettingsFragment.StorageLocation.Internal) {
            FileUtils.useInternalStorage(context);
        } else {
            FileUtils.useExternalStorage(context, destDir);
        }
    }

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    /**
     * True between scheduleMove recording a move and finishPendingMove clearing it; false if
     * nothing was ever recorded.
     */
    public static boolean isMovePending(Context context) {
        SharedPreferences globalSettings = context.getSharedPreferences(ChannelSettings.getSettingsFileName(), Context.MODE_PRIVATE);
        return globalSettings.getBoolean("pref_movetask_should_move", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutResIds.advancedSettings, container, false);
        this.setupToolbar(root, this.requireContext().getString(Strings.advancedSettingsTitle), true);
        RadioGroup storageGroup = root.findViewById(ResourceIds3.storageRadioGroup);
        this.storageRadios = new ArrayList<>();
        this.storageDirs = FileUtils.getStorageDirs(this.requireContext());
        // Radio ids follow list order: internal gets 0 and each storage directory gets the next
        // id, so two directories yield ids 0, 1 and 2. With no directories the whole storage
        // section is hidden and storageRadios stays empty, which makes updateRadioSelection do
        // nothing.
        if (this.storageDirs.size() > 0) {
            this.defaultStorageRadio = this.createRadioButton(this.getString(Strings.internalStorage), 0);
            storageGroup.addView(this.defaultStorageRadio);
            this.storageRadios.add(this.defaultStorageRadio);
            int id = 1;
            for (File externalStorage : this.storageDirs) {
                RadioButton button = this.createRadioButton(externalStorage.getAbsolutePath(), id);
                storageGroup.addView(button);
                this.storageRadios.add(button);
                ++id;
            }

            // The listener is attached only after all radios are added, so building the group
            // fires no selection callback.
            storageGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    SettingsFragment.onStorageRadioSelected(SettingsFragment.this, checkedId);
                }
            });
        } else {
            ((PFTextView) root.findViewById(ResourceIds3.storageTitle)).setVisibility(View.GONE);
            storageGroup.setVisibility(View.GONE);
        }

        this.azimuthSpinner = root.findViewById(ResourceIds3.azimuthSpinner);
        this.azimuthSpinner.setAdapter(this.createOffsetAdapter());
        this.azimuthInvertBox = root.findViewById(ResourceIds3.azimuthInvertCheckbox);
        this.orientationSpinner = root.findViewById(ResourceIds3.orientationSpinner);
        this.orientationSpinner.setAdapter(this.createOffsetAdapter());
        this.orientationInvertBox = root.findViewById(ResourceIds3.orientationInvertCheckbox);
        this.cameraOffsetSpinner = root.findViewById(ResourceIds3.cameraOffsetSpinner);
        this.cameraOffsetSpinner.setAdapter(this.createOffsetAdapter());
        this.cameraInvertBox = root.findViewById(ResourceIds3.cameraInvertCheckbox);
        this.displayOptionBox = root.findViewById(ResourceIds3.displayOptionCheckbox);
        this.storagePermissionBox = root.findViewById(ResourceIds3.storagePermissionCheckbox);
        // The single-orientation options appear only when CameraFlags reports single orientation;
        // the landscape and portrait notes below follow their own flags.
        if (!CameraFlags.isSingleOrientation()) {
            root.findViewById(ResourceIds3.singleOrientationTitle).setVisibility(View.GONE);
            root.findViewById(ResourceIds3.singleOrientationOptions).setVisibility(View.GONE);
        }

        root.findViewById(ResourceIds3.landscapeOnlyInfo).setVisibility(CameraFlags.isLandscapeOnly() ? View.VISIBLE : View.GONE);
        root.findViewById(ResourceIds3.portraitOnlyInfo).setVisibility(CameraFlags.isPortraitOnly() ? View.VISIBLE : View.GONE);
        // Checking the box does not apply the setting at once: it opens a confirmation dialog that
        // applies it on confirm. Unchecking sets force camera usage to false straight away and
        // refreshes visibility.
        this.storagePermissionListener = new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SettingsFragment.showPermissionDialogFor(SettingsFragment.this, root);
                } else {
                    SettingsFragment.applyPermissionChange(SettingsFragment.this, false, root);
                }

            }
        };
        this.storagePermissionBox.setOnCheckedChangeListener(this.storagePermissionListener);
        // Must run after the field lookups above, since it touches cameraInvertBox,
        // cameraOffsetSpinner and displayOptionBox.
        updateViewVisibility(root);
        // Toggling the option asks the live pano viewer, if one exists, to reset its camera
        // initialization; the value itself is saved only in onPause.
        displayOptionBox.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(getActivity() instanceof MainActivity) {
                    MainActivity activity = (MainActivity) getActivity();
                    if (activity.getLivePanoFragment() != null){
                        activity.getLivePanoFragment().getViewerSettings().cameraResetInitialized();
                    }
                }
            }
        });

        arCoreDisabledBox = root.findViewById(ResourceIds3.arCoreDisabledCheckbox);

        // The ARCore section is shown only when the device has a gyroscope and ARCore reports a
        // supported state, whether installed, not installed or outdated; any other availability,
        // including the unknown states, shows the unsupported section with a devices link instead.
        Availability availability = ArCoreApk.getInstance().checkAvailability(requireContext());
        if(!requireContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE)
                || (availability != Availability.SUPPORTED_INSTALLED && availability != Availability.SUPPORTED_NOT_INSTALLED && availability != Availability.SUPPORTED_APK_TOO_OLD)) {

            root.findViewById(ResourceIds3.arCoreSection).setVisibility(View.GONE);
            root.findViewById(ResourceIds3.arCoreUnsupportedSection).setVisibility(View.VISIBLE);

            TextView mTextView = root.findViewById(ResourceIds3.arCoreDevicesLink);
            mTextView.setText("https://developers.google.com/ar/devices");
            mTextView.setClickable(true);
            mTextView.setLinkTextColor(ContextCompat.getColor(requireContext(), ColorIds.accent));
            mTextView.setTypeface(null, Typeface.BOLD);
            mTextView.setMaxLines(1);
            mTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            Linkify.addLinks(mTextView, Linkify.ALL);
        } else {
            root.findViewById(ResourceIds3.arCoreSection).setVisibility(View.VISIBLE);
            root.findViewById(ResourceIds3.arCoreUnsupportedSection).setVisibility(View.GONE);

            arCoreDisabledBox.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (getActivity() instanceof MainActivity) {
                        MainActivity activity = (MainActivity) getActivity();
                        if (activity.getLivePanoFragment() != null) {
                            activity.getLivePanoFragment().getViewerSettings().cameraResetInitialized();
                        }
                    }
                }
            });

            PFButton arCoreInstallButton = root.findViewById(ResourceIds3.arCoreInstallButton);
            // When ARCore is installed and current, the install button is hidden and the disable
            // checkbox stays. When it is missing or too old, the checkbox is hidden and the button
            // installs or updates it.
            if (!(availability == Availability.SUPPORTED_NOT_INSTALLED || availability == Availability.SUPPORTED_APK_TOO_OLD)) {
                arCoreInstallButton.setVisibility(View.GONE);
            } else {
                arCoreDisabledBox.setVisibility(View.GONE);
                if (availability == Availability.SUPPORTED_APK_TOO_OLD) {
                    arCoreInstallButton.setText(Strings.updateArCore);
                } else {
                    arCoreInstallButton.setText(Strings.installArCore);
                }
                arCoreInstallButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Requests the install as user-initiated; the two unavailability
                            // exceptions are only logged, so the button stays usable for another
                            // try.
                            ArCoreApk.getInstance().requestInstall(getActivity(), true,
                                    ArCoreApk.InstallBehavior.OPTIONAL, ArCoreApk.UserMessageType.USER_ALREADY_INFORMED);
                        } catch (UnavailableDeviceNotCompatibleException | UnavailableUserDeclinedInstallationException e) {
                            Log.w("summitview", e.getLocalizedMessage(), e);
                        }
                    }
                });
            }
        }

        PFButton compassButton = root.findViewById(ResourceIds3.compassButton);
        compassButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof MainActivity){
                    final MainActivity activity = (MainActivity) getActivity();
                    // Confirming the calibration notice clears the render helper and returns to
                    // the live panorama; closing it any other way changes nothing.
                    AlertDialog dialog = new AlertDialog.Builder(getActivity(), ThemeIds.themeResId).create();
                    dialog.setMessage(getActivity().getString(Strings.compassCalibrationMessage));
                    dialog.setButton(AlertDialog.BUTTON_POSITIVE, getActivity().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.getRenderHelper().clear();
                            activity.showLivePano();
                        }
                    });
                    dialog.show();
                }

            }
        });

        PFButton resetButton = root.findViewById(ResourceIds3.resetButton);
        resetButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the JNI hack values and three AppSettings flags, then reloads every
                // control from them and recomputes visibility; saveHackSettings runs later, in
                // onPause.
                if (SettingsFragment.this.getActivity() instanceof MainActivity) {
                    JniSettings.hackReset();
                    AppSettings.setUseCamera1Api(false);
                    AppSettings.setArCoreDisabled(false);
                    AppSettings.setForceCameraUsage(false);
                    SettingsFragment.reloadAdvancedSettings(SettingsFragment.this);
                    SettingsFragment.updateViewVisibilityFor(SettingsFragment.this, root);
                }

            }
        });
        // Runs after all lookups so every control exists. Listeners are already attached, so
        // setting the display option and ARCore boxes here can fire their reset callbacks, while
        // the storage permission box is set with its listener detached.
        this.loadAdvancedSettings();
        return root;
    }

    /**
     * Makes the checked radio match the current storage path, where an empty path means internal
     * storage. ignoreNextSelection is set only when the radio is not already checked, because
     * setChecked on a checked button changes nothing and fires no callback, which would leave the
     * flag set and swallow the user's next real choice. A path that matches no storage directory
     * sets externalStorageRadio to null and leaves the group as it is.
     */
    public final void updateRadioSelection() {
        if (this.storageRadios.size() > 0) {
            String path = FileUtils.getCurrentStoragePath(this.requireContext());
            if (path.isEmpty()) {
                if (this.defaultStorageRadio != null && !this.defaultStorageRadio.isChecked()) {
                    this.ignoreNextSelection = true;
                    this.defaultStorageRadio.setChecked(true);
                }
            } else {
                this.externalStorageRadio = this.findRadioForPath(path);
                if (this.externalStorageRadio != null && !this.externalStorageRadio.isChecked()) {
                    this.ignoreNextSelection = true;
                    this.externalStorageRadio.setChecked(true);
                }
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.getActivity() instanceof MainActivity) {
            Log.d("summitview", "apply settings");
            // Azimuth is stored in radians: spinner index 2 gives 180 degrees, about 3.1416
            // radians. Device orientation and camera offsets are stored as the raw spinner index 0
            // to 3.
            JniSettings.setHackAzimutOffset((float) Math.toRadians((double) this.indexToDegrees(this.azimuthSpinner.getSelectedItemPosition())));
            JniSettings.setHackAzimutInvert(this.azimuthInvertBox.isChecked());
            JniSettings.setHackDeviceOrientationOffset(this.orientationSpinner.getSelectedItemPosition());
            JniSettings.setHackDeviceOrientationInvert(this.orientationInvertBox.isChecked());
            JniSettings.setHackCameraImageOffset(this.cameraOffsetSpinner.getSelectedItemPosition());
            JniSettings.setHackCameraImageInvert(this.cameraInvertBox.isChecked());
            AppSettings.setUseCamera1Api(this.displayOptionBox.isChecked());
            // The ARCore disabled state goes to both AppSettings and JniSettings; saveHackSettings
            // then persists the values.
            AppSettings.setArCoreDisabled(this.arCoreDisabledBox.isChecked());
            JniSettings.setHackDesactivateARCore(this.arCoreDisabledBox.isChecked());
            AppSettings.saveHackSettings(this.requireContext());
        }

    }

    /**
     * Inverse of onPause: controls are filled from stored values only when hosted by MainActivity,
     * while the storage radios are resynced in every case.
     */
    public final void loadAdvancedSettings() {
        this.updateRadioSelection();
        if (this.getActivity() instanceof MainActivity) {
            Log.d("summitview", "AdvancedSettings load");
            // The stored radians go back through degrees to a spinner index; degreesToIndex
            // compares exact floats, so a value other than exactly 90, 180 or 270 selects index 0.
            this.azimuthSpinner.setSelection(this.degreesToIndex((float) Math.toDegrees((double) JniSettings.hackAzimutOffset())));
            this.azimuthInvertBox.setChecked(JniSettings.hackAzimutInvert());
            this.orientationSpinner.setSelection(JniSettings.hackDeviceOrientationOffset());
            this.orientationInvertBox.setChecked(JniSettings.hackDeviceOrientationInvert());
            this.cameraOffsetSpinner.setSelection(JniSettings.hackCameraImageOffset());
            this.cameraInvertBox.setChecked(JniSettings.hackCameraImageInvert());
            this.displayOptionBox.setChecked(AppSettings.isUseCamera1Api());
            this.arCoreDisabledBox.setChecked(AppSettings.isArCoreDisabled());
            // Set through setStoragePermissionChecked so loading does not open the confirmation
            // dialog.
            this.setStoragePermissionChecked(AppSettings.isForceCameraUsage());
        }

    }

    public final void updateViewVisibility(View root) {
        // Camera offset controls and the compass button show only while rotation is active; the
        // display option additionally needs RenderContext support.
        int visibility = CameraFlags.isRotationActive() ? View.VISIBLE : View.GONE;
        root.findViewById(ResourceIds3.cameraOffsetTitle).setVisibility(visibility);
        root.findViewById(ResourceIds3.cameraOffsetLabel).setVisibility(visibility);
        root.findViewById(ResourceIds3.compassButton).setVisibility(visibility);
        this.cameraInvertBox.setVisibility(visibility);
        this.cameraOffsetSpinner.setVisibility(visibility);
        this.displayOptionBox.setVisibility(CameraFlags.isRotationActive()
                                                    && RenderContext.supportsDisplayOption(this.requireContext()) ? View.VISIBLE
                                                    : View.GONE);
    }

    /**
     * Maps spinner positions 0 to 3 onto 0, 90, 180 and 270 degrees; any other index, including -1
     * from an empty selection, yields 0.
     */
    public final float indexToDegrees(int index) {
        if (index == 3) {
            return 270.0F;
        } else if (index == 2) {
            return 180.0F;
        } else {
            return index == 1 ? 90.0F : 0.0F;
        }
    }

    /**
     * Inverse of indexToDegrees using exact equality, so 45 or 360 maps to index 0.
     */
    public final int degreesToIndex(float degrees) {
        if (degrees == 270.0F) {
            return 3;
        } else if (degrees == 180.0F) {
            return 2;
        } else {
            return degrees == 90.0F ? 1 : 0;
        }
    }

    /**
     * Persists the force camera usage flag and refreshes the visibility of the rotation-dependent
     * controls.
     */
    public final void setPermissionAndRefresh(boolean permission, View root) {
        AppSettings.setForceCameraUsage(permission);
        this.updateViewVisibility(root);
    }

    /**
     * Not cancelable, so the only ways out are confirm, which applies true, or cancel, which
     * unchecks the box with its listener detached and so leaves the stored flag untouched. The
     * message uses the portrait variant when the app is portrait-only.
     */
    public final void showPermissionDialog(View root) {
        AlertDialog dialog = (new AlertDialog.Builder(this.getActivity(), ThemeIds.themeResId)).create();
        dialog.setCancelable(false);
        dialog.setMessage(this.getString(CameraFlags.isPortraitOnly() ? Strings.forceCameraWarningPortrait : Strings.forceCameraWarning));
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, this.getString(Strings.confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SettingsFragment.applyPermissionChange(SettingsFragment.this, true, root);
            }
        });
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, this.getString(Strings.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SettingsFragment.setStoragePermissionFromDialog(SettingsFragment.this, false);
            }
        });
        dialog.show();
    }

    public final void setStoragePermissionChecked(boolean checked) {
        // Detaching first keeps this programmatic change from opening the dialog or applying the
        // flag.
        this.storagePermissionBox.setOnCheckedChangeListener(null);
        this.storagePermissionBox.setChecked(checked);
        this.storagePermissionBox.setOnCheckedChangeListener(this.storagePermissionListener);
    }

    /**
     * A set flag marks a callback caused by code, so it is consumed and ignored. For a user choice
     * the group is first reverted to the radio of the current storage, with the flag absorbing
     * that nested callback, and only the dialog's confirm leads to a move. Id 0 asks to move to
     * internal storage; id n asks to move to storageDirs entry n - 1, so id 2 uses entry 1, and
     * the size check skips ids beyond the list.
     */
    public final void onStorageRadioChanged(int checkedId) {
        if (this.ignoreNextSelection) {
            this.ignoreNextSelection = false;
        } else {
            this.updateRadioSelection();
            if (checkedId == 0) {
                this.showDefaultMoveDialog();
            } else if (this.storageDirs.size() > checkedId - 1) {
                this.showDirectoryMoveDialog(this.storageDirs.get(checkedId - 1).getAbsolutePath());
            }

        }
    }

    /**
     * Offers a move back to internal storage only when data currently sits on an external path; on
     * internal storage the empty path makes this do nothing. The message names the current
     * directory as source and internal storage as target.
     */
    public final void showDefaultMoveDialog() {
        String currentDir = FileUtils.getCurrentStoragePath(this.requireContext());
        if (!currentDir.isEmpty()) {
            File defaultDir = FileUtils.getDefaultInternalDir(this.requireContext());
            (new AlertDialog.Builder(this.requireContext(), ThemeIds.themeResId))
                    .setMessage(String.format(this.getString(Strings.moveDataQuestion),
                            currentDir,
                            this.getString(Strings.internalStorage)))
                    .setPositiveButton(this.getString(Strings.confirm), new MoveToInternalListener(this, currentDir, defaultDir))
                    .setNegativeButton(this
                                               .getString(Strings.cancel), new RevertToExternalListener(this))
                    .show();
        }

    }

    /**
     * Offers a move from the internal directory to the chosen external directory; nothing is shown
     * if the internal directory is unavailable or the path is empty.
     */
    public final void showDirectoryMoveDialog(String externalDir) {
        File defaultDir = FileUtils.getInternalDir(this.requireContext());
        if (defaultDir != null && !externalDir.isEmpty()) {
            (new AlertDialog.Builder(this.requireContext(), ThemeIds.themeResId))
                    .setMessage(String.format(this.getString(Strings.moveDataQuestion),
                            this.getString(Strings.internalStorage),
                            externalDir))
                    .setPositiveButton(this.getString(Strings.confirm), new MoveToExternalListener(this, defaultDir, externalDir))
                    .setNegativeButton(this
                                               .getString(Strings.cancel), new RevertToDefaultListener(this))
                    .show();
        }

    }

    /**
     * Probe-writes a test file in the destination, creating missing directories, and deletes it
     * again to show the location is writable. On an IOException an error dialog suggests an
     * app-specific path, built from the package name looked up at runtime or, if that lookup
     * fails, the literal default. On success a move is recorded only when source and destination
     * differ; equal paths do nothing.
     */
    public final void scheduleMove(StorageLocation newStorageLocation, String srcDir, String destDir) {
        File destFile = new File(destDir + "/" + "writetest.txt");
        boolean success = true;

        String androidPackageName = "org.summitview.area.alp";
        try {
            File destDirFile = new File(destDir);
            if (!destDirFile.exists()) {
                destDirFile.mkdirs();
            }

            destFile.createNewFile();
            if (destFile.exists()) {
                destFile.delete();
            }
            success = true;
        } catch (IOException exception) {
            Log.e("summitview", "Cannot write directory " + exception.getLocalizedMessage());
            success = false;
            try {
                androidPackageName = PackageInfoHelper.getPackageInfo(requireContext(), 0).packageName;
            } catch (PackageManager.NameNotFoundException ignore) {
            }

        }

        if (success) {

            if (!srcDir.equals(destDir)) {
                SharedPreferences prefs = this.requireContext().getSharedPreferences(ChannelSettings.getSettingsFileName(), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("pref_movetask_should_move", true);
                editor.putString("pref_movetask_move_src", srcDir);
                editor.putString("pref_movetask_move_dest", destDir);
                editor.putString("pref_movetask_move_movingdest", newStorageLocation.toString());
                // commit writes synchronously, so the pending move is on disk before the app
                // restarts.
                editor.commit();
                AlertDialog.Builder dialog = new AlertDialog.Builder(this.requireContext(), ThemeIds.themeResId);
                dialog.setMessage(this.getString(Strings.moveScheduled) + " " + this.getString(Strings.restartNotice));
                dialog.show();
                final Context restartContext = this.requireContext();
                // The restart is posted to the main looper with a 2000 ms delay so the notice can
                // be seen; the context is captured beforehand because requireContext throws once
                // the fragment is detached.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    public void run() {
                        DisplayUtil.restartApp(restartContext);
                    }
                }, 2000L);
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext(), ThemeIds.themeResId);
            AlertDialog dialog = builder.create();
            dialog.setTitle(getString(Strings.errorTitle));
            dialog.setMessage(String.format("Cannot write to this location. Some Android devices restrict free access to the sd card. Please try a path like: sdcard/Android/data/%s/files.", androidPackageName));
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(Strings.confirm),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            dialog.show();
        }
    }

    /**
     * Returns the group to the default radio without opening a new move dialog, then resyncs with
     * the current storage path, which may check another radio again.
     */
    public static void selectDefaultStorageOnClick(SettingsFragment settingsFragment, DialogInterface dialog, int which) {
        if (settingsFragment.defaultStorageRadio != null && !settingsFragment.defaultStorageRadio.isChecked()) {
            settingsFragment.ignoreNextSelection = true;
            settingsFragment.defaultStorageRadio.setChecked(true);
        }

        settingsFragment.updateRadioSelection();
    }

    /**
     * Moves data from the current external directory to the default internal directory.
     */
    public static void startMoveToInternal(SettingsFragment settingsFragment, String currentDir, File defaultDir, DialogInterface dialog, int which) {
        settingsFragment.scheduleMove(SettingsFragment.StorageLocation.Internal, currentDir,
                defaultDir.getPath());
    }

    /**
     * Moves data from the internal directory to the chosen external directory.
     */
    public static void startMoveToExternal(SettingsFragment settingsFragment, File defaultDir, String externalDir, DialogInterface dialog, int which) {
        settingsFragment.scheduleMove(SettingsFragment.StorageLocation.External, defaultDir.getPath(),
                externalDir);
    }

    /**
     * Counterpart for the external radio; if externalStorageRadio is null only the resync runs.
     */
    public static void selectExternalStorageOnClick(SettingsFragment settingsFragment, DialogInterface dialog, int which) {
        if (settingsFragment.externalStorageRadio != null && !settingsFragment.externalStorageRadio.isChecked()) {
            settingsFragment.ignoreNextSelection = true;
            settingsFragment.externalStorageRadio.setChecked(true);
        }

        settingsFragment.updateRadioSelection();
    }

    /**
     * Starts at 1 because storageRadios index 0 is internal storage, so a path equal to the second
     * directory returns the radio at index 2. The size check guards against a radio list shorter
     * than the directory list.
     */
    public final RadioButton findRadioForPath(String path) {
        int i = 1;
        for (File storageDir : this.storageDirs) {
            if (storageDir.getAbsolutePath().equals(path) && this.storageRadios.size() > i) {
                return this.storageRadios.get(i);
            }

            i += 1;
        }

        return null;
    }

    /**
     * Case-sensitive suffix test: photo.JPG or photo.jpeg is rejected.
     */
    public static boolean acceptImageFile(File dir, String name) {
        return name.endsWith(".jpg") || name.endsWith(".png");
    }

    /**
     * A null URI means the picker was dismissed. Persistable read and write grants are taken
     * before exporting so the tree stays accessible beyond this session.
     */
    public static void onDirectoryPicked(SettingsFragment settingsFragment, Uri uri) {
        if (uri == null) {
            return;
        }
        settingsFragment.requireActivity().getContentResolver().takePersistableUriPermission(uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        settingsFragment.exportAllImages(uri);
    }

    public static void applyPermissionChange(SettingsFragment settingsFragment, boolean permission, View root) {
        settingsFragment.setPermissionAndRefresh(permission, root);
    }

    public static void showPermissionDialogFor(SettingsFragment settingsFragment, View root) {
        settingsFragment.showPermissionDialog(root);
    }

    public static void setStoragePermissionFromDialog(SettingsFragment settingsFragment, boolean permission) {
        settingsFragment.setStoragePermissionChecked(permission);
    }

    public static void onStorageRadioSelected(SettingsFragment settingsFragment, int checkedId) {
        settingsFragment.onStorageRadioChanged(checkedId);
    }

    public static void reloadAdvancedSettings(SettingsFragment settingsFragment) {
        settingsFragment.loadAdvancedSettings();
    }

    public static void updateViewVisibilityFor(SettingsFragment settingsFragment, View root) {
        settingsFragment.updateViewVisibility(root);
    }

    /**
     * Each button starts checked, and updateRadioSelection later settles which one stays checked.
     * The id doubles as the list index used by onStorageRadioChanged.
     */
    public final RadioButton createRadioButton(String text, int id) {
        RadioButton radioButton = new RadioButton(this.requireContext());
        radioButton.setChecked(true);
        radioButton.setText(text);
        radioButton.setId(id);
        radioButton.setButtonTintList(ContextCompat.getColorStateList(this.requireContext(), ColorIds.accent));
        return radioButton;
    }

    /**
     * Positions 0 to 3 match indexToDegrees and the raw offsets stored for orientation and camera.
     */
    public final ArrayAdapter createOffsetAdapter() {
        List<String> offsets = new ArrayList<>();
        offsets.add("+0°");
        offsets.add("+90°");
        offsets.add("+180°");
        offsets.add("+270°");
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this.requireContext(), android.R.layout.simple_spinner_item, offsets);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    /**
     * Each listed file is copied into the tree with a MIME type guessed from its suffix, .png as
     * image/png and anything else as image/jpeg, followed by a sidecar named after it plus .json
     * when one exists. A null listing, such as for a missing directory, exports nothing.
     */
    public final void exportAllImages(Uri treeUri) {
        DocumentFile treeDir = DocumentFile.fromTreeUri(this.requireContext(), treeUri);
        File dir = FileUtils.getExportDir(this.requireContext());
        File[] imageFiles = dir.listFiles(new ImageFileFilter());
        if (imageFiles != null) {
            if (imageFiles.length != 0) {
                File[] arr = imageFiles;
                int len = imageFiles.length;

                for (int i = 0; i < len; i++) {
                    File file = arr[i];
                    String mime = file.getName().endsWith(".png") ? "image/png" : "image/jpeg";
                    this.exportFile(file, mime, treeDir);
                    File meta = new File(dir, file.getName() + ".json");
                    if (meta.exists()) {
                        this.exportFile(meta, "application/json", treeDir);
                    }
                }
            }
        }
    }

    /**
     * Creates a new document in the tree and streams the source into it in 8192-byte chunks;
     * try-with-resources closes both streams. A null document or an I/O error is only logged, so
     * one failing file does not stop the rest of the export.
     */
    public final void exportFile(File src, String mimeType, DocumentFile treeDir) {
        DocumentFile dest = treeDir.createFile(mimeType, src.getName());
        if (dest == null) {
            Log.e("summitview", "Could not create destination file: " + src.getName());
            return;
        }

        try (InputStream in = new FileInputStream(src);
             OutputStream out = this.requireContext().getContentResolver().openOutputStream(dest.getUri())) {
            byte[] buf = new byte[8192];

            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }

            Log.d("summitview", "Exported: " + src.getName());
        } catch (IOException e) {
            Log.e("summitview", "Failed: " + src.getName(), e);
        }
    }

    /**
     * Stored in preferences by name and read back with valueOf, so renaming a constant breaks a
     * move recorded under the old name.
     */
    public enum StorageLocation {
        Internal,
        External;

        private StorageLocation() {
        }
    }
}
