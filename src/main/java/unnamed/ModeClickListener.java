/*
 * Binds a dialog, a mode string and a JniMain handle at construction so a click can reach a static
 * handler with all three.
 */
package unnamed;

import android.view.View;

import org.fennerex.base.jni.JniMain;

/** One sharing-mode radio (off, ask, always) of the training share sheet. */
public final class ModeClickListener implements View.OnClickListener {
    public final TrainingShareDialog dialog;
    public final String mode;
    public final JniMain jni;

    public ModeClickListener(TrainingShareDialog dialog, String mode, JniMain jni) {
        this.dialog = dialog;
        this.mode = mode;
        this.jni = jni;
    }

    @Override
    public void onClick(View view) {
        // The clicked view goes along too; the listener keeps no state besides its three final
        // fields.
        TrainingShareDialog.onModeClicked(dialog, mode, jni, view);
    }
}
