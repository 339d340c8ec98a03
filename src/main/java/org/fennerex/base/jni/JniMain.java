/*
 * Wraps a native engine behind an opaque handle object that the constructor obtains and that is
 * passed as the first argument to the instance native methods. The public wrapper methods cover
 * app lifecycle, rendering, downloads, offline map areas, the photo browser, marks and their cloud
 * sync, training-share prompts, stats, an upload outbox and a command queue. Most wrappers check
 * hasHandle first and return a neutral default when the handle is null: nothing, false, 0, 0L,
 * 0.0, an empty string or an empty array. Otherwise they forward their arguments unchanged to the
 * matching native method. release() tears down the registered window controllers, frees the native
 * handle and nulls the field, after which the guarded wrappers become no-ops. The static natives
 * take no handle and can be called without an instance.
 */
package org.fennerex.base.jni;

import android.content.res.AssetManager;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import unnamed.DownloadTaskInfo;
import unnamed.NativeWindowController;

/**
 * Keeps two pieces of state: the native handle and the list of window controllers that release()
 * shuts down before it frees the handle.
 */
public class JniMain {
    /**
     * Opaque native object from initMainHandle that every instance native call receives; it is
     * public and mutable, and a null value is the only condition hasHandle tests, so release()
     * clearing it disables all guarded wrappers.
     */
    public Object handle;
    /**
     * Raw list of NativeWindowController; every access in this class synchronizes on the list
     * itself, so code elsewhere that touches it should take the same lock.
     */
    public final List listeners = new ArrayList();

    /**
     * Static, so it can be called before any JniMain exists; the result comes straight from native
     * code.
     */
    public static native String[] pathsToInit();

    /**
     * The handle is set only here, so once release() has nulled it this instance cannot be revived
     * and a new JniMain must be constructed.
     */
    public JniMain() {
        this.handle = initMainHandle();
    }

    /**
     * All five strings are forwarded in the same order as the native rendererLoadTextures
     * parameters; nothing happens without a handle.
     */
    public void loadRendererTextures(String songDirectory, String fontImage, String fontXml, String fontExtraCharacters, String cursorFileName) {
        if (!hasHandle()) {
            return;
        }
        rendererLoadTextures(this.handle, songDirectory, fontImage, fontXml, fontExtraCharacters, cursorFileName);
    }

    /**
     * Static and handle-free, so paths can be registered independently of the instance lifecycle.
     */
    public static native void initPathNames(String internalPath, String cachePath, String libPath);

    /**
     * Reports false, meaning not initialized, when there is no handle, so callers cannot tell a
     * released instance from one that has not finished initializing.
     */
    public boolean isAppInitialized() {
        if (!hasHandle()) {
            return false;
        }
        return isInitialized(this.handle);
    }

    /**
     * Pairs with checkPreInitialized, which reads back the native pre-init state for the same
     * handle.
     */
    public void preinit() {
        if (!hasHandle()) {
            return;
        }
        preinitApp(this.handle);
    }

    public boolean checkPreInitialized() {
        if (!hasHandle()) {
            return false;
        }
        return isPreInitialized(this.handle);
    }

    /**
     * libPath is passed to the native parameter appLibDirectory; the asset manager and data
     * directory follow in the same positions.
     */
    public void initializeApp(String libPath, AssetManager assetManager, String appDataDirectory) {
        if (!hasHandle()) {
            return;
        }
        initApp(this.handle, libPath, assetManager, appDataDirectory);
    }

    /**
     * False without a handle, the same answer as a store that is not yet ready.
     */
    public boolean isLocalStoreReady() {
        if (!hasHandle()) {
            return false;
        }
        return localStoreReady(this.handle);
    }

    /**
     * Forwards to the native shuttingdown entry, which is distinct from shutdown used by
     * shutdownApp.
     */
    public void notifyShuttingDown() {
        if (!hasHandle()) {
            return;
        }
        shuttingdown(this.handle);
    }

    /**
     * Calls the native pausing entry, separate from pause used by pauseApp; both take only the
     * handle.
     */
    public void onPausing() {
        if (!hasHandle()) {
            return;
        }
        pausing(this.handle);
    }

    public void pauseApp() {
        if (!hasHandle()) {
            return;
        }
        pause(this.handle);
    }

    public void resumeApp() {
        if (!hasHandle()) {
            return;
        }
        resume(this.handle);
    }

    public void shutdownApp() {
        if (!hasHandle()) {
            return;
        }
        shutdown(this.handle);
    }

    /**
     * Single forward with no arguments besides the handle; a no-op once released.
     */
    public void trimAppMemory() {
        if (!hasHandle()) {
            return;
        }
        trimMemory(this.handle);
    }

    /**
     * dt reaches the native side as its timeSinceLastUpdate argument without conversion.
     */
    public void updateApp(double dt) {
        if (!hasHandle()) {
            return;
        }
        update(this.handle, dt);
    }

