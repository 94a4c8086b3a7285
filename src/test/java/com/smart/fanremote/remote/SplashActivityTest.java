/*
 * Confirms that the launcher intent points at the splash screen and that its logo runs a scale
 * animation, replaced by a new one after pause and resume. It also checks that the Next button
 * starts the remote screen and finishes the splash.
 */
package com.smart.fanremote.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void launcherShowsSplashWhoseNextOpensTheRemote() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        SplashActivity splash = controller.get();

        Animation first = splash.findViewById(R.id.img_logo).getAnimation();
        assertTrue(first instanceof ScaleAnimation);
        // assertNotSame proves that resuming starts a new animation object rather than keeping the
        // old one.
        controller.pause().resume();
        assertNotSame(first, splash.findViewById(R.id.img_logo).getAnimation());

        splash.findViewById(R.id.btnNext).performClick();
        assertEquals(HomeActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // isFinishing confirms that finish was called along with the start, so the splash does not
        // stay behind the remote screen.
        assertTrue(splash.isFinishing());
    }
}
