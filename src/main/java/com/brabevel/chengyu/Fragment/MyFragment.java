/*
 * Builds the "my" settings tab: initView finds the buttons, wires them to onClick, shows the app
 * version and pads the scroll view for the status bar. Clicks show a sponsor ad, a contact dialog,
 * an upgrade check or a web page, or start a resource-pack update. An update runs downDialog, then
 * searchChengyuList or searchGuessList, then downFile or downFileGuess. That chain goes from a
 * confirm dialog to a remote file search, a download into app storage, and a bulk insert of the
 * parsed JSON into the local database. Most steps use mContext, which must be an Activity because
 * the code casts it to one for status-bar padding and runOnUiThread.
 */
package com.brabevel.chengyu.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.tencent.bugly.beta.Beta;
import com.brabevel.chengyu.AD.ADSDK;
import com.brabevel.chengyu.Activity.WebViewActivity;
import com.brabevel.chengyu.ArrayGson;
import com.brabevel.chengyu.Bean.Sql.ChengYuBean;
import com.brabevel.chengyu.Bean.Sql.ChengYuBeanSqlUtil;
import com.brabevel.chengyu.Bean.Sql.DayBean;
import com.brabevel.chengyu.Bean.Sql.DayBeanSqlUtil;
import com.brabevel.chengyu.Bean.Sql.PictureBean;
import com.brabevel.chengyu.Bean.Sql.PictureBeanSqlUtil;
import com.brabevel.chengyu.R;
import com.brabevel.chengyu.Util.HandlerUtil;
import com.brabevel.chengyu.Util.StateBarUtil;
import com.brabevel.chengyu.Util.TimeUtils;
import com.brabevel.yyosssdklibrary.SDK.YYOSSSDK;
import com.brabevel.yyviewsdklibrary.Dialog.interfaces.OnCancelListener;
import com.brabevel.yyviewsdklibrary.Dialog.interfaces.OnConfirmListener;
import com.brabevel.yyviewsdklibrary.Dialog.interfaces.OnSelectListener;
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
import java.util.List;

import okhttp3.Call;

public class MyFragment extends Fragment implements View.OnClickListener {


    /**
     * Replaced by the attached Activity in onAttach, which runs before onCreateView, so the
     * (Activity) casts in initView and the search callbacks get an Activity even when the
     * constructor was given another Context.
     */
    private Context mContext;
    private Activity mActivity;

    /**
     * Root scroll view that StateBarUtil pads, so content starts below the status bar.
     */
    ScrollView mIdRemain;

    LinearLayout mIdBtZan;//赞助

    LinearLayout mIdBtDown;//更新资源包

    LinearLayout mIdBtUpdate;//更新版本

    LinearLayout mIdBtQuetion;//有问题
    TextView mIdVersion;

    RoundedImageView mImgUserLogo;

    LinearLayout mIdServer;
    LinearLayout mIdPrivate;
    TextView mIdServerText;

    /**
     * mContext is set by this constructor, and again in onAttach, so a fragment the system
     * recreates with the no-arg constructor still has it for initView and every click handler.
     */
    public MyFragment(Context context) {
        mContext = context;
    }

