/*
 * Runs the eye-protection dimmer on a plain black background and steps the paused main looper by
 * fixed amounts to watch the background's alpha. The mode is switched through an LDVTDrawLayout,
 * and the flag is checked in SharedPreferencesUtils. Each touchWindow call restarts the idle wait,
 * and once the wait ends the alpha goes from 0 to 204.
 */
package com.garsavel.yuwenxiezuo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import com.garsavel.yuwenxiezuo.widget.LDVTDrawLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Eye-protection mode, switched through LDVTDrawLayout's RightMenuListener. */
@RunWith(RobolectricTestRunner.class)
public class ProtectEyeModuleUtilsTest {

    /**
     * Advances the main looper's clock by millis and runs every message due by then, so delayed
     * posts fire in order.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void theModeDimsTheBackgroundAfterSevenSecondsWithoutATouch() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View background = new View(activity);
        background.setBackground(new ColorDrawable(Color.BLACK));
        ProtectEyeModuleUtils eyes = ProtectEyeModuleUtils.getInstance();
        SharedPreferencesUtils prefs = SharedPreferencesUtils.getInstance(activity);

        // With false, the background is cleared to alpha 0 within 600 ms.
        eyes.openWindowLight(activity, background, false);
        idle(600);
        assertEquals(0, background.getBackground().getAlpha());

        LDVTDrawLayout layout = new LDVTDrawLayout(activity);
        layout.openProtectEyeMode();
        assertTrue(prefs.isOpenEyeMode());
        idle(2100);
        assertEquals(204, background.getBackground().getAlpha());
        assertEquals(204, background.getBackground().getAlpha());

        eyes.touchWindow(activity, background);
        idle(600);
        assertEquals(0, background.getBackground().getAlpha());
        // Trace: a touch at 0.6 + 3.0 = 3.6 s, then at 7.6 s it is only 4 s since that touch, so
        // the alpha is still 0. At 13.1 s it is 9.5 s since the touch, past seven seconds, so the
        // alpha is 204.
        idle(3000);
        eyes.touchWindow(activity, background);
        idle(4000);
        assertEquals(0, background.getBackground().getAlpha());
        idle(5500);
        assertEquals(204, background.getBackground().getAlpha());

        layout.closeProtectEyeMode();
        assertFalse(prefs.isOpenEyeMode());
        idle(600);
        assertEquals(0, background.getBackground().getAlpha());
        // With the mode closed, a touch followed by 8 s leaves the alpha at 0.
        eyes.touchWindow(activity, background);
        idle(8000);
        assertEquals(0, background.getBackground().getAlpha());

        // The preference is off at this point, yet true alone brings the 204 dim within 2.1 s.
        eyes.openWindowLight(activity, background, true);
        idle(2100);
        assertEquals(204, background.getBackground().getAlpha());
    }
}
