/*
 * Starts TermsConditionActivity from the confirm-cancel screen. The intent uses the application
 * context, but the activity starts it itself, so ConfirmCancelActivity stays on the back stack.
 */
package com.galnofen.bhatibusservice.activity;

import android.content.Intent;
import android.view.View;

class TermsClickListener implements View.OnClickListener {
    final ConfirmCancelActivity activity;

    TermsClickListener(ConfirmCancelActivity confirmCancelActivity) {
        this.activity = confirmCancelActivity;
    }

    public void onClick(View view) {
        Intent intent = new Intent(this.activity.getApplicationContext(), TermsConditionActivity.class);
        this.activity.startActivity(intent);
    }
}
