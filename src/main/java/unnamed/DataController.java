package unnamed;

import android.util.Log;

import java.io.IOException;

import org.fennerex.base.jni.JniLivePanoWindow;

/**
 * The live panorama's data side (JniLivePanoWindow.dataController*): the Migrator that converts
 * the installed data.
 */
public class DataController {
    public final Migrator migrator = new Migrator();

    public Migrator getMigrator() {
        return migrator;
    }

    /**
     * Converts the installed data to the current format, then loads the tiles from it again; the
     * download tasks this queues fetch the installed regions whose files changed on the CDN.
     */
    public static class Migrator {
        public void startMigration(MainActivity activity, JniLivePanoWindow bridge) {
            if (bridge == null || !bridge.hasWindow()) {
                return;
            }
            Log.d("fennerex", "Migrate: data version " + JniLivePanoWindow.dataControllerCurrentDemDataVersion());
            bridge.closeViews();
            bridge.dataControllerMigrateData();
            bridge.dataControllerUpdateTiles();
            activity.getCdnDownloader().download(activity, bridge, new CdnDownloader.FailureListener() {
                @Override
                public void onError(IOException e, String message) {
                    Log.e("fennerex", message);
                }
            });
        }
    }
}
