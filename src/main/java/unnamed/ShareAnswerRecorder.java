package unnamed;

import android.content.SharedPreferences;
import android.util.Log;

import org.fennerex.base.jni.JniMain;

/**
 * The training share question and its answers. After a share (TrainingShare), the next resume
 * reports the export to the native side and, in the "ask" mode, asks the question; the follow-up
 * question (offering "always") is asked once the user has said "yes" before. Each answer goes to
 * the native side; "always" and "never" also set the mode ("always", "off").
 */
public final class ShareAnswerRecorder {
    public static final String KEY_YES_COUNT = "yescount";
    public static final String KEY_LAST_ANSWER = "lastanswer";

    private ShareAnswerRecorder() {
    }

    public static void recordResume(MainActivity activity) {
        SharingSettings.init(activity);
        if (!TrainingShare.takeSharePending()) {
            return;
        }
        JniMain jni = activity.getNativeMain();
        if (jni == null) {
            return;
        }
        jni.onTrainingShareExported();
        String mode = jni.getTrainingShareMode();
        Log.i("fennerex", "trainingshare: shared, mode " + mode);
        if ("ask".equals(mode)) {
            boolean followUp = prefs(activity).getInt(KEY_YES_COUNT, 0) > 0;
            ShareQuestionSheet.show(activity, followUp);
        }
    }

    public static void record(MainActivity activity, boolean followUp, String answer, boolean learnMoreOpened, boolean fromDismiss) {
        Log.i("fennerex", "trainingshare: answer " + answer + (followUp ? " (follow-up)" : "")
                + (learnMoreOpened ? ", learn more opened" : "") + (fromDismiss ? ", dismissed" : ""));
        SharedPreferences prefs = prefs(activity);
        SharedPreferences.Editor editor = prefs.edit().putString(KEY_LAST_ANSWER, answer);
        if ("yes".equals(answer)) {
            editor.putInt(KEY_YES_COUNT, prefs.getInt(KEY_YES_COUNT, 0) + 1);
        }
        editor.apply();

        JniMain jni = activity.getNativeMain();
        if (jni == null) {
            return;
        }
        jni.answerTrainingShare(answer);
        String mode = "always".equals(answer) ? "always" : ("never".equals(answer) ? "off" : null);
        if (mode != null && !mode.equals(jni.getTrainingShareMode())) {
            jni.applyTrainingShareMode(mode);
            SharingSettings.setMode(mode);
        }
    }

    private static SharedPreferences prefs(MainActivity activity) {
        return activity.getSharedPreferences(SharingSettings.PREFS_NAME, MainActivity.MODE_PRIVATE);
    }
}
