/*
 * Runs peak search, the visible-peak list, the mark editor, the marks list, the mark store and
 * cloud sync of marks through the started activity under Robolectric. Expected peak counts come
 * from stubs/peaks.csv, so assertions follow that file rather than fixed numbers. Helpers open
 * each screen by tag and wait with idle(), which steps the paused looper in 50 ms slices while
 * Choreographer frames come every 16 ms; some waits add real sleeps for work the looper alone does
 * not finish. Marks are checked in the list's texts and by loading them from the native store with
 * Mark.load, whose status reads 1 after Done and 0 after delete, after cancel or before the first
 * save. The sync test fails at once unless a Parse backend answers its health check.
 */
package org.fennerex.area.alps;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.parse.ParseCloud;
import com.parse.ParseObject;
import com.parse.ParseUser;

import org.fennerex.area.alps.activity.AlpsActivity;
import org.fennerex.base.jni.JniMain;
import org.fennerex.base.jni.JniPeakDirectory;
import org.fennerex.base.parse.model.Mark;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.Normalizer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.AppSettings;
import unnamed.HelpMenuItems;
import unnamed.LocationInfo;
import unnamed.MenuEntry;
import unnamed.OptionsPopup;
import unnamed.MarkEvents;
import unnamed.MarkListFragment;
import unnamed.PeakSearchFragment;
import unnamed.PoiListFragment;
import unnamed.SortMenuProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Peaks and marks through the running app: the all-peaks search on the stand-in peak
 * data (stubs/peaks.csv), the visible peaks from a viewpoint and their sorting, and a mark added
 * through the mark editor that shows in the marks list and is deleted again; a mark at
 * the viewpoint, a new mark cancelled, the mark store across starts, and the cloud sync of marks
 * (against the backend at PARSE_SERVER_URL, default 127.0.0.1:1337).
 */
@RunWith(RobolectricTestRunner.class)
public class MarksTest {

