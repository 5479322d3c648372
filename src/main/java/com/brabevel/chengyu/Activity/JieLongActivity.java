/*
 * Builds and keeps chains of idioms in one editable text field, where each idiom starts with the
 * last character of the one before it and links are joined with "、". All idioms are read from the
 * database once in onCreate. A chain starts from a random stored idiom or from text the user
 * types. Each next link is the first stored idiom that starts with the chain's last character and
 * is not yet in the text, and Run() calls itself until none is left. The title-bar menu loads a
 * saved chain into the field and sets OldBean and Detail, which save and delete then use.
 */
package com.brabevel.chengyu.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brabevel.chengyu.Bean.Sql.ChengYuBean;
import com.brabevel.chengyu.Bean.Sql.ChengYuBeanSqlUtil;
import com.brabevel.chengyu.Bean.Sql.HistoryBean;
import com.brabevel.chengyu.Bean.Sql.HistoryBeanSqlUtil;
import com.brabevel.chengyu.R;
import com.brabevel.yyviewsdklibrary.Dialog.interfaces.OnCancelListener;
import com.brabevel.yyviewsdklibrary.Dialog.interfaces.OnConfirmListener;
import com.brabevel.yyviewsdklibrary.Dialog.interfaces.OnInputConfirmListener;
import com.brabevel.yyviewsdklibrary.Dialog.interfaces.OnSelectListener;
import com.brabevel.yyviewsdklibrary.View.TitleBarView;
import com.brabevel.yyviewsdklibrary.YYSDK;

import java.util.ArrayList;
import java.util.List;

public class JieLongActivity extends AppCompatActivity implements View.OnClickListener {

    TitleBarView mIdTitleBar;
    TextView mIdSuiji;
    TextView mIdZhiding;
    RelativeLayout mIdDel;
    EditText mIdDetail;
    TextView mIdSave;

