/*
 * Vertical layout with a title, a clickable header that flips between expanded and collapsed, a
 * details text shown only when expanded, and a fixed-height container holding an AnimatedView.
 * toggle flips the shared expanded flag, updateState redraws the header text and the visibilities
 * from it, and then the listener gets the new value. updateLayout places the container by screen
 * height, above the details on short screens, where it also hides while collapsed, and at the top
 * otherwise. It runs again on each configuration change but does nothing when the short-screen
 * result is unchanged.
 */
package unnamed;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.content.res.Configuration;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ExpandableToggle extends LinearLayout {
    public interface OnToggleListener {
        void onToggled(boolean expanded);
    }

    public final FrameLayout container;
    public final TextView header;
    public final TextView details;

    public final TextView title;

    public OnToggleListener listener;

    public boolean expanded;

    /**
     * Null until the first updateLayout, which makes that first call always insert the container;
     * after that it holds the last short-screen result.
     */
    public Boolean narrowScreen;

    public ExpandableToggle(Context context, int titleResId, boolean initialState) {
        super(context);
        expanded = initialState;

        setOrientation(VERTICAL);

        // Created first but added only by updateLayout, which needs title and details already in
        // place to find its insert position.
        container = new FrameLayout(context);
        // Keeps the container and the AnimatedView inside it out of the accessibility tree.
        container.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        container.addView(new AnimatedView(context),
            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        title = new TextView(context);
        title.setText(titleResId);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        title.setTextColor(themeColor(android.R.attr.textColorSecondary));
        addView(title);

        header = new TextView(context);
        header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        header.setTextColor(ContextCompat.getColor(context, ColorIds.toggleText));
        header.setMinHeight(dp(44));
        header.setGravity(Gravity.CENTER_VERTICAL);
        TypedValue rippleValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, rippleValue, true);
        header.setBackgroundResource(rippleValue.resourceId);
        header.setOnClickListener(v -> toggle());
        addView(header, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        details = new TextView(context);
        details.setText(Strings.toggleDetails);
        details.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        details.setTextColor(themeColor(android.R.attr.textColorSecondary));
        details.setPadding(0, 0, 0, dp(4));
        // A polite live region, so accessibility services announce changes to the details when
        // toggling shows them.
        details.setAccessibilityLiveRegion(ACCESSIBILITY_LIVE_REGION_POLITE);
        addView(details);

        updateLayout(getResources().getConfiguration());
        updateState();
    }

    public final int dp(float value) {
        return ViewUtils.dpToPx(getContext(), value);
    }

    public final int themeColor(int attr) {
        TypedValue tv = new TypedValue();
        getContext().getTheme().resolveAttribute(attr, tv, true);
        // A nonzero resourceId means the attribute points to a color resource, which is resolved
        // here; otherwise data already holds the color value itself.
        return tv.resourceId != 0 ? ContextCompat.getColor(getContext(), tv.resourceId) : tv.data;
    }

    public final void toggle() {
        expanded = !expanded;
        updateState();
        if (listener != null) {
            listener.onToggled(expanded);
        }
    }

    public final void updateState() {
        header.setText(expanded ? Strings.toggleExpanded : Strings.toggleCollapsed);
        details.setVisibility(expanded ? VISIBLE : GONE);

        // Null counts as not short, and the container hides only on a short screen while
        // collapsed.
        boolean hideContainer = narrowScreen != null && narrowScreen && !expanded;
        container.setVisibility(hideContainer ? GONE : VISIBLE);
    }

    public void updateLayout(Configuration configuration) {
        // Example: a screen 479dp tall counts as short, while one 480dp tall does not.
        boolean isNarrow = configuration.screenHeightDp < 480;

        // Returning early avoids removing and re-adding the container when a configuration change
        // keeps the same height class.
        if (narrowScreen != null && narrowScreen == isNarrow) {
            return;
        }
        narrowScreen = isNarrow;

        removeView(container);

        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, dp(96));

        // Short screens put the container right above the details, others at the top.
        if (isNarrow) {
            params.bottomMargin = dp(8);
            // With children title, header and details, details sits at index 2, so the container
            // lands between header and details; in the other branch it goes to index 0, above the
            // title.
            addView(container, indexOfChild(details), params);
        } else {
            params.bottomMargin = dp(12);
            addView(container, indexOfChild(title), params);
        }

        // Needed because the container's visibility depends on narrowScreen, which may just have
        // changed.
        updateState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLayout(newConfig);
    }

    public void setOnToggleListener(OnToggleListener listener) {
        this.listener = listener;
    }
}
