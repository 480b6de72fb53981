/*
 * Launches MainActivity under Robolectric against the class-wide local server and checks the
 * screen's core jobs. These are the first start with an empty slot 0, registration followed by the
 * first weather fetch and the saving of the slot, the city-page drawing, the notices for service
 * error statuses, cancelling a refresh with back, and moving between views and cities. Refreshes
 * finish asynchronously, so the tests poll shareData flags and slot status through AppHost.await.
 * drawCityPage runs the real CityPageDrawer on a Canvas whose drawText is overridden, so
 * assertions read the drawn strings and colours rather than pixels.
 */
package com.dradenix.mjweathe;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The main screen's jobs: start, registration, a city's refresh and moving between views. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBitmapSurfaceView.class, qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {
    @BeforeClass public static void up() throws Exception { AppHost.startServer(); }
    @AfterClass public static void down() { AppHost.stopServer(); }

    /**
     * Does not wait for the refresh. Callers that need the weather await ST_OK themselves.
     */
    static MainActivity startWithCity(int cityId, String name) {
        AppHost.placeCity(0, cityId, name);
        return AppHost.launch().get();
    }

    @Test
    public void startShowsTheMainScreenAndAsksForACityWhenSlotZeroIsEmpty() {
        MainActivity main = AppHost.launch().get();
        // Both loaded and a non-null viewRenderer are needed before getCurrentType can be read.
        assertTrue(AppHost.await(() -> main.loaded && AppHost.surface(main).viewRenderer != null, 5000));
        // The main screen opens on the city page (PageSlideRenderer.redrawAll(true, ...) on 201).
        assertEquals(ViewType.VT_CITY, AppHost.surface(main).viewRenderer.getCurrentType());
        // The start-up check shows the refresh-schedule notice first; answering it goes on.
        assertTrue(AppHost.isDialogShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The add-city activity starts only after the notice is answered. peek does not consume
        // the queue, so the following get still returns it.
        assertTrue(AppHost.await(() -> shadowOf(main).peekNextStartedActivity() != null, 3000));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CAddCityActivity.class.getName(), next.getComponent().getClassName());
        // cityindex 0 points the add-city screen at the empty slot that triggered it.
        assertEquals(0, next.getIntExtra("cityindex", -1));
        // Answering the notice clears the startup flag, so a later launch will not show it again.
        assertFalse(new WidgetPrefs(main.getSharedPreferences(WeatherInfoConfig.infoKey, 0)).shouldShowStartupDialog());
    }

    @Test
    public void firstRefreshRegistersThenFetchesTheWeatherAndSavesTheSlot() {
        // Clearing the log first means the RegisterUser entry found below is this test's own, and
        // its neighbour in the log is the request that followed it.
        AppHost.server.clearRequestLog();
        MainActivity main = startWithCity(102, "上海");
        assertTrue(AppHost.await(() -> main.shareData.getCity(0).status == UpdateState.ST_OK, 15000));
        WidgetPrefs prefs = new WidgetPrefs(main.getSharedPreferences(WeatherInfoConfig.infoKey, 0));
        String member = prefs.getMemberId();
        assertTrue(AppHost.server.isMember(member));
        assertEquals(SyncState.MS_REGISTED, main.shareData.getState());
        java.util.List<String> log = AppHost.server.requestLog();
        int register = log.indexOf(AppHost.server.requests("RegisterUser").get(0));
        // The request right after registration is GetWeather, carrying the newly issued member id.
        // This proves the order: register first, then fetch.
        assertTrue(log.get(register + 1).contains("GetWeather?ID=" + member + "&CityID=102"));
        // The reply is kept as files/weatherCity0.xml and parsed into the slot.
        assertTrue(new File(main.getFilesDir(), "weatherCity0.xml").exists());
        WeatherInfoHolder city = main.shareData.getCity(0);
        assertFalse(city.currentWeather.empty);
        for (ForecastDayInfo day : city.dailyForecasts) assertFalse(day.empty);
        // The slot is saved: loading it again gives the same weather back.
        WeatherInfoHolder again = new WeatherInfoHolder(main.shareData);
        prefs.loadCity(main, 0, again);
        assertEquals(UpdateState.ST_OK, again.status);
        assertEquals("上海", again.cityName);
        assertEquals(city.currentWeather.currentTemp, again.currentWeather.currentTemp);
        // The index text of the city follows the weather.
        assertTrue(AppHost.await(() -> new File(main.getFilesDir(), "102.txt").exists(), 5000));
    }

    /** The texts that the main screen's city page drawer draws for a slot. */
    static java.util.List<String> cityPageTexts(MainActivity main, int slot) {
        // The texts are collected in the order the drawer draws them.
        java.util.List<String> texts = new java.util.ArrayList<>();
        drawCityPage(main, slot, (text, colour) -> texts.add(text));
        return texts;
    }

    /** Draws a slot's city page with the main screen's drawer, handing on each text and its colour. */
    static void drawCityPage(MainActivity main, int slot, java.util.function.BiConsumer<String, Integer> onText) {
        // The 480x800 bitmap matches the test qualifier. Only the drawText(String, float, float,
        // Paint) overload is captured, so text drawn through any other overload never reaches
        // onText.
        android.graphics.Canvas canvas = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(480, 800, android.graphics.Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, android.graphics.Paint paint) {
                onText.accept(text, paint.getColor());
            }
        };
        // Draws slot slot with the drawer placed at offset 0,0 as the middle stage of the city
        // view, using the live renderer from the surface view.
        new CityPageDrawer(AppHost.surface(main).viewRenderer, 0, 0, ViewType.VT_CITY, ViewStage.VST_MID)
                .drawWeather(canvas, true, slot);
    }

    @Test
    public void theCityPageShowsEachCitysUvLevelFromItsIndexReply() {
        AppHost.placeCity(1, 104, "深圳");
        MainActivity main = startWithCity(101, "北京");
        // The stub's index replies give 101 中等 and 104 强.
        assertTrue(AppHost.await(() -> cityPageTexts(main, 0).contains("紫外线 中等"), 20000));
        WeatherSurfaceView view = AppHost.surface(main);
        // DPAD_DOWN moves to slot 1. The test then waits for both refresh flags to drop before
        // starting that slot's own refresh.
        view.onKeyUp(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
        AppHost.await(() -> !main.shareData.indexRefreshing && !main.shareData.cityRefreshing, 15000);
        view.onMenuAction(1);
        assertTrue(AppHost.await(() -> cityPageTexts(main, 1).contains("紫外线 强"), 15000));
        // Slot 0 keeps its level after slot 1 refreshes, so each level is held per slot.
        assertTrue(cityPageTexts(main, 0).contains("紫外线 中等"));
        // Started again, the slot has its level back.
        WeatherInfoHolder again = new WeatherInfoHolder(main.shareData);
        new WidgetPrefs(main.getSharedPreferences(WeatherInfoConfig.infoKey, 0)).loadCity(main, 0, again);
        // The level also survives a save and load of the slot.
        assertEquals("中等", again.currentWeather.uvIndex);
    }

    @Test
    public void theForecastRowsAreDrawnInTheirDaytimeColour() {
        MainActivity main = startWithCity(101, "北京");
        assertTrue(AppHost.await(() -> main.shareData.getCity(0).status == UpdateState.ST_OK, 15000));
        WeatherInfoHolder city = main.shareData.getCity(0);
        // A sunrise of 00:00 and a sunset of 23:59 make nearly any run time daytime, so the
        // daytime colour is expected whenever the test runs.
        city.currentWeather.sunrise = "00:00";
        city.currentWeather.sunset = "23:59";
        String week = AppUtils.getWeekdayOfDate(city.dailyForecasts[1].weekDay);
        java.util.List<Integer> colours = new java.util.ArrayList<>();
        drawCityPage(main, 0, (text, colour) -> {
            if (text.equals(week)) colours.add(colour);
        });
        // colours.get(0) is the colour from the first time the weekday text of forecast day 1 is
        // drawn.
        assertEquals(main.getResources().getColor(R.color.day_week_text), (int) colours.get(0));
    }

    @Test
    public void serviceRepliesGiveTheirMessages() {
        MainActivity main = startWithCity(103, "广州");
        assertTrue(AppHost.await(() -> main.shareData.getCity(0).status == UpdateState.ST_OK, 15000));
        // Each case pairs a forced status with its expected notice. After each case the loop
        // dismisses the dialog and waits for both refresh flags to clear, so the next refresh
        // starts from idle.
        String[][] cases = { { "3", main.getString(R.string.e00004) }, { "8", main.getString(R.string.e00005) },
                { "2", main.getString(R.string.e00003) } };
        for (String[] c : cases) {
            AppHost.server.forceStatus(c[0]);
            AppHost.surface(main).onMenuAction(1);
            assertTrue(c[0], AppHost.await(() -> AppHost.dialogText().contains(c[1]), 10000));
            ShadowDialog.getLatestDialog().dismiss();
            AppHost.await(() -> !main.shareData.indexRefreshing && !main.shareData.cityRefreshing, 3000);
        }
        // An unknown city asks for another one.
        AppHost.server.forceStatus("9");
        AppHost.surface(main).onMenuAction(1);
        assertTrue(AppHost.await(() -> AppHost.isDialogShowing() && AppHost.dialogText().length() > 0, 10000));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.await(() -> shadowOf(main).peekNextStartedActivity() != null, 3000));
        // A service that does not answer.
        AppHost.stopServer();
        try {
            AppHost.await(() -> !main.shareData.indexRefreshing && !main.shareData.cityRefreshing, 3000);
            AppHost.surface(main).onMenuAction(1);
            assertTrue(AppHost.await(() -> AppHost.dialogText().contains(main.getString(R.string.e00002)), 15000));
        } finally {
            try { AppHost.startServer(); } catch (Exception e) { throw new AssertionError(e); }
        }
    }

    @Test
    public void backDuringARefreshCancelsIt() {
        MainActivity main = startWithCity(104, "深圳");
        assertTrue(AppHost.await(() -> main.shareData.getCity(0).status == UpdateState.ST_OK, 15000));
        // The delayed reply keeps the refresh in progress long enough for back to arrive during
        // it.
        AppHost.server.delayNext(3000);
        AppHost.surface(main).onMenuAction(1);
        assertTrue(AppHost.await(() -> main.shareData.indexRefreshing || main.shareData.cityRefreshing, 3000));
        WeatherSurfaceView view = AppHost.surface(main);
        view.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The cancel notice is checked only after both the DOWN and UP back events have been
        // delivered to the surface view.
        view.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("更新已经被您取消！", AppHost.dialogText());
        assertFalse(main.shareData.indexRefreshing || main.shareData.cityRefreshing);
        // Both refresh flags are cleared, and the slot is not left in ST_UPDATING.
        assertNotEquals(UpdateState.ST_UPDATING, main.shareData.getCity(0).status);
    }

    @Test
    public void swipesAndKeysMoveBetweenViewsAndCities() {
        AppHost.placeCity(1, 105, "杭州");
        MainActivity main = startWithCity(101, "北京");
        assertTrue(AppHost.await(() -> main.shareData.getCity(0).status == UpdateState.ST_OK, 15000));
        WeatherSurfaceView view = AppHost.surface(main);
        PageSlideRenderer pages = view.viewRenderer;
        // Starting from VT_CITY, left goes to VT_DETAIL, right returns to VT_CITY and right again
        // reaches VT_INDEX. Each step also waits for isDrawEnabled, so a slide has finished before
        // the next key is sent.
        ViewType[] expected = { ViewType.VT_DETAIL, ViewType.VT_CITY, ViewType.VT_INDEX };
        int[] keys = { KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT };
        for (int i = 0; i < keys.length; i++) {
            ViewType want = expected[i];
            view.onKeyUp(keys[i], new KeyEvent(KeyEvent.ACTION_UP, keys[i]));
            assertTrue(want.name(), AppHost.await(() -> pages.getCurrentType() == want && pages.isDrawEnabled(), 15000));
        }
        // A horizontal drag of more than a fifth of the page flips to the neighbouring view.
        long t = android.os.SystemClock.uptimeMillis();
        // The drag runs from x 100 to 400 in steps of 40 px (120, 160 … 400), covering 300 px. On
        // a 480 px wide page a fifth is 96 px, so this drag flips the view. Event times t + x only
        // need to increase.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        for (int x = 120; x <= 400; x += 40) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, 400, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 400, 400, 0));
        assertTrue(AppHost.await(() -> pages.getCurrentType() != ViewType.VT_INDEX && pages.isDrawEnabled(), 15000));
        // Up and down go to the previous or next set city.
        view.onKeyUp(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals(1, main.shareData.currentPage);
        view.onKeyUp(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals(1, main.shareData.currentPage);
        view.onKeyUp(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP));
        assertEquals(0, main.shareData.currentPage);
    }
}
