/*
 * StateChangeObserver that passes each state event, with the client it was built with, to the
 * static b method on the client's class.
 */
package unnamed;

public final class StateChangeListener implements StateChangeObserver {

    public final com.bugsnag.android.j1 client;

    public StateChangeListener(com.bugsnag.android.j1 client) {
        this.client = client;
    }

    @Override
    public final void onStateChange(com.bugsnag.android.StateEvent stateEvent) {
        com.bugsnag.android.j1.b(client, stateEvent);
    }

}
