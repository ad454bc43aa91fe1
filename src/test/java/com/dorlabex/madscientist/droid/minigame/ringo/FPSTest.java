/*
 * Checks that FPS averages the last ten frame times. Ten 16 ms steps of the main looper clock make
 * an average of 16 ms a frame, and 1000 / 16 gives 62.5 frames a second.
 */
package com.dorlabex.madscientist.droid.minigame.ringo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FPSTest {

    @Test
    public void calcFPSAveragesTheLastTenFrameTimes() {
        FPS fps = new FPS();
        fps.Init();
        fps.calcFPS();
        for(int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            fps.calcFPS();
        }
        assertEquals(62.5f, fps.GetFPS(), 0.001f);
    }
}
