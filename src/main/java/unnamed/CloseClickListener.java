package unnamed;

import android.view.View;

/** The close icon of the training share sheet. */
public final class CloseClickListener implements View.OnClickListener {
    public final TrainingShareDialog dialog;

    public CloseClickListener(TrainingShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        TrainingShareDialog.onCloseClicked(dialog, view);
    }
}