    /** Display frames come every 16 ms of the test clock, as on a device. */
    @Before
    public void frames() {
        // the host's en-US locale would make the units imperial; these tests read metres
        unnamed.GlesLibraryLoader.load(org.robolectric.RuntimeEnvironment.getApplication(), 30);
        // Metric units make visible peaks read "(N m)", which the ELEVATION pattern requires.
        org.fennerex.base.jni.JniSettings.setDistanceUnit(AppSettings.DistanceUnit.metric.code);
        // With the Choreographer paused, frames advance only as the looper clock is moved, every
        // 16 ms of it.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    /** Runs the main thread for ms of the test clock, in small steps, so work posted on the way runs on time. */
    static void idle(long ms) {
        // The first idle runs what is already due without moving the clock; the loop then advances
        // in 50 ms steps, rounding ms up, so idle(10) moves 50 ms and idle(600) moves twelve
        // steps.
        shadowOf(Looper.getMainLooper()).idle();
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Names of the stand-in peak data, read from the file the native stand-in reads. */
    static List<String> peakNames() throws Exception {
        List<String> names = new ArrayList<>();
        // A relative path, resolved against the working directory of the test run.
        try (BufferedReader in = new BufferedReader(new FileReader("stubs/peaks.csv"))) {
            for (String line; (line = in.readLine()) != null; ) {
                // Only lines starting with a digit are data rows; blank and header lines are
                // skipped, and the second comma-separated field is the name.
                if (!line.isEmpty() && Character.isDigit(line.charAt(0))) {
                    names.add(line.split(",")[1]);
                }
            }
        }
        return names;
    }

    static String fold(String s) {
        // NFD splits accented letters into a base letter plus combining marks, \p{M} removes the
        // marks and lowercasing uses the root locale, so "Mönch" folds to "monch"; the search test
        // expects matches counted this way.
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    /** Opens the all-peaks screen and waits for its first list (after a rebuild, if one runs). */
    static PeakSearchFragment openPeakSearch(AlpsActivity activity) throws Exception {
        PeakSearchFragment f = (PeakSearchFragment) activity.showFragment("peakdirectoryfragment");
        assertNotNull(f);
        idle(600);
        ListView list = f.getView().findViewById(R.id.resultList);
        // After 600 ms of looper time, waits up to 250 rounds of 20 ms real sleep plus 50 ms of
        // looper time for a non-empty list; a list still empty is returned as it is.
        for (int i = 0; i < 250 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(20);
            idle(50);
        }
        return f;
    }

    /**
     * Collects the adapter's items in display order; each item must be a JniPeakDirectory.Row.
     */
    static List<JniPeakDirectory.Row> rows(PeakSearchFragment f) {
        ListAdapter a = ((ListView) f.getView().findViewById(R.id.resultList)).getAdapter();
        List<JniPeakDirectory.Row> rows = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) {
            rows.add((JniPeakDirectory.Row) a.getItem(i));
        }
        return rows;
    }

    @Test
    public void peakSearchFindsPeaksByName() throws Exception {
        AlpsActivity activity = AppHost.start(null).get();
        PeakSearchFragment f = openPeakSearch(activity);
        List<String> names = peakNames();

        // The empty query the screen starts with lists every peak of the data.
        assertEquals(names.size(), rows(f).size());

        f.runSearch("mont");
        List<JniPeakDirectory.Row> found = rows(f);
        // The expected count is worked out independently from the data file with the same fold,
        // and must not be zero or the check proves nothing.
        long expected = names.stream().filter(n -> fold(n).contains("mont")).count();
        assertTrue(expected > 0);
        assertEquals(expected, found.size());
        for (JniPeakDirectory.Row row : found) {
            assertTrue(row.name, fold(row.name).contains("mont"));
            // Each row's combined text must begin with its name, " (" and its elevation digits;
            // the unit after them is not checked.
            assertTrue(row.nameElevation, row.nameElevation.startsWith(row.name + " (" + row.elevation));
        }

        f.runSearch("no such peak");
        assertEquals(0, rows(f).size());
        f.runSearch("");
        assertEquals(names.size(), rows(f).size());

        // A row's viewpoint button makes that peak the live panorama's viewpoint.
        f.runSearch("Matterhorn");
        ListView list = f.getView().findViewById(R.id.resultList);
        JniPeakDirectory.Row matterhorn = rows(f).get(0);
        // A row is bound fresh, with a null convertView, just to click its viewpoint button; the
        // first row is the only match for "Matterhorn".
        list.getAdapter().getView(0, null, list).findViewById(R.id.chartButton).performClick();
        idle(200);
        LocationInfo target = activity.getLivePanoFragment().getViewpoint().getTargetViewpoint();
        assertEquals(matterhorn.latitude, target.getLatitude(), 1e-6);
        assertEquals(matterhorn.longitude, target.getLongitude(), 1e-6);
    }

    /**
     * Captures the metre elevation at the end of a row's text, as in "(4478 m)".
     */
    static final Pattern ELEVATION = Pattern.compile("\\((\\d+) m\\)$");

    static List<Integer> visibleElevations(PoiListFragment f) {
        ListAdapter a = ((ListView) f.getView().findViewById(R.id.listView)).getAdapter();
        List<Integer> elevations = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) {
            // Adapter items are Integer ids into the fragment's temporary database, from which the
            // name and elevation text is fetched.
            String text = PoiListFragment.getTempDatabase(f).getPoiNameElevation((Integer) a.getItem(i));
            Matcher m = ELEVATION.matcher(text);
            assertTrue(text, m.find());
            elevations.add(Integer.parseInt(m.group(1)));
        }
        return elevations;
    }

    @Test
    public void visiblePeaksSortBothWays() throws Exception {
        // The geo: URI gives the viewpoint the activity starts with.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:46.0000,7.3000"));
        AlpsActivity activity = AppHost.start(intent).get();
        idle(200);
        PoiListFragment f = (PoiListFragment) activity.showFragment("visiblepeaksfragment");
        assertNotNull(f);
        idle(200);

        List<Integer> shown = visibleElevations(f);
        // The viewpoint must see more than one peak but fewer than the whole data, so sorting and
        // filtering have something to act on.
        assertTrue("some peaks are seen from the viewpoint", shown.size() > 1);
        assertTrue("not every peak is seen", shown.size() < peakNames().size());

        // The sort menu the screen puts in the toolbar.
        MenuBuilder menu = new MenuBuilder(activity);
        // The sort menu is built off-screen from the screen's own provider, and its items are
        // driven by id.
        SortMenuProvider provider = new SortMenuProvider(f, activity);
        provider.onCreateMenu(menu, activity.getMenuInflater());
        menu.performIdentifierAction(R.id.sortElevationDown, 0);
        idle(100);
        List<Integer> down = visibleElevations(f);
        assertEquals(shown.size(), down.size());
        for (int i = 1; i < down.size(); i++) {
            assertTrue(down.toString(), down.get(i - 1) >= down.get(i));
        }

        menu.performIdentifierAction(R.id.sortElevationUp, 0);
        idle(100);
        // Each chosen order is stored as the compass mode setting and checks its menu item.
        assertEquals(AppSettings.CompassMode.elevationUp, AppSettings.getCompassMode());
        List<Integer> up = visibleElevations(f);
        assertEquals(down.size(), up.size());
        for (int i = 1; i < up.size(); i++) {
            assertTrue(up.toString(), up.get(i - 1) <= up.get(i));
        }

        assertTrue(menu.findItem(R.id.sortElevationUp).isChecked());
        menu.performIdentifierAction(R.id.sortElevationDown, 0);
        idle(100);
        assertEquals(AppSettings.CompassMode.elevationDown, AppSettings.getCompassMode());
        // Switching back must reproduce the first descending list exactly, including the order of
        // equal elevations.
        assertEquals(down, visibleElevations(f));
    }

    @Test
    public void visiblePeaksSearchFromTheToolbar() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:46.0000,7.3000"));
        AlpsActivity activity = AppHost.start(intent).get();
        idle(200);
        PoiListFragment f = (PoiListFragment) activity.showFragment("visiblepeaksfragment");
        idle(200);
        List<Integer> all = visibleElevations(f);

        // Search is a toolbar button that opens the field in the toolbar.
        Toolbar toolbar = f.getView().findViewById(R.id.toolbar);
        // Clicking the toolbar item expands its SearchView action view.
        toolbar.findViewById(R.id.searchItem).performClick();
        MenuItem search = toolbar.getMenu().findItem(R.id.searchItem);
        assertTrue(search.isActionViewExpanded());
        String name = PoiListFragment.getTempDatabase(f).getPoiNameElevation((Integer) ((ListView) f.getView().findViewById(R.id.listView)).getAdapter().getItem(0));
        // The query is the first listed peak's name with its " (elevation)" suffix cut off, so at
        // least that peak must still match.
        String query = name.substring(0, name.indexOf(" ("));
        ((SearchView) search.getActionView()).setQuery(query, false);
        idle(600);
        List<Integer> found = visibleElevations(f);
        // The filtered list keeps at least one peak and drops at least one.
        assertTrue(found.size() >= 1 && found.size() < all.size());
    }