    /**
     * Every stored idiom, read once in onCreate; all chains are built from this snapshot, so
     * idioms stored later are not seen until the activity is created again.
     */
    private List<ChengYuBean> allList = new ArrayList<>();
    /**
     * Candidates for the next link in the current round; only its first entry is ever appended.
     */
    private List<ChengYuBean> newList = new ArrayList<>();
    /**
     * Last character of the chain so far, which the next idiom must start with.
     */
    private String LastWord;
    /**
     * Number of idioms in the chain being built: set to 1 for the start idiom and raised by one
     * for each appended link.
     */
    private int Num;
    /**
     * Cached size of allList, the exclusive upper bound for the random start index.
     */
    private int Size;
    private String FirstCY = null;
    /**
     * History record loaded from the menu, or null when the field holds a new chain; while it is
     * set, saving passes its id.
     */
    private HistoryBean OldBean;
    /**
     * Text of the history record picked from the menu, used as the key when that record is
     * deleted.
     */
    private String Detail = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jielong);
        initView();

        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View view) {
                JieLongActivity.this.finish();
            }

            @Override
            public void onMenuClick(View view) {
                // Chains are listed in reverse of the order searchAll returns them.
                List<HistoryBean> all = HistoryBeanSqlUtil.getInstance().searchAll();
                if (all.size() == 0) {
                    YYSDK.toast(YYSDK.YToastEnum.warn, "您还未添加过成语接龙的记录！");
                } else {
                    List<String> list = new ArrayList<>();
                    for (int i = all.size() - 1; i >= 0; i--) {
                        list.add(all.get(i).chengyu);
                    }
                    String[] strings = list.toArray(new String[0]);
                    YYSDK.getInstance().showBottomListMenu(JieLongActivity.this, "成语接龙历史记录", strings, new OnSelectListener() {
                        @Override
                        public void onSelect(int position, String text) {
                            Detail = text;
                            mIdDetail.setText(Detail);
                            // The record is looked up again by its text so that save can reuse its
                            // id.
                            OldBean = HistoryBeanSqlUtil.getInstance().searchOne(text);
                            mIdDel.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }

            @Override
            public void onTitleClick(View view) {

            }
        });

        // Delete applies only to a record loaded from history, so its button stays hidden until
        // one is picked.
        mIdDel.setVisibility(View.GONE);
        allList = ChengYuBeanSqlUtil.getInstance().searchAll();
        Size = allList.size();
    }

    private void Run() {
        String detail = mIdDetail.getText().toString();
        // Takes the text's last character: for "ABCD" it is "D".
        LastWord = detail.substring(detail.length() - 1, detail.length());
        newList = new ArrayList<>();
        // Every stored idiom is scanned each round: with text "ABCD、DEFG" the last character is
        // "G", and a stored "GHIJ" qualifies unless that exact text already occurs in the chain.
        for (ChengYuBean bean : allList
                ) {
            String chengyu = bean.getChengyu();
            // Only the first match is ever used; an idiom already in the chain is skipped, so a
            // chain whose links would repeat (for example an idiom starting and ending with the
            // same character) ends instead of recursing without end.
            if (!TextUtils.isEmpty(chengyu) && chengyu.substring(0, 1).equals(LastWord) && !detail.contains(chengyu)) {
                newList.add(bean);
            }
        }
        // No candidate ends the chain, and with it the recursion.
        if (newList.size() == 0) {
            return;
        }

        Num++;
        // Only the first candidate is appended, so a given start always yields the same chain; the
        // next Run() reads this new text back from the field.
        mIdDetail.setText(detail + "、" + newList.get(0).chengyu);
        Run();

    }

    private void initView() {
        mIdTitleBar = (TitleBarView) findViewById(R.id.id_title_bar);
        mIdSuiji = (TextView) findViewById(R.id.id_suiji);
        mIdZhiding = (TextView) findViewById(R.id.id_zhiding);
        mIdDel = (RelativeLayout) findViewById(R.id.id_del);
        mIdDetail = (EditText) findViewById(R.id.id_detail);
        mIdSave = (TextView) findViewById(R.id.id_save);

        mIdSuiji.setOnClickListener(this);
        mIdZhiding.setOnClickListener(this);
        mIdDel.setOnClickListener(this);
        mIdSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_del:
                YYSDK.getInstance().showSure(this, "确定要删除这条接龙吗？", "", "取消", "确定", true, true, new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Only a confirmed delete drops the link to the loaded record, and it
                        // deletes that record by its loaded text, whatever the field now holds.
                        OldBean = null;
                        HistoryBeanSqlUtil.getInstance().delByID(Detail);
                        mIdDetail.setText("");
                        mIdDel.setVisibility(View.GONE);
                    }
                }, new OnCancelListener() {
                    @Override
                    public void onCancel() {

                    }
                });

                break;
            case R.id.id_save:
                // Captured before the dialog opens, so the text saved is what the field held when
                // Save was pressed.
                final String Chengyu = mIdDetail.getText().toString();
                if (TextUtils.isEmpty(Chengyu)) {
                    YYSDK.toast(YYSDK.YToastEnum.err, "请输入成语接龙");
                    return;
                } else {
                    // Text that exactly matches an existing record is refused, so a loaded record
                    // saved unchanged is refused too.
                    HistoryBean bean = HistoryBeanSqlUtil.getInstance().searchOne(Chengyu);
                    if (bean != null) {
                        YYSDK.toast(YYSDK.YToastEnum.err, "这条接龙已存在，请重新输入！");
                        return;
                    }
                }
                YYSDK.getInstance().showSure(this, "是否将成语接龙添加到历史记录？", "", "取消", "确定", true, true, new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // With no loaded record the id is null and a new row is added; otherwise
                        // the loaded record's id goes with the new text.
                        if (OldBean == null) {
                            HistoryBean bean = new HistoryBean(null, Chengyu);
                            HistoryBeanSqlUtil.getInstance().add(bean);

                        } else {
                            HistoryBean bean = new HistoryBean(OldBean.getId(), Chengyu);
                            HistoryBeanSqlUtil.getInstance().add(bean);
                        }

                        YYSDK.toast(YYSDK.YToastEnum.success, "保存成功");
                        // Clearing the field and OldBean makes the next save count as a new chain.
                        mIdDetail.setText("");
                        OldBean = null;
                    }
                }, new OnCancelListener() {
                    @Override
                    public void onCancel() {

                    }
                });


                break;
            case R.id.id_suiji:
                // Starting a new chain: the counter goes back to one idiom and old candidates are
                // cleared.
                OldBean = null;
                Num = 1;
                newList = new ArrayList<>();
                // Index runs from 0 to Size - 1, so any stored idiom can start the chain. With
                // no stored idiom there is nothing to start from.
                if (Size == 0) {
                    return;
                }
                // Math.random() is in [0, 1), so with Size 10 a draw of 0.97 gives 9.7, truncated
                // to index 9.
                int Index = (int) (Math.random() * Size);
                String StartCY = allList.get(Index).chengyu;
                mIdDetail.setText(StartCY);
                // These steps repeat one round of Run() by hand so the start idiom can be taken
                // from StartCY and not from the field.
                LastWord = StartCY.substring(StartCY.length() - 1, StartCY.length());

                for (ChengYuBean bean : allList
                        ) {
                    if (!TextUtils.isEmpty(bean.getChengyu()) && bean.getChengyu().substring(0, 1).equals(LastWord) && !StartCY.contains(bean.getChengyu())) {
                        newList.add(bean);
                    }
                }
                if (newList.size() == 0) {
                    return;
                }

                Num++;
                mIdDetail.setText(StartCY + "、" + newList.get(0).chengyu);
                // Run() continues from the text just written to the field.
                Run();

                break;
            case R.id.id_zhiding:
                // The typed text starts the chain as given; it does not have to be a stored idiom.
                YYSDK.getInstance().showEdit(JieLongActivity.this, "输入起始成语", "请输入", "", new OnInputConfirmListener() {
                    @Override
                    public void onConfirm(String text) {
                        FirstCY = text;
                        if (TextUtils.isEmpty(FirstCY)) {
                            YYSDK.toast(YYSDK.YToastEnum.err, "请输入起始成语");
                        } else {
                            // A new chain is not the loaded record, so saving it adds a row.
                            OldBean = null;
                            Num = 1;
                            newList = new ArrayList<>();
                            mIdDetail.setText(FirstCY);
                            // Same first round as the random start, with the typed text as the
                            // start idiom.
                            LastWord = FirstCY.substring(FirstCY.length() - 1, FirstCY.length());
                            for (ChengYuBean bean : allList
                                    ) {
                                String chengyu = bean.getChengyu();
                                if (!TextUtils.isEmpty(chengyu) && chengyu.substring(0, 1).equals(LastWord) && !FirstCY.contains(chengyu)) {
                                    newList.add(bean);
                                }
                            }
                            if (newList.size() == 0) {
                                return;
                            }

                            Num++;
                            mIdDetail.setText(FirstCY + "、" + newList.get(0).chengyu);
                            Run();
                        }
                    }
                });
                break;
        }
    }

}
