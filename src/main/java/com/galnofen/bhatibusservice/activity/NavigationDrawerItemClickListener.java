/*
 * On any drawer item click, whatever the position, rebuilds the source city adapter from
 * sourceCityNames with the autocomplete_items row layout and sets it on sourceCityInput.
 */
package com.galnofen.bhatibusservice.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.galnofen.bhatibusservice.R;

class NavigationDrawerItemClickListener implements AdapterView.OnItemClickListener {
    final NavigationDrawerActivity navigationActivity;

    NavigationDrawerItemClickListener(NavigationDrawerActivity navigationDrawerActivity) {
        this.navigationActivity = navigationDrawerActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // A new adapter picks up whatever array sourceCityNames holds now, even if the field was
        // pointed at a new array since the last adapter was made.
        navigationActivity.sourceAdapter = new ArrayAdapter<>(navigationActivity.getApplicationContext(), R.layout.autocomplete_items, navigationActivity.sourceCityNames);
        navigationActivity.sourceCityInput.setAdapter(navigationActivity.sourceAdapter);
    }
}
