/*
 * Hosts a native snapshot panorama window and exports the snapshots it renders. onCreate creates
 * the JniSnapshotPanoWindow from the activity's native main object and loads any photo that
 * showPhoto queued earlier. onCreateView either returns the parent's view or inflates its own and
 * registers a SnapshotWindowHandler presenter with the activity's renderer manager; onDestroyView
 * undoes that registration. shareSnapshot parses a "size location name" string and builds a bitmap
 * from the window's pixels, then saves it to the gallery, shares it as JPEG, or writes a file and
 * queues an upload. A failed gallery save stays in pendingSave so saveSnapshot can retry it.
 */
package unnamed;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.IOException;

import org.fennerex.base.jni.JniSnapshotPanoWindow;
import org.fennerex.base.opengl.WindowHandlerView;

public class PanoramaFragment extends ViewpointFragment {
    public SnapshotWindowHandler presenter;
    /** Photo (image path, sidecar path) to show once the window exists. */
    public String[] pendingPhoto;
    /** Last snapshot whose save to the gallery failed: bitmap, name, size, location; saveSnapshot retries it. */
    public Object[] pendingSave;
    public JniSnapshotPanoWindow panoWindow;
    public SurfaceRenderer sensorSubscription;

    public static void showToast(final MainActivity activity, final String message) {
        // A duration of 1 is Toast.LENGTH_LONG. Toasts must be shown from the UI thread, which is
        // why showToastOnUiThread exists.
        Toast.makeText(activity, message, 1).show();
    }

    public static PanoramaFragment newInstance() {
        return new PanoramaFragment();
    }

    public static void showToastOnUiThread(final MainActivity activity, final String message) {
        // Posts the toast to the activity's main thread, so it can be called from any thread.
        activity.runOnUiThread(() -> showToast(activity, message));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainActivity activity = (MainActivity) this.getActivity();
        // The window needs the activity's native main object, so it cannot be created before the
        // fragment is attached here.
        this.panoWindow = new JniSnapshotPanoWindow(activity.getNativeMain());
        // A photo passed to showPhoto before this point is loaded now that the window exists.
        if (this.pendingPhoto != null) {
            this.showPhoto(this.pendingPhoto[0], this.pendingPhoto[1]);
        }
    }

    /**
     * Opens a photo of the photo folder (image and its .json sidecar) in the snapshot window; before
     * onCreate the photo waits for the window.
     */
    public void showPhoto(String imagePath, String sidecarPath) {
        // Only the last queued photo is kept: a second call before onCreate overwrites the first.
        this.pendingPhoto = new String[]{imagePath, sidecarPath};
        if (this.panoWindow != null) {
            this.pendingPhoto = null;
            this.panoWindow.loadSnapshot(imagePath, sidecarPath);
        }
    }

