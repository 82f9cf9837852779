/*
 * Bridges a Unity scene to an Ijk-based video view. Unity calls methods on the shared instance,
 * and each one either forwards to the view's media player or player wrapper, or posts a numbered
 * message to a handler on the main looper. Init must run first: it queues creation of the view,
 * which is attached to the activity's root view and announced to Unity as ready. Open and stop
 * requests go through the same queue, so they run after creation in the order they were posted. A
 * start time stored by UsePlayList is applied when the next URL opens and is cleared by stop.
 */
package com.garratra.interfilm.java;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class FFMpegAndroid {
    /**
     * Lazily created single shared instance; GetInst returns this same object on every later call.
     */
    static FFMpegAndroid g_inst = null;
    static FFMpegAndroid GetInst() {
        if (null == g_inst) {
            g_inst = new FFMpegAndroid();
        }
        return g_inst;
    }

    /**
     * Log tag passed to logD in the button, playlist and control-string paths.
     */
    private String TAG = "IjkVideoView";

    /**
     * Created by Init and bound to the main looper, so every message below runs on the UI thread
     * in the order it was sent; it is null until Init is called.
     */
    Handler myHandler = null;

    public void Init() {
        // add objects and Handle message
        myHandler  = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg){
                // Message codes: 1 builds and attaches the view, 2 opens the URL carried in
                // msg.obj, 3 stops playback.
                switch (msg.what) {
                    case 1:
                        HandleInit();
                        break;
                    case 2:
                        {
                            ijkView.logD("", "java open url");
                            String url = (String) msg.obj;
                            ijkView.setVideoPath(url);
                            IjkMediaPlayer mediaPlayer = ijkView.GetMediaPlayer();
                            // A start time recorded by UsePlayList is handed to the media player
                            // right after the path is set; zero or a negative value skips this
                            // call.
                            if (dBeginTime > 0) {
                                mediaPlayer.UsePlayList("", dBeginTime);
                            }
                            break;
                        }
                    case 3:
                        FFVideoStop_();
                        break;
                    default:
                        break;
                }
            }
        };

        // Posting instead of calling HandleInit directly keeps view creation on the main thread
        // even when Init is called from another thread.
        Message msg = myHandler.obtainMessage();
        msg.what = 1;
        myHandler.sendMessage(msg);
    }

    /**
     * Queues the open on the main thread, then blocks the calling thread until the view and its
     * media player exist, polling every 100 ms; an interrupt is printed and the loop keeps
     * polling.
     */
    public void OpenUrl(String url) {
        Message msg = myHandler.obtainMessage();
        msg.what = 2;
        msg.obj = url;
        myHandler.sendMessage(msg);

        while(ijkView == null || ijkView.GetMediaPlayer() == null) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        ijkView.logD("", "java OpenUrl exit");
    }


    /**
     * Runs on the main thread as message 1: it creates the video view for the current Unity
     * activity, adds it to the activity's root view, and tells the Unity object MainScene, through
     * PluginReady, that the plugin can be used.
     */
    void HandleInit() {
        final UnityPlayerActivity unityAct = ((UnityPlayerActivity) UnityPlayer.currentActivity);

        ijkView = new IjkVideoView(unityAct);
        ViewGroup rootView = (ViewGroup) getRootView(unityAct);
        rootView.addView(ijkView);

        UnityPlayer.UnitySendMessage("MainScene", "PluginReady", "");
    }

    /**
     * Set only by HandleInit; the methods below that skip the null check assume it has already
     * run.
     */
    IjkVideoView ijkView = null;
    public void SetTexturePointer(int t1, int t2, int t3)
    {
        // Passes the three texture values from Unity to the view unchanged, so the view must
        // already exist.
        ijkView.logD("debug", "SetTexturePointer called");
        ijkView.SetUnityTexture(t1, t2, t3);
    }

    /**
     * Returns the first child of the activity's content frame, which is the top of the view tree
     * the Unity activity set, so the video view is added next to it.
     */
    private static View getRootView(Activity context){
        return ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0);
    }


    /**
     * Reads the player's absolute video time, or returns 0 before the view or media player exists.
     */
    public double GetVideoCurrTime() {
        if (null != ijkView && ijkView.GetMediaPlayer() != null) {
            return ijkView.GetMediaPlayer().getVideoAbsTime();
        }
        return 0;
    }

    public void SeekToSeconds(float secs) {
        if (null != ijkView && ijkView.GetMediaPlayer() != null) {
            ijkView.GetMediaPlayer().seekTo(secs);
        }
    }
    public void FFVideoPause() {
        if (null != ijkView && ijkView.GetMediaPlayer() != null) {
            ijkView.GetMediaPlayer().pause();	
        }
    }
    public void FFVideoPlay() {
        if (null != ijkView && ijkView.GetMediaPlayer() != null) {
            ijkView.GetMediaPlayer().start();	
        }
    }
    public void FFVideoStop() {
        // Clears the pending start time at once so the next OpenUrl starts without it, then posts
        // the stop to the main thread as message 3.
        dBeginTime = 0;
        Message msg = myHandler.obtainMessage();
        msg.what = 3;
        myHandler.sendMessage(msg);
    }
    void FFVideoStop_() {
        ijkView.stopPlayback();
    }
    /**
     * Returns -1 when there is no view or player yet; otherwise it returns the player's own state
     * code.
     */
    int FFVideoPlayState() {

        if (null != ijkView && ijkView.GetPlayer() != null) {
            return ijkView.GetPlayer().FFVideoPlayState();	
        }
        return -1;
    }

    /**
     * Start time for the next opened URL: written by UsePlayList, read by message 2 and reset by
     * FFVideoStop.
     */
    double dBeginTime = 0;
    /**
     * Only records the time; url is ignored here, and the value takes effect on the next OpenUrl.
     */
    void UsePlayList(String url, double startTime) {
        dBeginTime = startTime;
    }

    void FFStopNet(int is_stop) {
        ijkView.GetPlayer().FFStopNet(is_stop);
    }

    void ToWifiSettings() {
        Context ctx = ijkView.getContext();
        Intent sintent = new Intent(
                android.provider.Settings.ACTION_WIFI_SETTINGS);
        ctx.startActivity(sintent);
    }

    void FFParsePlayList() {
        ijkView.GetPlayer().FFParsePlayList();
    }
    float GetDuration() {
        if (null != ijkView && ijkView.GetPlayer() != null) {
            return ijkView.GetPlayer().GetDuration();	
        }
        return 0;
    }
    /**
     * Falls back to -1 when no player exists, unlike GetDuration, which falls back to 0.
     */
    float FFGetOneDuration(int index) {
        if (null != ijkView && ijkView.GetPlayer() != null) {
            return ijkView.GetPlayer().GetOneDuration(index);	
        }
        return -1;
    }

    /**
     * Group and button calls forward straight to the player without null checks, so the view and
     * player must exist; the returned longs are handles that later calls such as FFCreateButton
     * and FFClickButton take back.
     */
    long FFBeginGroup() {
        ijkView.logD("", "java FFBeginGroup");
        return ijkView.GetPlayer().FFBeginGroup();
    }

    void FFEndGroup() {
        ijkView.GetPlayer().FFEndGroup();
    }

    long FFCreateButtonGroup() {
        ijkView.logD("", "java FFCreateButtonGroup");
        return ijkView.GetPlayer().FFCreateButtonGroup();
    }

    long FFCreateButton(long group_obj, String params) {
        ijkView.logD("", "java FFCreateButton " + group_obj);
        return ijkView.GetPlayer().FFCreateButton(group_obj, params);
    }
    void FFClickButton(long btn_obj, int speed) {
        ijkView.logD(TAG, "java FFClickButton " + btn_obj);
        ijkView.GetPlayer().FFClickButton(btn_obj, speed);
        ijkView.logD(TAG, "java FFClickButton 2 " + btn_obj);
    }

    void FFM3u8Add(String m3u8_str) {
        ijkView.logD(TAG, "java FFM3u8Add " + m3u8_str);
        ijkView.GetPlayer().FFM3u8Add(m3u8_str);
    }

    /**
     * Does nothing at all when the view or player is missing; otherwise the string vibrate also
     * vibrates the device for 500 ms, and every string, including that one, is then forwarded to
     * the player.
     */
    void FFPSetControlString(String control_str) {
        if(null!= ijkView && ijkView.GetPlayer() != null )
        {
            ijkView.logD(TAG, "java FFPSetControlString " + control_str);

            if (control_str.equals("vibrate"))
            {
                Vibrator v = (Vibrator) ijkView.getContext().getSystemService(Context.VIBRATOR_SERVICE);
                // Vibrate for 500 milliseconds
                if (android.os.Build.VERSION.SDK_INT >= 26) {
                    // VibrationEffect exists from API 26, and -1 is its default amplitude; older
                    // devices use the plain millisecond overload.
                    v.vibrate(VibrationEffect.createOneShot(500, -1));
                    ijkView.logD(TAG, "java FFPSetControlString vibrate new");
                } else {
                    v.vibrate(500);
                    ijkView.logD(TAG, "java FFPSetControlString vibrate old");
                }
            }

            ijkView.GetPlayer().FFPSetControlString(control_str);	
        }
    }

    void FFPCutVideo() {
        ijkView.GetPlayer().FFPCutVideo();
    }

    void FFPSetPlaybackRate(float fSpeed) {
        if (null != ijkView && ijkView.GetPlayer() != null) {
            ijkView.GetPlayer().FFPSetPlaybackRate(fSpeed);	
        }
    }
    /**
     * Falls back to normal speed, 1.0, when there is no player.
     */
    float FFPGetPlaybackRate() {
        if (null != ijkView && ijkView.GetPlayer() != null) {
            return ijkView.GetPlayer().GetPlaybackRate();	
        }
        return 1.0f;
    }

    /**
     * Returns the fixed value 1000 without consulting the player.
     */
    float FFPGetDownloadSpeed() {					
        return 1000;
    }

    /**
     * Status and cache queries fall back to 0, or to false for availability, when the player is
     * missing.
     */
    int FFStatus(int which) {
        if (null != ijkView && ijkView.GetPlayer() != null) {
            return ijkView.GetPlayer().FFStatus(which);	
        }
        return 0;
    }

    float FFGetCache(int index) {
        if (null != ijkView && ijkView.GetPlayer() != null) {
            return ijkView.GetPlayer().FFGetCache(index);	
        }
        return 0;
    }
    boolean FFCacheAvailable(int one) {
        if (null != ijkView && ijkView.GetPlayer() != null) {
            return ijkView.GetPlayer().FFCacheAvailable(one);	
        }
        return false;
    }

    /**
     * Takes brightness as a 0 to 1 fraction scaled to 0 to 255 with truncation, so 0.5 gives 127;
     * below API 23 nothing happens.
     */
    void FFSetBrightness(float fBright) {

        if (Build.VERSION.SDK_INT >= 23) {
            if (Settings.System.canWrite(UnityPlayer.currentActivity)) {
                int nBrightValue = (int) (255 * fBright);
                BrightnessUtils.setBrightness(UnityPlayer.currentActivity, nBrightValue);
            } else {
                // Ask the user to grant the write-settings permission
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                // This branch does not apply the brightness; the user must grant the permission,
                // and the value has to be sent again.
                intent.setData(Uri.parse("package:" + UnityPlayer.currentActivity.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                UnityPlayer.currentActivity.startActivity(intent);
            }
        }
    }
    float FFGetBrightness() {
        // Inverse of FFSetBrightness: the system brightness from 0 to 255 divided by 255, so 127
        // gives about 0.498.
        return 1.0f *BrightnessUtils.getScreenBrightness(UnityPlayer.currentActivity)/255.0f;
    }

    /**
     * Maps a 0 to 1 fraction onto a music-stream volume index, rounding up, so 0.5 of a maximum of
     * 15 gives 8; flags 0 shows no volume UI. The view must exist, since it supplies the context.
     */
    void FFSetVolume(float volume) {
        Context ctx = ijkView.getContext();
        AudioManager audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        int maxVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) Math.ceil(maxVol * volume),
                0);
    }
    float FFGetVolume() {
        Context ctx = ijkView.getContext();
        AudioManager audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        // The current music-stream volume as a fraction of its maximum, so 8 of 15 gives about
        // 0.533.
        return 1.0f*audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)/audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }
}
