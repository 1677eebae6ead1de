/*
 * Opens TermsConditionActivity from the payment selection screen. It starts it through the
 * application context rather than the activity.
 */
package com.galnofen.bhatibusservice.activity;

import android.content.Intent;
import android.view.View;

class TermsOpenListener implements android.view.View.OnClickListener {
    final PaymentSelectionActivityV2 activity;

    TermsOpenListener(PaymentSelectionActivityV2 paymentSelectionActivityV2) {
        activity = paymentSelectionActivityV2;
    }

    public void onClick(View v) {
        Intent i = new Intent(activity.getApplicationContext(), TermsConditionActivity.class);
        activity.startActivity(i);
    }
}
