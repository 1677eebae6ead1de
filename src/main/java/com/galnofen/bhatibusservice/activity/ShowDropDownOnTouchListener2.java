/*
 * Shows the destination city suggestion list on any touch of that field, without waiting for typed
 * text.
 */
package com.galnofen.bhatibusservice.activity;

import android.view.MotionEvent;
import android.view.View;

class ShowDropDownOnTouchListener2 implements View.OnTouchListener {
    final NavigationDrawerActivity activity;

    ShowDropDownOnTouchListener2(NavigationDrawerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        this.activity.destinationCityInput.showDropDown();
        // The event is not consumed, so the text field still receives the touch for its normal
        // handling.
        return false;
    }
}
