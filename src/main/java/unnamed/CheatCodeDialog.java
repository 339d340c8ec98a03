/*
 * Shows a themed dialog with an empty single-line text field. OK passes the typed text to the live
 * pano fragment's controller as a cheat code, and Cancel only closes the dialog.
 */
package unnamed;

import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

/**
 * Shows a dialog allowing the user to enter a cheat code.
 */
public abstract class CheatCodeDialog {

    public static void show(final MainActivity activity) {
        final EditText input = new EditText(activity);
        input.setText("");
        input.setSingleLine(true);
        new AlertDialog.Builder(activity, ThemeIds.themeResId)
                .setTitle("Enter cheat code")
                .setView(input)
                .setPositiveButton(activity.getString(Strings.ok), (dialog, which) -> {
                    String code = input.getText().toString();
                    // If no live pano fragment is attached, the entered code is dropped without
                    // notice.
                    if (activity.getLivePanoFragment() != null)
                        activity.getLivePanoFragment().getController().applyCheatCode(code);
                })
                .setNegativeButton(activity.getString(Strings.cancel), (dialog, which) -> {
                })
                .show();
    }
}
