/*
 * Robolectric tests that drive FFMpegAndroid through a launched QianFuGame activity. They check
 * the results on the recording IjkMediaPlayer, the view tree and shadowed system services. Each
 * test starts from a fresh singleton, and plugin work posted to the main looper only takes effect
 * once the test idles that looper.
 */
package com.garratra.interfilm.java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.ViewGroup;

import com.raldaza.sdk.SdkTestBase;
import com.tencent.tig.QianFuGame;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class FFMpegAndroidTest extends SdkTestBase {
    private QianFuGame game;
    private FFMpegAndroid plugin;

    @Before
    public void startGame() {
        // Clearing the singleton makes GetInst build a new plugin, so no state carries over
        // between tests.
        FFMpegAndroid.g_inst = null;
        game = Robolectric.buildActivity(QianFuGame.class).setup().get();
        // Drops activities started while the game was being set up, so getNextStartedActivity
        // later sees only what the test itself triggered.
        shadowOf(app).clearNextStartedActivities();
        plugin = FFMpegAndroid.GetInst();
    }

    private void init() {
        plugin.Init();
        // Runs work that Init posted to the main thread before the test inspects the view tree.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initOpenUrlAndPlayback() throws Exception {
        // Before Init the getters return defaults: time 0, state -1, rate 1.0, duration -1 and no
        // cache.
        assertEquals(0, plugin.GetVideoCurrTime(), 0);
        assertEquals(-1, plugin.FFVideoPlayState());
        assertEquals(1.0f, plugin.FFPGetPlaybackRate(), 0);
        assertEquals(-1, plugin.FFGetOneDuration(0), 0);
        assertFalse(plugin.FFCacheAvailable(0));

        init();
        ViewGroup unityRoot = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        // The plugin's view must be the last child of the first content child, which places it on
        // top.
        assertSame(plugin.ijkView, unityRoot.getChildAt(unityRoot.getChildCount() - 1));
        plugin.SetTexturePointer(1, 2, 3);
        // The second argument becomes the start time, read back as 12.5 right after opening.
        plugin.UsePlayList("", 12.5);
        // OpenUrl runs on its own thread while the loop drains the main looper and joins for at
        // most 20 ms per round. This lets main-thread work queued during the call run before the
        // thread is checked again.
        Thread open = new Thread(() -> plugin.OpenUrl("http://127.0.0.1/video.m3u8"));
        open.start();
        while (open.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            open.join(20);
        }
        IjkMediaPlayer player = plugin.ijkView.GetMediaPlayer();
        assertEquals("http://127.0.0.1/video.m3u8", player.getDataSource());
        assertEquals(12.5, plugin.GetVideoCurrTime(), 0);
        // The texture set before OpenUrl still reaches the new player, because IjkVideoView
        // replays its stored values in setVideoPath.
        assertTrue(player.calls.contains("SetUnityTexture 1 2 3"));
        plugin.FFVideoPlay();
        assertEquals(IjkMediaPlayer.STATE_PLAYING, plugin.FFVideoPlayState());
        plugin.FFVideoPause();
        assertEquals(IjkMediaPlayer.STATE_PAUSED, plugin.FFVideoPlayState());
        plugin.SeekToSeconds(30);
        // Seeking replaces the 12.5 start with 30.
        assertEquals(30, plugin.GetVideoCurrTime(), 0);

        long group = plugin.FFBeginGroup();
        long button = plugin.FFCreateButton(group, "{\"text\":\"左\"}");
        plugin.FFEndGroup();
        plugin.FFClickButton(button, 2);
        // Two fragments of 4.0 and 6.0 seconds give per-item durations of 4 and 6 and a total of 4
        // + 6 = 10.
        plugin.FFM3u8Add("#EXTM3U\n#EXTINF:4.0,\na.ts");
        plugin.FFM3u8Add("#EXTM3U\n#EXTINF:6.0,\nb.ts");
        plugin.FFParsePlayList();
        plugin.FFPCutVideo();
        plugin.FFStopNet(1);
        assertEquals(1, plugin.FFStatus(1));
        assertEquals(4, plugin.FFGetOneDuration(0), 0);
        assertEquals(6, plugin.FFGetOneDuration(1), 0);
        assertEquals(10, plugin.GetDuration(), 0);
        plugin.FFPSetControlString("vibrate");
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // The "vibrate" control string must produce a 500 ms vibration, checked through the
        // vibrator shadow.
        assertEquals(500, shadowOf(vibrator).getMilliseconds());
        // The stub player records each forwarded call as a string. FFParsePlayList is expected
        // with argument 2, after two fragments were added.
        assertTrue(player.calls.containsAll(java.util.List.of("FFClickButton {\"text\":\"左\"} 2",
                "FFParsePlayList 2", "FFPCutVideo", "FFPSetControlString vibrate")));
        plugin.FFPSetPlaybackRate(1.5f);
        assertEquals(1.5f, plugin.FFPGetPlaybackRate(), 0);
        plugin.SetTexturePointer(4, 5, 6);
        // With a player already open, new texture values are forwarded at once rather than stored
        // for later.
        assertTrue(player.calls.contains("SetUnityTexture 4 5 6"));

        plugin.FFVideoStop();
        // The begin time resets immediately, while the player's stop only shows after the looper
        // is idled.
        assertEquals(0, plugin.dBeginTime, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The local player reference still allows checking the stopped state after the view has
        // dropped its own.
        assertEquals(IjkMediaPlayer.STATE_STOPPED, player.FFVideoPlayState());
        assertNull(plugin.ijkView.GetMediaPlayer());
    }

    private void writeSettings(int mode) {
        // Sets the WRITE_SETTINGS app op for this app's uid, which decides whether the plugin may
        // write system settings.
        app.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), mode);
    }

    @Test
    public void brightnessVolumeAndWifiSettings() {
        writeSettings(AppOpsManager.MODE_ERRORED);
        plugin.FFSetBrightness(0.5f);
        // While writing is denied, FFSetBrightness opens the manage-write-settings screen for this
        // package instead of changing the brightness.
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, ask.getAction());
        assertEquals(Uri.parse("package:" + app.getPackageName()), ask.getData());
        writeSettings(AppOpsManager.MODE_ALLOWED);
        plugin.FFSetBrightness(0.5f);
        // 0.5 of 255 is 127.5, which is stored as 127; FFGetBrightness maps that back to 127/255,
        // about 0.498.
        assertEquals(127, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
        assertEquals(127 / 255f, plugin.FFGetBrightness(), 0.0001);

        // Init runs only before the volume part; the brightness part above passes without it.
        init();
        plugin.FFSetVolume(0.5f);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The target volume is rounded up. For example, a maximum of 15 gives ceil(7.5) = 8, and
        // FFGetVolume then reports 8/15.
        assertEquals((int) Math.ceil(max * 0.5), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals((float) Math.ceil(max * 0.5) / max, plugin.FFGetVolume(), 0.0001);
        plugin.ToWifiSettings();
        // ToWifiSettings must open the system wifi settings screen.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }
}
