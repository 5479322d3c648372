/*
 * Drives the app's main and picture screens under Robolectric against a local HTTP server that
 * serves the stubs/oss folder, and checks how the idiom and picture resource packs are offered,
 * downloaded and stored, and how failures are reported by toast. Each test gets a fresh server,
 * app init and MainActivity from setUp, and tearDown stops the server and restores the shared file
 * status. Helpers click tabs, menus and dialog buttons and then run the main looper. Downloads
 * answer on background threads, so tests poll with waitFor until the database or the latest toast
 * shows the result.
 */
package com.brabevel.chengyu;

import android.app.AlertDialog;
import android.support.design.widget.BottomNavigationView;
import android.view.View;

import com.brabevel.chengyu.AD.MyApp;
import com.brabevel.chengyu.Activity.MainActivity;
import com.brabevel.chengyu.Activity.PictureActivity;
import com.brabevel.chengyu.Bean.Sql.ChengYuBeanSqlUtil;
import com.brabevel.chengyu.Bean.Sql.DayBeanSqlUtil;
import com.brabevel.chengyu.Bean.Sql.PictureBeanSqlUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static com.brabevel.chengyu.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResourcePackTest {
    /**
     * Toast text the screens are expected to show when the bucket's file list cannot be fetched.
     */
    private static final String SEARCH_FAILED = "搜索失败,请检查网络是否连接";
    private HttpServer server;
    private MainActivity main;
    /**
     * Set by pictureDownload so that failedDownloadStoresNothing can still tap the game screen
     * after the failed download.
     */
    private PictureActivity picture;

    @Before
    public void setUp() throws Exception {
        // serve resets fileStatus to 200 and writes this server's port into the yyoss.bucket and
        // chengyu.image.host properties, so searches the screens start go to this folder.
        server = serve(BUCKET);
        MyApp.getInstance().init();
        // setup() runs the activity through create, start and resume, and idle() then runs posted
        // work, such as the first-run dialog that later tests read.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    @After
    public void tearDown() {
        // A delay of 0 closes the server without waiting for open exchanges.
        server.stop(0);
        // fileStatus is static and shared by every server, so a 404 set by one test must not leak
        // into the next.
        fileStatus = 200;
    }

    // Book tab, first run: 取消 lists the five samples and asks again later; 下载 stores the pack and lists letter a.
    @Test
    public void bookFirstRunOffersThePack() throws Exception {
        // Cancelling the first-run offer leaves only the five sample idioms stored.
        dialog().findViewById(R.id.id_cancel).performClick();
        assertFalse(dialog().isShowing());
        assertEquals(5, ChengYuBeanSqlUtil.getInstance().searchAll().size());
        assertEquals("[按兵不动, 追风蹑景, 牛角挂书, 欧风墨雨, 刨根问底]", shown().toString());

        // Leaving the book tab and coming back makes the screen offer the pack again; the next
        // dialog() is that new offer.
        tab(R.id.id_menu_my);
        tab(R.id.id_menu_book);
        dialog().findViewById(R.id.id_sure).performClick();
        // The download finishes off the main thread, and the single day record marked 成语 is the
        // sign that the pack was stored.
        waitFor(() -> DayBeanSqlUtil.getInstance().searchList("成语").size() == 1);
        // 62 is five more than the 57 the pack alone stores in myTabUpdatesEitherPack.
        assertEquals(62, ChengYuBeanSqlUtil.getInstance().searchAll().size());
        List<String> a = shown();
        // The row order is not under test, so the rows are sorted into natural String order before
        // they are compared.
        a.sort(null);
        assertEquals("[安居乐业, 按兵不动, 按部就班, 爱不释手]", a.toString());
        // The title shows the number of listed idioms, four here.
        assertEquals("4", text(main.findViewById(R.id.id_title_bar), R.id.title_bar_title));
    }

    // My tab: the menu offers both packs; each, once confirmed, is downloaded and stored.
    @Test
    public void myTabUpdatesEitherPack() throws Exception {
        tab(R.id.id_menu_my);
        main.findViewById(R.id.id_bt_down).performClick();
        // The pack menu is an item list dialog: index 0 is the idiom pack and index 1 is the
        // picture pack.
        assertArrayEquals(new CharSequence[]{"成语词汇", "看图猜成语"}, shadowOf((AlertDialog) dialog()).getItems());
        shadowOf((AlertDialog) dialog()).clickOnItem(1);
        assertEquals("是否要更新《看图猜成语》资源包？", shadowOf(dialog()).getTitle());
        press(BUTTON_POSITIVE);
        waitFor(() -> !PictureBeanSqlUtil.getInstance().searchAll().isEmpty());
        assertEquals(8, PictureBeanSqlUtil.getInstance().searchAll().size());
        assertEquals("资源包更新成功！", toast());
        // The picture pack does not add any idioms.
        assertEquals(0, ChengYuBeanSqlUtil.getInstance().searchAll().size());

        // Without this reset, toast() on the last line would still read the first success toast
        // and prove nothing about the second download.
        ShadowToast.reset();
        choosePack(0);
        press(BUTTON_POSITIVE);
        waitFor(() -> !ChengYuBeanSqlUtil.getInstance().searchAll().isEmpty());
        assertEquals(57, ChengYuBeanSqlUtil.getInstance().searchAll().size());
        assertEquals(1, DayBeanSqlUtil.getInstance().searchList("成语").size());
        assertEquals("资源包更新成功！", toast());
    }

    // Picture game, first run: 返回 closes the screen; 下载 stores the pack and shows the first question.
    @Test
    public void pictureFirstRunDownloadsQuestions() throws Exception {
        // Stores the bucket's idioms and the downloaded mark before the game opens, and keeps the
        // detail text of 守株待兔 to compare with the first question.
        String detail = storeIdioms().stream().filter(b -> b.chengyu.equals("守株待兔")).findFirst().get().detail;
        PictureActivity back = openPicture();
        assertEquals("首次使用，需要下载题库", shadowOf(dialog()).getTitle());
        assertEquals("返回", ((AlertDialog) dialog()).getButton(BUTTON_NEGATIVE).getText().toString());
        press(BUTTON_NEGATIVE);
        // The 返回 button finishes the game screen instead of only closing the dialog.
        assertTrue(back.isFinishing());

        // A second, new instance, which shows the first-run dialog again because nothing was
        // downloaded.
        PictureActivity game = openPicture();
        press(BUTTON_POSITIVE);
        waitFor(() -> PictureBeanSqlUtil.getInstance().searchAll().size() == 8);
        // a first run plays the pack in file order: 守株待兔 first
        assertEquals(detail, text(root(game), R.id.id_detail));
        List<View> tiles = cells(root(game), R.id.id_gridview);
        // The answer's four characters are mixed among 15 tiles, and the loop below checks that
        // each character is present.
        assertEquals(15, tiles.size());
        StringBuilder chars = new StringBuilder();
        for (View tile : tiles) {
            chars.append(text(tile, R.id.id_word));
        }
        for (char c : "守株待兔".toCharArray()) {
            assertTrue(chars.indexOf(String.valueOf(c)) >= 0);
        }
    }

    // An unreachable bucket: each screen says the search failed and stores nothing.
    @Test
    public void unreachableBucketStoresNothing() throws Exception {
        // Port 0 gets a free port, and try-with-resources closes it again, so connections to the
        // address are refused. The property overrides the one serve set, and the SDK reads it at
        // every search.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("yyoss.bucket", "http://127.0.0.1:" + closed.getLocalPort());
        }
        expectToast(SEARCH_FAILED, () -> dialog().findViewById(R.id.id_sure).performClick());
        expectToast(SEARCH_FAILED, () -> myPack(0));
        expectToast(SEARCH_FAILED, this::pictureDownload);
        assertNothingStored();
    }

    // A download answered 404: each screen says 下载错误！ and stores nothing.
    @Test
    public void failedDownloadStoresNothing() throws Exception {
        // Index pages still answer 200 and only files get 404, so the file list succeeds and the
        // download itself fails, which is why the toast differs from SEARCH_FAILED.
        fileStatus = 404;
        expectToast("下载错误！", () -> dialog().findViewById(R.id.id_sure).performClick());
        expectToast("下载错误！", () -> myPack(1));
        expectToast("下载错误！", this::pictureDownload);
        assertNothingStored();
        // Uses the game screen left by pictureDownload. The tip button is tapped with no question
        // loaded.
        picture.findViewById(R.id.id_tips).performClick(); // no question, so no answer to show
        // A dialog opened by the tap, if any, is closed so it does not stay showing.
        if (dialog().isShowing()) press(BUTTON_POSITIVE);
        // Advances the main looper clock by one second so that delayed posts from the tap also
        // run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    // My tab, 更新版本: the update check runs through the Beta stand-in.
    @Test
    public void updateVersionChecksBeta() {
        tab(R.id.id_menu_my);
        main.findViewById(R.id.id_bt_update).performClick();
        // One click should leave exactly one log entry under the tag Beta.
        assertEquals(1, ShadowLog.getLogsForTag("Beta").size());
    }

    /**
     * Selecting the item fires the navigation listener, and idle() lets the screen switch it
     * triggers finish before the caller looks up views.
     */
    private void tab(int id) {
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(id);
        idle();
    }

    /**
     * Expects the My tab to be showing already, since id_bt_down is found on the current screen.
     */
    private void choosePack(int i) {
        main.findViewById(R.id.id_bt_down).performClick();
        shadowOf((AlertDialog) dialog()).clickOnItem(i);
        idle();
    }

    /**
     * Robolectric only records the intent that id_six sends, so the game activity is built from
     * that intent. getNextStartedActivity consumes it, so each call needs a fresh click.
     */
    private PictureActivity openPicture() {
        tab(R.id.id_menu_test);
        main.findViewById(R.id.id_six).performClick();
        return Robolectric.buildActivity(PictureActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** The idioms the book list shows. */
    private List<String> shown() {
        List<String> names = new ArrayList<>();
        for (View row : cells(root(main), R.id.id_listview)) names.add(text(row, R.id.id_chengyu));
        return names;
    }

    private void myPack(int i) {
        tab(R.id.id_menu_my);
        choosePack(i);
        press(BUTTON_POSITIVE);
    }

    private void pictureDownload() {
        picture = openPicture();
        press(BUTTON_POSITIVE);
    }

    /**
     * The toast record is cleared first so that an older toast with the same text cannot satisfy
     * the wait; waitFor fails after about 10 s.
     */
    private static void expectToast(String text, Runnable action) throws InterruptedException {
        ShadowToast.reset();
        action.run();
        waitFor(() -> text.equals(toast()));
    }

    /**
     * Checks all three stores: idioms, the 成语 downloaded mark and picture questions.
     */
    private static void assertNothingStored() {
        assertEquals(0, ChengYuBeanSqlUtil.getInstance().searchAll().size());
        assertEquals(0, DayBeanSqlUtil.getInstance().searchList("成语").size());
        assertEquals(0, PictureBeanSqlUtil.getInstance().searchAll().size());
    }
}
