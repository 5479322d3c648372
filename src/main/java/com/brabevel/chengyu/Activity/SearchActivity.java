/*
 * Runs one screen in two modes, chosen by the chengyu intent extra: plain search when it is 空, or
 * editing a stored entry when it holds a key. A search strips punctuation from the typed text and
 * looks the result up through ChengYuBeanSqlUtil.searchOne. On a hit it shows the stored detail;
 * on a miss it offers, after a confirm dialog, an add form whose title is the stripped key. Save
 * and the title-bar delete both write through ChengYuBeanSqlUtil and then reset the ChengYu field
 * to 空, which later clicks read to decide between adding a row and reusing an id.
 */
package com.brabevel.chengyu.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabevel.chengyu.Bean.Sql.ChengYuBean;
import com.brabevel.chengyu.Bean.Sql.ChengYuBeanSqlUtil;
import com.brabevel.chengyu.R;
import com.brabevel.yyviewsdklibrary.Dialog.interfaces.OnCancelListener;
import com.brabevel.yyviewsdklibrary.Dialog.interfaces.OnConfirmListener;
import com.brabevel.yyviewsdklibrary.View.TitleBarView;
import com.brabevel.yyviewsdklibrary.YYSDK;

public class SearchActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Row loaded in edit mode; only the edit branch of save reads its id, so it stays null in
     * search mode.
     */
    private ChengYuBean oldBean;
    /**
     * Mode marker shared by onCreate, the delete menu and save: 空 means search or add, and any
     * other value is the key of the row being edited.
     */
    private String ChengYu;

    TitleBarView mIdTitleBar;
    EditText mIdText;
    TextView mIdDone;
    TextView mIdDetail;
    TextView mIdTitle;
    EditText mIdEdittext;
    TextView mIdSave;
    LinearLayout mIdShowAdd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        initView();

        // Both result panes start hidden; in edit mode the add form is shown again further down in
        // onCreate.
        mIdDetail.setVisibility(View.GONE);
        mIdShowAdd.setVisibility(View.GONE);

        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View view) {
                SearchActivity.this.finish();
            }

            @Override
            public void onTitleClick(View view) {

            }

            @Override
            public void onMenuClick(View view) {
                // Deleting removes the row by the key passed in, then the screen returns to plain
                // search, as after a save, so the deleted entry can be neither saved nor deleted
                // again.
                YYSDK.getInstance().showSure(SearchActivity.this, "确定要删除这个成语吗？", "", "取消", "确定", true, true, new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        ChengYuBeanSqlUtil.getInstance().delByID(ChengYu);
                        ChengYu = "空";
                        mIdShowAdd.setVisibility(View.GONE);
                        mIdTitleBar.setTitle("成语查询");
                        mIdTitleBar.setMenu("");

                        YYSDK.toast(YYSDK.YToastEnum.success, "成语已删除！");
                    }
                }, new OnCancelListener() {
                    @Override
                    public void onCancel() {

                    }
                });
            }
        });

        // The launcher must supply the chengyu extra, because the mode check below calls equals on
        // it.
        Intent mIntent = getIntent();
        ChengYu = mIntent.getStringExtra("chengyu");
        if (!ChengYu.equals("空")) {
            mIdTitleBar.setTitle("新增的成语");
            mIdTitleBar.setMenu("删除");
            //不为空，表示来自集合
            oldBean = ChengYuBeanSqlUtil.getInstance().searchOne(ChengYu);

            // Edit mode reuses the add layout, prefilled with the stored title and detail, so save
            // resubmits them under the same id.
            mIdShowAdd.setVisibility(View.VISIBLE);
            mIdTitle.setText(oldBean.getChengyu());
            mIdEdittext.setText(oldBean.getDetail());
        }
    }

    /**
     * Deletes every character in the class: line breaks, space, and the listed ASCII and
     * full-width punctuation. For example, "画蛇添足！" becomes "画蛇添足". Letters and Han characters are
     * kept, so the length check in onClick counts only them.
     */
    public static String format(String content) {
        String regEx = "[\r\n`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……& amp;*（）——+|{}【】‘；：”“’。，、？|-]";
        return content.replaceAll(regEx, "");
    }

    private void initView() {
        mIdTitleBar = (TitleBarView) findViewById(R.id.id_title_bar);
        mIdText = (EditText) findViewById(R.id.id_text);
        mIdDone = (TextView) findViewById(R.id.id_done);
        mIdDetail = (TextView) findViewById(R.id.id_detail);
        mIdTitle = (TextView) findViewById(R.id.id_title);
        mIdEdittext = (EditText) findViewById(R.id.id_edittext);
        mIdSave = (TextView) findViewById(R.id.id_save);
        mIdShowAdd = (LinearLayout) findViewById(R.id.id_show_add);

        mIdDone.setOnClickListener(this);
        mIdSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_done:
                // The input is trimmed first, so text made only of spaces counts as empty and gets
                // the error toast.
                String watchword = mIdText.getText().toString().trim();
                if (TextUtils.isEmpty(watchword)) {
                    YYSDK.toast(YYSDK.YToastEnum.err, "请输入查询的关键字！");
                } else {
                    //查询是否有这条数据
                    String chengyu = format(watchword);
                    // Four characters is the upper bound after stripping: "一心一意地" has five and is
                    // rejected, while shorter keys still go to the lookup.
                    if (chengyu.length() > 4) {
                        YYSDK.toast(YYSDK.YToastEnum.err, "请输入四字成语！");
                        return;
                    }

                    ChengYuBean searchOne = ChengYuBeanSqlUtil.getInstance().searchOne(chengyu);
                    if (searchOne != null) {
                        mIdDetail.setVisibility(View.VISIBLE);
                        // A hit hides any half-filled add form, so only the result pane shows.
                        mIdShowAdd.setVisibility(View.GONE);

                        // Entries whose story is 无 or 新增成语 have no story, so only the detail is
                        // shown; otherwise the story is appended under its own heading after a
                        // blank line.
                        String detail = searchOne.detail;
                        String story = searchOne.story;

                        //分别设置成语详细和成语故事
                        if (story.equals("无") | story.equals("新增成语")) {
                            mIdDetail.setText(detail);
                        } else {
                            mIdDetail.setText(detail + "\n\n【成语故事】\n" + story);
                        }
                    } else {
                        //查询不到该成语，是否需要添加
                        YYSDK.getInstance().showSure(SearchActivity.this, "查询不到该成语，是否添加到词库？", "", "取消", "确定", true, true, new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                mIdDetail.setVisibility(View.GONE);
                                mIdShowAdd.setVisibility(View.VISIBLE);

                                // The title is the stripped key that was searched, so an entry added
                                // from "画蛇添足！" is stored as "画蛇添足" and later searches find it.
                                mIdTitle.setText(chengyu);
                            }
                        }, new OnCancelListener() {
                            @Override
                            public void onCancel() {

                            }
                        });
                    }
                }
                break;
            case R.id.id_save:
                // The title comes from the label set by the search confirm or by edit mode, not
                // from the search box, so editing the search text after confirming does not change
                // what is saved.
                String title = mIdTitle.getText().toString();
                String detail = mIdEdittext.getText().toString();
                if (TextUtils.isEmpty(detail)) {
                    YYSDK.toast(YYSDK.YToastEnum.err, "请输入成语解释！");
                } else {
                    //需要先判断ChengYu是否为空
                    if (ChengYu.equals("空")) {
                        // New entries get a null id, a label prepended to the detail, and the 新增成语
                        // story marker. That marker keeps them out of the story grid and stops
                        // search from showing a story for them.
                        ChengYuBean add = new ChengYuBean(null, title, "【解释】：\n" + detail, "新增成语");
                        ChengYuBeanSqlUtil.getInstance().add(add);
                    } else {
                        // Edit mode reuses the loaded row's id and saves the detail as typed,
                        // without adding the label again, because the text was prefilled from the
                        // stored detail.
                        ChengYuBean add = new ChengYuBean(oldBean.getId(), title, detail, "新增成语");
                        ChengYuBeanSqlUtil.getInstance().add(add);

                        // After saving, the screen returns to plain search: the title bar drops
                        // the edit title and menu, and a later save adds a new entry.
                        mIdTitleBar.setTitle("成语查询");
                        mIdTitleBar.setMenu("");
                        ChengYu = "空";
                    }

                    YYSDK.toast(YYSDK.YToastEnum.success, "保存成功！");
                    // Both panes are hidden and the detail is cleared in either mode; the add
                    // form's inputs are left as they are.
                    mIdDetail.setVisibility(View.GONE);
                    mIdShowAdd.setVisibility(View.GONE);
                    mIdDetail.setText("");
                }
                break;
        }
    }
}
