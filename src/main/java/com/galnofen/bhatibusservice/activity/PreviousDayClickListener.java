package com.galnofen.bhatibusservice.activity;

import android.app.ProgressDialog;
import android.view.View;

import java.util.Calendar;

import com.galnofen.bhatibusservice.R;

/**
 * Moves the search date back one day and runs the route search again.
 */
class PreviousDayClickListener implements View.OnClickListener {
    final AvailableRoutesActivity activity;

    PreviousDayClickListener(AvailableRoutesActivity availableRoutesActivity) {
        activity = availableRoutesActivity;
    }

    @Override
    public void onClick(View view) {
        try {
            // The shared calendar is reset to selectedDate before subtracting. Each tap therefore
            // moves exactly one day, for example from the 10th to the 9th.
            activity.calendar.setTime(activity.selectedDate);
            activity.calendar.add(Calendar.DAY_OF_YEAR, -1);
            activity.newDate = activity.calendar.getTime();

            // The apiDateFormat text is what gets stored and later parsed back. The
            // shortDateFormat text is stored alongside it.
            activity.fromDateText = activity.apiDateFormat.format(activity.newDate);
            activity.toDateText = activity.shortDateFormat.format(activity.newDate);

            // In mode 2 the shifted date becomes the return date, and the search runs from toCity
            // to fromCity.
            if (activity.sessionStore.getMode() == 2) {
                activity.sessionStore.setReturnDates(activity.fromDateText, activity.toDateText);
                try {
                    // Parse failures are only logged, so fromValue and toValue keep whatever they
                    // held before.
                    activity.fromValue = activity.apiDateFormat.parse(activity.sessionStore.getReturnDate());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    activity.toValue = activity.apiDateFormat.parse(activity.sessionStore.getJourneyDate());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    activity.selectedDate = activity.apiDateFormat.parse(activity.sessionStore.getReturnDate());
                    // The previous arrow is hidden once the date is at or before minDate. It is
                    // also hidden when the return date equals the journey date.
                    if (activity.selectedDate.equals(activity.minDate) || activity.selectedDate.before(activity.minDate))
                        activity.prevArrow.setVisibility(View.INVISIBLE);
                    else {
                        if (!activity.fromValue.equals(activity.toValue))
                            activity.prevArrow.setVisibility(View.VISIBLE);
                        else
                            activity.prevArrow.setVisibility(View.INVISIBLE);
                    }
                    activity.displayDateText = activity.displayDateFormat.format(activity.selectedDate);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // If parsing failed, displayDateText still holds its earlier text.
                activity.dateLabel.setText(activity.displayDateText);

                // In this branch a failure to show the dialog is ignored and the search still
                // runs.
                try {
                    activity.progressDialog = new ProgressDialog(activity);
                    activity.progressDialog.setIndeterminate(true);
                    activity.progressDialog.setMessage(activity.getString(R.string.LoadingAvailableBuses));
                    activity.progressDialog.show();
                } catch (Exception ex) { }

                activity.new RouteSearchTask().execute("GetAvailableRoutes_STax", activity.requestBuilder.buildSearch(activity.apiKey, activity.sessionStore.getToCity(), activity.sessionStore.getFromCity(), activity.sessionStore.getReturnDate()));
            } else {
                // Outside mode 2 the shifted date becomes the journey date, and the search runs
                // from fromCity to toCity.
                activity.sessionStore.setJourneyDates(activity.fromDateText, activity.toDateText);
                try {
                    activity.fromValue = activity.apiDateFormat.parse(activity.sessionStore.getReturnDate());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    activity.toValue = activity.apiDateFormat.parse(activity.sessionStore.getJourneyDate());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    // The next arrow is updated only when both dates parsed. It is shown whenever
                    // they differ.
                    if (activity.toValue != null && activity.fromValue != null) {
                        if (!activity.toValue.equals(activity.fromValue))
                            activity.nextArrow.setVisibility(View.VISIBLE);
                        else
                            activity.nextArrow.setVisibility(View.INVISIBLE);
                    }
                    activity.selectedDate = activity.apiDateFormat.parse(activity.sessionStore.getJourneyDate());
                    if (activity.selectedDate.equals(activity.minDate) || activity.selectedDate.before(activity.minDate))
                        activity.prevArrow.setVisibility(View.INVISIBLE);
                    else
                        activity.prevArrow.setVisibility(View.VISIBLE);
                    activity.displayDateText = activity.displayDateFormat.format(activity.selectedDate);
                    activity.dateLabel.setText(activity.displayDateText);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Here a failure to show the dialog falls to the outer catch, and the search does
                // not run.
                activity.progressDialog = new ProgressDialog(activity);
                activity.progressDialog.setIndeterminate(true);
                activity.progressDialog.setMessage(activity.getString(R.string.LoadingAvailableBuses));
                activity.progressDialog.show();
                activity.new RouteSearchTask().execute("GetAvailableRoutes_STax", activity.requestBuilder.buildSearch(activity.apiKey, activity.sessionStore.getFromCity(), activity.sessionStore.getToCity(), activity.sessionStore.getJourneyDate()));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
