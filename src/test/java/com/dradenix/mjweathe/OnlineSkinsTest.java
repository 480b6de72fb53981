/*
 * Robolectric tests of the skin screen and its online tabs, run against a stub skin server that
 * one AppHost server carries for the whole class. Each test starts from an emptied /sdcard/moji
 * and Wi-Fi. The helpers build the selector, then the tab's list activity from the tab's own
 * intent, then the detail from the intent the list starts after a Parcel round trip. Several tests
 * reuse these helpers in that order. The static `installed` controller is set by selector() and
 * driven again later by the download test.
 */
package com.dradenix.mjweathe;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dradenix.stubs.SkinStub;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.AfterClass;
import org.junit.Before;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The online skin tabs: lists with paging, a skin's detail, download and install. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBitmapSurfaceView.class, qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnlineSkinsTest {
    /**
     * Registered once per class on the shared server; its request log grows across tests, so tests
     * compare against a count taken before they act.
     */
    static SkinStub skins;
    static final File MOJI = new File("/sdcard/moji");

    /**
     * The server has to be up before SkinStub.register can attach to it;
     * aListThatCannotBeReachedAsksToComeBack calls this again to bring both back.
     */
    @BeforeClass public static void up() throws Throwable {
        AppHost.startServer();
        skins = SkinStub.register(AppHost.server);
    }

    @AfterClass public static void down() { AppHost.stopServer(); }

    /** The host's SD card at /sdcard, where the code's paths point, emptied for each test. */
    @Before public void card() throws Exception {
        // Removing and recreating the folder keeps installed skins, caches and temp zips from
        // leaking from one test into the next.
        new FileUtils().deleteDir(MOJI.getPath());
        MOJI.mkdirs();
        // The storage root is set to the folder's parent, so the code's paths under the external
        // directory resolve into MOJI.
        ShadowEnvironment.setExternalStorageDirectory(MOJI.getParentFile().toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        network(ConnectivityManager.TYPE_WIFI);
    }

    /**
     * Sets the connectivity manager's active network; a negative type stands for no network at
     * all, e.g. network(-1) leaves the active network null.
     */
    static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected network of the given type is always reported, so only the type decides
        // between the Wi-Fi, mobile and offline cases.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** A skin as the download leaves it: the package's files in /sdcard/moji/skin<id>. */
    static void install(int id) throws Exception {
        File dir = new File(MOJI, "skin" + id);
        dir.mkdirs();
        // Each file of the stub's package folder is copied flat into skin<id>; a subfolder there
        // would make Files.copy copy only the folder itself, not its content.
        for (File f : new File("stubs/data/skins/" + id).listFiles()) {
            Files.copy(f.toPath(), new File(dir, f.getName()).toPath());
        }
    }

    static AlertDialog dialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // A dialog that was dismissed still counts as the latest one, so only a dialog that is
        // showing is returned; otherwise the result is null.
        return d != null && d.isShowing() ? d : null;
    }

    /** The shown dialog's message, or null. */
    static String message() {
        // String.valueOf turns the CharSequence message into a String, so it can be compared with
        // getString results.
        return dialog() == null ? null : String.valueOf(shadowOf(dialog()).getMessage());
    }

    /** The intent as the system hands it to the screen it starts: through a Parcel. */
    static Intent handedOver(Intent intent) {
        // Writing the intent and reading it back means the detail screen gets only extras that
        // survive parceling, as it would when the system starts it.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // The position is rewound to 0 before reading; without that the read would begin at the
        // end of what was just written.
        parcel.setDataPosition(0);
        Intent sent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return sent;
    }

    static void click(AlertDialog d, int which) {
        d.getButton(which).performClick();
        // Idling the main looper runs the work the click posted, so the next assertion sees its
        // outcome.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Kept so the download test can stop and restart the installed tab the way the tab host does
     * when another screen covers it and then leaves.
     */
    static ActivityController<COSDSkinDownloadListActivity> installed;

    /** The skin screen as the menu opens it, with its first tab, the installed list, started. */
    static COSDSkinSelector selector() throws Exception {
        // The selector is started without a real tab host lifecycle, so the installed tab's
        // activity has to be built by hand through tab().
        COSDSkinSelector selector = Robolectric.buildActivity(COSDSkinSelector.class, new Intent(AppHost.app(), COSDSkinSelector.class)).setup().visible().get();
        installed = tab(selector, "installed");
        return selector;
    }

    @Test
    public void theMenuOpensTheSkinTabsAndTheOnlineTabsCheckTheNetwork() throws Exception {
        AppHost.placeCity(0, 101, "北京");
        ActivityController<MainActivity> main = AppHost.launch();
        ((WeatherSurfaceView) main.get().findViewById(10)).onMenuAction(2);
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(COSDSkinSelector.class.getName(), intent.getComponent().getClassName());
        main.pause().stop(); // the main screen stays while the skin screen is open
        ActivityController<COSDSkinSelector> screen = Robolectric.buildActivity(COSDSkinSelector.class, intent).setup().visible();
        COSDSkinSelector selector = screen.get();
        assertEquals("installed", selector.getTabHost().getCurrentTabTag());
        tab(selector, "installed");
        // The installed tab creates the preview cache folder; destroying the skin screen at the
        // end removes it again.
        assertTrue(new File(MOJI, "imgCache").isDirectory());
        // Off Wi-Fi the tip asks first; "open" goes to the Wi-Fi settings.
        network(ConnectivityManager.TYPE_MOBILE);
        // Switching tab while on mobile data brings up the tip instead of loading straight away.
        selector.getTabHost().setCurrentTab(0);
        AlertDialog tip = dialog();
        assertEquals(selector.getString(R.string.toast_sync_text), message());
        click(tip, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(selector).getNextStartedActivity().getAction());
        // Offline: net_false, whose OK closes the skin screen.
        network(-1);
        selector.getTabHost().setCurrentTab(1);
        // The net_false dialog is not the last one shown, because another dialog follows it, so it
        // is taken second from the end of the shown list.
        AlertDialog offline = (AlertDialog) ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 2);
        assertEquals(selector.getString(R.string.net_false), String.valueOf(shadowOf(offline).getMessage()));
        click(offline, DialogInterface.BUTTON_POSITIVE);
        // Pressing OK on net_false finishes the whole skin screen, not just the tab.
        assertTrue(selector.isFinishing());
        // Closing the skin screen empties the preview cache.
        screen.pause().stop().destroy();
        assertFalse(new File(MOJI, "imgCache").exists());
    }

    /** Switches the tab and starts its list the way the tab host does, from the tab's intent. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> tab(COSDSkinSelector selector, String tag) throws Exception {
        // Switching the tab only updates the selector; Robolectric doesn't run the tab's content,
        // so the activity is built from the spec's intent.
        selector.getTabHost().setCurrentTabByTag(tag);
        Intent content = shadowOf(shadowOf(selector.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
        // The class named in the intent is loaded by reflection, so the caller picks T; the cast
        // is unchecked and fails only where the result is used.
        return Robolectric.buildActivity((Class<T>) Class.forName(content.getComponent().getClassName()), content).setup().visible();
    }

    static SkinListBaseActivity list(String tag) throws Exception {
        SkinListBaseActivity list = OnlineSkinsTest.<SkinListBaseActivity>tab(selector(), tag).get();
        // The list is filled from another thread, so this waits up to 10 s for the adapter to
        // exist before any test reads it.
        assertTrue(AppHost.await(() -> list.skinAdapter != null, 10000));
        return list;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Selects the last row each time the condition is polled, so a page that arrives and lengthens
     * the list is scrolled to its bottom again.
     */
    static boolean scrollToBottomUntil(SkinListBaseActivity list, BooleanSupplier done) {
        return AppHost.await(() -> {
            list.listView.setSelection(list.listView.getCount() - 1);
            return done.getAsBoolean();
        }, 10000);
    }

    @Test
    public void theHottestTabListsTenSkinsAPageMarksInstalledOnesAndLoadsTheNextAtTheBottom() throws Exception {
        install(1);
        // Taken before the list opens, so only the requests made by this test are looked at below.
        int asked = skins.requests().size();
        SkinListBaseActivity hot = list("hottest");
        assertEquals(10, hot.skinAdapter.getCount());
        View first = hot.skinAdapter.getView(0, null, hot.listView);
        assertEquals("蓝天", text(first, R.id.skin_item_name));
        assertEquals("作者：小明", text(first, R.id.skin_item_author));
        assertEquals("说明：清爽的蓝色皮肤", text(first, R.id.skin_item_info));
        assertEquals(4.0f, ((RatingBar) first.findViewById(R.id.skin_item_rating)).getRating(), 0.01f);
        // Skin 1 was installed above, so its name is green while the uninstalled second skin stays
        // white.
        assertEquals(Color.GREEN, ((TextView) first.findViewById(R.id.skin_item_name)).getCurrentTextColor());
        View second = hot.skinAdapter.getView(1, null, hot.listView);
        assertEquals("星空", text(second, R.id.skin_item_name));
        assertEquals(Color.WHITE, ((TextView) second.findViewById(R.id.skin_item_name)).getCurrentTextColor());
        ImageView preview = second.findViewById(R.id.skin_item_preview);
        assertTrue(AppHost.await(() -> preview.getDrawable() != null && ((BitmapDrawable) preview.getDrawable()).getBitmap() != null, 5000));
        // Drawing a row's preview downloads it into imgCache under <id>_preview.jpg; the second
        // row is skin 3.
        assertTrue(new File(MOJI, "imgCache/3_preview.jpg").exists());
        // At the bottom the next ten are asked for; the last two skins come, then the end.
        assertTrue(scrollToBottomUntil(hot, () -> hot.skinAdapter.getCount() == 12));
        assertEquals("秋叶", text(hot.skinAdapter.getView(10, null, hot.listView), R.id.skin_item_name));
        assertTrue(scrollToBottomUntil(hot, () -> hot.listView.getFooterViewsCount() == 0));
        // Only SkinList requests count as pages: the first asks for rows 1 to 10, the second for
        // 11 to 20 and gives two skins (12 rows), and a third ends the list and removes the
        // footer.
        List<String> pages = skins.requests().subList(asked, skins.requests().size()).stream().filter(r -> r.contains("SkinList")).collect(Collectors.toList());
        assertTrue(pages.get(0), pages.get(0).endsWith("&Start=1&End=10&Type=2"));
        assertTrue(pages.get(1), pages.get(1).endsWith("&Start=11&End=20&Type=2"));
        assertEquals(3, pages.size());
    }

    @Test
    public void aBrokenListReplyAsksToComeBackAndClosingTheListEndsItsLoader() throws Exception {
        // The next reply is cut off, so the first page can't be read and the relogin toast is
        // shown instead of a list.
        skins.cutNext();
        ActivityController<SkinListBaseActivity> newest = tab(selector(), "newest");
        assertTrue(AppHost.await(() -> AppHost.app().getString(R.string.relogin_prompt).equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertNull(newest.get().skinAdapter);
        assertTrue(skins.requests().get(skins.requests().size() - 1).endsWith("&Start=1&End=10&Type=1"));
        // The loader thread is taken before destroy; if destroying the list did not quit its
        // looper, the thread would stay alive and the wait would fail.
        Thread loader = newest.get().loaderHandler.getLooper().getThread();
        newest.pause().stop().destroy();
        assertTrue(AppHost.await(() -> !loader.isAlive(), 5000));
    }

    /** Taps a row of an online list and opens the detail with the intent it sends, as the system hands it over. */
    static COSDSkinDetailActivity detail(SkinListBaseActivity list, int position) {
        String id = list.skinList.get(position).getSkinId();
        View row = list.skinAdapter.getView(position, null, list.listView);
        // The click is made only after the row's preview is in imgCache, because the download
        // later copies that file into the skin as logo.jpg.
        assertTrue(AppHost.await(() -> new File(MOJI, "imgCache/" + id + "_preview.jpg").exists(), 5000));
        list.listView.performItemClick(row, position, position);
        COSDSkinDetailActivity detail = Robolectric.buildActivity(COSDSkinDetailActivity.class,
                handedOver(shadowOf(list).getNextStartedActivity())).setup().visible().get();
        // The detail loads its data on another thread; the list adapter is set only once that has
        // come back.
        assertTrue(AppHost.await(() -> detail.getListView().getAdapter() != null, 10000));
        return detail;
    }

    static View row(COSDSkinDetailActivity detail, int position) {
        return detail.adapter.getView(position, null, detail.getListView());
    }

    @Test
    public void aSkinsDetailShowsItsDataThreeCommentsOrAllAndItsBanners() throws Exception {
        COSDSkinDetailActivity detail = detail(list("hottest"), 0);
        View info = row(detail, 0);
        assertEquals("蓝天", text(info, R.id.downLoadSkinName));
        assertEquals("作者：小明", text(info, R.id.userName));
        assertEquals("发布时间：2011-03-02", text(info, R.id.downLoadDetDesc));
        assertTrue(text(info, R.id.downLoadDetDesc2).matches("大小：\\dKB"));
        assertTrue(info.findViewById(R.id.downLoadDetButton1).isEnabled());
        // Details, the comment head, the three newest comments, "show all" and the footer.
        assertEquals(7, detail.adapter.getCount());
        assertEquals(detail.getString(R.string.comment_head), text(row(detail, 1), R.id.skin_comment_text));
        View comment = row(detail, 2);
        assertEquals("100011", text(comment, R.id.downLoadSkinName));
        assertEquals("喜欢", text(comment, R.id.downLoadDetDesc));
        assertEquals("2011-03-12", text(comment, R.id.time_publish));
        assertEquals(5f, ((RatingBar) comment.findViewById(R.id.downLoadDetRating)).getRating(), 0.01f);
        // Position 5 is the show-all row; after the click the list shows every comment and has 6
        // rows, and Back returns to the short view without closing the screen.
        row(detail, 5).findViewById(R.id.skin_comment_show).performClick();
        assertEquals(6, detail.adapter.getCount());
        assertEquals("很漂亮", text(row(detail, 5), R.id.downLoadDetDesc));
        assertTrue(detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(7, detail.adapter.getCount());
        assertFalse(detail.isFinishing());
        // The footer: the description, then the 4x1 and 4x2 banners once they are fetched.
        assertTrue(AppHost.await(() -> detail.footerLayout != null && detail.footerLayout.getChildCount() >= 2, 10000));
        assertEquals("蓝色的天空和白色的数字，适合晴朗的日子。", text((View) detail.footerLayout.getParent(), R.id.Bigdes));
        assertTrue(new File(MOJI, "imgCache/1_4x1.jpg").exists() && new File(MOJI, "imgCache/1_4x2.jpg").exists());
    }

    @Test
    public void downloadInstallsTheSkinWhichThenShowsOnTheInstalledTab() throws Exception {
        SkinListBaseActivity hot = list("hottest");
        COSDSkinDetailActivity detail = detail(hot, 0);
        // The installed tab is stopped as the detail covers it, so restarting it later is what
        // makes it read its list again.
        installed.pause().stop();
        row(detail, 0).findViewById(R.id.downLoadDetButton1).performClick();
        // The install is done on another thread; its end is the dialog whose message is
        // skindetail_install_done.
        assertTrue(AppHost.await(() -> detail.getString(R.string.skindetail_install_done).equals(message()), 10000));
        File skin = new File(MOJI, "skin1");
        for (String name : new String[] { "setting.xml", "n0.png", "n9.png", "widget_4x1_bkg.png" }) {
            assertArrayEquals(name, Files.readAllBytes(new File("stubs/data/skins/1/" + name).toPath()), Files.readAllBytes(new File(skin, name).toPath()));
        }
        // The list's preview becomes the logo; SkinInfo.txt keeps what the installed page shows.
        assertArrayEquals(Files.readAllBytes(new File("stubs/data/skins/1/preview.jpg").toPath()), Files.readAllBytes(new File(skin, "logo.jpg").toPath()));
        List<String> info = Files.readAllLines(new File(skin, "SkinInfo.txt").toPath());
        // Only the first three lines of SkinInfo.txt are checked: the id, a rating and the date
        // the list shows.
        assertEquals(List.of("1", "4.2", "2011-03-02"), info.subList(0, 3));
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(detail.isFinishing());
        // Back on the installed tab the list is read again.
        installed.restart().resume();
        // After the restart the installed list has two entries, with the new skin at position 1.
        assertTrue(AppHost.await(() -> installed.get().skinAdapter != null && installed.get().skinAdapter.getCount() == 2, 10000));
        assertEquals("蓝天", ((TextView) installed.get().skinAdapter.getView(1, null, installed.get().getListView()).findViewById(R.id.index_title_view)).getText());
        // The skin's detail now says it is installed.
        View again = row(detail(hot, 0), 0);
        assertFalse(again.findViewById(R.id.downLoadDetButton1).isEnabled());
        assertEquals(detail.getString(R.string.install_skin_done), text(again, R.id.downLoadDetButton1));
    }

    /**
     * Opens the skin at position, starts its download, stops it through the progress dialog when
     * stop is set, then returns the message of the first dialog that is not the progress dialog,
     * after pressing its OK, which closes the detail.
     */
    static String downloadEnd(SkinListBaseActivity hot, int position, boolean stop) {
        COSDSkinDetailActivity detail = detail(hot, position);
        row(detail, 0).findViewById(R.id.downLoadDetButton1).performClick();
        if (stop) {
            assertTrue(AppHost.await(() -> detail.progressDialog != null && detail.progressDialog.isShowing(), 5000));
            click(detail.progressDialog, DialogInterface.BUTTON_POSITIVE);
        }
        // The progress dialog is an AlertDialog too, so it is skipped here until the result dialog
        // replaces it.
        assertTrue(AppHost.await(() -> dialog() != null && !(dialog() instanceof ProgressDialog), 10000));
        String answer = message();
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(detail.isFinishing());
        return answer;
    }

    @Test
    public void aFailedDownloadABadPackageAndStopEndAsTheyShouldAndLeaveNoSkin() throws Exception {
        SkinListBaseActivity hot = list("hottest");
        // Skin 4 has no package, skin 3's package is no zip, skin 1's download is stopped.
        assertEquals(hot.getString(R.string.skindetail_download_failed_message), downloadEnd(hot, 2, false));
        assertEquals(hot.getString(R.string.skindetail_unzip_failed), downloadEnd(hot, 1, false));
        // The download is held back 3 s so the progress dialog is still up when its stop button is
        // pressed.
        skins.delayNextDownload(3000);
        assertEquals(hot.getString(R.string.skindetail_connection_error_message), downloadEnd(hot, 0, true));
        // The condition never holds, so this just lets 4 s pass, longer than the 3 s delay, before
        // checking that nothing was left on the card.
        AppHost.await(() -> false, 4000);
        for (String id : new String[] { "4", "3", "1" }) {
            assertFalse(id, new File(MOJI, "skin" + id).exists());
        }
        assertFalse(new File(MOJI, "temp/4.zip").exists());
    }

    @Test
    public void aListThatCannotBeReachedAsksToComeBack() throws Throwable {
        // With the server down the list request can't connect and must end in the same relogin
        // toast as a broken reply.
        AppHost.stopServer();
        try {
            tab(selector(), "newest");
            assertTrue(AppHost.await(() -> AppHost.app().getString(R.string.relogin_prompt).equals(ShadowToast.getTextOfLatestToast()), 10000));
        } finally {
            // up() restarts the server and registers the stub again, so the following tests find
            // it.
            up();
        }
    }

    @Test
    public void aPreviewCutOffOnTheLineIsNeitherShownNorKept() {
        File preview = new File(MOJI, "imgCache/3_preview.jpg");
        preview.getParentFile().mkdirs();
        // The preview's reply is cut off, so decoding returns null and the half-written file must
        // be deleted.
        skins.cutNext();
        assertNull(RemoteImageCache.downloadAndDecode(AppHost.app(), "http://skins.example/download/skin3/preview.jpg", preview.getPath()));
        assertFalse(preview.exists());
    }

    @Test
    public void aPackageWithAFolderUnzipsWholeAndLeavesNoFileOpen() throws Exception {
        COSDSkinDetailActivity detail = detail(list("hottest"), 0);
        detail.showDialog(308);
        File zip = new File(MOJI, "temp/9.zip");
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The package holds a directory entry with no bytes and two files inside it; each
            // file's content is its own name, so n1.png must read "img/n1.png".
            for (String name : new String[] { "setting.xml", "img/", "img/n0.png", "img/n1.png" }) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.endsWith("/") ? new byte[0] : name.getBytes());
            }
        }
        File skin = new File(MOJI, "skin9");
        assertTrue(detail.unzipSkin(zip.getPath(), skin.getPath()));
        assertEquals("img/n1.png", new String(Files.readAllBytes(new File(skin, "img/n1.png").toPath())));
        // Every open descriptor of the process is resolved to its path; any path under the skin
        // folder or the zip means unzipSkin left a stream open.
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            assertEquals(List.of(), fds.map(fd -> {
                try {
                    // A link that can't be read becomes "", which starts with neither path and is
                    // dropped by the filter.
                    return Files.readSymbolicLink(fd).toString();
                } catch (Exception e) {
                    return "";
                }
            }).filter(f -> f.startsWith(skin.getPath()) || f.startsWith(zip.getPath())).collect(Collectors.toList()));
        }
    }

    @Test
    public void leavingTheDetailDuringADownloadInstallsNothing() throws Exception {
        SkinListBaseActivity hot = list("hottest");
        hot.listView.performItemClick(hot.skinAdapter.getView(0, null, hot.listView), 0, 0);
        ActivityController<COSDSkinDetailActivity> screen = Robolectric.buildActivity(COSDSkinDetailActivity.class,
                handedOver(shadowOf(hot).getNextStartedActivity())).setup().visible();
        assertTrue(AppHost.await(() -> screen.get().getListView().getAdapter() != null, 10000));
        // The download is delayed 2 s so the screen can be destroyed while it is still going.
        skins.delayNextDownload(2000);
        row(screen.get(), 0).findViewById(R.id.downLoadDetButton1).performClick();
        screen.pause().stop().destroy();
        // Waiting 4 s, past the 2 s delay, gives the download time to finish; skin1 must still not
        // exist.
        AppHost.await(() -> false, 4000);
        assertFalse(new File(MOJI, "skin1").exists());
    }
}
