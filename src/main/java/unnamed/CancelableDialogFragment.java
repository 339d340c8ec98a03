package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

public class CancelableDialogFragment extends DialogFragment {
  // The dialog to display and the listener notified on cancel
  public Dialog dialog;
  public DialogInterface.OnCancelListener cancelListener;

  // Empty dialog created when no dialog was supplied
  public Dialog fallbackDialog;

  /**
   * Creates a new instance and returns it.
   *
   * @param dialog A non-null dialog to display.
   *
   * @param cancelListener An optional DialogInterface.OnCancelListener that will be called when
   * the dialog is cancelled.
   *
   * @return A non-null dialog fragment.
   */
  public static CancelableDialogFragment newInstance(
      Dialog dialog, DialogInterface.OnCancelListener cancelListener) {
    CancelableDialogFragment dialogFragment = new CancelableDialogFragment();
    Dialog safeDialog =
        (Dialog) com.google.android.gms.common.internal.Preconditions.checkNotNull(dialog, "Cannot display null dialog");
    // Any listeners the caller set on the dialog are removed. Cancellation is reported only
    // through cancelListener, via onCancel.
    safeDialog.setOnCancelListener(null);
    safeDialog.setOnDismissListener(null);
    dialogFragment.dialog = safeDialog;
    if (cancelListener != null) {
      dialogFragment.cancelListener = cancelListener;
    }
    return dialogFragment;
  }

  public CancelableDialogFragment() {}

  @Override
  public void onCancel(DialogInterface dialogInterface) {
    // cancelListener stays null when none was given, and also after the no-argument constructor is
    // used.
    if (cancelListener != null) {
      cancelListener.onCancel(dialogInterface);
    }
  }



  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Without a dialog, stop showing as a dialog and fall back to an empty alert dialog.
    if (dialog == null) {
    
      setShowsDialog(false);
    
      // The fallback is cached, so repeated calls return the same empty dialog.
      if (fallbackDialog == null) {
        // This needs an attached activity to build the dialog.
        fallbackDialog = new AlertDialog.Builder((Context) com.google.android.gms.common.internal.Preconditions.checkNotNull(getActivity())).create();
      }
      return fallbackDialog;
    }
  
    return dialog;
  }



  @Override
  public void show(FragmentManager manager, String tag) {
    super.show(manager, tag);
  }
}
