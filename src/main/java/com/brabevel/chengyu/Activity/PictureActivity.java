/*
 * Runs a picture-guessing quiz for four-character idioms. Questions are loaded from a local table,
 * or, when that table is empty, searched for and downloaded through searchList and downFile, which
 * store them and then call ResetQuestion. ResetQuestion shows the picture for index Num and fills
 * a grid with 15 shuffled candidate characters. Tapping a tile writes its character into the slot
 * selected by item, and CheckAnswer then compares the four slots with the answer. A correct answer
 * reveals the explanation and the next button, advances Num, and updates the stored best streak;
 * the tip button shows the answer, sometimes only after an ad.
 */
package com.brabevel.chengyu.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.brabevel.chengyu.AD.ADSDK;
import com.brabevel.chengyu.ArrayGson;
import com.brabevel.chengyu.Bean.Sql.ChengYuBean;
import com.brabevel.chengyu.Bean.Sql.ChengYuBeanSqlUtil;
import com.brabevel.chengyu.Bean.Sql.PictureBean;
import com.brabevel.chengyu.Bean.Sql.PictureBeanSqlUtil;
import com.brabevel.chengyu.Bean.Sql.ScoreBean;
import com.brabevel.chengyu.Bean.Sql.ScoreBeanSqlUtil;
import com.brabevel.chengyu.Bean.WordBean;
import com.brabevel.chengyu.R;
import com.brabevel.chengyu.Util.HandlerUtil;
import com.brabevel.yyosssdklibrary.SDK.YYOSSSDK;
import com.brabevel.yyviewsdklibrary.Dialog.interfaces.OnCancelListener;
import com.brabevel.yyviewsdklibrary.Dialog.interfaces.OnConfirmListener;
import com.brabevel.yyviewsdklibrary.View.TitleBarView;
import com.brabevel.yyviewsdklibrary.YYSDK;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;

