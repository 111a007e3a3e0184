/*
 * Checks that Vibrator passes calls to the system vibrator service after Init, observed through
 * Robolectric's ShadowVibrator, and that before Init each call does nothing.
 */
package tool.midemex.unitytools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class VibratorTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The shadow of the system vibrator service records the duration, pattern, repeat index and
     * cancel.
     */
    private final ShadowVibrator service = shadowOf((android.os.Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));

    @Test
    public void callsReachTheServiceAfterInit() {
        Vibrator vibrator = new Vibrator();
        assertTrue(vibrator.Init(app));
        assertTrue(vibrator.HasVibrator());
        vibrator.StartVibrator(300);
        assertTrue(service.isVibrating());
        assertEquals(300, service.getMilliseconds());
        // The pattern alternates off and on times in milliseconds, starting with an off delay;
        // repeat 1 restarts from the pattern's second entry, and -1 plays it once.
        long[] pattern = {0, 100, 50, 100};
        vibrator.LoopStartVibrator(pattern, 1);
        assertArrayEquals(pattern, service.getPattern());
        assertEquals(1, service.getRepeat());
        vibrator.StopVibrator();
        assertTrue(service.isCancelled());
    }

    @Test
    public void everyCallIsQuietBeforeInit() {
        Vibrator vibrator = new Vibrator();
        // Before Init, HasVibrator reports false, and the other calls neither throw nor reach the
        // service.
        assertFalse(vibrator.HasVibrator());
        vibrator.StartVibrator(300);
        vibrator.LoopStartVibrator(new long[] {0, 100}, -1);
        vibrator.StopVibrator();
        assertFalse(service.isVibrating());
    }
}
