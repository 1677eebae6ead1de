/*
 * Rebuilds at most one search from SessionManager's from/to city names and ids. searches and rows
 * are parallel lists, so a list position indexes both. When nothing is saved, the list is empty
 * and tv_no_recent_search shows in its place. A tap passes the stored JourneyData to
 * NavigationDrawerActivity.
 */
package com.galnofen.bhatibusservice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galnofen.bhatibusservice.R;

import java.util.ArrayList;
import java.util.List;

import app.booking.core.model.JourneyData;
import app.booking.core.util.CrashHandler;
import app.booking.prefs.SessionManager;

/**
 * Lists the search the home screen saved in the session before its last route search. Picking it
 * opens a fresh home screen with the search as the "data" extra, which refills the form.
 */
public class Activity_RecentSearchList extends AppCompatActivity implements AdapterView.OnItemClickListener {
    /**
     * Holds zero or one entry, filled in onCreate and read by onItemClick at the tapped position.
     */
    List<JourneyData> searches = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_search_list);
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, "Activity_RecentSearchList"));

        findViewById(R.id.img_action_back).setOnClickListener(new RecentSearchCloseListener(this));
        TextView title = (TextView) findViewById(R.id.txt_toolbar_title);
        title.setText(getString(R.string.recent_searches));

        SessionManager session = new SessionManager(this);
        List<String> rows = new ArrayList<>();
        // A search is saved only with both city ids above 0.
        if (session.getFromCityId() > 0 && session.getToCityId() > 0) {
            JourneyData data = new JourneyData();
            data.sourceName = session.getFromCityName();
            // JourneyData keeps ids as strings; a from id of 7 becomes "7".
            data.sourceId = String.valueOf(session.getFromCityId());
            data.destinationName = session.getToCityName();
            data.destinationId = String.valueOf(session.getToCityId());
            searches.add(data);
            rows.add(data.sourceName + " - " + data.destinationName);
        }
        ListView list = (ListView) findViewById(R.id.lv_recent_search);
        list.setEmptyView(findViewById(R.id.tv_no_recent_search));
        // The same list backs the rows, so position 0 here is searches.get(0).
        list.setAdapter(new ArrayAdapter<String>(this, R.layout.autocomplete_items, rows));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, NavigationDrawerActivity.class);
        intent.putExtra("data", searches.get(position));
        // NEW_TASK with CLEAR_TASK removes every activity of the task, so the new home screen is
        // the only one left; finish also ends this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
