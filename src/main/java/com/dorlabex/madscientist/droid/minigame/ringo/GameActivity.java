/*
 * Hosts one play of the mini-game, whose loop runs in the MySurfaceView from the layout. It
 * exposes itself through a static reference and holds an InstanceState that receives the player's
 * score and remaining time when the system saves state. The direction button's image is chosen at
 * start from a random default direction and refreshed after each press. finishGame stops the
 * surface loop and returns the score as the extra "score" with RESULT_OK, which AdvertiseActivity
 * reads back.
 */
package com.dorlabex.madscientist.droid.minigame.ringo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.dorlabex.madscientist.droid.R;
import com.dorlabex.madscientist.droid.minigame.ringo.task.game.GameController;
import com.dorlabex.madscientist.droid.minigame.ringo.task.game.Input;
import com.dorlabex.madscientist.droid.misc.Log;
import com.dorlabex.madscientist.droid.misc.MiscUtil;
import com.dorlabex.madscientist.droid.trackings.TrackingUtil;

public class GameActivity extends Activity {
    
    /**
     * Set in onCreate and never cleared here, so it refers to the most recently created instance.
     */
    private static GameActivity instance = null; 
    private final InstanceState instanceState = new InstanceState();
    private boolean isDefaultDirectionRight;
    
    public static GameActivity getInstance(){
        return instance;
    }
    
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        GameController g = GameController.getInstance();
        if(g != null) {
            // The values go into this object's field, not into the Bundle, so they last only as
            // long as this activity instance.
            instanceState.saveFrom( g.getPlayer() );
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        instance = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game);
        // True when MiscUtil.rand(2) returns 0; the button first shows the opposite of this
        // direction.
        isDefaultDirectionRight = MiscUtil.rand(2) == 0;
        setBGForChgDirBtn(!isDefaultDirectionRight());
        TrackingUtil.inst().onCreate(savedInstanceState, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        TrackingUtil.inst().onStart(this);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        TrackingUtil.inst().onStop(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        TrackingUtil.inst().onResume(this);
    }


    /**
     * 向き変更ボタン押下時の動作
     * 
     * @param v : view of button
     */
    public void onClickChgDir(View v){
        GameController g = GameController.getInstance();
        if(g != null) {
            Input i = g.getInput();
            if(i != null) {
                i.onClickChgDir();
                // The image follows the direction the player reports after the input has handled
                // the press.
                setBGForChgDirBtn(g.getPlayer().isDirectionRight());
            }
        }
    }
    
    public void setBGForChgDirBtn(boolean isDirectionRight) {
        int resId = isDirectionRight ? R.drawable.btn_dir_right : R.drawable.btn_dir_left;
        findViewById(R.id.btn_chg_dir).setBackgroundResource(resId);
    }
    
    public MySurfaceView getMySurfaceView(){
        return (MySurfaceView)findViewById(R.id.surface_view);
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //戻るボタン無効化
        if(event.getAction() == KeyEvent.ACTION_DOWN){
            if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
                // Back is consumed on key down; every other key and action takes the normal
                // dispatch path.
                return true;
            }
        }
        
        return super.dispatchKeyEvent(event);
    }
    
    public boolean isDefaultDirectionRight() {
        return isDefaultDirectionRight;
    }
    
    public void finishGame(int score) {
        Log.v("finishGame", "score = "+score);
        // Clearing the surface view's thread field makes its loop stop at its next check.
        getMySurfaceView().finishGame();
        
        Intent returnIntent = new Intent();
        Bundle extra = new Bundle();
        
        extra.putInt("score", score);
        returnIntent.putExtras(extra);
        setResult( RESULT_OK, returnIntent );
        finish();
    }
    
    public InstanceState getInstanceState() {
        return instanceState;
    }
}
