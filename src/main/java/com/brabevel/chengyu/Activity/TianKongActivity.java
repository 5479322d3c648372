/*
 * Runs a fill-in-the-blank idiom quiz. Each round takes a random four-character idiom from the
 * local idiom table, blanks one of its four slots, and offers a shuffled grid of eight characters:
 * the idiom's own four plus four from the next stored idiom. Tapping the right tile fills the
 * slot, shows pinyin and the explanation, raises the streak counter Num, and saves it as the best
 * score when it beats the stored one; the next button starts another round through ResetQuestion.
 * A wrong tap opens a dialog. Its confirm path, taken directly or after an ad, shows the
 * explanation and clears AD, so later wrong taps only hide the tile; cancel ends the activity. The
 * fields n, ChengYu, Detail, Right and AD are shared by ResetQuestion, the adapter's click handler
 * and Tips.
 */
package com.brabevel.chengyu.Activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brabevel.chengyu.AD.ADSDK;
import com.brabevel.chengyu.Bean.Sql.ChengYuBean;
import com.brabevel.chengyu.Bean.Sql.ChengYuBeanSqlUtil;
import com.brabevel.chengyu.Bean.Sql.ScoreBean;
import com.brabevel.chengyu.Bean.Sql.ScoreBeanSqlUtil;
import com.brabevel.chengyu.Bean.WordBean;
import com.brabevel.chengyu.R;
import com.brabevel.chengyu.Util.HandlerUtil;
import com.rnkrsoft.bopomofo4j.Bopomofo4j;
import com.brabevel.yyviewsdklibrary.Dialog.interfaces.OnCancelListener;
import com.brabevel.yyviewsdklibrary.Dialog.interfaces.OnConfirmListener;
import com.brabevel.yyviewsdklibrary.View.TitleBarView;
import com.brabevel.yyviewsdklibrary.YYSDK;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TianKongActivity extends AppCompatActivity implements View.OnClickListener {
    TitleBarView mIdTitleBar;
    TextView mIdWord1;
    TextView mIdWord2;
    TextView mIdWord3;
    TextView mIdWord4;
    TextView mIdDetail;
    RelativeLayout mIdShowGif;
    GridView mIdGridview;
    TextView mIdNext;

    /**
     * The 1-based index (1..4) of the blanked slot, set by ResetQuestion and read by tile clicks
     * to work out the expected character.
     */
    private int n;
    /**
     * Streak of correct answers for this activity instance; nothing shown resets it between
     * rounds, so it keeps counting after the player chooses to continue.
     */
    private int Num = 0;
    /**
     * False after a wrong tap while the continue dialog is pending; while false, any tile tap
     * reopens the dialog instead of checking the answer.
     */
    private boolean Right = true;
    /**
     * True until the player has continued once in the current round; after that, wrong taps hide
     * the tile instead of prompting. ResetQuestion sets it back to true.
     */
    private boolean AD = true;
    private String ChengYu, Detail, RightWord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tiankong);
        initView();

        // The record-broken animation stays hidden until a new best streak is reached.
        mIdShowGif.setVisibility(View.GONE);

        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onTitleClick(View v) {
            }

            @Override
            public void onMenuClick(View v) {
                YYSDK.toast(YYSDK.YToastEnum.warn, "您已答对" + Num + "题！");
            }
        });
        // The best streak is stored under the key "成语填空"; the title shows it only when such a
        // record exists.
        ScoreBean bean = ScoreBeanSqlUtil.getInstance().searchOne("成语填空");
        if (bean != null) {
            mIdTitleBar.setTitle("最高记录：连续答对" + bean.num + "题");
        }
        // Lets the explanation text scroll when it is longer than the view.
        mIdDetail.setMovementMethod(new ScrollingMovementMethod());

        ResetQuestion();
    }

    private void initView() {
        mIdTitleBar = (TitleBarView) findViewById(R.id.id_title_bar);
        mIdWord1 = (TextView) findViewById(R.id.id_word1);
        mIdWord2 = (TextView) findViewById(R.id.id_word2);
        mIdWord3 = (TextView) findViewById(R.id.id_word3);
        mIdWord4 = (TextView) findViewById(R.id.id_word4);
        mIdDetail = (TextView) findViewById(R.id.id_detail);
        mIdShowGif = (RelativeLayout) findViewById(R.id.id_show_gif);
        mIdGridview = (GridView) findViewById(R.id.id_gridview);
        mIdNext = (TextView) findViewById(R.id.id_next);

        mIdNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        //下一题
        ResetQuestion();
    }

    /**
     * On confirm, shows the plain Detail text (without pinyin) as a hint, sets Right back to true
     * and clears AD. When ADSDK.mIsGDT is false, it first waits one second through HandlerUtil and
     * shows an ad, then does the same when the ad listener fires, whatever boolean it gets. Cancel
     * closes the activity and the streak ends with it.
     */
    private void Tips() {
        YYSDK.getInstance().showSure(TianKongActivity.this,
                "您已答错，是否继续挑战？", "您已连续答对" + Num + "题。", "退出挑战", "继续挑战", true, true,
                new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        if (ADSDK.mIsGDT) {
                            mIdDetail.setText(Detail);
                            Right = true;
                            AD = false;
                        } else {
                            YYSDK.toast(YYSDK.YToastEnum.warn, "您还不是会员，广告后马上回来！");
                            HandlerUtil.start(1000, new HandlerUtil.OnTimeResult() {
                                @Override
                                public void result(boolean finish) {
                                    ADSDK.getInstance().showAD(TianKongActivity.this, false, new ADSDK.OnADFinishListener() {
                                        @Override
                                        public void result(boolean b) {
                                            mIdDetail.setText(Detail);
                                            Right = true;
                                            AD = false;
                                        }
                                    });
                                }
                            });
                        }
                    }
                }, new OnCancelListener() {
                    @Override
                    public void onCancel() {
                        finish();
                    }
                });
    }

    //获取成语
    private void ResetQuestion() {
        // Restores the board for a new round and re-arms Right and AD, so the first wrong tap of
        // the round goes through the dialog again.
        mIdGridview.setVisibility(View.VISIBLE);
        mIdNext.setVisibility(View.GONE);
        mIdShowGif.setVisibility(View.GONE);
        mIdDetail.setText("");
        AD = true;
        Right = true;

        List<ChengYuBean> chengyus = ChengYuBeanSqlUtil.getInstance().searchAll();
        // The answer and its distractor take two stored idioms; with fewer, the pack was never
        // downloaded and there is nothing to play.
        if (chengyus.size() < 2) {
            YYSDK.toast(YYSDK.YToastEnum.warn, "您还未下载资源包哦！");
            finish();
            return;
        }
        // Math.random() gives [0,1), so x falls in [0, size-3]; with 10 rows x is 0..7. The idiom
        // at x+1, which the board below reads, is then always a valid index when there are at
        // least two rows.
        int x = (int) (Math.random() * (chengyus.size() - 2));
        ChengYu = chengyus.get(x).chengyu;
        Detail = chengyus.get(x).detail;
        // Only four-character idioms are played; for any other length, the else branch calls
        // ResetQuestion again to draw another random row.
        if (ChengYu.length() == 4) {
            // The next idiom's characters serve as distractors on the board
            String chengYuPair = ChengYu + chengyus.get(x + 1).chengyu;
            List<WordBean> Chars = new ArrayList<>();
            // Takes the first eight characters of the pair, four from the answer and the first
            // four of the next idiom, and makes one tile per character.
            for (int i = 0; i < 8; i++) {
                WordBean beanCharacter = new WordBean(chengYuPair.substring(i, i + 1));
                Chars.add(beanCharacter);
            }
            // Shuffling keeps the tile order from revealing where the answer character sits.
            Collections.shuffle(Chars);
            MyAdapter myAdapter = new MyAdapter(Chars);
            mIdGridview.setAdapter(myAdapter);
            // Math.random()*4+1 lies in [1,5), so the cast gives 1..4. For example, 0.6 gives 3.4,
            // which becomes 3 and blanks the third slot.
            n = (int) (Math.random() * 4 + 1);
            // Each branch gives the blank slot blue text, empty text and a blue outline, and gives
            // the other three a black outline, black text and their idiom character, disabled.
            // Every slot's look is set again because the TextViews keep the previous round's
            // colours.
            if (n == 1) {
                mIdWord1.setTextColor(Color.BLUE);
                mIdWord1.setText("");
                mIdWord1.setBackgroundResource(R.drawable.broke_blue);

                mIdWord4.setBackgroundResource(R.drawable.broke_black);
                mIdWord2.setBackgroundResource(R.drawable.broke_black);
                mIdWord3.setBackgroundResource(R.drawable.broke_black);

                mIdWord2.setTextColor(Color.BLACK);
                mIdWord3.setTextColor(Color.BLACK);
                mIdWord4.setTextColor(Color.BLACK);
                mIdWord2.setEnabled(false);
                mIdWord2.setText(ChengYu.substring(1, 2));
                mIdWord3.setEnabled(false);
                mIdWord3.setText(ChengYu.substring(2, 3));
                mIdWord4.setEnabled(false);
                mIdWord4.setText(ChengYu.substring(3, 4));
            } else if (n == 2) {
                mIdWord1.setEnabled(false);
                mIdWord1.setText(ChengYu.substring(0, 1));

                mIdWord2.setTextColor(Color.BLUE);
                mIdWord2.setText("");
                mIdWord2.setBackgroundResource(R.drawable.broke_blue);
                mIdWord1.setBackgroundResource(R.drawable.broke_black);
                mIdWord4.setBackgroundResource(R.drawable.broke_black);
                mIdWord3.setBackgroundResource(R.drawable.broke_black);

                mIdWord1.setTextColor(Color.BLACK);
                mIdWord3.setTextColor(Color.BLACK);
                mIdWord4.setTextColor(Color.BLACK);
                mIdWord3.setEnabled(false);
                mIdWord3.setText(ChengYu.substring(2, 3));
                mIdWord4.setEnabled(false);
                mIdWord4.setText(ChengYu.substring(3, 4));
            } else if (n == 3) {
                mIdWord1.setEnabled(false);
                mIdWord1.setText(ChengYu.substring(0, 1));
                mIdWord2.setEnabled(false);
                mIdWord2.setText(ChengYu.substring(1, 2));

                mIdWord3.setTextColor(Color.BLUE);
                mIdWord3.setText("");
                mIdWord3.setBackgroundResource(R.drawable.broke_blue);
                mIdWord1.setBackgroundResource(R.drawable.broke_black);
                mIdWord2.setBackgroundResource(R.drawable.broke_black);
                mIdWord4.setBackgroundResource(R.drawable.broke_black);

                mIdWord1.setTextColor(Color.BLACK);
                mIdWord2.setTextColor(Color.BLACK);
                mIdWord4.setTextColor(Color.BLACK);
                mIdWord4.setEnabled(false);
                mIdWord4.setText(ChengYu.substring(3, 4));
            } else if (n == 4) {
                mIdWord1.setEnabled(false);
                mIdWord1.setText(ChengYu.substring(0, 1));
                mIdWord2.setEnabled(false);
                mIdWord2.setText(ChengYu.substring(1, 2));
                mIdWord3.setEnabled(false);
                mIdWord3.setText(ChengYu.substring(2, 3));

                mIdWord1.setTextColor(Color.BLACK);
                mIdWord2.setTextColor(Color.BLACK);
                mIdWord3.setTextColor(Color.BLACK);
                mIdWord4.setTextColor(Color.BLUE);
                mIdWord4.setText("");
                mIdWord4.setBackgroundResource(R.drawable.broke_blue);
                mIdWord1.setBackgroundResource(R.drawable.broke_black);
                mIdWord2.setBackgroundResource(R.drawable.broke_black);
                mIdWord3.setBackgroundResource(R.drawable.broke_black);
            }
        } else {
            ResetQuestion();
        }
    }

    /**
     * Grid adapter over the shuffled tiles. getView inflates a new item view on each call and
     * reads the tile directly from wordBeanList, not through getItem.
     */
    private class MyAdapter extends BaseAdapter {
        List<WordBean> wordBeanList;

        public MyAdapter(List<WordBean> wordBeanList) {
            this.wordBeanList = wordBeanList;
        }

        @Override
        public int getCount() {
            return wordBeanList.size();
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
            final View view = View.inflate(TianKongActivity.this, R.layout.item_word, null);
            final WordBean bean = wordBeanList.get(position);
            TextView mWord = (TextView) view.findViewById(R.id.id_word);
            final String mWordStr = bean.getWord();
            mWord.setText(mWordStr);
            // The handler captures this tile's view so that a wrong tap after continuing can hide
            // just that tile.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Right) {
                        // The expected character is derived from n; with ChengYu "ABCD" and n=2,
                        // RightWord is "B".
                        if (n == 1) {
                            RightWord = ChengYu.substring(0, 1);
                        } else if (n == 2) {
                            RightWord = ChengYu.substring(1, 2);
                        } else if (n == 3) {
                            RightWord = ChengYu.substring(2, 3);
                        } else if (n == 4) {
                            RightWord = ChengYu.substring(3, 4);
                        }

                        // The comparison is on the string, so a distractor character that equals
                        // the answer character also counts as correct.
                        if (mWordStr.equals(RightWord)) {
                            if (n == 1) {
                                mIdWord1.setText(mWordStr);
                            } else if (n == 2) {
                                mIdWord2.setText(mWordStr);
                            } else if (n == 3) {
                                mIdWord3.setText(mWordStr);
                            } else if (n == 4) {
                                mIdWord4.setText(mWordStr);
                            }

                            // Bopomofo4j turns the idiom into pinyin, which is shown with the
                            // idiom above the explanation.
                            String str = Bopomofo4j.pinyin(ChengYu, 0, false, false, null);
                            mIdDetail.setText(ChengYu + "  " + str + "\n\n" + Detail);
                            mIdDetail.setTextColor(0xff427be9);

                            Num = Num + 1;
                            mIdTitleBar.setMenu(Num + "");

                            // Hiding the grid stops further taps, leaving the next button as the
                            // only way forward.
                            mIdGridview.setVisibility(View.GONE);

                            mIdNext.setVisibility(View.VISIBLE);

                            // The stored best is read again and replaced only when the streak
                            // beats it. For example, a stored "5" with Num 6 writes "6" under the
                            // existing id; with no record, the first correct answer stores Num
                            // with a null id.
                            ScoreBean bean = ScoreBeanSqlUtil.getInstance().searchOne("成语填空");
                            if (bean != null) {
                                if (Integer.parseInt(bean.num) < Num) {
                                    YYSDK.toast(YYSDK.YToastEnum.success, "太棒了，您已刷新记录！");
                                    mIdShowGif.setVisibility(View.VISIBLE);

                                    ScoreBean beanTwo = new ScoreBean(bean.getId(), "成语填空", Num + "");
                                    ScoreBeanSqlUtil.getInstance().add(beanTwo);
                                } else {
                                    YYSDK.toast(YYSDK.YToastEnum.success, "太棒了！回答正确!");
                                }
                            } else {
                                YYSDK.toast(YYSDK.YToastEnum.success, "太棒了！回答正确！");

                                ScoreBean beanTwo = new ScoreBean(null, "成语填空", Num + "");
                                ScoreBeanSqlUtil.getInstance().add(beanTwo);
                            }
                        } else {
                            // The first wrong tap of a round blocks further checking and opens
                            // Tips; after continuing, a wrong tap just hides that tile and the
                            // player tries again.
                            if (AD) {
                                YYSDK.toast(YYSDK.YToastEnum.err, "回答错误！");
                                Right = false;
                                Tips();
                            } else {
                                YYSDK.toast(YYSDK.YToastEnum.err, "回答错误，请参考解析作答！");
                                view.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        Tips();
                    }
                }
            });

            return view;
        }
    }
}
