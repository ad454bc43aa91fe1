package com.dorlabex.madscientist.droid.minigame.ringo.task.game;

/**
 * The player's controls.
 */
public class Input {
    private final Player player;

    Input(Player player) {
        this.player = player;
    }

    /**
     * Turns the player at once, so its direction can be read right after.
     */
    public void onClickChgDir() {
        player.turn();
    }
}
