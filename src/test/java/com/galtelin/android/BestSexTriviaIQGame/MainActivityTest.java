/*
 * Robolectric tests that drive MainActivity's quiz by clicking answer views and reading its
 * private state by reflection. The private array mQuestionStream lists which entries of mQuestions
 * make up the row, and mProgress is the position reached in that row. The tap helper uses those
 * fields to pick the right or a wrong answer. The paused main looper is then advanced by hand to
 * reach the delayed step that shows the next question. The header checks reuse Play.topLine, so
 * the expected strings follow its "text  (background, heat bar name)" format.
 */
package com.galtelin.android.BestSexTriviaIQGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * View ids in answer order, so index 0 to 3 lines up with "ABCD".indexOf of the correct
     * letter.
     */
    private static final int[] ANSWERS = {
        R.id.main_text_answer1, R.id.main_text_answer2, R.id.main_text_answer3, R.id.main_text_answer4};

    /**
     * JUnit makes a new instance for each test, so each test gets a freshly created and resumed
     * activity with its own question stream.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    /**
     * Reads a private field of the activity by name, so renaming that field in MainActivity makes
     * getDeclaredField throw and fails every test that uses it.
     */
    private Object field(String name) throws Exception {
        Field f = MainActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(activity);
    }

    /**
     * The stream position is mapped through mQuestionStream into mQuestions: with a stream of {42,
     * 7, ...}, question(1) is mQuestions[7].
     */
    private Question question(int streamIndex) throws Exception {
        return ((Question[]) field("mQuestions"))[((int[]) field("mQuestionStream"))[streamIndex]];
    }

    private Question current() throws Exception {
        return question((int) field("mProgress"));
    }

    private TextView view(int id) {
        return activity.findViewById(id);
    }

    /**
     * The correct letter may carry whitespace, hence the trim. A wrong tap takes the next answer
     * round the ring: correct D (3) gives (3 + 1) % 4 = 0, answer 1.
     */
    private void tap(boolean right) throws Exception {
        int correct = "ABCD".indexOf(current().getCorrect().trim());
        view(ANSWERS[right ? correct : (correct + 1) % 4]).performClick();
    }

    /**
     * Moves the looper clock forward and runs every posted task that falls due within that time,
     * which is how the delayed next-question step is reached.
     */
    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void assertTop(String text, String background, String heatbar) {
        assertEquals(text + "  (" + background + ", heat bar " + heatbar + ")", Play.topLine(activity));
    }

    private void assertShows(Question q) {
        assertEquals(q.getQuestionTitle(), view(R.id.main_text_question_title).getText().toString());
        assertEquals(q.getQuestion(), view(R.id.main_text_question).getText().toString());
        String[] answers = {q.getAnswer1(), q.getAnswer2(), q.getAnswer3(), q.getAnswer4()};
        for (int i = 0; i < 4; i++) {
            assertEquals(answers[i], view(ANSWERS[i]).getText().toString());
        }
    }

    @Test
    public void startShowsAQuestionFromTheResource() throws Exception {
        assertShows(current());
        assertFalse(current().getQuestion().isEmpty());
        assertTop("SEE IF YOU CAN ANSWER 10 QUESTIONS IN A ROW", "neutral", "heatbar_0");
    }

    @Test
    public void rightAnswerScoresThenShowsTheNextQuestionAfter1700ms() throws Exception {
        // Captured before tapping, because a right answer advances mProgress and current() would
        // then point past it.
        Question next = question(1);
        tap(true);
        assertTop("You got it!", "correct", "heatbar_1");
        // At 1699 ms the next question is still pending and the answers are still locked. One more
        // millisecond reaches the 1700 ms delay and unlocks them.
        idle(1699);
        assertFalse(view(R.id.main_text_answer1).isClickable());
        idle(1);
        assertTrue(view(R.id.main_text_answer4).isClickable());
        assertShows(next);
        // The count in the header is 10 minus the answers already in the row, so one right answer
        // gives 9.
        assertTop("SEE IF YOU CAN ANSWER 9 QUESTIONS IN A ROW", "neutral", "heatbar_1");
    }

    @Test
    public void wrongAnswerStartsTheRowAgain() throws Exception {
        tap(true);
        idle(1700);
        tap(false);
        // One right answer followed by a wrong one drops the heat bar from heatbar_1 back to
        // heatbar_0.
        assertTop("Nope, try again", "wrong", "heatbar_0");
        idle(1700);
        // current() is read after the reset, so it checks whichever question the restarted row
        // shows.
        assertShows(current());
        assertTop("SEE IF YOU CAN ANSWER 10 QUESTIONS IN A ROW", "neutral", "heatbar_0");
    }

    @Test
    public void tenRightAnswersInARowOpenTheFinishScreen() throws Exception {
        for (int i = 0; i < 10; i++) {
            // Checked before every tap, so the finish screen must not open before the tenth right
            // answer has been given.
            assertNull(shadowOf(activity).getNextStartedActivity());
            tap(true);
            idle(1700);
        }
        assertEquals(FinishActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bannerOpensTheWebPage() {
        activity.findViewById(R.id.banner_link).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://bit.ly/BestSexTriviaIQGame", intent.getDataString());
    }

    @Test
    public void allQuestionsParseAndTheStreamHoldsTenDistinctOnes() throws Exception {
        Set<String> questions = new HashSet<>();
        for (Question q : (Question[]) field("mQuestions")) {
            // Titles begin with CRLF, which is why Play trims the title before printing it.
            assertTrue(q.getQuestionTitle().startsWith("\r\n"));
            assertTrue(q.getCorrect().trim().matches("[ABCD]"));
            for (String answer : new String[] {q.getAnswer1(), q.getAnswer2(), q.getAnswer3(), q.getAnswer4()}) {
                assertFalse(answer.isEmpty());
            }
            questions.add(q.getQuestion());
        }
        // Counting distinct question texts, not array length, catches entries that were parsed
        // twice.
        assertEquals(75, questions.size());
        Set<Integer> stream = new HashSet<>();
        for (int index : (int[]) field("mQuestionStream")) {
            assertTrue(index >= 0 && index < 75);
            stream.add(index);
        }
        // Ten distinct indices in the range 0 to 74 mean the row never repeats a question.
        assertEquals(10, stream.size());
    }

    @Test
    public void questionsLoadWholeFromAStreamThatReportsNothingAvailable() throws Exception {
        // The first stream is used up by readAllBytes, so a second one is opened to feed the
        // method under test.
        InputStream raw = activity.getResources().openRawResource(R.raw.questions);
        String text = new String(raw.readAllBytes(), StandardCharsets.UTF_8);
        InputStream stream = activity.getResources().openRawResource(R.raw.questions);
        // Overriding only read() leaves available() at InputStream's default of 0 and makes bulk
        // reads go byte by byte. fileToString must still return the whole text from such a stream.
        InputStream piecewise = new InputStream() {
            @Override
            public int read() throws IOException {
                return stream.read();
            }
        };
        Method fileToString = MainActivity.class.getDeclaredMethod("fileToString", InputStream.class, int.class);
        fileToString.setAccessible(true);
        // Both sides are trimmed, so differences only in leading or trailing whitespace do not
        // fail the comparison.
        assertEquals(text.trim(), ((String) fileToString.invoke(activity, piecewise, 100000)).trim());
    }
}
