package unnamed;

import android.content.DialogInterface;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

/**
 * The two data prompts of MainActivity: the offline data needs converting
 * (JniLivePanoWindow.dataControllerShouldMigrate), or the elevation data is older than version 12.
 * Confirming runs the live panorama's data migrator, then the callback; declining leaves the data
 * as it is. atStartup is true for the prompt shown while the app starts (its decline button reads
 * "Later") and false when the user asked for the update from the drawer.
 */
public abstract class MigrationDialog {

    public interface MigrationCallback {
        void onMigrate();
    }

    public interface MigrationDismissCallback {
        void onSkip();

        void onDone();
    }

    public static void showMigration(final MainActivity activity, boolean atStartup, final MigrationCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, ThemeIds.themeResId);
        builder.setTitle(R.string.migration_title);
        builder.setMessage(R.string.migration_message);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.migrate_now, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startMigrator(activity);
                callback.onMigrate();
            }
        });
        builder.setNegativeButton(atStartup ? Strings.later : Strings.cancel, null);
        show(builder);
    }

    public static void showDataVersionMigration(final MainActivity activity, boolean atStartup, final MigrationDismissCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, ThemeIds.themeResId);
        builder.setTitle(R.string.data_version_title);
        builder.setMessage(R.string.data_version_message);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.migrate_now, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startMigrator(activity);
                callback.onDone();
            }
        });
        builder.setNegativeButton(atStartup ? Strings.later : Strings.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onSkip();
            }
        });
        show(builder);
    }

    /**
     * The same migrator MainActivity.runDataMigration starts when no prompt is needed.
     */
    public static void startMigrator(MainActivity activity) {
        LivePanoFragment live = activity.getLivePanoFragment();
        if (live != null) {
            Log.d("fennerex", "Migrate: start");
            live.getDataController().getMigrator().startMigration(activity, live.getMapBridge());
        }
    }

    public static void show(AlertDialog.Builder builder) {
        try {
            builder.show();
        } catch (RuntimeException e) {
            // A finishing activity has no window for the dialog; the prompt comes again next time.
            Log.w("fennerex", "Migration dialog not shown: " + e);
        }
    }
}
