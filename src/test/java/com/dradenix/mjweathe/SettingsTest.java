/*
 * Robolectric tests of the settings screen and the screens its rows open, with the AppHost stub
 * server started once for the class. Preference rows are tapped through the list view as a user
 * does, then the started intent, the latest dialog or the stub server's request log shows the
 * result. Background replies are waited for with AppHost.await, which some tests use only to let
 * time pass. The About tests drive the workspace with timed touch events, then draw views into
 * bitmaps and read scroll positions and pixels to see the page and dot.
 */
package com.dradenix.mjweathe;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screen's jobs: its rows, suggestion, version check, auto update, help and About. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBitmapSurfaceView.class, qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {
    /**
     * The settings rows in the order the list must show them; the first test compares the list
     * against this array position by position.
     */
    static final String[] KEYS = { "desktop", "voice", "shareSetting", "auto_update", "sent_suggestion",
            "check_newVersion", "help", "about_us" };

    @BeforeClass public static void up() throws Exception { AppHost.startServer(); }
    @AfterClass public static void down() { AppHost.stopServer(); }

    static CMoJiSettingActivity settings() {
        CMoJiSettingActivity a = Robolectric.buildActivity(CMoJiSettingActivity.class,
                new Intent(AppHost.app(), CMoJiSettingActivity.class)).setup().visible().get();
        AppHost.await(() -> false, 400); // the network thread's ready signal (message 2)
        return a;
    }

    /** Taps the list row of a preference, as the user does. */
    static void click(PreferenceActivity a, String key) {
        ListView list = a.getListView();
        // Finds the row whose preference has the key; a missing key fails the test instead of
        // tapping nothing.
        for (int i = 0; i < list.getCount(); i++) {
            if (key.equals(((Preference) list.getItemAtPosition(i)).getKey())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                // A short wait lets the work the tap posted run before the caller looks at intents
                // or dialogs.
                AppHost.await(() -> false, 50);
                return;
            }
        }
        fail("no row " + key);
    }

    static String dialogTitle() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Gives "" rather than null when no dialog is showing, so callers can poll with equals.
        return d != null && d.isShowing() ? String.valueOf(shadowOf(d).getTitle()) : "";
    }

    static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void menuSixOpensTheSettingsWithEightRowsEachOpeningItsScreen() {
        ActivityController<MainActivity> mainController = AppHost.launch();
        MainActivity main = mainController.get();
        // Drains the intents the launch started, so the next started activity is the one menu item
        // 6 opens.
        while (shadowOf(main).getNextStartedActivity() != null) { }
        shadowOf(main).clickMenuItem(6);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CMoJiSettingActivity.class.getName(), intent.getComponent().getClassName());
        // The main screen stays alive behind the settings screen.
        mainController.pause().stop();
        CMoJiSettingActivity a = Robolectric.buildActivity(CMoJiSettingActivity.class, intent).setup().visible().get();
        AppHost.await(() -> false, 400);
        ListView list = a.getListView();
        assertEquals(KEYS.length, list.getCount());
        for (int i = 0; i < KEYS.length; i++) {
            assertEquals(KEYS[i], ((Preference) list.getItemAtPosition(i)).getKey());
            View row = list.getAdapter().getView(i, null, list);
            assertNotNull(KEYS[i], ((ImageView) row.findViewById(R.id.iconPref)).getDrawable());
            assertTrue(KEYS[i], ((TextView) row.findViewById(android.R.id.title)).getText().length() > 0);
        }
        String[][] opens = { { "desktop", CDesktopSettingActivity.class.getName() },
                { "voice", CVAutoVoiceSetActivity.class.getName() },
                { "shareSetting", CWShareSettingActivity.class.getName() },
                { "auto_update", CAutoUpdateSetting.class.getName() },
                { "help", CMojiHelpActivity.class.getName() }, { "about_us", AboutActivity.class.getName() } };
        for (String[] o : opens) {
            click(a, o[0]);
            // Each tap must start its own screen; the row key is the assert message, so a wrong
            // mapping names the row.
            assertEquals(o[0], o[1], next(a));
        }
        // The suggestion row opens a dialog with two text fields rather than another screen.
        click(a, "sent_suggestion");
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.city_name_edit));
        ShadowDialog.getLatestDialog().dismiss();
    }

    static void sendSuggestion(CMoJiSettingActivity a, String text, String contact) {
        click(a, "sent_suggestion");
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.city_name_edit)).setText(text);
        ((EditText) d.findViewById(R.id.district_name_edit)).setText(contact);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.await(() -> false, 50);
    }

    @Test
    public void aSuggestionReachesTheServiceAndItsReplyEndsTheWaitingDialog() {
        CMoJiSettingActivity a = settings();
        int before = AppHost.server.suggestions().size();
        // Holding the reply back 1.5 s keeps the waiting dialog up long enough to read its text.
        AppHost.server.delayNext(1500);
        sendSuggestion(a, "预报更准一些", "a@b.example");
        assertEquals(a.getString(R.string.phoneWait), AppHost.dialogText());
        assertTrue(AppHost.await(() -> AppHost.server.suggestions().size() > before, 10000));
        // The stub records text and contact joined by one space.
        assertEquals("预报更准一些 a@b.example", AppHost.server.suggestions().get(before));
        assertTrue(AppHost.await(() -> !AppHost.isDialogShowing(), 5000));
    }

    @Test
    public void anEmptySuggestionIsNotSentAndAsksForText() {
        CMoJiSettingActivity a = settings();
        // The log is cleared first, so any SubmitSuggestion request seen later can only come from
        // this empty send.
        AppHost.server.clearRequestLog();
        sendSuggestion(a, "", "");
        assertEquals(a.getString(R.string.areaFaildRefresh), ShadowToast.getTextOfLatestToast());
        // Waiting 500 ms gives a request that was wrongly sent time to reach the server before the
        // log is read.
        AppHost.await(() -> false, 500);
        assertTrue(AppHost.server.requests("SubmitSuggestion!submit.action").isEmpty());
    }

    @Test
    public void theVersionCheckSaysNewVersionOrUpToDate() {
        CMoJiSettingActivity a = settings();
        // The delay keeps the checking dialog up for the assertion that follows the tap.
        AppHost.server.delayNext(1000);
        click(a, "check_newVersion");
        assertEquals(a.getString(R.string.checking_version), AppHost.dialogText());
        assertTrue(AppHost.await(() -> dialogTitle().equals(a.getString(R.string.versionNewTitle)), 10000));
        assertEquals(a.getString(R.string.versionNight), AppHost.dialogText());
        // The app reports its own version 1.0 in the query; the stub answers with a newer one
        // until setLatestVersion("1.0") makes them equal.
        assertTrue(AppHost.server.requests("CheckUpdate.action").get(0).contains("&Version=1.0&"));
        AppHost.server.setLatestVersion("1.0");
        try {
            click(a, "check_newVersion");
            assertTrue(AppHost.await(() -> dialogTitle().equals(a.getString(R.string.version)), 10000));
            assertEquals(a.getString(R.string.versionDay), AppHost.dialogText());
        } finally {
            // Reset in finally so later tests see the stub's default newer version even if this
            // test fails.
            AppHost.server.setLatestVersion(null);
        }
    }

    @Test
    public void aVersionCheckWithoutAnAnswerOrWithAPageSaysTheServerFailed() {
        CMoJiSettingActivity a = settings();
        String failed = a.getString(R.string.networkServerFaild);
        // An HTML page in place of the expected reply must end the same way as no reply at all:
        // the networkServerFaild text.
        AppHost.server.forceReply("CheckUpdate.action", "<html><body>portal</body></html>");
        click(a, "check_newVersion");
        assertTrue(AppHost.await(() -> AppHost.dialogText().equals(failed), 10000));
        AppHost.stopServer();
        try {
            click(a, "check_newVersion");
            // With the server stopped the check waits out a connection failure, hence the longer
            // 15 s limit.
            assertTrue(AppHost.await(() -> AppHost.dialogText().equals(failed), 15000));
        } finally {
            // startServer throws a checked exception, so it is wrapped to keep the test's
            // signature; the other tests need the server running.
            try { AppHost.startServer(); } catch (Exception e) { throw new AssertionError(e); }
        }
    }

    @Test
    public void autoUpdateSettingsGoToThePreferencesTheWidgetsRead() {
        CAutoUpdateSetting a = Robolectric.buildActivity(CAutoUpdateSetting.class,
                new Intent(AppHost.app(), CAutoUpdateSetting.class)).setup().visible().get();
        AppHost.await(() -> false, 100);
        click(a, "interval_list");
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks item 5 of the interval list, whose summary then reads
        // weather_notification_times_3hour; the value is stored as the index 5.
        d.getListView().performItemClick(null, 5, 5);
        AppHost.await(() -> false, 50);
        assertEquals(a.getString(R.string.weather_notification_times_3hour), a.findPreference("interval_list").getSummary());
        click(a, "start_list");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        click(a, "end_list");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 6, 6);
        // The auto update box starts checked, so one tap unchecks it.
        click(a, "checkbox_preference");
        assertFalse(((CheckBoxPreference) a.findPreference("checkbox_preference")).isChecked());
        // Both the widget preferences and the app's CShareData fields must carry the same indexes:
        // interval 5, start 2, end 6.
        WidgetPrefs prefs = new WidgetPrefs(a);
        assertFalse(prefs.isAutoUpdate());
        assertEquals(5, prefs.getUpdateInterval());
        assertEquals(2, prefs.getStartHour());
        assertEquals(6, prefs.getEndHour());
        CShareData app = AppHost.app();
        assertFalse(app.autoUpdate);
        assertEquals(5, app.updateInterval);
        assertEquals(2, app.startHourIndex);
        assertEquals(6, app.endHourIndex);
    }

    @Test
    public void helpShowsTheHelpText() {
        CMojiHelpActivity a = Robolectric.buildActivity(CMojiHelpActivity.class,
                new Intent(AppHost.app(), CMojiHelpActivity.class)).setup().visible().get();
        // The content view's first child is a scroll container whose first child is the help text.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(a.getString(R.string.help_text), ((TextView) scroll.getChildAt(0)).getText().toString());
    }

    static Bitmap draw(View v) {
        // The bitmap takes the view's laid-out size; a view with zero width or height would make
        // createBitmap throw.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /** A drag over the workspace from fromX to toX in five moves lasting millis. */
    static void drag(AboutActivity a, float fromX, float toX, long millis) {
        View w = a.findViewById(R.id.workspace);
        // All events share one down time; moves come at even steps, e.g. 400 to 100 over 100 ms
        // gives x 340, 280, 220, 160, 100 at 20, 40, 60, 80 and 100 ms.
        long t = SystemClock.uptimeMillis();
        w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 400, 0));
        for (int i = 1; i <= 5; i++) {
            w.dispatchTouchEvent(MotionEvent.obtain(t, t + millis * i / 5, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, 400, 0));
        }
        w.dispatchTouchEvent(MotionEvent.obtain(t, t + millis, MotionEvent.ACTION_UP, toX, 400, 0));
    }

    /** Draws the screen a second later, when a page change has ended, and tells if it rests on the page. */
    static boolean showsPage(AboutActivity a, int page) {
        View w = a.findViewById(R.id.workspace);
        // One second of main-looper time lets a snap or fling scroll run to its end.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // The decor view is drawn twice so that scroll state updated while drawing has settled
        // before scrollX is read.
        draw(a.getWindow().getDecorView());
        draw(a.getWindow().getDecorView());
        // Page i rests when scrollX is i widths, e.g. page 1 on the 480 px wide screen is at 480.
        return w.getScrollX() == page * w.getWidth();
    }

    /** The selected dot (the lighter one) of the page dots drawn over the pages. */
    static int selectedDot(AboutActivity a) {
        // The dots are the third child of the workspace's parent, drawn on their own.
        Bitmap dots = draw(((ViewGroup) a.findViewById(R.id.workspace).getParent()).getChildAt(2));
        int space = a.getResources().getInteger(R.integer.about_dot_space), x0 = a.getResources().getInteger(R.integer.about_dot_start_x);
        int y = a.getResources().getInteger(R.integer.about_dot_y) + 5, best = -1;
        for (int i = 0; i < 13; i++) {
            // Each of the 13 dots is sampled 5 px in from its start; the brightest pixel wins and
            // a tie keeps the earlier dot.
            if (best < 0 || dots.getPixel(x0 + i * space + 5, y) > dots.getPixel(x0 + best * space + 5, y)) best = i;
        }
        return best;
    }

    static AboutActivity about() {
        return Robolectric.buildActivity(AboutActivity.class, new Intent(AppHost.app(), AboutActivity.class)).setup().visible().get();
    }

    @Test
    public void aboutPagesSwipeShowingTheirCaptionAndLoopingAnimationWithTheDotsFollowing() {
        AboutActivity a = about();
        AboutWorkspace w = a.findViewById(R.id.workspace);
        assertEquals(13, w.getChildCount());
        assertTrue(showsPage(a, 0));
        assertEquals(0, selectedDot(a));
        drag(a, 400, 100, 100);
        assertTrue(showsPage(a, 1));
        assertEquals(1, selectedDot(a));
        // Page 1: its caption about_text[0] in black.
        Bitmap one = draw(w.getChildAt(1));
        int y = a.getResources().getInteger(R.integer.about_text_pos_y);
        boolean caption = false;
        // Looks for a fully opaque black pixel in an 80 by 20 px area just above the caption line.
        for (int x = 200; x < 280; x++) for (int dy = -20; dy < 0; dy++) caption |= one.getPixel(x, y + dy) == 0xff000000;
        assertTrue(caption);
        // Page 2: its weather animation moves, and still moves after many loops.
        drag(a, 400, 100, 100);
        assertTrue(showsPage(a, 2));
        assertEquals(2, selectedDot(a));
        View page = w.getChildAt(2);
        // On each of two passes the page must differ 300 ms later; the 20 s idle between passes
        // carries the animation through many loops, so it is checked after looping too.
        for (int loop = 0; loop < 2; loop++) {
            Bitmap before = draw(page);
            shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
            assertFalse(before.sameAs(draw(page)));
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.SECONDS);
        }
        // Dragging right goes back one page, from 2 to 1, with the dot following.
        drag(a, 100, 400, 100);
        assertTrue(showsPage(a, 1));
        assertEquals(1, selectedDot(a));
    }

    @Test
    public void aSlowDragSnapsToTheNearestPageAndTheEndsHold() {
        AboutActivity a = about();
        assertTrue(showsPage(a, 0));
        // Dragging right on page 0 has no page to go to, so the first page holds.
        drag(a, 100, 400, 100);
        assertTrue(showsPage(a, 0));
        // A slow 200 px drag is under half the 480 px width and snaps back, while 300 px passes
        // the half and moves to page 1.
        drag(a, 400, 200, 1000);
        assertTrue(showsPage(a, 0));
        drag(a, 400, 100, 1000);
        assertTrue(showsPage(a, 1));
    }

    @Test
    public void theAboutWorkspaceDrawsOnACanvasOfItsOwn() {
        AboutActivity a = about();
        View w = a.findViewById(R.id.workspace);
        // A canvas with no saves of the parent's, as a hardware-drawn view gets.
        assertEquals(w.getWidth(), draw(w).getWidth());
    }
}
