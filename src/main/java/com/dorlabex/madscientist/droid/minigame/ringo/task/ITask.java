package com.dorlabex.madscientist.droid.minigame.ringo.task;

import android.graphics.Canvas;

/**
 * One task of the game loop.
 */
public interface ITask {

    enum Priority {
        EXTREMERY_HIGH
    }

    /**
     * Called once a frame.
     *
     * @param delta seconds since the previous frame
     * @param canvas where the frame is drawn
     */
    void loop(float delta, Canvas canvas);

    /**
     * Called once when the loop ends.
     */
    void dest();
}