    /**
     * Starts download handling on the native side; tasks it queues are drained through
     * getNextDownloadTask.
     */
    public void initDownload() {
        if (!hasHandle()) {
            return;
        }
        downloadControllerInitDownload(this.handle);
    }

    /**
     * Builds one task from the native queue, or returns null when there is no handle or no pending
     * task. The && short-circuits, so the has-tasks native is never called with a null handle. The
     * four getters all read the task the native side currently calls last, and the pop comes after
     * them so that they describe the same task. Popping first would pair the returned
     * DownloadTaskInfo with the following task's values. Each call removes exactly one task, so
     * repeated calls drain the queue until null comes back.
     */
    public DownloadTaskInfo getNextDownloadTask() {
        if (hasHandle() && downloadControllerHasDownloadTasks(this.handle)) {
            int taskId = downloadControllerLastDownloadTaskId(this.handle);
            String remotePath = downloadControllerLastDownloadTaskRemotePath(this.handle);
            String httpHeaderRange = downloadControllerLastDownloadTaskHttpHeaderRange(this.handle);
            String ifRange = downloadControllerLastDownloadTaskIfRange(this.handle);
            downloadControllerPopLastDownloadTask(this.handle);
            return new DownloadTaskInfo(taskId, remotePath, httpHeaderRange, ifRange);
        }
        return null;
    }

    /**
     * Asks the offline controller, not the download controller, whether it has download tasks.
     */
    public boolean hasOfflineDownloadTasks() {
        if (!hasHandle()) {
            return false;
        }
        return offlineControllerHasDownloadTasks(this.handle);
    }

    public void cancelDownloadTasks() {
        if (!hasHandle()) {
            return;
        }
        downloadControllerCancelDownloads(this.handle);
    }

    /**
     * Reports a failed task back by its id and remote path; the values arrive in the same order as
     * the native parameters.
     */
    public void onDownloadTaskFailed(int taskId, String failedRemotePath) {
        if (!hasHandle()) {
            return;
        }
        downloadControllerHandleDownloadTaskFailed(this.handle, taskId, failedRemotePath);
    }

    /**
     * Only position matters in the forward. numBytes, totalBytes and httpContentRange land in the
     * native parameters named content, size and remotePath.
     */
    public void onDownloadTaskSucceeded(int taskId, ByteBuffer buffer, int numBytes, int totalBytes, String httpContentRange) {
        if (!hasHandle()) {
            return;
        }
        downloadControllerHandleDownloadTaskSucceeded(this.handle, taskId, buffer, numBytes, totalBytes, httpContentRange);
    }

    /**
     * Signals the download controller that the CDN could not be resolved; no arguments beyond the
     * handle.
     */
    public void onCdnUnresolvable() {
        if (!hasHandle()) {
            return;
        }
        downloadControllerCannotResolveCDN(this.handle);
    }

    public void onNoInternetConnection() {
        if (!hasHandle()) {
            return;
        }
        downloadControllerNoInternetConnection(this.handle);
    }

    /**
     * Native code returns all hosts as one newline-separated string, which is split here. For
     * example, "a\nb" gives ["a", "b"], and "a\n" gives ["a"] because String.split drops trailing
     * empty strings. A null or empty result yields a zero-length array rather than an array
     * holding one empty host.
     */
    public String[] getCdnHosts() {
        if (!hasHandle()) {
            return new String[0];
        }
        String cdnHosts = downloadControllerCdnHosts(this.handle);
        if (cdnHosts != null && !cdnHosts.isEmpty()) {
            return cdnHosts.split("\n");
        }
        return new String[0];
    }

    /**
     * Returns the JSON string built natively from the photo path, the EXIF flag and the user data,
     * or an empty string without a handle.
     */
    public String getDeviceInfoMetadataJson(String photoPath, boolean hasExif, String userData) {
        if (!hasHandle()) {
            return "";
        }
        return deviceInfoMetadataJson(this.handle, photoPath, hasExif, userData);
    }

    /**
     * width and height are forwarded as ints alongside the path into the native JSON builder.
     */
    public String getDemoScreenshotMetadataJson(String photoPath, int width, int height) {
        if (!hasHandle()) {
            return "";
        }
        return demoScreenshotMetadataJson(this.handle, photoPath, width, height);
    }

    /**
     * Returns a zero-length array when released; the width and height getters below likewise fall
     * back to 0.
     */
    public byte[] getDemoScreenshotData() {
        if (!hasHandle()) {
            return new byte[0];
        }
        return demoScreenshotData(this.handle);
    }

    /**
     * Notifies the native side that the current demo screenshot has been handled.
     */
    public void onDemoScreenshotHandled() {
        if (!hasHandle()) {
            return;
        }
        demoScreenshotHandled(this.handle);
    }

    public int getDemoScreenshotWidth() {
        if (!hasHandle()) {
            return 0;
        }
        return demoScreenshotWidth(this.handle);
    }

