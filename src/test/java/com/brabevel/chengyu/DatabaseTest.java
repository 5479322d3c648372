/*
 * Checks the SQLite layer and JSON parsing under Robolectric, where each test gets a new
 * Application and so DBHelper opens a new database: the shared BaseSqlUtil rules on the idiom
 * table, each other table's key column and filter, and ArrayGson on two JSON files from
 * TestSupport.BUCKET read with BookFragment.readFile.
 */
package com.brabevel.chengyu;

import com.brabevel.chengyu.Bean.Sql.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import static com.brabevel.chengyu.Fragment.BookFragment.readFile;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    // The shared table rules, on the idiom table: append, order, find by key, replace by id, delete by key.
    @Test
    public void idiomTableRules() {
        ChengYuBeanSqlUtil db = ChengYuBeanSqlUtil.getInstance();
        // add and addList both append, so searchAll lists single and batch saves in insertion
        // order.
        db.add(new ChengYuBean(null, "一心一意", "d1", "无"));
        db.addList(asList(new ChengYuBean(null, "守株待兔", "d2", "s2"),
                new ChengYuBean(null, "画蛇添足", "d3", "无")));
        assertEquals("[一心一意, 守株待兔, 画蛇添足]", names(db.searchAll()));
        ChengYuBean one = db.searchOne("守株待兔");
        assertEquals("d2", one.getDetail());
        assertEquals("s2", one.getStory());
        assertNull(db.searchOne("不存在"));

        // Saving with an existing id replaces that row under the same _id, so the order stays the
        // same and only the detail changes.
        db.add(new ChengYuBean(one.getId(), "守株待兔", "新解释", "新增成语"));
        assertEquals("[一心一意, 守株待兔, 画蛇添足]", names(db.searchAll()));
        assertEquals("新解释", db.searchOne("守株待兔").getDetail());

        // delByID takes the idiom text, not a numeric id.
        db.delByID("一心一意");
        assertEquals("[守株待兔, 画蛇添足]", names(db.searchAll()));
    }

    // What each other table does on its own: its key column, its columns, DayBean's type filter.
    @Test
    public void otherTablesKeepTheirKeysAndColumns() {
        HistoryBeanSqlUtil history = HistoryBeanSqlUtil.getInstance();
        history.add(new HistoryBean(null, "甲→乙"));
        history.add(new HistoryBean(null, "丙→丁"));
        HistoryBean first = history.searchOne("甲→乙");
        // Replacing by id changes the row's text, so the old text no longer finds it.
        history.add(new HistoryBean(first.getId(), "甲→乙→丙"));
        assertNull(history.searchOne("甲→乙"));
        // After deleting by the other text, one row remains: the replaced one.
        history.delByID("丙→丁");
        List<HistoryBean> all = history.searchAll();
        assertEquals(1, all.size());
        assertEquals("甲→乙→丙", all.get(0).chengyu);

        ScoreBeanSqlUtil score = ScoreBeanSqlUtil.getInstance();
        assertNull(score.searchOne("看图猜成语"));
        score.add(new ScoreBean(null, "猜成语", "7"));
        score.add(new ScoreBean(null, "看图猜成语", "1"));
        // Saving with the found id overwrites the score for that name only; the other game's 7
        // stays untouched.
        score.add(new ScoreBean(score.searchOne("看图猜成语").getId(), "看图猜成语", "3"));
        assertEquals("3", score.searchOne("看图猜成语").num);
        assertEquals("7", score.searchOne("猜成语").num);

        DayBeanSqlUtil day = DayBeanSqlUtil.getInstance();
        // The database starts empty, so no row of this type exists yet.
        assertEquals(0, day.searchList("成语").size());
        day.add(new DayBean(null, "1", "其它"));
        day.add(new DayBean(null, "2", "成语"));
        // searchList matches the type exactly, so the row of another type is not counted.
        assertEquals(1, day.searchList("成语").size());

        PictureBeanSqlUtil picture = PictureBeanSqlUtil.getInstance();
        picture.addList(asList(new PictureBean(null, "守株待兔", "u1"), new PictureBean(null, "画蛇添足", "u2")));
        List<PictureBean> pictures = picture.searchAll();
        // Index 1 is the second bean of the batch, which shows that batch order is kept and both
        // columns are mapped.
        assertEquals("画蛇添足", pictures.get(1).chengyu);
        assertEquals("u2", pictures.get(1).picture);
    }

    // ArrayGson reads both bucket files into beans by their field names.
    @Test
    public void arrayGsonParsesBucketFiles() {
        List<ChengYuBean> idioms = new ArrayGson().fromJsonList(readFile(new File(TestSupport.BUCKET, "chengyu.json").getPath()), ChengYuBean.class);
        // 57 here and 8 below are the entry counts of the two JSON files; editing those files
        // changes these assertions.
        assertEquals(57, idioms.size());
        for (ChengYuBean b : idioms) {
            assertEquals(4, b.getChengyu().length());
            assertTrue(b.getDetail().startsWith("【解释】："));
            assertNotNull(b.getStory());
            // The JSON carries no id, so Gson leaves it null and saving these beans would insert
            // new rows.
            assertNull(b.getId());
        }
        List<PictureBean> pictures = new ArrayGson().fromJsonList(readFile(new File(TestSupport.BUCKET, "chengyu_picture.json").getPath()), PictureBean.class);
        assertEquals(8, pictures.size());
        assertEquals("守株待兔", pictures.get(0).chengyu);
        assertTrue(pictures.get(0).picture.endsWith("/picture/1.png"));
    }

    private static String names(List<ChengYuBean> list) {
        // Uses List.toString, so three names come out as "[a, b, c]" for a plain string
        // comparison.
        return list.stream().map(ChengYuBean::getChengyu).collect(Collectors.toList()).toString();
    }
}
