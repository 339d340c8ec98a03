/*
 * Forwards each AccountService change event, with its boolean flag, to
 * AccountButtonListener.handleLogoutResult for the stored listener.
 */
package unnamed;

public final class ChangeListenerAdapter implements AccountService.ChangeListener {
    public final AccountButtonListener listener;

    public ChangeListenerAdapter(AccountButtonListener accountButtonListener) {
        this.listener = accountButtonListener;
    }

    @Override
    public final void onChanged(boolean z) {
        AccountButtonListener.handleLogoutResult(this.listener, z);
    }
}
