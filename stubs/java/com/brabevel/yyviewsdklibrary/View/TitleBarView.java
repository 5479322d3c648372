// Small replacement (in stubs/) for the maker's view library com.brabevel.yyviewsdklibrary,
// which is not served; written from the app's callers only.
package com.brabevel.yyviewsdklibrary.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabevel.yyviewsdklibrary.R;

/**
 * A blue bar with a back text, a centred title and a menu text. Layout attributes:
 * app:tbTitle, app:tbMenu, app:tbShowBack (default true).
 */
public class TitleBarView extends LinearLayout {

    public interface onItemClickListener {
        void onBackClick(View v);

        void onMenuClick(View v);

        void onTitleClick(View v);
    }

    private TextView mBack;
    private TextView mTitle;
    private TextView mMenu;
    private onItemClickListener mListener;

    public TitleBarView(Context context) {
        this(context, null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xFF2196F3);

        mBack = makeText(context, R.id.title_bar_back, 0);
        mBack.setText("‹ 返回");
        mTitle = makeText(context, R.id.title_bar_title, 1);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mMenu = makeText(context, R.id.title_bar_menu, 0);
        addView(mBack);
        addView(mTitle);
        addView(mMenu);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBarView);
            mTitle.setText(a.getString(R.styleable.TitleBarView_tbTitle));
            mMenu.setText(a.getString(R.styleable.TitleBarView_tbMenu));
            if (a.getString(R.styleable.TitleBarView_tbBack) != null) {
                mBack.setText(a.getString(R.styleable.TitleBarView_tbBack));
            }
            if (!a.getBoolean(R.styleable.TitleBarView_tbShowBack, true)) {
                mBack.setVisibility(GONE);
            }
            a.recycle();
        }

        mBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onBackClick(v);
                }
            }
        });
        mTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onTitleClick(v);
                }
            }
        });
        mMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onMenuClick(v);
                }
            }
        });
    }

    private TextView makeText(Context context, int id, float weight) {
        TextView textView = new TextView(context);
        textView.setId(id);
        textView.setTextColor(0xFFFFFFFF);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(pad, 0, pad, 0);
        int width = weight > 0 ? 0 : LayoutParams.WRAP_CONTENT;
        textView.setLayoutParams(new LayoutParams(width, LayoutParams.MATCH_PARENT, weight));
        return textView;
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setMenu(String menu) {
        mMenu.setText(menu);
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        mListener = listener;
    }
}
