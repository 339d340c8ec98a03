package unnamed;

import com.parse.FunctionCallback;
import com.parse.ParseUser;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.fennerex.base.jni.JniMain;
import org.fennerex.base.parse.model.Mark;

/**
 * Keeps the marks of the native store in step with the logged-in user's marks in the cloud.
 */
public class StorageHelper {
    /** Mark sources of the native store: changed here, and as in the cloud. */
    static final int SOURCE_CHANGED = 0;
    static final int SOURCE_CLOUD = 1;

    public final MainActivity activity;

    public StorageHelper(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Without a user or a native app the callback runs at once with no error. Otherwise the
     * cloud's mark ids drop the local marks it no longer has, the marks changed here go up (a
     * mark the cloud doesn't know yet takes the id the cloud gives it), and the marks changed in
     * the cloud since the last sync come down; the first error ends the sync.
     */
    public void callFunction(final FunctionCallback<Void> callback) {
        final JniMain main = activity.getNativeMain();
        if (main == null || ParseUser.getCurrentUser() == null) {
            callback.done(null, null);
            return;
        }
        ParseCloudCalls.fetchMarkIds((cloudIds, e) -> {
            if (e != null) {
                callback.done(null, e);
                return;
            }
            main.deleteMissingMarksFromCloud(cloudIds.keySet().toArray(new String[0]));
            upload(main, cloudIds, main.getMarkIdsBySource(SOURCE_CHANGED), 0, callback);
        });
    }

    private void upload(JniMain main, Map<String, Long> cloudIds, String[] ids, int i, FunctionCallback<Void> callback) {
        if (i == ids.length) {
            download(main, callback);
            return;
        }
        Mark mark = Mark.fromJni(main, ids[i]);
        if (mark == null) {
            upload(main, cloudIds, ids, i + 1, callback);
            return;
        }
        if (!cloudIds.containsKey(ids[i])) {
            mark.setObjectId(null);
        }
        ParseCloudCalls.createOrUpdateMark(mark, (result, e) -> {
            if (e != null) {
                callback.done(null, e);
                return;
            }
            String cloudId = (String) result.get("id");
            main.updateMarkId(ids[i], cloudId);
            main.updateMarkSource(cloudId, SOURCE_CLOUD);
            upload(main, cloudIds, ids, i + 1, callback);
        });
    }

    /** The cloud answers oldest first, so the last mark's date is the one the sync reached. */
    private void download(JniMain main, FunctionCallback<Void> callback) {
        ParseCloudCalls.findMarksNewerThan(main.startCloudSync(), (marks, e) -> {
            if (e == null && !marks.isEmpty()) {
                for (Object o : marks) {
                    Mark mark = (Mark) o;
                    mark.pushTo(main);
                    main.updateMarkSource(mark.getObjectId(), SOURCE_CLOUD);
                }
                SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
                iso.setTimeZone(TimeZone.getTimeZone("UTC"));
                main.onCloudSyncDone(iso.format(((Mark) marks.get(marks.size() - 1)).getUpdatedAt()));
            }
            callback.done(null, e);
        });
    }
}
