/*
 * Runs one idiom-guessing round at a time. ResetQuestion draws a four-character idiom from the
 * local idiom table, shows its explanation, and fills a grid with its characters mixed among
 * characters of the idioms stored after it. A grid tap writes into the selected answer slot, which
 * `item` tracks and MarkItem outlines, and each tap is followed by CheckAnswer. The hint button
 * fills slots from the answer in order, counted by `tips`; every hint after the first goes through
 * a confirmation dialog and may play an ad first. CheckAnswer scores each question once through
 * `solved`, raises the streak `Num`, and saves it to the score table when it beats the stored
 * best.
 */
package com.brabevel.chengyu.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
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

public class GuessActivity extends AppCompatActivity implements View.OnClickListener {

    TitleBarView mIdTitleBar;
    TextView mIdDetail;
    RelativeLayout mIdTips;
    RelativeLayout mIdShowGif;
    TextView mIdWord1;
    TextView mIdWord2;
    TextView mIdWord3;
    TextView mIdWord4;
    GridView mIdGridview;
    TextView mIdNext;
    /**
     * The idiom being guessed; each answer check and hint compares slot text with its characters
     * at positions 0 to 3.
     */
    private String ChengYu;
    /**
     * Raised only in CheckAnswer, once per solved question; ResetQuestion does not clear it, so it
     * keeps counting across questions for the life of this screen.
     */
    private int Num = 0; //已连续答题数量
    /**
     * Slot number 1 to 4 that the next grid tap writes into; MarkItem draws a red outline on that
     * slot.
     */
    private int item = 1;//当前选中答案位置
    /**
     * Also names the slot the next hint will fill: 1 is the free first hint, 2 to 4 go through
     * ShowTips, and 5 means all slots have been hinted.
     */
    private int tips = 1;//已提示次数
    /**
     * Cleared by ResetQuestion and set by the first full match in CheckAnswer.
     */
    private boolean solved = false;//本题是否已计分

    /**
     * initView must run before anything touches the views. ResetQuestion may call finish() when
     * the idiom table is short, and the rest of this method still runs after that.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guess);

        //初始化UI
        initView();

        //释义文本可滚动
        mIdDetail.setMovementMethod(new ScrollingMovementMethod());

        //初始标题栏
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onMenuClick(View view) {

            }

            @Override
            public void onTitleClick(View view) {

            }
        });

        //初始化题目
        ResetQuestion();

        //数据库读取最高连续答对数
        mIdShowGif.setVisibility(View.GONE);
        // Scores are keyed by the game's name and hold the best streak as a string, so the title
        // shows the stored best; the current streak goes to the title bar menu in CheckAnswer.
        ScoreBean scoreBean = ScoreBeanSqlUtil.getInstance().searchOne("成语猜猜");
        if (scoreBean != null) {
            mIdTitleBar.setTitle("最高记录：连续答对" + scoreBean.num + "题");
        }
    }

    /**
     * Binds the views and routes the four slots, the hint button and the next button to onClick.
     */
    private void initView() {
        mIdTitleBar =  findViewById(R.id.id_title_bar);
        mIdDetail =  findViewById(R.id.id_detail);
        mIdTips =  findViewById(R.id.id_tips);
        mIdShowGif =  findViewById(R.id.id_show_gif);
        mIdWord1 =  findViewById(R.id.id_word1);
        mIdWord2 =  findViewById(R.id.id_word2);
        mIdWord3 =  findViewById(R.id.id_word3);
        mIdWord4 =  findViewById(R.id.id_word4);
        mIdGridview =  findViewById(R.id.id_gridview);
        mIdNext =  findViewById(R.id.id_next);

        mIdTips.setOnClickListener(this);
        mIdWord1.setOnClickListener(this);
        mIdWord2.setOnClickListener(this);
        mIdWord3.setOnClickListener(this);
        mIdWord4.setOnClickListener(this);
        mIdNext.setOnClickListener(this);
    }

