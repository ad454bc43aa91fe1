/*
 * Robolectric tests that run the apple game one frame at a time. startGame builds a GameController
 * and adds it to the shared TaskManager. frame() runs one loop onto a 100 by 200 bitmap, whose
 * shadow records each circle drawn (the apples) and each rectangle drawn (the player). Because
 * TaskManager is a singleton, tearDown destroys its tasks after each test. Other tests check that
 * the surface callbacks leave at most one loop thread running, and that a rebuilt game carries on
 * from the score and time the activity saved.
 */
package com.dorlabex.madscientist.droid.minigame.ringo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;

import com.dorlabex.madscientist.droid.R;
import com.dorlabex.madscientist.droid.minigame.ringo.task.ITask;
import com.dorlabex.madscientist.droid.minigame.ringo.task.TaskManager;
import com.dorlabex.madscientist.droid.minigame.ringo.task.game.GameController;
import com.dorlabex.madscientist.droid.minigame.ringo.task.game.Player;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    /**
     * Seconds per frame, passed as delta.
     */
    private static final float FRAME = 0.016f;

    private ActivityController<GameActivity> controller;
    private GameActivity activity;
    /**
     * 100 by 200 pixels, so an x fraction of 1 is 100 px and the player's top line at 0.9 is 180
     * px.
     */
    private final Bitmap bitmap = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // Without this, tasks left from one test would keep running in the next through the
        // singleton.
        TaskManager.getInstance().dest();
    }

    /** Starts a game as MySurfaceView.run does. */
    private GameController startGame() {
        GameController game = new GameController();
        TaskManager.getInstance().add(game, ITask.Priority.EXTREMERY_HIGH);
        return game;
    }

    /** Runs one frame and returns what it drew. */
    private ShadowCanvas frame() {
        Canvas canvas = new Canvas(bitmap);
        TaskManager.getInstance().loop(FRAME, canvas);
        return shadowOf(canvas);
    }

    /** The apple nearest the bottom; null without apples. */
    private ShadowCanvas.CirclePaintHistoryEvent lowestApple(ShadowCanvas drawn) {
        ShadowCanvas.CirclePaintHistoryEvent lowest = null;
        for(int i = 0; i < drawn.getCirclePaintHistoryCount(); ++i) {
            // Canvas y grows downward, so the largest centerY is the lowest apple.
            if(lowest == null || drawn.getDrawnCircle(i).centerY > lowest.centerY) {
                lowest = drawn.getDrawnCircle(i);
            }
        }
        return lowest;
    }

    /** Plays as a person would: walks towards the lowest apple until one is caught. */
    private void playUntilCatch(Player player) {
        int score = player.getScore();
        while(player.getScore() == score && player.getRemainsTimeInMsec() > 0) {
            ShadowCanvas drawn = frame();
            ShadowCanvas.CirclePaintHistoryEvent apple = lowestApple(drawn);
            if(apple != null) {
                // GameController draws the background, then the apples, then the player, then the
                // text, so the last rectangle drawn is the player.
                float playerX = drawn.getLastDrawnRect().rect.centerX();
                // Turns whenever the apple's side of the player and the walking direction
                // disagree. The loop also stops when time runs out, so it cannot spin forever.
                if((apple.centerX > playerX) != player.isDirectionRight()) {
                    activity.findViewById(R.id.btn_chg_dir).performClick();
                }
            }
        }
    }

    private int directionButtonDrawable() {
        View button = activity.findViewById(R.id.btn_chg_dir);
        return shadowOf(button.getBackground()).getCreatedFromResId();
    }

    @Test
    public void playCatchesApplesTurnsAndFinishesWithScore() {
        GameController game = startGame();
        Player player = game.getPlayer();
        // The game walks opposite to the activity's default direction, and the button image
        // matches the walking direction.
        assertEquals(!activity.isDefaultDirectionRight(), player.isDirectionRight());
        assertEquals(player.isDirectionRight() ? R.drawable.btn_dir_right : R.drawable.btn_dir_left,
                directionButtonDrawable());

        ShadowCanvas drawn = frame();
        // At 0.016 s a frame and 0.5 s between apples, 31 frames add up to 0.496 and 32 frames to
        // 0.512, so the first apple is drawn on frame 32.
        while(lowestApple(drawn) == null) {
            drawn = frame();
        }
        float appearedAt = lowestApple(drawn).centerY;
        // A new apple starts at y 0 and falls 0.5 × 0.016 of 200 px, which is 1.6 px, in the frame
        // it appears, so it lies near the top.
        assertTrue(appearedAt < 10);
        assertTrue(lowestApple(frame()).centerY > appearedAt);

        boolean wasRight = player.isDirectionRight();
        activity.findViewById(R.id.btn_chg_dir).performClick();
        // The turn takes effect at once, and the button image flips to match.
        assertEquals(!wasRight, player.isDirectionRight());
        assertEquals(wasRight ? R.drawable.btn_dir_left : R.drawable.btn_dir_right, directionButtonDrawable());

        playUntilCatch(player);
        assertTrue(player.getScore() > 0);

        while(player.getRemainsTimeInMsec() > 0) {
            RectF body = frame().getLastDrawnRect().rect;
            // Until time runs out, the player's rectangle stays inside the 100 px width, with a
            // little slack for float rounding.
            assertTrue(body.left >= 0 && body.right <= 100.01f);
        }
        // finishGame is posted to the UI thread, so idling the main looper runs it before
        // finishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(player.getScore(), shadowOf(activity).getResultIntent().getIntExtra("score", -1));
    }

    /** Threads now in MySurfaceView's loop. */
    private static int loopThreads() {
        int count = 0;
        // Counts MySurfaceView.run frames across all live threads, so a thread counts once for
        // each such frame on its stack.
        for(StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for(StackTraceElement element : stack) {
                if(element.getClassName().equals(MySurfaceView.class.getName())
                        && element.getMethodName().equals("run")) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void surfaceRecreatedAtOnceRunsOneLoopAndDestroyEndsIt() throws InterruptedException {
        MySurfaceView view = activity.getMySurfaceView();
        SurfaceHolder holder = view.getHolder();
        // Destroying and at once recreating the surface must not leave the first loop running
        // beside the second. The sleep gives the new thread time to start.
        view.surfaceCreated(holder);
        view.surfaceDestroyed(holder);
        view.surfaceCreated(holder);
        Thread.sleep(100);
        assertEquals(1, loopThreads());
        view.surfaceDestroyed(holder);
        // Checked with no wait, so the test expects surfaceDestroyed to return only after the loop
        // thread has ended.
        assertEquals(0, loopThreads());
    }

    @Test
    public void recreatedSurfaceGoesOnFromSavedScoreAndTime() {
        GameController first = startGame();
        // With no saved state, a game starts with 20 seconds left and a score of 0.
        assertEquals(20 * 1000, first.getPlayer().getRemainsTimeInMsec());
        assertEquals(0, first.getPlayer().getScore());
        playUntilCatch(first.getPlayer());

        // The score and remaining time saved on pause are loaded into the new player after the
        // tasks are destroyed and a new controller is built, and the activity does not finish.
        controller.pause().saveInstanceState(new Bundle());
        TaskManager.getInstance().dest();
        Player goingOn = startGame().getPlayer();
        assertEquals(first.getPlayer().getScore(), goingOn.getScore());
        assertEquals(first.getPlayer().getRemainsTimeInMsec(), goingOn.getRemainsTimeInMsec());
        assertFalse(activity.isFinishing());
    }
}
