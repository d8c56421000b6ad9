/*
 * Drives the game activity under Robolectric the way the Unity side and a player would. call
 * invokes the activity's own methods by reflection, and every action then runs the app through
 * run. run idles the main looper, lets manageActivities push and pop activities, and scans the
 * messages recorded in UnityPlayer.MESSAGES. The activity stack, the consumed bits and the starter
 * map are shared by these steps. Screens are read through roots, which puts a showing popup first,
 * then a dialog, then the top activity's decor view, and find, page and screen all search in that
 * order.
 */
package com.fenverio.legends.console;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorbebex.bridge.unity.HonorUnityActivity;
import com.dorbebex.platform.HpConfig;
import com.dorbebex.sdk.HsSDK;
import com.dorbebex.sdk.servers.LoginService;
import com.dorbebex.sdk.utils.HsUtils;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer;

/**
 * Plays the Unity game and the player against HonorUnityActivity under Robolectric: calls the
 * activity's public methods, runs the main looper, starts the activities the app starts (handing
 * results back), and reads and works the screens. The console and the tests go through it.
 */
public class GameDriver {

    /**
     * The name the constructor registers through setGameObjectName.
     */
    public static final String GAME_OBJECT = "Game";

    /**
     * Created lazily by server(); static, so every driver in the JVM shares one server and its
     * URL.
     */
    private static StandInServer server;

    /**
     * Controllers of open activities, bottom first: index 0 is the game activity built by the
     * constructor and the last is the one in front; manageActivities stops its loop at 1, so index
     * 0 is never removed.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Bit i is set once entry i of UnityPlayer.MESSAGES has been returned by await, so a later
     * await for the same head gets the next such message instead.
     */
    private final BitSet consumed = new BitSet();
    /**
     * Each activity pushed by start, mapped to the activity that was in front when it started, or
     * to null if that one was already finishing; manageActivities delivers a result only when this
     * entry is the activity directly below.
     */
    private final Map<Activity, Activity> starters = new HashMap<>();

    /** The server stand-in, one for the whole run, its files in target/standin-files. */
    public static synchronized StandInServer server() {
        // synchronized, so two callers cannot both see null and start two servers.
        if (server == null) {
            filesDir().mkdirs();
            server = StandInServer.start(0, filesDir());
        }
        return server;
    }

    public static File filesDir() {
        // A relative path resolved against the JVM's working directory.
        return new File("target/standin-files").getAbsoluteFile();
    }

    /**
     * Launches the game activity (after the manifest's Application) with the servers' hosts
     * pointing at the stand-in, as the game's init parameters would.
     */
    public GameDriver() {
        // The hosts are put in the config before the activity is built below, so its setup already
        // sees the local server's URL.
        HpConfig config = HpConfig.getConfig();
        config.putParameter("honor_platform_server_host", server().baseUrl());
        config.putParameter("honor_channel_server_host", server().baseUrl());
        config.putParameter("mutong_data_upload_url", server().baseUrl() + "/mutong/upload");
        // Drops messages from an earlier driver in this JVM; consumed starts empty, so its bit
        // indexes line up with the cleared list.
        UnityPlayer.MESSAGES.clear();
        // setup() takes the activity through create, start, resume and visible, so it is in front
        // before the first call.
        stack.add(Robolectric.buildActivity(HonorUnityActivity.class).setup());
        // a fresh install: what an earlier game in this process saved is forgotten
        HsUtils.putBoolean(game(), HsSDK.KEY_ACCEPT_AGREEMENT, false);
        HsUtils.putString(game(), LoginService.K_HISTORY_ACCOUNT_INFO, "");
        // Goes through call, so the looper runs afterwards and the work this call posts is done
        // before the constructor returns.
        call("setGameObjectName " + GAME_OBJECT);
    }

    public HonorUnityActivity game() {
        // Index 0 never leaves the stack, so this cast holds for the driver's whole life.
        return (HonorUnityActivity) stack.get(0).get();
    }

