/*
 * Runs Splash once against whatever server the build's base URL names, then prints the screen it
 * opened with its extras, any dialog's title and message, and any toast. It asserts nothing.
 */
package com.app.EdugorillaTest1.Views;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Starts the app at Splash and prints what it opens: mvn -q test -Dtest=StartSplash */
@RunWith(RobolectricTestRunner.class)
public class StartSplash {

    @Test
    public void start() throws InterruptedException {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        AlertDialog dialog = null;
        // Polls up to 100 times at 50 ms, about five seconds, and stops early once Splash finishes
        // or a dialog appears.
        for (int i = 0; i < 100 && !splash.isFinishing() && dialog == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = ShadowAlertDialog.getLatestAlertDialog();
        }
        // Null when Splash opened nothing within the wait.
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (next != null) {
            System.out.println("Opened " + next.getComponent().getClassName() + " with " + next.getExtras());
        }
        if (dialog != null) {
            System.out.println("Dialog: " + shadowOf(dialog).getTitle() + "\n" + shadowOf(dialog).getMessage());
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
