/*
 * Checks the double-back-to-exit rule on the main activity. A first back shows the prompt toast. A
 * second back 300 ms later finishes the activity and kills the process. A second back sent after a
 * 3000 ms gap does neither.
 */
package com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

public class ExitTest extends AppHarness {
    /**
     * Sends a back key-down to the main activity, then advances the main looper clock by the given
     * span so timers and posted work due in it run.
     */
    private static void back(long thenWaitMillis) {
        main.mostCurrent.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(thenWaitMillis));
    }

    @Test
    public void twoBacksWithinASecondEndTheApp() {
        back(300);
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.mostCurrent.isFinishing());
        back(300);
        assertTrue(main.mostCurrent.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void backsSecondsApartKeepTheApp() {
        back(3000);
        back(300);
        assertFalse(main.mostCurrent.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }
}
