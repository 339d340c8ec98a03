/*
 * Builds the backup sheet's rows in code and rebuilds them from PhotoBackupManager's state each
 * time populate runs: on resume, and on each status or queue-empty event while the sheet is
 * registered between onResume and onPause. Row clicks either call PhotoBackupManager directly or
 * open follow-up dialogs. The turn-off dialog shares a three-flag boolean array between its item,
 * button and dismiss handlers, and the Drive delete starts only when both the delete flag and the
 * confirmation flag are set. The static helpers at the end take the sheet and a progress dialog as
 * parameters, so they can update that dialog's text, close it with a toast and repopulate the
 * sheet.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import org.fennerex.base.data.photobackup.BackupStatus;
import org.fennerex.base.data.photobackup.PhotoBackupManager;

/**
 * The photo backup sheet of the photo browser's backup button: the backup state, and either the
 * way to connect Google Drive or the backup's settings (backup on/off, Wi-Fi only, back up now,
 * recently deleted, download all cloud photos, storage settings, disconnect). Turning backup off
 * offers to delete the copy in Google Drive. Reloads on backup events between onResume and onPause.
 */
public class PhotoBackupSheet2 extends BottomSheetDialogFragment implements PhotoBackupManager.BackupListener {

    /** The host that starts the sign-in (PhotoBrowserFragment.startBackupSync). */
    public interface Listener {
        void startBackupSync();
    }

    /**
     * Holds all rows inside the scroll view; it is null until onCreateView runs, and populate
     * returns early while it is null.
     */
    public LinearLayout container;
    /** Set by the download dialog's cancel button; the running downloadAll stops before its next photo. */
    public boolean downloadCancelled = false;

    /**
     * Used only while building views, because requireContext throws once the sheet is detached.
     */
    public int dp(int value) {
        return SheetUi.dpToPx(requireContext(), value);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        Context context = requireContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        SheetUi.prepareContent(root);
        ScrollView scroll = new ScrollView(context);
        // A new, empty row container is made with each view; populate fills it later from
        // onResume.
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setPadding(dp(16), dp(4), dp(16), dp(16));
        scroll.addView(container);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the scroll view takes the full width and
        // only as much height as its content needs.
        root.addView(scroll, new LinearLayout.LayoutParams(-1, -2));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        SheetUi.prepareDialog(requireDialog());
        // Events are received only between this point and onPause. The populate call right after
        // registering picks up any change that happened while the sheet was paused.
        PhotoBackupManager.addListener(this);
        populate();
    }

    @Override
    public void onPause() {
        PhotoBackupManager.removeListener(this);
        super.onPause();
    }

    @Override
    public void onStatusChanged() {
        // Status changes and an empty queue are both handled by rebuilding the whole sheet.
        populate();
    }

    @Override
    public void onQueueEmpty() {
        populate();
    }

    public Listener findListener() {
        if (getActivity() == null) {
            return null;
        }
        // The photo browser is found by its fragment tag. If there is no fragment under that tag,
        // or it is not a Listener, the result is null and the connect click only dismisses.
        Fragment browser = getActivity().getSupportFragmentManager().findFragmentByTag("photobrowserfragment");
        return browser instanceof Listener ? (Listener) browser : null;
    }

    /** Rows are rebuilt from the current state on every call. */
    public void populate() {
        Context context = getContext();
        // Events can arrive after the sheet is detached or before its view exists; in both cases
        // the rows are left alone.
        if (context == null || container == null) {
            return;
        }
        // Dropping every row first makes each call show only the current state, and the old switch
        // listeners go away with their views.
        container.removeAllViews();
        BackupStatus status = PhotoBackupManager.getBackupStatus(context);

        TextView title = new TextView(context);
        title.setText(R.string.backupSheetTitle);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        title.setPadding(0, dp(8), 0, dp(8));
        container.addView(title);

        TextView state = new TextView(context);
        // The display state is the first line. Account, counts and last backup time are each added
        // on their own line only when present; for example, an active backup with no account and
        // no sync time shows two lines.
        StringBuilder text = new StringBuilder(getString(stateText(status.getDisplayState())));
        if (status.driveAccount != null) {
            text.append('\n').append(getString(R.string.backupAccount, status.driveAccount));
        }
        if (status.isActive()) {
            text.append('\n').append(getString(R.string.backupCounts, status.doneCount, status.pendingCount));
        }
        // A time of zero or less is taken to mean no backup has finished, so no date line is
        // added.
        if (status.lastSyncTime > 0) {
            text.append('\n').append(getString(R.string.backupLastBackup,
                    DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(status.lastSyncTime))));
        }
        state.setText(text);
        state.setPadding(0, 0, 0, dp(8));
        container.addView(state);

