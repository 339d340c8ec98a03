/*
 * PopupWindow subclass that, after the platform constructor runs, reads the PopupWindow styleable
 * to set the overlap-anchor flag and the background drawable. The drop-down and update overrides
 * only forward to the superclass.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

/** PopupWindow that takes its overlap-anchor flag and background from styled attributes. */
public class ConfigurablePopupWindow extends PopupWindow {
  public ConfigurablePopupWindow(
      Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    // Runs after super, so the styled values replace whatever the platform constructor set.
    applyStyle(context, attrs, defStyleAttr, defStyleRes);
  }

  public final void applyStyle(
      Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    androidx.appcompat.widget.TintTypedArray styledAttributes =
        androidx.appcompat.widget.TintTypedArray.obtainStyledAttributes(context, attrs, R.styleable.PopupWindow, defStyleAttr, defStyleRes);
    // The overlap flag changes only when the attribute is present, otherwise the popup keeps its
    // current setting.
    if (styledAttributes.hasValue(R.styleable.PopupWindow_overlapAnchor)) {
      setOverlapAnchor(styledAttributes.getBoolean(R.styleable.PopupWindow_overlapAnchor, false));
    }
    // The background is always replaced; when android:popupBackground is undefined the typed array
    // yields null, which becomes the background.
    setBackgroundDrawable(styledAttributes.getDrawable(R.styleable.PopupWindow_android_popupBackground));
    styledAttributes.recycle();
  }

  public final void setOverlapAnchor(boolean overlapAnchor) {
    // Goes through PopupWindowCompat so one call path serves every platform level.
    androidx.core.widget.PopupWindowCompat.setOverlapAnchor(this, overlapAnchor);
  }

  @Override
  public void showAsDropDown(View anchor, int xOff, int yOff) {
    super.showAsDropDown(anchor, xOff, yOff);
  }

  @Override
  public void showAsDropDown(View anchor, int xOff, int yOff, int gravity) {
    super.showAsDropDown(anchor, xOff, yOff, gravity);
  }

  @Override
  public void update(View anchor, int xOff, int yOff, int width, int height) {
    super.update(anchor, xOff, yOff, width, height);
  }
}
