/*
 * Shows a browsable list of Chinese idioms, filtered by the first pinyin letter of each idiom's
 * first character. onStart looks for a DayBean row tagged "成语" as a marker that the data is stored
 * locally; if there is none it offers a download, otherwise it filters the stored ChengYuBean rows
 * by the current letter, shuffles them into the list and rebuilds the letter grid. Confirming the
 * download searches remote storage for "chengyu", fetches the first hit to the app's external
 * files directory, inserts the parsed JSON, writes the marker and re-runs onStart. The letter grid
 * and the title bar's back button replace the list's contents. State shared between these paths:
 * the selected letter in Type, the cached rows in allList, and mContext.
 */
package com.brabevel.chengyu.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brabevel.chengyu.Activity.SearchActivity;
import com.brabevel.chengyu.ArrayGson;
import com.brabevel.chengyu.Bean.ABCBean;
import com.brabevel.chengyu.Bean.Sql.ChengYuBean;
import com.brabevel.chengyu.Bean.Sql.ChengYuBeanSqlUtil;
import com.brabevel.chengyu.Bean.Sql.DayBean;
import com.brabevel.chengyu.Bean.Sql.DayBeanSqlUtil;
import com.brabevel.chengyu.R;
import com.brabevel.chengyu.Util.HanZiToPinYin;
import com.brabevel.chengyu.Util.TimeUtils;
import com.rnkrsoft.bopomofo4j.Bopomofo4j;
import com.brabevel.yyosssdklibrary.SDK.YYOSSSDK;
import com.brabevel.yyviewsdklibrary.Dialog.core.XDialog;
import com.brabevel.yyviewsdklibrary.Dialog.interfaces.OnCancelListener;
import com.brabevel.yyviewsdklibrary.Dialog.interfaces.OnConfirmListener;
import com.brabevel.yyviewsdklibrary.Dialog.interfaces.OnViewBack;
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

@SuppressLint("ValidFragment")
public class BookFragment extends Fragment {

    /**
     * Set only in onAttach and returned unchanged by getMyActivity.
     */
    private Activity mActivity;
    // 成语_首字母
    private String Type = "a";
    /**
     * Every row read from the database on the last onStart that found the marker. checkAll reuses
     * it without querying again, and showModel replaces it with the five sample entries.
     */
    private List<ChengYuBean> allList = new ArrayList<>();

    GridView mIdGridview;
    ListView mIdListview;

    TitleBarView mIdTitleBar;
    private Context mContext;

    @SuppressLint("ValidFragment")
    public BookFragment() {
    }

    /**
     * Every view, dialog and intent in this class is built from mContext. This constructor sets
     * it, and onAttach sets it to the host activity, so a fragment the system recreates through
     * the no-argument constructor has it too.
     */
    public BookFragment(Context context) {
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_book, null);

        mIdTitleBar = view.findViewById(R.id.id_title_bar);
        mIdGridview = view.findViewById(R.id.id_gridview);
        mIdListview = view.findViewById(R.id.id_listview);

        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onTitleClick(View v) {
            }

            @Override
            public void onBackClick(View v) {
                // The back button does not navigate. It asks whether to list every idiom, ignoring
                // the selected letter.
                checkAll();
            }

