/*
 * Relays a tap to the feedback activity's feedbackTypeSpinner by calling performClick on it, so
 * this view opens that spinner.
 */
package com.galnofen.bhatibusservice.activity;

import android.view.View;

class FeedbackClickRelayListener implements View.OnClickListener {
    final FeedbackActivity feedbackActivity;

    FeedbackClickRelayListener(FeedbackActivity feedbackActivity) {
        this.feedbackActivity = feedbackActivity;
    }

    @Override
    public void onClick(View view) {
        feedbackActivity.feedbackTypeSpinner.performClick();
    }
}
