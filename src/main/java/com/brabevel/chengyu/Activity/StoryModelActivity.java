/*
 * Presents one story read from the chengyu and story extras. It starts a raw sound through
 * MediaUtils, shows the title and scrollable text, picks a remote image for a few known titles,
 * and reads the title and story aloud through TTSUtil. Two buttons swap visibility to restart or
 * stop the speech. onDestroy stops both the speech and the sound.
 */
package com.brabevel.chengyu.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.brabevel.chengyu.R;
import com.brabevel.chengyu.Util.MediaUtils;
import com.brabevel.chengyu.Util.TTSUtil;
import com.brabevel.yyviewsdklibrary.View.TitleBarView;

public class StoryModelActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Both extras must be present, because showImg and the spoken text use them directly.
     */
    private String ChengYu;
    private String Story;

    TitleBarView mIdTitleBar;
    RoundedImageView mIdImg;
    TextView mIdText;
    Button mIdVoiceStar;
    Button mIdVoiceStop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_model);

        initView();

        // Paired with MediaUtils.stop in onDestroy, the only place in this class that stops the
        // sound.
        MediaUtils.start(this, R.raw.light);

        //接收传递的数据，设置标题和正文
        Intent mIntent = getIntent();
        ChengYu = mIntent.getStringExtra("chengyu");
        Story = mIntent.getStringExtra("story");

        showImg();

        mIdTitleBar.setTitle(ChengYu);
        mIdText.setText(Story);

        // Lets the TextView scroll text that overflows its bounds.
        mIdText.setMovementMethod(new ScrollingMovementMethod());


        // Speech starts as soon as the screen opens. Full stops before and between title and story
        // join them as separate sentences in one string, e.g. "。孔融让梨。" followed by the story.
        TTSUtil.startNormal(this, "。" + ChengYu + "。" + Story);

        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View view) {
                StoryModelActivity.this.finish();
            }

            @Override
            public void onTitleClick(View view) {

            }

            @Override
            public void onMenuClick(View view) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Speech and sound are stopped only here in this class, so they keep going until the
        // activity is destroyed.
        TTSUtil.stop();
        MediaUtils.stop();
    }

    private void showImg() {
        // Only these seven titles map to a remote image. Any other title falls through, and the
        // image view keeps its layout default. The image server's address is a setting.
        String host = System.getProperty("chengyu.image.host", "http://127.0.0.1:8000");
        // Matching is by exact title, so a title with extra spaces or punctuation gets no image.
        if (ChengYu.equals("完璧归赵")) {
            Glide.with(this).load(host + "/primaryimage/chengyugushi_4.jpg").into(mIdImg);
        } else if (ChengYu.equals("负荆请罪")) {
            Glide.with(this).load(host + "/primaryimage/chengyugushi_1.jpg").into(mIdImg);
        } else if (ChengYu.equals("孔融让梨")) {
            Glide.with(this).load(host + "/primaryimage/chengyugushi_2.jpg").into(mIdImg);
        } else if (ChengYu.equals("草船借箭")) {
            Glide.with(this).load(host + "/primaryimage/chengyugushi_3.jpg").into(mIdImg);
        } else if (ChengYu.equals("闻鸡起舞")) {
            Glide.with(this).load(host + "/primaryimage/chengyugushi_5.jpg").into(mIdImg);
        } else if (ChengYu.equals("孟母三迁")) {
            Glide.with(this).load(host + "/primaryimage/chengyugushi_6.jpg").into(mIdImg);
        } else if (ChengYu.equals("江郎才进")) {
            Glide.with(this).load(host + "/primaryimage/chengyugushi_7.jpg").into(mIdImg);
        } else if (ChengYu.equals("")) {
            Glide.with(this).load("").into(mIdImg);
        } else if (ChengYu.equals("")) {
            Glide.with(this).load("").into(mIdImg);
        } else if (ChengYu.equals("")) {
            Glide.with(this).load("").into(mIdImg);
        } else if (ChengYu.equals("")) {
            Glide.with(this).load("").into(mIdImg);
        } else if (ChengYu.equals("")) {
            Glide.with(this).load("").into(mIdImg);
        } else if (ChengYu.equals("")) {
            Glide.with(this).load("").into(mIdImg);
        } else if (ChengYu.equals("")) {
            Glide.with(this).load("").into(mIdImg);
        } else if (ChengYu.equals("")) {
            Glide.with(this).load("").into(mIdImg);
        } else if (ChengYu.equals("")) {
            Glide.with(this).load("").into(mIdImg);
        } else if (ChengYu.equals("")) {
            Glide.with(this).load("").into(mIdImg);
        } else if (ChengYu.equals("")) {
            Glide.with(this).load("").into(mIdImg);
        }
    }

    private void initView() {
        mIdTitleBar = (TitleBarView) findViewById(R.id.id_title_bar);
        mIdImg = (RoundedImageView) findViewById(R.id.id_img);
        mIdText = (TextView) findViewById(R.id.id_text);
        mIdVoiceStar = (Button) findViewById(R.id.id_voice_star);
        mIdVoiceStop = (Button) findViewById(R.id.id_voice_stop);

        mIdVoiceStar.setOnClickListener(this);
        mIdVoiceStop.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_voice_star:
                // Start hides itself and shows stop, so only one of the two buttons is visible. It
                // speaks again from the beginning, using the text currently displayed.
                mIdVoiceStar.setVisibility(View.GONE);
                mIdVoiceStop.setVisibility(View.VISIBLE);
                TTSUtil.startNormal(this, "。" + ChengYu + "。" + mIdText.getText().toString());
                break;
            case R.id.id_voice_stop:
                // Stop restores the start button and halts speech; the background sound keeps
                // playing.
                mIdVoiceStar.setVisibility(View.VISIBLE);
                mIdVoiceStop.setVisibility(View.GONE);
                TTSUtil.stop();
                break;
        }
    }
}
