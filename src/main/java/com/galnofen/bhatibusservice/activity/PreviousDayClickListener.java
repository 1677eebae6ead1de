/*
 * Moves the route search back one day from selectedDate on click. For journey type 2 it stores the
 * new day as the session's return date and searches with the cities swapped. Otherwise it stores
 * the new day as the journey date and searches from the origin city to the destination. After
 * storing the date, it parses the session dates back with dateFormat to set the previous-day and
 * next-day icons and the shown date. It then shows a progress dialog and starts a RouteSearchTask.
 * Everything runs inside a try whose exceptions are only printed.
 */
package com.galnofen.bhatibusservice.activity;

import android.app.ProgressDialog;
import android.view.View;

import java.util.Calendar;

import com.galnofen.bhatibusservice.R;

class PreviousDayClickListener implements View.OnClickListener {
    final AvailableRoutesActivity activity;

    PreviousDayClickListener(AvailableRoutesActivity availableRoutesActivity) {
        activity = availableRoutesActivity;
    }

    @Override
    public void onClick(View view) {
        try {
            activity.calendar.setTime(activity.selectedDate);
            // Adding -1 to DAY_OF_YEAR also crosses month and year boundaries, e.g. from the first
            // of a month back to the last day of the month before.
            activity.calendar.add(Calendar.DAY_OF_YEAR, -1);
            // nextDate receives the day before selectedDate.
            activity.nextDate = activity.calendar.getTime();

            // The dateFormat text is what gets stored and later parsed back. The
            // altDateFormat text is stored alongside it.
            activity.formattedDate = activity.dateFormat.format(activity.nextDate);
            activity.formattedAltDate = activity.altDateFormat.format(activity.nextDate);

            if (activity.session.getJourneyType() == 2) {
                activity.session.setReturnDate(activity.formattedDate, activity.formattedAltDate);
                try {
                    // Parse failures are only logged, so returnDate and journeyDate keep whatever they
                    // held before.
                    activity.returnDate = activity.dateFormat.parse(activity.session.getReturnDate());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    activity.journeyDate = activity.dateFormat.parse(activity.session.getJourneyDate());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    activity.selectedDate = activity.dateFormat.parse(activity.session.getReturnDate());
                    // The icon hides once the return date is at or before minDate; otherwise it
                    // shows only while the return and journey dates differ, so no step back is
                    // offered when they are equal.
                    if (activity.selectedDate.equals(activity.minDate) || activity.selectedDate.before(activity.minDate))
                        activity.previousDayIcon.setVisibility(View.INVISIBLE);
                    else {
                        if (!activity.returnDate.equals(activity.journeyDate))
                            activity.previousDayIcon.setVisibility(View.VISIBLE);
                        else
                            activity.previousDayIcon.setVisibility(View.INVISIBLE);
                    }
                    // displayDate is formatted from the parsed selectedDate, which is the date
                    // read back from the session.
                    activity.displayDate = activity.displayDateFormat.format(activity.selectedDate);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // If parsing failed, displayDate still holds its earlier text.
                activity.dateText.setText(activity.displayDate);

                // Failures creating or showing the dialog are ignored, so the search below still
                // starts.
                try {
                    activity.progressDialog = new ProgressDialog(activity);
                    activity.progressDialog.setIndeterminate(true);
                    activity.progressDialog.setMessage(activity.getString(R.string.LoadingAvailableBuses));
                    activity.progressDialog.show();
                } catch (Exception ex) { }

                // The city arguments are in the reverse order of the onward search below, and the
                // request carries the stored return date.
                activity.new RouteSearchTask().execute("GetAvailableRoutes_STax", activity.requestBuilder.buildAvailableRoutesRequest(activity.companyId, activity.session.getToCityName(), activity.session.getFromCityName(), activity.session.getReturnDate()));
            } else {
                activity.session.setJourneyDate(activity.formattedDate, activity.formattedAltDate);
                try {
                    activity.returnDate = activity.dateFormat.parse(activity.session.getReturnDate());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    activity.journeyDate = activity.dateFormat.parse(activity.session.getJourneyDate());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    // nextDayIcon is changed only when both dates have been parsed; it shows while
                    // they differ.
                    if (activity.journeyDate != null && activity.returnDate != null) {
                        if (!activity.journeyDate.equals(activity.returnDate))
                            activity.nextDayIcon.setVisibility(View.VISIBLE);
                        else
                            activity.nextDayIcon.setVisibility(View.INVISIBLE);
                    }
                    // selectedDate is read back from the session rather than taken from nextDate,
                    // so it reflects the stored text.
                    activity.selectedDate = activity.dateFormat.parse(activity.session.getJourneyDate());
                    if (activity.selectedDate.equals(activity.minDate) || activity.selectedDate.before(activity.minDate))
                        activity.previousDayIcon.setVisibility(View.INVISIBLE);
                    else
                        activity.previousDayIcon.setVisibility(View.VISIBLE);
                    activity.displayDate = activity.displayDateFormat.format(activity.selectedDate);
                    activity.dateText.setText(activity.displayDate);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // This dialog setup has no try of its own, so any failure here skips the search
                // through the outer catch.
                activity.progressDialog = new ProgressDialog(activity);
                activity.progressDialog.setIndeterminate(true);
                activity.progressDialog.setMessage(activity.getString(R.string.LoadingAvailableBuses));
                activity.progressDialog.show();
                activity.new RouteSearchTask().execute("GetAvailableRoutes_STax", activity.requestBuilder.buildAvailableRoutesRequest(activity.companyId, activity.session.getFromCityName(), activity.session.getToCityName(), activity.session.getJourneyDate()));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
