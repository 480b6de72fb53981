/*
 * Static helpers for Robolectric tests of the app. A test starts the stub server and stores its
 * cities with placeCity before calling launch, which runs the splash screen, checks that it handed
 * on, and builds the main activity from the intent it started. await drives the paused main looper
 * in steps while the app's threads work, and saveScreen writes out the bitmap
 * ShadowBitmapSurfaceView holds. startServer reuses the static server, and only stopServer clears
 * it.
 */
package com.dradenix.mjweathe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;

import com.dradenix.stubs.WeatherStubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The host's part for the app under Robolectric: the stub weather service, the launcher's start
 * of the splash screen and the main screen, the main looper driven while the app's own threads
 * work, and the screen written out as a PNG.
 */
final class AppHost {
    static WeatherStubServer server;

    static void startServer() throws Exception {
        if (server == null) {
            // The port is fixed, so only one stub server can listen at a time.
            server = WeatherStubServer.start(80);
        }
    }

    static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    static CShareData app() {
        return (CShareData) RuntimeEnvironment.getApplication();
    }

    /** Stores a city in a slot the way the program does, waiting for its first refresh. */
    static void placeCity(int slot, int cityId, String name) {
        Context context = app();
        // Mode 0 is MODE_PRIVATE; this is the same infoKey store that the app reads city slots
        // from.
        WidgetPrefs prefs = new WidgetPrefs(context.getSharedPreferences(WeatherInfoConfig.infoKey, 0));
        WeatherInfoHolder city = new WeatherInfoHolder(app());
        city.sequence = cityId;
        city.cityName = name;
        city.status = UpdateState.ST_NEED_BE_UPDATE;
        prefs.saveCity(slot, city);
        // Marks the start-up notice as answered, so launch does not stop on that dialog.
        prefs.clearStartupDialog();
    }

    /** Launches the splash screen and follows it to the main screen. */
    static ActivityController<MainActivity> launch() {
        ActivityController<CSplashScreen> splash = Robolectric.buildActivity(CSplashScreen.class).setup();
        // Advances the main looper's clock by two seconds, running what the splash screen posted
        // with a delay.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        if (next == null || !splash.get().isFinishing()) {
            throw new AssertionError("the splash screen did not hand on to the main screen");
        }
        next.setClassName(app(), MainActivity.class.getName());
        return Robolectric.buildActivity(MainActivity.class, next).setup().visible();
    }

    /** Runs the main looper until the condition holds or the time is up. */
    static boolean await(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Each round moves the looper clock 50 ms, then sleeps 20 ms of real time so the app's
            // own threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return true;
            }
            SystemClock.sleep(20);
        }
        // One last check after the deadline, so a condition met during the final sleep still
        // counts.
        return condition.getAsBoolean();
    }

    static void saveScreen(File file) throws Exception {
        Bitmap screen = ShadowBitmapSurfaceView.screen;
        // The folder is made first, so the output stream can open a file in a new folder.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The message of the alert dialog on screen, or "". */
    static String dialogText() {
        android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // A shown dialog with no message gives "null", because String.valueOf turns a null
        // CharSequence into that text.
        return d != null && d.isShowing() ? String.valueOf(shadowOf(d).getMessage()) : "";
    }

    /** The main screen's weather surface (MainActivity gives it id 10). */
    static WeatherSurfaceView surface(MainActivity main) {
        return main.findViewById(10);
    }

    static boolean isDialogShowing() {
        return org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing();
    }

    static Activity top(ActivityController<? extends Activity> c) {
        return c.get();
    }
}
