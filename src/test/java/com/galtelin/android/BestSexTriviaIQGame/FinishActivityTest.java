/*
 * Robolectric tests for the finish screen's two buttons: each test clicks one and reads the
 * shadow's queue of started intents. Restart must both start MainActivity and finish, while exit
 * must only finish.
 */
package com.galtelin.android.BestSexTriviaIQGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FinishActivityTest {

    private final FinishActivity activity = Robolectric.buildActivity(FinishActivity.class).setup().get();

    @Test
    public void restartStartsANewGame() {
        activity.findViewById(R.id.finish_button_restart).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitOnlyFinishes() {
        activity.findViewById(R.id.finish_button_exit).performClick();
        // getNextStartedActivity returns null when the queue is empty, so this proves no intent at
        // all was sent, implicit ones included.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
