/*
 * Fragment base that keeps an insertion-ordered set of pending callbacks; adding a callback that
 * is already present leaves the set unchanged and returns false.
 */
package unnamed;

import androidx.fragment.app.Fragment;

import java.util.LinkedHashSet;

public abstract class CallbackFragment extends Fragment {

	public final LinkedHashSet<FragmentCallback> pendingCallbacks = new LinkedHashSet<>();

	public boolean addCallback(final FragmentCallback callback) {
		return pendingCallbacks.add(callback);
	}

	public void clearCallbacks() {
		pendingCallbacks.clear();
	}

}
