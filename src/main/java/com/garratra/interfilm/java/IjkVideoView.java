/*
 * Keeps at most one IjkMediaPlayer and the last three texture values handed in. Opening a path
 * stops the old player, builds a new one and replays the stored texture values on it, so textures
 * may be set before or after a path.
 */
package com.garratra.interfilm.java;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 播放视图：持有IjkMediaPlayer，画面输出到Unity的纹理
 */
public class IjkVideoView extends FrameLayout {
    private IjkMediaPlayer mMediaPlayer;
    /**
     * Null until SetUnityTexture is first called; afterwards it holds the three values in argument
     * order.
     */
    int[] unityTexture;

    public IjkVideoView(Context context) {
        super(context);
    }

    public void logD(String tag, String msg) {
        // An empty tag falls back to the class name.
        Log.d(tag.isEmpty() ? "IjkVideoView" : tag, msg);
    }

    /**
     * 打开新的视频源，旧的播放器先释放
     */
    public void setVideoPath(String path) {
        stopPlayback();
        // A fresh player is built for every path; the stopped one is not reused.
        mMediaPlayer = new IjkMediaPlayer();
        mMediaPlayer.setDataSource(path);
        if (unityTexture != null) {
            mMediaPlayer.SetUnityTexture(unityTexture[0], unityTexture[1], unityTexture[2]);
        }
    }

    public IjkMediaPlayer GetMediaPlayer() {
        return mMediaPlayer;
    }

    /**
     * Returns the same player as GetMediaPlayer.
     */
    public IjkMediaPlayer GetPlayer() {
        return mMediaPlayer;
    }

    public void SetUnityTexture(int t1, int t2, int t3) {
        unityTexture = new int[]{t1, t2, t3};
        if (mMediaPlayer != null) {
            mMediaPlayer.SetUnityTexture(t1, t2, t3);
        }
    }

    public void stopPlayback() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            // GetMediaPlayer then returns null until setVideoPath runs again, while the cached
            // texture values are kept.
            mMediaPlayer = null;
        }
    }
}
