package app.booking.core.util;

import android.app.Activity;
import android.content.Context;

import com.galnofen.bhatibusservice.R;

/**
 * Screen transitions. Callers run it right after startActivity() or finish() and ignore any
 * failure, so the context must be the Activity that opened or closed the screen.
 */
public class ActivityUtils {

    public static void applyTransition(Context context) {
        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
    }
}
