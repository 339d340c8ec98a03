/*
 * Holds back lifecycle steps until a LifecycleDelegate exists. onCreate and onStart each wrap
 * their step in a task and pass it to runWhenReady. runWhenReady runs the task at once if a
 * delegate is set. Otherwise it queues the task, keeps the saved-state bundle and asks the
 * subclass, through createDelegate, to produce a delegate using the shared callback. The static
 * helper builds a fallback view with a Play services availability message and, when a resolution
 * intent is available, a button that launches it.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.LinkedList;

public abstract class DeferredLifecycleBase {

    public LifecycleDelegate delegate;
    public Bundle savedState;
    public LinkedList pendingTasks;
    /**
     * One callback instance, built with a reference to this object, is passed to every
     * createDelegate call.
     */
    public final DelegateCallback callback = new DelegateCreatedCallback(this);

    public abstract void createDelegate(DelegateCallback callback);

    public void onCreate(Bundle savedInstanceState) {
        runWhenReady(savedInstanceState, new CreateTask(this, savedInstanceState));
    }

    public void onStart() {
        runWhenReady(null, new StartTask(this));
    }

    public LifecycleDelegate getDelegate() {
        return this.delegate;
    }

    public final LifecycleDelegate peekDelegate() {
        return this.delegate;
    }

    public final void setDelegate(LifecycleDelegate lifecycleDelegate) {
        this.delegate = lifecycleDelegate;
    }

    /**
     * Clears the merged saved state; the bundle argument is not read.
     */
    public final void clearSavedState(Bundle savedInstanceState) {
        this.savedState = null;
    }

    public final LinkedList getPendingTasks() {
        return this.pendingTasks;
    }

    /**
     * A task runs now only if the delegate is already set. Each call made while no delegate exists
     * adds to pendingTasks and calls createDelegate again.
     */
    public final void runWhenReady(Bundle bundle, DeferredTask task) {
        if (this.delegate != null) {
            task.run(this.delegate);
        } else {
            // Queue the task until the delegate has been created
            if (this.pendingTasks == null) {
                this.pendingTasks = new LinkedList();
            }
            this.pendingTasks.add(task);
            // The first bundle is cloned so that later putAll calls do not change the caller's
            // bundle. Later bundles are merged in, and a duplicate key takes the newer value.
            if (bundle != null) {
                if (this.savedState == null) {
                    this.savedState = (Bundle) bundle.clone();
                } else {
                    this.savedState.putAll(bundle);
                }
            }
            this.createDelegate(this.callback);
        }
    }

    public static void showGooglePlayError(FrameLayout frameLayout) {
        PlayServicesAvailability googleApi = PlayServicesAvailability.getInstance();
        Context context = frameLayout.getContext();
        int i;
        // The single code from checkAvailability picks the message text, the button label and the
        // resolution intent below.
        String drawableResourceAsString = ErrorStrings.getErrorMessage(context, i = googleApi.checkAvailability(context));
        String drawableResourceAsString2 = ErrorStrings.getErrorButtonText(context, i);

        LinearLayout linearLayout = new LinearLayout(frameLayout.getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // -2 is WRAP_CONTENT for width and height, here and for the text and button.
        linearLayout.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
        frameLayout.addView(linearLayout);

        TextView textView = new TextView(frameLayout.getContext());
        textView.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
        textView.setText(drawableResourceAsString);
        linearLayout.addView(textView);

        Intent createPlayServicesIntent = googleApi.getResolutionIntent(context, i, null);

        // With no resolution intent only the message is shown; the button exists only when the
        // intent can be launched.
        if (createPlayServicesIntent != null) {
            Button button = new Button(context);
            button.setId(android.R.id.button1);
            button.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
            button.setText(drawableResourceAsString2);
            linearLayout.addView(button);
            button.setOnClickListener(new ResolutionClickListener(context, createPlayServicesIntent));
        }
    }
}
