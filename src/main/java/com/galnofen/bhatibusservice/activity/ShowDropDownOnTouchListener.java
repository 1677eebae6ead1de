/*
 * Opens the source city suggestion list whenever the field is touched, not only after typing.
 */
package com.galnofen.bhatibusservice.activity;

import android.view.MotionEvent;
import android.view.View;

class ShowDropDownOnTouchListener implements View.OnTouchListener {
    final NavigationDrawerActivity activity;

    ShowDropDownOnTouchListener(NavigationDrawerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        this.activity.sourceCityInput.showDropDown();
        // Returning false leaves the touch unconsumed, so the field still handles it for focus and
        // cursor.
        return false;
    }
}
