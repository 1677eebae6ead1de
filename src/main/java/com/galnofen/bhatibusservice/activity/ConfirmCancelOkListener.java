/*
 * Handles the OK button of a cancel-request task's dialog. It closes the dialog, passes the ticket
 * data to bookingStore.storeTicket and replaces the cancel screen with TicketPrintActivity, which
 * receives the same data under "TicketPrint".
 */
package com.galnofen.bhatibusservice.activity;

import android.content.Intent;
import android.view.View;

class ConfirmCancelOkListener implements View.OnClickListener {
    final ConfirmCancelActivity.CancelRequestTask task;

    ConfirmCancelOkListener(ConfirmCancelActivity.CancelRequestTask cancelRequestTask) {
        task = cancelRequestTask;
    }

    public void onClick(View v) {
        ConfirmCancelActivity activity = task.activity;
        activity.cancelDialog.cancel();
        Intent emailTicketIntent = new Intent(activity, TicketPrintActivity.class);
        emailTicketIntent.putExtra("TicketPrint", activity.ticketData);
        activity.bookingStore.storeTicket(activity.ticketData);
        // NEW_TASK with CLEAR_TASK empties the back stack, so Back from the print screen cannot
        // return to the cancel screen.
        emailTicketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.finish();
        activity.startActivity(emailTicketIntent);
    }
}
