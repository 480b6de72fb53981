/*
 * Drives the main weather screen under Robolectric against the local server that AppHost starts
 * once per class, checking how the nine city slots are filled, refused, changed and deleted. Each
 * test launches the screen with start(). It reaches the add-city screen through addCity(), which
 * takes the intent the main screen started, pauses the main screen and builds the add screen by
 * hand. It returns with pick(), which resumes the main screen. touchSlot() and the menu items open
 * a slot's actions in the index view, and saved() reads a slot back from the stored preferences so
 * a test can check what a restart would load, not only the live shareData.
 */
package com.dradenix.mjweathe;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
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

/** The cities in the nine slots: add one by search or by location, refuse a repeat, change one, delete one. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBitmapSurfaceView.class, qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CitiesTest {
    /**
     * One server serves the whole class, so its request log spans tests; the location test clears
     * it first, and the search test looks for its own request with anyMatch.
     */
    @BeforeClass public static void up() throws Exception { AppHost.startServer(); }
    @AfterClass public static void down() { AppHost.stopServer(); }

    /**
     * Both are set by start(), and every helper below reads them, so start() must run first in
     * each test.
     */
    ActivityController<MainActivity> mainController;
    MainActivity main;

    /** Launches the main screen and answers the start-up notice when it shows. */
    void start() {
        mainController = AppHost.launch();
        main = mainController.get();
        // Waits for the loaded flag and for the surface's renderer, because toIndexView() and
        // touchSlot() read viewRenderer and the layout right away.
        assertTrue(AppHost.await(() -> main.loaded && surface().viewRenderer != null, 5000));
        // The positive button is clicked only when a dialog is showing and has one, so starts
        // without the notice are left as they are.
        if (AppHost.isDialogShowing() && ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE) != null) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
    }

    WeatherSurfaceView surface() {
        return main.findViewById(10);
    }

    boolean ok(int slot) {
        // Polls the slot's status for up to 15 seconds and returns false instead of failing, which
        // is why callers wrap it in assertTrue.
        return AppHost.await(() -> main.shareData.getCity(slot).status == UpdateState.ST_OK, 15000);
    }

    /** The add-city screen the main screen starts; as a dialog-styled screen it only pauses the main screen. */
    CAddCityActivity addCity(int slot) {
        assertTrue(AppHost.await(() -> shadowOf(main).peekNextStartedActivity() != null, 3000));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CAddCityActivity.class.getName(), next.getComponent().getClassName());
        // The default of -1 makes a missing cityindex extra fail this comparison rather than match
        // slot 0.
        assertEquals(slot, next.getIntExtra("cityindex", -1));
        // pick() resumes this controller, so each addCity() is paired with a pick() before the
        // main screen is driven again; the last test ends without one.
        mainController.pause();
        CAddCityActivity add = Robolectric.buildActivity(CAddCityActivity.class, next).setup().get();
        // Checks that the add screen is floating, which is the condition under which pausing,
        // rather than stopping, the main screen matches the system.
        assertTrue(add.getWindow().isFloating());
        return add;
    }

    static ListView list(CAddCityActivity add) {
        return add.findViewById(R.id.add_city_list);
    }

    static String row(CAddCityActivity add, int i) {
        ListView l = list(add);
        // A fresh row view is built from the adapter rather than read from on-screen children, so
        // rows can be checked without a layout pass.
        android.view.View v = l.getAdapter().getView(i, null, l);
        // The two texts are joined with nothing between them, so any separator in the expected
        // strings comes from the row's own texts.
        return ((TextView) v.findViewById(R.id.city_item_name)).getText() + "" + ((TextView) v.findViewById(R.id.city_item_province)).getText();
    }

    /** Clicks a row; the add-city screen closes and the main screen comes back. */
    void pick(CAddCityActivity add, int i) {
        ListView l = list(add);
        // The built view is passed with both position and id equal to the index, and goes through
        // the list's item click listener as a tap would.
        l.performItemClick(l.getAdapter().getView(i, null, l), i, i);
        // The pick is handled inside the click, so the add screen has already called finish() when
        // the click returns.
        assertTrue(add.isFinishing());
        mainController.resume();
    }

    void toIndexView() {
        // A right key on the surface switches views, and the wait covers both the view type and
        // drawing being enabled, because touchSlot() relies on the index layout's cell areas.
        surface().onKeyUp(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(AppHost.await(() -> surface().viewRenderer.getCurrentType() == ViewType.VT_INDEX
                && surface().viewRenderer.isDrawEnabled(), 5000));
    }

    /** A touch on a slot of the index view, held for the given time. */
    void touchSlot(int slot, long holdMillis) {
        // The touch point is the centre of the slot's cell in the layout for the current
        // orientation.
        RectHelper r = main.layoutHelper.getLayout(main.shareData.orientation).cellAreas[slot];
        float x = (r.left + r.right) / 2f, y = (r.top + r.bottom) / 2f;
        long t = SystemClock.uptimeMillis();
        surface().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the main looper's clock between down and up sets the gesture's length: 1000 ms
        // is the hold the tests use to open the tools, and 0 gives a plain tap.
        shadowOf(Looper.getMainLooper()).idleFor(holdMillis, TimeUnit.MILLISECONDS);
        // The up event keeps the down time t and takes the advanced clock as its event time, so
        // the gesture lasts exactly the idled time.
        surface().dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // Runs whatever the up event posted, such as the tools dialog or the start of the add-city
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Chooses an item of the city tools dialog (refresh, change, delete). */
    static void tools(int item) {
        // Fails here when no dialog is showing, so a touch or menu item that opened nothing is
        // caught before the click.
        assertTrue(AppHost.isDialogShowing());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so the work posted by the positive button has run before the
        // caller checks slots and dialogs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    WeatherInfoHolder saved(int slot) {
        // A fresh holder filled only from the stored preferences, kept apart from the live holder
        // in shareData, so it shows what was written out.
        WeatherInfoHolder city = new WeatherInfoHolder(main.shareData);
        new WidgetPrefs(main.getSharedPreferences(WeatherInfoConfig.infoKey, 0)).loadCity(main, slot, city);
        return city;
    }

    @Test
    public void addsACityFoundByNameOrInitialsAndFetchesItsWeather() {
        start();
        CAddCityActivity add = addCity(0);
        // Without typing: the current-location row, then the cities of the list.
        assertEquals(add.cityNames.length, list(add).getCount());
        assertEquals(main.getString(R.string.add_city_location), row(add, 0));
        assertEquals("北京", row(add, 1));
        // Typing filters the list at once; a single character leaves one matching city here.
        add.searchInput.setText("武");
        assertEquals(1, list(add).getCount());
        assertEquals("武汉 - 湖北", row(add, 0));
        ((android.widget.Button) add.findViewById(R.id.add_city_clear)).performClick();
        assertEquals(add.cityNames.length, list(add).getCount());
        // A search by initials finds its city as a search by name does.
        add.searchInput.setText("xa");
        assertEquals("西安 - 陕西", row(add, 0));
        pick(add, 0);
        assertTrue(ok(0));
        WeatherInfoHolder city = main.shareData.getCity(0);
        // The sequence 108 is the id the weather request sends as CityID, as the request-log check
        // below shows.
        assertEquals(108, city.sequence);
        assertEquals("西安", city.cityName);
        assertEquals(21, city.currentWeather.currentTemp);
        // The entry must hold both the GetWeather path and "CityID=108&", so a longer id that
        // starts with 108 would not match.
        assertTrue(AppHost.server.requestLog().stream().anyMatch(r -> r.contains("GetWeather?") && r.contains("CityID=108&")));
        assertEquals("西安", saved(0).cityName);
    }

    @Test
    public void addsTheCurrentLocationAsTheNearestCity() {
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(30.52);
        here.setLongitude(114.2);
        // The last known network location is set before start(), so it is in place when the
        // location row is picked.
        shadowOf((LocationManager) AppHost.app().getSystemService(android.content.Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        AppHost.server.clearRequestLog();
        start();
        pick(addCity(0), 0);
        assertTrue(ok(0));
        WeatherInfoHolder city = main.shareData.getCity(0);
        // A location slot keeps sequence -99 and records the resolved city's id in requestCityId;
        // here 30.52,114.2 gives 107.
        assertEquals(-99, city.sequence);
        assertEquals("武汉", city.cityName);
        assertEquals(107, city.requestCityId);
        assertEquals(26, city.currentWeather.currentTemp);
        // The coordinates are sent to GetWeatherByLocation exactly as set, between "&Location="
        // and "&".
        assertTrue(AppHost.server.requests("GetWeatherByLocation").get(0).contains("&Location=30.52,114.2&"));
        assertEquals(-99, saved(0).sequence);
    }

    @Test
    public void aCityAlreadyInASlotIsRefused() {
        AppHost.placeCity(0, 101, "北京");
        // Slot 0 holds a city and slot 1 a location slot with no name, so slot 2 is the first free
        // slot and slot 3 comes after it.
        AppHost.placeCity(1, -99, "");
        start();
        assertTrue(ok(0));
        toIndexView();
        // A slot after an empty one does not open the add-city screen.
        touchSlot(3, 0);
        assertNull(shadowOf(main).peekNextStartedActivity());
        // Slot 2, the first free slot, does open the add screen.
        touchSlot(2, 0);
        // Row 1 is the first city in the list, the same city slot 0 already holds, so it is
        // refused with e00010.
        pick(addCity(2), 1);
        assertTrue(AppHost.await(() -> AppHost.dialogText().equals(main.getString(R.string.e00010)), 3000));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        touchSlot(2, 0);
        // Row 0 is the location row, refused with e00011 because slot 1 already is a location
        // slot.
        pick(addCity(2), 0);
        assertTrue(AppHost.await(() -> AppHost.dialogText().equals(main.getString(R.string.e00011)), 3000));
        // After both refusals slot 2 stays unset in memory and in storage, and slot 0 keeps its
        // city.
        assertEquals(UpdateState.ST_NOSET, main.shareData.getCity(2).status);
        assertEquals(UpdateState.ST_NOSET, saved(2).status);
        assertEquals("北京", saved(0).cityName);
    }

    @Test
    public void changesTheCityOfASlotThroughTheCityTools() {
        AppHost.placeCity(0, 101, "北京");
        AppHost.placeCity(1, 102, "上海");
        start();
        assertTrue(ok(0));
        toIndexView();
        // Menu item 7 opens the city tools for the slot on show, here slot 0, as addCity(0) then
        // confirms.
        shadowOf(main).clickMenuItem(7);
        tools(1);
        CAddCityActivity add = addCity(0);
        add.searchInput.setText("xa");
        pick(add, 0);
        // The slot's city changes as soon as it is picked, before any fetch, while slot 1 keeps
        // its stored city.
        assertTrue(AppHost.await(() -> main.shareData.getCity(0).sequence == 108, 3000));
        assertEquals("西安", saved(0).cityName);
        assertEquals(102, saved(1).sequence);
        // The changed slot is fetched when opened.
        touchSlot(0, 0);
        assertTrue(ok(0));
        assertEquals(21, main.shareData.getCity(0).currentWeather.currentTemp);
    }

    @Test
    public void deletesTheMiddleOfThreeCities() {
        AppHost.placeCity(0, 101, "北京");
        AppHost.placeCity(1, 102, "上海");
        AppHost.placeCity(2, 103, "广州");
        // The share city index is stored as a string, and slot 2 is chosen so that deleting slot 1
        // must move it down.
        PreferenceManager.getDefaultSharedPreferences(AppHost.app()).edit().putString("AutoSendCityIndex", "2").commit();
        start();
        assertTrue(ok(0));
        toIndexView();
        // Menu item 8 refreshes every slot, so slots 1 and 2 have weather before the delete.
        shadowOf(main).clickMenuItem(8);
        assertTrue(ok(1) && ok(2));
        // The 1000 ms hold on slot 1 opens its tools; item 2 with the confirm deletes it.
        touchSlot(1, 1000);
        tools(2);
        confirm();
        // The slots after the deleted one move up by one: 103 now sits in slot 1, and the last
        // slot is cleared.
        assertEquals(101, main.shareData.getCity(0).sequence);
        assertEquals(103, main.shareData.getCity(1).sequence);
        assertEquals(UpdateState.ST_NOSET, main.shareData.getCity(2).status);
        // The file of the last filled slot is removed rather than left holding the old slot 2.
        assertFalse(new File(main.getFilesDir(), "weatherCity2.xml").exists());
        // The share index follows its city from 2 to 1.
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(main).getString("AutoSendCityIndex", ""));
        // What a restart loads: the new order, each slot with its own weather.
        WeatherInfoHolder moved = saved(1);
        assertEquals(103, moved.sequence);
        assertEquals(UpdateState.ST_OK, moved.status);
        assertEquals(30, moved.currentWeather.currentTemp);
        assertEquals(UpdateState.ST_NOSET, saved(2).status);
    }

    @Test
    public void deletingFollowsTheShareCityIsRefusedDuringARefreshAndAsksForACityWhenNoneIsLeft() {
        AppHost.placeCity(0, 101, "北京");
        AppHost.placeCity(1, 102, "上海");
        PreferenceManager.getDefaultSharedPreferences(AppHost.app()).edit().putString("AutoSendCityIndex", "1").commit();
        start();
        assertTrue(ok(0));
        toIndexView();
        // Holding the server's next answer for 2 seconds keeps the refresh from menu item 8
        // running while the delete is tried.
        AppHost.server.delayNext(2000);
        shadowOf(main).clickMenuItem(8);
        assertTrue(AppHost.await(() -> main.shareData.indexRefreshing || main.shareData.cityRefreshing, 3000));
        shadowOf(main).clickMenuItem(7);
        tools(2);
        confirm();
        // The delete is refused while either refresh flag is set, and slot 1 keeps its city.
        assertEquals("更新中不能删除城市！", AppHost.dialogText());
        assertEquals(102, main.shareData.getCity(1).sequence);
        assertTrue(ok(1));
        // Deleting the share city clears the share setting and says so.
        touchSlot(1, 1000);
        tools(2);
        confirm();
        assertTrue(AppHost.dialogText().startsWith("删除的城市为分享城市"));
        // The share key is removed, not moved to another slot.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).contains("AutoSendCityIndex"));
        assertEquals(UpdateState.ST_NOSET, main.shareData.getCity(1).status);
        // Deleting the last city opens the add-city screen for slot 0.
        shadowOf(main).clickMenuItem(7);
        tools(2);
        confirm();
        assertEquals(UpdateState.ST_NOSET, saved(0).status);
        // Nothing is picked; addCity(0) itself asserts that the add screen was started for slot 0.
        addCity(0);
    }
}
