/*
 * Relays a tap to the feedback activity's subjectSpinner by calling performClick on it, so this
 * view opens the spinner.
 */
package com.galnofen.bhatibusservice.activity;

import android.view.View;

class FeedbackButtonProxyListener implements View.OnClickListener {
    final FeedbackActivity feedbackActivity;

    FeedbackButtonProxyListener(FeedbackActivity feedbackActivity) {
        this.feedbackActivity = feedbackActivity;
    }

    @Override
    public void onClick(View view) {
        feedbackActivity.subjectSpinner.performClick();
    }
}
