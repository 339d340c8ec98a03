/*
 * Keeps the latest Context and hands it to registered listeners: setContext stores it and then
 * notifies every listener, addListener calls a new listener at once if a context is already set,
 * and clearContext drops it without notifying anyone.
 */
package unnamed;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class ContextHolder {
  public volatile Context context;
  public final Set<androidx.activity.contextaware.OnContextAvailableListener> listeners = new CopyOnWriteArraySet<>();

  public final void addListener(androidx.activity.contextaware.OnContextAvailableListener listener) {
    Context context = this.context;
    if(context != null) {
      listener.onContextAvailable(context);
    }
    this.listeners.add(listener);
  }

  public final void clearContext() {
    this.context = null;
  }

  public final void setContext(Context context) {
    this.context = context;
    for(androidx.activity.contextaware.OnContextAvailableListener listener : this.listeners) {
      listener.onContextAvailable(context);
    }
  }
}