        // Without Play services only this note is shown, and without a Drive connection only the
        // connect link; the settings rows below need both.
        if (!PhotoBackupManager.isPlayServicesAvailable(context)) {
            TextView missing = new TextView(context);
            missing.setText(R.string.backupNoPlayServices);
            container.addView(missing);
            return;
        }
        if (!PhotoBackupManager.isDriveConnected(context)) {
            container.addView(createLink(getString(R.string.backupConnect), view -> {
                // The listener is looked up before dismiss, while the sheet is still attached to
                // its activity.
                Listener listener = findListener();
                dismiss();
                if (listener != null) {
                    listener.startBackupSync();
                }
            }));
            return;
        }

        // createSwitch sets the checked state before this listener is attached, so building the
        // row does not call setEnabled.
        SwitchCompat enabled = createSwitch(getString(R.string.backupEnable), PhotoBackupManager.isEnabled(context));
        enabled.setOnCheckedChangeListener((CompoundButton button, boolean on) -> {
            // The setting is stored first. The turn-off dialog afterwards only decides what
            // happens to the Drive copy.
            PhotoBackupManager.setEnabled(context, on);
            if (!on) {
                showTurnOffDialog();
            }
        });
        container.addView(enabled);
        SwitchCompat wifiOnly = createSwitch(getString(R.string.backupWifiOnly), PhotoBackupManager.isWifiOnly(context));
        wifiOnly.setOnCheckedChangeListener((CompoundButton button, boolean on) -> PhotoBackupManager.setWifiOnly(context, on));
        container.addView(wifiOnly);