            @Override
            public void onMenuClick(View v) {
                Intent intent = new Intent(mContext, SearchActivity.class);
                // The header search button passes the placeholder "空" as the idiom. The edit
                // button in ChengYuAdapter passes a real idiom under the same key.
                intent.putExtra("chengyu", "空");
                startActivity(intent);
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        //查询是否下载
        List<DayBean> dayBeanList = DayBeanSqlUtil.getInstance().searchList("成语");
        // Without the marker, only the download dialog is shown. The list and grid adapters are
        // not set on this path, so both stay empty until the data arrives.
        if (dayBeanList.size() == 0) {
            downDialog();
        } else {
            List<ChengYuBean> data = new ArrayList<>();

            // 读取List
            allList = ChengYuBeanSqlUtil.getInstance().searchAll();
            for (ChengYuBean bean : allList) {
                // Beans with an empty idiom are skipped, so the substring(0, 1) below never runs
                // on an empty string.
                if (!TextUtils.isEmpty(bean.getChengyu())) {
                    String chengyu = bean.getChengyu().substring(0, 1);
                    // Only the first character is converted, and only the first letter of its
                    // pinyin is kept. For example, "按兵不动" takes '按', whose pinyin starts with "a",
                    // so it matches the default Type "a".
                    String zimu = HanZiToPinYin.toPinYin2(chengyu.toCharArray()[0]).substring(0, 1);
                    if (zimu.equals(Type)) {
                        data.add(bean);
                    }
                }
            }

            // 设置标题
            mIdTitleBar.setTitle(data.size() + "");

            // 加载ListView
            if (data.size() == 0) {
                YYSDK.toast(YYSDK.YToastEnum.warn, "未收藏到首字母为：" + Type + "的成语！");
                // An empty adapter is still set so that the previous letter's rows are cleared
                // rather than left on screen.
                mIdListview.setAdapter(new ChengYuAdapter(data));
            } else {
                List<ChengYuBean> showData = new ArrayList<>();
                // 筛选掉无详解的
                for (ChengYuBean bean : data) {
                    // Drops beans whose detail is exactly the placeholder text meaning no
                    // explanation is known. A detail that differs even slightly is kept.
                    if (!bean.getDetail().equals("【解释】：\n不详……")) {
                        showData.add(bean);
                    }
                }
                // 乱序
                Collections.shuffle(showData);
                ChengYuAdapter chengYuAdapter = new ChengYuAdapter(showData);
                mIdListview.setAdapter(chengYuAdapter);
            }

            // 加载GridView
            List<ABCBean> data_ = new ArrayList<>();
            data_.add(new ABCBean("a"));
            data_.add(new ABCBean("b"));
            data_.add(new ABCBean("c"));
            data_.add(new ABCBean("d"));
            data_.add(new ABCBean("e"));
            data_.add(new ABCBean("f"));
            data_.add(new ABCBean("g"));
            data_.add(new ABCBean("h"));
            data_.add(new ABCBean("j"));
            data_.add(new ABCBean("k"));
            data_.add(new ABCBean("l"));
            data_.add(new ABCBean("m"));
            data_.add(new ABCBean("n"));
            data_.add(new ABCBean("o"));
            data_.add(new ABCBean("p"));
            data_.add(new ABCBean("q"));
            data_.add(new ABCBean("r"));
            data_.add(new ABCBean("s"));
            data_.add(new ABCBean("t"));
            data_.add(new ABCBean("w"));
            data_.add(new ABCBean("x"));
            data_.add(new ABCBean("y"));
            data_.add(new ABCBean("z"));

            MyAdapter myAdapter = new MyAdapter(data_);
            mIdGridview.setAdapter(myAdapter);
        }
    }

