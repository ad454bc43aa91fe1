/*
 * Carries a score and a remaining time in milliseconds, starting at 0 and 20 seconds. saveFrom
 * copies them out of a Player, loadTo hands this object to Player.loadFrom, and both ignore a null
 * player.
 */
package com.dorlabex.madscientist.droid.minigame.ringo;

import com.dorlabex.madscientist.droid.minigame.ringo.task.game.Player;

public class InstanceState {
    private int score = 0;
    private long remainsTimeInMsec = 20 * 1000;
    
    public void saveFrom(Player p) {
        if(p != null) {
            remainsTimeInMsec = p.getRemainsTimeInMsec();
            score = p.getScore();
        }
    }
    
    public void loadTo(Player p) {
        if(p != null) {
            p.loadFrom(this);
        }
    }
    
    public int getScore() {
        return score;
    }
    
    public long getRemainsTimeInMsec() {
        return remainsTimeInMsec;
    }
}