        // Back up now is offered only while backup is on. The check reads the stored setting, not
        // the switch view.
        if (PhotoBackupManager.isEnabled(context)) {
            container.addView(createLink(getString(R.string.backupNow), view -> PhotoBackupManager.syncNow(context)));
        }
        if (status.recentlyDeletedCount > 0) {
            container.addView(createLink(getString(R.string.backupRecentlyDeleted, status.recentlyDeletedCount), view -> {
                // The tag check keeps a repeated tap from opening a second recently-deleted sheet.
                if (getParentFragmentManager().findFragmentByTag("photobackupsheet") == null) {
                    new PhotoBackupSheet().show(getParentFragmentManager(), "photobackupsheet");
                }
            }));
        }
        // The list is read once per populate and captured by the click, so download all works on
        // the same names whose count is in its label.
        List<String> cloudOnly = PhotoBackupManager.getUnsyncedFiles(context);
        if (!cloudOnly.isEmpty()) {
            container.addView(createLink(getString(R.string.backupDownloadAll, cloudOnly.size()), view -> downloadAll(cloudOnly)));
        }
        container.addView(createLink(getString(R.string.backupStorageSettings), new ClickForwarder2(this)));
        container.addView(createLink(getString(R.string.backupDisconnect), view -> showDisconnectDialog()));
    }

    /**
     * Maps each display state to its label resource; any state not listed here gets the default
     * label.
     */
    public static int stateText(BackupStatus.BackupDisplayState state) {
        switch (state) {
            case BACKED_UP:
                return R.string.backupStateDone;
            case SYNCING:
                return R.string.backupStateSyncing;
            case LOADING:
                return R.string.backupStateLoading;
            case WAITING:
                return R.string.backupStateWaiting;
            case OFFLINE:
                return R.string.backupStateOffline;
            case ATTENTION:
                return R.string.backupStateAttention;
            default:
                return R.string.backupStateOff;
        }
    }

    /**
     * Used for both toggles; the caller attaches the change listener afterwards.
     */
    public SwitchCompat createSwitch(String label, boolean checked) {
        SwitchCompat view = new SwitchCompat(requireContext());
        view.setText(label);
        view.setChecked(checked);
        view.setPadding(0, dp(10), 0, dp(10));
        return view;
    }

    public TextView createLink(String label, View.OnClickListener listener) {
        TextView view = new TextView(requireContext());
        view.setText(label);
        view.setTextColor(ContextCompat.getColor(requireContext(), ColorIds.actionText));
        view.setPadding(0, dp(12), 0, dp(12));
        TypedValue background = new TypedValue();
        // Resolves the theme's selectable item background so the link shows touch feedback; the
        // true argument makes resolveAttribute follow references to the final resource.
        requireContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, background, true);
        view.setBackgroundResource(background.resourceId);
        view.setOnClickListener(listener);
        return view;
    }

    /** Downloads the full images of all cloud-only photos, one after the other, with a progress dialog. */
    public void downloadAll(List<String> names) {
        Context context = requireContext();
        // The flag is cleared before each run, so a cancel left over from an earlier download does
        // not stop this one.
        downloadCancelled = false;
        // Back presses and outside taps cannot close the dialog; its cancel button sets the flag,
        // and the dialog button closes the dialog as well.
        AlertDialog dialog = new AlertDialog.Builder(context, Styles.alertDialog)
                .setMessage(getString(R.string.backupDownloading, 0, names.size()))
                .setNegativeButton(MarkLabels.cancel, (d, which) -> downloadCancelled = true)
                .setCancelable(false)
                .show();
        // The cancel check is a lambda that reads the field each time it is called, so it sees a
        // cancel made after the download started. The work is given the application context rather
        // than the sheet's context.
        PhotoBackupManager.downloadAll(context.getApplicationContext(), names, new PhotoSelectionConsumer(this, dialog, names),
                () -> downloadCancelled, new DialogSelectionCallback(this, dialog, null));
    }

    /**
     * After backup was switched off: keep the copy in Google Drive, or delete it (with the photos
     * that are only in the cloud on this device).
     */
    public void showTurnOffDialog() {
        Context context = requireContext();
        // [keep, delete, confirmed]
        boolean[] choice = {true, false, false};
        // Option 0, keep, starts selected to match the initial flags. The delete starts only from
        // the dismiss listener, which runs however the dialog closes.
        new AlertDialog.Builder(context, Styles.alertDialog)
                .setTitle(R.string.backupTurnOffTitle)
                .setSingleChoiceItems(new CharSequence[]{getString(R.string.backupKeepCopy), getString(R.string.backupDeleteCopy)},
                        0, new CheckedItemClickListener(choice))
                .setPositiveButton(MarkLabels.ok, new MultiChoiceClickListener(choice, context))
                .setOnDismissListener(d -> {
                    // With the flags at {false, true, true} the copy is deleted. If the
                    // confirmation flag is still false, for example when the dialog closes without
                    // OK setting it, nothing is deleted.
                    if (choice[2] && choice[1]) {
                        deleteDriveCopy(choice);
                    }
                })
                .show();
    }

    /**
     * The choice array goes to the end callback together with the progress dialog; the progress
     * text reads 0 of 0 until the first report.
     */
    public void deleteDriveCopy(boolean[] choice) {
        Context context = requireContext();
        AlertDialog dialog = new AlertDialog.Builder(context, Styles.alertDialog)
                .setMessage(getString(R.string.backupDeletingCopy, 0, 0))
                .setCancelable(false)
                .show();
        // The cloud-only file list is read fresh here instead of being taken from the sheet's
        // rows.
        PhotoBackupManager.deleteDriveCopy(context.getApplicationContext(), PhotoBackupManager.getUnsyncedFiles(context),
                new BackupProgressListener(dialog, context), new DialogSelectionCallback(this, dialog, choice));
    }

    /** Disconnecting tells first how many photos are not backed up yet. */
    public void showDisconnectDialog() {
        Context context = requireContext();
        // ContextCallable makes the count with the application context; onSuccess receives its
        // result as an Object and casts it to Integer.
        new AsyncTaskRunner().submit(new ContextCallable(context.getApplicationContext()), new AsyncTaskRunner.Callback() {
            @Override
            public void onSuccess(Object result) {
                // The sheet may already be detached when the count arrives; in that case no dialog
                // is shown.
                if (getContext() == null) {
                    return;
                }
                int unbacked = (Integer) result;
                // A count of zero leaves the message null, so the dialog shows only the question.
                // Disconnecting resets the backup and passes populate as the callback that
                // refreshes the sheet.
                new AlertDialog.Builder(context, Styles.alertDialog)
                        .setTitle(R.string.backupDisconnectQuestion)
                        .setMessage(unbacked > 0 ? getString(R.string.backupNotBackedUp, unbacked) : null)
                        .setPositiveButton(R.string.backupDisconnect,
                                (d, which) -> PhotoBackupManager.resetBackup(context.getApplicationContext(), PhotoBackupSheet2.this::populate))
                        .setNegativeButton(MarkLabels.cancel, null)
                        .show();
            }

            @Override
            public void onError(Exception exception) {
                // A failed count is only logged, and no dialog appears.
                ErrorLogger.logException(exception);
            }
        });
    }

    // ---- steps of the dialogs above ----

    /** Single choice: the clicked option becomes the only one marked. */
    public static void markFlag(boolean[] checkedItems, DialogInterface dialog, int which) {
        // With which = 1 and flags {true, false, false}, the loop yields {false, true, false}. The
        // bound of 2 keeps the confirmation flag at index 2 unchanged.
        for (int i = 0; i < 2 && i < checkedItems.length; i++) {
            checkedItems[i] = i == which;
        }
    }

    /**
     * Confirms the turn-off choice (the last flag); deleting the Drive copy also drops the cached
     * files, which may hold images of cloud photos.
     */
    public static void markAndClearCache(boolean[] checkedItems, Context context, DialogInterface dialog, int which) {
        // The last index is the confirmation flag, which is index 2 in the three-flag array from
        // showTurnOffDialog. The cache is cleared here, when OK is pressed, before the Drive
        // delete starts from the dismiss listener.
        checkedItems[checkedItems.length - 1] = true;
        if (checkedItems.length > 1 && checkedItems[1]) {
            FileUtils.clearCache(context);
        }
    }

    public static void showTransferProgress(AlertDialog dialog, Context context, int current, int total) {
        // The update is posted to the main looper so this method can be called from any thread;
        // the message shows current and total.
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() ->
                dialog.setMessage(context.getString(R.string.backupDeletingCopy, current, total)));
    }

    public static void showProgressText(PhotoBackupSheet2 sheet, AlertDialog dialog, List indexes, int index) {
        // Uses the dialog's context when the sheet is detached. index is zero-based, so index 0
        // with three names shows 1 of 3.
        Context context = sheet.getContext() != null ? sheet.getContext() : dialog.getContext();
        dialog.setMessage(context.getString(R.string.backupDownloading, index + 1, indexes.size()));
    }

    /** End of a download or Drive copy delete: the progress dialog closes; a failure is shown. */
    public static void onDialogDismissed(PhotoBackupSheet2 sheet, AlertDialog dialog, boolean[] selections, boolean ok) {
        Context context = dialog.getContext();
        // The dialog's context is read before posting. Dismiss, the toast and the repopulate then
        // run on the main thread, and populate returns early if the sheet is detached.
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
            // The cancel button may already have closed the dialog, so dismiss is called only
            // while it is showing.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            Toast.makeText(context, ok ? R.string.backupDone : MarkLabels.backupFailed, Toast.LENGTH_LONG).show();
            sheet.populate();
        });
    }

    public static void onOpenStorageClick(PhotoBackupSheet2 sheet, View view) {
        Context context = view.getContext();
        try {
            // A device may have no activity for this settings action; in that case the exception's
            // message is shown as a toast and the app does not crash.
            context.startActivity(new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS));
        } catch (android.content.ActivityNotFoundException e) {
            Toast.makeText(context, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /** Photos of this device that the backup does not hold yet (0 while backup is inactive). */
    public static Integer countUnbackedPhotos(Context context) {
        // All three checks must pass; if any one fails the count is 0.
        if (!PhotoBackupManager.isPlayServicesAvailable(context) || !PhotoBackupManager.isDriveConnected(context)
                || !PhotoBackupManager.isEnabled(context)) {
            return 0;
        }
        // photos with a sidecar whose image is here, less those the backup holds
        java.io.File dir = FileUtils.getPhotoDir(context);
        // Counts the .jpg.json sidecars in the photo directory; a null directory or a failed
        // listing counts as zero.
        String[] sidecars = dir != null ? dir.list((d, n) -> n.endsWith(".jpg.json")) : null;
        int local = (sidecars != null ? sidecars.length : 0) - PhotoBackupManager.getUnsyncedFiles(context).size();
        // Example: 10 sidecars and 3 cloud-only names give 10 - 3 = 7 local photos; with 5 done
        // the result is 2, and with 9 done it is clamped to 0.
        return Math.max(0, local - PhotoBackupManager.getBackupStatus(context).doneCount);
    }
}
