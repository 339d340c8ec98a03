/*
 * Reports whether an EditText's input type is anything other than TYPE_NULL.
 */
package unnamed;

import android.text.InputType;
import android.widget.EditText;

public abstract class EditTextHelper {

  public static boolean hasInputType(EditText editText) {
    return editText.getInputType() != InputType.TYPE_NULL;
  }
}
