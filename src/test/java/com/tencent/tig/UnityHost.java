/*
 * Drives the app's Unity-facing Java inside Robolectric the way Unity's C# would. It starts
 * YwServer from the asset config, opens QianFuGame, and gets the FFMpegAndroid singleton by
 * reflection. It then invokes each method named in the "calls" system property on whichever of the
 * two declares it. Between and after calls, runAndroid advances the main looper and opens every
 * activity the app started, accepting permission requests along the way. The server is stopped
 * only after the last call returns.
 */
package com.tencent.tig;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.raldaza.sdk.RunTimePermissionActivity;
import com.raldaza.sdk.YwSDKConstDefine;
import com.raldaza.sdk.YwSDKTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;

import ywserver.YwServer;

/**
 * The example start: plays Unity's part. Starts the server stand-in and the launcher activity,
 * runs every activity that the app starts (the user allowing permissions), and makes the calls of
 * -Dcalls="Name;Name(arg,arg)" on QianFuGame or FFMpegAndroid.GetInst(), as Unity's C# does.
 * UnityPlayer prints each message to Unity; this prints each activity, page and intent. Run:
 * mvn -q test -Dtest=UnityHost -Dcalls="InitYwSdk;GetOttUser;OttLogin"
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void run() throws Exception {
        // The "queue" property is read as an Integer and defaults to 0 when unset or not a number;
        // start() returns the server itself, so it can be stopped at the end.
        YwServer server = new YwServer(YwSDKTool.getAssetsContent(app, YwSDKConstDefine.CONFIG_PATH),
                Integer.getInteger("queue", 0)).start();
        // setup() runs create, start and resume, so the activity is live before any call reaches
        // it.
        Activity game = Robolectric.buildActivity(QianFuGame.class).setup().get();
        System.out.println("[host] activity opened: " + game.getClass().getName());
        // getDeclaredMethod plus setAccessible reaches GetInst even if it is not public; invoking
        // with null requires it to be static.
        Class<?> pluginClass = Class.forName("com.garratra.interfilm.java.FFMpegAndroid");
        Method getInst = pluginClass.getDeclaredMethod("GetInst");
        getInst.setAccessible(true);
        Object plugin = getInst.invoke(null);
        // Lets work started during the activity's creation settle before the first call.
        runAndroid();
        // With no property the split gives one empty string, which the isBlank check skips, so no
        // calls are made.
        for (String call : System.getProperty("calls", "").split(";")) {
            if (call.isBlank()) {
                continue;
            }
            String name = call.replaceAll("\\(.*", "").trim();
            // Takes the text between the first "(" and the last ")"; limit -1 keeps trailing
            // empties, so "F(a,)" gives ["a", ""].
            String[] args = call.contains("(") ? call.substring(call.indexOf('(') + 1, call.lastIndexOf(')')).split(",", -1) : new String[0];
            // "Name()" yields one empty string; it becomes zero arguments so that it matches a
            // parameterless method.
            if (args.length == 1 && args[0].isEmpty()) {
                args = new String[0];
            }
            Object target = game;
            // QianFuGame wins; the plugin class is searched only when the game has no method with
            // that name and argument count.
            Method method = find(QianFuGame.class, name, args.length);
            if (method == null) {
                target = plugin;
                method = find(pluginClass, name, args.length);
            }
            Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                values[i] = value(method.getParameterTypes()[i], args[i].trim());
            }
            System.out.println("[host] call " + name + Arrays.toString(values));
            final Object on = target;
            final Method m = method;
            // An exception thrown by the invoked method arrives wrapped in
            // InvocationTargetException; getCause prints the original.
            Thread worker = new Thread(() -> {
                try {
                    Object result = m.invoke(on, values);
                    if (m.getReturnType() != void.class) {
                        System.out.println("[host] " + name + " returned " + result);
                    }
                } catch (ReflectiveOperationException e) {
                    System.out.println("[host] " + name + " failed: " + e.getCause());
                }
            });
            // OpenUrl runs on its own thread because it waits on work that only the looper pumping
            // below can finish. Other calls use run() on this thread, so the thread is never
            // started and isAlive is false at once.
            if (name.equals("OpenUrl")) { // blocks until the player exists
                worker.start();
            } else {
                worker.run();
            }
            while (worker.isAlive()) {
                runAndroid();
            }
            // A final pass lets callbacks posted by the call reach the printed output.
            runAndroid();
        }
        server.stop();
    }

    /**
     * Returns the first declared (not inherited) method matching name and parameter count.
     * Overloads with the same count can't be told apart, and getDeclaredMethods order is
     * unspecified.
     */
    private static Method find(Class<?> type, String name, int count) {
        for (Method method : type.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == count) {
                method.setAccessible(true);
                return method;
            }
        }
        return null;
    }

    /**
     * Text that isn't a number throws NumberFormatException outside the worker's try, ending the
     * run. Booleans are true only for "true", ignoring case. Other parameter types get the text as
     * is.
     */
    private static Object value(Class<?> type, String text) {
        if (type == int.class) {
            return Integer.parseInt(text);
        } else if (type == long.class) {
            return Long.parseLong(text);
        } else if (type == float.class) {
            return Float.parseFloat(text);
        } else if (type == double.class) {
            return Double.parseDouble(text);
        } else if (type == boolean.class) {
            return Boolean.parseBoolean(text);
        }
        return text;
    }

    /** Android's part for about a second: the main looper, the SDK's threads, started activities. */
    private void runAndroid() throws Exception {
        // 40 rounds of 25 ms looper time plus a 25 ms real sleep give about one second of each;
        // the sleep lets the SDK's own threads run.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25)); // the app's clock runs
            Intent intent;
            // Drains the queue fully, since an opened activity can start further ones.
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                start(intent);
            }
            Thread.sleep(25);
        }
    }

    private void start(Intent intent) throws Exception {
        Class<?> type = null;
        // Implicit intents have no component, and other packages' activities can't be built here,
        // so both are only printed.
        if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
            type = Class.forName(intent.getComponent().getClassName());
        }
        if (type == null || !Activity.class.isAssignableFrom(type)) {
            System.out.println("[host] intent: " + intent);
            return;
        }
        Activity activity = Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().get();
        System.out.println("[host] activity opened: " + type.getName());
        // The zero-filled results array means PERMISSION_GRANTED for every permission.
        if (activity instanceof RunTimePermissionActivity) {
            shadowOf(app).grantPermissions(YwSDKConstDefine.mPermissions);
            shadowOf(app).getNextStartedActivity(); // the system's permission dialog
            activity.onRequestPermissionsResult(1, YwSDKConstDefine.mPermissions,
                    new int[YwSDKConstDefine.mPermissions.length]);
            System.out.println("[host] the user allows " + Arrays.toString(YwSDKConstDefine.mPermissions));
        }
        // A page is reported only when the content view's first child is a WebView.
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0 && content.getChildAt(0) instanceof WebView) {
            System.out.println("[host] web page: " + shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
        }
    }
}