    /**
     * 查看总数
     */
    private void checkAll() {
        YYSDK.getInstance().showSure(mContext, "确定要查看所有成语吗？", "", "取消", "确定", true, true, new OnConfirmListener() {
            @Override
            public void onConfirm() {
                // The title again counts all cached rows, while the list omits placeholder
                // entries. For example, 100 cached rows with 3 placeholders show a title of 100
                // and list 97 rows.
                mIdTitleBar.setTitle(allList.size() + "");
                List<ChengYuBean> showData = new ArrayList<>();
                // 筛选掉无详解的
                for (ChengYuBean bean : allList) {
                    if (bean.getDetail().equals("【解释】：\n不详……")) {
                    } else {
                        showData.add(bean);
                    }
                }
                // 内存比较小的活，就不用回数据库查了
                Collections.shuffle(showData);
                ChengYuAdapter chengYuAdapter = new ChengYuAdapter(showData);
                mIdListview.setAdapter(chengYuAdapter);
            }
        }, new OnCancelListener() {
            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * 有下载提示
     */
    private void downDialog() {
        YYSDK.getInstance().showDefine(mContext, true, false, R.layout.dialog_down, new OnViewBack() {
            @Override
            public void result(XDialog xDialog, View view) {
                TextView mIdCancel = view.findViewById(R.id.id_cancel);
                TextView mIdSure = view.findViewById(R.id.id_sure);
                mIdSure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming starts the remote search, and the dialog closes right away
                        // without waiting for the result.
                        searchList(YYOSSSDK.FileEnum.File, "chengyu");
                        xDialog.dismiss();
                    }
                });
                mIdCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Declining seeds five sample entries instead of downloading. No DayBean
                        // marker is written on this path.
                        showModel();
                        xDialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * 在线搜索
     */
    private void searchList(YYOSSSDK.FileEnum fileEnum, String fileName) {
        YYOSSSDK.getInstance().searchList(fileEnum, fileName, new YYOSSSDK.OnOssSearchListener() {
            @Override
            public void result(boolean success, String msg, final List<YYOSSSDK.FileBean> data) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            if (data.size() == 0) {
                                YYSDK.toast(YYSDK.YToastEnum.warn, "当前没有查询到数据");
                            } else {
                                // Only the first search hit is downloaded, and any further matches
                                // are ignored.
                                YYOSSSDK.FileBean fileBean = data.get(0);
                                String url = fileBean.getUrl();
                                downFile(fileBean.getFileName(), url);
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
     * 创建模板
     */
    private void showModel() {
        // This creates a new list rather than clearing the old one, so the adapter and checkAll
        // both see only these five entries.
        allList = new ArrayList<>();
        allList.add(new ChengYuBean(null, "按兵不动", "【解释】：\n按：止住。\n控制住军队，暂不行动，泛指接受任务后不肯行动。", "无"));
        allList.add(new ChengYuBean(null, "追风蹑景", "【解释】：\n形容速度极快。", "无"));
        allList.add(new ChengYuBean(null, "牛角挂书", "【解释】：\n比喻读书勤奋。", "无"));
        allList.add(new ChengYuBean(null, "欧风墨雨", "【解释】：\n比喻来自欧美的思想文化等方面的侵袭。", "无"));
        allList.add(new ChengYuBean(null, "刨根问底", "【解释】：\n刨出根子追出底细。", "无"));
        // The entries are written to the database as well as shown. Each uses story "无", so
        // ChengYuAdapter shows only the explanation and hides the edit button.
        ChengYuBeanSqlUtil.getInstance().addList(allList);
        ChengYuAdapter chengYuAdapter = new ChengYuAdapter(allList);
        mIdListview.setAdapter(chengYuAdapter);
    }

    /**
     * 下载
     */
    private void downFile(final String fileName, String url) {
        // The download is saved in the app's external files directory under the file name returned
        // by the search.
        File file = mContext.getExternalFilesDir(null);
        OkHttpUtils//
                .get()//
                .url(url)//
                .build()//
                .execute(new FileCallBack(file.getAbsolutePath(), fileName)//
                {

                    @Override
                    public void inProgress(float progress, long total) {
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        YYSDK.toast(YYSDK.YToastEnum.err, "下载错误！");
                        Log.d("BookFragment00", "e:" + e);
                    }

                    @Override
                    public void onResponse(File response) {
                        // 读取JSON并插入数据库
                        String json = readFile(response.getAbsolutePath());
                        ArrayGson gson = new ArrayGson();
                        ArrayList<ChengYuBean> tempList = gson.fromJsonList(json, ChengYuBean.class);
                        ChengYuBeanSqlUtil.getInstance().addList(tempList);
                        // The marker is written only after the rows are inserted, so a failed
                        // download leaves onStart still offering the dialog.
                        String id = TimeUtils.createID();
                        DayBean dayBean = new DayBean(null, id, "成语");
                        DayBeanSqlUtil.getInstance().add(dayBean);
                        // Calling onStart directly re-runs the marker check, which now succeeds,
                        // and fills both the list and the grid from the new rows.
                        BookFragment.this.onStart();
                    }
                });
    }

    /**
     * 读取文件
     */
    public static String readFile(String path) {
        // Returns "" when the file does not exist and null when opening or reading fails. Callers
        // therefore get three distinct outcomes.
        StringBuilder builder = new StringBuilder();
        File file = new File(path);
        if (file.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                // InputStreamReader with no charset decodes using the platform default.
                BufferedReader br = new BufferedReader(new InputStreamReader(fis));
                String temp = null;
                // readLine strips line terminators, so for example the lines "ab" and "cd" become
                // "abcd".
                while ((temp = br.readLine()) != null) {
                    builder.append(temp);
                }
                br.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return builder.toString();
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        // mContext is overwritten with the host activity here, so the constructor's argument only
        // matters until attachment.
        mContext = activity;
    }

    public Activity getMyActivity() {
        return mActivity;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Feeds the letter grid. It shares Type with the fragment and calls back into onStart to
     * refilter.
     */
    private class MyAdapter extends BaseAdapter {
        List<ABCBean> list;

        public MyAdapter(List<ABCBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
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
            // A fresh row is inflated on every call, so each row gets its own click listener bound
            // to its own letter.
            View view = View.inflate(mContext, R.layout.item_abc, null);
            final ABCBean bean = list.get(position);

            TextView mIdZImu = view.findViewById(R.id.id_name);

            final String zimu = bean.getZimu();
            mIdZImu.setText(zimu);

            // Only the letter equal to Type gets the blue background, which marks the active
            // filter.
            if (Type.equals(zimu)) {
                mIdZImu.setBackgroundResource(R.drawable.bg_blue);
            } else {
                mIdZImu.setBackgroundResource(R.drawable.emty);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type is changed before onStart so that the filter and the new grid adapter
                    // both use the tapped letter.
                    Type = zimu;
                    // 更新列表
                    onStart();
                }
            });

            return view;
        }
    }

    /**
     * Renders one idiom per row with its pinyin. The explanation is collapsed until the row is
     * tapped.
     */
    private class ChengYuAdapter extends BaseAdapter {
        List<ChengYuBean> list;

        public ChengYuAdapter(List<ChengYuBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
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
            View view = View.inflate(mContext, R.layout.item_chengyu, null);
            final ChengYuBean chengYuBean = list.get(position);
            TextView mIdChengyu = view.findViewById(R.id.id_chengyu);
            TextView mIdPinyin = view.findViewById(R.id.id_pinyin);
            final TextView mIdDetail = view.findViewById(R.id.id_detail);
            View mIdEdit = view.findViewById(R.id.id_edit);
            // Lets a long explanation scroll inside its own TextView rather than stretching the
            // row.
            mIdDetail.setMovementMethod(new ScrollingMovementMethod());

            final String chengyu = chengYuBean.getChengyu();
            final String detail = chengYuBean.getDetail();
            final String story = chengYuBean.getStory();

            mIdChengyu.setText(chengyu);

            mIdPinyin.setText(Bopomofo4j.pinyin(chengyu, 0, false, false, null));

            // Each newly inflated row starts collapsed, and only a tap reveals the detail.
            mIdDetail.setVisibility(View.GONE);

            // A story of exactly "新增成语" marks an entry that shows the edit button. Every other
            // story value hides it.
            if (story.equals("新增成语")) {
                mIdEdit.setVisibility(View.VISIBLE);
            } else {
                mIdEdit.setVisibility(View.GONE);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mIdDetail.setVisibility(View.VISIBLE);
                    // The single | evaluates both comparisons, but the result is the same as with
                    // ||. Entries marked "无" or "新增成语" have no story section to append.
                    if (story.equals("无") | story.equals("新增成语")) {
                        // A detail consisting of the header "【解释】：" alone is shown as empty text
                        // rather than a bare header.
                        if (detail.equals("【解释】：")) {
                            mIdDetail.setText("");
                        } else {
                            mIdDetail.setText(detail);
                        }
                    } else {
                        // Other entries show the explanation followed by a "【成语故事】" section
                        // holding the story text.
                        mIdDetail.setText(detail + "\n\n【成语故事】：\n" + story);
                    }
                }
            });

            mIdEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens SearchActivity with this row's idiom under the same "chengyu" key that
                    // the header search button uses.
                    Intent intent = new Intent(mContext, SearchActivity.class);
                    intent.putExtra("chengyu", chengyu);
                    startActivity(intent);
                }
            });

            return view;
        }
    }
}
