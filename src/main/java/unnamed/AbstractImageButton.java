package unnamed;

import android.widget.ImageButton;

public abstract class AbstractImageButton extends ImageButton {
    protected AbstractImageButton() {
        // No Context reaches ImageButton. The super constructor receives null.
        super(null);
    }
}
