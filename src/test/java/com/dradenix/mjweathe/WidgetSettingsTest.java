/*
 * Drives the widget screens and the home-screen widgets together under Robolectric. Each test
 * clears the widgets' static state and places widgets through ShadowWidgetHost and the provider's
 * own update broadcast. It then acts on a desktop, colour, fast-loader or custom-loader screen.
 * runServices drains the started services and runs only the redraw, reskin and city-change ones,
 * so their views reach the placed widgets. Results are read back as drawable resource names,
 * WidgetPrefs values, toasts, dialogs and started activities. Preferences set before place() are
 * what the first draw uses.
 */
package com.dradenix.mjweathe;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Widget customisation: desktop settings, colours, the fast loader and the custom shortcuts. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetSettingsTest.ShadowWidgetHost.class, qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetSettingsTest {
    /** The home screen shows a provider's views in each of its widgets, as a device does. */
    @Implements(AppWidgetManager.class)
    public static class ShadowWidgetHost extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Sends the views to every widget id of that provider, so getViewFor on a placed
            // widget returns what was last pushed by component name.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    static final String UPDATE_NOW = "com.dradenix.mjweathe.widget.update.now";
    CShareData app;
    WidgetPrefs prefs;

    @Before
    public void fresh() {
        // The widgets keep their state in statics; each test is a new process.
        CMojiWidget4x2.shareData = null;
        // Both widget classes are reset, since a test may place either or both.
        CMojiWidget4x2.state = WeatherSyncState.WS_INIT;
        CMojiWidget4x1.shareData = null;
        CMojiWidget4x1.state = WeatherSyncState.WS_INIT;
        app = AppHost.app();
        // Wraps the same preferences file the app uses under WeatherInfoConfig.infoKey, so values
        // set here are what the widgets and screens read.
        prefs = new WidgetPrefs(app.getSharedPreferences(WeatherInfoConfig.infoKey, 0));
    }

    ShadowWidgetHost host() {
        return (ShadowWidgetHost) Shadow.extract(AppWidgetManager.getInstance(app));
    }

    /** Places a widget: the host binds it, then the system sends the provider its update. */
    int place(android.appwidget.AppWidgetProvider provider, int layout) {
        // createWidget binds a new id for the provider's class with the given layout.
        int id = host().createWidget(provider.getClass(), layout);
        // The update broadcast goes straight to this provider instance and names only the new id.
        provider.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { id }));
        // Runs the services the update started so the widget is drawn before the test reads it.
        runServices();
        return id;
    }

    int place4x2() {
        return place(new CMojiWidget4x2(), R.layout.mywidget42);
    }

    /** Runs the redraw services the app started, as the system would; names all started services. */
    String runServices() {
        StringBuilder names = new StringBuilder();
        Intent s;
        // The loop drains until the queue is empty, so a service started by one it runs is picked
        // up as well.
        while ((s = shadowOf(app).getNextStartedService()) != null) {
            String name = s.getComponent().getClassName();
            // Only the part after the last '$' is kept: CMojiWidget4x2$W42UpdateService with the
            // update action is written "W42UpdateService:com.dradenix.mjweathe.widget.update.now
            // ", each entry ending in a space.
            names.append(name.substring(name.lastIndexOf('$') + 1));
            names.append(s.getAction() == null ? " " : ":" + s.getAction() + " ");
            // Only these three kinds are run; any other started service, such as the update
            // service, is only named.
            if (name.matches(".*(Immediately|ReloadSkin|ChangeCity)Service")) {
                try {
                    Class<? extends android.app.Service> c = Class.forName(name).asSubclass(android.app.Service.class);
                    Robolectric.buildService(c, s).create().startCommand(0, 1);
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
            }
        }
        return names.toString();
    }

    String drawableOf(int widget, int viewId) {
        ImageView v = host().getViewFor(widget).findViewById(viewId);
        // Gives the name of the resource the ImageView's drawable came from; tests turn digits
        // into 0, so "n5w" reads "n0w" and only the image family is compared.
        return app.getResources().getResourceEntryName(shadowOf(v.getDrawable()).getCreatedFromResId());
    }

    static void clickPref(PreferenceActivity a, String key) {
        ListView list = a.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (a.findPreference(key) == list.getAdapter().getItem(i)) {
                // The row view is built from the adapter so the click reaches the preference as a
                // real row would; a key with no row fails the test.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError(key);
    }

    static void chooseItem(int index) {
        // Picks a list entry of the latest AlertDialog, counting from 0.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
    }

    static String dialogText() {
        // String.valueOf turns a dialog with no message into "null" rather than throwing.
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    static void ok() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so work posted by the button finishes before the next check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static String next(Activity a) {
        return name(shadowOf(a).getNextStartedActivity());
    }

    /** What the app started from a widget or service. */
    String started() {
        return name(shadowOf(app).getNextStartedActivity());
    }

    static String name(Intent i) {
        // Drops the app's package prefix, so an app screen reads "MainActivity" while another
        // app's class keeps its full name; null when nothing was started.
        return i == null ? null : i.getComponent().getClassName().replace("com.dradenix.mjweathe.", "");
    }

    CDesktopSettingActivity openDesktop() {
        // The desktop screen is reached as a user reaches it: main settings, the "desktop" row,
        // then the started intent.
        CMoJiSettingActivity settings = Robolectric.buildActivity(CMoJiSettingActivity.class).setup().get();
        clickPref(settings, "desktop");
        Intent open = shadowOf(settings).getNextStartedActivity();
        return Robolectric.buildActivity(CDesktopSettingActivity.class, open).setup().get();
    }

    @Test
    public void desktopSettingsTakeEffectInThePlacedWidget() {
        int widget = place4x2();
        int small = place(new CMojiWidget4x1(), R.layout.widget_4x1_text);
        // Before any setting the temperature image belongs to the "n…w" family.
        assertEquals("n0w", drawableOf(widget, R.id.style_smart_temp1).replaceAll("\\d", "0"));
        CDesktopSettingActivity desk = openDesktop();
        clickPref(desk, "NumberColor");
        chooseItem(0);
        assertEquals(0, prefs.getWidgetType());
        // The colour choice redraws both widgets, 4x1 first, through their immediate-update
        // services.
        assertTrue(runServices().contains("W41UpdateImmediatelyService W42UpdateImmediatelyService"));
        assertEquals("n0", drawableOf(widget, R.id.style_smart_temp1).replaceAll("\\d", "0"));
        // Choice 0 moves both widgets to the plain "n…" images.
        assertEquals("n0", drawableOf(small, R.id.cmdBtnWidgetImage_n3).replaceAll("\\d", "0"));
        clickPref(desk, "NumberStyle");
        chooseItem(1);
        runServices();
        assertEquals(1, prefs.getWidgetStyle());
        assertTrue(app.is24HourClock); // the widgets' 24-hour clock
        clickPref(desk, "BackgroundCheck");
        chooseItem(1);
        runServices();
        // Background choice 1 shows empty_tr and disables the colour row.
        assertEquals("empty_tr", drawableOf(widget, R.id.style_bkg));
        assertFalse(desk.findPreference("BackgroundAlpha").isEnabled());
        // The rows that open other screens.
        String[][] opens = { { "InstallSkin_sdcard", "CSkinInstallerActivity" }, { "ManageSkin", "CSkinSDCardLoader" },
                { "Customize_Shortcut_Button", "CCustomLoaderActivity" } };
        for (String[] o : opens) {
            clickPref(desk, o[0]);
            // The row key is the failure message, so a wrong screen names the row that opened it.
            assertEquals(o[0], o[1], next(desk));
        }
        clickPref(desk, "Desktop_help");
        // The help row shows a dialog instead of opening a screen.
        assertTrue(AppHost.isDialogShowing());
        assertNotNull(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()); // plugin_description
    }

    @Test
    public void defaultDesktopResetsTheWidgetAndTheColourRowFollowsTheBackground() {
        prefs.setWidgetType(0);
        prefs.setWidgetStyle(0);
        prefs.setUpdateChoice(1);
        // These values all differ from the ones the reset restores, so each value read afterwards
        // shows the reset took place.
        prefs.setWidgetColor(0x80ff0000);
        int widget = place4x2();
        assertEquals("empty_tr", drawableOf(widget, R.id.style_bkg));
        CDesktopSettingActivity desk = openDesktop();
        // With the background off the colour row is disabled and does nothing.
        clickPref(desk, "BackgroundAlpha");
        // A disabled row starts nothing when clicked.
        assertNull(next(desk));
        clickPref(desk, "DefaultDesktop");
        assertEquals(app.getString(R.string.setting_default_desktop), dialogText());
        // The reset is applied on the row tap itself, before the dialog is answered: type 1, style
        // 2, update choice 0, colour 0 and skin ORG.
        assertEquals("1 2 0 0 ORG", prefs.getWidgetType() + " " + prefs.getWidgetStyle() + " " + prefs.getUpdateChoice()
                + " " + prefs.getWidgetColor() + " " + prefs.getSkinName());
        // The reset sends the 4x2 widget its reskin service, which brings back the "n…w" images
        // and the widget_4x2_bkg background.
        assertTrue(runServices().contains("W42ReloadSkinService"));
        assertEquals("n0w", drawableOf(widget, R.id.style_smart_temp1).replaceAll("\\d", "0"));
        assertEquals("widget_4x2_bkg", drawableOf(widget, R.id.style_bkg));
        clickPref(desk, "BackgroundCheck");
        // Background choice 0 turns the background on and enables the colour row.
        chooseItem(0);
        clickPref(desk, "BackgroundAlpha");
        Intent sample = shadowOf(desk).getNextStartedActivity();
        assertEquals(CChangeColorSampleActivity.class.getName(), sample.getComponent().getClassName());
        // The sample screen learns it was opened from here through the CalledFrom extra.
        assertEquals("mainActivity", sample.getStringExtra("CalledFrom"));
    }

    @Test
    @Config(qualifiers = "w640dp-h960dp-mdpi")
    public void skinScreensAreRefusedOnTheTwoLargeScreens() {
        CFastLoaderActivity fast = Robolectric.buildActivity(CFastLoaderActivity.class).setup().get();
        // The w640dp-h960dp qualifiers make the app report SR_640_960.
        assertEquals(ScreenResolution.SR_640_960, app.resolutionType);
        fast.findViewById(R.id.buttonFastLoaderSlot6).performClick();
        // Help entry 2 is refused on this screen size with a toast and no started activity.
        chooseItem(2);
        assertNull(next(fast));
        assertEquals(app.getString(R.string.hd_not_func), ShadowToast.getTextOfLatestToast());
        CDesktopSettingActivity desk = openDesktop();
        for (String key : new String[] { "InstallSkin_sdcard", "ManageSkin" }) {
            // Clears the latest dialog so each row's check reads its own dialog, not the previous
            // row's.
            ShadowDialog.reset();
            clickPref(desk, key);
            assertNull(next(desk));
            assertEquals(app.getString(R.string.desktop_not_support_skin), dialogText());
        }
    }

    CChangeColorSampleActivity openSample() {
        Intent open = new Intent(app, CChangeColorSampleActivity.class).putExtra("CalledFrom", "mainActivity");
        // visible() lays the screen out, so the bar has a real width for touch coordinates.
        return Robolectric.buildActivity(CChangeColorSampleActivity.class, open).setup().visible().get();
    }

    static boolean touch(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Sends a single down event at view coordinates; the result tells whether the view took
        // it.
        return v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    /** The colour mask the 4x2 widget wrote for its background has this colour (RGB); read once. */
    boolean maskIs(int colour) {
        Bitmap mask = null;
        // Whichever of the two mask files exists is read, and each is deleted after reading so the
        // next check sees only a newly written mask.
        for (String n : new String[] { "bkgmask420.png", "bkgmask421.png" }) {
            File f = new File(app.getFilesDir(), n);
            if (f.exists()) {
                try (java.io.FileInputStream in = new java.io.FileInputStream(f)) {
                    mask = BitmapFactory.decodeStream(in);
                } catch (java.io.IOException e) {
                    throw new AssertionError(e);
                }
                f.delete();
            }
        }
        int p = mask.getPixel(mask.getWidth() / 2, mask.getHeight() / 2);
        // Shifts 0, 8 and 16 compare blue, green and red within 3 each, and alpha is ignored: a
        // pick of argb(125, r, g, b) matches a mask pixel with the same r, g, b at any alpha.
        for (int shift = 0; shift < 24; shift += 8) {
            if (Math.abs((p >> shift & 255) - (colour >> shift & 255)) > 3) return false;
        }
        return true;
    }

    @Test
    public void colourSamplePicksFromTheBarAndTheWidgetIsRetinted() {
        int widget = place4x2();
        CChangeColorSampleActivity sample = openSample();
        View bar = sample.findViewById(R.id.pick_sample);
        // The preview pixel at (125, 18) is kept for comparison after the pick.
        int shown = sample.previewBitmap.getPixel(125, 18);
        assertTrue(touch(bar, bar.getWidth() / 2f, 10));
        // A touch at the bar's middle is expected to pick the source bitmap's middle column at row
        // 28, with alpha fixed at 125.
        int pixel = sample.sourceBitmap.getPixel(sample.sourceBitmap.getWidth() / 2, 28);
        int picked = Color.argb(125, Color.red(pixel), Color.green(pixel), Color.blue(pixel));
        assertEquals(picked, sample.selectedColor);
        assertNotEquals(shown, sample.previewBitmap.getPixel(125, 18));
        sample.findViewById(R.id.apply_button).performClick();
        assertTrue(sample.isFinishing());
        // Apply saves the pick as the widget colour and closes the screen.
        assertEquals(picked, prefs.getWidgetColor());
        assertTrue(runServices().contains("W42UpdateImmediatelyService"));
        assertTrue(maskIs(picked));
        // The custom colour screen: seek bars, primary colour.
        CChangeColorSampleActivity again = openSample();
        again.findViewById(R.id.change_color).performClick();
        // The custom screen is opened by intent from change_color and starts from the colour just
        // saved.
        Intent open = shadowOf(again).getNextStartedActivity();
        CChangeColorActivity custom = Robolectric.buildActivity(CChangeColorActivity.class, open).setup().visible()
                .get();
        assertEquals(picked, custom.selectedColor);
        int[] argb = { 200, 10, 20, 30 };
        int[] bars = { R.id.alpha, R.id.red, R.id.green, R.id.blue };
        // Bars are set in alpha, red, green, blue order, so the saved colour is argb(200, 10, 20,
        // 30) and the mask is checked only for 10, 20, 30.
        for (int i = 0; i < 4; i++) ((SeekBar) custom.findViewById(bars[i])).setProgress(argb[i]);
        custom.findViewById(R.id.apply_button).performClick();
        assertEquals(Color.argb(200, 10, 20, 30), prefs.getWidgetColor());
        assertTrue(runServices().contains("W42UpdateImmediatelyService"));
        assertTrue(maskIs(Color.rgb(10, 20, 30)));
    }

    @Test
    public void colourPickersKeepToTheirBarsAndTheOtherColourGoesToTheAccent() {
        CChangeColorSampleActivity sample = openSample();
        View bar = sample.findViewById(R.id.pick_sample);
        int before = sample.selectedColor;
        // A touch left of or past the bar picks nothing.
        assertFalse(touch(bar, -5, 10));
        touch(bar, bar.getWidth() + 40, 10);
        assertEquals(before, sample.selectedColor);
        // On the custom screen a pick from the bottle bar lifts a near-clear alpha to 83.
        CChangeColorActivity custom = Robolectric.buildActivity(CChangeColorActivity.class).setup().visible().get();
        SeekBar alpha = custom.findViewById(R.id.alpha);
        alpha.setProgress(5);
        View bottle = custom.findViewById(R.id.pick_sample);
        // With alpha at 5, a pick at x 1 lifts it to 83.
        touch(bottle, 1, 10);
        assertEquals(83, alpha.getProgress());
        // The source column is the source width divided by the bar width, where x 1 lands: a
        // 500-pixel source over a 250-pixel bar gives column 2.
        int pixel = custom.sourceBitmap.getPixel(custom.sourceBitmap.getWidth() / bottle.getWidth(), 28);
        assertEquals(Color.red(pixel), ((SeekBar) custom.findViewById(R.id.red)).getProgress());
        // The second radio edits the accent colour and leaves the widget colour.
        ((RadioButton) custom.findViewById(R.id.body_text)).setChecked(true);
        ((SeekBar) custom.findViewById(R.id.blue)).setProgress(99);
        int widgetColour = prefs.getWidgetColor();
        custom.findViewById(R.id.apply_button).performClick();
        // The accent keeps the picked alpha, red and green with blue 99, and is both saved and set
        // on the app.
        assertEquals(Color.argb(83, Color.red(pixel), Color.green(pixel), 99), prefs.getAccentColor());
        assertEquals(Color.argb(83, Color.red(pixel), Color.green(pixel), 99), app.accentColor);
        assertEquals(widgetColour, prefs.getWidgetColor());
    }

    CFastLoaderActivity fast() {
        Intent open = new Intent(app, CFastLoaderActivity.class);
        return Robolectric.buildActivity(CFastLoaderActivity.class, open).setup().get();
    }

    /** Taps a fast-loader button; every button closes the screen. Returns what it started. */
    String tapFast(int button) {
        CFastLoaderActivity f = fast();
        f.findViewById(button).performClick();
        // String.valueOf turns no started activity into "null", and a screen still open gives
        // "open".
        return f.isFinishing() ? String.valueOf(next(f)) : "open";
    }

    @Test
    public void fastLoaderButtonsDoTheirJobs() {
        AppHost.placeCity(0, 101, "北京");
        AppHost.placeCity(1, 102, "上海");
        place4x2();
        // Next city, as the widget's change-city area.
        assertEquals("null", tapFast(R.id.buttonSlot1));
        assertEquals(1, prefs.getCurrentPage());
        assertTrue(runServices().contains("W42ChangeCityService"));
        assertEquals("MainActivity", tapFast(R.id.buttonSlot2));
        tapFast(R.id.buttonSlot3);
        assertEquals("更新天气数据中,请稍候...", ShadowToast.getTextOfLatestToast());
        // The update button shows its toast and starts only the 4x2 update service with the
        // update-now action.
        assertEquals("W42UpdateService:" + UPDATE_NOW + " ", runServices());
        // Alarm clock and calendar: the first installed of the apps the code knows.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(
                new ComponentName("com.htc.android.worldclock", "com.htc.android.worldclock.WorldClockTabControl"));
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(
                new ComponentName("com.google.android.calendar", "com.android.calendar.LaunchActivity"));
        // Buttons 4 and 5 launch the clock and calendar activities registered above.
        assertEquals("com.htc.android.worldclock.WorldClockTabControl", tapFast(R.id.buttonFastLoaderSlot4));
        assertEquals("com.android.calendar.LaunchActivity", tapFast(R.id.buttonFastLoaderSlot5));
        // The help list.
        String[] help = { "CWidgetSetting", "CChangeColorSampleActivity", "CSkinInstallerActivity", "CSkinSDCardLoader",
                "CCustomLoaderActivity" };
        for (int i = 0; i < help.length; i++) {
            CFastLoaderActivity f = fast();
            f.findViewById(R.id.buttonFastLoaderSlot6).performClick();
            // Each help entry starts its screen and closes the loader.
            chooseItem(i);
            assertEquals(help[i], next(f));
            assertTrue(f.isFinishing());
        }
        // The three user slots show their labels; an unset one opens the custom loader.
        prefs.setSlotText("天气", 2);
        assertEquals("天气", ((TextView) fast().findViewById(R.id.buttonFastLoaderSlot8)).getText().toString());
        assertEquals("CCustomLoaderActivity", tapFast(R.id.buttonFastLoaderSlot7));
    }

    @Test
    public void fastLoaderUpdateOnlyWarnsOfflineAndTheNextCityWrapsRound() {
        place4x2();
        // With no active network, the update button only shows the offline toast and starts no
        // service.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals("null", tapFast(R.id.buttonSlot3));
        assertEquals("暂时没有可用的网络，请稍后再试。", ShadowToast.getTextOfLatestToast());
        assertEquals("", runServices());
        // With no city after the current one the first is next.
        AppHost.placeCity(0, 101, "北京");
        // With one city and page 0 current, the next city wraps back to 0.
        prefs.saveCurrentPage(0);
        tapFast(R.id.buttonSlot1);
        assertEquals(0, prefs.getCurrentPage());
    }

    @Test
    public void customLoaderSavesEachSlotAndTheWidgetAreaRunsIt() {
        place4x2();
        CCustomLoaderActivity loader = Robolectric.buildActivity(CCustomLoaderActivity.class).setup().get();
        // An unset area shows the default label.
        assertEquals("默认设置", ((EditText) loader.findViewById(R.id.textLabelSlot1_4x2)).getText().toString());
        // The 4x2 widget's first area: the choices are the built-ins, then each launcher activity.
        loader.findViewById(R.id.buttonSlot5).performClick();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // The first area's saved choice shows as entry 4, and values[5], the first launcher
        // activity, is the app's splash screen.
        assertEquals(4, choice.getListView().getCheckedItemPosition());
        assertEquals("com.dradenix.mjweathe|com.dradenix.mjweathe.CSplashScreen", loader.values[5]);
        chooseItem(3);
        // Entry 3 with OK stores "9grid|9grid" for area 1 and puts its label in the field.
        ok();
        assertEquals("晴天快捷九宫格", ((EditText) loader.findViewById(R.id.textLabelSlot1_4x2)).getText()
                .toString());
        assertEquals("9grid|9grid", prefs.getSlotCommandForLayout(1, "4x2"));
        // Each button edits its own row: 4x2 areas 2 and 3, the 4x1 area 2.
        for (int button : new int[] { R.id.buttonSlot7, R.id.buttonSlot6, R.id.buttonSlot8 }) {
            loader.findViewById(button).performClick();
            // Button 8, the 4x1 area, takes entry 5, the splash screen; the two 4x2 buttons take
            // entry 1, update now.
            chooseItem(button == R.id.buttonSlot8 ? 5 : 1);
            ok();
        }
        assertEquals("updatenow|updatenow", prefs.getSlotCommandForLayout(2, "4x2"));
        assertEquals("updatenow|updatenow", prefs.getSlotCommandForLayout(3, "4x2"));
        assertEquals(loader.values[5], prefs.getSlotCommandForLayout(2, "4x1"));
        // A label typed in is saved on Back.
        ((EditText) loader.findViewById(R.id.textLabelSlot1)).setText("九宫格");
        // A typed label is saved when Back is pressed, with no separate save button.
        loader.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("九宫格", prefs.getSlotText(1));
        // The widget area now opens the fast loader.
        tapWidget("LEFT_BITMAP_BUTTON");
        assertEquals("CFastLoaderActivity", started());
    }

    void tapWidget(String area) {
        // An explicit broadcast to the 4x2 provider with the area name appended to the action,
        // then idled so its work runs.
        app.sendBroadcast(new Intent(app, CMojiWidget4x2.class).setAction("com.dradenix.mjweathe.widget." + area));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void shortcutCommandsRunFromFastLoaderSlotsAndWidgetAreas() {
        place4x2();
        // Commands have two parts split by '|': the same word twice for a built-in, or package and
        // class for an app; slots 1 to 3 are fast-loader buttons 7 to 9.
        prefs.setSlotCommand("updatenow|updatenow", 1);
        prefs.setSlotCommand("9grid|9grid", 2);
        prefs.setSlotCommand("default|default", 3);
        assertEquals("null", tapFast(R.id.buttonFastLoaderSlot7));
        // updatenow starts only the update service, 9grid opens the fast loader again, and default
        // closes with nothing started.
        assertEquals("W42UpdateService:" + UPDATE_NOW + " ", runServices());
        assertEquals("CFastLoaderActivity", tapFast(R.id.buttonFastLoaderSlot8));
        assertEquals("null", tapFast(R.id.buttonFastLoaderSlot9));
        prefs.setSlotCommand("voice|voice", 3);
        tapFast(R.id.buttonFastLoaderSlot9);
        Intent voice = shadowOf(app).getNextStartedService();
        assertEquals("com.dradenix.mjweathe.voliceplay.now", voice.getStringExtra("voliceplay"));
        prefs.setSlotCommand("com.dradenix.mjweathe|com.dradenix.mjweathe.CSplashScreen", 1);
        CFastLoaderActivity f = fast();
        f.findViewById(R.id.buttonFastLoaderSlot7).performClick();
        Intent launched = shadowOf(f).getNextStartedActivity();
        assertEquals(CSplashScreen.class.getName(), launched.getComponent().getClassName());
        // An app shortcut launches its class with ACTION_MAIN.
        assertEquals(Intent.ACTION_MAIN, launched.getAction());
        // The 4x2 refresh area: its own job by default, the custom loader when set to none.
        runServices();
        tapWidget("RIGHT_BOTTOM_BITMAP_BUTTON");
        // By default the refresh area shows the locating toast and starts the update service.
        assertEquals(app.getString(R.string.toast_locating), ShadowToast.getTextOfLatestToast());
        assertTrue(runServices().contains("W42UpdateService:" + UPDATE_NOW));
        // "none|none" on area 3 makes that area open the custom loader instead.
        prefs.setSlotCommandForLayout("none|none", 3, "4x2");
        tapWidget("RIGHT_BOTTOM_BITMAP_BUTTON");
        assertEquals("CCustomLoaderActivity", started());
    }

    @Test
    public void aShortcutToAMissingAppFallsBackToTheAreasOwnJob() {
        place4x2();
        // checkActivities(true) makes starting an unresolved activity fail, which the fallback
        // depends on.
        shadowOf(app).checkActivities(true);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(
                new ComponentName("com.android.deskclock", "com.android.deskclock.AlarmClock"));
        prefs.setSlotCommandForLayout("com.absent|com.absent.Main", 1, "4x2");
        tapWidget("LEFT_BITMAP_BUTTON");
        // Area 1's own job opens the clock activity, which resolves here because it was
        // registered.
        assertEquals("com.android.deskclock.AlarmClock", started());
        // From the fast loader the screen just closes.
        prefs.setSlotCommand("com.absent|com.absent.Main", 1);
        // From the fast loader a failed app shortcut only closes the screen.
        assertEquals("null", tapFast(R.id.buttonFastLoaderSlot7));
    }

    @Test
    public void widgetOptionsShowTheSavedChoicesAndSaveNewOnes() {
        prefs.setWidgetType(0);
        prefs.setWidgetStyle(1);
        prefs.setUpdateChoice(1);
        int widget = place4x2();
        CWidgetSetting options = Robolectric.buildActivity(CWidgetSetting.class).setup().get();
        int[] shown = { R.id.wdsetting_rb_display_less, R.id.wdsetting_rb_img_mini_pic,
                R.id.wdsetting_rb_in_network_change };
        // Saved type 0, style 1 and update choice 1 show as the less, mini-picture and
        // network-change radios.
        for (int id : shown) assertTrue(((RadioButton) options.findViewById(id)).isChecked());
        int[] pick = { R.id.wdsetting_rb_display_more, R.id.wdsetting_rb_img_large_pic,
                R.id.wdsetting_rb_in_location_change };
        for (int id : pick) options.findViewById(id).performClick();
        // Drains starts made while picking, so the later check sees only those from OK.
        runServices();
        options.findViewById(R.id.wdf_okbutton).performClick();
        // More, large picture and location change save as type 1, style 2 and choice 0.
        assertEquals("1 2 0", prefs.getWidgetType() + " " + prefs.getWidgetStyle() + " " + prefs.getUpdateChoice());
        assertTrue(runServices().contains("W42UpdateImmediatelyService"));
        assertEquals("n0w", drawableOf(widget, R.id.style_smart_temp1).replaceAll("\\d", "0"));
        assertEquals("widget_4x2_bkg", drawableOf(widget, R.id.style_bkg));
        assertTrue(options.isFinishing());
    }
}
