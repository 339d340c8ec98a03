/*
 * Combines CoroutineScope with SendChannel and exposes a further SendChannel through getDelegate.
 */
package unnamed;

import kotlinx.coroutines.CoroutineScope;

public interface ScopeProvider extends CoroutineScope, SendChannel {
  SendChannel getDelegate();
}
