/*
 * Drives the game loop on its own thread for the life of the drawing surface. Creating the surface
 * starts the thread. Each pass measures the elapsed time, locks the canvas, lets TaskManager
 * update and draw, then computes and waits on the frame rate before posting the canvas. Clearing
 * the thread field, from surfaceDestroyed or finishGame, ends the loop, after which
 * TaskManager.dest runs.
 */
package com.dorlabex.madscientist.droid.minigame.ringo;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dorlabex.madscientist.droid.minigame.ringo.task.ITask;
import com.dorlabex.madscientist.droid.minigame.ringo.task.TaskManager;
import com.dorlabex.madscientist.droid.minigame.ringo.task.game.GameController;

public class MySurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    
    /**
     * Volatile, so a null written from another thread is seen by the loop's check.
     */
    private volatile Thread m_mainLoopThread = null;

    private SurfaceHolder   m_holder = getHolder();

    private FPS m_fps;
    
    
    public MySurfaceView(Context context){
        this(context, null);
    }
    
    public MySurfaceView(Context context, final AttributeSet attrs){
        super(context, attrs);
        m_holder.addCallback(this);
        m_holder.setFixedSize(getWidth(), getHeight());
        m_fps = new FPS();
        m_fps.Init(10);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        m_mainLoopThread = new Thread(this);
        m_mainLoopThread.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the field ends the loop at its next check. The thread is joined, so that no loop
        // outlives the surface.
        Thread thread = m_mainLoopThread;
        m_mainLoopThread = null;
        try {
            if(thread != null) thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    
    public void finishGame(){
        m_mainLoopThread = null;
    }
    
    @Override
    public void run() {
        
        // TaskManagerにゲームを追加
        TaskManager.getInstance().add(new GameController(), ITask.Priority.EXTREMERY_HIGH );

        long curTime, lastTime = 0;
        while(m_mainLoopThread != null){
            curTime = System.nanoTime();
            // Seconds since the previous pass, zero on the first; passes 16,700,000 ns apart give
            // about 0.0167.
            float delta = lastTime == 0 ? 0 : (curTime - lastTime) * 0.000000001f;
            Canvas canvas = m_holder.lockCanvas();
            // A null canvas skips update and drawing, but the pass is still timed and paced.
            if(canvas != null){
                TaskManager.getInstance().loop(delta, canvas);
            }
            
            m_fps.calcFPS();

            // The pacing sleep happens while the canvas is still locked, so posting waits until
            // the frame slot is reached.
            m_fps.fps_wait();

            if(canvas != null) m_holder.unlockCanvasAndPost(canvas);
            
            lastTime = curTime;
        }
        TaskManager.getInstance().dest();
    }
}
