package unnamed;

import android.content.Context;
import android.view.View;

/** The data path row of the training share sheet: copies the path to the clipboard. */
public final class CopyPathClickListener implements View.OnClickListener {
    public final TrainingShareDialog dialog;
    public final Context context;
    public final String path;

    public CopyPathClickListener(TrainingShareDialog dialog, Context context, String path) {
        this.dialog = dialog;
        this.context = context;
        this.path = path;
    }

    @Override
    public void onClick(View view) {
        TrainingShareDialog.onPathClicked(dialog, context, path, view);
    }
}