    /**
     * Tapping a slot only moves the selection and does not clear it, so the next grid tap
     * overwrites that slot's character.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_word1:
                //选中第一格汉字
                item = 1;
                MarkItem();
                break;
            case R.id.id_word2:
                //选中第二格汉字
                item = 2;
                MarkItem();
                break;
            case R.id.id_word3:
                //选中第三格汉字
                item = 3;
                MarkItem();
                break;
            case R.id.id_word4:
                //选中第四格汉字
                item = 4;
                MarkItem();
                break;
            case R.id.id_next:
                //换一组
                ResetQuestion();
                break;
            case R.id.id_tips:
                //提示功能
                if (tips == 1) {
                    //第一种状态，判断第一个汉字是否正确
                    String word1 = mIdWord1.getText().toString();
                    // The first hint is free and asks for no confirmation. An empty first slot is
                    // filled without a toast and the selection jumps to slot 2; a correct one is
                    // only confirmed and the selection stays; a wrong one is overwritten and the
                    // answer is shown. Every case moves tips to 2.
                    if (TextUtils.isEmpty(word1)) {
                        tips++;
                        mIdWord1.setText(ChengYu.substring(0, 1));
                        item = 2;
                        MarkItem();
                    } else if (word1.equals(ChengYu.substring(0, 1))) {
                        YYSDK.toast(YYSDK.YToastEnum.warn, "第" + tips + "个选项回答正确");
                        tips++;
                    } else {
                        mIdWord1.setText(ChengYu.substring(0, 1));
                        YYSDK.toast(YYSDK.YToastEnum.warn, "第" + tips + "个选项答案为：" + ChengYu.substring(0, 1));
                        tips++;
                        item = 2;
                        MarkItem();
                    }
                } else {
                    //弹窗确认是否观看广告获取提示
                    YYSDK.getInstance().showSure(this, "确定要继续提示吗", "", "取消", "确定", true, true, new OnConfirmListener() {
                        // With mIsGDT set the hint is shown at once; otherwise only the second
                        // hint (tips == 2) waits one second and plays an ad, and later hints skip
                        // the ad.
                        @Override
                        public void onConfirm() {
                            if (ADSDK.mIsGDT) {
                                ShowTips();
                            } else if (tips == 2) {
                                YYSDK.toast(YYSDK.YToastEnum.warn, "您还不是会员，广告后马上回来！");
                                HandlerUtil.start(1000, new HandlerUtil.OnTimeResult() {
                                    @Override
                                    public void result(boolean bool) {
                                        ADSDK.getInstance().showAD(GuessActivity.this, false, new ADSDK.OnADFinishListener() {
                                            @Override
                                            public void result(boolean success) {
                                                // ShowTips runs whether or not the ad reports
                                                // success.
                                                ShowTips();
                                            }
                                        });

                                    }
                                });
                            } else {
                                ShowTips();
                            }
                        }
                    }, new OnCancelListener() {
                        @Override
                        public void onCancel() {

                        }
                    });
                }
                break;
        }
    }

    /**
     * Fills the slot numbered by tips with the matching answer character, moves the selection to
     * the next slot, then rechecks the answer and advances tips. Example: with tips = 3 the toast
     * names option 3, slot 3 gets ChengYu.substring(2, 3), item becomes 4, and tips ends at 4.
     * After slot 4 the selection wraps to 1.
     */
    private void ShowTips() {
        if (tips == 5) {
            YYSDK.toast(YYSDK.YToastEnum.err, "所有答案已提示完毕！");
            return;
        } else {
            // item takes the value of tips only so the toast can print the slot number; each
            // branch below then moves it on.
            item = tips;
        }
        if (tips == 2) {
            YYSDK.toast(YYSDK.YToastEnum.warn, "第" + item + "个选项答案为：" + ChengYu.substring(1, 2));
            mIdWord2.setText(ChengYu.substring(1, 2));
            item = 3;
            MarkItem();
        } else if (tips == 3) {
            YYSDK.toast(YYSDK.YToastEnum.warn, "第" + item + "个选项答案为：" + ChengYu.substring(2, 3));
            mIdWord3.setText(ChengYu.substring(2, 3));
            item = 4;
            MarkItem();
        } else if (tips == 4) {
            YYSDK.toast(YYSDK.YToastEnum.warn, "第" + item + "个选项答案为：" + ChengYu.substring(3, 4));
            mIdWord4.setText(ChengYu.substring(3, 4));
            item = 1;
            MarkItem();
        }
        // A hint can complete the idiom, so the check runs before tips moves on. The guard at 5
        // returns before this point, so tips stays at 5 until ResetQuestion.
        CheckAnswer();
        tips++;
    }

