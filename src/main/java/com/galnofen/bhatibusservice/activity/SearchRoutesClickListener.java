/*
 * Handles the search tap on the home screen. It reads the journey and return dates, records
 * one-way or return in the session, checks the chosen cities, and derives day names. It saves
 * everything to SessionManager before opening AvailableRoutesActivity.
 */
package com.galnofen.bhatibusservice.activity;

import android.content.Intent;
import android.view.View;

import com.galnofen.bhatibusservice.R;

import java.util.Date;

import app.booking.core.util.ActivityUtils;
import app.booking.core.util.DialogUtils;

class SearchRoutesClickListener
  implements View.OnClickListener
{
  final NavigationDrawerActivity activity;

  SearchRoutesClickListener(NavigationDrawerActivity navigationDrawerActivity)
  {
    activity = navigationDrawerActivity;
  }
  
  @Override
  public void onClick(View view)
  {
    // A "0" in enabledMenus[4] means search is switched off.
    if (activity.enabledMenus[4].equals("0"))
    {
      Intent intent = new Intent(activity.getApplicationContext(), DisabledActivity.class);
      activity.startActivity(intent);
    }
    else
    {
      activity.fullDate = activity.journeyDateText.getText().toString();
      // The journey type is saved before the city checks, so it changes even when validation then
      // fails. It is 1 with a return date and 0 without.
      if (activity.returnJourneyDateText.getText().toString().length() > 0)
      {
        activity.returnDateValue = activity.returnJourneyDateText.getText().toString();
        activity.sessionManager.setJourneyType(1);
      }
      else
      {
        activity.returnDateValue = "";
        activity.sessionManager.setJourneyType(0);
      }
      // City ids of zero or below mean no city was chosen.
      if (activity.sourceCityId <= 0)
      {
        DialogUtils.showMessage(activity, activity.getString(R.string.validSourcecity));
      }
      else if (activity.destinationCityId <= 0)
      {
        DialogUtils.showMessage(activity, activity.getString(R.string.validDestinationCity));
      }
      else if (activity.sourceCityId != activity.destinationCityId)
      {
        // If the date does not parse, dayName keeps its earlier value and is still saved.
        try
        {
          Date date = activity.fullDateFormat.parse(activity.fullDate);
          activity.dayName = activity.dayNameFormat.format(date);
        }
        catch (Exception e) {}
        try
        {
          // returnDayName changes only when a return date is present. Otherwise it keeps its
          // earlier value and is saved together with the empty return date.
          if ((activity.returnDateValue != null) && (activity.returnDateValue.length() > 0))
          {
            Date date = activity.fullDateFormat.parse(activity.returnDateValue);
            activity.returnDayName = activity.dayNameFormat.format(date);
          }
        }
        catch (Exception e) {}
        // The session values are all written before the next screen starts, which reads them from
        // there.
        activity.sessionManager.setSourceCity(activity.sourceCityId, activity.sourceCityName);
        activity.sessionManager.setDestinationCity(activity.destinationCityId, activity.destinationCityName);
        activity.sessionManager.setJourneyDate(activity.fullDate, activity.dayName);
        activity.sessionManager.setReturnDate(activity.returnDateValue, activity.returnDayName);
        Intent intent = new Intent(activity.getApplicationContext(), AvailableRoutesActivity.class);
        activity.startActivity(intent);
        try
        {
          ActivityUtils.applyTransition(activity);
        }
        catch (Exception e) {}
      }
      else
      {
        // Shown when source and destination have the same id.
        DialogUtils.showMessage(activity, activity.getString(R.string.SorandDestcantSame));
      }
    }
  }
}
