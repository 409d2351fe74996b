package com.valrovan.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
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
 * type ln_ovs_account_edit ann  /  click ln_ovs_login_btn    type into / click a view of the dialog
 *                  showing on top, else of the top screen (js looks there too)
 * result -1 SCAN_RESULT=hello                   answers the last outside app started for a result
 *                  (data=URI: the Intent's data; output=FILE: FILE's bytes to the request's output Uri;
 *                  to a permission request: -1 grants every permission asked, other codes deny them)
 * broadcast com.valrovan.sdk.util.AndroidNotificator title=Hi content=Come   a broadcast to a receiver
 * tap                                           taps the last notification posted
 * wait 4                                        lets 4 seconds pass (the app's timers keep to real time)
 * js valrovanJS.showRedDot false                a method of a web view's JavaScript interface
 * back                                          the back key on the top screen
 * </pre>
 * A method's parameters are split from the line by their count; the last takes the rest.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
    /** Splits "first KEY=VALUE KEY=VALUE": a value may hold spaces. */
    private static final String PAIRS = "\\s+(?=[\\w.]+=)";
    private static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private Activity requester;
    private Intent request;
    private final List<Notification> notifications = new ArrayList<>();
    private int toasts;
    private long clock = System.currentTimeMillis();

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
            case "js":
                String[] nameMethod = rest.split("\\s+", 2);
                int jsDot = nameMethod[0].indexOf('.');
                WebView page = webView(window());
                page = page != null ? page : webView(top().getWindow().getDecorView());
                Object js = shadowOf(page).getJavascriptInterface(nameMethod[0].substring(0, jsDot));
                return invoke(js.getClass(), js, nameMethod[0].substring(jsDot + 1), nameMethod.length > 1 ? nameMethod[1] : "");
            case "broadcast":
                String[] classExtras = rest.split(PAIRS);
                Intent broadcast = extras(new Intent().setClassName(RuntimeEnvironment.getApplication(), classExtras[0]), classExtras);
                RuntimeEnvironment.getApplication().sendBroadcast(broadcast);
                return null;
            case "wait":
                for (long end = System.currentTimeMillis() + (long) (Double.parseDouble(rest) * 1000); System.currentTimeMillis() < end; ) {
                    settle();
                }
                return null;
            case "tap":
                notifications.get(notifications.size() - 1).contentIntent.send();
                return null;
            case "type":
                String[] idText = rest.split("\\s+", 2);
                ((TextView) view(idText[0])).setText(idText.length > 1 ? idText[1] : "");
                return null;
            case "result":
                String[] parts = rest.split(PAIRS);
                int code = Integer.parseInt(parts[0]);
                Intent data = extras(new Intent(), parts);
                if (data.hasExtra("output")) { // the outside app writes the picture where the request asks
                    Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                    try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)) {
                        out.write(Files.readAllBytes(Paths.get(data.getStringExtra("output"))));
                    }
                    data.removeExtra("output");
                }
                if (data.hasExtra("data")) {
                    data.setData(Uri.parse(data.getStringExtra("data")));
                    data.removeExtra("data");
                }
                String[] asked = request.getStringArrayExtra(PERMISSION_NAMES);
                if (asked != null) { // a permission request: OK grants every permission asked, any other code denies them
                    int[] results = new int[asked.length];
                    Arrays.fill(results, code == Activity.RESULT_OK ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                    if (code == Activity.RESULT_OK) {
                        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
                    } else {
                        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(asked);
                    }
                    data.putExtra(PERMISSION_NAMES, asked).putExtra(PERMISSION_RESULTS, results);
                }
                shadowOf(requester).receiveResult(request, code, data);
                return null;
            default:
                int dot = words[0].lastIndexOf('.');
                String owner = words[0].substring(0, dot);
                Object target = "activity".equals(owner) ? UnityPlayer.currentActivity : "page".equals(owner) ? top() : null;
                Class<?> type = target != null ? target.getClass() : Class.forName(owner);
                return invoke(type, target, words[0].substring(dot + 1), rest);
        }
    }

    /** KEY=VALUE words after the first as string extras. */
    private static Intent extras(Intent intent, String[] words) {
        for (int i = 1; i < words.length; i++) {
            String[] keyValue = words[i].split("=", 2);
            intent.putExtra(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
        }
        return intent;
    }

    /** The views of the dialog showing on top, else of the screen on top. */
    private View window() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    private View view(String idName) {
        Activity activity = top();
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View view = window().findViewById(id);
        view = view != null ? view : activity.findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " on " + activity.getClass().getSimpleName());
        }
        return view;
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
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
        if (!screens.isEmpty() && !top().isFinishing() && intent.hasCategory(Intent.CATEGORY_LAUNCHER)) { // the game's task is up already
            System.out.println("to front: " + top().getClass().getName());
            return;
        }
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
            long now = System.currentTimeMillis(); // the app's clock keeps to real time, so its timers run
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - clock));
            clock = now;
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
            for (ActivityController<? extends Activity> screen : new ArrayList<>(screens)) {
                if (screens.size() > 1 && screen.get().isFinishing()) {
                    boolean onTop = screen == screens.peek();
                    screens.remove(screen);
                    System.out.println("closed: " + screen.get().getClass().getName());
                    (onTop ? screen.pause() : screen).stop().destroy();
                    if (onTop) {
                        screens.peek().resume();
                    }
                }
            }
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            List<Notification> posted = shadowOf((NotificationManager) top().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
            for (Notification n : posted.subList(Math.min(notifications.size(), posted.size()), posted.size())) {
                notifications.add(n);
                System.out.println("notification: " + n.extras.get(Notification.EXTRA_TITLE) + " | " + n.extras.get(Notification.EXTRA_TEXT));
            }
            boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() || !started.isEmpty() || forResult != null;
            quiet = busy ? 0 : quiet + 1;
        }
    }
}
