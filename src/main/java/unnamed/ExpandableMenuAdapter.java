/*
 * Builds and binds the rows of a two-level drawer menu shown in an ExpandableListView. buildItems
 * fills an ordered list of group DrawerItems and a map from each group to its children, and the
 * adapter's count, get and view methods read only these two structures. Child rows pick a layout
 * by item key. Setting rows read their current value from JniSettings or AppSettings and write
 * changes back, with persistSettings called after each JniSettings change. The string helpers turn
 * a selected item into a fragment name, and createFragment turns that name into a Fragment.
 */
package unnamed;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.fennerex.base.jni.JniSettings;
import org.fennerex.base.ui.PFButton;
import org.fennerex.base.ui.PFSnapInButton;
import org.fennerex.base.ui.PFToggleButton;

public class ExpandableMenuAdapter extends BaseExpandableListAdapter {

    /**
     * Used for inflation, strings and colors; it is assigned before buildItems runs in the
     * constructor.
     */
    public Context context;
    /**
     * Top-level DrawerItems in display order; the list index is the group position the list view
     * passes in.
     */
    public List<Object> groups;
    /**
     * Children per group, keyed by the same group instances held in groups; a group without an
     * entry has no children and shows no expand indicator.
     */
    public HashMap<Object, List<Object>> childrenByGroup;
    public ExpandableListView listView;
    /**
     * Every row view inflated by getChildView, kept so refreshInflatedViews can reset their button
     * backgrounds, including rows that are not on screen.
     */
    public List<View> inflatedViews;
    /**
     * Position of the last expanded group, or -1 before any group has been expanded; collapsing a
     * group does not reset it.
     */
    public int expandedGroup = -1;