    /** Binds every row of the mark editor, so its inputs and radios exist. */
    static View[] editorRows(MarkEvents editor) {
        ListView list = editor.getView().findViewById(R.id.list);
        View[] rows = new View[list.getAdapter().getCount()];
        for (int i = 0; i < rows.length; i++) {
            // A null convertView makes each row inflate anew, including rows that would be
            // off-screen; the returned views are kept, and the last one holds the delete button.
            rows[i] = list.getAdapter().getView(i, null, list);
        }
        return rows;
    }

    /** Opens the marks list and waits out its deferred first fill (500 ms after its view). */
    static MarkListFragment openMarks(AlpsActivity activity) {
        MarkListFragment marks = (MarkListFragment) activity.showFragment("marksfragment");
        assertNotNull(marks);
        idle(600);
        return marks;
    }

    static List<String> markListTexts(MarkListFragment marks) {
        ListView list = marks.getView().findViewById(R.id.markList);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Reads every row's name field, group headings included, so the list mixes headings
            // and mark names in adapter order and an index here is an adapter position.
            TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.name);
            texts.add(name.getText().toString());
        }
        return texts;
    }

    @Test
    public void markAddedInTheEditorIsListedAndDeleted() throws Exception {
        AlpsActivity activity = AppHost.start(null).get();

        // A peak's mark button makes a mark for it and opens the mark editor.
        PeakSearchFragment search = openPeakSearch(activity);
        search.runSearch("Matterhorn");
        ListView results = search.getView().findViewById(R.id.resultList);
        assertEquals(1, results.getAdapter().getCount());
        results.getAdapter().getView(0, null, results).findViewById(R.id.markButton).performClick();
        idle(100);

        MarkEvents editor = (MarkEvents) activity.getSupportFragmentManager().findFragmentByTag("markeditfragment");
        assertNotNull(editor);
        // The mark button already creates a mark in the store and passes its id to the editor; the
        // tests below read this mark back by the id.
        String markId = editor.getArguments().getString("markid");
        assertFalse(markId.isEmpty());
        editorRows(editor);
        MarkEvents.getNameInput(editor).setText("Matterhorn north face");
        ((RadioButton) MarkEvents.getGroupRadios(editor).getChildAt(1)).setChecked(true);   // star
        ((RadioButton) MarkEvents.getTypeRadios(editor).getChildAt(4)).setChecked(true);    // blue
        // The elevation field is stored as the mark's elevation offset, 25 here.
        MarkEvents.getElevationInput(editor).setText("25");
        // the rows scrolled off and back keep the edits
        ListView form = editor.getView().findViewById(R.id.list);
        // Scrolling 5000 px each way recycles the bound rows; the saved fields checked below show
        // the edits survived.
        form.scrollListBy(5000);
        idle(10);
        form.scrollListBy(-5000);
        idle(10);
        editor.getView().findViewById(R.id.done).performClick();
        idle(100);

        Mark saved = Mark.load(activity.getNativeMain(), markId);
        assertEquals("Matterhorn north face", saved.getName());
        assertEquals("star", saved.getGroup());
        assertEquals("blue", saved.getType());
        assertEquals(25, saved.getElevationOffset());
        // Status 1 marks a saved, live mark.
        assertEquals(1, saved.getStatus());

        // The marks list shows it under its group.
        MarkListFragment marks = openMarks(activity);
        List<String> texts = markListTexts(marks);
        assertTrue(texts.toString(), texts.contains("Matterhorn north face"));
        // The mark appears after its group's heading.
        assertTrue(texts.toString(), texts.indexOf(activity.getString(R.string.star)) < texts.indexOf("Matterhorn north face"));

        // The export button writes the listed marks to a GPX file (then offered for sharing).
        BottomNavigationView bottomNav = marks.getView().findViewById(R.id.bottomNav);
        // Selecting the add item opens an OptionsPopup, found as the latest popup window the
        // application shadow recorded.
        bottomNav.setSelectedItemId(R.id.addItem);
        idle(100);
        OptionsPopup popup = (OptionsPopup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Choosing GPX returns true, writes marks.gpx into the external cache directory and closes
        // the popup.
        assertTrue(popup.onEntryClicked(MenuEntry.gpx));
        File gpx = new File(activity.getExternalCacheDir(), "marks.gpx");
        String exported = new String(Files.readAllBytes(gpx.toPath()), StandardCharsets.UTF_8);
        assertTrue(exported, exported.contains("<name>Matterhorn north face</name>"));
        assertFalse(popup.isShowing());

        // Tapping it opens the editor again, where it is deleted.
        ListView list = marks.getView().findViewById(R.id.markList);
        // Works because markListTexts indexes follow adapter positions, headings included.
        list.getAdapter().getView(texts.indexOf("Matterhorn north face"), null, list).performClick();
        idle(100);
        editor = (MarkEvents) activity.getSupportFragmentManager().findFragmentByTag("markeditfragment");
        assertEquals(markId, editor.getArguments().getString("markid"));
        View[] rows = editorRows(editor);
        // The last editor row's button asks for confirmation in an AlertDialog; its positive
        // button deletes.
        rows[rows.length - 1].findViewById(R.id.button).performClick();
        idle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(600);

        // Deletion leaves the record with status 0, the star group search finds nothing, and a
        // reopened list no longer shows the name.
        assertEquals(0, Mark.load(activity.getNativeMain(), markId).getStatus());
        assertEquals(0, activity.getNativeMain().searchMarksByGroup("star", "", true).length);
        marks = openMarks(activity);
        assertFalse(markListTexts(marks).contains("Matterhorn north face"));
    }

    /** A peak's mark button makes a mark for it and opens the mark editor. */
    static MarkEvents openPeakMark(AlpsActivity activity, String peak) throws Exception {
        PeakSearchFragment search = openPeakSearch(activity);
        search.runSearch(peak);
        ListView results = search.getView().findViewById(R.id.resultList);
        // Takes the first result row, so the peak name must match something.
        results.getAdapter().getView(0, null, results).findViewById(R.id.markButton).performClick();
        idle(100);
        MarkEvents editor = (MarkEvents) activity.getSupportFragmentManager().findFragmentByTag("markeditfragment");
        editorRows(editor);
        return editor;
    }

    static void savePeakMark(AlpsActivity activity, String peak) throws Exception {
        // Saves the new mark with the fields the editor filled in for the peak.
        openPeakMark(activity, peak).getView().findViewById(R.id.done).performClick();
        idle(100);
    }

    @Test
    public void editMarkMakesAMarkAtTheViewpoint() throws Exception {
        AlpsActivity activity = AppHost.start(null).get();
        // The Matterhorn's viewpoint button in the all-peaks list makes it the viewpoint.
        PeakSearchFragment search = openPeakSearch(activity);
        search.runSearch("Matterhorn");
        ListView results = search.getView().findViewById(R.id.resultList);
        // The viewpoint button sets the panorama to the peak, which the edit action below uses as
        // its location.
        results.getAdapter().getView(0, null, results).findViewById(R.id.chartButton).performClick();
        idle(200);
        MarkListFragment marks = openMarks(activity);
        Toolbar toolbar = marks.getView().findViewById(R.id.toolbar);
        // The marks toolbar's edit action creates a mark at the current viewpoint and opens it in
        // the editor.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.editItem, 0));
        idle(100);

        MarkEvents editor = (MarkEvents) activity.getSupportFragmentManager().findFragmentByTag("markeditfragment");
        String markId = editor.getArguments().getString("markid");
        Mark mark = Mark.load(activity.getNativeMain(), markId);
        assertEquals(45.9763, mark.getLocation().getLatitude(), 1e-5);
        assertEquals(7.6586, mark.getLocation().getLongitude(), 1e-5);
        assertEquals(14, mark.getDbId());      // the Matterhorn of stubs/peaks.csv
        // Status stays 0 until Done is pressed; the name is prefilled from the peak.
        assertEquals(0, mark.getStatus());
        editorRows(editor);
        assertEquals("Matterhorn", MarkEvents.getNameInput(editor).getText().toString());
        editor.getView().findViewById(R.id.done).performClick();
        idle(100);

        marks = openMarks(activity);
        // The saved mark is the list's only entry, under the favorite heading.
        assertEquals(List.of(activity.getString(R.string.favorite), "Matterhorn"), markListTexts(marks));
        // "Edit mark" again opens the mark already at the viewpoint.
        ((Toolbar) marks.getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.editItem, 0);
        idle(100);
        editor = (MarkEvents) activity.getSupportFragmentManager().findFragmentByTag("markeditfragment");
        // The edit action reuses the mark already at the viewpoint rather than creating another.
        assertEquals(markId, editor.getArguments().getString("markid"));
    }

    @Test
    public void cancelOnANewMarkLeavesNone() throws Exception {
        AlpsActivity activity = AppHost.start(null).get();
        MarkEvents editor = openPeakMark(activity, "Matterhorn");
        editor.getView().findViewById(R.id.cancel).performClick();
        idle(100);

        assertTrue(markListTexts(openMarks(activity)).isEmpty());
        // Cancelling a new mark leaves its pre-created record at status 0 and the list empty.
        assertEquals(0, Mark.load(activity.getNativeMain(), editor.getArguments().getString("markid")).getStatus());
    }

    @Test
    public void leavingTheMarksListBeforeItsFirstFillIsSafe() throws Exception {
        AlpsActivity activity = AppHost.start(null).get();
        MarkListFragment marks = (MarkListFragment) activity.showFragment("marksfragment");
        idle(100);
        // Back is pressed 100 ms after showing, before the deferred first fill; the next 600 ms
        // let that fill's time pass with the fragment already removed, and the test passes only if
        // nothing throws.
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle(600);
        assertFalse(marks.isAdded());
    }

    @Test
    public void marksOutliveARestartUntilTheMarkDbIsDeleted() throws Exception {
        ActivityController<AlpsActivity> first = AppHost.start(null);
        savePeakMark(first.get(), "Matterhorn");
        File markDb = new File(JniMain.markDBFilename());
        // The mark store file lives in the app's files directory.
        assertEquals(first.get().getFilesDir(), markDb.getParentFile());

        // A new start reads the store from its file.
        first.pause().stop().destroy();
        ActivityController<AlpsActivity> second = AppHost.start(null);
        AlpsActivity activity = second.get();
        // (About's "delete mark DB" row shows while debugging)
        ControlsTest.enterCheatCode(activity, "debug");
        assertEquals(List.of(activity.getString(R.string.favorite), "Matterhorn"), markListTexts(openMarks(activity)));

        // About's "delete mark DB" row deletes that file.
        DrawerTest.clickRow(DrawerTest.drawer(activity), DrawerTest.INFOHELP, "infohelp_about");
        idle(100);
        ListView help = activity.getSupportFragmentManager().findFragmentByTag("infoaboutfragment").requireView().findViewById(R.id.list);
        HelpMenuItems.HelpAdapter adapter = (HelpMenuItems.HelpAdapter) help.getAdapter();
        // Finds that row's adapter position, binds it fresh and clicks its button; the file is
        // gone right after the click.
        adapter.getView(DrawerTest.position(adapter, HelpMenuItems.ItemType.deletemarkdb), null, help).findViewById(R.id.deleteMarkDb).performClick();
        assertFalse(markDb.exists());
        second.pause().stop().destroy();
        activity = AppHost.start(null).get();
        // A start after the file is deleted shows an empty list.
        assertTrue(markListTexts(openMarks(activity)).isEmpty());
    }

    /** Drags the list down as a finger does, far enough to refresh, and waits for the refresh. */
    static void pullToRefresh(MarkListFragment marks) throws Exception {
        SwipeRefreshLayout swipe = marks.getView().findViewById(R.id.swipeRefresh);
        long t = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        // One down event near the top, moves in 30 px steps to y = 1000, then up; every event
        // shares the same timestamp.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 40; y <= 1000; y += 30) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 1000, 0));
        idle(600);
        // Robolectric runs the spinner's animation on the test clock but has no draw pass to end
        // it on the view, as a device's ViewGroup.finishAnimatingView does: end it here.
        assertTrue(swipe.isRefreshing());
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        for (int i = 0; i < swipe.getChildCount(); i++) {
            if (!(swipe.getChildAt(i) instanceof ListView)) {
                animationEnd.invoke(swipe.getChildAt(i));   // the spinner
            }
        }
        // Waits up to 300 rounds of 50 ms real sleep plus 50 ms of looper time for the refresh to
        // finish, then requires it to have stopped.
        for (int i = 0; i < 300 && swipe.isRefreshing(); i++) {
            Thread.sleep(50);
            idle(50);
        }
        assertFalse(swipe.isRefreshing());
        idle(200);
    }

    @Test
    public void pullToRefreshCarriesMarksToTheBackendAndBack() throws Exception {
        String server = System.getenv("PARSE_SERVER_URL") != null ? System.getenv("PARSE_SERVER_URL") : "http://127.0.0.1:1337/parse/";
        // The health endpoint must answer 200, or the test fails and names the script that starts
        // the backend.
        HttpURLConnection health = (HttpURLConnection) new URL(server + "health").openConnection();
        if (health.getResponseCode() != 200) {
            fail("the account backend is not running: start stubs/parse-server/start.sh");
        }
        // Parse sends the app's version name as a header.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.0";
        AlpsActivity activity = AppHost.start(null).get();
        ParseUser user = new ParseUser();
        // A username made unique with System.nanoTime() keeps sign-up from clashing with accounts
        // left by earlier runs; signUp also logs the user in for the sync.
        user.setUsername("marks" + System.nanoTime() + "@example.org");
        user.setEmail(user.getUsername());
        user.setPassword("alpine42");
        user.signUp();
        // Both marks exist only in the local store before the first pull.
        savePeakMark(activity, "Matterhorn");
        savePeakMark(activity, "Weisshorn");

        pullToRefresh(openMarks(activity));
        List<String> inCloud = new ArrayList<>();
        // The cloud function is asked for all marks newer than the epoch, meaning every mark of
        // the user; names are sorted so the check ignores the order they come back in.
        for (ParseObject mark : ParseCloud.<List<ParseObject>>callFunction("markFindNewerThan", Collections.singletonMap("date", "1970-01-01T00:00:00Z"))) {
            inCloud.add(mark.getString("name"));
        }
        Collections.sort(inCloud);
        assertEquals(List.of("Matterhorn", "Weisshorn"), inCloud);

        // An emptied store (its file deleted, the app started again) gets them back from the cloud.
        assertTrue(new File(JniMain.markDBFilename()).delete());
        activity = AppHost.start(null).get();
        MarkListFragment marks = openMarks(activity);
        assertTrue(markListTexts(marks).isEmpty());
        pullToRefresh(marks);
        assertEquals(List.of(activity.getString(R.string.favorite), "Matterhorn", "Weisshorn"), markListTexts(marks));
        // Logs out so the session does not carry into other tests.
        ParseUser.logOut();
    }
}
