/*
 * Window handler that intercepts snapshot export and viewpoint-selection commands and passes every
 * other command to the base handler. Export commands carry a path after the command word and go to
 * the PanoramaFragment as Save, Share or Upload. Viewpoint selection parses a query string into a
 * location, shows a maps fragment and, on click, applies the chosen viewpoint to the native
 * snapshot window. onFrame adds nothing to the base behaviour.
 */
package unnamed;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import org.fennerex.base.jni.JniSnapshotPanoWindow;
import org.fennerex.base.opengl.WindowHandlerView;

public class SnapshotWindowHandler extends BaseWindowHandler {
    public PanoramaFragment exportController;
    public JniSnapshotPanoWindow panoWindow;

    public SnapshotWindowHandler(MainActivity activity, PanoramaFragment exportController, WindowHandlerView surface, JniSnapshotPanoWindow panoWindow) {
        super(activity, exportController, surface, panoWindow);
        this.exportController = exportController;
        this.panoWindow = panoWindow;
    }

    @Override
    public void onFrame(double timeNow, boolean isCaptured, boolean isCapturable) {
        super.onFrame(timeNow, isCaptured, isCapturable);
    }

    @Override
    public boolean handleSnapshotCommand(String command, boolean processed) {
        // Any command with either prefix is reported as handled, even an unrecognised one such as
        // "snapshot exportfoo", and it never reaches super.
        if (command.startsWith("snapshot export") || command.startsWith("snapshot viewpointselection")) {
            // This exact match is tested first because "snapshot exportbegin" also starts with
            // "snapshot export".
            if (command.equals("snapshot exportbegin")) {
                exportController.release();
            } else if (command.startsWith("snapshot exportsave")) {
                // up to android 10 saving needs the storage permission
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                    // check WRITE_EXTERNAL_STORAGE permission:
                    int permissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    // requestPermissions only starts the prompt, and its answer arrives later at
                    // the activity under request code 31.
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(), new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 31);
                    }
                }

                // the argument follows the command after a separator
                final String path = command.substring(20);
                // The path starts at index 20: "snapshot exportsave" is 19 characters plus one
                // separator, so "snapshot exportsave /x.jpg" gives "/x.jpg". A command with
                // nothing after the prefix makes substring throw.
                exportController.shareSnapshot(path, RenderContext.ExportMode.Save);
            } else if (command.startsWith("snapshot exportshare")) {
                // Same layout: the 20-character prefix plus one separator.
                final String path = command.substring(21);
                exportController.shareSnapshot(path, RenderContext.ExportMode.Share);
            } else if (command.startsWith("snapshot exportupload")) {
                // Same layout: the 21-character prefix plus one separator.
                final String path = command.substring(22);
                exportController.shareSnapshot(path, RenderContext.ExportMode.Upload);
            } else if (command.startsWith("snapshot viewpointselection")) {
                    // The 27-character prefix plus one separator leaves the query string.
                    final String urlQueryString = command.substring(28);
                    final LocationInfo location = LocationInfo.parseQueryString(urlQueryString);
                    // A query that cannot be parsed shows nothing, yet the command still counts as
                    // handled.
                    if (location != null) {
                        final PhotoItem mapsFragment = (PhotoItem) getActivity().showFragment("viewpointselectionmapsfragment");
                        if (mapsFragment != null) {
                            mapsFragment.setLocation(location);
                            mapsFragment.setSelectionListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The selection is read when the user clicks, not when the
                                    // listener is installed.
                                    final LocationInfo selected = mapsFragment.getSelectedLocation();
                                    panoWindow.applySnapshotViewpoint(selected);
                                }
                            });
                        }
                    }
            }
            return true;
        }

        return super.handleSnapshotCommand(command, processed);
    }
}
