/*
 * Switches the cancellation screen back to seat selection: it empties and hides the detail
 * container, shows the selection layout and hides the result layout.
 */
package com.galnofen.bhatibusservice.activity;

import android.view.View;

class ShowSeatSummaryListener implements View.OnClickListener {
    final ConfirmCancelActivity activity;

    ShowSeatSummaryListener(ConfirmCancelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The container is emptied so details built for the next request do not stack on top of
        // old rows.
        this.activity.detailContainer.removeAllViews();
        this.activity.detailContainer.setVisibility(View.GONE);
        this.activity.selectionLayout.setVisibility(View.VISIBLE);
        this.activity.resultLayout.setVisibility(View.GONE);
    }
}
