/*
 * Covers the queue flow with queue() returning 2, so SdkTestBase starts the server with people
 * waiting ahead of the user. A queued getOttUser answers 4002. The app then shows
 * YwOriginalActivity, which keeps asking the server and shows the place and wait time. It ends in
 * NotifyQueuedWait: 2006 once the wait has passed, or 4006 on exit, a confirmed back key, an
 * unreadable reply or no user. idleSeconds moves the main looper's clock, so the screen's timers
 * run without real waiting.
 */
package com.raldaza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetSocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

public class QueueTest extends SdkTestBase {

    /**
     * Overrides SdkTestBase's default of 0, so the server for every test in this class starts with
     * people queued ahead.
     */
    @Override
    protected int queue() {
        return 2;
    }

    /**
     * Looks the TextView up by resource name, because ids are resolved at run time through
     * YwSDKTool.getResourceId.
     */
    private static String text(YwOriginalActivity screen, String id) {
        return ((TextView) screen.findViewById(YwSDKTool.getResourceId(id, "id"))).getText().toString();
    }

    /**
     * Runs every main-looper message that falls due within that many seconds. Work on the SDK's
     * own threads is not waited for, which is why await wraps it where a server reply matters.
     */
    private static void idleSeconds(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void queuedUserWaitsOnTheScreenUntilItsTurn() {
        YwSDKHelper helper = startSdk();
        // The state is 0 before the queue is passed and becomes 1 after.
        assertEquals(0, helper.ywUserInfo.getState());
        YwSDK.getSingle().getOttUser();
        YwSDKEvent event = awaitEvent("NotifyGetUser");
        assertEquals(4002, event.code);
        assertTrue(event.data.contains("需要排队，请稍候。"));

        YwOriginalActivity screen = launch(YwOriginalActivity.class).get();
        await(() -> text(screen, "tvCountPerson").equals("您前面还有：1个人在等待"));
        assertEquals("预计等待1分钟", text(screen, "tvWaitTime"));
        // Idling for the server's lineUpTime lets the screen's wait run out. That finishes the
        // screen, sends 2006 and sets the state to 1, after which getOttUser succeeds with 2002.
        idleSeconds(helper.ywUserInfo.getLineUpTime());
        assertEquals(2006, awaitEvent("NotifyQueuedWait").code);
        assertTrue(screen.isFinishing());
        assertEquals(1, helper.ywUserInfo.getState());
        YwSDK.getSingle().getOttUser();
        assertEquals(2002, awaitEvent("NotifyGetUser").code);
    }

    @Test
    public void exitBackKeyNetworkFailureAndNoUser() throws Exception {
        YwSDK.getSingle().ottQueuedWait(); // no user yet: one more try 1.5 s later
        // After 1 s nothing has been sent. By 2 s the retry has run, still finds no user, and 4006
        // arrives.
        idleSeconds(1);
        assertTrue(events.isEmpty());
        idleSeconds(1);
        YwSDKEvent event = awaitEvent("NotifyQueuedWait");
        assertEquals(4006, event.code);
        assertTrue(event.data.contains("排队失败"));

        YwSDKHelper helper = startSdk();
        YwOriginalActivity screen = launch(YwOriginalActivity.class).get();
        await(() -> text(screen, "tvCountPerson").startsWith("您前面还有"));
        // The real server is stopped, and a server on the same port answers every path with six
        // bytes of HTML, so the screen's next request gets a reply it cannot read as JSON.
        server.stop();
        AtomicInteger answered = new AtomicInteger();
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(helper.config.get("basePath")).getPort()), 0);
        other.createContext("/", exchange -> { // a page in place of the server's JSON
            exchange.sendResponseHeaders(200, 6);
            exchange.getResponseBody().write("<html>".getBytes());
            exchange.close();
            answered.incrementAndGet();
        });
        other.start();
        // Idles one second per try so the screen's next request falls due, until the HTML server
        // has answered at least once.
        await(() -> { idleSeconds(1); return answered.get() > 0; });
        other.stop(0);
        // After the unreadable reply, with no server left, the count line shows the network error
        // text.
        await(() -> { idleSeconds(1); return text(screen, "tvCountPerson").equals("网络有问题！请退出游戏重试~"); });
        View exit = screen.findViewById(YwSDKTool.getResourceId("btnExit", "id"));
        exit.performClick();
        exit.performClick(); // tapped twice
        // The exit sends 4006 and leaves the state at 0.
        assertEquals(4006, awaitEvent("NotifyQueuedWait").code);
        assertEquals(0, helper.ywUserInfo.getState());

        YwSDK.getSingle().ottQueuedWait();
        YwOriginalActivity again = launch(YwOriginalActivity.class).get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Back opens a confirm dialog. The negative button keeps the screen open and the positive
        // one finishes it; after both rounds a 4006 has arrived and no 2006 at all.
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            assertTrue(again.onKeyDown(KeyEvent.KEYCODE_BACK, back));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("您确定要取消排队吗？", ((TextView) shadowOf(dialog).getView()).getText().toString());
            dialog.getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(button == DialogInterface.BUTTON_POSITIVE, again.isFinishing());
        }
        assertEquals(4006, awaitEvent("NotifyQueuedWait").code);
        assertFalse(events.stream().anyMatch(e -> e.code == 2006));
        assertEquals(0, helper.ywUserInfo.getState());
    }
}