    public int getDemoScreenshotHeight() {
        if (!hasHandle()) {
            return 0;
        }
        return demoScreenshotHeight(this.handle);
    }

    /**
     * Forwards the asset directory, id and the zip name and checksum hints unchanged.
     */
    public void loadDemoProgram(String assetDir, int id, String zipNameHint, String zipChecksumHint) {
        if (!hasHandle()) {
            return;
        }
        demoProgramLoad(this.handle, assetDir, id, zipNameHint, zipChecksumHint);
    }

    /**
     * Returns the native array of image names as is, or a zero-length array without a handle.
     */
    public String[] getDemoProgramPrerequisiteImages() {
        if (!hasHandle()) {
            return new String[0];
        }
        return demoProgramPrerequisitesImages(this.handle);
    }

    /**
     * Only the zip name hint is passed, unlike loadDemoProgram, which also takes an id and a
     * checksum hint.
     */
    public void loadDemoIndex(String zipNameHint) {
        if (!hasHandle()) {
            return;
        }
        demoIndexLoad(this.handle, zipNameHint);
    }

    public boolean isDemoUploadEnabled() {
        if (!hasHandle()) {
            return false;
        }
        return demoUploadEnabled(this.handle);
    }

    /**
     * loadPhotobrowserFiles and collectPhotobrowserStats both take the same export zip path and
     * differ only in the native entry they call.
     */
    public void loadPhotobrowserFiles(String exportZipPath) {
        if (!hasHandle()) {
            return;
        }
        photobrowserLoadFiles(this.handle, exportZipPath);
    }

    public void collectPhotobrowserStats(String exportZipPath) {
        if (!hasHandle()) {
            return;
        }
        photobrowserCollectStats(this.handle, exportZipPath);
    }

    /**
     * The count is 0 without a handle, so section loops driven by it run zero times.
     */
    public int getPhotobrowserSectionCount() {
        if (!hasHandle()) {
            return 0;
        }
        return photobrowserNrOfSections(this.handle);
    }

    /**
     * newIndex is a section index, the same kind of value getPhotobrowserItemCount takes.
     */
    public String getPhotobrowserSectionName(int newIndex) {
        if (!hasHandle()) {
            return "";
        }
        return photobrowserSectionName(this.handle, newIndex);
    }

    public int getPhotobrowserItemCount(int newIndex) {
        if (!hasHandle()) {
            return 0;
        }
        return photobrowserNrOfItems(this.handle, newIndex);
    }

    public int getPhotobrowserPhotoCount() {
        if (!hasHandle()) {
            return 0;
        }
        return photobrowserPhotosCount(this.handle);
    }

    /**
     * Returned as a long, unlike the int photo count above.
     */
    public long getPhotobrowserPhotosSize() {
        if (!hasHandle()) {
            return 0L;
        }
        return photobrowserPhotosSize(this.handle);
    }

    /**
     * Items are addressed by a section and index pair; getPhotobrowserSectionCount and
     * getPhotobrowserItemCount give the ranges.
     */
    public String getPhotobrowserItemImageFilename(int section, int index) {
        if (!hasHandle()) {
            return "";
        }
        return photobrowserItemImageFilename(this.handle, section, index);
    }

    public boolean isPhotobrowserItemCloudOnly(int section, int index) {
        if (!hasHandle()) {
            return false;
        }
        return photobrowserItemIsCloudOnly(this.handle, section, index);
    }

    /**
     * shouldResumeApp reads the native resume flag and requestResumeApp asks for a resume; both
     * take only the handle.
     */
    public boolean shouldResumeApp() {
        if (!hasHandle()) {
            return false;
        }
        return shouldResume(this.handle);
    }

    public void requestResumeApp() {
        if (!hasHandle()) {
            return;
        }
        requestResume(this.handle);
    }

    /**
     * The request string is forwarded unchanged to the native debug capture entry.
     */
    public void requestDebugCapture(String request) {
        if (!hasHandle()) {
            return;
        }
        requestDebugDataCapture(this.handle, request);
    }

    /**
     * Returns the native boolean; false when there is no handle.
     */
    public boolean resetUpdateTimer() {
        if (!hasHandle()) {
            return false;
        }
        return resetTimeSinceLastUpdate(this.handle);
    }

    /**
     * Unlike the other instance methods, this is not guarded by hasHandle. A listener added after
     * release() stays in the list, because release() returns early and never reaches it. The list
     * accepts duplicates.
     */
    public void addListener(NativeWindowController listener) {
        synchronized (this.listeners) {
            this.listeners.add(listener);
        }
    }

    /**
     * List.remove(Object) drops only the first equal entry, so a listener added twice must be
     * removed twice.
     */
    public void removeListener(NativeWindowController listener) {
        synchronized (this.listeners) {
            this.listeners.remove(listener);
        }
    }

