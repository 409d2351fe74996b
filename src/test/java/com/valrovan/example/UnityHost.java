package com.valrovan.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;
import com.valrovan.backend.BackendServer;
import com.valrovan.common.GameRun;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Does Unity's part under Robolectric: launches the manifest's launcher activity, starts the
 * backend stand-in on ln_host's port, then makes one call per line of standard input, as Unity
 * does through JNI, and prints what it returns (the stand-in Unity prints each UnitySendMessage):
 * <pre>
 * com.valrovan.unityplugins.ValroVanSdkBridge.init {"appId":"1001","appSecret":"k"}   static method, arguments
 * activity.GetBattteryValue                     method of Unity's current activity
 * page.paySuccess web                           method of the screen on top (a page the SDK opened)
 * type ln_ovs_account_edit ann  /  click ln_ovs_login_btn    type into / click a view of the top screen
 * result -1 SCAN_RESULT=hello                   answers the last outside app started for a result
 * back                                          the back key on the top screen
 * </pre>
 * A method's parameters are split from the line by their count; the last takes the rest.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private Activity requester;
    private Intent request;

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        List<Failure> failures = JUnitCore.runClasses(UnityHost.class).getFailures();
        for (Failure failure : failures) {
            System.out.println(failure.getTrace());
        }
        System.exit(failures.isEmpty() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        BackendServer.start(GameRun.port());
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        open(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(packageName));
        settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        System.out.println("ready: " + top().getClass().getName());
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            try {
                Object result = call(line);
                System.out.println("= " + (result instanceof byte[] ? "byte[" + ((byte[]) result).length + "]" : result));
            } catch (Throwable t) {
                System.out.println("! " + (t.getCause() != null ? t.getCause() : t));
            }
            settle();
        }
    }

    private Activity top() {
        return screens.peek().get();
    }

    private Object call(String line) throws Exception {
        String[] words = line.split("\\s+", 2);
        String rest = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "back":
                if (top() == UnityPlayer.currentActivity) {
                    KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                    return top().onKeyDown(KeyEvent.KEYCODE_BACK, down);
                }
                top().onBackPressed();
                return null;
            case "click":
                return view(rest).performClick();
            case "type":
                String[] idText = rest.split("\\s+", 2);
                ((TextView) view(idText[0])).setText(idText.length > 1 ? idText[1] : "");
                return null;
            case "result":
                String[] parts = rest.split("\\s+");
                Intent data = new Intent();
                for (int i = 1; i < parts.length; i++) {
                    String[] keyValue = parts[i].split("=", 2);
                    data.putExtra(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
                }
                shadowOf(requester).receiveResult(request, Integer.parseInt(parts[0]), data);
                return null;
            default:
                int dot = words[0].lastIndexOf('.');
                String owner = words[0].substring(0, dot);
                Object target = "activity".equals(owner) ? UnityPlayer.currentActivity : "page".equals(owner) ? top() : null;
                Class<?> type = target != null ? target.getClass() : Class.forName(owner);
                return invoke(type, target, words[0].substring(dot + 1), rest);
        }
    }

    private View view(String idName) {
        Activity activity = top();
        View view = activity.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " on " + activity.getClass().getSimpleName());
        }
        return view;
    }

    private static Object invoke(Class<?> type, Object target, String name, String rest) throws Exception {
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && (target != null || Modifier.isStatic(method.getModifiers()))) {
                Class<?>[] params = method.getParameterTypes();
                String[] values = rest.isEmpty() ? new String[0] : rest.split("\\s+", params.length);
                if (values.length != params.length) {
                    continue;
                }
                Object[] args = new Object[params.length];
                for (int i = 0; i < params.length; i++) {
                    args[i] = convert(params[i], values[i]);
                }
                return method.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(type.getName() + "." + name + " taking " + rest);
    }

    private static Object convert(Class<?> type, String value) {
        if (type == int.class) {
            return Integer.parseInt(value);
        } else if (type == long.class) {
            return Long.parseLong(value);
        } else if (type == float.class) {
            return Float.parseFloat(value);
        } else if (type == double.class) {
            return Double.parseDouble(value);
        } else if (type == boolean.class) {
            return Boolean.parseBoolean(value);
        }
        return value;
    }

    /** Opens an activity of the app; an outside app (none resolves) waits for a "result" line. */
    private void open(Intent intent) throws ClassNotFoundException {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        if (intent.getComponent() == null && info == null) {
            System.out.println("started outside app: " + intent + " " + intent.getExtras() + " (answer with: result CODE KEY=VALUE...)");
            return;
        }
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : info.activityInfo.name;
        if (!screens.isEmpty()) {
            screens.peek().pause();
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        screens.push(Robolectric.buildActivity(type, intent).setup());
        System.out.println("screen: " + name);
    }

    /**
     * Runs the main looper and waits for requests in flight until nothing is left to do; opens
     * the activities started meanwhile and closes the finished ones.
     */
    private void settle() throws Exception {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int quiet = 0, i = 0; quiet < 5 && i < 1500; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult forResult = shadowOf(top()).getNextStartedActivityForResult();
            if (forResult != null) {
                requester = top();
                request = forResult.intent;
            }
            List<Intent> started = new ArrayList<>();
            for (Intent intent; (intent = shadowOf(top()).getNextStartedActivity()) != null; ) {
                started.add(intent);
            }
            Collections.reverse(started);
            for (Intent intent : started) {
                open(intent);
            }
            while (screens.size() > 1 && top().isFinishing()) {
                System.out.println("closed: " + top().getClass().getName());
                screens.pop().pause().stop().destroy();
                screens.peek().resume();
            }
            boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() || !started.isEmpty() || forResult != null;
            quiet = busy ? 0 : quiet + 1;
        }
    }
}
