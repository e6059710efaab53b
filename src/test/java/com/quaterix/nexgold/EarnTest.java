/*
 * Robolectric tests of MathQuiz and WatchAds. start seeds a counter and a 100-point, 1-dollar
 * balance, answer or a click brings up a reward dialog, and collect presses its button and
 * advances the main looper so the delayed credit runs. The reward values come from the in-memory
 * database, which keeps changes across tests, so a test that rewrites them puts them back.
 */
package com.quaterix.nexgold;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

// The math quiz and watching ads, with the settings from stubs/firebase-database.json:
// math_point 10, watch_video_point 5, dollar_for_install 0.5, break_time 2.
@RunWith(RobolectricTestRunner.class)
public class EarnTest {
    /**
     * Seeds the round counter named by key plus a known balance before the screen is built.
     */
    static <T extends Activity> T start(Class<T> screen, String key, int value) {
        RuntimeEnvironment.getApplication().getSharedPreferences("NexGold", 0).edit().putInt(key, value).putInt("point", 100).putFloat("dollarcount", 1f).commit();
        return Robolectric.buildActivity(screen).setup().get();
    }

    // Collects the dialog that is showing, then lets its countdown run.
    static String collect(int seconds) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String text = ((TextView) dialog.findViewById(R.id.wincointext)).getText().toString();
        dialog.findViewById(R.id.collectid).performClick();
        // idleFor moves the paused main looper's clock so posted countdown callbacks run; the
        // seconds given must reach past the countdown for the credit to land.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        return text;
    }

    // The dollar bonus: dollar_for_install more after 120 s, then a break of break_time (hours or minutes).
    static void collectBonusAndBreak(Activity screen, String timename, long breakMillis) {
        long before = System.currentTimeMillis();
        // 121 s passes the 120 s countdown by one second; the credit then turns 1.0 + 0.5 into 1.5
        // dollars.
        assertEquals("Collect your $ \n 0.5 Bonus !", collect(121));
        assertEquals(1.5f, AccountTest.prefs(screen).getFloat("dollarcount", 0), 0.0001);
        long until = Long.parseLong(screen.getSharedPreferences(timename, 0).getString(timename, "0"));
        // The break end must lie between the start time plus the break and now plus the break,
        // which allows for the time the test itself takes.
        assertTrue(until >= before + breakMillis && until <= System.currentTimeMillis() + breakMillis);
    }

    /**
     * Reads the two shown operands and types their sum plus offset, so offset 0 gives the right
     * answer and 1 a wrong one.
     */
    static void answer(MathQuiz quiz, int offset) {
        int sum = Integer.parseInt(((TextView) quiz.findViewById(R.id.math1)).getText().toString())
                + Integer.parseInt(((TextView) quiz.findViewById(R.id.math2)).getText().toString());
        ((EditText) quiz.findViewById(R.id.inputid)).setText(String.valueOf(sum + offset));
        quiz.findViewById(R.id.submitid).performClick();
    }

    @Test
    public void rightSumEarnsMathPointAfterTheCountdown() {
        MathQuiz quiz = start(MathQuiz.class, "mathcount", 0);
        answer(quiz, 0);
        // collect(19) leaves the credit pending; only after 2 more seconds, 21 in all, does
        // mathcount become 1 and points 100 + 10 = 110.
        assertEquals("Congratulation \n You Win 10 point", collect(19));
        assertEquals(0, AccountTest.prefs(quiz).getInt("mathcount", 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, AccountTest.prefs(quiz).getInt("mathcount", 0));
        assertEquals(110, AccountTest.prefs(quiz).getInt("point", 0));
        assertEquals("Submit", ((TextView) quiz.findViewById(R.id.submitid)).getText().toString());
    }

    @Test
    public void quizRefusesWrongAndEmptyAnswersAndRoundsEndWithTheDollarBonus() {
        // Starting at mathcount 11 makes the next right answer the one that ends the round with
        // the dollar bonus.
        MathQuiz quiz = start(MathQuiz.class, "mathcount", 11);
        answer(quiz, 1);
        assertEquals("Sorry ! Try again", ShadowToast.getTextOfLatestToast());
        ((EditText) quiz.findViewById(R.id.inputid)).setText("");
        quiz.findViewById(R.id.submitid).performClick();
        assertEquals(" Enter your answer ", ((EditText) quiz.findViewById(R.id.inputid)).getError().toString());
        assertNull(ShadowDialog.getLatestDialog());

        answer(quiz, 0);
        // 2 * 3600000 ms: for the quiz, break_time 2 is read as hours.
        collectBonusAndBreak(quiz, "mathtime", 2 * 3600000);
        assertEquals(12, AccountTest.prefs(quiz).getInt("mathcount", 0));

        // reset drops the recorded dialog so the null check below sees only dialogs opened after
        // it.
        ShadowDialog.reset();
        answer(quiz, 0);
        assertEquals("No More for Now", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        quiz.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(quiz).getNextStartedActivity().getComponent().getClassName());
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void watchEarnsVideoPointAfterTheCountdown() {
        WatchAds ads = start(WatchAds.class, "watchadscount", 0);
        ads.findViewById(R.id.watchads).performClick();
        assertEquals("Congratulation \n You Win 5 point", collect(21));
        assertEquals(1, AccountTest.prefs(ads).getInt("watchadscount", 0));
        assertEquals(105, AccountTest.prefs(ads).getInt("point", 0));
    }

    @Test
    public void pastTenWatchesTheBonusEarnsDollarsAndStartsABreak() {
        // A watchadscount of 11 is past ten, so a watch click opens no dialog and instead marks
        // watchads_completed and shows the bonus layout.
        WatchAds ads = start(WatchAds.class, "watchadscount", 11);
        View bonus = ads.findViewById(R.id.layoutforbonus);
        assertEquals(View.GONE, bonus.getVisibility());
        ads.findViewById(R.id.watchads).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1, AccountTest.prefs(ads).getInt("watchads_completed", 0));
        assertEquals(View.VISIBLE, bonus.getVisibility());

        ads.findViewById(R.id.getbonus).performClick();
        // 2 * 60000 ms: for ads, the same break_time of 2 is read as minutes.
        collectBonusAndBreak(ads, "watchtime", 2 * 60000);
        assertEquals(1, AccountTest.prefs(ads).getInt("install_completed", 0));

        // Both the current screen and a newly built one must refuse the bonus, which shows that
        // the refusal comes from stored state rather than from one activity's fields.
        for (WatchAds screen : new WatchAds[]{ads, Robolectric.buildActivity(WatchAds.class).setup().get()}) {
            ShadowDialog.reset();
            screen.findViewById(R.id.getbonus).performClick();
            assertEquals("No more for now", ShadowToast.getTextOfLatestToast());
            assertNull(ShadowDialog.getLatestDialog());
        }
    }

    @Test
    public void closedScreensStopFollowingTheSettings() {
        // Both screens are built and destroyed before the database changes, so any listener they
        // left attached would copy 20 into their fields.
        ActivityController<MathQuiz> quiz = Robolectric.buildActivity(MathQuiz.class).setup();
        ActivityController<WatchAds> ads = Robolectric.buildActivity(WatchAds.class).setup();
        quiz.destroy();
        ads.destroy();
        FirebaseDatabase.getInstance().getReference("math_point").setValue(20);
        FirebaseDatabase.getInstance().getReference("watch_video_point").setValue(20);
        int[] seen = {quiz.get().math_point, ads.get().watch_video_point};
        // Restores the JSON values, since the singleton database outlives this test; the values
        // are captured first, so they are restored even when the assert fails.
        FirebaseDatabase.getInstance().getReference("math_point").setValue(10);
        FirebaseDatabase.getInstance().getReference("watch_video_point").setValue(5);
        assertArrayEquals(new int[]{10, 5}, seen);
    }
}