    /** Saves again the snapshot whose save failed, e.g. once the storage permission is granted. */
    public void saveSnapshot() {
        Object[] save = this.pendingSave;
        MainActivity activity = (MainActivity) this.getActivity();
        // Does nothing when no save is pending or the fragment has no activity. pendingSave is
        // cleared only on success, so a failed retry can be tried again.
        if (save != null && activity != null) {
            try {
                // The casts depend on the element order used in shareSnapshot: bitmap, name, size,
                // location.
                ImageUtils.saveBitmapToGallery(activity.getContentResolver(), (Bitmap) save[0], (String) save[1], (IntSize) save[2], (LocationInfo) save[3]);
                this.pendingSave = null;
                activity.getNativeMain().onTrainingShareExported();
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the parent supplies a view, no presenter or renderer is set up, so presenter and
        // sensorSubscription stay null and the two presenter getters below return null.
        View panoramaView = super.onCreateView(inflater, container, savedInstanceState);
        if (panoramaView != null) {
            return panoramaView;
        } else {
            final MainActivity activity = (MainActivity) this.getActivity();
            View result = inflater.inflate(LayoutResIds.layoutLowerR, container, false);
            this.windowHandlerView = (WindowHandlerView) result.findViewById(ResourceIds3.windowHandlerView);
            this.presenter = new SnapshotWindowHandler(activity, this, this.windowHandlerView, this.panoWindow);
            // The handle returned by the renderer manager is kept so onDestroyView can release and
            // remove exactly this registration.
            this.sensorSubscription = activity.getRendererManager().addRenderer(this.presenter, this.windowHandlerView);
            this.attachWindowHandler(this.windowHandlerView);
            return result;
        }
    }

    @Override
    public void onDestroyView() {
        // The null check covers the path where the parent's view was used. Clearing the field
        // makes a second onDestroyView a no-op.
        if (this.sensorSubscription != null) {
            this.sensorSubscription.release();
            ((MainActivity) this.getActivity()).getRendererManager().removeRenderer(this.sensorSubscription);
            this.sensorSubscription = null;
        }

        super.onDestroyView();
    }

    @Override
    public NativeWindowController getRenderView() {
        return this.panoWindow;
    }

    @Override
    public SurfaceRenderer.RenderListener getPresenterListener() {
        return this.presenter;
    }

    @Override
    public WindowCallbacks getController() {
        return this.presenter;
    }

    public void shareSnapshot(String snapshotInfo, RenderContext.ExportMode renderMode) {
        MainActivity activity = (MainActivity) this.getActivity();
        char sep = ' ';
        // The name may contain spaces but the size and location may not: for "S L my pano",
        // sizeStr is "S", locationStr is "L" and fName is "my pano".
        int idx1 = snapshotInfo.indexOf(sep);
        int idx2 = snapshotInfo.indexOf(sep, idx1 + 1);
        // With fewer than two spaces the method returns without exporting anything.
        if (idx1 >= 0 && idx2 >= 0) {
            String sizeStr = snapshotInfo.substring(0, idx1);
            String locationStr = snapshotInfo.substring(idx1 + 1, idx2);
            String fName = snapshotInfo.substring(idx2 + 1);
            IntSize size = IntSize.parse(sizeStr);
            LocationInfo location = LocationInfo.parseQueryString(locationStr);
            byte[] pixelData = this.panoWindow.getSnapshotData();
            // If the size or location fails to parse, or there are no pixels, nothing is exported
            // and notifySnapshotRenderingRelease is never called.
            if (size != null && location != null && pixelData != null) {
                Log.d("skylineapp", " Share snapshot: " + size.toString() + " " + location.formatCoordinates() + " " + fName);
                final Bitmap bitmap = ImageUtils.createBitmap(size.getWidth(), size.getHeight(), pixelData);
                String uploadMetadata = null;
                if (renderMode == RenderContext.ExportMode.Upload) {
                    // The upload metadata is read only in Upload mode, and before the release
                    // notification below.
                    uploadMetadata = this.panoWindow.getSnapshotUploadMetadataJson();
                }

                // This is sent once the pixels are in the bitmap, before any export starts, for
                // every mode.
                this.panoWindow.notifySnapshotRenderingRelease();
                if (renderMode == RenderContext.ExportMode.Save) {
                    try {
                        // pendingSave is filled before the attempt and cleared only after it
                        // succeeds. When saveBitmapToGallery throws, the snapshot stays queued for
                        // saveSnapshot.
                        this.pendingSave = new Object[]{bitmap, fName, size, location};
                        ImageUtils.saveBitmapToGallery(activity.getContentResolver(), bitmap, fName, size, location);
                        this.pendingSave = null;
                        Analytics.logEvent("gallery");
                        activity.getNativeMain().onTrainingShareExported();
                    } catch (final Exception error) {
                        // The error dialog is posted to the main thread, so it can be shown
                        // whichever thread runs this method.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog dlg = (new AlertDialog.Builder(activity, ThemeIds.themeResId)).create();
                                dlg.setTitle(activity.getString(Strings.error));
                                String msg = activity.getString(Strings.saveFailed) + "\n";
                                // Only a SecurityException gets the extra hint to use share
                                // instead; every error gets its localized message appended.
                                if (error instanceof SecurityException) {
                                    msg = msg + "Some Android devices do not permit direct access to 'external' storage. Please use the 'share' function instead.\n";
                                }

                                msg = msg + activity.getString(Strings.error) + ": " + error.getLocalizedMessage();
                                dlg.setMessage(msg);
                                // -1 is the positive button; its empty listener still lets the
                                // dialog close.
                                dlg.setButton(-1, activity.getString(Strings.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                });
                                dlg.show();
                            }
                        });
                    }
                } else if (renderMode == RenderContext.ExportMode.Share) {
                    try {
                        HelpActions.shareBitmapAsJpeg(activity, bitmap, fName, size, location);
                        Analytics.logEvent("share");
                    } catch (IOException e) {
                        ErrorLogger.logException(e);
                        e.printStackTrace();
                    }
                } else if (renderMode == RenderContext.ExportMode.Upload) {
                    this.uploadPhoto(activity, bitmap, fName, size, location, uploadMetadata);
                }

            }
        }
    }

    public void release() {
        MainActivity activity = (MainActivity) this.getActivity();
        // Only notifies the native window; nothing else is released here.
        this.panoWindow.notifySnapshotReadyForExport();
    }

    public final void uploadPhoto(MainActivity activity, Bitmap bitmap, String photoTitle, IntSize size, LocationInfo location, String uploadMetadata) {
        try {
            // The current time in milliseconds goes into the file name, so uploads started at
            // different times do not share a file.
            File uploadFile = HelpActions.saveBitmapAsJpeg(activity, bitmap, photoTitle, size, location, "skylineapp_upload_" + System.currentTimeMillis() + ".jpg");
            // The metadata is whatever getSnapshotUploadMetadataJson returned in shareSnapshot,
            // and may be null.
            activity.getNativeMain().enqueueUploadPhoto(photoTitle, uploadMetadata, uploadFile.getAbsolutePath());
        } catch (IOException e) {
            Log.e("skylineapp", "photo upload failed: " + e.getMessage());
            showToastOnUiThread(activity, "Photo upload failed: " + e.getMessage());
        }

    }
}
