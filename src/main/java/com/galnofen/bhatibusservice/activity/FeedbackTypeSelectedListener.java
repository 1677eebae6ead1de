/*
 * Runs when a feedback type spinner item is picked: it stores the adapter's item at that position
 * as feedbackTypeName on the feedback activity, then sets typeIndex to the matching code.
 */
package com.galnofen.bhatibusservice.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * Maps the chosen feedback type to typeIndex, ignoring case.
 */
class FeedbackTypeSelectedListener implements AdapterView.OnItemSelectedListener {
    final FeedbackActivity feedbackActivity;

    FeedbackTypeSelectedListener(FeedbackActivity feedbackActivity) {
        this.feedbackActivity = feedbackActivity;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        feedbackActivity.feedbackTypeName = feedbackActivity.typeAdapter.getItem(position);
        if (feedbackActivity.feedbackTypeName.equalsIgnoreCase("Suggestions")) {
            // Codes run from 1 to 4 in the order of the checks; for example, "COMPLAINTS" matches
            // the second check and gives 2.
            feedbackActivity.typeIndex = 1;
        } else if (feedbackActivity.feedbackTypeName.equalsIgnoreCase("Complaints")) {
            feedbackActivity.typeIndex = 2;
        } else if (feedbackActivity.feedbackTypeName.equalsIgnoreCase("Inquiry")) {
            feedbackActivity.typeIndex = 3;
        } else if (feedbackActivity.feedbackTypeName.equalsIgnoreCase("Compliments")) {
            feedbackActivity.typeIndex = 4;
        } else {
            // Any type not in the list gives 0.
            feedbackActivity.typeIndex = 0;
        }
    }

    /**
     * typeIndex keeps its last value when nothing is selected.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
