/*
 * Drives the main weather screen under Robolectric against a local server started once per class,
 * and checks the features reached from it: the forecast-day detail dialog, the share chooser, the
 * life-index popup with its advert and group levels, and the once-a-day recommendation fetch. Most
 * tests start with mainWithWeather, which waits until both the weather and the per-city index file
 * exist, because the popup and the detail dialog read data that only arrives after both fetches.
 * The touch helpers press the centre of a layout rectangle on the surface view. The popup helpers
 * build CPopupWindows from the intent the main screen started, then read or click its list rows by
 * adapter position. Every expected text and count depends on the server's fixed replies.
 */
package com.dradenix.mjweathe;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Date;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Main screen extras: forecast day detail, sharing the weather text, the life-index popup, the recommendation text. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBitmapSurfaceView.class, qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainExtrasTest {
    /**
     * The server lives for the whole class, so every test here talks to the same instance and sees
     * whatever replies, statuses or delays earlier steps forced on it.
     */
    @BeforeClass public static void up() throws Exception { AppHost.startServer(); }
    @AfterClass public static void down() { AppHost.stopServer(); }

    /**
     * Places the city in slot 0 and launches the screen. It waits up to 15 s for the slot to reach
     * ST_OK, then up to 5 s for files/<cityId>.txt. A timeout in either wait fails the calling
     * test through assertTrue, so callers can rely on both the weather and the index lines being
     * present.
     */
    static MainActivity mainWithWeather(int cityId, String name) {
        AppHost.placeCity(0, cityId, name);
        MainActivity main = AppHost.launch().get();
        assertTrue(AppHost.await(() -> main.shareData.getCity(0).status == UpdateState.ST_OK, 15000));
        // The index lines follow the weather (GetIndex, message 123).
        assertTrue(AppHost.await(() -> new File(main.getFilesDir(), cityId + ".txt").exists(), 5000));
        return main;
    }

    /**
     * Uses the layout for the current orientation, so the touch rectangles match what the surface
     * view actually hit-tests.
     */
    static WidgetLayout layout(MainActivity main) {
        return main.layoutHelper.getLayout(main.shareData.orientation);
    }

    /** A finger press at the centre of r, held for holdMillis. */
    static void press(MainActivity main, RectHelper r, long holdMillis) {
        // The press lands at the rectangle's centre: left 0, right 100, top 20, bottom 60 give
        // (50, 40). Dividing by 2f keeps a half pixel when the sum is odd.
        float x = (r.left + r.right) / 2f, y = (r.top + r.bottom) / 2f;
        long t = SystemClock.uptimeMillis();
        AppHost.surface(main).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A condition that never holds turns await into a plain wait of holdMillis. The tests pass
        // 0 for a tap and 1500 for a long press.
        AppHost.await(() -> false, holdMillis);
        // The UP event keeps the DOWN's down time t but takes a fresh event time, so the gesture's
        // length equals the hold.
        AppHost.surface(main).dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // This short pause lets the dialog or activity start caused by the release take place
        // before the caller inspects it.
        AppHost.await(() -> false, 100);
    }

    /**
     * Returns null for a view that is not VISIBLE, so assertNull(text(...)) checks that a field is
     * hidden, not that it is empty.
     */
    static String text(View root, int id) {
        TextView v = root.findViewById(id);
        return v.getVisibility() == View.VISIBLE ? v.getText().toString() : null;
    }

    @Test
    public void forecastCellOpensTheDayDetail() {
        MainActivity main = mainWithWeather(101, "北京");
        // A tap on cell 2: that day's forecast.
        press(main, layout(main).forecastTouchAreas[2], 0);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        View v = d.findViewById(R.id.detail_dateandday).getRootView();
        // The expected header follows the device clock. getDayOfWeek().getValue() runs from 1 for
        // Monday to 7 for Sunday, so subtracting 1 indexes the seven-character weekday string. If
        // today is Friday, day is Sunday, the value is 7 and the index is 6, the last character.
        LocalDate day = LocalDate.now().plusDays(2);
        assertEquals("周" + "一二三四五六日".charAt(day.getDayOfWeek().getValue() - 1) + "  "
                + day.format(DateTimeFormatter.ofPattern("M月d日")), text(v, R.id.detail_dateandday));
        assertEquals("阴", text(v, R.id.detail_weatherdesc));
        assertEquals("  05:08", text(v, R.id.detail_sunrise));
        assertEquals("  19:21", text(v, R.id.detail_sunset));
        // A future forecast day has no live temperature, so that row is hidden. The long press on
        // cell 0 below is what shows it.
        assertNull(text(v, R.id.day_temp_val));
        assertEquals("温度范围：16~25℃", text(v, R.id.temp_range_val));
        assertEquals("风向：东南风", text(v, R.id.wind_direction_val));
        assertEquals("风力：2级", text(v, R.id.wind_level_val));
        assertEquals("天气情况：阴", text(v, R.id.weather_description_val));
        d.dismiss();
        // A long press on cell 0: today's live values.
        press(main, layout(main).forecastTouchAreas[0], 1500);
        Dialog today = ShadowDialog.getLatestDialog();
        // Confirms that the long press opened a new dialog, rather than the dismissed one still
        // being the latest.
        assertNotSame(d, today);
        v = today.findViewById(R.id.detail_dateandday).getRootView();
        assertEquals("多云", text(v, R.id.detail_weatherdesc));
        assertEquals("实况温度：24℃", text(v, R.id.day_temp_val));
        assertEquals("风向：西南风", text(v, R.id.wind_direction_val));
        assertEquals("风力：3级", text(v, R.id.wind_level_val));
        assertEquals("天气情况：多云", text(v, R.id.weather_description_val));
    }

    @Test
    public void shareMenuSendsTheWeatherTextOrTellsThereIsNone() {
        // Forcing status 3 makes the first refresh fail with the e00004 notice, so the share menu
        // is tried while slot 0 has no weather.
        AppHost.server.forceStatus("3");
        AppHost.placeCity(0, 102, "上海");
        ActivityController<MainActivity> screen = AppHost.launch();
        MainActivity main = screen.get();
        assertTrue(AppHost.await(() -> AppHost.dialogText().equals(main.getString(R.string.e00004)), 15000));
        ShadowDialog.getLatestDialog().dismiss();
        // Menu item 3 is the share entry. With no weather it only shows the notice, which the null
        // from getNextStartedActivity confirms.
        shadowOf(main).clickMenuItem(3);
        assertEquals(main.getString(R.string.weather_share_unsupported_by_locate_faild), AppHost.dialogText());
        assertNull(shadowOf(main).getNextStartedActivity());
        ShadowDialog.getLatestDialog().dismiss();
        // With the weather loaded: a chooser over a plain-text ACTION_SEND.
        AppHost.surface(main).onMenuAction(1);
        assertTrue(AppHost.await(() -> main.shareData.getCity(0).status == UpdateState.ST_OK, 15000));
        shadowOf(main).clickMenuItem(3);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // Both dates in the expected text come from the device clock: today, and today plus
        // 86400000 ms (one day), each in yyyy-MM-dd.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        assertEquals("上海天气：现在阴，22℃，东风3级，湿度68%。"
                + day.format(new Date()) + " 阴转小雨，17～24℃，东风3级。"
                + day.format(new Date(System.currentTimeMillis() + 86400000L)) + " 小雨转中雨，16～21℃，东北风4级。",
                send.getStringExtra(Intent.EXTRA_TEXT));
        // The chosen app comes to the front and stops the main screen; the process goes on.
        screen.pause().stop();
        // Pausing and stopping the controller is enough to raise shareData.inBackground. The
        // activity is not destroyed.
        assertTrue(main.shareData.inBackground);
    }

    /** Runs the recommendation service the way the system does for an intent the app started. */
    static void runRecommendService(Intent intent) {
        // The service gets flags 0 and startId 1, and the helper waits up to 10 s for it to stop
        // itself. That self-stop is the only sign that its fetch and save have finished.
        ServiceController<CAdUpdateTxtService> c = Robolectric.buildService(CAdUpdateTxtService.class, intent).create().startCommand(0, 1);
        assertTrue(AppHost.await(() -> shadowOf(c.get()).isStoppedBySelf(), 10000));
    }

    static Intent startedService(MainActivity main, Class<?> type) {
        // getNextStartedService consumes the queue, so every non-matching intent is dropped for
        // good. A later call returns null once the queue runs dry, and
        // recommendationTextIsFetchedOnceADay relies on this to prove that nothing new was
        // started.
        for (Intent i; (i = shadowOf(main).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(type.getName())) return i;
        }
        return null;
    }

    static CPopupWindows popup(Intent intent) {
        // setup() takes the popup through create, start and resume, so its listView is populated
        // before the first row is read.
        return Robolectric.buildActivity(CPopupWindows.class, intent).setup().get();
    }

    static View row(CPopupWindows p, int position) {
        // Waits 100 ms so the list can lay out its children. getChildAt takes a child index, so
        // the adapter position is shifted by the first visible position. A row scrolled off screen
        // gives null.
        AppHost.await(() -> false, 100);
        return p.listView.getChildAt(position - p.listView.getFirstVisiblePosition());
    }

    static void click(CPopupWindows p, int position) {
        // Passes the position as both the position and the id of the clicked item.
        p.listView.performItemClick(row(p, position), position, position);
    }

    static void back(CPopupWindows p) {
        // Sends only the DOWN event straight to onKeyDown. This is where the popup changes its
        // level.
        p.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void lifeIndexPopupListsIndicesAndRecommendations() {
        MainActivity main = mainWithWeather(101, "北京");
        // Without this run the popup has only the five index rows, as the count of 5 in
        // indexRowOpensItsAdvertsCachedPerCityAndIndex shows.
        runRecommendService(startedService(main, CAdUpdateTxtService.class));
        // Menu 5 and a tap on the humidity area both start the popup.
        shadowOf(main).clickMenuItem(5);
        assertEquals(CPopupWindows.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        press(main, layout(main).indexTouch, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CPopupWindows.class.getName(), intent.getComponent().getClassName());
        CPopupWindows p = popup(intent);
        // Five indices from files/101.txt, three recommendations, the group row.
        assertEquals(9, p.listView.getCount());
        View r = row(p, 1);
        assertEquals("洗车指数", text(r, R.id.index_title_view));
        assertEquals("较适宜，较适宜洗车，未来一天无雨，风力较小。", text(r, R.id.index_detail));
        assertEquals(3.5f, ((RatingBar) r.findViewById(R.id.index_star)).getRating(), 0.01f);
        assertEquals("晴雨天气手机版", text(row(p, 5), R.id.right_title));
        assertEquals("晴雨推荐信息", text(row(p, 8), R.id.right_title));
        // Position 6 is the second recommendation. Its link opens as an ACTION_VIEW with an http
        // scheme.
        click(p, 6);
        Intent view = shadowOf(p).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.weather.example/news", view.getDataString());
        // The group row: groups, then one group's items, each opening through the redirect link.
        click(p, 8);
        // Clicking the group row switches the list to the group level, where viewIndex is 2 (see
        // onlyBackStepsUpThePopupsLevels).
        assertEquals(2, p.listView.getCount());
        assertEquals("生活服务", text(row(p, 1), R.id.right_title));
        click(p, 1);
        assertEquals("航班动态", text(row(p, 1), R.id.right_title));
        click(p, 1);
        // Only the suffix is checked, so the redirect prefix in front of &url= may change without
        // breaking this test.
        assertTrue(shadowOf(p).getNextStartedActivity().getDataString().endsWith("&url=www.weather.example/service/flight"));
        // Back steps up one level at a time.
        back(p);
        assertEquals(2, p.listView.getCount());
        back(p);
        assertEquals(9, p.listView.getCount());
    }

    @Test
    public void indexRowOpensItsAdvertsCachedPerCityAndIndex() {
        MainActivity main = mainWithWeather(101, "北京");
        shadowOf(main).clickMenuItem(5);
        CPopupWindows p = popup(shadowOf(main).getNextStartedActivity());
        assertEquals(5, p.listView.getCount());
        AppHost.server.clearRequestLog();
        click(p, 1);
        // viewIndex 22 marks the advert level being shown. The fetch completes asynchronously, so
        // the test polls for it.
        assertTrue(AppHost.await(() -> p.viewIndex == 22, 10000));
        // The log was cleared just before the click, so entry 0 is the GetIndexAd request made by
        // this click.
        assertTrue(AppHost.server.requestLog().get(0).startsWith("/weather/GetIndexAd?ID=" + main.settings.getMemberId()));
        // Position 1 for city 101 maps to IndexID 9. In popupAfterARestartReadsTheSavedCity,
        // position 4 for city 103 maps to IndexID 17.
        assertTrue(AppHost.server.requestLog().get(0).contains("&CityID=101&IndexID=9&"));
        // Head (icon, stars of the index), text, one advert row whose image is loaded from its URL.
        assertEquals(3, p.listView.getCount());
        assertEquals("洗车指数", text(row(p, 0), R.id.rl_tv_title));
        assertEquals(3.5f, ((RatingBar) row(p, 0).findViewById(R.id.rl_index_star)).getRating(), 0.01f);
        assertEquals("        北京今日洗车建议，洗车前先看看未来两天的天气。", text(row(p, 1), R.id.index_detail));
        assertEquals("洗车优惠", text(row(p, 2), R.id.right_title));
        ImageView image = row(p, 2).findViewById(R.id.right_image);
        // A BitmapDrawable of width 64 means the downloaded image has replaced whatever the row
        // showed before.
        assertTrue(AppHost.await(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 64, 10000));
        click(p, 2);
        assertEquals("http://c.weatherservice.example/weather/AdImage?Name=carwash", shadowOf(p).getNextStartedActivity().getDataString());
        back(p);
        assertEquals(5, p.listView.getCount());
        // The same index again: from files/101_9.txt, as the stamp of this refresh is kept.
        click(p, 1);
        assertTrue(AppHost.await(() -> p.viewIndex == 22, 10000));
        assertEquals(1, AppHost.server.requests("GetIndexAd").size());
        assertTrue(AppHost.await(() -> AppHost.server.requests("AdImage").size() == 2 && !p.adImageTask.isAlive(), 10000));
        back(p);
        // Back while the adverts are fetched: the first level again, and it stays.
        AppHost.server.delayNext(1500);
        click(p, 3);
        AppHost.await(() -> false, 300);
        assertEquals(11, p.viewIndex);
        back(p);
        assertEquals(5, p.listView.getCount());
        AppHost.await(() -> false, 2500);
        assertEquals(1, p.viewIndex);
        // A failed fetch: the network-failed notice, whose refresh goes back to the first level.
        AppHost.server.forceReply("GetIndexAd", 500, "");
        click(p, 2);
        assertTrue(AppHost.await(() -> AppHost.dialogText().equals(p.getString(R.string.networkFailed)), 10000));
        assertEquals(0, p.listView.getCount());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.await(() -> p.viewIndex == 1, 1000));
        assertEquals(5, p.listView.getCount());
    }

    @Test
    public void popupAfterARestartReadsTheSavedCity() {
        MainActivity main = mainWithWeather(103, "广州");
        // A new process loads the slot from what the refresh saved.
        AppHost.app().resetCity(0);
        main.settings.loadCity(main, 0, AppHost.app().getCity(0));
        shadowOf(main).clickMenuItem(5);
        CPopupWindows p = popup(shadowOf(main).getNextStartedActivity());
        assertEquals("热，天气热，建议着短衫、短裙、短裤等夏季服装。", text(row(p, 2), R.id.index_detail));
        AppHost.server.clearRequestLog();
        click(p, 4);
        assertTrue(AppHost.await(() -> p.viewIndex == 22, 10000));
        assertTrue(AppHost.server.requestLog().get(0).contains("&CityID=103&IndexID=17&"));
    }

    @Test
    public void recommendationTextIsFetchedOnceADay() throws Exception {
        AppHost.server.clearRequestLog();
        MainActivity main = mainWithWeather(105, "杭州");
        Intent intent = startedService(main, CAdUpdateTxtService.class);
        File file = new File(main.getFilesDir(), "recommend.txt");
        // A failed fetch is tried twice and leaves the day unrecorded.
        AppHost.server.forceReply("GetRecommend", 500, "");
        AppHost.server.forceReply("GetRecommend", 500, "");
        runRecommendService(intent);
        assertEquals(2, AppHost.server.requests("GetRecommend").size());
        assertFalse(file.exists());
        assertEquals("", main.settings.getLastUpdate());
        runRecommendService(intent);
        // Index 2 is the third GetRecommend request overall, the one made by this second,
        // successful run. It carries the member id and the platform.
        assertTrue(AppHost.server.requests("GetRecommend").get(2).contains("ID=" + main.settings.getMemberId() + "&Platform=android"));
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
                .startsWith("0\n晴雨天气手机版|www.weather.example/mobile\n"));
        // lastUpdate records today's date only after a successful fetch. That date is what stops
        // further fetches on the same day.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), main.settings.getLastUpdate());
        // Once the day is recorded neither the service nor the next refresh fetches again.
        runRecommendService(intent);
        AppHost.surface(main).onMenuAction(1);
        assertTrue(AppHost.await(() -> AppHost.server.requests("GetIndex").size() > 1, 15000));
        // The earlier startedService call consumed the first start, so this null covers only
        // starts made after it, including the one this refresh would have made.
        assertNull(startedService(main, CAdUpdateTxtService.class));
        assertEquals(3, AppHost.server.requests("GetRecommend").size());
    }

    @Test
    public void onlyBackStepsUpThePopupsLevels() {
        MainActivity main = mainWithWeather(101, "北京");
        runRecommendService(startedService(main, CAdUpdateTxtService.class));
        shadowOf(main).clickMenuItem(5);
        CPopupWindows p = popup(shadowOf(main).getNextStartedActivity());
        click(p, 8);
        assertEquals(2, p.viewIndex);
        // A DOWN for any key other than back leaves the level unchanged. The check starts at group
        // level 2.
        p.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(2, p.viewIndex);
        back(p);
        assertEquals(1, p.viewIndex);
    }
}
