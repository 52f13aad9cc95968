/*
 * Checks under Robolectric that the app's Application starts and that MainActivity can be built
 * and resumed.
 */
package org.pridara.duchinese;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.lifecycle.Lifecycle;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pridara.duchinese.ui.views.MainActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsAndLauncherResumes() {
        Application app = RuntimeEnvironment.getApplication();
        // setup() runs create, start and resume, so any exception the launcher screen throws on
        // the way fails the test here.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(controller.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED));
        // Passes whenever an Application instance exists; the message names its class.
        assertTrue(app.getClass().getName(), app instanceof Application);
    }
}
