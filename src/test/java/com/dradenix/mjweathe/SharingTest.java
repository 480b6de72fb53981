/*
 * Drives the app's sharing features through its real activities and service under Robolectric,
 * against the relay attached to the AppHost server. Helpers open screens as a user would and click
 * preferences through the list view. They also read or seed the share database over a separate
 * helper connection. Static state such as the HostContacts lists, the relay's recorded posts and
 * failedLoginCount outlives a single test, so tests that depend on it reset it first. Background
 * work is waited for with AppHost.await, and main-looper posts are run with idle.
 */
package com.dradenix.mjweathe;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.internal.telephony.ISms;
import com.dradenix.stubs.MicroblogRelayStub;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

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
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * Sharing: the share settings, binding a microblog account and sharing through the stand-in
 * relay, the SMS contacts, and the daily auto-share after a widget update.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowBitmapSurfaceView.class}, qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SharingTest {
    // Shared by every test, and posts from earlier tests stay recorded, so tests that count posts
    // clear it first.
    static MicroblogRelayStub relay;

    // Both the server and the relay attached to it live for the whole class.
    @BeforeClass public static void up() throws Exception {
        AppHost.startServer();
        relay = MicroblogRelayStub.attach(AppHost.server);
    }

    @AfterClass public static void down() { AppHost.stopServer(); }

    /** The device's contacts (content://contacts/phones) and SIM card (content://icc/adn), as the host gives them. */
    public static class HostContacts extends ContentProvider {
        /**
         * Rows as {name, number}. The lists are static because Robolectric creates the provider
         * instance, so tests fill them before registering it.
         */
        static List<String[]> phone = new ArrayList<>();
        static List<String[]> sim = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One class serves both authorities; the authority picks both the row list and the
            // column layout.
            boolean icc = uri.getAuthority().equals("icc");
            // The SIM provider answers with its own columns whatever is asked.
            MatrixCursor c = new MatrixCursor(icc ? new String[] {"name", "number", "emails", "_id"} : new String[] {"_id", "name", "number"});
            // Rows come back in list order, and every row carries id 1.
            for (String[] p : icc ? sim : phone) c.addRow(icc ? new Object[] {p[0], p[1], null, 1} : new Object[] {1, p[0], p[1]});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Runs SQL on the share database, as another connection of the app would. */
    static String sql(String sql, Object... args) {
        // A new helper is opened per call and closed in finally, so each call is its own
        // connection and sees what the app has committed.
        AccountDbHelper helper = new AccountDbHelper(AppHost.app());
        StringBuilder rows = new StringBuilder();
        try {
            // Only text starting with lowercase "select" is read. Anything else is executed with
            // args bound, while reads ignore args, so query values must be written inline.
            if (!sql.startsWith("select")) {
                helper.getWritableDatabase().execSQL(sql, args);
            } else try (Cursor c = helper.getReadableDatabase().rawQuery(sql, null)) {
                while (c.moveToNext()) {
                    // Columns are joined with "|" and each row ends with ";", so two rows read
                    // "a|1;b|0;" and no rows give "".
                    for (int i = 0; i < c.getColumnCount(); i++) rows.append(i > 0 ? "|" : "").append(c.getString(i));
                    rows.append(";");
                }
            }
        } finally {
            helper.close();
        }
        return rows.toString();
    }

    static int saveAccount(String name, String password, boolean available) {
        sql("insert into ACCOUNT (username, password, shareAccountType, available) values (?, ?, 'CHANNEL_SINA', ?)", name, password, available);
        // The new id is the largest one, read back from a one-row result such as "3;" with the ";"
        // stripped, giving 3.
        return Integer.parseInt(sql("select max(id) from ACCOUNT").replace(";", ""));
    }

    /** Cities stored in slots 0.. and loaded into the application, as the app's loader does. */
    static void placeCities(String... names) {
        // Each slot is loaded right after its city is placed, so the application holds it as a
        // loaded city.
        WidgetPrefs prefs = new WidgetPrefs(AppHost.app().getSharedPreferences(WeatherInfoConfig.infoKey, 0));
        for (int i = 0; i < names.length; i++) {
            // Slot i gets city id 101 + i: two names give ids 101 and 102 in slots 0 and 1.
            AppHost.placeCity(i, 101 + i, names[i]);
            prefs.loadCity(AppHost.app(), i, AppHost.app().getCity(i));
        }
    }

    /** The main screen with a city whose weather has been fetched. */
    static MainActivity mainWithWeather() {
        // Slot 0 is filled before launch so the main screen starts with a city to fetch.
        AppHost.placeCity(0, 101, "北京");
        MainActivity main = AppHost.launch().get();
        // A dialog shown at startup is answered with its positive button before the wait begins.
        if (AppHost.isDialogShowing() && ShadowAlertDialog.getLatestAlertDialog() != null) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // Up to 15 s for slot 0 to reach ST_OK; a timeout fails here rather than later with no
        // weather.
        assertTrue(AppHost.await(() -> main.shareData.getCity(0).status == UpdateState.ST_OK, 15000));
        return main;
    }

    static void idle() {
        // Runs main-looper tasks due within 100 ms of looper time; posts delayed longer stay
        // queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void click(PreferenceActivity screen, Preference p) {
        ListView list = screen.getListView();
        ListAdapter items = list.getAdapter();
        // The match is by identity on the adapter item. The click goes through the ListView so the
        // preference's own click handling runs as it would for a tap.
        for (int i = 0; i < items.getCount(); i++) {
            if (items.getItem(i) == p) {
                list.performItemClick(items.getView(i, null, list), i, items.getItemId(i));
                idle();
                return;
            }
        }
        // A preference that is not in the adapter fails the test instead of being clicked some
        // other way.
        fail("not listed: " + p.getTitle());
    }

    /** Picks a row of the latest list dialog. */
    static void choose(int item) {
        // Always the newest dialog, so the list dialog must be the last one shown.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(item);
        // A list preference closes its dialog by a post to the dialog's window, which does not
        // run in this host; the dialog is closed as that post would.
        if (dialog.isShowing()) dialog.dismiss();
        idle();
    }

    static void answer(int button) {
        // Clicks a button of the newest dialog, then runs the posts that the click queues.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    /** Settings (as the main screen's menu opens it), then its "shareSetting" row. */
    static ActivityController<CWShareSettingActivity> openShareSettings(Intent settingsIntent) {
        // setup runs create through resume, so the preference list exists before the click.
        CMoJiSettingActivity settings = Robolectric.buildActivity(CMoJiSettingActivity.class, settingsIntent).setup().get();
        click(settings, settings.findPreference("shareSetting"));
        Intent next = shadowOf(settings).getNextStartedActivity();
        // The click must start CWShareSettingActivity; that intent is then used to build the
        // screen.
        assertEquals(CWShareSettingActivity.class.getName(), next.getComponent().getClassName());
        // visible attaches the window, so list rows get child views, which the long-press test
        // needs.
        ActivityController<CWShareSettingActivity> c = Robolectric.buildActivity(CWShareSettingActivity.class, next).setup().visible();
        idle();
        return c;
    }

    static ActivityController<CWShareSettingActivity> openShareSettings() {
        // A bare settings intent, unlike the one the main screen's menu starts.
        return openShareSettings(new Intent(AppHost.app(), CMoJiSettingActivity.class));
    }

    static List<Preference> savedItems(CWShareSettingActivity screen) {
        List<Preference> items = new ArrayList<>();
        // Only the rows inside m_PreferenceCategoryShare, in display order.
        for (int i = 0; i < screen.m_PreferenceCategoryShare.getPreferenceCount(); i++) {
            items.add(screen.m_PreferenceCategoryShare.getPreference(i));
        }
        return items;
    }

    static Preference item(CWShareSettingActivity screen, String title) {
        // Titles must match exactly and the first match wins; no match throws instead of returning
        // null.
        for (Preference p : savedItems(screen)) if (p.getTitle().toString().equals(title)) return p;
        throw new AssertionError("no item " + title);
    }

    static CWSOAuthShareActivity open(Intent intent) {
        return Robolectric.buildActivity(CWSOAuthShareActivity.class, intent).setup().get();
    }

    static CWSOAuthShareActivity submit(CWSOAuthShareActivity share, String password) {
        // A null password leaves the field as it is, for example holding the one loaded from a
        // saved account.
        if (password != null) share.passwordInput.setText(password);
        share.submitButton.performClick();
        // Returns once the progress dialog has closed after the submit, allowing 15 s.
        assertTrue(AppHost.await(() -> !share.progressDialog.isShowing(), 15000));
        return share;
    }

    static String message(CWSOAuthShareActivity share) {
        // A hidden message reads as "", so a check for no message compares with the empty string.
        return share.messageView.getVisibility() == View.VISIBLE ? share.messageView.getText().toString() : "";
    }

    static Bitmap picture(ImageView view) {
        // Any drawable shown is cast to BitmapDrawable; null when nothing is shown.
        return view.getDrawable() == null ? null : ((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap();
    }

    static SharedPrefsStore prefs() {
        // A new wrapper each call over the default preferences, so reads see what the activities
        // wrote.
        return new SharedPrefsStore(PreferenceManager.getDefaultSharedPreferences(AppHost.app()));
    }

    @Test
    public void shareSettingsShowTheTextTheChoicesAndTheSavedItems() {
        placeCities("北京", "上海");
        saveAccount("weatherfan", "sunny123", true);
        sql("insert into CONTACTS (id, name, number) values (0, 'Anna', '13800001111')");
        CWShareSettingActivity screen = openShareSettings().get();
        CShareData app = AppHost.app();
        // The initial summary is slot 0's text built with 3; choosing days row 0 below gives 2
        // instead.
        assertEquals(app.buildShareText(0, 3), screen.findPreference("weatherdetail").getSummary());
        ListPreference city = (ListPreference) screen.findPreference("AutoSendCityIndex");
        assertArrayEquals(new CharSequence[] {"北京", "上海"}, city.getEntries());
        // The saved account, then the saved contact.
        List<Preference> items = savedItems(screen);
        assertEquals(2, items.size());
        // Title and summary joined by a space.
        assertEquals("weatherfan 新浪微博", items.get(0).getTitle() + " " + items.get(0).getSummary());
        assertEquals("Anna 13800001111", items.get(1).getTitle() + " " + items.get(1).getSummary());

        // Another city and two days: the text follows, the share dates start again.
        prefs().saveLastSuccessShareDate("2020-01-01");
        click(screen, city);
        // Row 1 of the city entries is the second placed city.
        choose(1);
        click(screen, screen.findPreference("ForecastWeatherDays"));
        choose(0);
        assertEquals(app.buildShareText(1, 2), screen.weathInfo);
        assertEquals(screen.weathInfo, screen.findPreference("weatherdetail").getSummary());
        assertTrue(screen.weathInfo.startsWith("上海"));
        assertEquals("0000-00-00", prefs().getLastSuccessShareDate());

        // Auto share off: the lists follow it, and it stays off when the screen opens again.
        click(screen, screen.findPreference("EnableAutoShareWeatherData"));
        assertFalse(prefs().isAutoShareEnabled());
        assertFalse(city.isEnabled());
        // A second screen built from the stored preferences shows the choice was saved, not just
        // held by the first screen.
        CWShareSettingActivity again = openShareSettings().get();
        assertFalse(((CheckBoxPreference) again.findPreference("EnableAutoShareWeatherData")).isChecked());

        // The city's weather is not loaded yet: an account asks for it first.
        click(screen, item(screen, "weatherfan"));
        assertEquals(app.getString(R.string.cityFlagNew), AppHost.dialogText());
        assertNull(shadowOf(screen).getNextStartedActivity());
        // "+ 添加联系人" opens the contacts; "+ 添加微博" asks for the channel.
        click(screen, screen.findPreference("add_contact"));
        assertEquals(CWSContactsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        click(screen, screen.findPreference("add_blog"));
        // Only one channel is offered.
        assertArrayEquals(new CharSequence[] {"新浪微博"}, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
    }

    @Test
    public void withNoCityTheShareSettingsSayWhyAndClose() {
        // No city was placed, so the screen opens on its dialog, and the positive answer finishes
        // it.
        CWShareSettingActivity screen = openShareSettings().get();
        assertEquals("分享城市不能为空，请返回城市管理界面添加城市！", AppHost.dialogText());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void bindingAnAccountChecksItAtTheRelayAndSavesIt() {
        placeCities("北京");
        ActivityController<CWShareSettingActivity> c = openShareSettings();
        CWShareSettingActivity screen = c.get();
        click(screen, screen.findPreference("add_blog"));
        choose(0);
        Intent next = shadowOf(screen).getNextStartedActivity();
        // Status "0|channel" opens the share screen to bind a new account; "1|id" in the password
        // test opens a saved one.
        assertEquals("0|CHANNEL_SINA", next.getStringExtra("status"));
        assertEquals(screen.weathInfo, next.getStringExtra("contents"));
        CWSOAuthShareActivity share = open(next);
        assertEquals("保存", share.submitButton.getText().toString());
        share.usernameInput.setText("weatherfan");
        submit(share, "sunny123");
        // The relay recorded no query string, so the credentials were not in the URL.
        assertNull(relay.lastQuery); // the name and password go in the body, not the address
        assertEquals("分享", share.submitButton.getText().toString());
        assertEquals(View.VISIBLE, share.shareCheckBox.getVisibility());
        assertEquals("weatherfan|sunny123|CHANNEL_SINA|1;", sql("select username, password, shareAccountType, available from ACCOUNT"));
        // Back on the settings screen the account is listed.
        c.pause().stop().restart().start().resume();
        assertEquals("新浪微博", item(screen, "weatherfan").getSummary());
    }

    @Test
    public void wrongPasswordsAndAMicroblogThatDoesNotAnswerAreReported() {
        // The counter is static and survives earlier tests, so it is reset for the count of three
        // below.
        CWSOAuthShareActivity.failedLoginCount = 0; // failures counted since the process started
        relay.clear();
        int id = saveAccount("weatherfan", "old-password", true);
        CWSOAuthShareActivity share = open(new Intent(AppHost.app(), CWSOAuthShareActivity.class)
            .putExtra("contents", "北京天气").putExtra("status", "1|" + id));
        assertEquals("weatherfan", share.usernameInput.getText().toString());
        assertEquals("old-password", share.passwordInput.getText().toString());
        String wrong = share.getString(R.string.message_name_password);
        // Null keeps the loaded old-password. The failure clears the field and returns the button
        // to "保存".
        assertEquals(wrong, message(submit(share, null)));
        assertEquals("保存", share.submitButton.getText().toString());
        assertEquals("", share.passwordInput.getText().toString());
        assertEquals(wrong, message(submit(share, "still-wrong")));
        assertEquals("1;", sql("select available from ACCOUNT"));
        // The third failure marks the account unavailable.
        assertEquals(wrong, message(submit(share, "still-wrong")));
        assertEquals("0;", sql("select available from ACCOUNT"));
        // finally restores the relay even if the assert fails, so later tests are unaffected.
        relay.setMicroblogDown(true);
        try {
            assertEquals(share.getString(R.string.message_network_error), message(submit(share, "sunny123")));
        } finally {
            relay.setMicroblogDown(false);
        }
        // No failed attempt reached a post.
        assertTrue(relay.posts().isEmpty());
    }

    @Test
    public void sharingPostsTheTextAndTheScreenshotTheMainScreenSaved() {
        relay.clear();
        saveAccount("weatherfan", "sunny123", true);
        MainActivity main = mainWithWeather();
        // Opening the settings keeps the process (MainActivity.onStop would end it) and saves the
        // screen as files/temp.jpg.
        shadowOf(main).clickMenuItem(6);
        assertTrue(main.shareData.keepAlive);
        File shot = main.getFileStreamPath("temp.jpg");
        // The screenshot is written on the AsyncTask pool. Waiting for a nonempty file and an idle
        // pool makes sure the write has finished before it is read.
        assertTrue(AppHost.await(() -> shot.length() > 0 && ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0, 10000));
        // The intent the main screen started is reused, so settings open as they do from the menu.
        CWShareSettingActivity screen = openShareSettings(shadowOf(main).getNextStartedActivity()).get();
        click(screen, item(screen, "weatherfan"));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(screen.weathInfo, next.getStringExtra("contents"));
        CWSOAuthShareActivity share = open(next);
        // The box starts ticked and the screenshot is loaded as soon as the screen opens.
        assertTrue(share.shareCheckBox.isChecked() && share.screenshotLoaded);
        // The preview opens the screenshot.
        share.screenshotView.performClick();
        CScreenShotActivity shown = Robolectric.buildActivity(CScreenShotActivity.class, shadowOf(share).getNextStartedActivity()).setup().get();
        assertNotNull(picture((ImageView) shown.findViewById(R.id.imgSrc)));
        // 分享 with the box ticked: the text and the picture.
        assertEquals(share.getString(R.string.message_share_success), message(submit(share, null)));
        MicroblogRelayStub.Post post = relay.posts().get(0);
        assertEquals("upload", post.action);
        assertEquals(main.shareData.buildShareText(0, 3), post.text);
        // The uploaded picture has exactly the saved file's byte count.
        assertEquals(shot.length(), post.pictureSize);
        assertEquals("关闭", share.submitButton.getText().toString());
        share.submitButton.performClick();
        assertTrue(share.isFinishing());
        // Without the box: the text alone.
        CWSOAuthShareActivity textOnly = open(next);
        textOnly.shareCheckBox.performClick();
        assertFalse(textOnly.screenshotLoaded);
        assertNull(picture(textOnly.screenshotView));
        assertEquals(share.getString(R.string.message_share_success), message(submit(textOnly, null)));
        post = relay.posts().get(1);
        // Text alone goes through the "update" action and carries the current share text.
        assertEquals("update", post.action);
        assertEquals(screen.weathInfo, post.text);
        assertEquals(-1, post.pictureSize);
    }

    @Test
    public void contactsFromTheSimAndThePhoneAreListedAndTheCheckedOnesSaved() {
        String[] names = {"Anna", "Bert", "Carl", "Dora", "Emil", "Finn", "Gina", "Hugo", "Ida", "Jan", "Kim", "Lea",
            "Max", "Nina", "Otto", "Paul", "Rosa", "Sven", "Tina", "Uwe"};
        HostContacts.phone.clear();
        HostContacts.sim.clear();
        // Names are added in reverse, with even indexes on the SIM and odd ones on the phone, and
        // numbers from 138-0000-1000 up. The list below is in name order without dashes, so the
        // screen must merge, sort and strip them; Carl, index 2, is on the SIM as 138-0000-1002.
        for (int i = names.length - 1; i >= 0; i--) {
            (i % 2 == 0 ? HostContacts.sim : HostContacts.phone).add(new String[] {names[i], "138-0000-" + (1000 + i)});
        }
        // The same provider class is registered under both authorities.
        Robolectric.setupContentProvider(HostContacts.class, "contacts");
        Robolectric.setupContentProvider(HostContacts.class, "icc");
        placeCities("北京");
        // Carl is saved beforehand at id 0 with the plain number, so his row (position 2) starts
        // checked.
        sql("insert into CONTACTS (id, name, number) values (0, 'Carl', '13800001002')");
        CWShareSettingActivity screen = openShareSettings().get();
        click(screen, screen.findPreference("add_contact"));
        CWSContactsActivity contacts = Robolectric.buildActivity(CWSContactsActivity.class, shadowOf(screen).getNextStartedActivity()).setup().visible().get();
        idle();
        ListView list = contacts.listView;
        assertEquals(names.length, list.getCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i] + "\n1380000" + (1000 + i), list.getItemAtPosition(i));
            assertEquals(i == 2, list.isItemChecked(i));
        }
        // Scrolling shows the first letter of the top row, and hides it 3 s after.
        list.setSelection(15);
        idle();
        assertTrue(list.getFirstVisiblePosition() > 0);
        assertEquals(View.VISIBLE, contacts.indexHint.getVisibility());
        assertEquals(names[list.getFirstVisiblePosition()].substring(0, 1), contacts.indexHint.getText().toString());
        // Waits up to 5 s for the hint to hide.
        assertTrue(AppHost.await(() -> contacts.indexHint.getVisibility() != View.VISIBLE, 5000));
        // Save keeps the checked ones.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        contacts.findViewById(R.id.cws_contacts_save_btn).performClick();
        assertTrue(AppHost.dialogText().contains("Anna Carl"));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(contacts.isFinishing());
        // Saved ids are list positions, Anna 0 and Carl 2; Carl's earlier id-0 row is gone.
        assertEquals("0|Anna|13800001000;2|Carl|13800001002;", sql("select id, name, number from CONTACTS order by id"));
    }

    @Test
    public void aSavedContactGetsTheTextBySmsAndALongPressDeletesAfterAConfirm() {
        saveAccount("weatherfan", "sunny123", true);
        sql("insert into CONTACTS (id, name, number) values (0, 'Anna', '13800001000')");
        MainActivity main = mainWithWeather();
        CWShareSettingActivity screen = openShareSettings().get();
        // A contact row starts the messaging screen with the number and the text, instead of
        // sending directly.
        click(screen, item(screen, "Anna"));
        Intent sms = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("13800001000", sms.getStringExtra("address"));
        assertEquals(main.shareData.buildShareText(0, 3), sms.getStringExtra("sms_body"));
        // A long press asks, then deletes: first the contact, then the account.
        for (String title : new String[] {"Anna", "weatherfan"}) {
            ListView list = screen.getListView();
            int at = -1;
            for (int i = 0; i < list.getCount(); i++) if (list.getItemAtPosition(i) == item(screen, title)) at = i;
            // getChildAt takes an index among the visible children, so the first visible position
            // is subtracted.
            assertTrue(list.getChildAt(at - list.getFirstVisiblePosition()).performLongClick());
            // Row 0 of the long-press menu asks for deletion; the confirm dialog follows.
            choose(0);
            assertTrue(AppHost.dialogText().startsWith("确定删除此"));
            answer(DialogInterface.BUTTON_POSITIVE);
        }
        assertTrue(savedItems(screen).isEmpty());
        // Both tables empty: "" + "" gives "".
        assertEquals("", sql("select * from ACCOUNT") + sql("select * from CONTACTS"));
    }

    /** The device's SMS service: it names the subscription that sends. */
    public static class HostSms {
        /**
         * The proxy built in startAutoShare forwards ISms calls to the methods defined here.
         */
        public int getPreferredSmsSubscription() {
            return 1;
        }

        public android.os.IBinder asBinder() {
            return new android.os.Binder();
        }
    }

    static ServiceController<CWSAutoShareService> startAutoShare(Intent intent) {
        // The isms binder is registered before the service is created, and again on every call.
        ShadowServiceManager.addBinderService("isms", ISms.class, ReflectionHelpers.createDelegatingProxy(ISms.class, new HostSms()));
        // Flags 0 and start id 1. The wait then lasts until the service stops itself, up to 15 s.
        ServiceController<CWSAutoShareService> s = Robolectric.buildService(CWSAutoShareService.class, intent).create().startCommand(0, 1);
        assertTrue(AppHost.await(() -> shadowOf(s.get()).isStoppedBySelf(), 15000));
        return s;
    }

    static void startAutoShare() {
        startAutoShare(new Intent(AppHost.app(), CWSAutoShareService.class));
    }

    @Test
    public void afterTheFirstWidgetUpdateOfTheDayTheWeatherIsSharedByItself() {
        relay.clear();
        placeCities("北京", "上海");
        saveAccount("weatherfan", "sunny123", true);
        saveAccount("小雨", "drizzle", false);
        sql("insert into CONTACTS (id, name, number) values (0, 'Anna', '13800001000')");
        prefs().saveAutoSendCityIndex("1");
        // A fresh process: the widget loads its state anew.
        CMojiWidget4x1.shareData = null;
        CMojiWidget4x1.state = WeatherSyncState.WS_INIT;
        CMojiWidget4x1.saveUpdateCityInfo(AppHost.app(), true);
        Intent started = shadowOf(AppHost.app()).getNextStartedService();
        assertEquals(CWSAutoShareService.class.getName(), started.getComponent().getClassName());
        startAutoShare(started);
        // Slot 1, because AutoSendCityIndex was saved as "1".
        String text = AppHost.app().buildShareText(1, 3);
        assertTrue(text.startsWith("上海"));
        // The available account posts; the SMS goes to the contact.
        assertEquals(1, relay.posts().size());
        assertEquals("weatherfan", relay.posts().get(0).user);
        assertEquals(text, relay.posts().get(0).text);
        ShadowSmsManager.TextMultipartParams sms = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        assertEquals("13800001000", sms.getDestinationAddress());
        // The text may be sent in several parts, and together they must equal it.
        assertEquals(text, String.join("", sms.getParts()));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), prefs().getLastSuccessShareDate());
    }

    @Test
    public void autoShareSendsOnlyWhenOnNotYetDoneTodayAndSomeoneIsSet() {
        relay.clear();
        placeCities("北京");
        // Nobody set: nothing is tried.
        startAutoShare();
        assertEquals("0000-00-00", prefs().getLastTryShareDate());
        // An account the relay refuses: a failure is counted, and the next update tries again.
        saveAccount("weatherfan", "old-password", true);
        startAutoShare();
        // One failure is counted, and the success date stays unset, so the next run tries again.
        assertEquals(1, prefs().getUpdateFailedCount());
        assertEquals("0000-00-00", prefs().getLastSuccessShareDate());
        sql("update ACCOUNT set password=?", "sunny123");
        startAutoShare();
        assertEquals(1, relay.posts().size());
        // Done today, or turned off: nothing more.
        startAutoShare();
        prefs().saveLastSuccessShareDate("2020-01-01");
        PreferenceManager.getDefaultSharedPreferences(AppHost.app()).edit().putBoolean("EnableAutoShareWeatherData", false).commit();
        startAutoShare();
        assertEquals(1, relay.posts().size());
        assertEquals(1, prefs().getUpdateFailedCount());
    }

    @Test
    public void aChannelWithoutARelayIsAnUnknownError() {
        relay.clear();
        CWSOAuthShareActivity share = open(new Intent(AppHost.app(), CWSOAuthShareActivity.class)
            .putExtra("contents", "北京天气").putExtra("status", "0|CHANNEL_TENCENT"));
        share.usernameInput.setText("weatherfan");
        // CHANNEL_TENCENT ends in message_unknown_error without any post being made.
        assertEquals(share.getString(R.string.message_unknown_error), message(submit(share, "sunny123")));
    }

    @Test
    public void aSendOnWifiAfterOneThroughTheCarrierProxyGoesDirect() {
        relay.clear();
        // On mobile data through the carrier's proxy (not reachable here), then on Wi-Fi without one.
        ConnectivityManager cm = (ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The host starts on mobile data.
        assertEquals(ConnectivityManager.TYPE_MOBILE, cm.getActiveNetworkInfo().getType());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "1");
        try {
            assertEquals(-1, (int) WeiboApi.sendWeibo("weatherfan", "sunny123", "北京", 202, AppHost.app()));
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        // On Wi-Fi with no proxy set, the same send reaches the relay and returns 2.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(2, (int) WeiboApi.sendWeibo("weatherfan", "sunny123", "北京", 202, AppHost.app()));
        assertEquals("北京", relay.posts().get(0).text);
    }
}
