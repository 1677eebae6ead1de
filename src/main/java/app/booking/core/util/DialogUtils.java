package app.booking.core.util;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Message dialogs: the message with one OK button that closes the dialog.
 */
public class DialogUtils {

    public static void showMessage(Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message).setCancelable(false)
                .setPositiveButton("OK", null).create().show();
    }
}
