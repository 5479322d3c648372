/*
 * Drives the dictionary screens under Robolectric: the main activity's book and my tabs, the
 * search screen that finds, adds, edits and deletes idioms, the idiom card, and two static text
 * rules. Most tests store the shared idiom set through the support helpers, build an activity, act
 * on its views, and then check views, toasts, dialogs, started intents or the idiom table. The app
 * is initialised before every test. After a setup or a tap, the main looper is idled so posted
 * work has run before any assertion.
 */
package com.brabevel.chengyu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brabevel.chengyu.AD.MyApp;
import com.brabevel.chengyu.Activity.ChengYuActivity;
import com.brabevel.chengyu.Activity.MainActivity;
import com.brabevel.chengyu.Activity.SearchActivity;
import com.brabevel.chengyu.Activity.WebViewActivity;
import com.brabevel.chengyu.Bean.Sql.ChengYuBean;
import com.brabevel.chengyu.Bean.Sql.ChengYuBeanSqlUtil;
import com.brabevel.chengyu.Util.HanZiToPinYin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.brabevel.chengyu.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DictionaryTest {
    /**
     * One helper instance is reused by every test to read and write the idiom table directly, so
     * assertions can compare screen text with what is stored.
     */
    private static final ChengYuBeanSqlUtil SQL = ChengYuBeanSqlUtil.getInstance();

    @Before
    public void init() {
        // Runs before each test so the app singleton is ready before any activity or table is
        // touched.
        MyApp.getInstance().init();
    }

    private static MainActivity main() {
        // setup() takes the activity through create, start and resume. The idle call then runs
        // tasks posted during that start, such as loading the list, before the caller reads any
        // view.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    private static Set<String> idioms(View root) {
        Set<String> names = new HashSet<>();
        // Reads the idiom text of each list row into a set, so order is ignored and a repeated
        // word counts once.
        for (View row : cells(root, R.id.id_listview)) names.add(text(row, R.id.id_chengyu));
        return names;
    }

    private static View letter(View root, String zimu) {
        // Returns the first grid cell whose label equals the letter. A missing letter fails the
        // test with the letter as the message instead of returning null.
        for (View cell : cells(root, R.id.id_gridview)) if (text(cell, R.id.id_name).equals(zimu)) return cell;
        throw new AssertionError(zimu);
    }

    private static int background(View root, String zimu) {
        // Gives the drawable resource the letter cell's label was built from, so the selected
        // letter (bg_blue) can be told from the others (emty).
        return shadowOf(letter(root, zimu).findViewById(R.id.id_name).getBackground()).getCreatedFromResId();
    }

    /**
     * Sets the field's text directly, without idling; callers follow it with tap, which does idle.
     */
    private static void type(View root, int id, String s) {
        ((EditText) root.findViewById(id)).setText(s);
    }

    private static void tap(View root, int id) {
        // Clicks and then idles the main looper, so toasts, dialogs and posted updates from the
        // click exist when the next assertion runs.
        root.findViewById(id).performClick();
        idle();
    }

    // The book tab lists idioms by first letter, a at first; rows show pinyin and explanation.
    @Test
    public void bookTabBrowsesByLetter() {
        // Stores the idiom set before the activity opens, so the first list load sees it.
        storeIdioms();
        View root = root(main());
        // On opening, letter a is selected, so exactly these three idioms are listed and the title
        // shows their count of 3.
        assertEquals(new HashSet<>(Arrays.asList("爱不释手", "安居乐业", "按部就班")), idioms(root));
        assertEquals("3", text(root, R.id.title_bar_title));
        assertEquals(R.drawable.bg_blue, background(root, "a"));
        assertEquals(R.drawable.emty, background(root, "h"));

        // The first row of the a list must have pinyin longer than four characters, and clicking
        // it expands the detail view with the stored explanation alone.
        View row = cells(root, R.id.id_listview).get(0);
        assertTrue(text(row, R.id.id_pinyin).length() > 4);
        row.performClick();
        ChengYuBean bean = SQL.searchOne(text(row, R.id.id_chengyu));
        assertEquals(View.VISIBLE, row.findViewById(R.id.id_detail).getVisibility());
        assertEquals(bean.getDetail(), text(row, R.id.id_detail));

        // Switching to h moves the selection and reloads the list. For this row, the expanded text
        // is the detail, a blank line, the story heading with its colon, and the story.
        letter(root, "h").performClick();
        assertEquals("1", text(root, R.id.title_bar_title));
        assertEquals(R.drawable.bg_blue, background(root, "h"));
        assertEquals(R.drawable.emty, background(root, "a"));
        row = cells(root, R.id.id_listview).get(0);
        assertEquals("画蛇添足", text(row, R.id.id_chengyu));
        assertEquals("huà shé tiān zú", text(row, R.id.id_pinyin).trim());
        row.performClick();
        bean = SQL.searchOne("画蛇添足");
        assertEquals(bean.getDetail() + "\n\n【成语故事】：\n" + bean.getStory(), text(row, R.id.id_detail));

        letter(root, "p").performClick(); // only 鹏程万里, whose detail is the placeholder
        // The title counts every record under the letter, while the list hides the placeholder
        // idiom, so p shows 1 with no rows.
        assertEquals("1", text(root, R.id.title_bar_title));
        assertTrue(idioms(root).isEmpty());

        // A letter with no records gives a toast naming the letter and sets the count to 0.
        letter(root, "o").performClick();
        assertEquals("未收藏到首字母为：o的成语！", toast());
        assertEquals("0", text(root, R.id.title_bar_title));
    }

    // The title bar's back button asks, then lists every idiom but the placeholder one.
    @Test
    public void backButtonListsAllIdioms() {
        // The expected set is every stored idiom name minus the placeholder, which the list leaves
        // out.
        Set<String> all = new HashSet<>();
        for (ChengYuBean bean : storeIdioms()) all.add(bean.getChengyu());
        all.remove("鹏程万里");
        View root = root(main());
        // Back first opens a confirmation dialog; only its positive button loads the full list.
        tapTitle(root, R.id.title_bar_back);
        assertEquals("确定要查看所有成语吗？", shadowOf((AlertDialog) dialog()).getTitle().toString());
        press(AlertDialog.BUTTON_POSITIVE);
        // The title counts all 57 stored records, the placeholder included, while the compared set
        // lacks it: the same split seen for letter p.
        assertEquals("57", text(root, R.id.title_bar_title));
        assertEquals(all, idioms(root));
    }

    // Search finds stored idioms, rejects bad keywords and adds unknown ones.
    @Test
    public void searchFindsAndAddsIdioms() {
        storeIdioms();
        MainActivity main = main();
        // The menu button starts the search screen. With no idiom chosen, the extra carries the
        // fixed word checked below, and the search activity is then built from that very intent.
        tapTitle(root(main), R.id.title_bar_menu);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("空", intent.getStringExtra("chengyu"));
        View root = root(Robolectric.buildActivity(SearchActivity.class, intent).setup().get());

        // Input made only of spaces counts as empty, and a five-character word fails the
        // four-character check.
        type(root, R.id.id_text, "  ");
        tap(root, R.id.id_done);
        assertEquals("请输入查询的关键字！", toast());
        type(root, R.id.id_text, "一心一意吧");
        tap(root, R.id.id_done);
        assertEquals("请输入四字成语！", toast());

        // Trailing punctuation is stripped by format, so the stored idiom is found. The search
        // screen's story heading has no colon, unlike the book tab's.
        type(root, R.id.id_text, "画蛇添足！");
        tap(root, R.id.id_done);
        ChengYuBean bean = SQL.searchOne("画蛇添足");
        assertEquals(View.VISIBLE, root.findViewById(R.id.id_detail).getVisibility());
        assertEquals(bean.getDetail() + "\n\n【成语故事】\n" + bean.getStory(), text(root, R.id.id_detail));

        // An unknown idiom raises a dialog. Accepting it opens the add panel, titled with the
        // cleaned word.
        type(root, R.id.id_text, "马马虎虎！");
        tap(root, R.id.id_done);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, root.findViewById(R.id.id_show_add).getVisibility());
        assertEquals("马马虎虎", text(root, R.id.id_title));
        // Saving with an empty explanation only toasts and writes nothing, which the null lookup
        // confirms.
        tap(root, R.id.id_save);
        assertEquals("请输入成语解释！", toast());
        assertNull(SQL.searchOne("马马虎虎"));

        // A saved explanation is stored with the explanation heading prefixed and the added-idiom
        // marker as its story. Searching again then shows that detail with no story section.
        type(root, R.id.id_edittext, "做事草率");
        tap(root, R.id.id_save);
        assertEquals("保存成功！", toast());
        bean = SQL.searchOne("马马虎虎");
        assertEquals("【解释】：\n做事草率", bean.getDetail());
        assertEquals("新增成语", bean.getStory());
        tap(root, R.id.id_done);
        assertEquals("【解释】：\n做事草率", text(root, R.id.id_detail));
    }

    // An added idiom's row opens the edit screen, which saves over the same row and deletes it.
    @Test
    public void addedIdiomIsEditedAndDeleted() {
        storeIdioms();
        // The added idiom is written directly, with the same marker story the search screen uses.
        // Its id is kept to prove that a later edit updates this row rather than inserting a new
        // one.
        SQL.add(new ChengYuBean(null, "马马虎虎", "【解释】：\n草率", "新增成语"));
        Long id = SQL.searchOne("马马虎虎").getId();
        MainActivity main = main();
        View book = root(main);
        // Under m, only the added idiom's row shows the edit button; every other row hides it.
        letter(book, "m").performClick();
        View edit = null;
        for (View row : cells(book, R.id.id_listview)) {
            boolean added = text(row, R.id.id_chengyu).equals("马马虎虎");
            assertEquals(added ? View.VISIBLE : View.GONE, row.findViewById(R.id.id_edit).getVisibility());
            if (added) edit = row.findViewById(R.id.id_edit);
        }
        // The edit button starts the search screen in edit mode, with the title, menu label, word
        // and current explanation prefilled.
        edit.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        View root = root(Robolectric.buildActivity(SearchActivity.class, intent).setup().get());
        assertEquals("新增的成语", text(root, R.id.title_bar_title));
        assertEquals("删除", text(root, R.id.title_bar_menu));
        assertEquals("马马虎虎", text(root, R.id.id_title));
        assertEquals("【解释】：\n草率", text(root, R.id.id_edittext));

        // Saving in edit mode keeps the same id and a count of 58 (57 stored plus this one). The
        // detail is stored as typed, without the heading a new idiom gets.
        type(root, R.id.id_edittext, "做事草率");
        tap(root, R.id.id_save);
        assertEquals(id, SQL.searchOne("马马虎虎").getId());
        assertEquals("做事草率", SQL.searchOne("马马虎虎").getDetail());
        assertEquals(58, SQL.searchAll().size());
        type(root, R.id.id_text, "糊里糊涂"); // added by search after the edit: a new row
        tap(root, R.id.id_done);
        press(AlertDialog.BUTTON_POSITIVE);
        type(root, R.id.id_edittext, "不明事理");
        tap(root, R.id.id_save);
        // The edited idiom is untouched and the count rises to 59, so a save after a search
        // inserts a row instead of overwriting the one being edited.
        assertEquals("做事草率", SQL.searchOne("马马虎虎").getDetail());
        assertEquals(59, SQL.searchAll().size());

        // A fresh screen is built from the same edit intent for deletion. Confirming removes the
        // row and brings the count back to 58.
        root = root(Robolectric.buildActivity(SearchActivity.class, intent).setup().get());
        tapTitle(root, R.id.title_bar_menu);
        assertEquals("确定要删除这个成语吗？", shadowOf((AlertDialog) dialog()).getTitle().toString());
        press(AlertDialog.BUTTON_POSITIVE);
        assertNull(SQL.searchOne("马马虎虎"));
        assertEquals(58, SQL.searchAll().size());
    }

    // The idiom card shows word, pinyin and the three headed sections.
    @Test
    public void idiomCardShowsItsExtras() {
        // The card takes everything from extras; no idioms are stored in this test.
        Intent intent = new Intent().putExtra("pinyin", "huà shé tiān zú").putExtra("word", "画蛇添足")
                .putExtra("explain", "多此一举").putExtra("sample", "这句话画蛇添足。").putExtra("derivation", "《战国策》");
        View root = root(Robolectric.buildActivity(ChengYuActivity.class, intent).setup().get());
        assertEquals("画蛇添足", text(root, R.id.id_word));
        assertEquals("huà shé tiān zú", text(root, R.id.id_pinyin));
        // Explanation, source and example appear in that order, each under its heading and
        // separated by a blank line, even though the example extra was put in before the source.
        assertEquals("【解释】\n多此一举\n\n【出处】\n《战国策》\n\n【造句】\n这句话画蛇添足。", text(root, R.id.id_explain));
    }

    // The my tab shows the version, the contact dialog, the two pages and the sponsor ad.
    @Test
    public void myTabEntries() {
        MainActivity main = main();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.id_menu_my);
        // The my tab is selected through the navigation view, and idling lets its page attach
        // before views are read.
        idle();
        View root = root(main);
        assertEquals("软件当前版本为：1.0", text(root, R.id.id_version));

        // The question button shows a dialog whose message mentions contacting the author.
        tap(root, R.id.id_bt_quetion);
        assertTrue(dialog().isShowing());
        assertTrue(((TextView) dialog().findViewById(android.R.id.message)).getText().toString().contains("联系作者"));

        // Each page entry starts the web view screen with a title extra and a url extra; one
        // points to a bundled asset, the other to a remote page.
        tap(root, R.id.id_server);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("《服务协议》", page.getStringExtra("title"));
        assertEquals("file:///android_asset/server.html", page.getStringExtra("url"));
        tap(root, R.id.id_private);
        page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("《隐私政策》", page.getStringExtra("title"));
        assertEquals("https://www.appvendor.example/download/chengyu/private.html", page.getStringExtra("url"));

        // The sponsor button toasts and schedules work one second later on the main looper.
        tap(root, R.id.id_bt_zan);
        assertEquals("感谢您的支持，广告后马上回来！", toast());
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Subtracting the current uptime from the next task time gives the delay, which must be
        // exactly one second.
        assertEquals(Duration.ofSeconds(1), looper.getNextScheduledTaskTime().minusMillis(SystemClock.uptimeMillis()));
        looper.idleFor(Duration.ofSeconds(1)); // the ad stand-in runs and nothing is left waiting
        // A next task time of zero means the main looper has nothing queued.
        assertEquals(Duration.ZERO, looper.getNextScheduledTaskTime());
    }

    // Rule: search strips the listed punctuation before the four-character check.
    @Test
    public void formatStripsPunctuation() {
        // format removes ASCII and full-width punctuation, brackets, quotes, spaces and line
        // breaks wherever they occur, including the comma and space inside the first two cases.
        assertEquals("画蛇添足", SearchActivity.format("【画蛇，添足】！"));
        assertEquals("一心一意", SearchActivity.format("“一心 一意”。\r\n"));
        assertEquals("守株待兔", SearchActivity.format("`~!@#$%^&*()+=|{}':;,[].<>/?守株待兔"));
        assertEquals("刻舟求剑", SearchActivity.format("！￥……（）——‘；：”“’。，、？|-刻舟求剑"));
    }

    // Rule: the book tab groups by the first letter of the toneless pinyin of the first character.
    @Test
    public void letterGroupingUsesTonelessPinyin() {
        // Each pair is a character and the letter its idioms are filed under. The first letter of
        // the toneless pinyin decides, so 按 and 爱 both go to a.
        String[][] cases = {{"按", "a"}, {"爱", "a"}, {"追", "z"}, {"欧", "o"}, {"牛", "n"}, {"鹏", "p"}, {"画", "h"}};
        for (String[] c : cases) {
            assertEquals(c[0], c[1], HanZiToPinYin.toPinYin2(c[0].charAt(0)).substring(0, 1));
        }
        // The whole syllable comes back without tone marks, as 追 gives zhui.
        assertEquals("an", HanZiToPinYin.toPinYin2('按'));
        assertEquals("zhui", HanZiToPinYin.toPinYin2('追'));
    }
}
