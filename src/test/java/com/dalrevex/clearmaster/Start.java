/*
 * Keeps a stack of activity controllers and a map of service controllers keyed by class name. Each
 * loop step advances fake time and then drains the started-service, stopped-service and
 * started-activity queues that Robolectric records, turning each entry into lifecycle calls on
 * those controllers. Only the top of the stack is ever resumed.
 */
package com.dalrevex.clearmaster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrevex.clearmaster.activity.MindClearActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * Starts the app under Robolectric; not a test (surefire runs it only when named):
 * mvn -q test -Dtest=Start [-Dlink=com.dalrevex.clearmaster.cleaner://home/storage/power]
 * Opens every activity and runs every service the app starts, in order, while the main looper runs
 * (up to 15 s of fake time after the last start, 180 s in all), then prints the last screen's texts
 * and draws it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /**
     * STEP_MS is both the fake-time tick and, halved, the real sleep per tick; the loop bounds
     * count ticks of fake time, so 180 000 ms is at most 1800 steps.
     */
    private static final long STEP_MS = 100, SCREEN_MS = 15_000, TOTAL_MS = 180_000;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The head of the deque is the visible activity; push and pop act on it.
     */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    /**
     * Keyed by class name, so repeated starts reuse one instance and stop requests, which carry
     * only the component, can find it.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Incremented per start command, so every onStartCommand call gets a new start id.
     */
    private int startId;

    @Test
    public void start() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // as on a phone
        Intent intent = new Intent(app, MindClearActivity.class);
        String link = System.getProperty("link");
        // An empty property counts as no link, leaving the explicit launch intent.
        if (link != null && !link.isEmpty()) {
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(link));
        }
        open(intent);
        ShadowApplication host = shadowOf(app);
        // quiet is reset whenever a service command or an activity start is handled, so a busy app
        // keeps the loop going until total reaches its cap.
        for (long total = 0, quiet = 0; quiet < SCREEN_MS && total < TOTAL_MS; total += STEP_MS, quiet += STEP_MS) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
            Thread.sleep(STEP_MS / 2); // lets the app's worker threads run
            Intent next;
            // All queued service starts are drained each step, so several starts from one tick are
            // delivered in order.
            while ((next = host.getNextStartedService()) != null) {
                run(next);
                quiet = 0;
            }
            // A stop for a service that was never created does nothing inside stop.
            while ((next = host.getNextStoppedService()) != null) {
                stop(next.getComponent().getClassName());
            }
            // The keys are copied because stop removes entries from the map during the loop.
            for (String name : new ArrayList<>(services.keySet())) {
                // Catches services that called stopSelf, which Robolectric only flags and does not
                // destroy.
                if (shadowOf(services.get(name).get()).isStoppedBySelf()) {
                    stop(name);
                }
            }
            // Only one activity start is taken per step, unlike services, so chained starts open
            // one tick apart.
            if ((next = host.getNextStartedActivity()) != null) {
                open(next);
                quiet = 0;
            }
            ActivityController<? extends Activity> top = screens.peek();
            // The bottom screen is never popped, so there is always a screen to read at the end; a
            // finishing root screen simply stays.
            if (top.get().isFinishing() && screens.size() > 1) { // back to the screen below
                screens.pop().pause().stop().destroy();
                // restart runs onRestart and onStart, then resume brings the screen below to the
                // foreground, as going back does.
                screens.peek().restart().resume();
            }
        }
        Activity last = screens.peek().get();
        View root = last.getWindow().getDecorView();
        System.out.println("Last screen: " + last.getClass().getName());
        printTexts(root);
        if (root.getWidth() == 0) { // a window that was never laid out gets the screen's size
            DisplayMetrics m = last.getResources().getDisplayMetrics();
            root.measure(View.MeasureSpec.makeMeasureSpec(m.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(m.heightPixels, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, m.widthPixels, m.heightPixels);
        }
        // The bitmap takes the laid-out size; the class's native graphics mode is what makes draw
        // render real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory; try-with-resources closes the
        // stream even if compress throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/screen.png");
    }

    /** Opens the activity the intent names (or resolves to); the one below is stopped, or closed if finishing. */
    private void open(Intent intent) throws Exception {
        System.out.println("Activity " + describe(intent));
        // An explicit component wins; otherwise the package manager resolves the implicit intent,
        // such as the ACTION_VIEW deep link.
        Class<? extends Activity> cls = target(intent, app.getPackageManager().resolveActivity(intent, 0), Activity.class);
        // Intents that resolve to no class in this app are logged and skipped, leaving the stack
        // unchanged.
        if (cls == null) {
            return;
        }
        if (!screens.isEmpty()) {
            // The covered screen is paused and stopped first; a screen that already called finish
            // is destroyed and dropped, so going back never returns to it.
            screens.peek().pause().stop();
            if (screens.peek().get().isFinishing()) {
                screens.pop().destroy();
            }
        }
        // setup runs create, start, postCreate, resume and visible, so the new screen is fully
        // shown.
        screens.push(Robolectric.buildActivity(cls, intent).setup());
    }

    /** Creates the service once, then delivers each start command to it until it is stopped. */
    private void run(Intent intent) throws Exception {
        System.out.println("Service " + describe(intent));
        Class<? extends Service> cls = target(intent, app.getPackageManager().resolveService(intent, 0), Service.class);
        if (cls == null) {
            return;
        }
        // Only the first start builds and creates the service; later starts only deliver another
        // command to the same instance.
        ServiceController<? extends Service> service = services.get(cls.getName());
        if (service == null) {
            service = Robolectric.buildService(cls, intent).create();
            services.put(cls.getName(), service);
        }
        // withIntent swaps in this start's intent so onStartCommand sees its extras; the flags
        // passed are always 0.
        service.withIntent(intent).startCommand(0, ++startId);
    }

    private void stop(String name) {
        // remove makes a second stop for the same name do nothing, since the stop queue and the
        // stopSelf check may both report one service.
        ServiceController<? extends Service> service = services.remove(name);
        if (service != null) {
            System.out.println("Service stopped " + name);
            service.destroy();
        }
    }

    /**
     * Returns the class an intent starts, taken from its explicit component or else from the
     * resolved activity or service info and cast to type; null when it can't be named or loaded
     * here.
     */
    private <T> Class<? extends T> target(Intent intent, ResolveInfo info, Class<T> type) {
        ComponentName c = intent.getComponent();
        // When info is null the name stays null, and Class.forName then throws, landing in the
        // catch like a class from another app.
        String name = c != null ? c.getClassName() : info == null ? null
                : info.activityInfo != null ? info.activityInfo.name : info.serviceInfo.name;
        try {
            return Class.forName(name).asSubclass(type);
        } catch (Exception e) {
            System.out.println("  (not in this app, not opened)");
            return null;
        }
    }

    /**
     * Builds a one-line log label from the short class name, or the action for implicit intents,
     * plus the data and every extra.
     */
    private static String describe(Intent intent) {
        StringBuilder s = new StringBuilder(intent.getComponent() != null
                ? intent.getComponent().getShortClassName() : String.valueOf(intent.getAction()));
        if (intent.getData() != null) {
            s.append(" data=").append(intent.getData());
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                // Wrapping the value in an array lets deepToString print array extras by content;
                // the append range below cuts off the outer brackets.
                String v = Arrays.deepToString(new Object[] {extras.get(key)});
                s.append(' ').append(key).append('=').append(v, 1, v.length() - 1);
            }
        }
        return s.toString();
    }

    /**
     * Prints non-empty texts depth-first, skipping whole subtrees that are not shown.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
