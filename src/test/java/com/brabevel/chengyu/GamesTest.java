/*
 * Plays through the six games reached from the main activity's test tab: idiom chains with a saved
 * history, pattern lists, fill-the-blank, guessing from a meaning, stories read aloud with audio,
 * and guessing from pictures. Each test opens its game by clicking a tile on the test tab and
 * building the activity from the intent that click started. It then drives the game through
 * clicks, dialog buttons and the delayed ad callback. Results are read from views, toasts and
 * dialogs, and from the idiom, score, history and picture tables through their singleton helpers;
 * best scores are kept per game name.
 */
package com.brabevel.chengyu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.brabevel.chengyu.AD.MyApp;
import com.brabevel.chengyu.Activity.*;
import com.brabevel.chengyu.Bean.Sql.*;
import com.brabevel.chengyu.Util.MediaUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.*;
import java.util.concurrent.TimeUnit;

import static com.brabevel.chengyu.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GamesTest {
    /**
     * Box ids in reading order, so index i holds the idiom's i-th character.
     */
    private static final int[] BOXES = {R.id.id_word1, R.id.id_word2, R.id.id_word3, R.id.id_word4};
    private static final int OK = AlertDialog.BUTTON_POSITIVE, NO = AlertDialog.BUTTON_NEGATIVE;

    @Before
    public void setUp() {
        MyApp.getInstance().init();
    }

    /** MainActivity -> test tab -> tile, then the screen the tile started. */
    private static <T extends Activity> T tile(int id, Class<T> cls) {
        // Builds a fresh main activity on each call. Switching to the test tab and idling lets the
        // tile views exist before one is clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.id_menu_test);
        idle();
        main.findViewById(id).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Fails early if the tile started some other screen. The game is then built from that
        // intent, so its extras carry over.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static String shown(Activity a, int id) {
        return text(root(a), id);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static View tileOf(Activity a, String word) {
        // Returns the first grid cell whose character equals word; if two tiles share a character,
        // the first one wins.
        for (View v : cells(root(a), R.id.id_gridview)) if (text(v, R.id.id_word).equals(word)) return v;
        throw new AssertionError("no tile " + word);
    }

    /** The four boxes, a blank one as "." */
    private static String boxes(Activity a) {
        StringBuilder s = new StringBuilder();
        // An empty box is written as a dot, so the result doubles as a regex: 画.添足 matches 画蛇添足 in
        // the fill-the-blank test.
        for (int id : BOXES) s.append(shown(a, id).isEmpty() ? "." : shown(a, id));
        return s.toString();
    }

    private static ChengYuBean bean(String chengyu) {
        return ChengYuBeanSqlUtil.getInstance().searchOne(chengyu);
    }

    private static String best(String game) {
        // Reads the best score kept for a game name; it is a string, so tests compare it with
        // string counts.
        return ScoreBeanSqlUtil.getInstance().searchOne(game).num;
    }

    /** The one-second wait before the ad stand-in runs. */
    private static void afterAd() {
        // Advancing the main looper one second runs the callback that the ad toast scheduled; each
        // ad wait in these tests goes through here.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static CharSequence title() {
        return shadowOf((AlertDialog) dialog()).getTitle();
    }

    private static int bg(Activity a, int id) {
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /** The solved screen's text: idiom, its pinyin, then the explanation. */
    private static void assertSolved(Activity a, ChengYuBean q) {
        String d = shown(a, R.id.id_detail);
        // Expects the idiom, two spaces, four space-separated pinyin syllables, a blank line, and
        // then any text ending with the stored explanation, e.g. 画蛇添足  huà shé tiān zú followed by
        // its detail.
        assertTrue(d, d.matches(q.chengyu + "  \\S+( \\S+){3}\n\n[\\s\\S]*") && d.endsWith(q.detail));
    }

    // Chains from a random or given start, save with its error toasts, history newest first, load, delete.
    @Test
    public void jieLongChainsAndHistory() {
        // The extra idiom gives 一步登天 a follower, and its last character 天 is also its first, which
        // the final section relies on.
        List<ChengYuBean> all = storeIdioms();
        ChengYuBeanSqlUtil.getInstance().add(new ChengYuBean(null, "天外有天", "【解释】：\n强中更有强中手。", "无"));
        JieLongActivity a = tile(R.id.id_one, JieLongActivity.class);
        EditText field = a.findViewById(R.id.id_detail);
        // With no history, the menu only toasts, and saving an empty field toasts too.
        tapTitle(root(a), R.id.title_bar_menu);
        assertEquals("您还未添加过成语接龙的记录！", toast());
        click(a, R.id.id_save);
        assertEquals("请输入成语接龙", toast());

        // The random chain starts from a stored idiom and links idioms by last character; the loop
        // below rebuilds that rule from the stored list.
        click(a, R.id.id_suiji);
        String[] links = field.getText().toString().split("、");
        assertNotNull(bean(links[0]));
        for (int i = 0; i < links.length; i++) { // each link is the first stored follower; the last has none
            // For each link, the expected next one is the first stored idiom starting with its
            // fourth character. A null expectation proves the last link has no follower.
            String next = null, last = links[i].substring(3);
            for (ChengYuBean b : all) if (next == null && b.chengyu.startsWith(last)) next = b.chengyu;
            assertEquals(i + 1 < links.length ? links[i + 1] : null, next);
        }

        String one = "自欺欺人、人才济济、济济一堂、堂堂正正、正大光明、明明白白、白手起家、家喻户晓";
        String two = "一心一意、意气风发、发扬光大、大公无私";
        // The empty start shows the input error. Each real start is given as its first four
        // characters, the full chain shown must match, and confirming the save clears the field.
        for (String start : new String[]{"", one, two}) {
            click(a, R.id.id_zhiding);
            ((EditText) dialog().findViewById(android.R.id.edit)).setText(start.isEmpty() ? "" : start.substring(0, 4));
            press(OK);
            if (start.isEmpty()) {
                assertEquals("请输入起始成语", toast());
                continue;
            }
            assertEquals(start, field.getText().toString());
            click(a, R.id.id_save);
            assertEquals("是否将成语接龙添加到历史记录？", title());
            press(OK);
            assertEquals("保存成功", toast());
            assertEquals("", field.getText().toString());
        }
        // Retyping a chain already saved is refused with a toast; no confirmation dialog is
        // checked.
        field.setText(one);
        click(a, R.id.id_save);
        assertEquals("这条接龙已存在，请重新输入！", toast());

        tapTitle(root(a), R.id.title_bar_menu);
        ShadowAlertDialog menu = shadowOf((AlertDialog) dialog());
        // The history menu lists saved chains newest first, so two comes before one. Picking item
        // 1 loads one and shows the delete button.
        assertArrayEquals(new CharSequence[]{two, one}, menu.getItems());
        menu.clickOnItem(1);
        assertEquals(one, field.getText().toString());
        View del = a.findViewById(R.id.id_del);
        assertEquals(View.VISIBLE, del.getVisibility());
        // Deleting after confirmation removes only the loaded record and hides the button again.
        del.performClick();
        press(OK);
        assertNull(HistoryBeanSqlUtil.getInstance().searchOne(one));
        assertNotNull(HistoryBeanSqlUtil.getInstance().searchOne(two));
        assertEquals(View.GONE, del.getVisibility());

        // With a record loaded, a new chain is saved beside it; the chain stops before repeating 天外有天.
        tapTitle(root(a), R.id.title_bar_menu);
        // Item 0 is now two, the only remaining record. A new chain made while it is loaded is
        // saved as its own record, and two stays.
        shadowOf((AlertDialog) dialog()).clickOnItem(0);
        click(a, R.id.id_zhiding);
        ((EditText) dialog().findViewById(android.R.id.edit)).setText("一步登天");
        press(OK);
        // The chain ends after 天外有天, because its only follower is itself, so no idiom repeats.
        assertEquals("一步登天、天外有天", field.getText().toString());
        click(a, R.id.id_save);
        press(OK);
        assertNotNull(HistoryBeanSqlUtil.getInstance().searchOne(two));
        assertNotNull(HistoryBeanSqlUtil.getInstance().searchOne("一步登天、天外有天"));
    }

    // Each of the eight patterns from the popup lists its idioms; none gives the error toast; a row shows its explanation.
    @Test
    public void abacPatterns() {
        storeIdioms();
        ABACActivity a = tile(R.id.id_two, ABACActivity.class);
        // Each entry is a pattern name followed by its expected idioms, in the same order as the
        // popup's items.
        String[] want = {"ABAC 一心一意 全心全意 自言自语", "ABAB 商量商量", "AABB 堂堂正正 明明白白 高高兴兴",
                "AABC 济济一堂 欣欣向荣 津津有味 栩栩如生 井井有条", "ABCC 大名鼎鼎 人才济济 兴致勃勃 生机勃勃 得意洋洋 风尘仆仆 小心翼翼",
                "ABCB 将计就计 以毒攻毒", "ABBC 自欺欺人", "ABCA 举不胜举 忍无可忍"};
        for (int i = -1; i < 8; i++) { // -1: as opened
            if (i >= 0) pick(a, i);
            // At -1 the screen as opened shows the first pattern, ABAC; later indices pick each
            // popup item in turn.
            List<String> w = Arrays.asList(want[Math.max(i, 0)].split(" "));
            assertEquals(w.get(0) + "式成语", shown(a, R.id.title_bar_title));
            Set<String> listed = new HashSet<>();
            for (View row : cells(root(a), R.id.id_listview)) listed.add(text(row, R.id.id_chengyu));
            assertEquals(new HashSet<>(w.subList(1, w.size())), listed);
        }
        // Rows start collapsed, and a click expands the explanation taken from the stored record.
        View row = cells(root(a), R.id.id_listview).get(0);
        assertEquals(View.GONE, row.findViewById(R.id.id_detail).getVisibility());
        row.performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.id_detail).getVisibility());
        assertEquals(bean(text(row, R.id.id_chengyu)).detail, text(row, R.id.id_detail));

        // Deleting 商量商量 leaves ABAB with no idioms, so picking it gives a toast and an empty list
        // instead of the previous rows.
        ChengYuBeanSqlUtil.getInstance().delByID("商量商量");
        pick(a, 1);
        assertEquals("数据库里没有ABAB式的成语！", toast());
        assertTrue(cells(root(a), R.id.id_listview).isEmpty());
    }

    private static void pick(Activity a, int i) {
        tapTitle(root(a), R.id.title_bar_menu);
        // Robolectric keeps the latest popup shown; calling its item listener directly picks item
        // i.
        PopupMenu pm = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(pm).getOnMenuItemClickListener().onMenuItemClick(pm.getMenu().getItem(i));
    }

    // Fill the blank: wrong tile, continue after the ad, wrong tiles hide, right tile, streak and best; quit closes.
    @Test
    public void tianKongFillsTheBlank() {
        // Opened with no idioms stored, the screen toasts and finishes at once.
        assertTrue(Robolectric.buildActivity(TianKongActivity.class).setup().get().isFinishing()); // no idioms yet
        assertEquals("您还未下载资源包哦！", toast());
        storeIdioms();
        // A stored best of 1 is shown in the title; the first answer ties it and the second beats
        // it.
        ScoreBeanSqlUtil.getInstance().add(new ScoreBean(null, "成语填空", "1"));
        TianKongActivity a = tile(R.id.id_three, TianKongActivity.class);
        assertEquals("最高记录：连续答对1题", shown(a, R.id.title_bar_title));
        // Each round n answers one question, except round 3, which quits at the wrong-answer
        // dialog and ends the test.
        for (int n = 1; ; n++) {
            String seen = boxes(a);
            // Exactly one box is blank, and it is drawn with the blue broken frame.
            int blank = seen.indexOf('.');
            assertEquals(blank, seen.lastIndexOf('.'));
            assertEquals(R.drawable.broke_blue, bg(a, BOXES[blank]));
            ChengYuBean q = null;
            // The dotted box string is used as a regex over every stored idiom to find the
            // question; if more than one fits, the last match wins.
            for (ChengYuBean b : ChengYuBeanSqlUtil.getInstance().searchAll()) if (b.chengyu.matches(seen)) q = b;
            String right = q.chengyu.substring(blank, blank + 1);
            List<View> tiles = cells(root(a), R.id.id_gridview), wrong = new ArrayList<>();
            // There are eight tiles, and the wrong ones are every tile whose character differs
            // from the missing one.
            assertEquals(8, tiles.size());
            for (View t : tiles) if (!text(t, R.id.id_word).equals(right)) wrong.add(t);

            wrong.get(0).performClick();
            assertEquals("回答错误！", toast());
            assertEquals("您已答错，是否继续挑战？", title());
            if (n == 3) {
                press(NO); // 退出挑战
                assertTrue(a.isFinishing());
                return;
            }
            // Continuing shows the ad toast and, after the delay, the explanation as a clue. A
            // second wrong tile then hides itself.
            press(OK); // 继续挑战
            assertEquals("您还不是会员，广告后马上回来！", toast());
            afterAd();
            assertEquals(q.detail, shown(a, R.id.id_detail));
            wrong.get(1).performClick();
            assertEquals("回答错误，请参考解析作答！", toast());
            assertEquals(View.GONE, wrong.get(1).getVisibility());

            tileOf(a, right).performClick();
            assertEquals(q.chengyu, boxes(a));
            assertSolved(a, q);
            // Round 1 ties the stored best of 1, so there is no record toast and no animation.
            // From round 2 on, the streak passes the best, both appear, and the stored best
            // follows n.
            assertEquals(n == 1 ? "太棒了！回答正确!" : "太棒了，您已刷新记录！", toast()); // a tie keeps the record
            assertEquals(n == 1 ? View.GONE : View.VISIBLE, a.findViewById(R.id.id_show_gif).getVisibility());
            assertEquals("" + n, best("成语填空"));
            // The menu tap reports the current streak, and next hides itself.
            tapTitle(root(a), R.id.title_bar_menu);
            assertEquals("您已答对" + n + "题！", toast());
            click(a, R.id.id_next);
            assertEquals(View.GONE, a.findViewById(R.id.id_next).getVisibility());
        }
    }

    // Guess from the meaning: free first hint, tiles fill the selected box, streak and best, paid hints.
    @Test
    public void guessFromMeaning() {
        // The guess screen also finishes at once when no idioms are stored.
        assertTrue(Robolectric.buildActivity(GuessActivity.class).setup().get().isFinishing()); // no idioms yet
        assertEquals("您还未下载资源包哦！", toast());
        storeIdioms();
        GuessActivity a = tile(R.id.id_four, GuessActivity.class);
        for (int n = 1; n <= 2; n++) {
            if (n == 2) click(a, R.id.id_next);
            String meaning = shown(a, R.id.id_detail);
            ChengYuBean q = null;
            // The shown meaning identifies the question by matching it against the stored
            // explanations.
            for (ChengYuBean b : ChengYuBeanSqlUtil.getInstance().searchAll()) if (b.detail.equals(meaning)) q = b;
            assertEquals(15, cells(root(a), R.id.id_gridview).size());
            // The first hint is free. It fills the first box and moves the red frame to box 2.
            click(a, R.id.id_tips); // free
            assertEquals(q.chengyu.charAt(0) + "...", boxes(a));
            assertEquals(R.drawable.broke_red, bg(a, R.id.id_word2));
            for (int i = 1; i < 4; i++) {
                // Round 1 fills boxes 2 to 4 with tiles. Round 2 uses confirmed hints instead,
                // with the ad toast on the first.
                if (n == 1) {
                    tileOf(a, q.chengyu.substring(i, i + 1)).performClick();
                } else {
                    click(a, R.id.id_tips);
                    assertEquals("确定要继续提示吗", title());
                    press(OK);
                    if (i == 1) {
                        assertEquals("您还不是会员，广告后马上回来！", toast());
                        afterAd();
                    }
                }
                // After step i, the first i+1 characters are filled and the rest are dots. The
                // selected frame moves on, wrapping from box 4 back to box 1 by (i + 1) % 4.
                assertEquals(q.chengyu.substring(0, i + 1) + "...".substring(i), boxes(a));
                assertEquals(R.drawable.broke_red, bg(a, BOXES[(i + 1) % 4]));
            }
            assertSolved(a, q);
            assertEquals(n == 1 ? "太棒了！回答正确！" : "太棒了，您已刷新记录！", toast());
            // The streak shows on the menu button and the stored best follows it.
            assertEquals("" + n, shown(a, R.id.title_bar_menu));
            assertEquals("" + n, best("成语猜猜"));
            assertEquals(View.VISIBLE, a.findViewById(R.id.id_next).getVisibility());
            if (n == 1) { // a hint after solving counts nothing again
                String solved = shown(a, R.id.id_detail);
                click(a, R.id.id_tips);
                press(OK);
                afterAd();
                assertEquals(solved, shown(a, R.id.id_detail));
                assertEquals("1", best("成语猜猜"));
            }
        }
        // After round 2 is solved by hints, another confirmed hint only toasts that every answer
        // has been shown.
        click(a, R.id.id_tips);
        press(OK);
        assertEquals("所有答案已提示完毕！", toast());
    }

    // Story grid (empty: warning), menu thanks; a story is shown, read aloud over the audio; buttons swap; closing stops both.
    @Test
    public void storiesReadAloud() {
        // Robolectric's MediaPlayer knows no media until told, and MediaPlayer.create gives null.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Opening the story screen with no idioms stored gives the missing-pack toast.
        Robolectric.buildActivity(StoryActivity.class).setup();
        assertEquals("您还未下载资源包哦！", toast());
        storeIdioms();
        // An added idiom with the marker story must not appear, so the grid lists only these ten
        // idioms.
        ChengYuBeanSqlUtil.getInstance().add(new ChengYuBean(null, "新增一条", "【解释】：\n新", "新增成语")); // no story
        StoryActivity a = tile(R.id.id_five, StoryActivity.class);
        Set<String> listed = new HashSet<>();
        for (View cell : cells(root(a), R.id.id_gridview)) listed.add(text(cell, R.id.id_chengyu));
        assertEquals(new HashSet<>(Arrays.asList("完璧归赵", "负荆请罪", "孔融让梨", "草船借箭", "闻鸡起舞",
                "孟母三迁", "守株待兔", "画蛇添足", "亡羊补牢", "刻舟求剑")), listed);
        // The menu thanks the user and schedules the ad callback, which afterAd runs.
        tapTitle(root(a), R.id.title_bar_menu);
        assertEquals("非常感谢您的支持，广告后马上回来！", toast());
        afterAd();

        View cell = cells(root(a), R.id.id_gridview).get(0);
        String title = text(cell, R.id.id_chengyu), story = bean(title).story;
        cell.performClick();
        // The controller is kept so the story screen can later be taken through pause, stop and
        // destroy.
        ActivityController<StoryModelActivity> c =
                Robolectric.buildActivity(StoryModelActivity.class, shadowOf(a).getNextStartedActivity()).setup();
        StoryModelActivity s = c.get();
        assertEquals(title, shown(s, R.id.title_bar_title));
        assertEquals(story, shown(s, R.id.id_text));
        // The audio player is read from a static field of the media helper, and it must be playing
        // as the story opens.
        MediaPlayer audio = ReflectionHelpers.getStaticField(MediaUtils.class, "mMediaPlayer");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(audio).getState());
        // The speech is the idiom and then its story, each preceded by a Chinese full stop.
        assertEquals("。" + title + "。" + story, spoken());

        View start = s.findViewById(R.id.id_voice_star), stop = s.findViewById(R.id.id_voice_stop);
        assertEquals(View.GONE, start.getVisibility());
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Stop shuts the speech engine down and swaps the buttons. Start makes a new engine, so
        // the latest instance is fetched again before destroying.
        stop.performClick();
        assertTrue(shadowOf(tts).isShutdown());
        assertEquals(View.VISIBLE, start.getVisibility());
        assertEquals(View.GONE, stop.getVisibility());
        start.performClick();
        assertEquals(View.GONE, start.getVisibility());
        assertEquals(View.VISIBLE, stop.getVisibility());
        assertEquals("。" + title + "。" + story, spoken());

        tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Destroying the screen shuts down that engine and releases the audio player to its end
        // state.
        c.pause().stop().destroy();
        assertTrue(shadowOf(tts).isShutdown());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(audio).getState());
    }

    /** Lets the latest speech engine finish starting, then returns what it spoke. */
    private static String spoken() {
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Reporting success to the init listener lets the engine finish starting, so the last
        // spoken text can be returned.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts.getLastSpokenText();
    }

    // Picture pack stored; hint after confirm and ad; the right answer shows explanation, next and best; back asks.
    @Test
    public void pictureGuess() {
        storeIdioms();
        // The picture pack is read from the test resource folder and stored before the game opens.
        String json = PictureActivity.readFile(new File(BUCKET, "chengyu_picture.json").getPath());
        PictureBeanSqlUtil.getInstance().addList(new ArrayGson().fromJsonList(json, PictureBean.class));
        PictureActivity a = tile(R.id.id_six, PictureActivity.class);
        assertEquals(15, cells(root(a), R.id.id_gridview).size());
        click(a, R.id.id_tips);
        assertEquals("是否要查看答案？", title());
        press(OK);
        // The hint's ad toast uses a different pronoun from the other games. After the delay, the
        // answer toast starts with a six-character prefix, which substring(6) drops.
        assertEquals("你还不是会员，广告后马上回来！", toast());
        afterAd();
        assertTrue(toast().startsWith("正确答案为："));
        String answer = toast().substring(6);

        View detail = a.findViewById(R.id.id_detail);
        // The explanation stays hidden until all four tiles are placed in order.
        assertEquals(View.GONE, detail.getVisibility());
        for (int i = 0; i < 4; i++) tileOf(a, answer.substring(i, i + 1)).performClick();
        assertEquals(answer, boxes(a));
        assertEquals(View.VISIBLE, detail.getVisibility());
        assertEquals(bean(answer).detail, shown(a, R.id.id_detail));
        assertEquals(View.VISIBLE, a.findViewById(R.id.id_next).getVisibility());
        assertEquals("1", shown(a, R.id.title_bar_menu));
        assertEquals("1", best("看图猜成语"));
        // Rounds 2 to 8 use the rest of the pack. Pressing next after the eighth toasts that every
        // question is done and hides the grid.
        for (int n = 2; n <= 8; n++) { // the rest of the pack, each from its hint; then the board goes
            click(a, R.id.id_next);
            click(a, R.id.id_tips);
            press(OK);
            afterAd();
            answer = toast().substring(6);
            for (int i = 0; i < 4; i++) tileOf(a, answer.substring(i, i + 1)).performClick();
        }
        click(a, R.id.id_next);
        assertEquals("太棒了，您已挑战完所有题目！", toast());
        assertEquals(View.GONE, a.findViewById(R.id.id_gridview).getVisibility());

        // Back asks first: No keeps the screen open, and Yes finishes it.
        tapTitle(root(a), R.id.title_bar_back);
        assertEquals("是否要退出挑战？", title());
        press(NO);
        assertFalse(a.isFinishing());
        tapTitle(root(a), R.id.title_bar_back);
        press(OK);
        assertTrue(a.isFinishing());
    }
}