    /**
     * Compares each slot with the matching answer character. Only when all four match is the next
     * button shown; otherwise it is hidden again, so changing a slot after solving hides it.
     */
    private void CheckAnswer() {
        String word1 = mIdWord1.getText().toString();
        String word2 = mIdWord2.getText().toString();
        String word3 = mIdWord3.getText().toString();
        String word4 = mIdWord4.getText().toString();
        //----------------------答案检验模块---------------------------------------//
        if (word1.equals(ChengYu.substring(0, 1)) &
                word2.equals(ChengYu.substring(1, 2)) &
                word3.equals(ChengYu.substring(2, 3)) &
                word4.equals(ChengYu.substring(3, 4))) {
            //所有答案全部回答正确
            mIdNext.setVisibility(View.VISIBLE);
            // Each question counts once: later checks, such as further taps or tips, leave the
            // streak, record and explanation as they are.
            if (solved) {
                return;
            }
            solved = true;
            // Example: after three solved questions Num is 3 and the title bar menu shows "3".
            Num++;
            mIdTitleBar.setMenu(Num + "");
            // Bopomofo4j gives the idiom's pinyin, which goes above the existing explanation
            // together with the idiom itself.
            String chengyuPY = Bopomofo4j.pinyin(ChengYu, 0, false, false, null);
            mIdDetail.setText(ChengYu + "  " + chengyuPY + "\n\n" + mIdDetail.getText().toString());

            //数据库记录判断
            ScoreBean scoreBean = ScoreBeanSqlUtil.getInstance().searchOne("成语猜猜");
            if (scoreBean != null) {
                // The stored best is text, so it is parsed before comparing; a streak equal to the
                // best does not count as a new record.
                if (Integer.parseInt(scoreBean.num) < Num) {
                    YYSDK.toast(YYSDK.YToastEnum.success, "太棒了，您已刷新记录！");
                    mIdShowGif.setVisibility(View.VISIBLE);
                    // The new bean keeps the found row's id, whereas the first record below is
                    // built with a null id.
                    ScoreBean scoreBean1 = new ScoreBean(scoreBean.getId(), "成语猜猜", Num + "");
                    ScoreBeanSqlUtil.getInstance().add(scoreBean1);
                } else {
                    YYSDK.toast(YYSDK.YToastEnum.success, "太棒了！回答正确!");
                }
            } else {
                YYSDK.toast(YYSDK.YToastEnum.success, "太棒了！回答正确！");
                // No stored row exists yet, so the current streak is saved as the first best.
                ScoreBean scoreBean1 = new ScoreBean(null, "成语猜猜", Num + "");
                ScoreBeanSqlUtil.getInstance().add(scoreBean1);
            }
        } else {
            mIdNext.setVisibility(View.GONE);
        }
    }

    /**
     * Any item value outside 1 to 4 leaves every outline unchanged.
     */
    private void MarkItem() {
        if (item == 1) {
            mIdWord1.setBackgroundResource(R.drawable.broke_red);
            mIdWord2.setBackgroundResource(R.drawable.broke_black);
            mIdWord3.setBackgroundResource(R.drawable.broke_black);
            mIdWord4.setBackgroundResource(R.drawable.broke_black);
        } else if (item == 2) {
            mIdWord1.setBackgroundResource(R.drawable.broke_black);
            mIdWord2.setBackgroundResource(R.drawable.broke_red);
            mIdWord3.setBackgroundResource(R.drawable.broke_black);
            mIdWord4.setBackgroundResource(R.drawable.broke_black);
        } else if (item == 3) {
            mIdWord1.setBackgroundResource(R.drawable.broke_black);
            mIdWord2.setBackgroundResource(R.drawable.broke_black);
            mIdWord3.setBackgroundResource(R.drawable.broke_red);
            mIdWord4.setBackgroundResource(R.drawable.broke_black);
        } else if (item == 4) {
            mIdWord1.setBackgroundResource(R.drawable.broke_black);
            mIdWord2.setBackgroundResource(R.drawable.broke_black);
            mIdWord3.setBackgroundResource(R.drawable.broke_black);
            mIdWord4.setBackgroundResource(R.drawable.broke_red);
        }
    }