public class PictureActivity extends AppCompatActivity implements View.OnClickListener {
    TitleBarView mIdTitleBar;
    RoundedImageView mIdImg;
    RelativeLayout mIdTips;
    RelativeLayout mIdShowGif;
    TextView mIdWord1;
    TextView mIdWord2;
    TextView mIdWord3;
    TextView mIdWord4;
    TextView mIdDetail;
    GridView mIdGridview;
    TextView mIdNext;
    /**
     * Num counts the correct answers in this session and is also the allList index of the current
     * question. It only advances in CheckAnswer, so a question stays on screen until it is solved.
     */
    private int Num = 0;
    /**
     * The answer slot, from 1 to 4, that the next tapped character fills; MarkItem draws this slot
     * with the red border.
     */
    private int item = 1;
    private List<PictureBean> allList = new ArrayList<>();
    private PictureBean questionBean;
    /**
     * True until the ad-gated tip has been shown once for the current question; ResetQuestion sets
     * it back to true for each new question.
     */
    private boolean AD = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture);

        initView();

        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View v) {
                // The back arrow asks for confirmation and finishes the activity only on confirm;
                // cancelling does nothing.
                YYSDK.getInstance().showSure(PictureActivity.this, "是否要退出挑战？", "", "取消", "确定", true, true, new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        PictureActivity.this.finish();
                    }
                }, new OnCancelListener() {
                    @Override
                    public void onCancel() {

                    }
                });
            }

            @Override
            public void onMenuClick(View v) {

            }

            @Override
            public void onTitleClick(View v) {

            }
        });

        // The best streak is stored as a string under the fixed mode title. It is read here for
        // the title bar and read again in CheckAnswer for comparison.
        ScoreBean scoreBean = ScoreBeanSqlUtil.getInstance().searchOne("看图猜成语");
        if (scoreBean != null) {
            mIdTitleBar.setTitle("最高记录：连续答对" + scoreBean.num + "题");
        }

        // An empty table means no question bank has been stored yet. Confirming starts the search
        // and download chain, which ends in ResetQuestion; declining closes the screen.
        allList = PictureBeanSqlUtil.getInstance().searchAll();
        if (allList.size() == 0) {
            YYSDK.getInstance().showSure(PictureActivity.this, "首次使用，需要下载题库", "", "返回", "下载", true, true, new OnConfirmListener() {
                @Override
                public void onConfirm() {
                    searchList(YYOSSSDK.FileEnum.File, "chengyu_picture");
                }
            }, new OnCancelListener() {
                @Override
                public void onCancel() {
                    PictureActivity.this.finish();
                }
            });
        } else {
            // Shuffling once here fixes the question order for the session, since Num then walks
            // the list from index 0.
            Collections.shuffle(allList);
            ResetQuestion();
        }

    }

    private void initView() {
        mIdTitleBar = (TitleBarView) findViewById(R.id.id_title_bar);
        mIdImg = (RoundedImageView) findViewById(R.id.id_img);
        mIdTips = (RelativeLayout) findViewById(R.id.id_tips);
        mIdShowGif = (RelativeLayout) findViewById(R.id.id_show_gif);
        mIdWord1 = (TextView) findViewById(R.id.id_word1);
        mIdWord2 = (TextView) findViewById(R.id.id_word2);
        mIdWord3 = (TextView) findViewById(R.id.id_word3);
        mIdWord4 = (TextView) findViewById(R.id.id_word4);
        mIdDetail = (TextView) findViewById(R.id.id_detail);
        mIdGridview = (GridView) findViewById(R.id.id_gridview);
        mIdNext = (TextView) findViewById(R.id.id_next);

        mIdTips.setOnClickListener(this);
        mIdWord1.setOnClickListener(this);
        mIdWord2.setOnClickListener(this);
        mIdWord3.setOnClickListener(this);
        mIdWord4.setOnClickListener(this);
        mIdNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_tips:
                // Without a question, as when the download failed or found nothing, there is no
                // answer to show.
                if (questionBean == null) {
                    break;
                }
                if (AD) {
                    YYSDK.getInstance().showSure(PictureActivity.this, "是否要查看答案？", "", "取消", "确定", true, true, new OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // With ADSDK.mIsGDT set, the answer appears at once and AD stays true.
                            // Otherwise the user waits 1000 ms and sees an ad, and only the ad's
                            // finish callback shows the answer, whatever value it reports. That
                            // callback also clears AD so that later tips on this question skip the
                            // dialog.
                            if (ADSDK.mIsGDT) {
                                YYSDK.toast(YYSDK.YToastEnum.success, "正确答案为：" + questionBean.chengyu);
                            } else {
                                YYSDK.toast(YYSDK.YToastEnum.warn, "你还不是会员，广告后马上回来！");
                                HandlerUtil.start(1000, new HandlerUtil.OnTimeResult() {
                                    @Override
                                    public void result(boolean isTimeUpBoolean) {
                                        ADSDK.getInstance().showAD(PictureActivity.this, false, new ADSDK.OnADFinishListener() {
                                            @Override
                                            public void result(boolean isFinishBoolean) {
                                                YYSDK.toast(YYSDK.YToastEnum.success, "正确答案为：" + questionBean.chengyu);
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

                        }
                    });
                } else {
                    YYSDK.toast(YYSDK.YToastEnum.success, "正确答案为：" + questionBean.chengyu);
                }
                break;
            case R.id.id_word1:
                // Tapping a slot makes it the next one to fill, so a wrong character can be
                // overwritten without clearing the other slots.
                item = 1;
                MarkItem();
                break;
            case R.id.id_word2:
                item = 2;
                MarkItem();
                break;
            case R.id.id_word3:
                item = 3;
                MarkItem();
                break;
            case R.id.id_word4:
                item = 4;
                MarkItem();
                break;
            case R.id.id_next:
                ResetQuestion();
                break;
        }
    }

    /**
     * Clears the board for the question at index Num, or ends the challenge when Num has passed
     * the last question.
     */
    private void ResetQuestion() {
        mIdNext.setVisibility(View.GONE);
        mIdShowGif.setVisibility(View.GONE);
        mIdDetail.setVisibility(View.GONE);
        mIdGridview.setVisibility(View.VISIBLE);
        // Filling restarts at slot 1, and the tip again goes through the confirmation and ad path.
        item = 1;
        AD = true;

        mIdNext.setVisibility(View.GONE);
        mIdWord1.setText("");
        mIdWord2.setText("");
        mIdWord3.setText("");
        mIdWord4.setText("");
        // Num counts correct answers and also indexes the next question, so reaching the list size
        // means every shuffled question has been answered; the clues are cleared before this
        // return so the finished screen shows empty slots, and the board is hidden so the last
        // question cannot be answered again.
        if (Num == allList.size()) {
            YYSDK.toast(YYSDK.YToastEnum.warn, "太棒了，您已挑战完所有题目！");
            mIdGridview.setVisibility(View.GONE);
            return;
        }
        // Math.random() is in [0, 1), so for a list of 100 questions p lies between 0 and 95 and p
        // + 3 is at most 98. This keeps the three decoy lookups below inside the list.
        int p = (int) (Math.random() * (allList.size() - 4));
        questionBean = allList.get(Num);

        Glide.with(this).load(questionBean.picture).into(mIdImg);

        // The explanation is looked up by the idiom's text in a separate table; when no row is
        // found, a fixed placeholder text is shown instead.
        ChengYuBean chengYuBean = ChengYuBeanSqlUtil.getInstance().searchOne(questionBean.chengyu);
        if (chengYuBean != null) {
            mIdDetail.setText(chengYuBean.detail);
        } else {
            mIdDetail.setText("【解释】：\n不详……");
        }

        // 答案加上随机成语的字，凑成15个候选字
        String sp = questionBean.chengyu + allList.get(p + 1).chengyu + allList.get(p + 2).chengyu + allList.get(p + 3).chengyu.substring(0, 3);
        List<WordBean> list = new ArrayList<>();

        // The loop reads characters 0 to 14 one at a time, so sp must hold at least 15 characters.
        // With four-character idioms that is 4 + 4 + 4 + 3 = 15, and the answer's four characters,
        // placed first, are always among the tiles.
        for (int i = 0; i < 15; i++) {
            WordBean bean = new WordBean(sp.substring(i, i + 1));
            list.add(bean);
        }

        // Shuffling hides where the answer's characters are, since they were placed at the start
        // of sp.
        Collections.shuffle(list);

        MyAdapter adapter = new MyAdapter(list);
        mIdGridview.setAdapter(adapter);
    }

    /**
     * Backs the grid with one tile per candidate character; its tiles write directly into the
     * activity's answer slots.
     */
    private class MyAdapter extends BaseAdapter {
        List<WordBean> wordBeanList;

        public MyAdapter(List<WordBean> list) {
            wordBeanList = list;
        }

        @Override
        public int getCount() {
            return wordBeanList.size();
        }

        /**
         * getItem and getItemId return fixed placeholders. The grid is filled through getCount and
         * getView alone.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each call inflates a new tile rather than reusing convertView.
            View view = View.inflate(PictureActivity.this, R.layout.item_word, null);
            final WordBean bean = wordBeanList.get(position);
            TextView mWord = (TextView) view.findViewById(R.id.id_word);
            final String w = bean.getWord();
            mWord.setText(w);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The slot cursor advances 1 to 2 to 3 to 4 and then wraps back to 1. For
                    // example, five taps in a row fill slots 1 through 4 and then overwrite slot
                    // 1.
                    if (item == 1) {
                        mIdWord1.setText(w);
                        item = item + 1;
                    } else if (item == 2) {
                        mIdWord2.setText(w);
                        item = item + 1;
                    } else if (item == 3) {
                        mIdWord3.setText(w);
                        item = item + 1;
                    } else if (item == 4) {
                        mIdWord4.setText(w);
                        item = 1;
                    }
                    // MarkItem moves the highlight to the slot that will be filled next.
                    // CheckAnswer runs after every tap, so the answer is accepted as soon as all
                    // four slots match.
                    MarkItem();
                    CheckAnswer();
                }
            });
            return view;
        }
    }

    /**
     * Compares the four slots with the current question's idiom. On a match it advances the streak
     * and may record a new best.
     */
    private void CheckAnswer() {
        String s1 = mIdWord1.getText().toString();
        String s2 = mIdWord2.getText().toString();
        String s3 = mIdWord3.getText().toString();
        String s4 = mIdWord4.getText().toString();
        String s5 = questionBean.chengyu;
        // Each slot must equal the matching single character of the answer. An empty slot ("")
        // cannot equal a one-character substring, so a match needs all four slots filled. The
        // non-short-circuit & evaluates all four comparisons.
        if (s1.equals(s5.substring(0, 1)) & s2.equals(s5.substring(1, 2)) & s3.equals(s5.substring(2, 3)) & s4.equals(s5.substring(3, 4))) {
            mIdDetail.setVisibility(View.VISIBLE);
            mIdGridview.setVisibility(View.GONE);
            mIdNext.setVisibility(View.VISIBLE);
            // Advancing Num here both moves ResetQuestion to the next question and raises the
            // streak shown in the title bar's menu text.
            Num = Num + 1;
            mIdTitleBar.setMenu(Num + "");
            ScoreBean scoreBean = ScoreBeanSqlUtil.getInstance().searchOne("看图猜成语");
            if (scoreBean != null) {
                // The stored count is a string and is parsed before comparison. The record only
                // changes when the streak is strictly greater; equalling the best does not save
                // anything.
                if (Integer.parseInt(scoreBean.num) < Num) {
                    YYSDK.toast(YYSDK.YToastEnum.success, "太棒了，您已刷新记录！");
                    mIdShowGif.setVisibility(View.VISIBLE);
                    // The replacement record reuses the stored record's id with the new count.
                    ScoreBean bean2 = new ScoreBean(scoreBean.getId(), "看图猜成语", Num + "");
                    ScoreBeanSqlUtil.getInstance().add(bean2);
                } else {
                    YYSDK.toast(YYSDK.YToastEnum.success, "太棒了！回答正确!");
                }
            } else {
                YYSDK.toast(YYSDK.YToastEnum.success, "太棒了！回答正确！");
                // With no stored record, the first correct answer creates one with a null id and
                // the current count.
                ScoreBean bean2 = new ScoreBean(null, "看图猜成语", Num + "");
                ScoreBeanSqlUtil.getInstance().add(bean2);
            }
        } else {
            // A wrong or incomplete answer keeps the next button hidden, so the user can only
            // continue by fixing the slots.
            mIdNext.setVisibility(View.GONE);
        }
    }

    /**
     * Gives only the slot numbered by item a red border and gives the other three a black one; any
     * other value of item leaves the borders unchanged.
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
     * Asks the storage service for files matching the given name and downloads the first file it
     * lists.
     */
    private void searchList(YYOSSSDK.FileEnum fileEnum, String fileName) {
        YYOSSSDK.getInstance().searchList(fileEnum, fileName, new YYOSSSDK.OnOssSearchListener() {
            @Override
            public void result(final boolean isSuccess, final String errMessage, final List<YYOSSSDK.FileBean> fileBeanList) {
                // The result is handled on the UI thread because its branches show toasts and lead
                // on to downFile and ResetQuestion, which change views.
                PictureActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isSuccess) {
                            if (fileBeanList.size() == 0) {
                                YYSDK.toast(YYSDK.YToastEnum.warn, "当前没有查询到数据");
                            } else {
                                // Only the first entry is used, even when the search returns
                                // several files.
                                YYOSSSDK.FileBean fileBean = fileBeanList.get(0);
                                downFile(fileBean.getFileName(), fileBean.getUrl());
                            }
                        } else {
                            YYSDK.toast(YYSDK.YToastEnum.err, "搜索失败,请检查网络是否连接");
                        }
                    }
                });
            }
        });
    }

    /**
     * Downloads the question bank and, on success, replaces both the stored and the in-memory
     * question list.
     */
    private void downFile(String name, String url) {
        // The file is saved in the app's external files directory under the name from the search
        // result, and is read back in onResponse.
        File file = getExternalFilesDir(null);
        OkHttpUtils.get().url(url).build().execute(new FileCallBack(file.getAbsolutePath(), name) {
            @Override
            public void inProgress(float progress, long total) {
            }

            @Override
            public void onError(Call call, Exception e) {
                YYSDK.toast(YYSDK.YToastEnum.err, "下载错误！");
            }

            @Override
            public void onResponse(File file) {
                String content = readFile(file.getAbsolutePath());
                // The text is parsed as a JSON array of PictureBean and stored. It then becomes
                // allList in the order the file lists it, so the questions start at Num's current
                // value.
                List<PictureBean> list = new ArrayGson().fromJsonList(content, PictureBean.class);
                PictureBeanSqlUtil.getInstance().addList(list);
                allList = list;
                ResetQuestion();
            }
        });
    }

    /**
     * Returns the whole file as one string. The result is empty when the file does not exist, and
     * null when opening or reading it throws.
     */
    public static String readFile(String filePath) {
        StringBuilder stringBuilder = new StringBuilder();
        File file = new File(filePath);
        // 文件存在时才读取
        if (file.exists()) {
            try {
                FileInputStream inputStream = new FileInputStream(file);
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        inputStream));
                String line = null;
                // readLine strips line breaks and the lines are appended without separators, so
                // any newlines in the file are lost. JSON text still parses after this.
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                reader.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        return stringBuilder.toString();
    }
}
