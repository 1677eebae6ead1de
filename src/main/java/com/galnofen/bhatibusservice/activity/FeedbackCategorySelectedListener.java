/*
 * Runs when a subject spinner item is picked: it stores the adapter's item at that position as
 * subjectName on the feedback activity, then sets subjectIndex to the matching code.
 */
package com.galnofen.bhatibusservice.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * Maps the chosen feedback subject to subjectIndex, ignoring case.
 */
class FeedbackCategorySelectedListener implements AdapterView.OnItemSelectedListener {
    final FeedbackActivity feedbackActivity;

    FeedbackCategorySelectedListener(FeedbackActivity feedbackActivity) {
        this.feedbackActivity = feedbackActivity;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        feedbackActivity.subjectName = feedbackActivity.subjectAdapter.getItem(position);
        // Codes run from 1 to 5 in the order of the checks below; for example, "web site" in any
        // case gives 2.
        if (feedbackActivity.subjectName.equalsIgnoreCase("Bus Service")) {
            feedbackActivity.subjectIndex = 1;
        } else if (feedbackActivity.subjectName.equalsIgnoreCase("Web Site")) {
            feedbackActivity.subjectIndex = 2;
        } else if (feedbackActivity.subjectName.equalsIgnoreCase("Schedule")) {
            feedbackActivity.subjectIndex = 3;
        } else if (feedbackActivity.subjectName.equalsIgnoreCase("Mobile Site")) {
            feedbackActivity.subjectIndex = 4;
        } else if (feedbackActivity.subjectName.equalsIgnoreCase("Android Application")) {
            feedbackActivity.subjectIndex = 5;
        } else {
            // Any subject not in the list gives 0.
            feedbackActivity.subjectIndex = 0;
        }
    }

    /**
     * Leaves subjectName and subjectIndex at their last values.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