    /**
     * Forwards the frame's dt to the native window manager.
     */
    public void onWindowFrame(double dt) {
        if (!hasHandle()) {
            return;
        }
        windowManagerFrame(this.handle, dt);
    }

    /**
     * The callback is typed Object and passed through without inspection.
     */
    public void setBgfxCallback(Object callback) {
        if (!hasHandle()) {
            return;
        }
        attachBgfxCallback(this.handle, callback);
    }

    /**
     * initializeOfflineController and releaseOfflineController bracket the offline-controller
     * natives below; both are no-ops without a handle.
     */
    public void initializeOfflineController() {
        if (!hasHandle()) {
            return;
        }
        offlineControllerInit(this.handle);
    }

    public void releaseOfflineController() {
        if (!hasHandle()) {
            return;
        }
        offlineControllerRelease(this.handle);
    }

    /**
     * level is forwarded as is; the result is the native long array, or a zero-length array when
     * released.
     */
    public long[] getOfflineTileBorderAreas(int level) {
        if (!hasHandle()) {
            return new long[0];
        }
        return offlineControllerTileBorderAreas(this.handle, level);
    }

    /**
     * Triggers native size collection; the three long size getters below read native values and
     * return 0L without a handle.
     */
    public void collectOfflineSizes() {
        if (!hasHandle()) {
            return;
        }
        offlineControllerCollectSizes(this.handle);
    }

    public long getOfflineToRemoveFileSize() {
        if (!hasHandle()) {
            return 0L;
        }
        return offlineControllerToRemoveFileSize(this.handle);
    }

    public long getOfflineToAddFileSize() {
        if (!hasHandle()) {
            return 0L;
        }
        return offlineControllerToAddFileSize(this.handle);
    }

    public long getOfflineInstalledFileSize() {
        if (!hasHandle()) {
            return 0L;
        }
        return offlineControllerInstalledFileSize(this.handle);
    }

    /**
     * The three area getters return native long arrays, with a zero-length array as the fallback,
     * so callers can iterate without a null check.
     */
    public long[] getOfflineToRemoveDataAreas() {
        if (!hasHandle()) {
            return new long[0];
        }
        return offlineControllerToRemoveOfflineDataAreas(this.handle);
    }

    public long[] getOfflineToAddDataAreas() {
        if (!hasHandle()) {
            return new long[0];
        }
        return offlineControllerToAddOfflineDataAreas(this.handle);
    }

    public long[] getOfflineInstalledDataAreas() {
        if (!hasHandle()) {
            return new long[0];
        }
        return offlineControllerInstalledOfflineDataAreas(this.handle);
    }

    /**
     * dataId is a long, the same element type as the area arrays above.
     */
    public void onOfflineTileTapped(long dataId) {
        if (!hasHandle()) {
            return;
        }
        offlineControllerTileTapped(this.handle, dataId);
    }

    /**
     * isOfflineDownloading and hasOfflineSelections both default to false without a handle.
     */
    public boolean isOfflineDownloading() {
        if (!hasHandle()) {
            return false;
        }
        return offlineControllerIsDownloading(this.handle);
    }

    public boolean hasOfflineSelections() {
        if (!hasHandle()) {
            return false;
        }
        return offlineControllerHasSelections(this.handle);
    }

    /**
     * value is forwarded as a raw int with no range check in Java.
     */
    public void setLocationServicePermission(int value) {
        if (!hasHandle()) {
            return;
        }
        locationServicePermission(this.handle, value);
    }

    /**
     * Latitude and longitude stay doubles, while altitude, course and speed travel as floats,
     * matching the native signature.
     */
    public void updateLocation(double latitude, double longitude, float altitude, float course, float speed) {
        if (!hasHandle()) {
            return;
        }
        locationServiceUpdateLocation(this.handle, latitude, longitude, altitude, course, speed);
    }

    /**
     * Returns the native status text, or an empty string when released.
     */
    public String getLogStatus() {
        if (!hasHandle()) {
            return "";
        }
        return logCurrentStatus(this.handle);
    }

    public void onCloudNewlyLoggedIn() {
        if (!hasHandle()) {
            return;
        }
        markCloudNewlyLoggedIn(this.handle);
    }

    /**
     * Passes the local mark ids to native code and returns its int result; 0 when there is no
     * handle.
     */
    public int deleteMissingMarksFromCloud(String[] markIdsLocalExisting) {
        if (!hasHandle()) {
            return 0;
        }
        return markCloudDeleteMissing(this.handle, markIdsLocalExisting);
    }

    public void onCloudAccountDeleted() {
        if (!hasHandle()) {
            return;
        }
        markCloudAccountDeleted(this.handle);
    }

    public boolean shouldSyncMarks() {
        if (!hasHandle()) {
            return false;
        }
        return markShouldSync(this.handle);
    }

    /**
     * startCloudSync and onCloudSyncDone frame one sync: the first returns a native string, and
     * the second hands a response string back to native code.
     */
    public String startCloudSync() {
        if (!hasHandle()) {
            return "";
        }
        return markCloudSyncStart(this.handle);
    }

