package com.dalrevex.clearmaster.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieTask;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;

/** Shared steps of the screen tests: installed apps, screen starts and the clock. */
final class TestApps {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Installs an app with a launcher entry, as a user (or the system) would have it. */
    static void install(String pkg, String label, boolean system) {
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = pkg;
        ai.nonLocalizedLabel = label;
        // The system flag lets screens that list user apps leave this one out.
        ai.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = ai;
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        pm.installPackage(pi);
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pkg;
        ri.activityInfo.name = pkg + ".Main";
        ri.activityInfo.applicationInfo = ai;
        // Without this launcher entry, queries for launcher activities would not return the
        // package, even though it is installed.
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), ri);
    }

    /**
     * Each call takes one started intent off the queue and returns null when none is left.
     */
    static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Takes the screen the last start asked for and brings it up. */
    static <T extends Activity> T launch(Class<T> cls) {
        Intent intent = nextStarted();
        // This consumes the queued intent; it fails if the class differs and throws if nothing was
        // started.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Frames come only as the clock is moved on, so the screens' animations take their real time.
        ShadowChoreographer.setPaused(true);
        // Animations load as their screen starts, not on a thread of their own.
        LottieTask.EXECUTOR = Runnable::run;
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        // The first 100 ms run the steps posted at start, so the tests' delays count from here.
        idle(100);
        return activity;
    }

    /** Moves the clock on in 10 ms steps, one frame each. */
    static void idle(long ms) {
        // The clock moves in whole 10 ms steps, so odd amounts round up: idle(615) runs 62 steps,
        // which is 620 ms.
        for (long t = 0; t < ms; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String rowText(RecyclerView list, int row, int id) {
        // findViewByPosition gives null for a row that is not laid out, and text() then throws.
        return text(list.getLayoutManager().findViewByPosition(row), id);
    }
}
