package com.dorlabex.madscientist.droid.minigame.ringo.task.game;

import com.dorlabex.madscientist.droid.minigame.ringo.InstanceState;

/**
 * The game's state: score, remaining time, and the player walking along the bottom. Its position is
 * the centre's x as a fraction of the screen's width.
 */
public class Player {
    /** Half the player's width, as a fraction of the screen's width. */
    static final float HALF_WIDTH = 0.075f;

    private int score;
    private long remainsTimeInMsec;
    /** Turned from the UI thread, read by the game loop. */
    private volatile boolean isDirectionRight;
    private float x = 0.5f;

    Player(boolean isDirectionRight) {
        this.isDirectionRight = isDirectionRight;
    }

    public void loadFrom(InstanceState state) {
        score = state.getScore();
        remainsTimeInMsec = state.getRemainsTimeInMsec();
    }

    public int getScore() {
        return score;
    }

    public long getRemainsTimeInMsec() {
        return remainsTimeInMsec;
    }

    public boolean isDirectionRight() {
        return isDirectionRight;
    }

    float getX() {
        return x;
    }

    void turn() {
        isDirectionRight = !isDirectionRight;
    }

    /**
     * Moves by distance in the walking direction and stops at the screen's edges.
     */
    void walk(float distance) {
        x += isDirectionRight ? distance : -distance;
        x = Math.max(HALF_WIDTH, Math.min(1 - HALF_WIDTH, x));
    }

    void elapse(long msec) {
        remainsTimeInMsec -= msec;
    }

    void addScore() {
        ++score;
    }
}