    public void onCloudSyncDone(String syncResponse) {
        if (!hasHandle()) {
            return;
        }
        markCloudSyncDone(this.handle, syncResponse);
    }

    /**
     * The training-share wrappers below each forward only the handle plus the given values.
     */
    public void onTrainingShareExported() {
        if (!hasHandle()) {
            return;
        }
        trainingShareExported(this.handle);
    }

    public String getTrainingShareContributorId() {
        if (!hasHandle()) {
            return "";
        }
        return trainingShareContributorId(this.handle);
    }

    public void applyTrainingShareMode(String modeValue) {
        if (!hasHandle()) {
            return;
        }
        setTrainingShareMode(this.handle, modeValue);
    }

    /**
     * This is the only string getter here whose fallback is not an empty string: without a handle
     * it returns "ask".
     */
    public String getTrainingShareMode() {
        if (!hasHandle()) {
            return "ask";
        }
        return trainingShareMode(this.handle);
    }

    public String getTrainingShareState() {
        if (!hasHandle()) {
            return "";
        }
        return trainingShareState(this.handle);
    }

    public void answerTrainingShare(String answer) {
        if (!hasHandle()) {
            return;
        }
        trainingShareAnswer(this.handle, answer);
    }

    /**
     * photoId and fileName go to the native trainingShareSkipped in the same order.
     */
    public void skipTrainingShare(int photoId, String fileName) {
        if (!hasHandle()) {
            return;
        }
        trainingShareSkipped(this.handle, photoId, fileName);
    }

    /**
     * Returns the native success flag, or false when released.
     */
    public boolean deleteTrainingSharePhotos() {
        if (!hasHandle()) {
            return false;
        }
        return trainingShareDeletePhotos(this.handle);
    }

    /**
     * Returns the native boolean for whether the photo was enqueued; false without a handle.
     */
    public boolean enqueueTrainingShare(int dbId, String fileName) {
        if (!hasHandle()) {
            return false;
        }
        return trainingShareEnqueue(this.handle, dbId, fileName);
    }

    /**
     * Backed by the native statsGetOrCreateDeviceId, whose name indicates an id is created when
     * none exists; an empty string comes back without a handle.
     */
    public String getStatsDeviceId() {
        if (!hasHandle()) {
            return "";
        }
        return statsGetOrCreateDeviceId(this.handle);
    }

    public boolean statsShouldSyncNow() {
        if (!hasHandle()) {
            return false;
        }
        return statsShouldSync(this.handle);
    }

    /**
     * Tells the native stats module that a cloud sync finished; pairs with statsShouldSyncNow.
     */
    public void notifyStatsCloudSyncDone() {
        if (!hasHandle()) {
            return;
        }
        statsCloudSyncDone(this.handle);
    }

    /**
     * format, id and filePath are forwarded to exportMarksToFile in the same order.
     */
    public void exportMarks(String format, int id, String filePath) {
        if (!hasHandle()) {
            return;
        }
        exportMarksToFile(this.handle, format, id, filePath);
    }

    /**
     * searchBy is forwarded as a raw int; the result is the native array, or a zero-length array
     * when released.
     */
    public String[] getMarkIdsBySource(int searchBy) {
        if (!hasHandle()) {
            return new String[0];
        }
        return markIdsBySource(this.handle, searchBy);
    }

    public String getMarkIdByDbId(int dbId) {
        if (!hasHandle()) {
            return "";
        }
        return markIdOfDbid(this.handle, dbId);
    }

    /**
     * Returns 0 without a handle, which callers cannot tell apart from a native result of 0.
     */
    public int getMarkDbId(String markId) {
        if (!hasHandle()) {
            return 0;
        }
        return markDbId(this.handle, markId);
    }

    /**
     * activeOnly is a boxed Boolean passed through without unboxing, so a null value reaches
     * native code as a null object rather than causing an exception here.
     */
    public String[] searchMarksByGroup(String group, String phrase, Boolean activeOnly) {
        if (!hasHandle()) {
            return new String[0];
        }
        return markSearchByGroup(this.handle, group, phrase, activeOnly);
    }

    /**
     * Forwards twelve values plus the handle in the exact order of the native markCreateOrUpdate;
     * a reordering on either side would silently swap same-typed fields such as the strings.
     */
    public void createOrUpdateMark(String markId, int type, int source, double markLatitude, double markLongitude, String filename, String name, String comment, String group, int color, String importTime, String polarisApiName) {
        if (!hasHandle()) {
            return;
        }
        markCreateOrUpdate(this.handle, markId, type, source, markLatitude, markLongitude, filename, name, comment, group, color, importTime, polarisApiName);
    }

    public boolean hasMark(String markId) {
        if (!hasHandle()) {
            return false;
        }
        return markExists(this.handle, markId);
    }

