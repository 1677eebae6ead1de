package com.galnofen.bhatibusservice.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * Maps the chosen feedback type to subjectIndex, ignoring case.
 */
class FeedbackTypeSelectedListener implements AdapterView.OnItemSelectedListener {
    final FeedbackActivity feedbackActivity;

    FeedbackTypeSelectedListener(FeedbackActivity feedbackActivity) {
        this.feedbackActivity = feedbackActivity;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        // The mapping is Suggestions 1, Complaints 2, Inquiry 3, Compliments 4. Any other text
        // gives 0.
        feedbackActivity.feedbackTypeName = feedbackActivity.typeAdapter.getItem(i);
        if (feedbackActivity.feedbackTypeName.equalsIgnoreCase("Suggestions")) {
            feedbackActivity.subjectIndex = 1;
        } else if (feedbackActivity.feedbackTypeName.equalsIgnoreCase("Complaints")) {
            feedbackActivity.subjectIndex = 2;
        } else if (feedbackActivity.feedbackTypeName.equalsIgnoreCase("Inquiry")) {
            feedbackActivity.subjectIndex = 3;
        } else if (feedbackActivity.feedbackTypeName.equalsIgnoreCase("Compliments")) {
            feedbackActivity.subjectIndex = 4;
        } else {
            feedbackActivity.subjectIndex = 0;
        }
    }

    /**
     * subjectIndex keeps its last value when nothing is selected.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
