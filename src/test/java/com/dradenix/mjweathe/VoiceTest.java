/*
 * Drives the voice feature through the app's own screens and services under Robolectric. The class
 * hooks start the AppHost server with a VoiceStub attached. mountCard resets that stub's per-test
 * settings and mounts the card with an empty data folder. It also picks a time zone whose local
 * time is in the noon hour. Helpers drain the started-service queue, run CVAutoVoiceService from
 * the last start, wait for it to stop itself and compare the single scheduled alarm with an
 * expected time. hhmm and today build the times that the preferences and alarm checks share.
 */
package com.dradenix.mjweathe;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;

import com.dradenix.mjvoice.CPackgedVoiceEngine;
import com.dradenix.stubs.VoiceStub;
import com.velvalia.ejttsplayer.TTSPlayer;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The voice weather report: the voice data download, speaking now, the voice settings and the
 * timed daily report. The host's SD card is /sdcard (the code's fixed paths), mounted per test;
 * local time is set near noon so the report times never cross midnight.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBitmapSurfaceView.class, qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VoiceTest {
    /**
     * DATA is where downloads and putVoiceData write the voice files; each test starts with it
     * deleted.
     */
    static final File SD = new File("/sdcard"), DATA = new File(SD, "moji/tempdata");
    static final String ALARM = "com.dradenix.mjweathe.voliceplay.alarm";
    static VoiceStub voice;
    /**
     * Records whether up() created /sdcard, so down() removes that folder only when this class
     * made it.
     */
    static boolean madeSd;
    /**
     * Captured per test instance before mountCard changes the default zone, so restoreZone can put
     * it back.
     */
    final TimeZone zone = TimeZone.getDefault();

    @BeforeClass public static void up() throws Exception {
        AppHost.startServer();
        voice = VoiceStub.addTo(AppHost.server);
        madeSd = SD.mkdirs();
    }

    @AfterClass public static void down() {
        AppHost.stopServer();
        delete(DATA);
        new File(SD, "moji").delete();
        if (madeSd) SD.delete();
    }

    @Before public void mountCard() {
        ShadowEnvironment.setExternalStorageDirectory(SD.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        delete(DATA);
        voice.extraEntries.clear();
        voice.cut = null;
        voice.pauseMillis = 0;
        voice.noLength = false;
        // The offset is 12 minus the current UTC hour, so local time falls in the 12 o'clock hour:
        // at 20:40 UTC the offset is -8 and local time is 12:40. Offsets stay within -11 to +12,
        // and an hour back or fifteen minutes ahead stays on the same local day.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - ZonedDateTime.now(ZoneOffset.UTC).getHour())));
    }

    @After public void restoreZone() { TimeZone.setDefault(zone); }

    /**
     * Deletes depth first, since File.delete removes a folder only once it is empty; listFiles is
     * null for a plain or missing file, so those are deleted or skipped directly.
     */
    static void delete(File f) {
        File[] in = f.listFiles();
        if (in != null) for (File c : in) delete(c);
        f.delete();
    }

    static void putVoiceData() throws Exception {
        DATA.mkdirs();
        // Files.copy is called without REPLACE_EXISTING, so this relies on mountCard having
        // emptied DATA first.
        for (String n : new String[] { "1.dat", "2.dat" }) Files.copy(new File("stubs/data/voice", n).toPath(), new File(DATA, n).toPath());
    }

    /**
     * True once the second data file exists, the downloaded zip is gone and no dialog remains,
     * which together mark a finished download and unzip.
     */
    static boolean voiceDataFetched(String zip) {
        return new File(DATA, "2.dat").exists() && !new File(DATA, zip).exists() && !AppHost.isDialogShowing();
    }

    /**
     * The main looper is idled after the click so work posted by the button runs before the test
     * looks again.
     */
    static void click(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(PreferenceActivity a, String key) {
        ListAdapter rows = a.getPreferenceScreen().getRootAdapter();
        // Rows are matched by identity with the preference for the key; a key with no row clicks
        // nothing.
        for (int i = 0; i < rows.getCount(); i++) if (rows.getItem(i) == a.findPreference(key)) a.getListView().performItemClick(null, i, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static CVAutoVoiceSetActivity voiceSettings() {
        return Robolectric.buildActivity(CVAutoVoiceSetActivity.class).setup().get();
    }

    static SharedPreferences voicePrefs() { return PreferenceManager.getDefaultSharedPreferences(AppHost.app()); }

    static List<Intent> starts() {
        List<Intent> all = new ArrayList<>();
        // Drains Robolectric's queue of started services; calling starts() just to empty it marks
        // a point after which voiceStart sees only new starts.
        for (Intent i; (i = shadowOf(AppHost.app()).getNextStartedService()) != null; ) all.add(i);
        return all;
    }

    /** The last start of the voice service since the last look at the started services. */
    static Intent voiceStart() {
        Intent last = null;
        for (Intent i : starts()) if (i.getComponent().getClassName().equals(CVAutoVoiceService.class.getName())) last = i;
        return last;
    }

    static CVAutoVoiceService run(Intent start) {
        return Robolectric.buildService(CVAutoVoiceService.class, start).create().startCommand(0, 1).get();
    }

    /**
     * Polls for up to 10 s for stopSelf, since the service finishes its work after startCommand
     * returns.
     */
    static boolean stopped(CVAutoVoiceService s) { return AppHost.await(() -> shadowOf(s).isStoppedBySelf(), 10000); }

    static ShadowAlarmManager alarms() { return shadowOf((AlarmManager) AppHost.app().getSystemService(Context.ALARM_SERVICE)); }

    static void assertAlarm(long when) {
        assertEquals(1, alarms().getScheduledAlarms().size());
        long at = alarms().peekNextScheduledAlarm().triggerAtTime;
        // Passes only with exactly one alarm set and within 30 s of the expected time; both dates
        // are shown on failure.
        assertTrue(new Date(at) + " vs " + new Date(when), Math.abs(at - when) < 30000);
    }

    /** "HH:mm" some minutes from now, once the current minute has ten seconds left at least. */
    static String hhmm(int minutes) throws Exception {
        while (Calendar.getInstance().get(Calendar.SECOND) >= 50) Thread.sleep(200);
        // Minutes may be negative or zero: hhmm(-60) is an hour back and hhmm(0) the current
        // minute.
        return new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis() + minutes * 60000L));
    }

    static long today(String hhmm) throws Exception {
        // Today's date is joined to the given time and parsed in the default zone; at 12:40 local,
        // today("12:55") gives the epoch milliseconds fifteen minutes ahead.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(new SimpleDateFormat("yyyy-MM-dd ").format(new Date()) + hhmm).getTime();
    }

    @Test
    public void menuDownloadsAndUnzipsTheMissingVoiceData() throws Exception {
        MainActivity main = MainScreenTest.startWithCity(101, "北京");
        assertTrue(AppHost.await(() -> main.shareData.getCity(0).status == UpdateState.ST_OK, 15000));
        // This zip entry's name climbs out of the data folder; the last assertion checks nothing
        // was written beside DATA.
        voice.extraEntries.put("../outside.dat", new byte[] { 1 });
        // Menu action 4 is the voice item in these tests; with a city but no data it first offers
        // the download.
        AppHost.surface(main).onMenuAction(4);
        assertEquals(main.getString(R.string.voice_tail_comment), AppHost.dialogText());
        click(DialogInterface.BUTTON_POSITIVE);
        // The menu's download is saved as mips.zip, the name voiceDataFetched waits to see
        // removed.
        assertTrue(AppHost.await(() -> voiceDataFetched("mips.zip"), 10000));
        List<String> requests = voice.requests();
        assertEquals("download.example/android/voice.zip", requests.get(requests.size() - 1));
        for (String n : new String[] { "1.dat", "2.dat" })
            assertArrayEquals(Files.readAllBytes(new File("stubs/data/voice", n).toPath()), Files.readAllBytes(new File(DATA, n).toPath()));
        assertFalse(new File(DATA.getParentFile(), "outside.dat").exists());
    }

    @Test
    public void menuSpeaksTheCurrentCitysWeatherAndTheServiceStops() throws Exception {
        putVoiceData();
        MainActivity main = MainScreenTest.startWithCity(101, "北京");
        assertTrue(AppHost.await(() -> main.shareData.getCity(0).status == UpdateState.ST_OK, 15000));
        // playCount is a static running total, so each test compares it with the value read before
        // acting.
        int plays = TTSPlayer.playCount;
        // Empties the started-service queue so voiceStart finds only the start made by the menu.
        starts();
        AppHost.surface(main).onMenuAction(4);
        Intent start = voiceStart();
        assertEquals("com.dradenix.mjweathe.voliceplay.now", start.getStringExtra("voliceplay"));
        assertTrue(stopped(run(start)));
        assertEquals(plays + 1, TTSPlayer.playCount);
        // Today's forecast, its low of 14 degrees, and the current wind and weather (stubs/data/weather.txt).
        String text = TTSPlayer.lastText;
        assertTrue(text, text.startsWith("墨迹天气为您播报:北京，") && text.contains("14度") && text.endsWith("西南风3级，多云"));
        assertTrue(CShareData.voiceIdle);
    }

    @Test
    public void speakNowAsksForTheCardACityOrTheWeatherFirst() throws Exception {
        putVoiceData();
        MainActivity main = AppHost.launch().get();
        // With no city placed, the launch shows a dialog whose positive button starts another
        // screen; the test only waits for that start.
        assertTrue(AppHost.await(AppHost::isDialogShowing, 5000));
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppHost.await(() -> shadowOf(main).getNextStartedActivity() != null, 3000));
        WeatherSurfaceView surface = AppHost.surface(main);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        surface.onMenuAction(4);
        assertEquals("加载Sdcard失败。请检查sdcard是否存在！", AppHost.dialogText());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        surface.onMenuAction(4);
        // With the card mounted but still no city, the voice item opens CAddCityActivity.
        assertEquals(CAddCityActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // A city chosen (message 103, as the add-city screen sends it) whose refresh fails.
        AppHost.server.forceStatus("3");
        // Message 103 carries slot 0 in arg1, city id 101 in arg2 and the city name as obj.
        main.shareData.handler.obtainMessage(103, 0, 101, "北京").sendToTarget();
        assertTrue(AppHost.await(() -> AppHost.dialogText().equals(main.getString(R.string.e00004)), 10000));
        surface.onMenuAction(4);
        assertEquals("为了体验更好的语音播报服务，请更新当前城市天气数据。", AppHost.dialogText());
        // None of the three refusals started the voice service.
        assertNull(voiceStart());
    }

    @Test
    public void voiceSwitchChecksCardDataAndWidgetsThenStartsTheTimedService() throws Exception {
        CMoJiSettingActivity settings = Robolectric.buildActivity(CMoJiSettingActivity.class).setup().get();
        tap(settings, "voice");
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(CVAutoVoiceSetActivity.class.getName(), open.getComponent().getClassName());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // The intent started by the settings row is reused, so the screen is built as the row
        // opened it.
        CVAutoVoiceSetActivity set = Robolectric.buildActivity(CVAutoVoiceSetActivity.class, open).setup().get();
        tap(set, "EnableAutoVoicePlay");
        // Without a card the box stays unchecked, and the dialog's OK button closes the voice
        // screen.
        assertFalse(((CheckBoxPreference) set.findPreference("EnableAutoVoicePlay")).isChecked());
        assertEquals("加载Sdcard失败。请检查sdcard是否存在！", AppHost.dialogText());
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(set.isFinishing());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CVAutoVoiceSetActivity again = voiceSettings();
        CheckBoxPreference box = (CheckBoxPreference) again.findPreference("EnableAutoVoicePlay");
        tap(again, "EnableAutoVoicePlay");
        // With a card but no data the box also stays unchecked; accepting the offer downloads
        // mjVolice.zip, not the menu's mips.zip.
        assertFalse(box.isChecked());
        assertTrue(AppHost.dialogText().startsWith("检查到语音数据文件不存在"));
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppHost.await(() -> voiceDataFetched("mjVolice.zip"), 10000));
        List<String> requests = voice.requests();
        assertEquals("voice.example/android/mjVolice.zip", requests.get(requests.size() - 1));

        // Drained so voiceStart sees only the start made by switching on.
        starts();
        tap(again, "EnableAutoVoicePlay");
        assertTrue(box.isChecked());
        assertEquals(again.getString(R.string.voice_alert), AppHost.dialogText());
        assertEquals(ALARM, voiceStart().getStringExtra("voliceplay"));
    }

    @Test
    public void playTimeIsPickedOnA24HourClockSavedAndTheServiceRestarted() {
        voicePrefs().edit().putBoolean("EnableAutoVoicePlay", true).commit();
        CVAutoVoiceSetActivity set = voiceSettings();
        tap(set, "setautotime");
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // With no saved time, the picker opens in 24-hour mode at hour 8.
        assertTrue(shadowOf(picker).getIs24HourView());
        assertEquals(8, shadowOf(picker).getHourOfDay());
        picker.updateTime(7, 5);
        starts();
        click(DialogInterface.BUTTON_POSITIVE);
        // The time is stored zero-padded, so 7:05 is saved as "07:05".
        assertEquals("07:05", voicePrefs().getString("setautotime", ""));
        assertEquals("语音播报时间设置为: 07:05", set.findPreference("setautotime").getSummary());
        assertEquals(ALARM, voiceStart().getStringExtra("voliceplay"));
    }

    @Test
    public void dailyReportIsArmedByTheScreenReceiverAndSpokenOnceAtTheSetTime() throws Exception {
        putVoiceData();
        MainActivity main = MainScreenTest.startWithCity(101, "北京");
        assertTrue(AppHost.await(() -> main.shareData.getCity(0).status == UpdateState.ST_OK, 15000));
        // The 4x1 widget is marked enabled before the report runs; the first start after the early
        // alarm is its update service.
        new WidgetPrefs(main.getSharedPreferences(WeatherInfoConfig.infoKey, 0)).setWidget4x1Enabled(true);
        String play = hhmm(15);
        voicePrefs().edit().putBoolean("EnableAutoVoicePlay", true).putString("setautotime", play).commit();
        starts();
        // A screen-on broadcast starts the service; its run leaves an alarm ten minutes (600000
        // ms) before the set time.
        new CScreenReceiver().onReceive(AppHost.app(), new Intent(Intent.ACTION_SCREEN_ON));
        assertTrue(stopped(run(voiceStart())));
        assertAlarm(today(play) - 600000);

        // Fired ten minutes before the set time: the widgets refresh and the alarm aims at the set time.
        play = hhmm(10);
        voicePrefs().edit().putString("setautotime", play).commit();
        // Firing the alarm sends its pending intent, and voiceStart takes the service start that
        // caused.
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        assertTrue(stopped(run(voiceStart())));
        // voiceStart already drained the queue, so the first start here was made while the service
        // ran.
        Intent widget = starts().get(0);
        assertEquals(CMojiWidget4x1$W41UpdateService.class.getName(), widget.getComponent().getClassName());
        assertEquals("com.dradenix.mjweathe.widget.update.now", widget.getAction());
        // With the set time exactly ten minutes ahead, the alarm aims at the set time itself, not
        // ten minutes before it.
        assertAlarm(today(play));

        // Fired at the set time: the full report, then tomorrow's early alarm; a second start in that minute is silent.
        play = hhmm(0);
        voicePrefs().edit().putString("setautotime", play).commit();
        int plays = TTSPlayer.playCount;
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        Intent start = voiceStart();
        assertTrue(stopped(run(start)));
        assertEquals(plays + 1, TTSPlayer.playCount);
        assertTrue(TTSPlayer.lastText, TTSPlayer.lastText.startsWith("墨迹天气为您播报:今天是") && TTSPlayer.lastText.contains("分。北京，"));
        // Tomorrow's early alarm is now plus 24 hours less ten minutes: at 12:40 today it is 12:30
        // tomorrow, within the 30 s window.
        assertAlarm(System.currentTimeMillis() + 24 * 3600000L - 600000);
        // Running the same start again in that minute must not speak again within a second.
        run(start);
        assertFalse(AppHost.await(() -> TTSPlayer.playCount > plays + 1, 1000));
    }

    @Test
    public void timedReportRules() throws Exception {
        putVoiceData();
        String play = hhmm(-60);
        voicePrefs().edit().putBoolean("EnableAutoVoicePlay", true).putString("setautotime", play).commit();
        // One intent serves all three runs; only the preferences change between them.
        Intent start = new Intent(AppHost.app(), CVAutoVoiceService.class).putExtra("voliceplay", ALARM);
        // Past the set time: tomorrow's early alarm.
        assertTrue(stopped(run(start)));
        // The set time is an hour past, so the alarm aims at tomorrow's set time less ten minutes.
        assertAlarm(today(play) + 24 * 3600000L - 600000);
        // No city yet: only the date and time are spoken.
        voicePrefs().edit().putString("setautotime", hhmm(0)).commit();
        assertTrue(stopped(run(start)));
        // With no city stored the text holds only the date and a two-digit hour and minute.
        assertTrue(TTSPlayer.lastText, TTSPlayer.lastText.matches("墨迹天气为您播报:今天是.*现在时间是\\d\\d点\\d\\d分。"));
        // Switched off: the alarm is cancelled and none is set.
        voicePrefs().edit().putBoolean("EnableAutoVoicePlay", false).commit();
        assertTrue(stopped(run(start)));
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void aBrokenDownloadOrABadZipGivesItsDialogAndLeavesNoZip() {
        CVAutoVoiceSetActivity set = voiceSettings();
        File zip = new File(DATA, "mjVolice.zip");
        // The cut values "broken" and "bad" lead to the download-failed and unzip-failed dialogs
        // respectively.
        voice.cut = "broken";
        tap(set, "EnableAutoVoicePlay");
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppHost.await(() -> AppHost.dialogText().equals(set.getString(R.string.voice_download_failed)), 10000));
        click(DialogInterface.BUTTON_POSITIVE);
        // The zip is removed after the dialog is answered, hence the wait instead of a single
        // check.
        assertTrue(AppHost.await(() -> !zip.exists(), 5000));

        voice.cut = "bad";
        tap(set, "EnableAutoVoicePlay");
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppHost.await(() -> AppHost.dialogText().equals(set.getString(R.string.voice_unzip_failed)), 10000));
        click(DialogInterface.BUTTON_POSITIVE);
        // After a bad zip nothing is left in DATA, neither the zip nor partly unzipped files.
        assertTrue(AppHost.await(() -> DATA.list().length == 0, 5000));
    }

    @Test
    public void cancelStopsTheDownloadAndDeletesTheZip() {
        CVAutoVoiceSetActivity set = voiceSettings();
        // A 3 s pause in the reply keeps the download running long enough to cancel it mid-way.
        voice.pauseMillis = 3000;
        tap(set, "EnableAutoVoicePlay");
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppHost.await(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog
                && ((ProgressDialog) ShadowDialog.getLatestDialog()).getProgress() > 0, 5000));
        // The progress dialog's positive button cancels the download.
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppHost.await(() -> !new File(DATA, "mjVolice.zip").exists(), 3000));
        // For 3.5 s afterwards neither a dialog nor an unzipped file may appear, so the download
        // did not carry on.
        assertFalse(AppHost.await(() -> AppHost.isDialogShowing() || new File(DATA, "1.dat").exists(), 3500));
    }

    @Test
    public void zipFoldersAnUnknownLengthAndAMissingZipAreHandled() {
        // Directory entries become folders that hold their files.
        voice.extraEntries.put("extra/", new byte[0]);
        // The empty entry is a folder, and this file sits inside it.
        voice.extraEntries.put("extra/3.dat", new byte[] { 3 });
        CVAutoVoiceSetActivity set = voiceSettings();
        tap(set, "EnableAutoVoicePlay");
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppHost.await(() -> voiceDataFetched("mjVolice.zip"), 10000));
        assertTrue(new File(DATA, "extra/3.dat").isFile());

        // Sent without a length: the progress stays within 0..100 and the download completes.
        voice.noLength = true;
        // Built directly so its messages can be captured instead of reaching a screen.
        VoiceDownloader chunked = new VoiceDownloader(set, "http://voice.example/android/mjVolice.zip", "mjVolice.zip");
        List<Message> sent = new ArrayList<>();
        chunked.uiHandler = new Handler(Looper.getMainLooper()) {
            // Each message is copied because the looper recycles it once handleMessage returns.
            @Override public void handleMessage(Message m) { sent.add(Message.obtain(m)); }
        };
        // Message 1 is handed straight to DownloadMessageHandler to start the download; idling the
        // main looper then delivers what it posted to the capturing handler.
        new DownloadMessageHandler(new DownloadThread(chunked)).handleMessage(Message.obtain(null, 1));
        shadowOf(Looper.getMainLooper()).idle();
        // Messages with what 2 carry the percentage in arg1, which must stay within 0 to 100 when
        // no length is sent.
        for (Message m : sent) if (m.what == 2) assertTrue("progress " + m.arg1, m.arg1 >= 0 && m.arg1 <= 100);
        assertEquals(3, sent.get(sent.size() - 1).what);

        // A zip the server does not have: the failure dialog, and the download thread ends after it.
        VoiceDownloader missing = new VoiceDownloader(set, "http://voice.example/android/none.zip", "none.zip");
        // start() runs the download on its own thread, downloadTask, whose end is awaited once the
        // failure dialog is answered.
        missing.start();
        assertTrue(AppHost.await(() -> AppHost.dialogText().equals(set.getString(R.string.voice_download_failed)), 10000));
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppHost.await(() -> !missing.downloadTask.isAlive(), 5000));
    }

    @Test
    public void voiceEngineSpeaksWithTheDataFilesItIsGiven() {
        CPackgedVoiceEngine engine = new CPackgedVoiceEngine();
        // The engine reads both data files straight from the stubs folder, with no card involved.
        engine.init("stubs/data/voice/1.dat", "stubs/data/voice/2.dat");
        int plays = TTSPlayer.playCount;
        engine.play("晴");
        engine.release();
        assertEquals(plays + 1, TTSPlayer.playCount);
        assertEquals("晴", TTSPlayer.lastText);
    }
}
