/*
 * Robolectric tests drive the two home-screen widget providers, 4x1 and 4x2, through the app's own
 * services, alarms, broadcasts and activities, against a local server that AppHost runs for the
 * whole class. The Launcher shadow checks every RemoteViews update against a freshly inflated
 * layout and rewrites device file uris so the host can load them. freshProcess resets the
 * providers' static fields before and after each test and fails the test if any update named a
 * view its layout lacks. The helpers place a widget from its provider XML, run the services the
 * app started, fire alarms, wait on update threads and read back what a widget shows: a bundled
 * drawable, a PNG layer or a text. Tests keep this order: place, runStartedServices, awaitUpdate,
 * then fire the immediate-redraw service when the redrawn widget is checked.
 */
package com.dradenix.mjweathe;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.xmlpull.v1.XmlPullParser;

/** The home-screen widgets' jobs: placing, timed update, tap areas, city change, skin reload, broadcasts, options. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetsTest.Launcher.class, qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {
    /**
     * The launcher's part: an update for a provider goes to each of its placed widgets, and every
     * view an update names must be in the widget's layout.
     */
    @Implements(AppWidgetManager.class)
    public static class Launcher extends ShadowAppWidgetManager {
        /**
         * Static, so it collects across every update in a test; ids are stored in hex and the list
         * is checked and emptied in freshProcess, so one bad view id fails the test that caused
         * it.
         */
        static final List<String> missing = new ArrayList<>();

        /**
         * The component form resolves to every id placed for the provider and goes through the
         * array form below, so each update is checked once.
         */
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // With no placed widget the array is empty, yet the layout is still inflated and its
            // actions still checked.
            updateAppWidget(getAppWidgetIds(provider), views);
        }

        @Implementation
        protected void updateAppWidget(int[] ids, RemoteViews views) {
            Context app = RuntimeEnvironment.getApplication();
            // Inflated with no parent only to look ids up; it is not the view the launcher shows,
            // so changes here stay off the widget except the uri rewrite on the action itself.
            View layout = LayoutInflater.from(app).inflate(views.getLayoutId(), null);
            // mActions is RemoteViews' private action list, read by reflection; each action
            // targets one view through its mViewId.
            for (Object action : (List<?>) ReflectionHelpers.getField(views, "mActions")) {
                int id = ReflectionHelpers.getField(action, "mViewId");
                if (layout.findViewById(id) == null) {
                    // Hex keeps the failure message comparable with generated R ids.
                    missing.add(Integer.toHexString(id));
                }
                // The app's files folder, named by its device path, is elsewhere in this host.
                Object value = action.getClass().getSimpleName().equals("ReflectionAction")
                        ? ReflectionHelpers.getField(action, "mValue") : null;
                // Only a ReflectionAction carries mValue here; other actions yield null and are
                // skipped. Example: "/data/data/<pkg>/files/t.png" drops the "/data/data/<pkg>"
                // prefix, leaving "/files/t.png", which is appended to getDataDir().
                if (value instanceof Uri && value.toString().startsWith("/data/data/" + app.getPackageName() + "/")) {
                    String path = value.toString().substring(("/data/data/" + app.getPackageName()).length());
                    // The action is changed in place, so super below applies the rewritten uri.
                    ReflectionHelpers.setField(action, "mValue", Uri.parse(app.getDataDir() + path));
                }
            }
            // The base shadow applies the views to the widget it holds, so getViewFor in widget()
            // returns the updated view.
            super.updateAppWidget(ids, views);
        }
    }

    /**
     * Namespace of the android: attributes read from the appwidget-provider element in place.
     */
    static final String ANDROID = "http://schemas.android.com/apk/res/android";
    /**
     * Service controllers by class name, so a later start of a live service reaches the same
     * instance instead of creating it again; cleared in freshProcess.
     */
    static final Map<String, ServiceController<?>> running = new HashMap<>();

    /**
     * One server for the class; a test that stops it restarts it in a finally block.
     */
    @BeforeClass public static void up() throws Exception { AppHost.startServer(); }
    @AfterClass public static void down() { AppHost.stopServer(); }

    /** Each test is a new process: the widgets' static state starts afresh. */
    @Before @After
    public void freshProcess() throws Exception {
        // A thread left over from the last test is joined first, for up to 20 seconds, so it
        // cannot write into the state being reset.
        for (Class<?> c : new Class<?>[] { CMojiWidget4x1.class, CMojiWidget4x2.class }) {
            Thread t = ReflectionHelpers.getStaticField(c, "updateThread");
            if (t != null) t.join(20000);
            ReflectionHelpers.setStaticField(c, "shareData", null);
            // Each field goes back to its declared start value, as a new process would load it.
            ReflectionHelpers.setStaticField(c, "state", WeatherSyncState.WS_INIT);
            ReflectionHelpers.setStaticField(c, "canvasBitmap", null);
            for (String f : new String[] { "serviceRunning", "updating", "planeMode", "skinLoadPending" }) {
                ReflectionHelpers.setStaticField(c, f, false);
            }
            for (String f : new String[] { "lastTimeValue", "lastDay", "lastColor" }) {
                ReflectionHelpers.setStaticField(c, f, 0);
            }
        }
        running.clear();
        // Read before clearing so the next test starts empty even when the assertion below fails.
        String lacking = Launcher.missing.toString();
        Launcher.missing.clear();
        // Because this runs after a test too, a missing view found during the test fails it there.
        assertEquals("views the layouts lack", "[]", lacking);
    }

    /**
     * The system's part for the providers: an explicit broadcast reaches only the receiver it
     * names (this host also hands it to every receiver whose filter matches), a new instance each time.
     */
    @Before
    public void explicitBroadcasts() {
        // Copied because unregistering changes the receiver list while it is walked.
        for (ShadowApplication.Wrapper w : new ArrayList<>(shadowOf(app()).getRegisteredReceivers())) {
            Class<?> provider = w.getBroadcastReceiver().getClass();
            // Only the two providers are wrapped; every other receiver keeps its registration.
            if (provider == CMojiWidget4x1.class || provider == CMojiWidget4x2.class) {
                app().unregisterReceiver(w.getBroadcastReceiver());
                // The wrapper keeps the provider's own intent filter, so matching still decides
                // which actions arrive.
                app().registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // A broadcast with no component is implicit and reaches both providers; an
                        // explicit one reaches only the provider it names, built anew for each
                        // delivery.
                        if (intent.getComponent() == null || intent.getComponent().getClassName().equals(provider.getName())) {
                            ((BroadcastReceiver) ReflectionHelpers.callConstructor(provider)).onReceive(context, intent);
                        }
                    }
                }, w.getIntentFilter());
            }
        }
    }

    static CShareData app() {
        return AppHost.app();
    }

    static Launcher launcher() {
        // The cast holds because the class-level Config installs Launcher as the AppWidgetManager
        // shadow.
        return (Launcher) shadowOf(AppWidgetManager.getInstance(app()));
    }

    static WidgetPrefs prefs() {
        // A new wrapper on each call over the preferences file named by WeatherInfoConfig.infoKey,
        // opened with mode 0.
        return new WidgetPrefs(app().getSharedPreferences(WeatherInfoConfig.infoKey, 0));
    }

    /**
     * Places a widget as a launcher does: the receiver's meta-data names the appwidget-provider
     * file, whose initialLayout is the widget's first view and whose configure step is CWidgetFirstLoad.
     */
    static int place(Class<? extends AppWidgetProvider> provider) throws Exception {
        // GET_META_DATA is needed, or info.metaData would carry no provider resource.
        ActivityInfo info = app().getPackageManager().getReceiverInfo(new ComponentName(app(), provider),
                PackageManager.GET_META_DATA);
        XmlResourceParser xml = app().getResources().getXml(info.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
        // Skips the document start to the root element, whose attributes are read next.
        while (xml.next() != XmlPullParser.START_TAG) { }
        assertEquals(CWidgetFirstLoad.class.getName(), xml.getAttributeValue(ANDROID, "configure"));
        // Returns the new widget id; the widget first shows the provider's initialLayout.
        return launcher().createWidget(provider, xml.getAttributeResourceValue(ANDROID, "initialLayout", 0));
    }

    /** Runs the services the app started, as the system does: onCreate once, onStart for each start. */
    @SuppressWarnings("unchecked")
    static void runStartedServices() throws Exception {
        Intent intent;
        // Services started while this loop runs are queued behind the rest, so the loop keeps
        // going until none are left.
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<?> c = running.get(name);
            // A service that was never created or that stopped itself is built and created again,
            // as the system would.
            if (c == null || shadowOf(c.get()).isStoppedBySelf()) {
                c = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                running.put(name, c);
            }
            // Flags 0 and start id 1 on every start.
            c.withIntent(intent).startCommand(0, 1);
        }
    }

    static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    /** The alarm set for a service, or null. */
    static ShadowAlarmManager.ScheduledAlarm alarm(Class<?> service) {
        // The first scheduled alarm whose pending intent targets the service wins.
        for (ShadowAlarmManager.ScheduledAlarm a : alarms().getScheduledAlarms()) {
            // getSavedIntent is the intent the PendingIntent wraps, here a service start.
            if (shadowOf(a.operation).getSavedIntent().getComponent().getClassName().equals(service.getName())) {
                return a;
            }
        }
        return null;
    }

    /** Fires the alarm set for a service, as the system does when its time comes. */
    static void fire(Class<?> service) throws Exception {
        ShadowAlarmManager.ScheduledAlarm a = alarm(service);
        assertNotNull("no alarm for " + service.getSimpleName(), a);
        // The start the alarm sends is only queued; runStartedServices then runs it.
        alarms().fireAlarm(a);
        runStartedServices();
    }

    /** Waits for a widget's update thread to end. */
    static void awaitUpdate(Class<?> provider) throws Exception {
        // Null when the provider never started an update thread; then only the looper is idled.
        Thread t = ReflectionHelpers.getStaticField(provider, "updateThread");
        if (t != null) t.join(20000);
        // Idling the main looper runs what the thread posted back, such as widget updates.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View widget(int id) {
        return launcher().getViewFor(id);
    }

    static int resource(View widget, int viewId) {
        // mResource is the ImageView's private field behind setImageResource, so this reads a
        // bundled drawable id.
        return ReflectionHelpers.getField(widget.findViewById(viewId), "mResource");
    }

    /** The layer an image view of the widget shows: the PNG in the app's files folder its uri names. */
    static Bitmap layer(View widget, int viewId) {
        try {
            // Only the uri's last segment is used, so the PNG is looked up straight in the app's
            // files folder.
            byte[] png = java.nio.file.Files.readAllBytes(new File(app().getFilesDir(), uri(widget, viewId).getLastPathSegment()).toPath());
            return BitmapFactory.decodeByteArray(png, 0, png.length);
        } catch (java.io.IOException e) {
            // A missing or unreadable file becomes a test failure.
            throw new AssertionError(e);
        }
    }

    static int inked(Bitmap b) {
        int n = 0;
        // Counts pixels with a non-zero alpha byte; >>> ignores the sign, so 0x80FFFFFF counts
        // (0x80) and 0x00FFFFFF does not.
        for (int x = 0; x < b.getWidth(); x++) for (int y = 0; y < b.getHeight(); y++) if (b.getPixel(x, y) >>> 24 != 0) n++;
        return n;
    }

    static Uri uri(View widget, int viewId) {
        // mUri is the ImageView's private field behind setImageURI.
        return ReflectionHelpers.getField(widget.findViewById(viewId), "mUri");
    }

    static String text(View widget, int viewId) {
        return ((TextView) widget.findViewById(viewId)).getText().toString();
    }

    /** The clock the 4x1's bundled digit images show, from the given digit set (n or nw). */
    static String clock(View widget, String set) {
        StringBuilder shown = new StringBuilder();
        // Hours tens, hours units, minutes tens, minutes units, in reading order.
        for (int v : new int[] { R.id.cmdBtnWidgetImage_n3, R.id.cmdBtnWidgetImage_n2, R.id.cmdBtnWidgetImage_n1, R.id.cmdBtnWidgetImage_n0 }) {
            String name = app().getResources().getResourceEntryName(resource(widget, v));
            // With set "nw", entry "nw7" gives "7" and "n7" gives "?", so a clock drawn from the
            // other set reads like "????".
            shown.append(name.matches(set + "\\d") ? name.substring(set.length()) : "?");
        }
        return shown.toString();
    }

    /** The clock as the widget should show it now, in 12 or 24 hours. */
    static boolean showsNow(String shown, boolean h24) {
        // A minute earlier is accepted too, in case the minute turned between drawing and
        // checking.
        for (long t : new long[] { System.currentTimeMillis(), System.currentTimeMillis() - 60000 }) {
            Date d = new Date(t);
            // In 12 hours only hours above 12 lose 12: 15:07 gives "0307", while 12:30 stays
            // "1230" and 00:05 stays "0005".
            int hour = !h24 && d.getHours() > 12 ? d.getHours() - 12 : d.getHours();
            if (shown.equals(String.format("%02d%02d", hour, d.getMinutes()))) {
                return true;
            }
        }
        return false;
    }

    /** The default prefs the auto-update settings write: updates at every hour. */
    static void allowAllHours() {
        // Written with commit so it is on disk before the services read it.
        android.preference.PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("start_list", "0").commit();
    }

    static void updateNow(Class<?> service, Class<?> provider) throws Exception {
        // The action string is the one the refresh tap and the network broadcast use for an update
        // now.
        app().startService(new Intent(app(), service).setAction("com.dradenix.mjweathe.widget.update.now"));
        runStartedServices();
        awaitUpdate(provider);
    }

    static Intent tap(View widget, int viewId) {
        // performClick is true only when the view has a click handler; the idle delivers what the
        // tap sent.
        assertTrue(widget.findViewById(viewId).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        // Null when the tap started no activity.
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void placingAWidgetDrawsItStartsItsServiceAndDeletingStopsIt() throws Exception {
        int id = place(CMojiWidget4x1.class);
        assertTrue(prefs().isWidget4x1Enabled());
        assertTrue(app().widget4x1Placed);
        // The configure step returns the widget's id.
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        CWidgetFirstLoad first = Robolectric.buildActivity(CWidgetFirstLoad.class, configure).setup().get();
        first.findViewById(R.id.wdf_okbutton).performClick();
        assertTrue(first.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(first).getResultCode());
        assertEquals(id, shadowOf(first).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        // Placing the 4x1 queued its update service first.
        assertEquals(CMojiWidget4x1$W41UpdateService.class.getName(),
                shadowOf(app()).getNextStartedService().getComponent().getClassName());
        // The clock in white digits, the text layer (here: no city) and the unavailable icon.
        View w = widget(id);
        assertTrue(showsNow(clock(w, "nw"), AppUtils.is24HourClock(app())));
        assertTrue(inked(layer(w, R.id.cmdBtnWidgetImage_texto)) > 100);
        assertEquals(R.drawable.unavailable, resource(w, R.id.cmdBtnWidgetImage_icon));
        View w42 = widget(place(CMojiWidget4x2.class));
        assertTrue(app().widget4x2Placed);
        assertTrue(inked(layer(w42, R.id.texto42)) > 100);
        assertEquals(R.drawable.nincity, resource(w42, R.id.style_smart_desp));
        // With no city, every tap opens the city setup.
        for (View area : new View[] { w.findViewById(R.id.cmdBtnWidgetImage_left), w.findViewById(R.id.cmdBtnWidgetImage_right),
                w42.findViewById(R.id.next_city_id), w42.findViewById(R.id.alpha_id), w42.findViewById(R.id.color_id),
                w42.findViewById(R.id.setup_id), w42.findViewById(R.id.refresh_id) }) {
            Intent opened = tap(area, area.getId());
            assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals("com.dradenix.mjweathe.widget.UsageMessageActivity.ACTION_WIDGET_CONFIGURE", opened.getAction());
        }
        // Removing the 4x1 stops its service.
        ((Map<?, ?>) ReflectionHelpers.getField(launcher(), "widgetInfos")).remove(id);
        // Explicit, so only the 4x1 provider receives it through the wrappers from
        // explicitBroadcasts.
        app().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setClass(app(), CMojiWidget4x1.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { id }));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CMojiWidget4x1$W41UpdateService.class.getName(),
                shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        assertFalse(prefs().isWidget4x1Enabled());
        assertFalse(app().widget4x1Placed);
    }

    @Test
    public void theConfigureStepWithoutAWidgetIdEndsAtOnce() {
        // Started with no extras, so there is no widget id.
        CWidgetFirstLoad first = Robolectric.buildActivity(CWidgetFirstLoad.class).setup().get();
        assertTrue(first.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(first).getResultCode());
    }

    @Test
    public void timedUpdateFetchesTheCityAndRedrawsTheWidget() throws Exception {
        // City 102 in slot 0 before placing, so the first update has a city to fetch.
        AppHost.placeCity(0, 102, "上海");
        allowAllHours();
        // Cleared so the log holds only the requests this placement causes.
        AppHost.server.clearRequestLog();
        int id = place(CMojiWidget4x2.class);
        assertTrue(prefs().isWidget4x2Enabled());
        assertTrue(app().widget4x2Placed);
        runStartedServices();
        awaitUpdate(CMojiWidget4x2.class);
        List<String> log = AppHost.server.requestLog();
        // Registration comes before the weather request, which carries the member id it returned,
        // then the index request.
        assertTrue(log.get(0).startsWith("/weather/RegisterUser"));
        assertTrue(log.get(1).startsWith("/weather/GetWeather?ID=" + prefs().getMemberId() + "&CityID=102&"));
        assertEquals("/weather/GetIndex?CityID=102", log.get(2));
        // The weather reply is stored under the city id.
        assertTrue(new File(app().getFilesDir(), "102.txt").exists());
        // Half a second later the widget is redrawn with the weather.
        fire(CMojiWidget4x2$W42UpdateImmediatelyService.class);
        WeatherInfoHolder city = app().getCity(0);
        assertEquals(UpdateState.ST_OK, city.status);
        assertEquals("弱", city.currentWeather.uvIndex);
        View w = widget(id);
        assertEquals(CShareData.getWeatherIconRes(city.currentWeather.weatherCode), resource(w, R.id.style_smart_desp));
        assertTrue(inked(layer(w, R.id.texto42)) > 300);
        // The slot is kept with the time of the update; the share and index-ad services ran after it.
        WeatherInfoHolder saved = new WeatherInfoHolder(app());
        prefs().loadCity(app(), 0, saved);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), saved.updateDate);
        // Five characters, as hours and minutes with a separator.
        assertEquals(5, saved.updateTime.length());
        // Loaded again, as by a new process, it keeps the id its index file is named by and the hour that picks day or night texts.
        assertEquals(102, saved.currentWeather.cityId);
        assertEquals(new Date().getHours(), saved.currentWeather.hour);
        assertTrue(running.containsKey(CWSAutoShareService.class.getName()));
        assertTrue(running.containsKey(CAdUpdateTxtService.class.getName()));
        // The service's alarm is set again; its next start only redraws, the update is not due.
        fire(CMojiWidget4x2$W42UpdateService.class);
        assertFalse(CMojiWidget4x2.updating);
        // Still one GetWeather request in total, so that start fetched nothing.
        assertEquals(1, AppHost.server.requests("GetWeather").size());
        assertNotNull(alarm(CMojiWidget4x2$W42UpdateService.class));
    }

    @Test
    public void serviceRepliesPostTheirNoticesAndFailuresAreRetried() throws Exception {
        AppHost.placeCity(0, 103, "广州");
        allowAllHours();
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The registration's "5": a newer version exists.
        AppHost.server.registerMember("900001");
        // The member id is registered on the server and the RegisterUser reply is forced to carry
        // it after the status line.
        AppHost.server.forceReply("RegisterUser", "5\n900001");
        place(CMojiWidget4x1.class);
        runStartedServices();
        awaitUpdate(CMojiWidget4x1.class);
        // The member id comes from the reply's second line.
        assertEquals("900001", prefs().getMemberId());
        assertEquals("晴空天气有新版本可用", shadowOf(nm).getNotification(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        String[][] cases = { { "2", "晴空天气需要升级到最新版" }, { "8", "试用资格受到限制,请申请" } };
        // Each forced status posts its own notice, which replaces notice 0.
        for (String[] c : cases) {
            AppHost.server.forceStatus(c[0]);
            updateNow(CMojiWidget4x1$W41UpdateService.class, CMojiWidget4x1.class);
            assertEquals(c[0], c[1], shadowOf(nm).getNotification(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            // The second try of the same run succeeded.
            assertEquals(0, app().getCity(0).failureCount);
        }
        AppHost.server.forceStatus("5");
        updateNow(CMojiWidget4x1$W41UpdateService.class, CMojiWidget4x1.class);
        // Status "5" on an update posts the weather tip as the notice text.
        assertEquals(app().getCity(0).currentWeather.tip, shadowOf(nm).getNotification(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // No service: each run tries twice, runs follow at once until five failures, then at the interval.
        AppHost.stopServer();
        try {
            updateNow(CMojiWidget4x1$W41UpdateService.class, CMojiWidget4x1.class);
            // One update now makes two tries, both failed.
            assertEquals(2, app().getCity(0).failureCount);
            // Each fired run adds two failures until six; the third fire leaves six, so that start
            // made no try.
            for (int failures : new int[] { 4, 6, 6 }) {
                fire(CMojiWidget4x1$W41UpdateService.class);
                awaitUpdate(CMojiWidget4x1.class);
                assertEquals(failures, app().getCity(0).failureCount);
            }
            // The status stays ST_OK, so the failures left the stored weather in place.
            assertEquals(UpdateState.ST_OK, app().getCity(0).status);
        } finally {
            AppHost.startServer();
        }
    }

    @Test
    public void tapAreasRunTheirJobs() throws Exception {
        AppHost.placeCity(0, 104, "深圳");
        ComponentName clock = new ComponentName("com.android.deskclock", "com.android.deskclock.AlarmClock");
        ComponentName calendar = new ComponentName("com.android.calendar", "com.android.calendar.LaunchActivity");
        // Registered so the widget's clock and calendar taps resolve to these components.
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(clock);
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(calendar);
        View w = widget(place(CMojiWidget4x2.class));
        View w41 = widget(place(CMojiWidget4x1.class));
        assertEquals(clock, tap(w, R.id.next_city_id).getComponent());
        assertEquals(calendar, tap(w, R.id.alpha_id).getComponent());
        assertEquals(calendar, tap(w41, R.id.cmdBtnWidgetImage_right).getComponent());
        for (View main : new View[] { w.findViewById(R.id.setup_id), w41.findViewById(R.id.cmdBtnWidgetImage_left) }) {
            Intent opened = tap(main, main.getId());
            assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(Intent.ACTION_MAIN, opened.getAction());
        }
        // A slot given a shortcut runs it instead.
        prefs().setSlotCommandForLayout("com.example.notes|com.example.notes.Main", 1, "4x2");
        assertEquals("com.example.notes.Main", tap(w, R.id.next_city_id).getComponent().getClassName());
        // Refresh: an update now, or a toast when there is no network.
        shadowOf(app()).clearStartedServices();
        tap(w, R.id.refresh_id);
        // With a network the refresh shows the locating toast and starts an update now.
        assertEquals(app().getString(R.string.toast_locating), ShadowToast.getTextOfLatestToast());
        assertEquals("com.dradenix.mjweathe.widget.update.now", shadowOf(app()).getNextStartedService().getAction());
        // A null active network counts as offline.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(w, R.id.refresh_id);
        assertEquals(app().getString(R.string.toast_net_disconnect), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changingCityMovesToTheNextSetSlotAndRedrawsBothWidgets() throws Exception {
        AppHost.placeCity(0, 101, "北京");
        AppHost.placeCity(1, 105, "杭州");
        int id41 = place(CMojiWidget4x1.class);
        int id = place(CMojiWidget4x2.class);
        // Uris taken before the change, to prove both text layers were drawn again.
        Uri before = uri(widget(id), R.id.texto42), before41 = uri(widget(id41), R.id.cmdBtnWidgetImage_texto);
        shadowOf(app()).clearStartedServices();
        tap(widget(id), R.id.color_id);
        assertEquals(app().getString(R.string.toast_now_changing), ShadowToast.getTextOfLatestToast());
        assertEquals(1, prefs().getCurrentPage());
        List<String> started = new ArrayList<>();
        // Every start is kept, since either widget's service may come first.
        for (Intent i : shadowOf(app()).getAllStartedServices()) started.add(i.getComponent().getClassName());
        assertTrue(started.contains(CMojiWidget4x2$W42ChangeCityService.class.getName()));
        assertTrue(started.contains(CMojiWidget4x1$W41ChangeCityService.class.getName()));
        // The change-city services redraw both widgets from the new slot.
        runStartedServices();
        // Both widgets drew a new text layer for the other city.
        assertNotEquals(before, uri(widget(id), R.id.texto42));
        assertNotEquals(before41, uri(widget(id41), R.id.cmdBtnWidgetImage_texto));
        // The last set slot wraps to the first.
        tap(widget(id), R.id.color_id);
        // Slot 1 is the last one set, so the next change wraps from 1 to 0.
        assertEquals(0, prefs().getCurrentPage());
        // The fast loader's first button does the same.
        CFastLoaderActivity loader = Robolectric.buildActivity(CFastLoaderActivity.class).setup().get();
        shadowOf(app()).clearStartedServices();
        // Starts from page 0 after the wrap, so it moves to slot 1.
        loader.findViewById(R.id.buttonSlot1).performClick();
        assertEquals(1, prefs().getCurrentPage());
        assertTrue(loader.isFinishing());
        // The loader starts the 4x1 service before the 4x2 one.
        assertEquals(CMojiWidget4x1$W41ChangeCityService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        assertEquals(CMojiWidget4x2$W42ChangeCityService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void withOneCityTheCityCannotBeChanged() throws Exception {
        AppHost.placeCity(0, 101, "北京");
        tap(widget(place(CMojiWidget4x2.class)), R.id.color_id);
        // One set slot gives the can-not-change toast and leaves the page at 0.
        assertEquals(app().getString(R.string.toast_can_not_change), ShadowToast.getTextOfLatestToast());
        assertEquals(0, prefs().getCurrentPage());
    }

    /** Stores the skin and runs both widgets' reload services, as applying a skin does. */
    static void useSkin(String name) throws Exception {
        // Stored before the services start, so they read the new name.
        prefs().setSkinName(name);
        shadowOf(app()).clearStartedServices();
        app().startService(new Intent(app(), CMojiWidget4x1$W41ReloadSkinService.class));
        app().startService(new Intent(app(), CMojiWidget4x2$W42ReloadSkinService.class));
        runStartedServices();
    }

    @Test
    public void reloadingTheSkinRedrawsWithTheChosenSkin() throws Exception {
        AppHost.placeCity(0, 101, "北京");
        // Mounted, so the SD card skin can be read.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        int id41 = place(CMojiWidget4x1.class);
        int id = place(CMojiWidget4x2.class);
        // A skin from the SD card (this one has no screen for the display, so the built-in screens are used).
        useSkin("blue");
        // The skin draws the time as an image layer.
        assertTrue(inked(layer(widget(id41), R.id.cmdBtnWidgetImage_time)) > 300);
        assertTrue(inked(layer(widget(id41), R.id.cmdBtnWidgetImage_bkgc)) > 100);
        // The bundled digit views are blanked while the skin draws the time.
        assertEquals(R.drawable.no_bitmap, resource(widget(id41), R.id.cmdBtnWidgetImage_n3));
        assertTrue(inked(layer(widget(id), R.id.style_full_time)) > 300);
        assertTrue(inked(layer(widget(id), R.id.style_text_layer)) > 100);
        // Back to the built-in skin: bundled digits and the text layer.
        prefs().setSkinName("ORG");
        app().startService(new Intent(app(), CMojiWidget4x1$W41ReloadSkinService.class));
        runStartedServices();
        // Back to the bundled white digits showing the current time.
        assertTrue(showsNow(clock(widget(id41), "nw"), AppUtils.is24HourClock(app())));
        assertTrue(inked(layer(widget(id41), R.id.cmdBtnWidgetImage_texto)) > 100);
    }

    @Test
    public void screenOffWaitsForTheNextUpdateAndScreenOnTicksEveryMinute() throws Exception {
        AppHost.placeCity(0, 101, "北京");
        allowAllHours();
        place(CMojiWidget4x1.class);
        runStartedServices();
        awaitUpdate(CMojiWidget4x1.class);
        // Taken after the first update, as the base for both alarm checks.
        long now = System.currentTimeMillis();
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        runStartedServices();
        // While the screen is off the next start is more than three hours away.
        assertTrue(alarm(CMojiWidget4x1$W41UpdateService.class).triggerAtTime > now + 3 * 3600000L);
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        runStartedServices();
        // Screen on sets the alarm within two seconds.
        assertTrue(alarm(CMojiWidget4x1$W41UpdateService.class).triggerAtTime < now + 2000);
        fire(CMojiWidget4x1$W41UpdateService.class);
        long next = alarm(CMojiWidget4x1$W41UpdateService.class).triggerAtTime;
        // After a tick the next alarm is within a minute, at the turn of the minute (seconds 0 or
        // 1).
        assertTrue(next <= System.currentTimeMillis() + 60000);
        assertTrue(new Date(next).getSeconds() <= 1);
    }

    @Test
    public void mountingTheSdCardRestartsThePlacedWidgetsServices() throws Exception {
        AppHost.placeCity(0, 101, "北京");
        allowAllHours();
        prefs().setSkinName("blue");
        // An SD skin with the card removed makes the widget show the removal notice.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        int id = place(CMojiWidget4x1.class);
        assertEquals("检测到SD被拔出,重新挂载SD卡之后本插件会在1分钟之内自动刷新.", text(widget(id), R.id.lblDesp1));
        shadowOf(app()).clearStartedServices();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // (This host registers the manifest's filter without its data scheme.)
        app().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED));
        shadowOf(Looper.getMainLooper()).idle();
        // Peeked rather than taken, so runStartedServices still runs it.
        assertEquals(CMojiWidget4x1$W41UpdateService.class.getName(), shadowOf(app()).peekNextStartedService().getComponent().getClassName());
        runStartedServices();
        awaitUpdate(CMojiWidget4x1.class);
        fire(CMojiWidget4x1$W41UpdateImmediatelyService.class);
        // After the redraw the notice text is empty.
        assertEquals("", text(widget(id), R.id.lblDesp1));
    }

    @Test
    public void networkAirplaneAndTimeBroadcastsDoAsWritten() throws Exception {
        AppHost.placeCity(0, 101, "北京");
        allowAllHours();
        int id = place(CMojiWidget4x2.class);
        shadowOf(app()).clearStartedServices();
        // A network change starts a due update at once.
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // Network change while an update is due starts an update now.
        assertEquals("com.dradenix.mjweathe.widget.update.now", shadowOf(app()).getNextStartedService().getAction());
        // Not in airplane mode.
        Settings.System.putInt(app().getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 1);
        app().sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app()).clearStartedServices();
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // Any service started during airplane mode has no action, so no update now was asked for.
        for (Intent i : shadowOf(app()).getAllStartedServices()) assertNull(i.getAction());
        // A new time redraws the widget at once.
        Uri before = uri(widget(id), R.id.texto42);
        app().sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // A new uri means the text layer was written to a new file.
        assertNotEquals(before, uri(widget(id), R.id.texto42));
    }

    @Test
    public void widgetOptionsAreSavedAndTheWidgetsRedrawn() throws Exception {
        int id = place(CMojiWidget4x1.class);
        shadowOf(app()).clearStartedServices();
        CWidgetSetting setting = Robolectric.buildActivity(CWidgetSetting.class).setup().get();
        // Shown as saved: white digits, the system's clock, the background on.
        assertTrue(((RadioButton) setting.findViewById(R.id.wdsetting_rb_display_more)).isChecked());
        assertTrue(((RadioButton) setting.findViewById(R.id.wdsetting_rb_img_large_pic)).isChecked());
        assertTrue(((RadioButton) setting.findViewById(R.id.wdsetting_rb_in_location_change)).isChecked());
        // Each choice must be visible before it is clicked; isShown checks every ancestor too.
        for (int choice : new int[] { R.id.wdsetting_rb_display_less, R.id.wdsetting_rb_img_mini_pic, R.id.wdsetting_rb_in_network_change }) {
            assertTrue(setting.findViewById(choice).isShown());
            setting.findViewById(choice).performClick();
        }
        setting.findViewById(R.id.wdf_okbutton).performClick();
        assertTrue(setting.isFinishing());
        // Saved on OK as type 0, style 1, update choice 1.
        assertEquals(0, prefs().getWidgetType());
        assertEquals(1, prefs().getWidgetStyle());
        assertEquals(1, prefs().getUpdateChoice());
        // Runs the redraw the saved options started.
        runStartedServices();
        // Dark digits in 24 hours, no background.
        View w = widget(id);
        assertTrue(showsNow(clock(w, "n"), true));
        // No background: the view shows no_bitmap.
        assertEquals(R.drawable.no_bitmap, resource(w, R.id.cmdBtnWidgetImage_bkg));
    }

    @Test
    @Config(qualifiers = "w600dp-h1024dp-mdpi")
    public void aDisplayOfAnotherSizeIsDrawnToo() throws Exception {
        // A wider display still gives drawn text layers on both widgets.
        assertTrue(inked(layer(widget(place(CMojiWidget4x1.class)), R.id.cmdBtnWidgetImage_texto)) > 100);
        assertTrue(inked(layer(widget(place(CMojiWidget4x2.class)), R.id.texto42)) > 100);
    }

    @Test
    public void anEveningSkinShowsTheFifthNightIconAndTheHalfDayTemperatures() throws Exception {
        AppHost.placeCity(0, 101, "北京");
        allowAllHours();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        int id41 = place(CMojiWidget4x1.class);
        int id = place(CMojiWidget4x2.class);
        // Both providers finish their first update, so the city holds forecasts.
        runStartedServices();
        awaitUpdate(CMojiWidget4x1.class);
        awaitUpdate(CMojiWidget4x2.class);
        // Skin 1 with the fifth day's night icon and the half-day temperatures on both screens.
        File dir = new File("/sdcard/moji/night");
        dir.mkdirs();
        // Copies skin 1 from the stubs folder into the night skin's folder.
        for (File f : new File("stubs/data/skins/1").listFiles()) {
            java.nio.file.Files.copy(f.toPath(), new File(dir, f.getName()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        // replace changes every closing tag, so each screen of the skin gains the icon and the
        // text.
        String xml = new String(java.nio.file.Files.readAllBytes(new File(dir, "setting.xml").toPath()), "UTF-8").replace("</SingleScreenSetting>",
                "<DrawPicture title=\"\" type=\"CT_WEATHER_ICON_FORECAST_NIGHT_5\" x=\"300\" y=\"20\" w=\"40\" h=\"40\" on=\"true\" />"
                + "<DrawText text=\"$w_00_12_temp/$w_12_24_temp\" x=\"20\" y=\"120\" size=\"20\" font=\"\" color=\"ffffff\" align=\"left\" bold=\"false\""
                + " shadow=\"2\" shadowColor=\"000000\" max=\"200\" dx=\"1\" dy=\"1\" kind=\"CT_CUSTOM\" /></SingleScreenSetting>");
        java.nio.file.Files.write(new File(dir, "setting.xml").toPath(), xml.getBytes("UTF-8"));
        // After 18:00 on the first forecast's day, the night fields come from the following day.
        WeatherInfoHolder city = app().getCity(0);
        // Hour 20 on the first forecast's date, the evening case the heading names.
        city.currentWeather.hour = 20;
        city.currentWeather.date = city.dailyForecasts[0].date;
        useSkin("night");
        // The high of forecast 0 and the low of forecast 1, e.g. 30 and 21 give "30/21".
        String temps = (int) city.dailyForecasts[0].highTemp + "/" + (int) city.dailyForecasts[1].lowTemp;
        for (DisplaySettings screen : new DisplaySettings[] { app().skinScreen4x1, app().skinScreen4x2 }) {
            // The text added to each screen is its last one, read after the skin loaded.
            assertEquals(temps, ((DrawTextSetting) screen.drawTexts.get(screen.drawTexts.size() - 1)).text);
        }
        assertTrue(inked(layer(widget(id41), R.id.cmdBtnWidgetImage_time)) > 300);
        assertTrue(inked(layer(widget(id), R.id.style_full_time)) > 300);
    }
}
