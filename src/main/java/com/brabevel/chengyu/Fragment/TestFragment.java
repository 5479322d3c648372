/*
 * Shows a menu of six practice modes and opens the matching Activity for each tapped row.
 * onCreateView inflates the layout, initView registers the fragment as the click listener for all
 * six rows, and onClick switches on the view id. Every launch reuses the single intent field and
 * sets only its target class; mContext, set by the constructor and again by onAttach, is the
 * Context passed to setClass.
 */
package com.brabevel.chengyu.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brabevel.chengyu.Activity.ABACActivity;
import com.brabevel.chengyu.Activity.GuessActivity;
import com.brabevel.chengyu.Activity.JieLongActivity;
import com.brabevel.chengyu.Activity.PictureActivity;
import com.brabevel.chengyu.Activity.StoryActivity;
import com.brabevel.chengyu.Activity.TianKongActivity;
import com.brabevel.chengyu.R;

public class TestFragment extends Fragment implements View.OnClickListener {


    private Context mContext;
    private Activity mActivity;

    LinearLayout mIdOne;
    LinearLayout mIdTwo;
    LinearLayout mIdThree;
    LinearLayout mIdFour;
    LinearLayout mIdFive;
    LinearLayout mIdSix;

    /**
     * One Intent shared by every click. onClick only replaces its target class and adds no extras,
     * so nothing from an earlier launch is carried into the next one.
     */
    private Intent intent = new Intent();

    public TestFragment() {
    }

    /**
     * mContext is set here, and again in onAttach, so a fragment the system recreates with the
     * no-arg constructor still has a context for setClass in onClick.
     */
    public TestFragment(Context context) {
        mContext = context;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root element's layout_* attributes are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.fragment_test, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mIdOne = view.findViewById(R.id.id_one);
        mIdTwo = view.findViewById(R.id.id_two);
        mIdThree = view.findViewById(R.id.id_three);
        mIdFour = view.findViewById(R.id.id_four);
        mIdFive = view.findViewById(R.id.id_five);
        mIdSix = view.findViewById(R.id.id_six);

        // The fragment is the single listener for all six rows; onClick tells them apart by view
        // id.
        mIdOne.setOnClickListener(this);
        mIdTwo.setOnClickListener(this);
        mIdThree.setOnClickListener(this);
        mIdFour.setOnClickListener(this);
        mIdFive.setOnClickListener(this);
        mIdSix.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
        // Replaces any Context given to the constructor with the attached Activity before the
        // view, and so any click, exists.
        this.mContext = activity;

    }

    @Override
    public void onClick(View view) {
        // Each row id maps to exactly one Activity; a new row needs both a case here and a
        // listener in initView.
        switch (view.getId()) {
            case R.id.id_one: {
                intent.setClass(mContext, JieLongActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.id_two: {
                intent.setClass(mContext, ABACActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.id_three: {
                intent.setClass(mContext, TianKongActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.id_four: {
                intent.setClass(mContext, GuessActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.id_five: {
                intent.setClass(mContext, StoryActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.id_six: {
                intent.setClass(mContext, PictureActivity.class);
                startActivity(intent);
                break;
            }
        }
    }
    /**
     * Returns null until onAttach has run.
     */
    public Activity getMyActivity() {

        return mActivity;
    }
}
