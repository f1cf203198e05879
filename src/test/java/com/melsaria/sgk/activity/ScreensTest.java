/*
 * Robolectric tests that drive the app's screens: the topic list and its search bar in
 * BQTActivity, the seen-lessons list in BaiDaXemActivity and the lesson screen it opens, and the
 * periodic table in BangTuanHoanActivity. Helpers start an activity through full setup, read views
 * and preferences, and poll for results of work done off the main thread. The lesson tests write
 * their own class database through LessonDatabase and store the class name where the screens read
 * it.
 */
package com.melsaria.sgk.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.text.Spanned;
import android.text.style.SuperscriptSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsaria.R;
import com.melsaria.sgk.search.MaterialSearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import unnamed.LessonDatabase;
import unnamed.Topic;
import unnamed.TopicAdapter;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * The expected topic titles in file order, each followed by "|", as rows joins them.
     */
    static final String ALL = "Axit|Bazơ|Muối axit|Oxit|";

    /**
     * Polls up to 300 times, 10 ms apart, running pending main-looper tasks each time so results
     * posted by background work, such as the suggestion filter, are delivered. It fails if the
     * condition still does not hold after about three seconds.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    static <T extends Activity> T start(Class<T> screen) {
        // setup runs create, start, post-create, resume and visible, so the returned screen is
        // already laid out.
        return Robolectric.buildActivity(screen).setup().get();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Reads the SHAREDPRE_BACK int the screens store; it is 0 when never written.
     */
    static int back(View view) {
        return PreferenceManager.getDefaultSharedPreferences(view.getContext()).getInt("SHAREDPRE_BACK", 0);
    }

    static String rows(BQTActivity activity) {
        // Runs pending main-thread work first so that any adapter swap is in place, then reads the
        // current TopicAdapter's list.
        shadowOf(getMainLooper()).idle();
        StringBuilder rows = new StringBuilder();
        for (Topic topic : ((TopicAdapter) activity.recyclerView.getAdapter()).topics)
            rows.append(topic.title).append('|');
        return rows.toString();
    }

    static BQTActivity searching() {
        BQTActivity activity = start(BQTActivity.class);
        // Performs the search item's action as a tap would; isShown then confirms that the bar
        // became visible.
        activity.toolbar.getMenu().performIdentifierAction(R.id.action_search, 0);
        assertTrue(activity.searchView.isShown());
        return activity;
    }

    @Test
    public void topicsAreListedInFileOrder() {
        BQTActivity activity = start(BQTActivity.class);
        assertEquals(ALL, rows(activity));
        assertEquals("Axit", text(activity.recyclerView.getChildAt(0), android.R.id.text1));
    }

    @Test
    public void typingFiltersAndSuggestionFillsQuery() throws InterruptedException {
        BQTActivity activity = searching();
        MaterialSearchView search = activity.searchView;
        // Setting the text filters the rows at once through the query listener, while the
        // suggestions come later from the filter, hence the waitFor below.
        search.searchText.setText("AXIT");
        assertEquals("Axit|Muối axit|", rows(activity));
        waitFor(search.suggestionsList::isShown);
        // Clicks the second suggestion; the assertions that follow expect it to become the
        // submitted query and to narrow the rows to it.
        search.suggestionsList.performItemClick(null, 1, 1);
        assertEquals("Muối axit", search.searchText.getText().toString());
        assertEquals("Muối axit|", rows(activity));
        // Back closes the bar, and closing must bring back the full list.
        search.backButton.performClick();
        assertEquals(ALL, rows(activity));
    }

    @Test
    public void voiceResultBecomesQuery() {
        BQTActivity activity = searching();
        // performClick runs the click listener whatever the button's visibility.
        activity.searchView.voiceButton.performClick();
        // The view starts the recognizer through the activity with request code 9999, and the test
        // answers that request itself.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(9999, request.requestCode);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(List.of("bazơ", "ba"))));
        // Only the first result, "bazơ", is expected to become the query, so only "Bazơ" remains.
        assertEquals("Bazơ|", rows(activity));
    }

    @Test
    public void backClosesSearchFirstAndHomeClosesScreen() {
        BQTActivity activity = searching();
        // With the bar open, back must only close it: the screen keeps running and SHAREDPRE_BACK
        // becomes 1.
        activity.onBackPressed();
        assertFalse(activity.searchView.isSearchOpen || activity.isFinishing());
        assertEquals(1, back(activity.recyclerView));
        activity.toolbar.getMenu().performIdentifierAction(R.id.action_home, 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bannerFollowsTheScreen() {
        // The controller is kept so that pause, resume and destroy can be driven; the AdView
        // records them in its paused and destroyed flags.
        ActivityController<BQTActivity> controller = Robolectric.buildActivity(BQTActivity.class).setup();
        assertSame(controller.get().adView.getParent(), controller.get().findViewById(R.id.banner));
        assertTrue(controller.pause().get().adView.paused);
        assertFalse(controller.resume().get().adView.paused);
        assertTrue(controller.pause().stop().destroy().get().adView.destroyed);
    }

    /** Lessons 1 and 3 are seen, lesson 3 last; lesson 2 is not. */
    static SQLiteDatabase seen(String className) throws Exception {
        // Each lesson points at a real 8×8 PNG, so the list has an image to load for its rows.
        File image = File.createTempFile("lesson", ".png");
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(image));
        // getInstance returns the cached helper for this class name, so this handle is the same
        // database the screens open.
        SQLiteDatabase db = LessonDatabase.getInstance(RuntimeEnvironment.getApplication(), className).getWritableDatabase();
        // For ids 1 to 3: lesson 2 gets Field12 = 1 (not seen) and the others get 0, with Field13
        // = id, so lesson 3 is the newest seen.
        for (int id = 1; id <= 3; id++)
            db.execSQL("INSERT INTO content VALUES(?, ?, ?, ?, ?, ?)", new Object[]{id, "Bài " + id, "Mô tả " + id, image.getPath(), id == 2 ? 1 : 0, id});
        // commit writes synchronously, so the screen started next reads this class name.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("SHARED_PRE_CLASS_NEW", className).commit();
        return db;
    }

    @Test
    public void seenLessonsNewestFirstAndOneOpens() throws Exception {
        SQLiteDatabase db = seen("lop10");
        BaiDaXemActivity activity = start(BaiDaXemActivity.class);
        // Lets the list's pending work run before its first row is read.
        shadowOf(getMainLooper()).idle();
        View row = activity.listView.getChildAt(0);
        assertEquals(2, activity.listView.getCount());
        assertEquals("Bài 3 Mô tả 3", text(row, R.id.tv_name) + " " + text(row, R.id.tv_des));
        // The row image loads off the main thread, so the test polls until it is set.
        waitFor(() -> ((ImageView) row.findViewById(R.id.iv)).getDrawable() != null);

        // In newest-first order row 1 is lesson 1; tapping it must start the lesson screen with
        // EXTRA_ID 1.
        activity.listView.performItemClick(activity.listView.getChildAt(1), 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("EXTRA_ID", 0));
        // The lesson screen is built from that same intent, so it shows the extras the list put
        // there and marks lesson 1 seen.
        View lesson = Robolectric.buildActivity(NoiDungBaiActivity.class, intent).setup().get().getWindow().getDecorView();
        assertEquals("Bài 1 Mô tả 1", text(lesson, R.id.tv_name) + " " + text(lesson, R.id.tv_des));
        // addToSeen stamped lesson 1 with the current time, far above lesson 3's Field13 of 3, so
        // lesson 1 now comes first.
        assertEquals("1", db.compileStatement("SELECT id FROM content WHERE Field12 = 0 ORDER BY Field13 DESC").simpleQueryForString());
    }

    @Test
    public void cancelKeepsAndAgreeClearsTheHistory() throws Exception {
        SQLiteDatabase db = seen("lop11");
        BaiDaXemActivity activity = start(BaiDaXemActivity.class);
        activity.deleteIcon.performClick();
        // tv_huy cancels the clear dialog: the dialog must close and both rows must stay.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_huy).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, activity.listView.getCount());

        activity.deleteIcon.performClick();
        // tv_dongy agrees: every lesson must lose its seen mark, and the list empties after
        // background work, hence the waitFor.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dongy).performClick();
        waitFor(() -> activity.listView.getCount() == 0);
        assertEquals(0, db.rawQuery("SELECT id FROM content WHERE Field12 = 0", null).getCount());
    }

    @Test
    public void noClassOpensEmptyAndUpCloses() {
        // No class name is stored in this test, so the screen must open with an empty list.
        BaiDaXemActivity activity = start(BaiDaXemActivity.class);
        assertEquals(0, activity.listView.getCount());
        // Home acts as up: the screen must finish and store SHAREDPRE_BACK as 1.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
        assertEquals(1, back(activity.listView));
    }

    @Test
    public void periodicTableShowsSymbolsAndCarbonCard() {
        BangTuanHoanActivity activity = start(BangTuanHoanActivity.class);
        // The screen logs a "BangTuanHoan" event, and the logger writes event names to the log
        // under the AppEventsLogger tag read here.
        assertEquals("BangTuanHoan", ShadowLog.getLogsForTag("AppEventsLogger").get(0).msg);
        assertEquals("H", activity.elementViews[0].getText().toString());
        // All 118 element views must show, in order, the symbol of the element loaded at the same
        // index.
        for (int i = 0; i < 118; i++)
            assertEquals(activity.elements.get(i).symbol, activity.elementViews[i].getText().toString());

        // Index 5 is the sixth element, carbon; clicking it opens the detail card checked below.
        activity.elementViews[5].performClick();
        View card = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        StringBuilder shown = new StringBuilder();
        for (int id : new int[]{R.id.tv_sohieu, R.id.tv_kihieu, R.id.tv_ten, R.id.tv_khoiluong, R.id.tv_damdien, R.id.tv_sooxyhoa, R.id.tv_nhom, R.id.tv_chuky, R.id.tv_cauhinhe})
            shown.append(text(card, id)).append('|');
        assertEquals("6|C|Cacbon|12.011|2.55|-4, +2, +4|IVA|2|1s22s22p2|", shown.toString());
        Spanned config = (Spanned) ((TextView) card.findViewById(R.id.tv_cauhinhe)).getText();
        StringBuilder superscripts = new StringBuilder();
        // In "1s22s22p2" the expected spans 2-3, 5-6 and 8-9 each cover a single "2": the electron
        // counts after 1s, 2s and 2p.
        for (SuperscriptSpan span : config.getSpans(0, 9, SuperscriptSpan.class))
            superscripts.append(config.getSpanStart(span)).append('-').append(config.getSpanEnd(span)).append(' ');
        assertEquals("2-3 5-6 8-9 ", superscripts.toString());
        // A long click on an element must be reported as handled.
        assertTrue(activity.elementViews[5].performLongClick());
    }

    @Test
    public void failedCopyClosesTheTable() throws Exception {
        // The databases folder is replaced by a plain file, so nothing can be created inside it
        // and the copy fails; the screen must then finish.
        File databases = RuntimeEnvironment.getApplication().getDatabasePath("bangtuanhoan.db").getParentFile();
        databases.delete();
        new FileOutputStream(databases).close();
        assertTrue(start(BangTuanHoanActivity.class).isFinishing());
    }

    @Test
    public void markerPositionsAreShiftedByEarlierMarkers() {
        // Built without the Robolectric lifecycle; only findMarkerPositions is called.
        BangTuanHoanActivity activity = new BangTuanHoanActivity();
        // Text with no marker gives "nf".
        assertEquals("nf", activity.findMarkerPositions("1s2", "@"));
        // Results are positions, each followed by "/". The second marker's expected value is two
        // less than its index in the text: 8 becomes 6 here, and 10 becomes 8 in the next case.
        assertEquals("2/6/", activity.findMarkerPositions("3d@10$4s@2$", "@"));
        assertEquals("5/8/", activity.findMarkerPositions("3d@10$4s@2$", "$"));
    }
}
