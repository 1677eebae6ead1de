/*
 * Checks that CrashHandler, given an uncaught exception, starts ExceptionHandlerActivity with the
 * screen name and crash details as string extras.
 */
package app.booking.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.galnofen.bhatibusservice.activity.ExceptionHandlerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void uncaughtExceptionOpensReportScreenWithItsExtras() {
        Application app = RuntimeEnvironment.getApplication();
        // A real Robolectric activity serves as the handler's context, and uncaughtException is
        // called directly instead of letting the exception escape a thread.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

        new CrashHandler(screen, "LoginActivity")
                .uncaughtException(Thread.currentThread(), new IllegalStateException("seat map broke"));

        // The started intent is read from the application's shadow.
        Intent report = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(ExceptionHandlerActivity.class.getName(), report.getComponent().getClassName());
        // ACTIVITY_NAME must echo the name given to the handler, and the stack trace must contain
        // both the exception's class and its message.
        assertEquals("LoginActivity", report.getStringExtra("ACTIVITY_NAME"));
        assertTrue(report.getStringExtra("STACKTRACE_REPORT").contains("IllegalStateException: seat map broke"));
        // These three extras are only required to be present, because their contents depend on the
        // device and the build.
        assertNotNull(report.getStringExtra("DNT_REPORT"));
        assertNotNull(report.getStringExtra("DEVICEINFO_REPORT"));
        assertNotNull(report.getStringExtra("VERSIONNAME_REPORT"));
    }
}
