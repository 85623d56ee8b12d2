/*
 * Runs MainActivity and FinishActivity as a text game, with one JUnit test method used as the
 * input loop. Each line from standard input is mapped to a view and clicked. The main looper is
 * then advanced 1700 ms, the same delay the tests wait for the next question. Robolectric does not
 * start activities on its own, so the loop takes each explicit intent from the shadow's queue and
 * launches that activity itself. An implicit intent is only printed. topLine and name are
 * package-visible so MainActivityTest can compare the header in the same format.
 */
package com.galtelin.android.BestSexTriviaIQGame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays the game from a terminal, with Robolectric as the Android host: it does the host's part
 * only. Started by main (see README), not run as a test.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {

    /**
     * Going through JUnitCore lets RobolectricTestRunner set up the Android environment. The
     * process exit code is 0 on success and 1 on failure, with each failure's stack trace on
     * standard error.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Play.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        ActivityController<? extends Activity> current = launch(MainActivity.class, null);
        show(current.get());
        String line;
        // The loop ends on end of input, or when an activity finishes without starting another, as
        // after exit on the finish screen.
        while (current != null && (line = in.readLine()) != null) {
            Activity activity = current.get();
            String key = line.trim();
            View view = activity.findViewById(viewFor(key));
            // An unknown key maps to NO_ID, and findViewById returns null for it. A key for a view
            // that is not on the current screen, such as r during the quiz, also gives null.
            if (view == null) {
                System.out.println("Type 1 to 4 to answer, b for the banner; on the finish screen r to restart, e to exit.");
                continue;
            }
            view.performClick();
            // The header is printed before the looper is advanced, because it shows the right or
            // wrong feedback only until the next question replaces it.
            if (key.matches("[1-4]")) {
                System.out.println(topLine(activity));
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1700));
            // getNextStartedActivity removes the intent from the queue, so each start is handled
            // once.
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null && started.getComponent() == null) {
                System.out.println("Started " + started.getAction() + " " + started.getData());
            }
            // The finished activity is torn down before the intent is followed. After restart,
            // FinishActivity is destroyed and then a new MainActivity is launched.
            if (activity.isFinishing()) {
                current.pause().stop().destroy();
                current = null;
            }
            if (started != null && started.getComponent() != null) {
                current = launch(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started);
            }
            if (current != null) {
                show(current.get());
            }
        }
    }

    /**
     * The starting intent is passed on so the new activity receives whatever the starter put in
     * it.
     */
    private static ActivityController<? extends Activity> launch(Class<? extends Activity> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).create().start().resume().visible();
    }

    private static int viewFor(String key) {
        switch (key) {
            case "1": return R.id.main_text_answer1;
            case "2": return R.id.main_text_answer2;
            case "3": return R.id.main_text_answer3;
            case "4": return R.id.main_text_answer4;
            case "b": return R.id.banner_link;
            case "r": return R.id.finish_button_restart;
            case "e": return R.id.finish_button_exit;
            default: return View.NO_ID;
        }
    }

    private static void show(Activity a) {
        if (a instanceof FinishActivity) {
            System.out.println("\n[r] " + text(a, R.id.finish_button_restart) + "   [e] " + text(a, R.id.finish_button_exit));
            return;
        }
        System.out.println("\n" + topLine(a));
        System.out.println(text(a, R.id.main_text_question_title).trim() + ": " + text(a, R.id.main_text_question));
        System.out.println("1) " + text(a, R.id.main_text_answer1) + "\n2) " + text(a, R.id.main_text_answer2)
                + "\n3) " + text(a, R.id.main_text_answer3) + "\n4) " + text(a, R.id.main_text_answer4));
    }

    /**
     * Builds the header as the text, then the background and heat bar resource names. The result
     * reads e.g. "You got it!  (correct, heat bar heatbar_1)".
     */
    static String topLine(Activity a) {
        TextView top = a.findViewById(R.id.main_text_toptext);
        return top.getText() + "  (" + name(a, top.getBackground()) + ", heat bar "
                + name(a, ((ImageView) a.findViewById(R.id.main_image_heatbar)).getDrawable()) + ")";
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Recovers the resource entry name from the id the shadow recorded when the drawable was
     * loaded. This lets state be compared by name instead of by drawable object.
     */
    static String name(Activity a, Drawable d) {
        return a.getResources().getResourceEntryName(shadowOf(d).getCreatedFromResId());
    }
}
