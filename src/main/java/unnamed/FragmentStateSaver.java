/*
 * Adapts a FragmentManager to SavedStateRegistry's provider interface, so the registry can ask it
 * for a Bundle when state is saved; that Bundle comes from FragmentManager.b called with the held
 * manager.
 */
package unnamed;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.savedstate.SavedStateRegistry;

public final class FragmentStateSaver implements SavedStateRegistry.SavedStateProvider {
   public final FragmentManager fragmentManager;

   public FragmentStateSaver(FragmentManager fragmentManager) {
      this.fragmentManager = fragmentManager;
   }

   @Override
   public final Bundle saveState() {
      return FragmentManager.b(this.fragmentManager);
   }
}
