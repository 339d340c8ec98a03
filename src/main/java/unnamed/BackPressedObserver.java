/*
 * Lifecycle observer that sends each lifecycle event it receives to ComponentActivity's static D
 * method. It passes D the lifecycle owner and the event, plus the back-press dispatcher and
 * activity it was built with. It keeps no state beyond those two final references.
 */
package unnamed;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedDispatcher;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public final class BackPressedObserver implements LifecycleEventObserver {
    public final OnBackPressedDispatcher dispatcher;
    public final ComponentActivity activity;

    public BackPressedObserver(OnBackPressedDispatcher onBackPressedDispatcher, ComponentActivity componentActivity) {
        this.dispatcher = onBackPressedDispatcher;
        this.activity = componentActivity;
    }

    @Override
    public final void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        ComponentActivity.D(this.dispatcher, this.activity, lifecycleOwner, event);
    }
}
