/*
 * Checks the installed-skin screens against the SkinStub registered on the AppHost server: the
 * installed list, a skin's page with use, rating and delete, the card manager reached from desktop
 * settings, and the installer for .mja packages. Before each test, card() lays out skins 1 and 2
 * on the card through OnlineSkinsTest's setup and install(), rewrites each SkinInfo.txt, adds two
 * folders that are not skins, and marks skin2 as in use. Screens are built by hand from the
 * intents their parent screens started, as page() and fromDesktopSettings() do. Results are read
 * from the latest dialog or toast, from the files on the card and in app storage, and from the
 * requests SkinStub recorded.
 */
package com.dradenix.mjweathe;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.dradenix.mjweathe.OnlineSkinsTest.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dradenix.stubs.SkinStub;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Installed skins: the list, a skin's page (use, my rating, delete), the SD-card manager and .mja packages. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBitmapSurfaceView.class, qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InstalledSkinsTest {
    /**
     * Registered once per class, so its request log grows across all tests; tests search it for a
     * specific request or look only at the part after a count taken earlier.
     */
    static SkinStub skinService;
    /**
     * Uses the same preferences file as the app's widgets, so setSkinName here decides which skin
     * the screens treat as in use.
     */
    WidgetPrefs prefs;

    @BeforeClass public static void up() throws Throwable {
        AppHost.startServer();
        skinService = SkinStub.register(AppHost.server);
    }

    @AfterClass public static void down() { AppHost.stopServer(); }

    /** Skins 1 and 2 downloaded, 2 in use, and folders that are no skins beside them. */
    @Before public void card() throws Exception {
        // Runs OnlineSkinsTest's card setup on a fresh instance, so both classes start from the
        // same card.
        new OnlineSkinsTest().card();
        for (int id = 1; id <= 2; id++) {
            install(id);
            // Each SkinInfo.txt gets six lines built from the id; for skin 1 they are "1", "1.5",
            // a date, "1KB", "1/4x1.jpg" and "1/4x2.jpg". The page shows the second to fourth
            // lines as score, update time and size, and fetches the last two as banner paths.
            Files.write(new File(MOJI, "skin" + id + "/SkinInfo.txt").toPath(),
                    List.of(String.valueOf(id), id + ".5", "2011-0" + id + "-01", id + "KB", id + "/4x1.jpg", id + "/4x2.jpg"));
        }
        // temp and tempdata are plain folders: the installed list leaves them out, while the card
        // manager lists them.
        new File(MOJI, "temp").mkdirs();
        new File(MOJI, "tempdata").mkdirs();
        prefs = new WidgetPrefs(AppHost.app().getSharedPreferences(WeatherInfoConfig.infoKey, 0));
        prefs.setSkinName("skin2");
    }

    static ActivityController<COSDSkinDownloadListActivity> installedList() {
        ActivityController<COSDSkinDownloadListActivity> list = Robolectric.buildActivity(COSDSkinDownloadListActivity.class,
                new Intent(AppHost.app(), COSDSkinDownloadListActivity.class)).setup().visible();
        // The list counts as ready only once skinAdapter is set, which is awaited for up to 10
        // seconds before row() or page() use it.
        assertTrue(AppHost.await(() -> list.get().skinAdapter != null, 10000));
        return list;
    }

    static View row(COSDSkinDownloadListActivity list, String dir) {
        // Rows are found by folder name through skinDirNames, since only ORG's place at the front
        // of that list is fixed.
        return list.skinAdapter.getView(list.skinDirNames.indexOf(dir), null, list.getListView());
    }

    /** Taps a skin in the installed list and opens its page with the intent sent, as the system hands it over. */
    static COSDSkinDownloadDetailActivity page(COSDSkinDownloadListActivity list, String dir) {
        int position = list.skinDirNames.indexOf(dir);
        // The folder's index serves as both position and id, as a tap would give them.
        list.getListView().performItemClick(row(list, dir), position, position);
        return Robolectric.buildActivity(COSDSkinDownloadDetailActivity.class,
                handedOver(shadowOf(list).getNextStartedActivity())).setup().visible().get();
    }

    static View pageRow(COSDSkinDownloadDetailActivity page, int position) {
        // Page rows by position, as the tests use them: 0 is the skin's info and buttons, 1 my
        // comment, 2 the rating and 3 the author's account.
        return page.adapter.getView(position, null, page.getListView());
    }

    @Test
    public void theInstalledListShowsTheBuiltInSkinAndEverySkinFolderWithItsNameAndLogoAndTheOneInUse() {
        // Skin 1 keeps its logo alone: with a preview too, the one that File.list gives last is shown.
        assertTrue(new File(MOJI, "skin1/preview.jpg").delete());
        COSDSkinDownloadListActivity list = installedList().get();
        // Only the built-in ORG and the two skin folders are listed; temp and tempdata are
        // skipped.
        assertEquals(List.of("ORG", "skin1", "skin2"), list.skinDirNames.stream().sorted().collect(Collectors.toList()));
        assertEquals("ORG", list.skinDirNames.get(0));
        View first = row(list, "skin1");
        assertEquals("蓝天", text(first, R.id.index_title_view));
        assertEquals("作者：小明", text(first, R.id.index_detail));
        // A skin that is not in use has a white title, and the one in use has a green title.
        assertEquals(Color.WHITE, ((TextView) first.findViewById(R.id.index_title_view)).getCurrentTextColor());
        // Its logo: logo.jpg (20x25).
        assertEquals(20, ((BitmapDrawable) ((ImageView) first.findViewById(R.id.header_image)).getDrawable()).getBitmap().getWidth());
        View inUse = row(list, "skin2");
        assertEquals("秋叶", text(inUse, R.id.index_title_view));
        assertEquals(Color.GREEN, ((TextView) inUse.findViewById(R.id.index_title_view)).getCurrentTextColor());
        // The built-in skin's row takes its title from a string resource rather than from a
        // folder.
        assertEquals(list.getString(R.string.defaultPreviewImage), text(row(list, "ORG"), R.id.index_title_view));
    }

    @Test
    public void useOnASkinsPageStoresItRendersTheWidgetDigitsAndReloadsThePlacedWidgets() throws Exception {
        // Both widget sizes are marked as placed, so applying a skin must reload both.
        prefs.setWidget4x1Enabled(true);
        prefs.setWidget4x2Enabled(true);
        // An empty digit file of the old skin in app storage, which applying skin1 must remove.
        AppHost.app().openFileOutput("skin2n41_0.png", 0).close();
        ActivityController<COSDSkinDownloadListActivity> list = installedList();
        COSDSkinDownloadDetailActivity page = page(list.get(), "skin1");
        View info = pageRow(page, 0);
        assertEquals("蓝天", text(info, R.id.detail_about));
        assertEquals("简介：蓝色的天空和白色的数字", text(info, R.id.detail_face));
        assertEquals("评分：1.5", text(info, R.id.detail_score));
        assertEquals("更新时间：2011-01-01", text(info, R.id.detail_update_time));
        assertEquals("文件大小：1KB", text(info, R.id.detail_file_size));
        assertEquals("小明", text(pageRow(page, 3), R.id.qqaccount));
        // The last row shows the skin's 4x1 and 4x2 banners, fetched by the paths SkinInfo.txt keeps (each time the row is built, so at least two).
        assertTrue(AppHost.await(() -> page.bannerLayout.getChildCount() >= 2, 10000));
        assertTrue(skinService.requests().containsAll(List.of("/download/skin1/4x1.jpg", "/download/skin1/4x2.jpg")));
        info.findViewById(R.id.downloadoptbtn).performClick();
        // loaderror is the message shown after a successful apply here, as the stored skin name
        // checked next confirms.
        assertTrue(AppHost.await(() -> page.getString(R.string.loaderror).equals(message()), 10000));
        assertEquals("skin1", prefs.getSkinName());
        // The digit layers: skin 1's digit where its setting.xml puts the minute units (48x80 at 190,20).
        assertEquals(324, BitmapFactory.decodeFile(new File(page.getFilesDir(), "skin1n42_9.png").getPath()).getHeight());
        Bitmap four = BitmapFactory.decodeFile(new File(page.getFilesDir(), "skin1n41_4.png").getPath());
        assertEquals(480 * 150, four.getWidth() * four.getHeight());
        // The 4x1 layer covers the full 480 by 150 area. Point 214,60 lies inside the 48x80 box at
        // 190,20 (x 190 to 237, y 20 to 99), so it takes the digit's colour, read at the digit's
        // 0,0.
        assertEquals(BitmapFactory.decodeFile(new File(MOJI, "skin1/n4.png").getPath()).getPixel(0, 0), four.getPixel(214, 60));
        // Point 100,60 lies left of that box and stays fully transparent.
        assertEquals(0, Color.alpha(four.getPixel(100, 60)));
        // The old skin's digit file is gone once the new skin's digits are exported.
        assertFalse(new File(page.getFilesDir(), "skin2n41_0.png").exists());
        // The placed widgets are told to reload their skin.
        Intent w41 = shadowOf(AppHost.app()).getNextStartedService();
        Intent w42 = shadowOf(AppHost.app()).getNextStartedService();
        assertEquals(CMojiWidget4x1$W41ReloadSkinService.class.getName(), w41.getComponent().getClassName());
        assertEquals(CMojiWidget4x2$W42ReloadSkinService.class.getName(), w42.getComponent().getClassName());
        // Running the 4x1 reload service points the widget's shared data at skin1.
        Robolectric.buildService(CMojiWidget4x1$W41ReloadSkinService.class, w41).create().startCommand(0, 1);
        assertEquals("skin1", CMojiWidget4x1.shareData.dataSource);
        // The skinsChanged flag is checked only after the success dialog has been closed.
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppHost.app().skinsChanged);
        // The skin in use is not applied again.
        pageRow(page, 0).findViewById(R.id.downloadoptbtn).performClick();
        assertEquals(page.getString(R.string.already2Use), ShadowToast.getTextOfLatestToast());
        // Back on the list, the skin in use is marked.
        list.pause().stop().restart().resume();
        assertTrue(AppHost.await(() -> list.get().skinAdapter.getCount() == 3
                && ((TextView) row(list.get(), "skin1").findViewById(R.id.index_title_view)).getCurrentTextColor() == Color.GREEN, 10000));
    }

    /** Taps the page's rating row and answers the dialog. */
    static void rate(COSDSkinDownloadDetailActivity page, int stars, String comment) {
        // Row 2 is the rating row, and tapping it opens the dialog with the rating bar and the
        // comment box.
        page.getListView().performItemClick(pageRow(page, 2), 2, 2);
        AlertDialog dialog = dialog();
        ((RatingBar) dialog.findViewById(R.id.skin_rating_bar)).setRating(stars);
        ((EditText) dialog.findViewById(R.id.skin_comment_edit_text)).setText(comment);
        click(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void myRatingAndCommentGoToTheServiceAndAreKeptWithTheSkin() throws Exception {
        // The member id goes into the service requests as UserID.
        prefs.saveMemberId("100008");
        COSDSkinDownloadListActivity list = installedList().get();
        // Opening the page fetches my earlier comment when the skin has none kept.
        COSDSkinDownloadDetailActivity page = page(list, "skin1");
        // My rating is kept beside the skin in skin<id>.txt as one "score|comment" line.
        File mine = new File(MOJI, "skin1/skin1.txt");
        assertTrue(AppHost.await(() -> mine.exists(), 10000));
        assertEquals(List.of("4|颜色不错"), Files.readAllLines(mine.toPath()));
        assertEquals("颜色不错", text(pageRow(page, 1), R.id.skin4x2));
        assertEquals(4f, ((RatingBar) pageRow(page, 2).findViewById(R.id.downloadscorebar)).getRating(), 0.01f);
        rate(page, 3, "还行");
        String toast = "提示码:0  提示内容:评分成功，谢谢！";
        assertTrue(AppHost.await(() -> toast.equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(List.of("3|还行"), Files.readAllLines(mine.toPath()));
        // The vote request ends with the user, skin, score and the typed comment, percent-encoded
        // in UTF-8 (six bytes for its two characters).
        assertTrue(skinService.requests().stream().anyMatch(r -> r.startsWith("/skin/SkinVote?")
                && r.endsWith("&UserID=100008&SkinID=1&Score=3&Content=%E8%BF%98%E8%A1%8C")));
        // With no comment written, the score's own word is sent.
        rate(page, 5, "");
        // With an empty comment the stored line takes the rate5 text for a score of 5; readLines
        // keeps a read during the write from throwing inside the wait.
        assertTrue(AppHost.await(() -> mine.exists() && readLines(mine).equals(List.of("5|" + page.getString(R.string.rate5))), 10000));
    }

    /**
     * Returns an empty list when the file cannot be read, so it is usable in a polling condition
     * while the file is still being written.
     */
    static List<String> readLines(File f) {
        try {
            return Files.readAllLines(f.toPath());
        } catch (Exception e) {
            return List.of();
        }
    }

    @Test
    public void aRatingWithNoStarsOrOnTheBuiltInSkinIsRefusedAndWithoutMyCommentNothingIsKept() throws Exception {
        prefs.saveMemberId("100012");
        COSDSkinDownloadListActivity list = installedList().get();
        COSDSkinDownloadDetailActivity page = page(list, "skin1");
        // Waits for the page's comment thread to end and then idles the main looper, so whatever
        // it posted has run before the absence of skin1.txt is checked.
        assertTrue(AppHost.await(() -> page.commentThread != null && !page.commentThread.isAlive(), 10000));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The lookup for member 100012 was made, yet no skin1.txt was written from its answer.
        assertTrue(skinService.requests().contains("/skin/SkinCommentOneSelf?Platform=1&Version=1.0&UserID=100012&SkinID=1"));
        assertFalse(new File(MOJI, "skin1/skin1.txt").exists());
        // Counts the requests so far, so the check at the end looks only at requests made after
        // this point.
        int asked = skinService.requests().size();
        // Zero stars is refused with rateerror2.
        rate(page, 0, "");
        assertEquals(page.getString(R.string.rateerror2), ShadowToast.getTextOfLatestToast());
        // A rating on the built-in skin's page is refused with rateerror1, and neither refusal
        // sends a SkinVote request.
        rate(page(list, "ORG"), 4, "");
        assertEquals(page.getString(R.string.rateerror1), ShadowToast.getTextOfLatestToast());
        assertTrue(skinService.requests().subList(asked, skinService.requests().size()).stream().noneMatch(r -> r.contains("SkinVote")));
    }

    /** "Delete" on a skin's page, confirmed; returns the answer shown. */
    static String delete(COSDSkinDownloadDetailActivity page) {
        // On an installed skin's page the button with id btn_return is labelled as delete.
        assertEquals("删除", text(pageRow(page, 0), R.id.btn_return));
        pageRow(page, 0).findViewById(R.id.btn_return).performClick();
        // sns3 is the confirmation question. The answer is the first message after it that is not
        // the waitting text shown while the delete runs.
        assertTrue(AppHost.await(() -> page.getString(R.string.sns3).equals(message()), 5000));
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppHost.await(() -> message() != null && !message().equals(page.getString(R.string.waitting)), 5000));
        String answer = message();
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        return answer;
    }

    @Test
    public void deleteRemovesThePagesOwnSkinButNotTheOneInUseOrTheBuiltInOne() throws Exception {
        ActivityController<COSDSkinDownloadListActivity> list = installedList();
        // The skin in use and the built-in skin are each refused with their own message, and
        // skin2's folder stays.
        assertEquals(list.get().getString(R.string.skin_delete_in_use), delete(page(list.get(), "skin2")));
        assertEquals(list.get().getString(R.string.skin_delete_default), delete(page(list.get(), "ORG")));
        assertTrue(new File(MOJI, "skin2").exists());
        // The page's own folder goes, whatever other folders lie beside it.
        COSDSkinDownloadDetailActivity page = page(list.get(), "skin1");
        // ratingerror is the answer of a successful delete, after which the page finishes.
        assertEquals(page.getString(R.string.ratingerror), delete(page));
        assertTrue(page.isFinishing());
        assertFalse(new File(MOJI, "skin1").exists());
        // imgCache is checked as well: deleting a skin folder leaves every other folder on the
        // card in place.
        for (String dir : new String[] { "skin2", "imgCache", "temp", "tempdata" }) {
            assertTrue(dir, new File(MOJI, dir).isDirectory());
        }
        // After the restart the list reads two skins: ORG and skin2.
        list.pause().stop().restart().resume();
        assertTrue(AppHost.await(() -> list.get().skinAdapter.getCount() == 2, 10000));
        assertEquals(List.of("ORG", "skin2"), list.get().skinDirNames);
    }

    @Test
    public void aSkinThatFailsToLoadFallsBackToTheBuiltInOne() throws Exception {
        // Without its setting.xml, skin2 fails to load when applied.
        new File(MOJI, "skin2/setting.xml").delete();
        prefs.setSkinName("skin1");
        COSDSkinDownloadDetailActivity page = page(installedList().get(), "skin2");
        pageRow(page, 0).findViewById(R.id.downloadoptbtn).performClick();
        assertTrue(AppHost.await(() -> shown(page.getString(R.string.ratingerror1)) != null, 10000));
        // On the failure the stored skin becomes ORG, not skin1, the skin in use before.
        assertEquals("ORG", prefs.getSkinName());
        // Only the failure is shown, not the success message over it.
        assertFalse(AppHost.await(() -> shown(page.getString(R.string.loaderror)) != null, 2000));
        click(shown(page.getString(R.string.ratingerror1)), DialogInterface.BUTTON_POSITIVE);
        assertTrue(page.isFinishing());
    }

    /** The shown dialog with this message. */
    static AlertDialog shown(String message) {
        // Scans every dialog shown so far, without assuming the latest, and returns the first one
        // still showing with this message; null when none matches, which callers use as a wait
        // condition.
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing() && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    /** Opens a skin screen from the desktop settings, as a tap on its row does. */
    static <T extends android.app.Activity> T fromDesktopSettings(String key, Class<T> screen) {
        CDesktopSettingActivity settings = Robolectric.buildActivity(CDesktopSettingActivity.class).setup().get();
        settings.onPreferenceTreeClick(settings.getPreferenceScreen(), settings.findPreference(key));
        // The skin screen is built from the intent that the settings screen started.
        return Robolectric.buildActivity(screen, shadowOf(settings).getNextStartedActivity()).setup().visible().get();
    }

    static String screenText(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Steps with "next" to the folder, then back and forth with "previous" and "next". */
    static void select(CSkinSDCardLoader manager, String dir) {
        int target = manager.skinDirs.indexOf(dir);
        // Steps one folder at a time: optimize_button_id moves to a later folder and
        // crack_button_build_imgs_id to an earlier one, until selectedIndex equals the target.
        while (manager.selectedIndex != target) {
            manager.findViewById(manager.selectedIndex < target ? R.id.optimize_button_id : R.id.crack_button_build_imgs_id).performClick();
        }
    }

    @Test
    public void theCardManagerStepsThroughTheSkinsAppliesOneAndDeletesAnother() throws Exception {
        prefs.setWidget4x2Enabled(true);
        // An old 4x2 digit file that applying skin1 must drop.
        AppHost.app().openFileOutput("skin2n42_3.png", 0).close();
        CSkinSDCardLoader manager = fromDesktopSettings("ManageSkin", CSkinSDCardLoader.class);
        // Every folder on the card, after the built-in skin.
        assertEquals(List.of("ORG", "skin1", "skin2", "temp", "tempdata"), manager.skinDirs.stream().sorted().collect(Collectors.toList()));
        // The built-in skin is shown first, with its own text in place of an author line.
        assertEquals("默认官方皮肤", screenText(manager, R.id.cskin_sel_currmark_id));
        // "Previous" on the first folder stays at index 0.
        manager.findViewById(R.id.crack_button_build_imgs_id).performClick();
        assertEquals(0, manager.selectedIndex);
        select(manager, "skin1");
        assertEquals("作者:小明", screenText(manager, R.id.cskin_sel_currmark_id));
        assertEquals("名称:蓝天", screenText(manager, R.id.cskin_sel_skinname_id));
        assertEquals("描述:蓝色的天空和白色的数字", screenText(manager, R.id.cskin_sel_skindesc));
        // The count covers all five folders, the non-skin ones included, and gives the 1-based
        // position.
        assertEquals("共有皮肤5个,当前是第" + (manager.selectedIndex + 1) + "个.", screenText(manager, R.id.cskin_sel_skincount));
        // Apply: stored, its digits exported, the old skin's dropped, the placed 4x2 widget reloaded.
        manager.findViewById(R.id.cskin_new_skin_refresh_id).performClick();
        assertTrue(AppHost.await(() -> message() != null && message().startsWith("切换成功"), 10000));
        assertEquals("skin1", prefs.getSkinName());
        assertTrue(new File(manager.getFilesDir(), "skin1n41_9.png").exists() && new File(manager.getFilesDir(), "skin1n42_9.png").exists());
        assertFalse(new File(manager.getFilesDir(), "skin2n42_3.png").exists());
        // Only the 4x2 widget is marked as placed, so exactly one reload service starts.
        assertEquals(CMojiWidget4x2$W42ReloadSkinService.class.getName(), shadowOf(AppHost.app()).getNextStartedService().getComponent().getClassName());
        assertNull(shadowOf(AppHost.app()).getNextStartedService());
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        // Delete: refused for the skin in use and the built-in one, else the folder goes.
        manager.findViewById(R.id.cskin_new_skin_delete_id).performClick();
        // The selection is still skin1, which is now in use.
        assertTrue(message().startsWith("不得删除使用中的皮肤"));
        select(manager, "ORG");
        manager.findViewById(R.id.cskin_new_skin_delete_id).performClick();
        assertEquals("默认皮肤不得删除！", message());
        select(manager, "skin2");
        manager.findViewById(R.id.cskin_new_skin_delete_id).performClick();
        assertTrue(AppHost.await(() -> "删除成功!".equals(message()), 10000));
        assertFalse(new File(MOJI, "skin2").exists());
        assertTrue(new File(MOJI, "skin1").exists());
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        // A successful delete finishes the manager once its dialog is closed.
        assertTrue(manager.isFinishing());
    }

    static List<String> newSkinFolders() {
        // Installed packages get folders named skin followed by ten digits, which sets them apart
        // from skin1 and skin2.
        return java.util.Arrays.stream(MOJI.list()).filter(n -> n.matches("skin\\d{10}")).collect(Collectors.toList());
    }

    /** Taps a package in the installer's list and answers the dialog with the button. */
    static void choose(CSkinInstallerActivity installer, String file, int button) {
        ListView list = installer.getListView();
        int position = -1;
        // Looks through the whole list and keeps the last position whose item equals the file
        // name.
        for (int i = 0; i < list.getCount(); i++) {
            if (file.equals(list.getItemAtPosition(i))) {
                position = i;
            }
        }
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        click(dialog(), button);
    }

    @Test
    public void aPackageOnTheCardInstallsIntoANewSkinFolderOrIsDeletedAndABrokenOneLeavesNothing() throws Exception {
        // The good package is skin 1's download from SkinStub, copied onto the card.
        try (InputStream in = new URL("http://skins.example/skin/SkinDownload?SkinID=1").openStream()) {
            Files.copy(in, new File(MOJI, "blue.mja").toPath());
        }
        // Only a zip local-header signature and two more bytes, so the file lists as a package but
        // cannot be unpacked.
        Files.write(new File(MOJI, "broken.mja").toPath(), new byte[] { 'P', 'K', 3, 4, 20, 0 });
        CSkinInstallerActivity installer = fromDesktopSettings("InstallSkin_sdcard", CSkinInstallerActivity.class);
        // Both .mja files on the card are listed.
        assertEquals(2, installer.getListView().getCount());
        choose(installer, "broken.mja", DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppHost.await(() -> message() != null && message().startsWith("安装失败"), 10000));
        // A failed install leaves no new skin folder.
        assertEquals(List.of(), newSkinFolders());
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(installer.isFinishing());
        // A good package becomes a skin<MMddHHmmss> folder, which the installed list then shows.
        CSkinInstallerActivity again = fromDesktopSettings("InstallSkin_sdcard", CSkinInstallerActivity.class);
        choose(again, "blue.mja", DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppHost.await(() -> message() != null && message().startsWith("安装成功"), 10000));
        String folder = newSkinFolders().get(0);
        // The new folder's setting.xml matches skin1's byte for byte, because the package is skin
        // 1's.
        assertArrayEquals(Files.readAllBytes(new File(MOJI, "skin1/setting.xml").toPath()), Files.readAllBytes(new File(MOJI, folder + "/setting.xml").toPath()));
        COSDSkinDownloadListActivity list = installedList().get();
        assertEquals("蓝天", text(row(list, folder), R.id.index_title_view));
        // Delete removes the package and lists the card again.
        choose(again, "blue.mja", DialogInterface.BUTTON_NEUTRAL);
        assertFalse(new File(MOJI, "blue.mja").exists());
        assertEquals(1, again.getListView().getCount());
        assertEquals("broken.mja", again.getListView().getItemAtPosition(0));
    }

    @Test
    public void aSkinDrawnWithTheBuiltInDigitsIsApplied() throws Exception {
        java.nio.file.Path setting = new File(MOJI, "skin1/setting.xml").toPath();
        // Only this attribute changes; skin1 must still apply and export its digit files.
        Files.writeString(setting, Files.readString(setting).replace("header=\"false\"", "header=\"true\""));
        COSDSkinDownloadDetailActivity page = page(installedList().get(), "skin1");
        pageRow(page, 0).findViewById(R.id.downloadoptbtn).performClick();
        assertTrue(AppHost.await(() -> page.getString(R.string.loaderror).equals(message()), 10000));
        assertEquals("skin1", prefs.getSkinName());
        assertTrue(new File(page.getFilesDir(), "skin1n42_9.png").exists());
    }

    @Test
    public void aListOpenedWithoutTheCardShowsTheSkinsWhenReloaded() {
        // The list is built while the card reads as unmounted. The card is then mounted and
        // skinsChanged set, so the restart must reload and show all three skins.
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_UNMOUNTED);
        ActivityController<COSDSkinDownloadListActivity> list = Robolectric.buildActivity(COSDSkinDownloadListActivity.class,
                new Intent(AppHost.app(), COSDSkinDownloadListActivity.class)).setup().visible();
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        AppHost.app().skinsChanged = true;
        list.pause().stop().restart().resume();
        assertTrue(AppHost.await(() -> list.get().skinAdapter != null && list.get().skinAdapter.getCount() == 3, 10000));
    }

    @Test
    public void aPackageWhoseFolderIsAlreadyThereIsReportedAsFailedAndOneWithFolderEntriesInstalls() throws Exception {
        // Zip tools write each folder as an entry of its own, before the files in it.
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(new File(MOJI, "folders.mja")))) {
            for (String name : List.of("setting.xml", "digits/", "digits/n4.png")) {
                zip.putNextEntry(new java.util.zip.ZipEntry(name));
                // Entries whose names end in "/" are folders and get no data; files get the bytes
                // of the file with the same name in skin1.
                if (!name.endsWith("/")) {
                    zip.write(Files.readAllBytes(new File(MOJI, "skin1/" + new File(name).getName()).toPath()));
                }
                zip.closeEntry();
            }
        }
        // The folder the install would make is there already: the install fails, and says so.
        CSkinInstallerActivity taken = fromDesktopSettings("InstallSkin_sdcard", CSkinInstallerActivity.class);
        ListView packages = taken.getListView();
        // Tapping the package sets installDir before the dialog is answered, which lets the test
        // create that folder in between.
        packages.performItemClick(packages.getAdapter().getView(0, null, packages), 0, 0);
        assertTrue(new File(taken.installDir).mkdirs());
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppHost.await(() -> message() != null && message().startsWith("安装失败"), 10000));
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of(), newSkinFolders());
        // The package's folder entries become folders, with their files in them.
        CSkinInstallerActivity installer = fromDesktopSettings("InstallSkin_sdcard", CSkinInstallerActivity.class);
        choose(installer, "folders.mja", DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppHost.await(() -> message() != null && message().startsWith("安装成功"), 10000));
        String folder = newSkinFolders().get(0);
        // digits/n4.png ends up under the folder made from its folder entry, with skin1's n4.png
        // bytes.
        assertArrayEquals(Files.readAllBytes(new File(MOJI, "skin1/n4.png").toPath()), Files.readAllBytes(new File(MOJI, folder + "/digits/n4.png").toPath()));
    }

    @Test
    public void theCardManagerAppliesASkinWithTheBuiltInDigitsAndReportsOneMadeForAnotherScreenAsFailed() throws Exception {
        // header="true": the skin's time is drawn with the built-in digits.
        java.nio.file.Path one = new File(MOJI, "skin1/setting.xml").toPath();
        Files.writeString(one, Files.readString(one).replace("header=\"false\"", "header=\"true\""));
        CSkinSDCardLoader manager = fromDesktopSettings("ManageSkin", CSkinSDCardLoader.class);
        select(manager, "skin1");
        manager.findViewById(R.id.cskin_new_skin_refresh_id).performClick();
        assertTrue(AppHost.await(() -> message() != null && message().startsWith("切换成功"), 10000));
        assertEquals("skin1", prefs.getSkinName());
        Bitmap four = BitmapFactory.decodeFile(new File(manager.getFilesDir(), "skin1n41_4.png").getPath());
        // The 4x1 layer is not a blank 480 by 150 bitmap, so the built-in digits were drawn into
        // it.
        assertFalse(four.sameAs(Bitmap.createBitmap(480, 150, Bitmap.Config.ARGB_8888)));
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        // A skin with layouts for 320*480 alone has none for this 480*800 screen: the built-in one is kept, and only the failure is shown.
        java.nio.file.Path two = new File(MOJI, "skin2/setting.xml").toPath();
        // Changes the screen size named in skin2's setting.xml, so the skin offers no layout for
        // 480*800.
        Files.writeString(two, Files.readString(two).replace("480*800", "320*480"));
        select(manager, "skin2");
        manager.findViewById(R.id.cskin_new_skin_refresh_id).performClick();
        assertTrue(AppHost.await(() -> message() != null && message().startsWith("出现异常"), 10000));
        // Waits two seconds to check that no success message follows the failure.
        assertFalse(AppHost.await(() -> message().startsWith("切换成功"), 2000));
        // The stored skin falls back to ORG.
        assertEquals("ORG", prefs.getSkinName());
    }
}
