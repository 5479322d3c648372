/*
 * Shows one idiom's details passed in by the caller: its pinyin, the word itself, and a combined
 * text of explanation, origin and example sentence, all taken from the starting Intent's extras.
 * Views are looked up first, then the back button is wired to finish, and then the extras are
 * copied into fields and written once to the three TextViews.
 */
package com.brabevel.chengyu.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.brabevel.chengyu.R;
import com.brabevel.yyviewsdklibrary.View.TitleBarView;

public class ChengYuActivity extends AppCompatActivity {

    TitleBarView mIdTitleBar;

    TextView mIdPinyin,mIdWord,mIdExplain;
    private String Pinyin,Word,Explain,Sample,Derivation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chengyu);

        initView();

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

        // Each key must match what the launching code puts in the Intent; a missing extra comes
        // back as null.
        Intent intent = getIntent();
        Pinyin = intent.getStringExtra("pinyin");
        Word = intent.getStringExtra("word");
        Explain = intent.getStringExtra("explain");
        Sample = intent.getStringExtra("sample");
        Derivation = intent.getStringExtra("derivation");

        mIdPinyin.setText(Pinyin);
        mIdWord.setText(Word);
        // String concatenation turns a null extra into the literal text null under its heading.
        mIdExplain.setText("【解释】\n" + Explain + "\n\n【出处】\n" + Derivation + "\n\n【造句】\n" + Sample);
    }

    private void initView() {
        mIdTitleBar = (TitleBarView) findViewById(R.id.id_title_bar);
        mIdPinyin = (TextView) findViewById(R.id.id_pinyin);
        mIdWord = (TextView) findViewById(R.id.id_word);
        mIdExplain = (TextView) findViewById(R.id.id_explain);
    }
}
