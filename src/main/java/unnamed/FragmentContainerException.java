/*
 * Strict-mode violation describing an attempt to add a fragment to a container that is not a
 * FragmentContainerView. The message names both, and the container is kept in a field.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public final class FragmentContainerException extends androidx.fragment.app.strictmode.Violation {
    public final ViewGroup container;

    public FragmentContainerException(Fragment fragment, ViewGroup container) {
        super(fragment, "Attempting to add fragment " + fragment + " to container " + container + " which is not a FragmentContainerView");
        fragment.getClass();
        container.getClass();
        this.container = container;
    }
}