    /**
     * Nine values after the name go through in declared order; hidden and elevationOffset are
     * ints, latitude and longitude are doubles.
     */
    public void saveMark(String name, int hidden, int markColor5k, double latitude, double longitude, String filename, String comment, String group, String editedName, int elevationOffset) {
        if (!hasHandle()) {
            return;
        }
        markSave(this.handle, name, hidden, markColor5k, latitude, longitude, filename, comment, group, editedName, elevationOffset);
    }

    /**
     * Returns the native result string for the new mark, or an empty string when released.
     */
    public String createMark(int groups, double camLat, double camLon, String imageIndex) {
        if (!hasHandle()) {
            return "";
        }
        return markCreateMark(this.handle, groups, camLat, camLon, imageIndex);
    }

    /**
     * Returns the native int result; 0 without a handle.
     */
    public int activateMark(String markId) {
        if (!hasHandle()) {
            return 0;
        }
        return markActive(this.handle, markId);
    }

    /**
     * secondsLst is passed as given next to the mark id.
     */
    public void updateMarkId(String markId, String secondsLst) {
        if (!hasHandle()) {
            return;
        }
        markUpdateId(this.handle, markId, secondsLst);
    }

    public void updateMarkSource(String markId, int flagRead) {
        if (!hasHandle()) {
            return;
        }
        markUpdateSource(this.handle, markId, flagRead);
    }

    /**
     * getMarkColor returns a string and getMarkColorHex an int; their fallbacks are an empty
     * string and 0 respectively.
     */
    public String getMarkColor(String name) {
        if (!hasHandle()) {
            return "";
        }
        return markColor(this.handle, name);
    }

    public int getMarkColorHex(String markId) {
        if (!hasHandle()) {
            return 0;
        }
        return markColorHex(this.handle, markId);
    }

    public String getMarkGroup(String name) {
        if (!hasHandle()) {
            return "";
        }
        return markGroup(this.handle, name);
    }

    public String getMarkName(String markId) {
        if (!hasHandle()) {
            return "";
        }
        return markName(this.handle, markId);
    }

    public String getMarkEditedName(String matchValue) {
        if (!hasHandle()) {
            return "";
        }
        return markEditedName(this.handle, matchValue);
    }

    /**
     * The latitude and longitude getters fall back to 0.0, which is itself a valid coordinate, so
     * hasHandle or hasMark is needed to tell a missing value apart.
     */
    public double getMarkLatitude(String markId) {
        if (!hasHandle()) {
            return 0.0d;
        }
        return markLat(this.handle, markId);
    }

    public double getMarkLongitude(String markId) {
        if (!hasHandle()) {
            return 0.0d;
        }
        return markLng(this.handle, markId);
    }

    /**
     * Returns the native formatted coordinate string, or an empty string when released.
     */
    public String getMarkLatLngString(String markId) {
        if (!hasHandle()) {
            return "";
        }
        return markLatLngStr(this.handle, markId);
    }

    public int getMarkElevationOffset(String markId) {
        if (!hasHandle()) {
            return 0;
        }
        return markElevOff(this.handle, markId);
    }

    public String getMarkSource(String markId) {
        if (!hasHandle()) {
            return "";
        }
        return markSource(this.handle, markId);
    }

    public int getMarkIndex(String markId) {
        if (!hasHandle()) {
            return 0;
        }
        return markIndex(this.handle, markId);
    }

    /**
     * Adds a photo to the native upload outbox; setUploadResult later reports the outcome for the
     * same filename.
     */
    public void enqueueUploadPhoto(String photoId, String markId, String filename) {
        if (!hasHandle()) {
            return;
        }
        uploadOutboxEnqueuePhoto(this.handle, photoId, markId, filename);
    }

    /**
     * success is an int flag and error a string, both forwarded unchanged.
     */
    public void setUploadResult(String filename, int success, String error) {
        if (!hasHandle()) {
            return;
        }
        uploadOutboxResult(this.handle, filename, success, error);
    }

    /**
     * Without a handle this reports false, meaning not empty, while dequeueCommand then returns an
     * empty string. A drain loop keyed only on this method therefore does not end by itself once
     * the instance is released.
     */
    public boolean isCommandQueueEmpty() {
        if (!hasHandle()) {
            return false;
        }
        return commandQueueIsEmpty(this.handle);
    }

    /**
     * Returns the next native command string, or an empty string when released.
     */
    public String dequeueCommand() {
        if (!hasHandle()) {
            return "";
        }
        return commandQueueDequeue(this.handle);
    }

    /**
     * Snapshots the listener list under its lock and then calls release on each copy outside the
     * lock. A controller whose release calls removeListener therefore does not change the list
     * being iterated. Controllers are released before the native handle, and the field is nulled
     * last. A second call returns at the guard and never calls releaseHandle twice.
     */
    public void release() {
        if (!hasHandle()) {
            return;
        }
        List<NativeWindowController> temp = null;
        synchronized (this.listeners) {
            temp = new ArrayList<>(this.listeners);
        }
        for (NativeWindowController contr : temp) {
            contr.release();
        }
        releaseHandle(this.handle);
        this.handle = null;
    }

