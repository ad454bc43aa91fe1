/*
 * Measures frame rate in two independent ways and paces a loop to about 60 frames per second.
 * calcFPS keeps a sliding window of the last m_sampleNum frame intervals with a running sum and
 * derives m_fps from their mean; Init must run first to build that window. fps_wait sleeps until
 * the next 1/60-second slot, counted from the first frame of each 60-frame group. It also records
 * each interval and averages the group for GetFPS2.
 */
package com.dorlabex.madscientist.droid.minigame.ringo;

import android.os.SystemClock;
import android.util.Log;

import java.util.LinkedList;

public class FPS {
    
    /** 前回のフレーム時刻 */
    private static long m_frame =  0;
    /** フレーム数 */
    private static final int FRAME = 60;
    /** フレーム時間の配列 */
    private long[] frameTimes = new long[FRAME];
    /** フレームカウント */
    private int m_fps_count = 0;
    /** 最初のフレーム時間 */
    private long m_count0t;
    /** フレーム間の平均時間 */
    private double m_ave;

    
    /** サンプルする回数 */
    private int m_sampleNum;
    /** 前回の処理にかかった時間[msec] */
    private long m_diffTime;
    /** 前回の処理時刻 */
    private long m_oldTime;
    /**  サンプルした時間の合計 */
    private long m_sumTime;
    /** FPS算出時に使用するリスト */
    private LinkedList m_timeList;

    /** FPS値 */
    private float m_fps;
    
    public void Init(){
        Init(10);
    }
    
    /**
     * タイマー初期化
     *
     * 初期化処理を行う
     * 
     * @param sampleNum サンプルする回数
     */
    public void Init(int sampleNum){
        m_sampleNum = sampleNum;
        m_oldTime   = 0;
        m_diffTime  = 0;
        m_sumTime   = 0;

        m_timeList = new LinkedList();
        for (int i=0; i<sampleNum; i++) {
            m_timeList.add( (long)0 );
        }
    }

    /**
     * FPS計算
     *
     * 描画関数内で呼び出す
     */
    public void calcFPS(){

        // 現在時刻の取得
        long currentTime = SystemClock.uptimeMillis();
        
        // The first call has no earlier time and records a zero interval.
        m_diffTime = (m_oldTime == 0) ? 0 : currentTime - m_oldTime;   // 経過時間を計算
        m_oldTime  = currentTime;   // 時刻を更新
        m_sumTime += m_diffTime;    // 時間の積算

        // リストの更新
        m_timeList.add(m_diffTime);
        // Adding the newest interval and polling the oldest keeps the list at sampleNum entries
        // and m_sumTime equal to their sum. Example: 10 samples of 20 ms sum to 200, avg is 20 and
        // fps is 1000/20 = 50. Until the window fills, the zeros from Init pull avg down.
        m_sumTime -= (Long)m_timeList.poll();
        long avg = m_sumTime / m_sampleNum; // 平均処理時間
        
        // FPSを求める
        if( avg != 0 ){
            m_fps = 1000.0f / avg;
        }else{
            m_fps = 0;
        }
    }

    /**
     * FPS値を返す
     *
     * @return m_fps FPS値
     */
    public float GetFPS(){
        return m_fps;
    }
    
    
    public void fps_wait()
    {
        // 60FPSを実現する為、処理の最後に実行する
        long now, wait;
  
        // フレーム0では前回のフレーム0から1秒後まで、それ以外はフレーム0からの予定時刻まで待つ
        if (m_fps_count == 0) {
            wait = (m_frame == 0) ? 0 : (m_count0t + 1000 /*msec*/ - System.currentTimeMillis());
        } else {
            // Slot n is due n times 16 ms (1000/60 by integer division) after the group start, so
            // frame 30 is due 480 ms in.
            wait = (m_count0t + m_fps_count * (1000 /*msec*/ / 60 /*rate*/) - System.currentTimeMillis());
        }
        if (wait > 0) {
            try {
                Thread.sleep( wait );
            } catch (InterruptedException e) {
                e.printStackTrace();
                Log.v("MyLOG", "Thread sleep exception");
            }
        }

        now = System.currentTimeMillis();

        if (m_fps_count == 0) {
            m_count0t = now;
        }

        // フレーム間隔を記録
        frameTimes[m_fps_count] = (m_frame == 0) ? 0 : now - m_frame;
        m_frame = now;
  
        // 60 frame に 1 秒かかっていれば、平均は 60fps ということ。
        if (m_fps_count == (FRAME - 1)){
            m_ave = 0.0;
            for (int i = 0; i < FRAME; i++){
                m_ave += frameTimes[i];
            }
            m_ave /= FRAME;
        }
  
        m_fps_count = (m_fps_count + 1) % FRAME;
    }

    
    /**
     * fpsを取得する。
     *
     * @return fps
     */
    public String GetFPS2() {
        
        String str="";
        if (m_ave != 0.0) {
            str =  Double.toString(1000.0 / m_ave);
        }
        return str;
    }
    
}
