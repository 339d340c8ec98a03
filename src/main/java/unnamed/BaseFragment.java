package unnamed;

/**
 * The fragment base that the account, photo, offline-data, peak-search and manual screens extend:
 * a ToolbarFragment (setupToolbar, hideKeyboard, ...). AccountEvent is the EventBus event these
 * screens receive when the signed-in account changes.
 */
public class BaseFragment extends ToolbarFragment {

    public static class AccountEvent {
    }
}