    /**
     * The single gate used by the guarded wrappers; true from construction until release() nulls
     * the handle, provided initMainHandle returned a non-null object.
     */
    public boolean hasHandle() {
        return this.handle != null;
    }

    /**
     * Instance native whose result becomes the handle; called only from the constructor.
     */
    public native Object initMainHandle();

    /**
     * Called only from release(), after the window controllers have been released.
     */
    public native void releaseHandle(Object handle);

    public native boolean isInitialized(Object handle);

    public native void initApp(Object handle, String appLibDirectory, AssetManager assetManager, String appDataDirectory);

    public native void preinitApp(Object handle);

    public native boolean isPreInitialized(Object handle);

    public native boolean localStoreReady(Object handle);

    public native void trimMemory(Object handle);

    public native void shuttingdown(Object handle);

    public native void pause(Object handle);

    public native void pausing(Object handle);

    public native void resume(Object handle);

    public native void shutdown(Object handle);

    /**
     * Receives updateApp's dt as timeSinceLastUpdate.
     */
    public native void update(Object handle, double timeSinceLastUpdate);

    public native void offlineControllerInit(Object handle);

    public native void offlineControllerRelease(Object handle);

    public native void offlineControllerCollectSizes(Object handle);

    public native void attachBgfxCallback(Object handle, Object callback);

    public native void windowManagerFrame(Object handle, double dt);

    public native void requestResume(Object handle);

    public native void requestDebugDataCapture(Object handle, String request);

    public native boolean resetTimeSinceLastUpdate(Object handle);

    public native boolean shouldResume(Object handle);

    public native void rendererLoadTextures(Object handle, String songDirectory, String fontImage, String fontXml, String fontExtraCharacters, String cursorFileName);

    public native String commandQueueDequeue(Object handle);

    public native boolean commandQueueIsEmpty(Object handle);

    public native void downloadControllerCancelDownloads(Object handle);

    public native void downloadControllerHandleDownloadTaskFailed(Object handle, int taskId, String remotePath);

    /**
     * The native side names these parameters data, content, size and remotePath;
     * onDownloadTaskSucceeded fills them from buffer, numBytes, totalBytes and httpContentRange by
     * position.
     */
    public native void downloadControllerHandleDownloadTaskSucceeded(Object handle, int taskId, ByteBuffer data, int content, int size, String remotePath);

    public native void downloadControllerInitDownload(Object handle);

    /**
     * Removes the task that the LastDownloadTask getters read; getNextDownloadTask calls it after
     * those getters.
     */
    public native void downloadControllerPopLastDownloadTask(Object handle);

    public native void downloadControllerNoInternetConnection(Object handle);

    public native void downloadControllerCannotResolveCDN(Object handle);

    public native String downloadControllerLastDownloadTaskHttpHeaderRange(Object handle);

    public native String downloadControllerCdnHosts(Object handle);

    public native String downloadControllerLastDownloadTaskIfRange(Object handle);

    public native boolean downloadControllerHasDownloadTasks(Object handle);

    public native int downloadControllerLastDownloadTaskId(Object handle);

    public native String downloadControllerLastDownloadTaskRemotePath(Object handle);

    public native void markCloudNewlyLoggedIn(Object handle);

    public native int markCloudDeleteMissing(Object handle, String[] markIdsLocalExisting);

    public native void markCloudAccountDeleted(Object handle);

    public native boolean markShouldSync(Object handle);

    public native String markCloudSyncStart(Object handle);

    public native void markCloudSyncDone(Object handle, String syncResponse);

    public native void trainingShareExported(Object handle);

    public native String trainingShareContributorId(Object handle);

    public native void setTrainingShareMode(Object handle, String modeValue);

    public native String trainingShareMode(Object handle);

    public native String trainingShareState(Object handle);

    public native void trainingShareAnswer(Object handle, String answer);

    public native void trainingShareSkipped(Object handle, int photoId, String fileName);

    public native boolean trainingShareDeletePhotos(Object handle);

    public native boolean trainingShareEnqueue(Object handle, int dbId, String fileName);

    public native String statsGetOrCreateDeviceId(Object handle);

    public native boolean statsShouldSync(Object handle);

    public native void statsCloudSyncDone(Object handle);

    public native void photobrowserLoadFiles(Object handle, String exportZipPath);

    public native void photobrowserCollectStats(Object handle, String exportZipPath);

    public native int photobrowserPhotosCount(Object handle);

    public native String photobrowserSectionName(Object handle, int newIndex);

    public native int photobrowserNrOfSections(Object handle);

    public native int photobrowserNrOfItems(Object handle, int newIndex);

    public native String photobrowserItemImageFilename(Object handle, int section, int index);