    /**
     * Draws a random question and resets the slots, selection, hint count and solved flag. It
     * calls itself to draw again when the explanation is the placeholder text or the idiom is not
     * four characters long.
     */
    private void ResetQuestion() {
        //获取数据库全部成语
        List<ChengYuBean> arrayList = ChengYuBeanSqlUtil.getInstance().searchAll();
        // A question and its distractors take four stored idioms; with fewer, the pack was never
        // downloaded and there is nothing to play.
        if (arrayList.size() < 4) {
            YYSDK.toast(YYSDK.YToastEnum.warn, "您还未下载资源包哦！");
            finish();
            return;
        }
        //随机生成题目
        int x = (int) (Math.random() * (arrayList.size() - 4));
        // x stays below size - 4, so x + 3, used for the distractors below, is a valid index.
        // Example: with 10 idioms x is 0 to 5 and x + 3 is at most 8; with exactly 4 idioms, x is
        // 0.
        ChengYu = arrayList.get(x).chengyu;
        String chengyuJS = arrayList.get(x).detail;
        mIdShowGif.setVisibility(View.GONE);
        // This text marks an idiom with no explanation, and such idioms are never asked.
        if (chengyuJS.equals("【解释】：\n不详……")) {
            ResetQuestion();
        } else {
            mIdDetail.setText(chengyuJS);
            // A new question starts at slot 1 with the free first hint available again.
            item = 1;
            tips = 1;
            solved = false;
            mIdNext.setVisibility(View.GONE);
            mIdWord1.setText("");
            mIdWord2.setText("");
            mIdWord3.setText("");
            mIdWord4.setText("");
            //正确成语后接随后两个成语及第三个成语的前三个字作为混淆字，共15个字
            if (ChengYu.length() == 4) {
                // The answer comes first in k, so its four characters are always among the 15
                // taken below; the others come from the idioms stored right after it.
                String k = ChengYu
                        + arrayList.get(x + 1).chengyu
                        + arrayList.get(x + 2).chengyu
                        + arrayList.get(x + 3).chengyu.substring(0, 3);
                //GridView适配器装载，15个字打乱顺序排列
                List<WordBean> wordBeanList = new ArrayList<>();
                // Takes the first 15 characters of k, one grid cell each; the same character can
                // appear in several cells.
                for (int y = 0 ; y < 3 * 5 ;y++) {
                    wordBeanList.add(new WordBean(k.substring(y, y + 1)));
                }
                // Shuffling hides where the answer characters sit in the grid.
                Collections.shuffle(wordBeanList);
                MyAdapter adapter = new MyAdapter(wordBeanList);
                mIdGridview.setAdapter(adapter);
            } else {
                ResetQuestion();
            }
        }
    }

    /**
     * Shows one tappable character per cell; a tap fills the selected slot and advances the
     * selection.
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
            // A new cell view is inflated for every position, so each cell gets its own click
            // listener bound to its character m.
            View view = View.inflate(GuessActivity.this,R.layout.item_word,null);
            final WordBean wordBean = wordBeanList.get(position);
            TextView word = view.findViewById(R.id.id_word);
            final String m = wordBean.getWord();
            word.setText(m);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Characters are not used up: the same cell can be tapped again to fill
                    // another slot.
                    if (item == 1) {
                        mIdWord1.setText(m);
                        item++;
                    } else if (item == 2) {
                        mIdWord2.setText(m);
                        item++;
                    } else if (item == 3) {
                        mIdWord3.setText(m);
                        item++;
                    } else if (item == 4) {
                        mIdWord4.setText(m);
                        // After slot 4 the selection wraps to slot 1, then the outline and the
                        // answer check are refreshed.
                        item = 1;
                    }
                    MarkItem();
                    CheckAnswer();
                }
            });
            return view;
        }
    }

}
