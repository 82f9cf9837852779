package tv.danmaku.ijk.media.player;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ijkplayer fork's IjkMediaPlayer, a native video renderer that no registry
 * serves. It decodes and draws nothing: it keeps what it is given (source, start time, position,
 * rate, play state, playlist, button groups) and returns it, and logs each interactive call
 * (Unity texture ids included) in calls. Durations are the sums of the #EXTINF segment lengths
 * in the m3u8 texts added.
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

    /** The sum of the #EXTINF:<seconds>, lengths in the index-th m3u8 text; -1 past the list. */
    public float GetOneDuration(int index) {
        if (index >= playList.size()) {
            return -1;
        }
        float seconds = 0;
        for (String line : playList.get(index).split("\\R")) {
            if (line.startsWith("#EXTINF:")) {
                seconds += Float.parseFloat(line.substring(8).split(",")[0].trim());
            }
        }
        return seconds;
    }

    public float GetDuration() {
        float seconds = 0;
        for (int i = 0; i < playList.size(); i++) {
            seconds += GetOneDuration(i);
        }
        return seconds;
    }

    public void SetUnityTexture(int t1, int t2, int t3) {
        calls.add("SetUnityTexture " + t1 + " " + t2 + " " + t3);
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
