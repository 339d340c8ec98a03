/*
 * Sets a view's translation Z through NativeApi.setTranslationZImpl and falls back to the
 * superclass. On SDK 28 it always uses the superclass. After the first NoSuchMethodError, the
 * static canUseNativeApi flag stays false, so later calls on any instance skip the native attempt.
 */
package unnamed;

import android.os.Build;
import android.view.View;

public class ViewCompatBase2 extends ViewCompatBase {

  public abstract static class NativeApi {
    public static void setTranslationZImpl(View view, int sel) {
      ViewTransitionCompat.applyTransitionVisibility(view, sel);
    }
  }

  public static boolean canUseNativeApi = true;

  @Override public void setTranslationZ(View view, int translationZ) {
    if (Build.VERSION.SDK_INT == 28) {
      super.setTranslationZ(view, translationZ);
      return;
    }

    if (canUseNativeApi) {
      try {
        NativeApi.setTranslationZImpl(view, translationZ);
        return;
      } catch (NoSuchMethodError e) {
        // The method is missing on this device; stop trying it.
        canUseNativeApi = false;
      }
    }
    super.setTranslationZ(view, translationZ);
  }
}
