package org.fennerex.base.activity.info;

import android.widget.TabHost;

/** Restyles the tab buttons and the title when the shown tab changes. */
final class TabChangeListener implements TabHost.OnTabChangeListener {
    private final InfoMainScreen screen;

    TabChangeListener(InfoMainScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onTabChanged(String tabId) {
        screen.highlightTab(screen.getTabHost().getCurrentTab());
    }
}
