/*
 * Acts as a SavedStateRegistry provider for one activity; each saveState call passes that activity
 * to the static ComponentActivity.C and returns its Bundle.
 */
package unnamed;

import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.savedstate.SavedStateRegistry;

public final class ActivityStateProvider implements SavedStateRegistry.SavedStateProvider {
	public final ComponentActivity activity;

	public ActivityStateProvider(ComponentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final Bundle saveState() {
		return ComponentActivity.C(this.activity);
	}
}
