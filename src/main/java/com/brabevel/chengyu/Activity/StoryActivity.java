/*
 * Shows stored entries that carry a real story in a shuffled grid, and opens StoryModelActivity
 * for the one tapped. onCreate loads every row through ChengYuBeanSqlUtil.searchAll and drops
 * those whose story is one of the two placeholder markers. It hands the rest to MyAdapter, which
 * builds each cell from the list and passes the title and story as intent extras. The title-bar
 * menu thanks the user and, unless ADSDK.mIsGDT is set, shows an ad after a one-second delay.
 */
package com.brabevel.chengyu.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabevel.chengyu.AD.ADSDK;
import com.brabevel.chengyu.Bean.Sql.ChengYuBean;
import com.brabevel.chengyu.Bean.Sql.ChengYuBeanSqlUtil;
import com.brabevel.chengyu.R;
import com.brabevel.chengyu.Util.HandlerUtil;
import com.brabevel.yyviewsdklibrary.View.TitleBarView;
import com.brabevel.yyviewsdklibrary.YYSDK;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StoryActivity extends AppCompatActivity {
    TitleBarView mIdTitleBar;
    GridView mIdGridview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story);

        initView();

        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View view) {
                StoryActivity.this.finish();
            }

            @Override
            public void onTitleClick(View view) {

            }

            @Override
            public void onMenuClick(View view) {
                // With mIsGDT set only the thank-you toast appears. Otherwise the toast announces
                // the ad, and HandlerUtil waits 1000 ms before showAD, whose result is ignored.
                if (ADSDK.mIsGDT) {
                    YYSDK.toast(YYSDK.YToastEnum.success, "非常感谢您的支持！");
                } else {
                    YYSDK.toast(YYSDK.YToastEnum.success, "非常感谢您的支持，广告后马上回来！");

                    //观看广告
                    HandlerUtil.start(1000, new HandlerUtil.OnTimeResult() {
                        @Override
                        public void result(boolean isservice) {
                            ADSDK.getInstance().showAD(StoryActivity.this, false, new ADSDK.OnADFinishListener() {
                                @Override
                                public void result(boolean isfinish) {

                                }
                            });

                        }
                    });
                }
            }
        });

        List<ChengYuBean> all = ChengYuBeanSqlUtil.getInstance().searchAll();

        //筛选存在故事的集合
        List<ChengYuBean> tempList = new ArrayList<>();
        // Entries saved from SearchActivity carry 新增成语 and entries without a story carry 无, so
        // neither reaches the grid.
        for (ChengYuBean bean : all) {
            String story = bean.getStory();
            if (story.equals("无") | story.equals("新增成语")) {
                continue;
            }
            //存在故事，则添加
            tempList.add(bean);
        }

        // An empty list only raises a warning; the grid still gets the empty adapter and shows no
        // cells.
        if (tempList.size() == 0) {
            YYSDK.toast(YYSDK.YToastEnum.warn, "您还未下载资源包哦！");
        }
        // 洗牌算法，将集合中数据彻底打乱
        Collections.shuffle(tempList);
        // The list is shuffled before the adapter is built, so each visit shows a new order while
        // positions stay fixed for the adapter's lifetime.
        MyAdapter adapter = new MyAdapter(tempList);
        mIdGridview.setAdapter(adapter);
    }

    private void initView() {
        mIdTitleBar = (TitleBarView) findViewById(R.id.id_title_bar);
        mIdGridview = (GridView) findViewById(R.id.id_gridview);
    }

    /**
     * Items are reached only by position: getItem returns null and getItemId returns 0, so cell
     * clicks are wired inside getView rather than through the grid's item listener.
     */
    private class MyAdapter extends BaseAdapter {
        List<ChengYuBean> chengYuBeanList;

        public MyAdapter(List<ChengYuBean> chengYuBeanList) {
            this.chengYuBeanList = chengYuBeanList;
        }

        @Override
        public int getCount() {
            return chengYuBeanList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            //返回一个视图填充在gridview的每一个条目里
            view = View.inflate(StoryActivity.this, R.layout.item_story, null);
            ChengYuBean chengYuBean = chengYuBeanList.get(i);
            TextView ChengYuText = view.findViewById(R.id.id_chengyu);
            final String ChengYu = chengYuBean.getChengyu();
            final String Story = chengYuBean.getStory();
            ChengYuText.setText(ChengYu);

            ImageView imageView = view.findViewById(R.id.id_img);

            // Title and story are captured per cell and sent as the chengyu and story extras that
            // StoryModelActivity reads.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent gotoStoryModel = new Intent(StoryActivity.this, StoryModelActivity.class);
                    gotoStoryModel.putExtra("chengyu", ChengYu);
                    gotoStoryModel.putExtra("story", Story);
                    startActivity(gotoStoryModel);
                }
            });
            return view;
        }
    }
}
