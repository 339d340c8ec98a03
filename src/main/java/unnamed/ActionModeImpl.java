/*
 * Adapts an action bar context view and a MenuBuilder into an action mode that a callback drives.
 * Menu item selections go to callback.onActionItemClicked, while menu mode changes and
 * invalidate() re-run callback.onPrepareActionMode on the same menu. finish() reports
 * onDestroyActionMode only once. Title, subtitle, custom view and the title-optional flag are
 * forwarded to the context view, and string resources are resolved through the stored context
 * first.
 */
package unnamed;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.WeakReference;

public class ActionModeImpl extends ActionModeBase
  implements MenuBuilder.Callback {
  public ActionModeBase.ActionModeCallback callback;
  public Context context;
  /**
   * Guards finish() so that onDestroyActionMode is delivered at most once per mode.
   */
  public boolean finished;
  public MenuBuilder menu;
  /**
   * Held weakly so this mode does not keep the custom view alive, and getCustomView() returns null
   * once the view has been collected.
   */
  public WeakReference<View> customViewRef;
  public ActionBarContextView actionBarContext;
  public boolean titleOptional;

  public ActionModeImpl(Context context, ActionBarContextView actionBarContext,
                        ActionModeBase.ActionModeCallback callback, boolean titleOptional) {

    this.context = context;
    this.actionBarContext = actionBarContext;
    this.callback = callback;
    // The menu is built from the context view's context, not the stored context, and
    // setCallback(this) routes its selection and mode-change events to the two overrides below.
    this.menu = new MenuBuilder(actionBarContext.getContext())
                                      .setDefaultShowAsAction(1);
    menu.setCallback(this);
    this.titleOptional = titleOptional;
  }

  @Override
  public boolean onMenuItemSelected(MenuBuilder menuBuilder, MenuItem item) {
    return callback.onActionItemClicked(this, item);
  }

  @Override
  public void onMenuModeChange(MenuBuilder menuBuilder) {
    // Re-runs the prepare callback before the context view's m() is called.
    invalidate();
    actionBarContext.m();
  }

  @Override
  public void finish() {
    // Repeated calls return here without notifying the callback again.
    if (finished) {
      return;
    }
    finished = true;
    callback.onDestroyActionMode(this);
  }

  @Override
  public View getCustomView() {
    return customViewRef != null ? customViewRef.get() : null;
  }

  @Override
  public Menu getMenu() {
    return menu;
  }

  @Override
  public MenuInflater getMenuInflater() {
    // Each call creates a new inflater bound to the context view's context.
    return new AppMenuInflater(actionBarContext.getContext());
  }

  @Override
  public CharSequence getSubtitle() {
    return actionBarContext.getSubtitle();
  }

  @Override
  public CharSequence getTitle() {
    return actionBarContext.getTitle();
  }

  @Override
  public void invalidate() {
    callback.onPrepareActionMode(this, menu);
  }

  @Override
  public boolean isTitleOptional() {
    return actionBarContext.j();
  }

  @Override
  public void setCustomView(View view) {
    actionBarContext.setCustomView(view);
    // Passing null clears both the context view's custom view and the reference, so
    // getCustomView() then returns null.
    customViewRef = view != null ? new WeakReference<>(view) : null;
  }

  @Override
  public void setSubtitleRes(int resId) {
    // Resource IDs resolve through the stored context, and the text then takes the same path as
    // setSubtitle(CharSequence).
    setSubtitle(context.getString(resId));
  }

  @Override
  public void setSubtitle(CharSequence subtitle) {
    actionBarContext.setSubtitle(subtitle);
  }

  @Override
  public void setTitleRes(int resId) {
    setTitle(context.getString(resId));
  }

  @Override
  public void setTitle(CharSequence title) {
    actionBarContext.setTitle(title);
  }

  @Override
  public void setTitleOptional(boolean titleOptional) {
    // Records the flag in the base class and also pushes it to the context view.
    super.setTitleOptional(titleOptional);
    actionBarContext.setTitleOptional(titleOptional);
  }
}
