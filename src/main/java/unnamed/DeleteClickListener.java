package unnamed;

import android.view.View;

/** The delete-data row of the training share sheet: asks for confirmation first. */
public final class DeleteClickListener implements View.OnClickListener {
    public final TrainingShareDialog dialog;

    public DeleteClickListener(TrainingShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        TrainingShareDialog.onDeleteClicked(dialog, view);
    }
}
