/*
 * Speaks text through one shared TextToSpeech engine that is created on first use and shut down by
 * stop. Because the engine starts asynchronously, the latest requested text is kept and spoken
 * once onInit reports success; calls made before then only replace the pending text.
 */
package com.brabevel.chengyu.Util;

import android.content.Context;
import android.os.Build;
import android.speech.tts.TextToSpeech;

/**
 * 语音朗读
 */
public class TTSUtil {
    private static TextToSpeech mTextToSpeech;
    private static boolean mIsInit;
    // 初始化完成前要读的文字
    private static String mText;

    public static void startNormal(Context context, String text) {
        mText = text;
        if (mTextToSpeech == null) {
            mTextToSpeech = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    // The null check skips speaking when stop ran before the engine finished
                    // starting.
                    if (status == TextToSpeech.SUCCESS && mTextToSpeech != null) {
                        mIsInit = true;
                        speak(mText);
                    }
                }
            });
        } else if (mIsInit) {
            speak(text);
        }
    }

    public static void stop() {
        if (mTextToSpeech != null) {
            mTextToSpeech.stop();
            mTextToSpeech.shutdown();
            mTextToSpeech = null;
        }
        mIsInit = false;
    }

    private static void speak(String text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // QUEUE_FLUSH cuts off whatever is still being read, so the newest text is spoken at
            // once.
            mTextToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
        } else {
            mTextToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        }
    }
}
