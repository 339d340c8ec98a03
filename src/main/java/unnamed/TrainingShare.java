package unnamed;

import android.util.Log;

/**
 * Ties a finished share to the training share question. ShareChosenReceiver calls onShared when
 * the user picked a target in the share chooser; the activity, once resumed, takes the pending
 * share (ShareAnswerRecorder.recordResume) and hands it to the native side.
 */
public final class TrainingShare {
    private static volatile boolean sharePending;

    private TrainingShare() {
    }

    public static void onShared() {
        Log.d("fennerex", "trainingshare: share pending");
        sharePending = true;
    }

    public static boolean isSharePending() {
        return sharePending;
    }

    /** True once per share: the flag is cleared as it is read. */
    public static synchronized boolean takeSharePending() {
        boolean pending = sharePending;
        sharePending = false;
        return pending;
    }
}
