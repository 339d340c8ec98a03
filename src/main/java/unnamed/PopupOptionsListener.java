package unnamed;

/**
 * Export choice of the visible-peak list: exports the current result in the chosen format and
 * shares the file (PoiListFragment.exportPois).
 */
public final class PopupOptionsListener implements OptionsPopup.PopupCallback {
    public final PoiListFragment fragment;

    public PopupOptionsListener(PoiListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEntrySelected(MenuEntry menuEntry) {
        return PoiListFragment.exportPois(fragment, menuEntry);
    }
}
