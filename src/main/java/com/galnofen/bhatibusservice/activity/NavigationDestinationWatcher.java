/*
 * Watches the destination city box. Once its text exactly equals an entry of destinationNames, the
 * watcher stores that name and its id from databaseHelper.getCityId, moves the cursor to the end,
 * closes the drop-down and hides the keyboard. A destination equal to the source text is refused
 * with a message, and the box is cleared. The destinationRestored flag decides whether a match
 * opens the calendar or only resets the flag.
 */
package com.galnofen.bhatibusservice.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;

import com.galnofen.bhatibusservice.R;

import app.booking.core.util.DialogUtils;

class NavigationDestinationWatcher implements TextWatcher {
    final NavigationDrawerActivity navigationActivity;

    NavigationDestinationWatcher(NavigationDrawerActivity navigationDrawerActivity) {
        this.navigationActivity = navigationDrawerActivity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // With no destination list there is nothing to match, so the stored name and id keep their
        // values.
        if (navigationActivity.destinationNames == null || navigationActivity.destinationNames.length <= 0) return;
        int length = navigationActivity.destinationNames.length;
        int index = 0;
        while(index < length ) {
            // The comparison is exact and case-sensitive, so partial text never matches.
            if (navigationActivity.destinationNames[index].equals(editable.toString())) {
                if (navigationActivity.sourceCityInput.getText().toString().equals(editable.toString())) {
                    DialogUtils.showMessage(navigationActivity, navigationActivity.getString(R.string.FromcityTocitycannotbesame));
                    // Clearing the text runs this watcher again, which, when no list entry is
                    // empty, leaves the id at 0 and the name empty.
                    navigationActivity.destinationCityInput.setText("");
                    return;
                }
                navigationActivity.destinationCityName = navigationActivity.destinationNames[index];
                navigationActivity.destinationCityId = navigationActivity.databaseHelper.getCityId(navigationActivity.destinationCityName);
                navigationActivity.destinationCityInput.setSelection(navigationActivity.destinationCityInput.getText().length());
                navigationActivity.destinationCityInput.dismissDropDown();
                // At 0 a match opens the calendar; any other value skips the calendar once and is
                // set back to 0, so only the next match opens it.
                if (navigationActivity.destinationRestored == 0) navigationActivity.calendarLayout.performClick();
                else navigationActivity.destinationRestored = 0;
                ((InputMethodManager) navigationActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(navigationActivity.destinationCityInput.getWindowToken(), 0);
                return;
            }
            // Reset on each non-matching entry, so text that matches nothing ends with id 0 and an
            // empty name; a later match overwrites both before returning.
            navigationActivity.destinationCityId = 0;
            navigationActivity.destinationCityName = "";
            index++;
        }
    }
}
