/*
 * Turns an uncaught exception into a report screen once installed as a thread's handler. It writes
 * the stack trace to text, adds the time, device and OS text, the screen name given at
 * construction and the app's version name, and passes all of these to ExceptionHandlerActivity
 * before ending the process.
 */
package app.booking.core.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Process;

import com.galnofen.bhatibusservice.activity.ExceptionHandlerActivity;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

/**
 * Default handler for uncaught exceptions: opens ExceptionHandlerActivity with the report extras
 * it reads (the screen name given here as ACTIVITY_NAME), then ends the crashed process.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final Activity activity;
    private final String activityName;

    public CrashHandler(Activity activity, String activityName) {
        this.activity = activity;
        this.activityName = activityName;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        StringWriter stackTrace = new StringWriter();
        exception.printStackTrace(new PrintWriter(stackTrace));
        // Stays empty when the package lookup throws, so the report is still sent without a
        // version.
        String versionName = "";
        try {
            versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        Intent intent = new Intent(activity, ExceptionHandlerActivity.class);
        // NEW_TASK with CLEAR_TASK starts the report screen in a fresh task and removes the
        // crashed task's screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("DNT_REPORT", new Date().toString());
        intent.putExtra("STACKTRACE_REPORT", stackTrace.toString());
        intent.putExtra("DEVICEINFO_REPORT", Build.BRAND + " " + Build.MODEL + " :: " + Build.VERSION.RELEASE
                + " (API " + Build.VERSION.SDK_INT + ")");
        intent.putExtra("ACTIVITY_NAME", activityName);
        intent.putExtra("VERSIONNAME_REPORT", versionName);
        activity.startActivity(intent);
        // Runs only after startActivity has handed off the intent; the crashed process ends here
        // and does not return to the failing code.
        Process.killProcess(Process.myPid());
    }
}
