/*
 * Runs the screen before and after the mini-game. A start button hands off to MinigameManager, and
 * startGame opens GameActivity for a result. When that result arrives, the score is merged into a
 * five-entry high-score list kept in SharedPreferences. The panel then switches to the score, the
 * ranking and a verdict image. Two timers follow: one enables the finish button after 2 seconds,
 * and the next closes the activity 5 seconds later. The game's result code and data are passed
 * unchanged to whatever started this activity, and the back key is swallowed while it is shown.
 */
package com.dorlabex.madscientist.droid.minigame.ringo;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dorlabex.madscientist.droid.R;
import com.dorlabex.madscientist.droid.minigame.MinigameManager;
import com.dorlabex.madscientist.droid.trackings.TrackingUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AdvertiseActivity extends Activity {

    private static final int[] RANKING_TEXTVIEW_IDS = {
            R.id.rank1,
            R.id.rank2,
            R.id.rank3,
            R.id.rank4,
            R.id.rank5 };

    /**
     * Indexed by the JUDGE_ constants, so the order must stay top, rank-in, no-good;
     * RESULT_IMG_PLAYERS follows the same order.
     */
    private static final int[] RESULT_IMG_MESSAGES = {
        R.drawable.result_msg_top,
        R.drawable.result_msg_rankin,
        R.drawable.result_msg_nogood };
    
    private static final int[] RESULT_IMG_PLAYERS = {
        R.drawable.result_player_top,
        R.drawable.result_player_rankin,
        R.drawable.result_player_nogood };
    
    private static final int REQCODE_GAME = 1234;
    
    private static final int JUDGE_TOP    = 0;
    private static final int JUDGE_RANKIN = 1;
    private static final int JUDGE_NOGOOD = 2;

    private static final int RANKING_SIZE     = 5;
    /**
     * Marks an empty rank slot; being negative, it sorts below any score of zero or more, and
     * setRankingScore shows it as CHAR_NO_SCORE.
     */
    private static final int RANKING_NOSCORE  = -1;

    /**
     * Built with the activity object, so it posts to the thread that created it; enableFinBtn uses
     * it to reach the views from a Timer thread.
     */
    private Handler handler = new Handler();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advertise);
        TrackingUtil.inst().onCreate(savedInstanceState, this);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        TrackingUtil.inst().onResume(this);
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

    public void onClickStart(View v){
        MinigameManager.getInstance().startRequest(this);
    }
    
    public void onClickBack(View v){
        finish();
    }
    
    public void onClickFin(View v){
        finish();
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //戻るボタン無効化
        if(event.getAction() == KeyEvent.ACTION_DOWN){
            if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
    
    public void showProgressBar(boolean isLong){
        findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
        
        if(isLong){
            findViewById(R.id.long_wait_message).setVisibility(View.VISIBLE);
        }
    }
    
    public void hideProgressBar(){
        findViewById(R.id.progress_bar).setVisibility(View.INVISIBLE);
        findViewById(R.id.long_wait_message).setVisibility(View.INVISIBLE);
    }
    
    public void startGame(){
        //ゲーム開始
        ComponentName comp = new ComponentName( this, GameActivity.class );
        Intent intent = new Intent();
        intent.setComponent(comp);
        startActivityForResult(intent, REQCODE_GAME);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQCODE_GAME){
            // The game's result code and data are forwarded to this activity's own caller before
            // any local handling.
            setResult(resultCode, data);
            
            // A missing score extra counts as 0.
            int score = data.getIntExtra("score", 0);
            
            // ランキングを保存し、結果を表示
            List<Integer> listNew = this.saveRankingToSP(score);
            updateResultView(score, listNew);
            
            // 2秒の表示の後、5秒間入力を受け付け、終了
            final Timer timer = new Timer(false);
            // The non-daemon timer runs once after 2000 ms and then cancels itself, which ends its
            // thread.
            timer.schedule(new TimerTask() {
                
                @Override
                public void run() {
                    enableFinBtn();
                    timer.cancel();
                }
            }, 2*1000);
        }
    }
    
    private int judge(int score, List<Integer> listNew)
    {
        // listNew is sorted largest first and already contains score, so equalling the first entry
        // means top (ties count) and reaching the last means the score made the five. Example:
        // stored 50,40,30,20,15 with score 10 keeps 50,40,30,20,15, and 10 < 15 gives NOGOOD.
        // Stored 50,40,30,-1,-1 with score 35 gives 50,40,35,30,-1, and 35 >= -1 gives RANKIN.
        if(score >= listNew.get(0)) { return JUDGE_TOP; }
        else if(score >= listNew.get(listNew.size()-1)) { return JUDGE_RANKIN; } else { return JUDGE_NOGOOD; }
    }
    
    // 結果メッセージ及びランキング表示更新
    private void updateResultView(int score, List<Integer> listRanking)
    {
        // 結果表示に切り替え
        findViewById(R.id.start_panel).setVisibility(View.GONE);
        findViewById(R.id.result_panel).setVisibility(View.VISIBLE);
        
        // 今回スコア表示
        ((TextView)findViewById(R.id.score)).setText(Integer.toString(score));
        
        // 上位ランキング表示
        for(int i = 0; i < RANKING_SIZE; i++)
        {
            setRankingScore(i, listRanking.get(i));
        }
        
        // 結果メッセージ及びプレイヤー画像更新
        int judge = judge(score, listRanking);
        findViewById(R.id.result_message).setBackgroundResource( RESULT_IMG_MESSAGES[judge] );
        findViewById(R.id.result_player).setBackgroundResource( RESULT_IMG_PLAYERS[judge] );
    }
    
    // 指定順位のスコアをTextViewに設定
    private void setRankingScore(int i, int score)
    {
        TextView tv = ((TextView)findViewById(RANKING_TEXTVIEW_IDS[i]));
        if(score == RANKING_NOSCORE) { tv.setText(CHAR_NO_SCORE); tv.setGravity(Gravity.CENTER); } // スコアなしは'-'表示
        else { tv.setText(Integer.toString(score)); tv.setGravity(Gravity.RIGHT); }
    }
    
    /**
     * Runs on a Timer thread, so the button is enabled through handler. A second one-shot timer
     * then calls onClickFin 5000 ms later, finishing the activity whether or not the button was
     * pressed.
     */
    final void enableFinBtn()
    {
        handler.post(new Runnable() {

            @Override
            public void run() {
                findViewById(R.id.btn_fin).setEnabled(true);
            }
        });

        final Timer timer = new Timer(false);
        timer.schedule(new TimerTask() {
            
            @Override
            public void run() {
                onClickFin(null);
                timer.cancel();
            }
        }, 5*1000);
    }
    
    static final String CHAR_NO_SCORE = "-";

    private List<Integer> saveRankingToSP(int scoreNew)
    {
        List<Integer> listRank = this.loadRankingFromSP();
        // Five loaded entries plus the new score make six, so the cut to RANKING_SIZE drops
        // exactly one, the smallest.
        listRank.add(scoreNew);
        
        // ランキング及び新スコアを降順(大→小)ソート
        Collections.sort(listRank);
        Collections.reverse(listRank);
        
        // 1-5位のランキング格納
        List<Integer> listNew = listRank.subList(0, RANKING_SIZE);
        // The preference file is named after this class's simple name and is wiped by clear()
        // before rank0 to rank4 are rewritten, so it holds only those keys.
        SharedPreferences sp = getSharedPreferences(getClass().getSimpleName(), MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.clear();
        for(int i = 0; i < RANKING_SIZE; i++)
        {
            edit.putInt("rank"+i, listNew.get(i));
        }
        edit.commit();
        
        return listNew;
    }

    private List<Integer> loadRankingFromSP()
    {
        SharedPreferences sp = getSharedPreferences(getClass().getSimpleName(), MODE_PRIVATE);
        List<Integer> listRank = new ArrayList<Integer>();
        for(int i = 0; i < RANKING_SIZE; i++)
        {
            int score = sp.getInt("rank"+i, RANKING_NOSCORE); // 未設定時のデフォルト値
            listRank.add(score);
        }
        return listRank;
    }

}
