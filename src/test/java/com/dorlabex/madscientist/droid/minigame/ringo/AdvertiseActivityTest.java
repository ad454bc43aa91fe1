/*
 * Robolectric tests for AdvertiseActivity's start and result screens. Helpers seed the stored
 * top-five ranking in the "AdvertiseActivity" preferences, press the start panel's first child,
 * and have the started game hand back a score through the "score" extra. Each result is checked by
 * which panel shows, the five rank texts, and the drawables chosen for the message and the player
 * image.
 */
package com.dorlabex.madscientist.droid.minigame.ringo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlabex.madscientist.droid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdvertiseActivityTest {
    /**
     * Rank views in display order; view i is compared with ranking[i].
     */
    private static final int[] RANKS = { R.id.rank1, R.id.rank2, R.id.rank3, R.id.rank4, R.id.rank5 };

    private static void store(int... ranking) {
        SharedPreferences.Editor edit = RuntimeEnvironment.getApplication()
                .getSharedPreferences("AdvertiseActivity", Context.MODE_PRIVATE).edit();
        for(int i = 0; i < ranking.length; i++) {
            // ranking[i] is stored under the key rank plus i, so rank0 is the top score.
            edit.putInt("rank" + i, ranking[i]);
        }
        // commit writes at once, so the next activity created reads these values.
        edit.commit();
    }

    private static void clickStart(AdvertiseActivity activity) {
        ((ViewGroup)activity.findViewById(R.id.start_panel)).getChildAt(0).performClick();
    }

    /** Starts the game from the start screen, and the game hands back the score. */
    private static AdvertiseActivity playedWithScore(int score) {
        AdvertiseActivity activity = Robolectric.buildActivity(AdvertiseActivity.class).setup().get();
        clickStart(activity);
        // The start is posted to the main looper, so the looper must be idled before any game
        // activity has been started.
        shadowOf(Looper.getMainLooper()).idle();
        Intent game = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Delivers RESULT_OK with the score, as a finished GameActivity would.
        shadowOf(activity).receiveResult(game, Activity.RESULT_OK, new Intent().putExtra("score", score));
        return activity;
    }

    private static void assertResult(AdvertiseActivity activity, int message, int player, String... ranking) {
        assertEquals(View.GONE, activity.findViewById(R.id.start_panel).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.result_panel).getVisibility());
        for(int i = 0; i < RANKS.length; i++) {
            assertEquals(ranking[i], ((TextView)activity.findViewById(RANKS[i])).getText().toString());
        }
        assertEquals(message, shadowOf(activity.findViewById(R.id.result_message).getBackground()).getCreatedFromResId());
        assertEquals(player, shadowOf(activity.findViewById(R.id.result_player).getBackground()).getCreatedFromResId());
    }

    @Test
    public void startShowsProgressAndOpensGameBackCloses() {
        AdvertiseActivity activity = Robolectric.buildActivity(AdvertiseActivity.class).setup().get();
        clickStart(activity);
        // The progress bar shows until the posted start runs. Afterwards it is INVISIBLE, not
        // GONE.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress_bar).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progress_bar).getVisibility());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        GameActivity game = Robolectric.buildActivity(GameActivity.class, started).setup().get();
        // Both screens consume back without finishing. Only the start panel's second child closes
        // the start screen.
        assertTrue(game.dispatchKeyEvent(back));
        assertFalse(game.isFinishing());
        assertTrue(activity.dispatchKeyEvent(back));
        assertFalse(activity.isFinishing());

        ((ViewGroup)activity.findViewById(R.id.start_panel)).getChildAt(1).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resultJudgesScoreAgainstStoredTopFive() {
        // Against 90, 70, 50, 30, 10: a score of 95 beats every entry and comes first, and 20
        // enters fifth and pushes 10 out.
        store(90, 70, 50, 30, 10);
        assertResult(playedWithScore(95), R.drawable.result_msg_top, R.drawable.result_player_top,
                "95", "90", "70", "50", "30");
        // The ranking is stored again before each play, so every play starts from the same list.
        store(90, 70, 50, 30, 10);
        assertResult(playedWithScore(20), R.drawable.result_msg_rankin, R.drawable.result_player_rankin,
                "90", "70", "50", "30", "20");
        store(90, 70, 50, 30, 10);
        AdvertiseActivity noGood = playedWithScore(5);
        // Even a score of 5, which misses the ranking, still shows as the player's own score.
        assertEquals("5", ((TextView)noGood.findViewById(R.id.score)).getText().toString());
        assertResult(noGood, R.drawable.result_msg_nogood, R.drawable.result_player_nogood,
                "90", "70", "50", "30", "10");
    }

    @Test
    public void firstResultShowsEmptySlotsThenFinishesWithGameResult() throws InterruptedException {
        AdvertiseActivity activity = playedWithScore(7);
        // With nothing stored, 7 comes first and the four empty slots show "-".
        assertResult(activity, R.drawable.result_msg_top, R.drawable.result_player_top, "7", "-", "-", "-", "-");
        View fin = activity.findViewById(R.id.btn_fin);
        // The finish button starts disabled. After 2.5 seconds of real time and an idle of the
        // main looper, it is enabled.
        assertFalse(fin.isEnabled());

        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fin.isEnabled());
        assertFalse(activity.isFinishing());
        // After five more seconds with no click, the activity finishes by itself and returns the
        // score that was played.
        Thread.sleep(5000);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(7, shadowOf(activity).getResultIntent().getIntExtra("score", -1));
    }
}
