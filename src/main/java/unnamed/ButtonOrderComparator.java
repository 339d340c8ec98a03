/*
 * Orders MaterialButton objects by handing both buttons and the stored helper to the static method
 * b of the helper's class.
 */
package unnamed;

import com.google.android.material.button.MaterialButton;

import java.util.Comparator;

public final class ButtonOrderComparator implements Comparator {
    public final com.google.android.material.button.a helper;

    public ButtonOrderComparator(com.google.android.material.button.a helper) {
        this.helper = helper;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        // Both arguments are cast to MaterialButton, so any other element type throws
        // ClassCastException.
        return com.google.android.material.button.a.b(this.helper, (MaterialButton) obj, (MaterialButton) obj2);
    }
}