    public MyFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root element's layout_* attributes are not
        // applied against the container; the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_my, null);
        initView(view);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both fields point at the same Activity; mActivity stays null until the fragment is
        // attached.
        this.mActivity = activity;
        this.mContext = activity;
    }

    /**
     * Returns null before onAttach has run.
     */
    public Activity getMyActivity() {

        return mActivity;
    }

    private void initView(View view) {
        mImgUserLogo = view.findViewById(R.id.img_user_logo);

        mIdBtZan = view.findViewById(R.id.id_bt_zan);
        mIdBtDown = view.findViewById(R.id.id_bt_down);
        mIdBtQuetion = view.findViewById(R.id.id_bt_quetion);
        mIdVersion = view.findViewById(R.id.id_version);
        mIdBtUpdate = view.findViewById(R.id.id_bt_update);
        mIdServerText = view.findViewById(R.id.id_server_text);
        mIdServer = view.findViewById(R.id.id_server);
        mIdPrivate = view.findViewById(R.id.id_private);

        mIdRemain = view.findViewById(R.id.id_remain);


        mIdBtZan.setOnClickListener(this);
        mIdBtDown.setOnClickListener(this);
        mIdBtQuetion.setOnClickListener(this);
        mIdBtUpdate.setOnClickListener(this);
        mIdServer.setOnClickListener(this);
        mIdPrivate.setOnClickListener(this);

        // Needs mContext to be an Activity; any other Context type throws ClassCastException here.
        StateBarUtil.setPadding(((Activity)mContext), mIdRemain);

        // getAppVersionName returns null when the package lookup fails, so the label would end in
        // "null".
        mIdVersion.setText("软件当前版本为：" + getAppVersionName(mContext));


        // When ADSDK.mIsGDT is set the sponsor row is hidden; onClick also checks the flag, so a
        // click in that mode only thanks the user.
        if(ADSDK.mIsGDT) {
            mIdBtZan.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_bt_zan:
                if(ADSDK.mIsGDT) {
                    YYSDK.toast(YYSDK.YToastEnum.success, "感谢您的支持！");
                }else {
                    YYSDK.toast(YYSDK.YToastEnum.success, "感谢您的支持，广告后马上回来！");
                    // Waits 1000 ms so the thank-you toast is seen before the ad opens; the
                    // ad-finished result is ignored.
                    HandlerUtil.start(1000, new HandlerUtil.OnTimeResult() {
                        @Override
                        public void result(boolean isTimeUp) {
                            ADSDK.getInstance().showAD(mContext, false, new ADSDK.OnADFinishListener() {
                                @Override
                                public void result(boolean isFinished) {

                                }
                            });
                        }
                    });
                }
                break;
            case R.id.id_bt_down:

                // The labels double as keys: onSelect and downDialog compare the chosen text
                // against these exact strings. Renaming one entry without the matching equals
                // checks makes the selection do nothing.
                String[] menuList = new String[2];

                menuList[0] = "成语词汇";
                menuList[1] = "看图猜成语";
                YYSDK.getInstance().showBottomListMenu(mContext, "选择您要更新的资源包", menuList, new OnSelectListener() {
                    @Override
                    public void onSelect(int position, final String text) {
                        // Maps the label to the remote file name that is searched for, e.g. "成语词汇"
                        // maps to "chengyu".
                        if(text.equals("成语词汇")) {
                            downDialog(text, "chengyu");
                        } else if(text.equals("看图猜成语")) {
                            downDialog(text, "chengyu_picture");
                        }
                    }
                });
                break;
            case R.id.id_bt_update:

                // Hands the version check and any upgrade prompt to the upgrade library; nothing
                // else happens here.
                Beta.checkUpgrade();

                break;
            case R.id.id_bt_quetion:

                // Information-only dialog; the positive button's handler is empty, so tapping it
                // just closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("软件使用过程中，如有问题、建议、个性化定制，可通过以下方式联系作者:\n微信：demo_contact\nQQ：10000000");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                builder.create().show();

                break;
            case R.id.id_private: {
                // The privacy-policy address is remote and varies with ADSDK.appFlag, while the
                // service agreement below is loaded from the APK's assets.
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("title", "《隐私政策》");
                intent.putExtra("url", "https://www.appvendor.example/download/" + ADSDK.appFlag + "/private.html");
                startActivity(intent);
                break;
            }
            case R.id.id_server: {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("title", "《服务协议》");
                intent.putExtra("url", "file:///android_asset/server.html");
                startActivity(intent);
                break;
            }
        }
    }

    /**
     * Asks for confirmation, then branches on the display name again (not on fileName) to choose
     * the parser path. Cancelling does nothing.
     */
    private void downDialog(final String name, final String fileName) {
        YYSDK.getInstance().showSure(mContext,"是否要更新《" + name + "》资源包？","","取消","确定",true, true, new OnConfirmListener() {
            @Override
            public void onConfirm() {
                if(name.equals("成语词汇")) {
                    searchChengyuList(YYOSSSDK.FileEnum.File, fileName);
                } else if(name.equals("看图猜成语")) {
                    searchGuessList(YYOSSSDK.FileEnum.File, fileName);
                }
            }
        }, new OnCancelListener() {
            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Searches remote storage for entries matching fileName and downloads the first hit through
     * downFile, which parses idiom records.
     */
    private void searchChengyuList(YYOSSSDK.FileEnum enums, String fileName) {

        // The result is handed to the UI thread with runOnUiThread before any toast or download
        // starts, so the callback's own thread does not matter.
        YYOSSSDK.getInstance().searchList(enums, fileName, new YYOSSSDK.OnOssSearchListener() {
            @Override
            public void result(final boolean isSuccess, String msg, final List<YYOSSSDK.FileBean> fileBeanList) {
                ((Activity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isSuccess) {
                            // A successful search with no matches shows a warning and downloads
                            // nothing.
                            if(fileBeanList.size() == 0) {
                                YYSDK.toast(YYSDK.YToastEnum.warn, "当前没有查询到数据");
                            }else {
                                // Only the first match is used; any further entries are ignored.
                                YYOSSSDK.FileBean fileBean = fileBeanList.get(0);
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
     * Downloads url into the app's external files directory under fileName. The callbacks then
     * read the whole file, parse it as a JSON array of ChengYuBean, bulk-insert it and log the
     * update as a DayBean.
     */
    private void downFile(String fileName, String url) {
        File dir = mContext.getExternalFilesDir(null);

        OkHttpUtils.get().url(url).build().execute(new FileCallBack(dir.getAbsolutePath(), fileName)
        {
            @Override
            public void inProgress(float progress, long total) {

            }

            @Override
            public void onError(Call call, Exception e) {
                YYSDK.toast(YYSDK.YToastEnum.err, "下载错误！");
            }

            @Override
            public void onResponse(File file) {
                // readFile joins lines without separators; a JSON array still parses, since its
                // newlines are only whitespace.
                String str = readFile(file.getAbsolutePath());
                ArrayGson arrayGson = new ArrayGson();
                ArrayList<ChengYuBean> list = arrayGson.fromJsonList(str, ChengYuBean.class);
                // The parsed records go straight into the local table; what happens to rows
                // already present depends on addList.
                ChengYuBeanSqlUtil.getInstance().addList(list);

                // Records the update as a DayBean: null first argument, an ID string from
                // TimeUtils.createID, and the "成语" label.
                String timeStr = TimeUtils.createID();
                DayBean dayBean = new DayBean(null, timeStr, "成语");

                DayBeanSqlUtil.getInstance().add(dayBean);

                YYSDK.toast(YYSDK.YToastEnum.success, "资源包更新成功！");
            }
        });
    }

    /**
     * Same as searchChengyuList, but the first hit goes to downFileGuess, which parses
     * picture-puzzle records.
     */
    private void searchGuessList(YYOSSSDK.FileEnum enums, String fileName) {

        YYOSSSDK.getInstance().searchList(enums, fileName, new YYOSSSDK.OnOssSearchListener() {
            @Override
            public void result(final boolean isSuccess, String msg, final List<YYOSSSDK.FileBean> fileBeanList) {
                ((Activity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isSuccess) {
                            if(fileBeanList.size() == 0) {
                                YYSDK.toast(YYSDK.YToastEnum.warn, "当前没有查询到数据");
                            }else {
                                YYOSSSDK.FileBean fileBean = fileBeanList.get(0);
                                String url = fileBean.getUrl();
                                downFileGuess(fileBean.getFileName(), url);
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
     * Same as downFile, except it parses PictureBean records and writes no DayBean entry.
     */
    private void downFileGuess(String fileName, String url) {
        File dir = mContext.getExternalFilesDir(null);

        OkHttpUtils.get().url(url).build().execute(new FileCallBack(dir.getAbsolutePath(), fileName)
        {
            @Override
            public void inProgress(float progress, long total) {

            }

            @Override
            public void onError(Call call, Exception e) {
                YYSDK.toast(YYSDK.YToastEnum.err, "下载错误！");
            }

            @Override
            public void onResponse(File file) {
                String str = readFile(file.getAbsolutePath());
                ArrayGson arrayGson = new ArrayGson();
                // Parsed as PictureBean rather than ChengYuBean; this is the only functional
                // difference from downFile besides the missing DayBean.
                ArrayList<PictureBean> list = arrayGson.fromJsonList(str, PictureBean.class);
                PictureBeanSqlUtil.getInstance().addList(list);

                YYSDK.toast(YYSDK.YToastEnum.success, "资源包更新成功！");
            }
        });
    }

    /**
     * @param filePath 文件路径
     * @return content 文件内容
     */
    public static String readFile(String filePath) {
        // A missing file is not an error here: the method returns an empty string. An IOException
        // makes it return null instead.
        File file = new File(filePath);
        StringBuilder fileContent = new StringBuilder("");

        if (!file.exists()) {
        } else {
            //字符流读取
            BufferedReader br = null;
            try {
                br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                String line = "";
                // readLine drops line terminators and nothing is put back, so lines "ab" and "cd"
                // come back as "abcd".
                while ((line = br.readLine()) != null) {
                    fileContent.append(line);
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
        return fileContent.toString();
    }
    /**
     * 获取app版本名称 versionName
     */
    public static String getAppVersionName(Context context) {
        // Stays null if getPackageInfo or the context throws; the exception is only logged.
        String versionName = null;
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }

    /**
     * 根据路径读取本地图片
     */
    public static Bitmap decodeSampledBitmapFromFile(String filePath, int reqWidth, int reqHeight) {
        // First pass with inJustDecodeBounds only reads the image size into outWidth and
        // outHeight; no pixels are decoded.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // Calculate inSampleSize
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // Example: a 2000x1000 file with a 500x500 request gives heightRatio round(1000/500)=2 and
        // widthRatio round(2000/500)=4. The smaller, 2, is used, so the decode is about 1000x500
        // and neither side drops below the request. Images already within both limits keep 1.
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        options.inSampleSize = inSampleSize;
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * 获取软件版本
     *
     * @return 软件版本名称
     */
    private String getVersion() {
        // Unlike getAppVersionName, this falls back to an empty string rather than null when the
        // lookup fails.
        String version = "";
        try {
            PackageManager manager = mContext.getPackageManager();
            String packName = mContext.getPackageName();
            PackageInfo info = manager.getPackageInfo(packName, 0);
            version = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }
}
