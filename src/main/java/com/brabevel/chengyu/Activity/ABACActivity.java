/*
 * Lists four-character idioms from the local database that follow a repetition pattern, such as
 * ABAC, where the first and third characters match. onResume reads every row through
 * ChengYuBeanSqlUtil and keeps those that fit the pattern held in Type. It then drops entries
 * whose explanation is unknown, shuffles the rest and hands them to the inner adapter. The
 * title-bar menu changes Type and the title, then calls onResume directly to rebuild the list.
 * Rows start collapsed and show the explanation, plus any story, when tapped.
 */
package com.brabevel.chengyu.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rnkrsoft.bopomofo4j.Bopomofo4j;
import com.brabevel.chengyu.Bean.Sql.ChengYuBean;
import com.brabevel.chengyu.Bean.Sql.ChengYuBeanSqlUtil;
import com.brabevel.chengyu.R;
import com.brabevel.yyviewsdklibrary.Dialog.interfaces.OnSelectListener;
import com.brabevel.yyviewsdklibrary.View.TitleBarView;
import com.brabevel.yyviewsdklibrary.YYSDK;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ABACActivity extends AppCompatActivity {


    ListView mIdListview;
    TitleBarView mIdTitleBar;

    /**
     * Selected pattern name. It only filters when it equals one of the eight menu strings, because
     * onResume has a branch for each of those exact values and leaves the list empty for any
     * other.
     */
    private String Type = "ABAC";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abac);
        // initView must run after setContentView and before the listener is attached, because
        // mIdTitleBar stays null until findViewById fills it.
        initView();
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onMenuClick(View view) {
                // Each menu label is used both as the Type value and as the title prefix, so a new
                // pattern needs an entry here and a matching branch in onResume.
                String[] items = {"ABAC", "ABAB",
                        "AABB", "AABC",
                        "ABCC", "ABCB",
                        "ABBC", "ABCA"};
                YYSDK.getInstance().showPopup(ABACActivity.this, items, null, view, new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String text) {
                        ABACActivity.this.Type = text;
                        ABACActivity.this.mIdTitleBar.setTitle(text+"式成语");
                        // Calling onResume directly reruns the database read and filter for the
                        // new Type while the activity stays in the foreground.
                        onResume();
                    }
                });
            }
            @Override
            public void onBackClick(View view) {
                ABACActivity.this.finish();
            }

            @Override
            public void onTitleClick(View view) {

            }


        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        List<ChengYuBean> finish_list = new ArrayList<>();
        // The whole table is reread on every resume, so rows changed elsewhere appear when the
        // user returns here.
        List<ChengYuBean> beanList = ChengYuBeanSqlUtil.getInstance().searchAll();

        // Each branch compares single characters by index and assumes every idiom has at least
        // four characters; a shorter string makes substring throw StringIndexOutOfBoundsException.
        // For 一心一意, positions 0 and 2 are both 一 and positions 1 and 3 differ, so b1 is true, b2
        // is false, and the idiom lands in ABAC.
        if (Type.equals("ABAC")) {
            for (ChengYuBean yu : beanList) {
                String string = yu.getChengyu();
                boolean b1 = string.substring(0, 1).equals(string.substring(2, 3)),
                        b2 = string.substring(1, 2).equals(string.substring(3, 4));
                if (b1 & !b2) {
                    finish_list.add(yu);
                }
            }
        } else if (Type.equals("ABAB")) {
            for (ChengYuBean yu : beanList) {
                String string = yu.getChengyu();
                boolean b1 = string.substring(0, 1).equals(string.substring(2, 3)),
                        b2 = string.substring(1, 2).equals(string.substring(3, 4));
                // ABAB uses the same comparisons as ABAC and differs only in requiring the second
                // pair to match as well.
                if (b1 & b2) {
                    finish_list.add(yu);
                }
            }
        } else if (Type.equals("AABB")) {
            for (ChengYuBean yu : beanList) {
                String string = yu.getChengyu();
                // Here the pairs are adjacent, positions 0–1 and 2–3.
                boolean b1 = string.substring(0, 1).equals(string.substring(1, 2)),
                        b2 = string.substring(2, 3).equals(string.substring(3, 4));
                if (b1 & b2) {
                    finish_list.add(yu);
                }
            }
        } else if (Type.equals("AABC")) {
            for (ChengYuBean yu : beanList) {
                String string = yu.getChengyu();
                boolean b1 = string.substring(0, 1).equals(string.substring(1, 2)),
                        b2 = string.substring(2, 3).equals(string.substring(3, 4));
                // AABC reuses the AABB comparisons and keeps only rows whose last two characters
                // differ.
                if (b1 & !b2) {
                    finish_list.add(yu);
                }
            }
        } else if (Type.equals("ABCC")) {
            for (ChengYuBean yu : beanList) {
                String string = yu.getChengyu();
                boolean b1 = string.substring(0, 1).equals(string.substring(1, 2)),
                        b2 = string.substring(2, 3).equals(string.substring(3, 4));
                // ABCC requires the first two characters to differ and the last two to match.
                if (!b1 & b2) {
                    finish_list.add(yu);
                }
            }
        } else if (Type.equals("ABCB")) {
            for (ChengYuBean yu : beanList) {
                String string = yu.getChengyu();
                boolean b1 = string.substring(0, 1).equals(string.substring(2, 3)),
                        b2 = string.substring(1, 2).equals(string.substring(3, 4));
                if (!b1 & b2) {
                    finish_list.add(yu);
                }
            }
        } else if (Type.equals("ABBC")) {
            for (ChengYuBean yu : beanList) {
                String string = yu.getChengyu();
                // Only positions 1 and 2 are compared; the outer characters are not checked
                // against anything.
                boolean b1 = string.substring(1, 2).equals(string.substring(2, 3));
                if (b1) {
                    finish_list.add(yu);
                }
            }
        } else if (Type.equals("ABCA")) {
            for (ChengYuBean yu : beanList) {
                String string = yu.getChengyu();
                // Only the first and last characters are compared.
                boolean b1 = string.substring(0, 1).equals(string.substring(3, 4));
                if (b1) {
                    finish_list.add(yu);
                }
            }
        }

        // The emptiness test runs before unexplained entries are dropped, so a pattern whose only
        // matches lack an explanation shows no toast and installs an empty adapter. A pattern
        // with no match gets the toast and an empty list in place of the previous pattern's.
        if (finish_list.size()==0) {
            YYSDK.toast(YYSDK.YToastEnum.err, "数据库里没有"+Type+"式的成语！");
            mIdListview.setAdapter(new MyAdapter(finish_list));
        }
        else{
            // skip idioms whose explanation is unknown
            List<ChengYuBean> showData = new ArrayList<>();
            for (ChengYuBean yu : finish_list) {
                // The match is on the exact stored text, including the heading and newline, so any
                // other wording of an unknown explanation stays in the list.
                if (!yu.getDetail().equals("【解释】：\n不详……")) showData.add(yu);
            }
            // Shuffling gives a new order on every resume and every menu choice.
            Collections.shuffle(showData);
            MyAdapter myAdapter = new MyAdapter(showData);
            mIdListview.setAdapter(myAdapter);
        }
    }


    private void initView() {
        mIdTitleBar = (TitleBarView) findViewById(R.id.id_title_bar);
        mIdListview = (ListView) findViewById(R.id.id_listview);
    }

    /**
     * Binds idioms to item rows. It keeps the list it was given and reads it by position in
     * getCount and getView.
     */
    private class MyAdapter extends BaseAdapter {
        List<ChengYuBean> chengYuBeanList;

        public MyAdapter(List<ChengYuBean> chengYuBeanList){
            this.chengYuBeanList=chengYuBeanList;
        }
        @Override
        public int getCount() {
            return chengYuBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused, so each row gets
            // its own click listener and starts with its detail collapsed.
            View view = View.inflate(ABACActivity.this, R.layout.item_chengyu, null);
            ChengYuBean chengYuBean = chengYuBeanList.get(position);
            TextView chengyu = (TextView) view.findViewById(R.id.id_chengyu);
            TextView pinyin = (TextView) view.findViewById(R.id.id_pinyin);
            final TextView detail = (TextView) view.findViewById(R.id.id_detail);
            View edit = view.findViewById(R.id.id_edit);
            // The edit control from the shared item layout is hidden in this list.
            edit.setVisibility(View.GONE);
            // Scrolling movement lets a long explanation plus story scroll inside the TextView.
            detail.setMovementMethod(new ScrollingMovementMethod());
            String Chengyu = chengYuBean.getChengyu();
            final String Detail = chengYuBean.getDetail();
            final String Story = chengYuBean.getStory();

            // Pinyin is computed from the idiom text with Bopomofo4j on each bind rather than read
            // from the bean.
            pinyin.setText(Bopomofo4j.pinyin(Chengyu, 0, false, false,null));
            chengyu.setText(Chengyu);
            detail.setVisibility(View.GONE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    detail.setVisibility(View.VISIBLE);
                    // Stories marked 无 or 新增成语 are treated as absent, so only the explanation is
                    // shown; any other story is appended under its own heading.
                    if (Story.equals("无")|Story.equals("新增成语")) {
                        detail.setText(Detail);
                    } else {
                        detail.setText(Detail+"\n\n【成语故事】：\n"+Story);
                    }
                }
            });
            return view;
        }
    }

}
