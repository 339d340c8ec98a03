/*
 * Abstract ImageButton base built from a Context alone, passed straight to ImageButton.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageButton;

public abstract class AbstractImageButton extends ImageButton {
    protected AbstractImageButton(Context context) {
        super(context);
    }
}
