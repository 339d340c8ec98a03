/*
 * Base popup dialog in the PFDialog style: a fullscreen window holds a centered, content-sized
 * PopupDialogView built from the gpslocationdialog layout, and its close button is wired up.
 * Subclasses set the header through setHeaderText and override release for cleanup.
 */
package org.fennerex.base.activity;

import android.app.Dialog;
import android.content.Context;
import android.widget.FrameLayout;

import org.fennerex.area.alps.R;
import org.fennerex.base.view.PopupDialogView;

public class PopupDialogBase extends Dialog
{
  private PopupDialogView dialogView;

  public PopupDialogBase(Context context)
  {
    super(context, R.style.PFDialog);
    this.dialogView = new PopupDialogView(context, R.layout.gpslocationdialog);
    // 1024 is the fullscreen window flag, which hides the status bar behind the popup.
    getWindow().setFlags(1024, 1024);
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
    layoutParams.gravity = 17;
    setContentView(this.dialogView, layoutParams);
    this.dialogView.getCloseButton().setOnClickListener(new CloseClickListener(this));
  }

  public final void setHeaderText(String text)
  {
    this.dialogView.getHeaderText().setText(text);
  }

  protected void release()
  {
  }
}
