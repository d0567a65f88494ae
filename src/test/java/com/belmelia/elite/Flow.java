package com.belmelia.elite;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Drives the app in Robolectric as the host would: runs the main looper while servers answer, follows started activities. */
public final class Flow {
    private Flow() {
    }

    /** Runs the main looper (and its clock) until nothing arrives for a while, or the time is up. */
    public static void settle(long millis) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + millis;
        int quiet = 0;
        // Each step advances the looper clock 100 ms. Fifteen quiet steps in a row end the wait,
        // and any busy step resets the count.
        while (System.currentTimeMillis() < end && quiet < 15) {
            // A pending delayed task counts as busy, so running timers keep the wait going.
            boolean busy = !looper.isIdle() || looper.getNextScheduledTaskTime().toMillis() > 0;
            looper.idleFor(Duration.ofMillis(100));
            quiet = busy ? 0 : quiet + 1;
            try {
                // The real sleep gives server threads time to answer and post back to the main
                // looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early.
                return;
            }
        }
    }

    /** Runs the main looper at the pace of real time until done holds, or the time is up; whether it holds. */
    public static boolean until(Callable<Boolean> done, long millis) throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (long end = System.currentTimeMillis() + millis; !done.call() && System.currentTimeMillis() < end; ) {
            // Looper time advances about as fast as real time, 20 ms per 20 ms of sleep.
            looper.idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // Checked once more so a condition met right at the deadline still counts.
        return done.call();
    }

    public static void settle() {
        // Eight seconds covers slow server answers. Most calls end sooner, once the looper goes
        // quiet.
        settle(8000);
    }

    /** Starts the activity the given one asked for last, as the system would; null if none. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            // Activities started from the application context are recorded on the application, so
            // it is checked second.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // Intents without a component are not followed.
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start and resume.
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
            settle();
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app's activities as the system keeps them: a started one goes on top, a finished one uncovers the one below. */
    public static final class Screens {
        private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

        public Screens(Class<? extends Activity> first, Intent intent) {
            stack.add(Robolectric.buildActivity(first, intent).setup());
            // Follows at once whatever the first activity starts or finishes.
            run();
        }

        public Activity top() {
            return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
        }

        /** Follows started and finished activities until the screen stays. */
        @SuppressWarnings("unchecked")
        public Activity run() {
            settle();
            // At most 20 steps, so activities that keep starting each other cannot loop forever.
            for (int i = 0; i < 20 && !stack.isEmpty(); i++) {
                ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
                Intent intent = shadowOf(top.get()).getNextStartedActivity();
                if (intent == null) {
                    intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                }
                if (intent != null && intent.getComponent() != null) {
                    try {
                        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                        // A finishing activity is not paused here. It is removed below the top
                        // later.
                        if (!top.get().isFinishing()) {
                            top.pause().stop();
                        }
                        stack.add(Robolectric.buildActivity(cls, intent).setup());
                    } catch (ClassNotFoundException e) {
                        throw new IllegalStateException(e);
                    }
                } else if (top.get().isFinishing() || top.get().isDestroyed()) {
                    stack.remove(stack.size() - 1);
                    // Skips destroy when the activity is already destroyed.
                    if (!top.get().isDestroyed()) {
                        top.pause().stop().destroy();
                    }
                    if (!stack.isEmpty()) {
                        ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
                        // A finishing activity below is not resumed. The next step removes it.
                        if (below.get().isFinishing()) {
                            continue;
                        }
                        // The uncovered activity gets restart then resume, as the system does.
                        below.restart().resume();
                    }
                } else {
                    // The top is live and started nothing, so the screen stays.
                    drop();
                    return top();
                }
                settle();
            }
            return top();
        }

        /** Forgets finished activities below the top. */
        private void drop() {
            // Goes backwards so removals do not shift indexes still to visit.
            for (int i = stack.size() - 2; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    stack.remove(i);
                }
            }
        }

        /** The back key on the top activity. */
        public Activity back() {
            // Back may finish the top or start another activity. run() handles both.
            top().onBackPressed();
            return run();
        }
    }

    /** Starts an activity and runs it until the servers have answered. */
    public static <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        settle();
        return c;
    }

    /** Clicks a view and lets the answers arrive. */
    public static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    public static void click(View v) {
        // Without this, two clicks less than 500 ms apart on the looper clock would be dropped by
        // Tools.isClick.
        pause();
        v.performClick();
        settle();
    }

    /** Tools.isClick() refuses a second click within its debounce time (on the looper's clock). */
    public static void pause() {
        // One second is more than the 500 ms debounce.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** The texts a person sees on the screen, in order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // Views that are invisible or gone, and everything under them, are left out.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            // Texts are trimmed and blank ones are skipped. The order is depth-first in view
            // order.
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
