/*
 * Plays one looping raw audio resource at a time: start stops and releases any current player
 * first, so only the latest track plays.
 */
package com.brabevel.chengyu.Util;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * 背景音乐：循环播放raw里的音频
 */
public class MediaUtils {
    private static MediaPlayer mMediaPlayer;

    public static void start(Context context, int rawRes) {
        stop();
        mMediaPlayer = MediaPlayer.create(context, rawRes);
        // create returns null when the resource cannot be prepared, and then nothing plays.
        if (mMediaPlayer != null) {
            mMediaPlayer.setLooping(true);
            mMediaPlayer.start();
        }
    }

    public static void stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
