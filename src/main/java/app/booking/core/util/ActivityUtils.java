package app.booking.core.util;

import android.app.Activity;
import android.content.Context;

import java.io.File;

import com.galnofen.bhatibusservice.R;

/**
 * Screen transitions, and clearing the app's data at logout. Callers run them right after
 * startActivity() or finish() and ignore any failure, so the context must be the Activity that
 * opened or closed the screen.
 */
public class ActivityUtils {

    public static void applyTransition(Context context) {
        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
    }

    /** Removes what the app has stored under its data folder: preferences, databases and cached files. */
    public static void clearAppData(Context context) {
        String[] prefs = new File(context.getApplicationInfo().dataDir, "shared_prefs").list();
        for (int i = 0; prefs != null && i < prefs.length; i++) {
            // cleared through the editor as well, since the running process keeps the values it has read
            context.getSharedPreferences(prefs[i].replace(".xml", ""), Context.MODE_PRIVATE).edit().clear().commit();
        }
        for (String database : context.databaseList()) {
            context.deleteDatabase(database);
        }
        delete(context.getCacheDir());
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
    }
}
