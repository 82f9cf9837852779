package tv.danmaku.ijk.media.player;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ijkplayer fork's IjkMediaPlayer, a native video renderer that no registry
 * serves. It decodes and draws nothing: it keeps what it is given (source, start time, position,
 * rate, play state, playlist, button groups) and returns it, and logs each interactive call in
 * calls.
 */
public class IjkMediaPlayer {
    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_STOPPED = 3;

    public final List<String> calls = new ArrayList<>();
    private final List<String> playList = new ArrayList<>();
    private final List<List<String>> buttonGroups = new ArrayList<>();
    private String dataSource;
    private double position;
    private float rate = 1.0f;
    private int playState = STATE_IDLE;
    private boolean netStopped;

    public void setDataSource(String path) {
        dataSource = path;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void UsePlayList(String url, double startTime) {
        position = startTime;
    }

    public double getVideoAbsTime() {
        return position;
    }

    public void seekTo(float secs) {
        position = secs;
    }

    public void start() {
        playState = STATE_PLAYING;
    }

    public void pause() {
        playState = STATE_PAUSED;
    }

    public void stop() {
        playState = STATE_STOPPED;
    }

    public int FFVideoPlayState() {
        return playState;
    }

    public void FFStopNet(int isStop) {
        netStopped = isStop != 0;
        calls.add("FFStopNet " + isStop);
    }

    /** which 0: play state, 1: whether the network is stopped, 2: playlist size. */
    public int FFStatus(int which) {
        return which == 0 ? playState : which == 1 ? (netStopped ? 1 : 0) : playList.size();
    }

    public void FFM3u8Add(String m3u8) {
        playList.add(m3u8);
    }

    public void FFParsePlayList() {
        calls.add("FFParsePlayList " + playList.size());
    }

    /** Nothing is decoded, so a known segment has no length yet (0) and an unknown one -1. */
    public float GetOneDuration(int index) {
        return index < playList.size() ? 0 : -1;
    }

    public float GetDuration() {
        return 0;
    }

    public float FFGetCache(int index) {
        return 0;
    }

    public boolean FFCacheAvailable(int one) {
        return false;
    }

    public long FFBeginGroup() {
        buttonGroups.add(new ArrayList<>());
        return buttonGroups.size();
    }

    public void FFEndGroup() {
        calls.add("FFEndGroup " + buttonGroups.size());
    }

    public long FFCreateButtonGroup() {
        return FFBeginGroup();
    }

    public long FFCreateButton(long group, String params) {
        List<String> buttons = buttonGroups.get((int) group - 1);
        buttons.add(params);
        return group * 1000 + buttons.size();
    }

    public void FFClickButton(long button, int speed) {
        calls.add("FFClickButton " + buttonGroups.get((int) (button / 1000) - 1).get((int) (button % 1000) - 1) + " " + speed);
    }

    public void FFPSetControlString(String control) {
        calls.add("FFPSetControlString " + control);
    }

    public void FFPCutVideo() {
        calls.add("FFPCutVideo");
    }

    public void FFPSetPlaybackRate(float speed) {
        rate = speed;
    }

    public float GetPlaybackRate() {
        return rate;
    }
}
