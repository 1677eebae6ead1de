/*
 * Lets the feedback comment field keep its own touch gestures: for the view with id fb_et_comment,
 * the parent is asked not to intercept touches, and that request is lifted on ACTION_UP.
 */
package com.galnofen.bhatibusservice.activity;

import android.view.MotionEvent;
import android.view.View;

import com.galnofen.bhatibusservice.R;

class FeedbackCommentTouchListener implements View.OnTouchListener {
    final FeedbackActivity feedbackActivity;

    FeedbackCommentTouchListener(FeedbackActivity feedbackActivity) {
        this.feedbackActivity = feedbackActivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view.getId() != R.id.fb_et_comment) {
            return false;
        }
        view.getParent().requestDisallowInterceptTouchEvent(true);
        if ((motionEvent.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            view.getParent().requestDisallowInterceptTouchEvent(false);
            return false;
        }
        // Every path returns false, so the field still handles the event itself.
        return false;
    }
}
