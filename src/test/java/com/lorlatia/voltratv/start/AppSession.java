package com.lorlatia.voltratv.start;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.QueuedWork;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.InputEvent;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewConfiguration;
import android.view.ViewRootImpl;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.pluginapi.config.GlobalConfigProvider;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUIModeManager;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

/**
 * One run of the phone or TV app for the start command ({@link Start}); not a test, so surefire
 * leaves it out. It plays the system's part: creates the Application and the launcher activity,
 * builds and resumes each activity the app starts, brings the previous one back when one
 * finishes, runs the main looper with the clock following real time, plays the browser's part for
 * WebViews ({@link PageLoader}), and reads commands on standard input.
 */
@RunWith(AppSession.Runner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppSession {
    static final String HELP = "commands: show | tap <text or id> | type <id> <text> | key up|down|left|right|center|enter|back [long]"
            + " | back | wait <ms> | png <file> | quit";

    /** Robolectric's runner with the Application and screen that the start command asks for. */
    public static final class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass, defaultInjector().bind(GlobalConfigProvider.class, Runner::config).build());
        }

        private static Config config() {
            Config.Builder config = Config.Builder.defaults();
            String qualifiers = System.getProperty("start.qualifiers", "");
            if (!qualifiers.isEmpty()) config.setQualifiers(qualifiers);
            if ("tv".equals(System.getProperty("start.device"))) config.setShadows(TvResources.class);
            try {
                config.setApplication(Class.forName(System.getProperty("start.application"), false,
                        Runner.class.getClassLoader()).asSubclass(Application.class));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            return config.build();
        }
    }

    /**
     * A television's framework resources: its device overlay sets config_defaultInTouchMode to
     * false, which android-all (a phone's) has true. A view not yet in a window (an activity's
     * onCreate) asks that value whether it is in touch mode, so on a television it takes the
     * focus it asks for there even when it is not focusable in touch mode.
     */
    @Implements(Resources.class)
    public static class TvResources extends ShadowResources {
        private static int defaultInTouchMode;
        @RealObject private Resources real;

        @Implementation
        protected boolean getBoolean(int id) {
            if (defaultInTouchMode == 0) {
                defaultInTouchMode = Resources.getSystem().getIdentifier("config_defaultInTouchMode", "bool", "android");
            }
            return id != defaultInTouchMode && reflector(ResourcesGetBoolean.class, real).getBoolean(id);
        }
    }

    @ForType(Resources.class)
    interface ResourcesGetBoolean {
        @Direct
        boolean getBoolean(int id);
    }

    /** Ends the session after the app crashed; the crash is already printed. */
    static final class Crash extends RuntimeException {
        Crash(Throwable cause) {
            super(cause);
        }
    }

    /** An activity on the back stack, with how far its lifecycle has gone. */
    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Activity activity;
        final Intent intent;
        final int requestCode;
        boolean started;
        boolean resumed;

        Entry(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.activity = controller.get();
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    private static final String END = "\u0000end";
    /** The file beside the app's saved data that keeps the language it chose. */
    private static final String LOCALES = "app_locales";

    private final List<Entry> stack = new ArrayList<>();
    private final BlockingQueue<String> input = new LinkedBlockingQueue<>();
    private Application app;
    private boolean tv;
    private long clockAt;
    private int toasts;
    private final PageLoader pages = new PageLoader();
    private View focusedWindow;

    @Test
    public void run() throws Exception {
        String device = System.getProperty("start.device", "phone");
        tv = "tv".equals(device);
        File dir = new File(System.getProperty("start.dir", "target/start"));
        Path saved = new File(dir, device).toPath();
        Path sandbox = RuntimeEnvironment.getTempDirectory().getBasePath();
        dir.mkdirs();
        if (Boolean.getBoolean("start.fresh")) deleteTree(saved);
        if (Files.isDirectory(saved)) copyTree(saved, sandbox);
        ShadowLog.stream = new PrintStream(new FileOutputStream(new File(dir, device + ".log")), true);
        setUpDevice();
        try {
            app = RuntimeEnvironment.getApplication();
            // the app's own language, which the system keeps between launches
            Path locales = saved.resolve(LOCALES);
            if (Files.exists(locales)) AppLocales.choose(app, Files.readString(locales));
            AppLocales.apply(app);
            if (tv) ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
            say(HELP);
            readInput();
            clockAt = System.nanoTime();
            Intent launcher = new Intent(Intent.ACTION_MAIN)
                    .addCategory(tv ? Intent.CATEGORY_LEANBACK_LAUNCHER : Intent.CATEGORY_LAUNCHER)
                    .setClassName(app, System.getProperty("start.activity"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            open(launcher, -1);
            settle();
            boolean echo = System.console() == null;
            while (true) {
                String line = input.poll(20, TimeUnit.MILLISECONDS);
                tick();
                if (line == null) continue;
                if (line == END) break;
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                if (echo) say("> " + line);
                if (!command(line)) break;
                settle();
            }
        } catch (Throwable crash) {
            System.out.println("!! the app crashed:");
            crash.printStackTrace(System.out);
            System.out.flush();
            throw new Crash(crash);
        } finally {
            save(sandbox, saved);
        }
    }

    /** The device the app runs on: a phone with a touchscreen, or a television with a D-pad. */
    private void setUpDevice() {
        // set before the Application is created, which already asks what device it is on
        Map<String, Boolean> features = ReflectionHelpers.getStaticField(ShadowPackageManager.class, "systemFeatureList");
        features.put(PackageManager.FEATURE_TOUCHSCREEN, !tv);
        features.put(PackageManager.FEATURE_LEANBACK, tv);
        features.put(PackageManager.FEATURE_TELEVISION, tv);
        if (tv) {
            ReflectionHelpers.setStaticField(ShadowUIModeManager.class, "sharedCurrentModeType",
                    Configuration.UI_MODE_TYPE_TELEVISION);
        }
        // animations off, as a device with the animator duration scale at 0: each animation frame
        // pushes Robolectric's clock on, so a slider's animation would make its own next slide due
        // at once, and the looper would never come to rest
        ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale",
                ReflectionHelpers.ClassParameter.from(float.class, 0f));
    }

    private void readInput() {
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) input.add(line);
            } catch (IOException ignored) {
                // standard input closed
            }
            input.add(END);
        }, "start-input");
        reader.setDaemon(true);
        reader.start();
    }

    /** Runs one command; false ends the session. */
    private boolean command(String line) throws Exception {
        String[] words = line.split("\\s+", 2);
        String rest = words.length > 1 ? words[1].trim() : "";
        switch (words[0].toLowerCase(Locale.ROOT)) {
            case "show": show(); break;
            case "tap": tap(rest); break;
            case "type": type(rest); break;
            case "key": key(rest); break;
            case "back": key("back"); break;
            case "wait": waitFor(rest); break;
            case "png": png(rest); break;
            case "quit": return false;
            default: say("?? " + HELP);
        }
        return true;
    }

    // ---- the system's part: activities, the looper and the clock ----

    /** Lets the clock catch up with real time, runs what is due, and follows the activities. */
    private void tick() {
        long now = System.nanoTime();
        long ms = (now - clockAt) / 1_000_000L;
        if (ms > 0) {
            clockAt += ms * 1_000_000L;
            ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
        }
        settle();
    }

    /** Starts each activity the app asked for and closes each one that finished. */
    private void settle() {
        pages.play(windows());
        ShadowApplication system = shadowOf(app);
        for (int step = 0; step < 100; step++) {
            ShadowLooper.idleMainLooper();
            ShadowActivity.IntentForResult started = system.getNextStartedActivityForResult();
            if (started != null) {
                system.getNextStartedActivity();
                AppLocales.apply(app);
                open(started.intent, started.requestCode);
                continue;
            }
            Entry finished = null;
            for (Entry entry : stack) {
                if (entry.activity.isFinishing()) {
                    finished = entry;
                    break;
                }
            }
            if (finished == null) break;
            close(finished);
        }
        focusTopWindow();
        if (ShadowToast.shownToastCount() != toasts) {
            toasts = ShadowToast.shownToastCount();
            say("[toast] " + quote(ShadowToast.getTextOfLatestToast()));
        }
    }

    private void open(Intent intent, int requestCode) {
        Class<? extends Activity> type = activityClass(intent);
        if (type == null) {
            say("[outside the app] " + describe(intent));
            return;
        }
        int flags = intent.getFlags();
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).activity.getClass() != type) continue;
                Entry same = stack.get(i);
                while (top() != same) close(top());
                if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                    same.controller.newIntent(intent);
                    say("[activity] " + name(same.activity) + " (new intent)");
                    return;
                }
                same.activity.finish();
                close(same);
                break;
            }
        }
        Entry below = top();
        if (below != null && below.resumed) {
            below.controller.pause();
            below.resumed = false;
        }
        Entry entry = new Entry(Robolectric.buildActivity(type, intent), intent, requestCode);
        stack.add(entry);
        entry.controller.create();
        if (!entry.activity.isFinishing()) {
            entry.controller.start().postCreate(null).resume().visible();
            entry.started = true;
            entry.resumed = true;
        }
        say("[activity] " + name(entry.activity));
        boolean newTask = (flags & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK))
                == (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        for (Entry other : new ArrayList<>(stack)) {
            if (other == entry) continue;
            if (newTask) {
                other.activity.finish();
                close(other);
            } else if (other == below && other.started && !other.activity.isFinishing()) {
                other.controller.stop();
                other.started = false;
            }
        }
    }

    /** Takes a finished activity off the stack; the one under it comes back if it was on top. */
    private void close(Entry entry) {
        boolean wasTop = entry == top();
        stack.remove(entry);
        if (entry.resumed) {
            entry.controller.pause();
            entry.resumed = false;
        }
        Entry back = top();
        if (wasTop && back != null) {
            if (!back.started) {
                back.controller.restart();
                back.started = true;
            }
            if (entry.requestCode >= 0) {
                ShadowActivity result = shadowOf(entry.activity);
                shadowOf(back.activity).receiveResult(entry.intent, result.getResultCode(), result.getResultIntent());
            }
            back.controller.resume();
            back.resumed = true;
        }
        if (entry.started) entry.controller.stop();
        entry.controller.destroy();
        say("[closed] " + name(entry.activity));
        if (wasTop && back != null) say("[activity] " + name(back.activity));
        if (stack.isEmpty()) say("[the app has closed]");
    }

    /**
     * Gives window focus to the topmost window that takes focus (a dialog over its activity, the
     * activity that comes back) and takes it from the one that had it, as the window manager
     * does; a window without it drops the keys it is sent.
     */
    private void focusTopWindow() {
        View top = keyWindow();
        if (top == focusedWindow) return;
        if (focusedWindow != null && focusedWindow.isAttachedToWindow()) {
            windowFocus(focusedWindow, false);
        }
        focusedWindow = top;
        if (top != null) windowFocus(top, true);
        ShadowLooper.idleMainLooper();
    }

    private static void windowFocus(View window, boolean focused) {
        ShadowViewRootImpl root = Shadow.extract(window.getViewRootImpl());
        root.callWindowFocusChanged(focused);
    }

    /** The topmost of the top activity's windows that takes focus (and keys), or null. */
    private View keyWindow() {
        View window = null;
        for (View root : windows()) {
            if (root.getLayoutParams() instanceof WindowManager.LayoutParams
                    && (((WindowManager.LayoutParams) root.getLayoutParams()).flags
                    & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0) continue;
            window = root;
        }
        return window;
    }

    /** The activity class of ours that an intent opens, or null when it is for another app. */
    private Class<? extends Activity> activityClass(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null || info.activityInfo == null) return null;
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        if (!app.getPackageName().equals(component.getPackageName())) return null;
        try {
            return Class.forName(component.getClassName(), false, app.getClassLoader()).asSubclass(Activity.class);
        } catch (ClassNotFoundException | ClassCastException e) {
            return null;
        }
    }

    private Entry top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /** The top activity's windows, bottom to top: its own, then its dialogs and pop-ups. */
    private List<View> windows() {
        List<View> roots = new ArrayList<>();
        Entry top = top();
        if (top == null) return roots;
        View decor = top.activity.getWindow().peekDecorView();
        if (decor != null && decor.isAttachedToWindow()) roots.add(decor);
        for (ViewRootImpl root : WindowManagerGlobal.getInstance().getRootViews(top.activity.getActivityToken())) {
            View view = root.getView();
            if (view != null && view != decor && view.isShown()) roots.add(view);
        }
        return roots;
    }

    private String title(View root) {
        Entry top = top();
        if (root == top.activity.getWindow().peekDecorView()) {
            StringBuilder title = new StringBuilder("activity: " + name(top.activity));
            for (int i = stack.size() - 2; i >= 0; i--) {
                title.append(i == stack.size() - 2 ? "  (back: " : ", ").append(name(stack.get(i).activity));
                if (i == 0) title.append(')');
            }
            return title.toString();
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.getWindow() != null && dialog.getWindow().peekDecorView() == root) {
                return "dialog: " + typeName(dialog.getClass());
            }
        }
        return "popup: " + typeName(root.getClass());
    }

    // ---- commands ----

    private void show() {
        if (top() == null) {
            say("(no activity: the app has closed)");
            return;
        }
        StringBuilder out = new StringBuilder();
        for (View root : windows()) {
            out.append(title(root)).append('\n');
            list(root, 1, out);
        }
        say(out.toString().trim());
    }

    /** Appends the shown texts and the views one can tap or focus, nested under listed parents. */
    private void list(View view, int depth, StringBuilder out) {
        boolean listed = listed(view);
        if (listed) out.append("  ".repeat(depth)).append(describe(view)).append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == View.VISIBLE) list(child, listed ? depth + 1 : depth, out);
            }
        }
    }

    private boolean listed(View view) {
        if (view.isFocused()) return true;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            return idName(view) != null || text.length() > 0 || (text.getHint() != null && text.getHint().length() > 0);
        }
        boolean actionable = view.isClickable() || view instanceof Checkable;
        return actionable && (idName(view) != null || view.getContentDescription() != null);
    }

    private String describe(View view) {
        StringBuilder line = new StringBuilder(typeName(view.getClass()));
        String id = idName(view);
        if (id != null) line.append(" #").append(id);
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            line.append(' ').append(quote(text.getText()));
            if (text.length() == 0 && text.getHint() != null) line.append(" hint ").append(quote(text.getHint()));
        } else if (view.getContentDescription() != null) {
            line.append(" (").append(quote(view.getContentDescription())).append(')');
        }
        if (view instanceof CompoundButton) {
            line.append(((CompoundButton) view).isChecked() ? " [on]" : " [off]");
        } else if (view instanceof Checkable && ((Checkable) view).isChecked()) {
            line.append(" [on]");
        }
        if (view.isSelected()) line.append(" [selected]");
        if (view.isFocused()) line.append(" [focused]");
        if (!view.isEnabled()) line.append(" [disabled]");
        if (!view.getGlobalVisibleRect(new Rect())) line.append(" (off screen)");
        return line.toString();
    }

    private void tap(String what) {
        View view = find(what, false);
        if (view == null) return;
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        ShadowLooper.idleMainLooper();
        Rect visible = new Rect();
        if (!view.getGlobalVisibleRect(visible)) {
            // not reachable by a finger: click it as the accessibility service would
            View target = view;
            while (!target.isClickable() && target.getParent() instanceof View) target = (View) target.getParent();
            say("tapped " + describe(view) + " (off screen: clicked directly)");
            target.performClick();
            return;
        }
        int[] window = new int[2];
        view.getRootView().getLocationOnScreen(window);
        float x = window[0] + visible.exactCenterX();
        float y = window[1] + visible.exactCenterY();
        say("tapped " + describe(view));
        long down = SystemClock.uptimeMillis();
        inject(touch(down, down, MotionEvent.ACTION_DOWN, x, y));
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        inject(touch(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y));
    }

    private static MotionEvent touch(long down, long at, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, at, action, x, y, 0);
        event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        return event;
    }

    private static void inject(InputEvent event) {
        ShadowInstrumentation.getInstrumentation().getUiAutomation().injectInputEvent(event, true);
    }

    private void type(String rest) {
        String[] words = rest.split("\\s+", 2);
        View view = find(words[0], true);
        if (view == null) return;
        if (!(view instanceof EditText)) {
            say("?? " + describe(view) + " is not a text field");
            return;
        }
        EditText field = (EditText) view;
        field.requestFocus();
        field.setText(words.length > 1 ? words[1] : "");
        field.setSelection(field.length());
        say("typed into " + describe(field));
    }

    private void key(String command) {
        // "key center long" holds the key for the long-press time, as a user holding OK
        String name = command.split("\\s+")[0];
        boolean held = command.toLowerCase(Locale.ROOT).endsWith(" long");
        int code;
        switch (name.toLowerCase(Locale.ROOT)) {
            case "up": code = KeyEvent.KEYCODE_DPAD_UP; break;
            case "down": code = KeyEvent.KEYCODE_DPAD_DOWN; break;
            case "left": code = KeyEvent.KEYCODE_DPAD_LEFT; break;
            case "right": code = KeyEvent.KEYCODE_DPAD_RIGHT; break;
            case "center": code = KeyEvent.KEYCODE_DPAD_CENTER; break;
            case "enter": code = KeyEvent.KEYCODE_ENTER; break;
            case "back": code = KeyEvent.KEYCODE_BACK; break;
            default:
                say("?? keys: up down left right center enter back");
                return;
        }
        // the key goes to the topmost window that takes focus, through its input stages, so
        // an unhandled D-pad key moves the focus as on a device
        focusTopWindow();
        View window = keyWindow();
        if (window == null) {
            say("(no window takes keys)");
            return;
        }
        int source = code == KeyEvent.KEYCODE_ENTER || code == KeyEvent.KEYCODE_BACK
                ? InputDevice.SOURCE_KEYBOARD : InputDevice.SOURCE_DPAD;
        ViewRootImpl root = window.getViewRootImpl();
        long down = SystemClock.uptimeMillis();
        root.dispatchInputEvent(new KeyEvent(down, down, KeyEvent.ACTION_DOWN, code, 0, 0,
                KeyCharacterMap.VIRTUAL_KEYBOARD, 0, 0, source));
        ShadowLooper.idleMainLooper(held ? ViewConfiguration.getLongPressTimeout() + 50 : 50, TimeUnit.MILLISECONDS);
        root.dispatchInputEvent(new KeyEvent(down, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, code, 0, 0,
                KeyCharacterMap.VIRTUAL_KEYBOARD, 0, 0, source));
        ShadowLooper.idleMainLooper();
        say((held ? "held " : "pressed ") + name.toLowerCase(Locale.ROOT));
    }

    private void waitFor(String ms) throws InterruptedException {
        long end;
        try {
            end = System.nanoTime() + Long.parseLong(ms) * 1_000_000L;
        } catch (NumberFormatException e) {
            say("?? wait <ms>");
            return;
        }
        while (System.nanoTime() < end) {
            Thread.sleep(Math.max(1, Math.min(20, (end - System.nanoTime()) / 1_000_000L)));
            tick();
        }
        say("waited " + ms + " ms");
    }

    private void png(String path) throws IOException {
        if (path.isEmpty()) {
            say("?? png <file>");
            return;
        }
        if (top() == null) {
            say("(no activity: the app has closed)");
            return;
        }
        // the windows drawn bottom to top where they are on the screen, dimmed where a dialog dims
        List<View> windows = windows();
        View decor = windows.get(0);
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        for (View window : windows) {
            int[] at = new int[2];
            window.getLocationOnScreen(at);
            if (window != decor && window.getLayoutParams() instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
                if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawColor(Color.argb(Math.round(params.dimAmount * 255), 0, 0, 0));
                }
                if (at[0] == 0 && at[1] == 0) {
                    // Robolectric leaves each window at 0,0: place it by its gravity, as the window manager does
                    Rect placed = new Rect();
                    Gravity.apply(params.gravity == Gravity.NO_GRAVITY ? Gravity.CENTER : params.gravity,
                            window.getWidth(), window.getHeight(), new Rect(0, 0, screen.getWidth(), screen.getHeight()),
                            params.x, params.y, placed);
                    at[0] = placed.left;
                    at[1] = placed.top;
                }
            }
            canvas.save();
            canvas.translate(at[0], at[1]);
            window.draw(canvas);
            canvas.restore();
        }
        File file = new File(path).getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        say("saved " + file + " (" + screen.getWidth() + "x" + screen.getHeight() + ")");
    }

    /**
     * The view that a tap or type means: by id name ("#" optional) or else by its text or
     * description (whole text first, then part of it), in the topmost window first.
     */
    private View find(String what, boolean idOnly) {
        if (what.isEmpty()) {
            say("?? which view?");
            return null;
        }
        List<View> windows = windows();
        String id = what.startsWith("#") ? what.substring(1) : what;
        for (int pass = 0; pass < (idOnly ? 1 : 3); pass++) {
            for (int w = windows.size() - 1; w >= 0; w--) {
                View found = find(windows.get(w), id, what, pass);
                if (found != null) return found;
            }
        }
        say("?? no view shows " + quote(what));
        return null;
    }

    private View find(View view, String id, String text, int pass) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (pass == 0 ? id.equals(idName(view)) : matches(view, text, pass == 1)) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), id, text, pass);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static boolean matches(View view, String text, boolean whole) {
        CharSequence shown = view instanceof TextView ? ((TextView) view).getText() : null;
        for (CharSequence value : new CharSequence[]{shown, view.getContentDescription()}) {
            if (value == null || value.length() == 0) continue;
            String candidate = value.toString().trim().toLowerCase(Locale.ROOT);
            String wanted = text.toLowerCase(Locale.ROOT);
            if (whole ? candidate.equals(wanted) : candidate.contains(wanted)) return true;
        }
        return false;
    }

    // ---- the app's data between runs ----

    /** Keeps the app's data folders (preferences, databases, files) for the next run. */
    private void save(Path sandbox, Path saved) throws IOException {
        if (app == null) return;
        QueuedWork.waitToFinish();
        deleteTree(saved);
        for (String folder : new String[]{app.getApplicationInfo().dataDir,
                app.getApplicationInfo().credentialProtectedDataDir, app.getApplicationInfo().deviceProtectedDataDir}) {
            if (folder == null) continue;
            Path from = new File(folder).toPath();
            if (from.startsWith(sandbox) && Files.isDirectory(from)) copyTree(from, saved.resolve(sandbox.relativize(from)));
        }
        Files.createDirectories(saved);
        Files.writeString(saved.resolve(LOCALES), AppLocales.chosen(app));
    }

    private static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path target = to.resolve(from.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    private static void deleteTree(Path root) throws IOException {
        if (!Files.exists(root)) return;
        try (Stream<Path> paths = Files.walk(root)) {
            for (Path path : (Iterable<Path>) paths.sorted(Comparator.reverseOrder())::iterator) Files.delete(path);
        }
    }

    // ---- text ----

    private static String idName(View view) {
        int id = view.getId();
        // ids from View.generateViewId() name no resource
        if (id == View.NO_ID || (id >>> 24) == 0) return null;
        try {
            Resources resources = view.getResources();
            String name = resources.getResourceEntryName(id);
            return "android".equals(resources.getResourcePackageName(id)) ? "android:" + name : name;
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    private static String name(Activity activity) {
        return activity.getClass().getName().replace("com.lorlatia.voltratv.", "");
    }

    private static String typeName(Class<?> type) {
        while (type.getSimpleName().isEmpty()) type = type.getSuperclass();
        return type.getSimpleName();
    }

    private static String describe(Intent intent) {
        if (Intent.ACTION_CHOOSER.equals(intent.getAction()) && intent.getParcelableExtra(Intent.EXTRA_INTENT) != null) {
            return "chooser for " + describe((Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT));
        }
        return intent.toUri(0);
    }

    private static String quote(CharSequence text) {
        if (text == null) return "\"\"";
        String value = text.toString().replace("\n", "\\n");
        if (value.length() > 160) value = value.substring(0, 157) + "...";
        return "\"" + value + "\"";
    }

    private static void say(String text) {
        System.out.println(text);
        System.out.flush();
    }
}
