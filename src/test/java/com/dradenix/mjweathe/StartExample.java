/*
 * Runs the whole program once under Robolectric and prints each stage instead of asserting. The
 * class hooks start the shared AppHost server before the test and stop it after. The test seeds a
 * city, launches MainActivity, answers any dialog showing at start-up and polls the city's status
 * until ST_OK or 15 s pass. After a short pause it saves the drawn screen, and with start.widgets
 * set the Launcher shadow places both widgets and their PNG layers are copied out.
 */
package com.dradenix.mjweathe;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the program in its host: the stub weather service, a 480x800 display, the splash screen
 * and the main screen with one city in slot 0, whose weather is then fetched. The screen is
 * written to target/screen.png. Run: mvn -B test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
 * (add -Dstart.widgets=true to place both home-screen widgets too and write their layers to target/).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowBitmapSurfaceView.class, WidgetsTest.Launcher.class }, qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
    @BeforeClass public static void up() throws Exception { AppHost.startServer(); }
    @AfterClass public static void down() { AppHost.stopServer(); }

    @Test
    public void start() throws Exception {
        // The city is placed before launch, so the started app already has slot 0 filled to fetch
        // weather for.
        AppHost.placeCity(0, 101, "北京");
        System.out.println("step: stub weather service on 127.0.0.1:80, city 101 北京 in slot 0");
        MainActivity main = AppHost.launch().get();
        System.out.println("step: splash screen shown, then the main screen");
        // The dialog is clicked only when the latest dialog is a showing AlertDialog; with none,
        // the run goes on untouched.
        if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            System.out.println("step: start-up dialog answered");
        }
        // await returns false after 15 s rather than failing, so a run whose fetch never succeeds
        // still logs and saves the screen.
        boolean ok = AppHost.await(() -> main.shareData.getCity(0).status == UpdateState.ST_OK, 15000);
        System.out.println("step: requests " + AppHost.server.requestLog());
        System.out.println("step: city 0 " + main.shareData.getCity(0).cityName + " " + main.shareData.getCity(0).status
                + (ok ? ", " + main.shareData.getCity(0).currentWeather.weatherDesc + " " + main.shareData.getCity(0).currentWeather.currentTemp + "℃" : ""));
        // The condition never holds, so this only lets 1.5 s pass before the screen is captured.
        AppHost.await(() -> false, 1500);
        AppHost.saveScreen(new File("target/screen.png"));
        System.out.println("step: screen written to target/screen.png");
        // Boolean.getBoolean reads a JVM system property, so -Dstart.widgets=true on the command
        // line turns this on.
        if (Boolean.getBoolean("start.widgets")) {
            // The launcher places both widgets; the layers they drew go to target/.
            WidgetsTest.Launcher launcher = (WidgetsTest.Launcher) org.robolectric.Shadows.shadowOf(android.appwidget.AppWidgetManager.getInstance(main));
            launcher.createWidget(CMojiWidget4x1.class, R.layout.widget_4x1_text);
            launcher.createWidget(CMojiWidget4x2.class, R.layout.mywidget42);
            for (File layer : main.getFilesDir().listFiles((dir, name) -> name.endsWith(".png"))) {
                java.nio.file.Files.copy(layer.toPath(), new File("target", "widget_" + layer.getName()).toPath(),
                        java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                System.out.println("step: widget layer written to target/widget_" + layer.getName());
            }
        }
    }
}