    public native boolean photobrowserItemIsCloudOnly(Object handle, int section, int index);

    public native long photobrowserPhotosSize(Object handle);

    public native void exportMarksToFile(Object handle, String format, int id, String filePath);

    public native String[] markIdsBySource(Object handle, int searchBy);

    public native String markIdOfDbid(Object handle, int dbId);

    public native String markCreateMark(Object handle, int groups, double camLat, double camLon, String imageIndex);

    public native int markActive(Object handle, String markId);

    public native void markUpdateId(Object handle, String markId, String secondsLst);

    public native void markUpdateSource(Object handle, String markId, int flagRead);

    public native void markSave(Object handle, String name, int hidden, int markColor5k, double latitude, double longitude, String filename, String comment, String group, String editedName, int elevationOffset);

    public native int markDbId(Object handle, String markId);

    /**
     * activeOnly is declared as Boolean, not boolean, so null is a legal argument on the Java
     * side.
     */
    public native String[] markSearchByGroup(Object handle, String group, String phrase, Boolean activeOnly);

    public native String markGroup(Object handle, String name);

    public native boolean markExists(Object handle, String markId);

    public native void markCreateOrUpdate(Object handle, String markId, int type, int source, double markLatitude, double markLongitude, String filename, String name, String comment, String group, int color, String importTime, String polarisApiName);

    public native double markLat(Object handle, String markId);

    public native double markLng(Object handle, String markId);

    public native String markLatLngStr(Object handle, String markId);

    public native String markColor(Object handle, String name);

    public native int markColorHex(Object handle, String markId);

    public native String markEditedName(Object handle, String matchValue);

    public native int markElevOff(Object handle, String markId);

    public native String markName(Object handle, String markId);

    public native String markSource(Object handle, String markId);

    public native int markIndex(Object handle, String markId);

    public native String[] demoProgramPrerequisitesImages(Object handle);

    public native void uploadOutboxEnqueuePhoto(Object handle, String photoId, String markId, String filename);

    public native void uploadOutboxResult(Object handle, String filename, int success, String error);

    public native void demoProgramLoad(Object handle, String assetDir, int id, String zipNameHint, String zipChecksumHint);

    public native void demoIndexLoad(Object handle, String zipNameHint);

    public native boolean demoUploadEnabled(Object handle);

    public native void demoScreenshotHandled(Object handle);

    public native String demoScreenshotMetadataJson(Object handle, String photoPath, int width, int height);

    public native byte[] demoScreenshotData(Object handle);

    public native int demoScreenshotWidth(Object handle);

    public native int demoScreenshotHeight(Object handle);

    public native String deviceInfoMetadataJson(Object handle, String photoPath, boolean hasExif, String userData);

    public native void locationServiceUpdateLocation(Object handle, double latitude2, double longitude2, float altitude, float course, float speed);

    public native void locationServicePermission(Object handle, int value);

    public native String logCurrentStatus(Object handle);

    public native boolean offlineControllerHasDownloadTasks(Object handle);

    public native long[] offlineControllerTileBorderAreas(Object handle, int level);

    public native long offlineControllerToRemoveFileSize(Object handle);

    public native long offlineControllerToAddFileSize(Object handle);

    public native long offlineControllerInstalledFileSize(Object handle);

    public native long[] offlineControllerToRemoveOfflineDataAreas(Object handle);

    public native long[] offlineControllerToAddOfflineDataAreas(Object handle);

    public native long[] offlineControllerInstalledOfflineDataAreas(Object handle);

    public native void offlineControllerTileTapped(Object handle, long dataId);

    public native boolean offlineControllerHasSelections(Object handle);

    public native boolean offlineControllerIsDownloading(Object handle);

    /**
     * The static natives from here on take no handle, so they work with or without a live JniMain
     * instance.
     */
    public static native void appLanguage(String setting);

    public static native void preferredLanguage(String setting);

    public static native void localizationRegister(String langISO, String locFilePath);

    public static native void localizationRegisterCountry(String countryISO, String countryFilePath);

    public static native void motionControllerCorrections(float degrees);

    /**
     * Returns a native success flag for exporting with sidecar data from the given paths.
     */
    public static native boolean photobrowserExportWithSidecar(String lhsPath, String libraryDirPath, String zipPath);

    public static native String[] photobrowserExportablePhotos(String libraryDirPath);

    /**
     * The filenames array is forwarded with the three paths; the native int result is returned
     * unchanged.
     */
    public static native int photobrowserImportWithSidecar(String libraryDirPath, String extractPath, String zipPath, String[] filenames);

    public static native int photobrowserPrepareLibrary(String libraryDirPath);

    public static native String markDBFilename();

    public static native String newPhotoId();

    /**
     * profileUpdateStart and profileUpdateStop are a static, handle-free pair.
     */
    public static native void profileUpdateStart();

    public static native void profileUpdateStop();
}
