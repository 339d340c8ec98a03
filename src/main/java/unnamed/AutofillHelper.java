package unnamed;

import android.view.View;
import android.view.ViewStructure;

/*
 * Forwards the autofill structure request to the view.
 */
public abstract class AutofillHelper {
  public static void dispatchAutofill(View view, ViewStructure new_value, int flags) {
      // This view method exists only from API 26, so callers must check the SDK level first.
      view.dispatchProvideAutofillStructure(new_value, flags);
  }
}