    public ExpandableMenuAdapter(Context context, ExpandableListView listView) {
        this.context = context;
        this.listView = listView;
        inflatedViews = new ArrayList<>();

        // Only one group stays expanded at a time.
        this.listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Example: with group 0 expanded, expanding group 3 collapses 0 and records 3;
                // expanding the recorded group again collapses nothing.
                if (expandedGroup != -1 && groupPosition != expandedGroup) {
                    listView.collapseGroup(expandedGroup);
                }
                expandedGroup = groupPosition;
            }
        });

        // Runs last, once context is set, because building the items reads strings from it.
        buildItems();
    }

    /**
     * Collapses each group by position; expandedGroup keeps its old value, so the next expansion
     * of another group calls collapseGroup on that already collapsed index.
     */
    public void collapseAllGroups() {
        for (int i = 0, count = getGroupCount(); i < count; i++) {
            listView.collapseGroup(i);
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        Object group = groups.get(groupPosition);
        // Returns null instead of throwing for a group without children or for a position out of
        // range.
        if (childrenByGroup.containsKey(group) && childPosition >= 0 && childPosition < childrenByGroup.get(group).size()) {
            return childrenByGroup.get(group).get(childPosition);
        } else {
            return null;
        }
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child position alone is the id, so children of different groups share ids;
        // hasStableIds reports false.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The result is dereferenced right away, so this relies on the list view asking only for
        // positions below getChildrenCount.
        DrawerItem item = (DrawerItem) getChild(groupPosition, childPosition);
        View view = convertView;

        // Each kind of setting row uses its own layout.
        int layoutResId = LayoutResIds.menuItem;
        if (item.key == "settings_rendering" || item.key == "settings_units" || item.key == "settings_coordinateformat") {
            layoutResId = LayoutResIds.menuItemSnapIn;
        } else if (item.key == "settings_showelevations" || item.key == "settings_showdistances" || item.key == "settings_sun" || item.key == "settings_moon" || item.key == "settings_grid") {
            layoutResId = LayoutResIds.menuItemToggle;
        } else if (item.key == "settings_theme" || item.key == "settings_font") {
            layoutResId = LayoutResIds.menuItemStepper;
        }

        // A recycled view inflated from another layout cannot be reused.
        if (convertView == null || (convertView.getTag() != null && (int) convertView.getTag() != layoutResId)) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(layoutResId, null);
            view.setTag(layoutResId);
            // Each new inflation is recorded here; only refreshInflatedViews reads the list.
            inflatedViews.add(view);
        }

        TextView textView = view.findViewById(ResourceIds.title);
        textView.setText(item.label);
        ImageView imageView = view.findViewById(ResourceIds.icon);
        // A negative iconRes clears the image by passing 0, so a recycled row does not keep the
        // previous item's icon.
        if (item.iconRes >= 0) {
            imageView.setImageResource(item.iconRes);
        } else {
            imageView.setImageResource(0);
        }

        // Colors are applied on every bind rather than at inflation, so recycled rows also get the
        // current color resources.
        view.setBackgroundColor(ContextCompat.getColor(context, ColorIds.menuBackground));
        textView.setTextColor(ContextCompat.getColor(context, ColorIds.menuText));

        // Rows whose layout has both buttonLeft and buttonRight get the paired snap-in behavior;
        // the key then decides which setting they show.
        if (view.findViewById(ResourceIds.buttonLeft) != null && view.findViewById(ResourceIds.buttonRight) != null) {
            final PFSnapInButton leftButton = view.findViewById(ResourceIds.buttonLeft);
            final PFSnapInButton rightButton = view.findViewById(ResourceIds.buttonRight);

            // The two snap-in buttons exclude each other.
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rightButton.setChecked(false);
                }
            });
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    leftButton.setChecked(false);
                }
            });
            // A recycled row still carries the listener of the row it showed before.
            leftButton.setOnCheckedChangeListener(null);

            if (item.key == "settings_units") {
                leftButton.setBackgroundResource(DrawableIds.unitsMetric);
                rightButton.setBackgroundResource(DrawableIds.unitsImperial);

                // The state is restored before the new listener is attached, so showing the row
                // does not write the setting back.
                leftButton.setChecked(JniSettings.distanceUnit() == AppSettings.DistanceUnit.metric.getCode());
                rightButton.setChecked(JniSettings.distanceUnit() == AppSettings.DistanceUnit.imperial.getCode());
                // Only the left button's listener writes the setting: checked means metric,
                // unchecked means imperial. Example: tapping the right button runs its click
                // listener, which unchecks left, so this fires with false and imperial is stored
                // and persisted.
                leftButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                        if (isChecked) {
                            JniSettings.setDistanceUnit(AppSettings.DistanceUnit.metric.getCode());
                        } else {
                            JniSettings.setDistanceUnit(AppSettings.DistanceUnit.imperial.getCode());
                        }
                        JniSettings.persistSettings();
                    }
                });
            } else if (item.key == "settings_coordinateformat") {
                leftButton.setBackgroundResource(DrawableIds.coordinateDegree);
                rightButton.setBackgroundResource(DrawableIds.coordinateDecimal);

                leftButton.setChecked(JniSettings.coordinateFormat() == AppSettings.CoordinateFormat.degree.getCode());
                rightButton.setChecked(JniSettings.coordinateFormat() == AppSettings.CoordinateFormat.decimal.getCode());
                // Same pattern as units: the left button's checked state picks degree or decimal,
                // and the right button acts only by unchecking the left one.
                leftButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                        if (isChecked) {
                            JniSettings.setCoordinateFormat(AppSettings.CoordinateFormat.degree.getCode());
                        } else {
                            JniSettings.setCoordinateFormat(AppSettings.CoordinateFormat.decimal.getCode());
                        }
                        JniSettings.persistSettings();
                    }
                });
            }
        }

        // Rows with a buttonRight view are bound as a toggle; the key picks the setting, and keys
        // without a branch leave the button untouched.
        if (view.findViewById(ResourceIds.buttonRight) != null) {
            final PFToggleButton toggleButton = view.findViewById(ResourceIds.buttonRight);
            if (item.key == "settings_showelevations") {
                toggleButton.setBackgroundResource(DrawableIds.toggleElevations);
                toggleButton.setChecked(JniSettings.showElevations());
                // The value read from isChecked() at click time is stored and then persisted; the
                // other toggle branches follow the same steps.
                toggleButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JniSettings.setShowElevations(toggleButton.isChecked());
                        JniSettings.persistSettings();
                    }
                });
            } else if (item.key == "settings_showdistances") {
                toggleButton.setBackgroundResource(DrawableIds.toggleDistances);
                toggleButton.setChecked(JniSettings.showDistances());
                toggleButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JniSettings.setShowDistances(toggleButton.isChecked());
                        JniSettings.persistSettings();
                    }
                });
            } else if (item.key == "settings_sun") {
                toggleButton.setBackgroundResource(DrawableIds.toggleSun);
                toggleButton.setChecked(JniSettings.showSun());
                toggleButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JniSettings.setShowSun(toggleButton.isChecked());
                        JniSettings.persistSettings();
                    }
                });
            } else if (item.key == "settings_moon") {
                toggleButton.setBackgroundResource(DrawableIds.toggleMoon);
                toggleButton.setChecked(JniSettings.showMoon());
                toggleButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JniSettings.setShowMoon(toggleButton.isChecked());
                        JniSettings.persistSettings();
                    }
                });
            } else if (item.key == "settings_grid") {
                toggleButton.setBackgroundResource(DrawableIds.toggleGrid);
                toggleButton.setChecked(JniSettings.showGrid());
                toggleButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JniSettings.setShowGrid(toggleButton.isChecked());
                        JniSettings.persistSettings();
                    }
                });
            }
        }

        // Stepper rows need all three buttons; the center button's text shows the current value.
        if (view.findViewById(ResourceIds.stepperLeft) != null && view.findViewById(ResourceIds.stepperRight) != null && view.findViewById(ResourceIds.stepperValue) != null) {
            final PFButton leftButton = view.findViewById(ResourceIds.stepperLeft);
            final PFButton centerButton = view.findViewById(ResourceIds.stepperValue);
            PFButton rightButton = view.findViewById(ResourceIds.stepperRight);

            if (item.key == "settings_theme") {
                // getThemeLabelRes returns a string resource id, which setText(int) resolves.
                centerButton.setText(getThemeLabelRes(AppSettings.getTheme()));

                // Left steps the theme backward; center and right both step forward, and each
                // click refreshes the label from AppSettings.getTheme().
                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppSettings.cycleThemeBackward();
                        centerButton.setText(getThemeLabelRes(AppSettings.getTheme()));
                    }
                });
                centerButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppSettings.cycleThemeForward();
                        centerButton.setText(getThemeLabelRes(AppSettings.getTheme()));
                    }
                });
                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppSettings.cycleThemeForward();
                        centerButton.setText(getThemeLabelRes(AppSettings.getTheme()));
                    }
                });
            }

            if (item.key == "settings_font") {
                // Changes go through AppSettings but the label is read from
                // JniSettings.fontSize(); left decreases, center and right increase.
                centerButton.setText(getFontSizeLabelRes(JniSettings.fontSize()));

                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppSettings.decreaseFontSize();
                        centerButton.setText(getFontSizeLabelRes(JniSettings.fontSize()));
                    }
                });
                centerButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppSettings.increaseFontSize();
                        centerButton.setText(getFontSizeLabelRes(JniSettings.fontSize()));
                    }
                });
                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppSettings.increaseFontSize();
                        centerButton.setText(getFontSizeLabelRes(JniSettings.fontSize()));
                    }
                });
            }
        }

        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Groups without a map entry, such as visiblepeaks, photos and offlinedata, report zero
        // children.
        Object group = groups.get(groupPosition);
        if (childrenByGroup.containsKey(group)) {
            return childrenByGroup.get(group).size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        DrawerItem item = (DrawerItem) getGroup(groupPosition);
        View view = convertView;

        // All group rows share one layout, so any convertView is reused without a tag check.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(LayoutResIds.menuGroup, null);
        }
        TextView textView = view.findViewById(ResourceIds.title);
        ImageView imageView = view.findViewById(ResourceIds.icon);

        view.setBackgroundColor(ContextCompat.getColor(context, ColorIds.menuBackground));
        textView.setTextColor(ContextCompat.getColor(context, ColorIds.menuText));
        textView.setTypeface(null, Typeface.BOLD);
        textView.setText(item.label);
        imageView.setImageResource(item.iconRes);

        ImageView groupIndicator = view.findViewById(ResourceIds.groupIndicator);
        // The indicator depends on having a map entry, not on the child count; childless groups
        // get a transparent image, so a recycled row loses its arrow.
        if (childrenByGroup.containsKey(groups.get(groupPosition))) {
            if (isExpanded) {
                groupIndicator.setImageResource(DrawableIds.icGroupExpanded);
            } else {
                groupIndicator.setImageResource(DrawableIds.icGroupCollapsed);
            }
        } else {
            groupIndicator.setImageResource(android.R.color.transparent);
        }

        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Replaces both collections; insertion order fixes group positions: viewpoint 0, visiblepeaks
     * 1, photos 2, settings 3, offlinedata 4, infohelp 5.
     */
    public final void buildItems() {
        groups = new ArrayList<>();
        childrenByGroup = new HashMap<>();

        DrawerItem group = new DrawerItem("viewpoint", context.getString(Strings.viewpoint), DrawableIds.icViewpoint);
        groups.add(group);
        // Each group's children go into a fresh list, stored in the map under that group's
        // instance.
        List<Object> children = new ArrayList<>();
        children.add(new DrawerItem("viewpoint_marks", context.getString(Strings.marks)));
        children.add(new DrawerItem("viewpoint_allpeaks", context.getString(Strings.allPeaks)));
        children.add(new DrawerItem("viewpoint_maps", context.getString(Strings.maps)));
        children.add(new DrawerItem("viewpoint_coordinates", context.getString(Strings.coordinates)));
        childrenByGroup.put(group, children);

        group = new DrawerItem("visiblepeaks", context.getString(Strings.visiblePeaks), DrawableIds.icVisiblePeaks);
        groups.add(group);

        group = new DrawerItem("photos", context.getString(Strings.photos), DrawableIds.icPhotos);
        groups.add(group);

        group = new DrawerItem("settings", context.getString(Strings.settings), DrawableIds.icSettings);
        groups.add(group);
        children = new ArrayList<>();
        children.add(new DrawerItem("settings_theme", context.getString(Strings.theme)));
        children.add(new DrawerItem("settings_font", context.getString(Strings.fontSize)));
        children.add(new DrawerItem("settings_units", context.getString(Strings.units)));
        children.add(new DrawerItem("settings_coordinateformat", context.getString(Strings.coordinateFormat)));
        children.add(new DrawerItem("settings_showelevations", context.getString(Strings.showElevations)));
        children.add(new DrawerItem("settings_showdistances", context.getString(Strings.showDistances)));
        children.add(new DrawerItem("settings_sun", context.getString(Strings.sun)));
        children.add(new DrawerItem("settings_moon", context.getString(Strings.moon)));
        children.add(new DrawerItem("settings_grid", context.getString(Strings.grid)));
        children.add(new DrawerItem("settings_update", context.getString(Strings.update), DrawableIds.icUpdate));
        // Settings gets 11 children, or 12 when calibration is added here, which moves advanced
        // from position 10 to 11.
        if (CameraFlags.getPortrait()) {
            children.add(new DrawerItem("settings_calibration", context.getString(Strings.calibration), DrawableIds.icCalibration));
        }
        children.add(new DrawerItem("settings_advanced", context.getString(Strings.advanced)));
        childrenByGroup.put(group, children);

        group = new DrawerItem("offlinedata", context.getString(Strings.offlineData), DrawableIds.icOfflineData);
        groups.add(group);

        group = new DrawerItem("infohelp", context.getString(Strings.infoHelp), DrawableIds.icInfoHelp);
        groups.add(group);
        children = new ArrayList<>();
        children.add(new DrawerItem("infohelp_manual", context.getString(Strings.manual)));
        children.add(new DrawerItem("infohelp_about", context.getString(Strings.about)));
        childrenByGroup.put(group, children);
    }

    /**
     * Resets button backgrounds on every recorded row, whether or not it is currently shown.
     */
    public void refreshInflatedViews() {
        for (View view : inflatedViews) {
            resetButtonBackgrounds(view);
        }
    }

    /**
     * Snap-in and toggle buttons lose their background (resource 0) until getChildView binds them
     * again; stepper buttons get their drawables reloaded through the context.
     */
    public void resetButtonBackgrounds(View view) {
        if (view.findViewById(ResourceIds.buttonLeft) != null) {
            Button button = view.findViewById(ResourceIds.buttonLeft);
            button.setBackgroundResource(0);
        }
        if (view.findViewById(ResourceIds.buttonRight) != null) {
            Button button = view.findViewById(ResourceIds.buttonRight);
            button.setBackgroundResource(0);
        }
        if (view.findViewById(ResourceIds.stepperLeft) != null) {
            Button button = view.findViewById(ResourceIds.stepperLeft);
            button.setBackground(ResourceCompat.getDrawable(context, DrawableIds.stepperLeftBackground));
        }
        if (view.findViewById(ResourceIds.stepperRight) != null) {
            Button button = view.findViewById(ResourceIds.stepperRight);
            button.setBackground(ResourceCompat.getDrawable(context, DrawableIds.stepperRightBackground));
        }
    }

    /**
     * Maps a child item to a name that createFragment understands; a null item or a key without a
     * fragment, such as theme or update, gives an empty string.
     */
    public String getFragmentName(DrawerItem item) {
        if (item != null) {
            if (item.key == "viewpoint_marks") {
                return "marksfragment";
            } else if (item.key == "viewpoint_allpeaks") {
                return "peakdirectoryfragment";
            } else if (item.key == "viewpoint_maps") {
                return "mapsfragment";
            } else if (item.key == "viewpoint_coordinates") {
                return "coordinatesfragment";
            } else if (item.key == "settings_advanced") {
                return "advancedsettingsfragment";
            } else if (item.key == "infohelp_manual") {
                // The manual's fragment is chosen at call time from connectivity and camera flags.
                return getManualFragmentName();
            } else if (item.key == "infohelp_about") {
                return "infoaboutfragment";
            }
        }

        return "";
    }

    public String getAccountFragmentName() {
        // A non-null current ParseUser counts as logged in.
        if (ParseUser.getCurrentUser() != null) {
            return "accountloggedinfragment";
        } else {
            return "accountnotloggedinfragment";
        }
    }

    public String getManualFragmentName() {
        boolean hasInternet = SessionManager.isOnline(context);
        // Both the portrait and the landscape flag must be set.
        boolean hasThreeD = CameraFlags.getPortrait() && CameraFlags.getLandscape();

        // Example: online with portrait true but landscape false gives the offline manual.
        if (hasInternet && hasThreeD) {
            return "infomanualonlinefragment";
        } else {
            return "infomanualofflinefragment";
        }
    }

    /**
     * Static factory from fragment name to a new Fragment; three names map to PhotoItem, each with
     * its own mode.
     */
    public static Fragment createFragment(Context context, String fragmentName) {
        switch (fragmentName) {
            case "accountloggedinfragment":
                return AccountFragment.newInstance();
            case "accountloginemailfragment":
                return PasswordResetFragment.newInstance();
            case "accountloginfragment":
                return AccountLoginFragment.newInstance();
            case "accounteditfragment":
                return AccountEditFragment.newInstance();
            case "accountnotloggedinfragment":
                return AccountNotLoggedInFragment.newInstance();
            case "accountregisteremailfragment":
                return RegisterFragment.newInstance();
            case "advancedsettingsfragment":
                return SettingsFragment.newInstance();
            case "coordinatesfragment":
                return CoordinatesFragment.newInstance();
            case "importimagemapsfragment":
                return PhotoItem.newInstance(context, PhotoItem.Mode.ImportImage);
            case "infoaboutfragment":
                return AboutFragment.newInstance();
            case "infomanualofflinefragment":
                return InfoManualOfflineFragment.newInstance();
            case "infomanualonlinefragment":
                return WebViewFragment.newInstance();
            case "markeditfragment":
                return MarkEvents.newInstance();
            case "marksfragment":
                return MarkListFragment.newInstance();
            case "mapsfragment":
                return PhotoItem.newInstance(context, PhotoItem.Mode.Viewpoint);
            case "peakdirectoryfragment":
                return PeakSearchFragment.newInstance();
            case "photobrowserfragment":
                return PhotoBrowserFragment.newInstance();
            case "offlinemapfragment":
                return OfflineDataFragment.createFor(context);
            case "pfmapfragment":
                return PfMapFragment.newInstance();
            case "viewpointselectionmapsfragment":
                return PhotoItem.newInstance(context, PhotoItem.Mode.ViewpointSelection);
            case "visiblepeaksfragment":
                return PoiListFragment.newInstance();
        }

        // Unknown names, including the empty string returned for items without a fragment, give
        // null; a null name throws NullPointerException in the switch.
        return null;
    }

    /**
     * Maps a group item to a fragment name; settings and unmatched keys return an empty string,
     * which createFragment turns into null.
     */
    public String getFragmentNameForItem(DrawerItem item) {
        if (item.key == "account") {
            return getAccountFragmentName();
        } else if (item.key == "visiblepeaks") {
            return "visiblepeaksfragment";
        } else if (item.key == "photos") {
            return "photobrowserfragment";
        } else if (item.key == "settings") {
            return "";
        } else if (item.key == "offlinedata") {
            return "offlinemapfragment";
        } else {
            return "";
        }
    }

    /**
     * Any theme other than auto or dark, including null, falls through to the light label.
     */
    public int getThemeLabelRes(AppSettings.Theme theme) {
        if (theme == AppSettings.Theme.auto) {
            return Strings.themeAuto;
        } else if (theme == AppSettings.Theme.dark) {
            return Strings.themeDark;
        } else {
            return Strings.themeLight;
        }
    }

    /**
     * Compares against the codes of large and medium; any other value, including out-of-range
     * codes, shows the small label.
     */
    public int getFontSizeLabelRes(int fontSize) {
        if (fontSize == AppSettings.FontSize.large.getCode()) {
            return Strings.fontSizeLarge;
        } else if (fontSize == AppSettings.FontSize.medium.getCode()) {
            return Strings.fontSizeMedium;
        } else {
            return Strings.fontSizeSmall;
        }
    }
}