    public Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /**
     * Calls a public method of the game activity: its name, then its arguments separated by "|".
     * Returns what it returns, or null.
     */
    public Object call(String line) {
        // Example: "pay 5|true" gives the name pay and args ["5", "true"]; the limit 2 keeps
        // spaces inside the arguments, and -1 keeps trailing empty ones, so "f a|" has two args,
        // the second empty.
        String[] parts = line.trim().split(" ", 2);
        String[] args = parts.length > 1 ? parts[1].split("\\|", -1) : new String[0];
        // Only methods declared on the activity class itself are searched, not inherited ones; the
        // first with the right name and argument count is taken, so overloads of equal arity are
        // told apart by reflection order alone.
        for (Method method : HonorUnityActivity.class.getDeclaredMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (!method.getName().equals(parts[0]) || types.length != args.length) {
                continue;
            }
            Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                // int and boolean parameters are parsed from trimmed text (parseInt throws
                // NumberFormatException on bad digits, parseBoolean gives false for anything but
                // "true" in any case); every other parameter gets the raw, untrimmed string.
                values[i] = types[i] == int.class ? (Object) Integer.parseInt(args[i].trim())
                        : types[i] == boolean.class ? (Object) Boolean.parseBoolean(args[i].trim()) : args[i];
            }
            try {
                // Lets non-public declared methods be called too.
                method.setAccessible(true);
                Object result = method.invoke(game(), values);
                // idle runs only after a normal return; an exception skips it.
                idle();
                return result;
            } catch (ReflectiveOperationException e) {
                // For an InvocationTargetException the cause is the method's own exception, so
                // that is what gets wrapped.
                throw new IllegalStateException(e.getCause() != null ? e.getCause() : e);
            }
        }
        throw new IllegalArgumentException("no method " + parts[0] + " with " + args.length + " arguments");
    }

    /** Runs the app until nothing has happened for a while (15 s at most). */
    public void idle() {
        // With no head, run returns after quiet time or at the 15 s limit, never on a message.
        run(null);
    }

    /**
     * Runs the app until Unity gets the message with this head (or this method, for the messages
     * not sent to OnGetMessage), and returns its body.
     */
    public String await(String head) {
        // run returns the body of the first not yet consumed message with this head and marks it
        // consumed.
        String body = run(head);
        if (body == null) {
            throw new AssertionError("Unity got no " + head + "; got " + messages());
        }
        return body;
    }

    /** Heads (or methods) and bodies Unity got so far. */
    public List<String> messages() {
        List<String> list = new ArrayList<>();
        synchronized (UnityPlayer.MESSAGES) {
            for (String[] message : UnityPlayer.MESSAGES) {
                // Lists every message, consumed ones included.
                list.add(head(message) + " " + body(message));
            }
        }
        return list;
    }

    /**
     * Each round runs 20 ms of looper time, handles activity changes, scans for the head, then
     * sleeps 20 ms of real time so background threads such as HTTP requests can progress. With a
     * head it stops only on a match or after 15 s; without one it stops once 600 ms of real time
     * pass with no activity change and no new message.
     */
    private String run(String head) {
        long start = System.currentTimeMillis();
        long quiet = start;
        // -1 differs from any list size, so the first round always counts as a change and starts
        // the quiet clock.
        int seen = -1;
        while (System.currentTimeMillis() - start < 15000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            boolean changed = manageActivities();
            synchronized (UnityPlayer.MESSAGES) {
                // nextClearBit visits only unconsumed entries, e.g. with bits 0 and 2 set and four
                // messages it visits 1 and 3; the head != null test skips the scan for idle.
                for (int i = consumed.nextClearBit(0); head != null && i < UnityPlayer.MESSAGES.size();
                     i = consumed.nextClearBit(i + 1)) {
                    if (head.equals(head(UnityPlayer.MESSAGES.get(i)))) {
                        // Marked before returning, so the same message is never returned twice.
                        consumed.set(i);
                        return body(UnityPlayer.MESSAGES.get(i));
                    }
                }
            }
            long now = System.currentTimeMillis();
            // The size is read outside the lock; a message added meanwhile is seen next round.
            if (changed || UnityPlayer.MESSAGES.size() != seen) {
                seen = UnityPlayer.MESSAGES.size();
                quiet = now;
            } else if (head == null && now - quiet > 600) {
                return null;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as if nothing came, which await turns into an
                // AssertionError.
                return null;
            }
        }
        return null;
    }

    private static String head(String[] message) {
        // Index 1 of an entry is the Unity method and index 2 its argument; for OnGetMessage the
        // argument is JSON whose "head" field names the message.
        return "OnGetMessage".equals(message[1]) ? field(message[2], "head") : message[1];
    }

    private static String body(String[] message) {
        return "OnGetMessage".equals(message[1]) ? field(message[2], "body") : message[2];
    }

    private static String field(String json, String name) {
        try {
            // optString gives "" for a missing field; text that does not parse as JSON gives null,
            // which no awaited head equals.
            return new JSONObject(json).optString(name);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Closes finished activities (handing their results back) and starts the ones the app asked
     * for. True when something changed.
     */
    private boolean manageActivities() {
        // Walks from the front down to index 1, so a removal never shifts an index still to be
        // visited.
        boolean changed = false;
        for (int i = stack.size() - 1; i > 0; i--) {
            Activity activity = stack.get(i).get();
            if (activity.isFinishing()) {
                ActivityController<? extends Activity> controller = stack.remove(i);
                // Pause, hand the result down, resume the one below, then stop and destroy, the
                // order Android follows when the front activity finishes.
                controller.pause();
                Activity parent = stack.get(i - 1).get();
                try {
                    // remove drops the entry either way; a starter other than the activity below,
                    // such as null for one that was finishing, throws into the catch, so no result
                    // is delivered.
                    if (starters.remove(activity) != parent) {
                        throw new IllegalStateException("its starter is gone: Android drops the result");
                    }
                    shadowOf(parent).receiveResult(activity.getIntent(), shadowOf(activity).getResultCode(),
                            shadowOf(activity).getResultIntent());
                } catch (RuntimeException notForResult) {
                    // started without a request code, or by an activity that is gone
                }
                // The one below is resumed only when the closed activity was in front; closing one
                // lower down leaves the front activity as it is.
                if (i == stack.size()) {
                    stack.get(i - 1).resume();
                }
                controller.stop().destroy();
                changed = true;
            }
        }
        Intent intent;
        // Drains every start queued so far, including those queued by the setup of an activity
        // started earlier in this same loop.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            changed = true;
            start(intent);
        }
        return changed;
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        // Null when no activity matches the intent; such intents are printed and dropped.
        ActivityInfo info = intent.resolveActivityInfo(RuntimeEnvironment.getApplication().getPackageManager(), 0);
        if (info == null) {
            System.out.println("(to another app) " + intent);
            return;
        }
        // For an activity-alias, targetActivity names the real class.
        String name = info.targetActivity != null ? info.targetActivity : info.name;
        for (int i = 0; i < stack.size(); i++) {
            // An existing instance is reused only with FLAG_ACTIVITY_CLEAR_TOP: all above it are
            // finished and closed, and it gets the intent through newIntent; without the flag a
            // new instance is always pushed, even of a class already on the stack.
            if (stack.get(i).get().getClass().getName().equals(name)
                    && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                for (int j = stack.size() - 1; j > i; j--) {
                    stack.get(j).get().finish();
                }
                // Closes the finished ones now, so the reused activity is in front before
                // newIntent.
                manageActivities();
                stack.get(i).newIntent(intent);
                return;
            }
        }
        try {
            // Taken before the pause, and recorded as null when it was already finishing, so no
            // result goes back to it later.
            Activity starter = top();
            stack.get(stack.size() - 1).pause();
            stack.add(Robolectric.buildActivity((Class<Activity>) Class.forName(name), intent).setup());
            starters.put(top(), starter.isFinishing() ? null : starter);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The view with this id name on the open popup, dialog or top activity; else the view showing
     * this text, or the first clickable view of this class without an id name (a list row's icon,
     * the float icon).
     */
    public View find(String idName) {
        // 0 when the name is not an id resource; then the name is matched against text or a class
        // name instead, e.g. "OK" finds a button showing OK.
        int id = top().getResources().getIdentifier(idName, "id", top().getPackageName());
        for (View root : roots()) {
            // Roots are tried in order, so a popup or dialog view wins over the same id on the
            // activity; a match that is not shown is skipped for the next root.
            View view = id != 0 ? root.findViewById(id) : find(root, idName);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        throw new AssertionError("no view " + idName + " on screen");
    }

    private static View find(View view, String name) {
        if (!view.isShown()) {
            return null;
        }
        // Ids of 0 or below count as unnamed, and only such clickable views can match by simple
        // class name.
        boolean unnamed = view.getId() <= 0 && view.hasOnClickListeners();
        // Text must match exactly, case included; the search is depth first, the first match in
        // child order wins, and hidden subtrees are skipped whole.
        if ((view instanceof TextView && name.equals(((TextView) view).getText().toString()))
                || (unnamed && name.equals(view.getClass().getSimpleName()))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public void click(String idName) {
        // performClick runs the listener at once; idle then runs whatever it posted.
        find(idName).performClick();
        idle();
    }

    public void type(String idName, String text) {
        ((TextView) find(idName)).setText(text);
        idle();
    }

    public void back() {
        // Goes to whichever activity is in front, so a showing dialog or popup does not receive
        // it.
        top().onBackPressed();
        idle();
    }

    /** Hands a page script's JSON to the open WebView's JavaScript bridge. */
    public void page(String json) {
        for (View root : roots()) {
            WebView webView = webView(root);
            if (webView != null) {
                // The object the page registered under "honoradr"; callAndroid is found by
                // reflection on its runtime class.
                Object bridge = shadowOf(webView).getJavascriptInterface("honoradr");
                try {
                    bridge.getClass().getMethod("callAndroid", String.class).invoke(bridge, json);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                // Only the first shown WebView, in root order, gets the JSON.
                idle();
                return;
            }
        }
        throw new AssertionError("no web page open");
    }

    private static WebView webView(View view) {
        // Depth first; the first shown WebView wins.
        if (view instanceof WebView && view.isShown()) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Only the latest popup counts, and only if its content belongs to the top activity, so a
        // popup left by an activity below is ignored.
        if (popup != null && popup.isShowing() && popup.getContentView().getContext() == top()) {
            roots.add(popup.getContentView());
        }
        // Only the latest dialog counts; unlike the popup it is not tied to the top activity.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            roots.add(dialog.getWindow().getDecorView());
        }
        // The top activity always comes last, so the list is never empty.
        roots.add(top().getWindow().getDecorView());
        return roots;
    }

    /** The visible views with an id name or a text, one a line; and a PNG of the screen if asked. */
    public String screen(File png) {
        StringBuilder text = new StringBuilder(top().getClass().getSimpleName()).append('\n');
        List<View> roots = roots();
        for (View root : roots) {
            describe(root, "  ", text);
        }
        if (png != null) {
            // The PNG draws only the first root: the popup or dialog when one shows, else the
            // activity.
            View root = roots.get(0);
            // max(1, …) keeps both sizes positive, which createBitmap requires, for a root not yet
            // laid out.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                    Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            text.append("(screen written to ").append(png).append(")\n");
        }
        return text.toString();
    }

    /**
     * A view is listed when it has a resource name, a non-empty text or URL, or a click listener,
     * e.g. "  Button #ok "OK""; hidden views and their subtrees are skipped, while children of
     * unlisted groups are still visited one level deeper.
     */
    private static void describe(View view, String indent, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        String name = null;
        if (view.getId() > 0) {
            try {
                name = view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException ignored) {
                // an id without a resource name
            }
        }
        CharSequence label = view instanceof TextView ? ((TextView) view).getText()
                : view instanceof WebView ? ((WebView) view).getUrl() : null;
        if (name != null || (label != null && label.length() > 0) || view.hasOnClickListeners()) {
            out.append(indent).append(view.getClass().getSimpleName());
            if (name != null) {
                out.append(" #").append(name);
            }
            if (label != null && label.length() > 0) {
                out.append(" \"").append(label).append('"');
            }
            out.append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), indent + "  ", out);
            }
        }
    }
}
