package unnamed;

public final class ChangeListenerAdapter implements AuthHelper.ChangeListener {
    public final AccountButtonListener listener;

    public ChangeListenerAdapter(AccountButtonListener accountButtonListener) {
        this.listener = accountButtonListener;
    }

    @Override
    public final void onChanged(boolean z) {
        // Passes the flag on unchanged to the listener's static handler.
        AccountButtonListener.handleChange(this.listener, z);
    }
}
