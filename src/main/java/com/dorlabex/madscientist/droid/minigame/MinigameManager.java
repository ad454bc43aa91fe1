package com.dorlabex.madscientist.droid.minigame;

import android.os.Handler;
import android.os.Looper;

import com.dorlabex.madscientist.droid.minigame.ringo.AdvertiseActivity;

/**
 * Starts the minigame for the screen around it.
 */
public class MinigameManager {

    private static final MinigameManager instance = new MinigameManager();

    public static MinigameManager getInstance() {
        return instance;
    }

    /**
     * The progress bar shows until the main thread gets to the posted start.
     */
    public void startRequest(final AdvertiseActivity activity) {
        activity.showProgressBar(false);
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                activity.hideProgressBar();
                activity.startGame();
            }
        });
    }
}
