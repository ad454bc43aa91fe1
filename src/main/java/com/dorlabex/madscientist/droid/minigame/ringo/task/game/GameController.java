package com.dorlabex.madscientist.droid.minigame.ringo.task.game;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import com.dorlabex.madscientist.droid.minigame.ringo.GameActivity;
import com.dorlabex.madscientist.droid.minigame.ringo.task.ITask;
import com.dorlabex.madscientist.droid.misc.MiscUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The apple game: apples (ringo) fall from the top, and the player walking along the bottom catches
 * them until the time runs out. Positions are fractions of the screen: x of its width, y of its
 * height.
 */
public class GameController implements ITask {

    private static final int COLOR_BACKGROUND = 0xFFB3E5FC;
    private static final int COLOR_APPLE      = 0xFFE53935;
    private static final int COLOR_PLAYER     = 0xFF3949AB;

    /** Screen widths a second. */
    private static final float PLAYER_SPEED   = 0.4f;
    /** Screen heights a second. */
    private static final float APPLE_SPEED    = 0.5f;
    /** Seconds between two apples. */
    private static final float APPLE_INTERVAL = 0.5f;
    /** As a fraction of the screen's width. */
    private static final float APPLE_RADIUS   = 0.04f;
    /** The player stands below this line. */
    private static final float PLAYER_TOP     = 0.9f;

    /**
     * The last one made. It stays after teardown, so that GameActivity can still save its player.
     */
    private static volatile GameController instance = null;

    private final Player player;
    private final Input input;
    private final List<PointF> apples = new ArrayList<PointF>();
    private final Paint paint = new Paint();
    private float secondsSinceApple = 0;
    private boolean isFinished = false;

    public static GameController getInstance() {
        return instance;
    }

    /**
     * Starts walking in the direction that GameActivity's button shows at start, from the score and
     * time of its instance state.
     */
    public GameController() {
        GameActivity activity = GameActivity.getInstance();
        player = new Player(!activity.isDefaultDirectionRight());
        activity.getInstanceState().loadTo(player);
        input = new Input(player);
        instance = this;
    }

    public Player getPlayer() {
        return player;
    }

    public Input getInput() {
        return input;
    }

    @Override
    public void loop(float delta, Canvas canvas) {
        if(!isFinished) {
            update(delta);
        }
        draw(canvas);
    }

    private void update(float delta) {
        player.elapse(Math.round(delta * 1000));
        player.walk(PLAYER_SPEED * delta);

        secondsSinceApple += delta;
        while(secondsSinceApple >= APPLE_INTERVAL) {
            secondsSinceApple -= APPLE_INTERVAL;
            apples.add(new PointF(MiscUtil.rand(1000) / 1000f, 0));
        }

        Iterator<PointF> it = apples.iterator();
        while(it.hasNext()) {
            PointF apple = it.next();
            apple.y += APPLE_SPEED * delta;
            if(apple.y >= PLAYER_TOP && Math.abs(apple.x - player.getX()) < Player.HALF_WIDTH + APPLE_RADIUS) {
                player.addScore();
                it.remove();
            }
            else if(apple.y > 1) {
                it.remove();
            }
        }

        if(player.getRemainsTimeInMsec() <= 0) {
            isFinished = true;
            final GameActivity activity = GameActivity.getInstance();
            final int score = player.getScore();
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    activity.finishGame(score);
                }
            });
        }
    }

    private void draw(Canvas canvas) {
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        canvas.drawColor(COLOR_BACKGROUND);

        paint.setColor(COLOR_APPLE);
        for(PointF apple : apples) {
            canvas.drawCircle(apple.x * w, apple.y * h, APPLE_RADIUS * w, paint);
        }

        paint.setColor(COLOR_PLAYER);
        float x = player.getX();
        canvas.drawRect((x - Player.HALF_WIDTH) * w, PLAYER_TOP * h, (x + Player.HALF_WIDTH) * w, h, paint);

        paint.setColor(Color.BLACK);
        paint.setTextSize(h / 20f);
        long seconds = (Math.max(0, player.getRemainsTimeInMsec()) + 999) / 1000;
        canvas.drawText("SCORE " + player.getScore() + "   TIME " + seconds, w / 40f, h / 20f, paint);
    }

    @Override
    public void dest() {
        apples.clear();
    }
}
