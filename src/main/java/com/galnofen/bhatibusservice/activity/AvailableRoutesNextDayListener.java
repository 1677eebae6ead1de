/*
 * Moves the route search forward by one day when the next-day control is tapped. It steps the
 * activity's selected date with its shared Calendar and writes the new date into the session.
 * Journey type 2 gets it as the return date, any other type as the journey date. It then parses
 * both session dates again to decide which previous and next arrows to show, and starts a
 * RouteSearchTask for the new day. The activity's dateFormat must parse what the session returns,
 * since every date comparison here depends on that round trip.
 */
package com.galnofen.bhatibusservice.activity;

import android.app.ProgressDialog;
import android.view.View;

import java.util.Calendar;

import com.galnofen.bhatibusservice.R;

class AvailableRoutesNextDayListener implements View.OnClickListener {
   final AvailableRoutesActivity owner;

   AvailableRoutesNextDayListener(AvailableRoutesActivity activity) {
      this.owner = activity;
   }

   @Override
   public void onClick(View view) {
      try {
         // The shared calendar is reset from selectedDate first, so the added day is relative to
         // the date now shown and not to any earlier calendar state.
         this.owner.calendar.setTime(this.owner.selectedDate);
         // move on to the following day
         this.owner.calendar.add(Calendar.DAY_OF_YEAR, 1);
         this.owner.nextDate = this.owner.calendar.getTime();
         // Both formats are built because the session setters take both; a selected date of 31
         // December becomes 1 January of the next year, since Calendar rolls the month and year
         // over.
         this.owner.formattedDate = this.owner.dateFormat.format(this.owner.nextDate);
         this.owner.formattedAltDate = this.owner.altDateFormat.format(this.owner.nextDate);
         if(this.owner.session.getJourneyType() == 2) {
            this.owner.session.setReturnDate(this.owner.formattedDate, this.owner.formattedAltDate);

            // Each parse has its own try, so one failure leaves the other date set; a failed parse
            // keeps that field's earlier value.
            try {
               this.owner.returnDate = this.owner.dateFormat.parse(this.owner.session.getReturnDate());
            } catch (Exception e) {
               e.printStackTrace();
            }

            try {
               this.owner.journeyDate = this.owner.dateFormat.parse(this.owner.session.getJourneyDate());
            } catch (Exception e) {
               e.printStackTrace();
            }

            try {
               this.owner.selectedDate = this.owner.dateFormat.parse(this.owner.session.getReturnDate());
               // The back arrow shows only when the new date is after minDate and the return date
               // differs from the journey date, so it is hidden when the return sits on the
               // outward day.
               if(!this.owner.selectedDate.equals(this.owner.minDate) && !this.owner.selectedDate.before(this.owner.minDate)) {
                  if(!this.owner.returnDate.equals(this.owner.journeyDate)) {
                     this.owner.previousDayIcon.setVisibility(View.VISIBLE);
                  } else {
                     this.owner.previousDayIcon.setVisibility(View.INVISIBLE);
                  }
               } else {
                  this.owner.previousDayIcon.setVisibility(View.INVISIBLE);
               }

               this.owner.displayDate = this.owner.displayDateFormat.format(this.owner.selectedDate);
            } catch (Exception e) {
               e.printStackTrace();
            }

            // Set outside the try, so if parsing or formatting failed the label keeps the earlier
            // displayDate.
            this.owner.dateText.setText(this.owner.displayDate);
            // Each tap creates and shows a fresh dialog and stores it on the activity, replacing
            // any earlier reference.
            this.owner.progressDialog = new ProgressDialog(this.owner);
            this.owner.progressDialog.setIndeterminate(true);
            this.owner.progressDialog.setMessage(this.owner.getString(R.string.LoadingAvailableBuses));
            this.owner.progressDialog.show();
            // the return leg swaps the origin and destination
            this.owner.new RouteSearchTask().execute("GetAvailableRoutes_STax", this.owner.requestBuilder.buildAvailableRoutesRequest(this.owner.companyId, this.owner.session.getToCityName(), this.owner.session.getFromCityName(), this.owner.session.getReturnDate()));
         } else {
            // For any journey type other than 2 it is the outward journey date that moves.
            this.owner.session.setJourneyDate(this.owner.formattedDate, this.owner.formattedAltDate);

            try {
               this.owner.returnDate = this.owner.dateFormat.parse(this.owner.session.getReturnDate());
            } catch (Exception e) {
               e.printStackTrace();
            }

            try {
               this.owner.journeyDate = this.owner.dateFormat.parse(this.owner.session.getJourneyDate());
            } catch (Exception e) {
               e.printStackTrace();
            }

            try {
               // The next arrow hides once the outward date reaches the return date, and is left
               // as it was when either date is null.
               if(this.owner.journeyDate != null && this.owner.returnDate != null) {
                  if(this.owner.journeyDate.equals(this.owner.returnDate)) {
                     this.owner.nextDayIcon.setVisibility(View.INVISIBLE);
                  } else {
                     this.owner.nextDayIcon.setVisibility(View.VISIBLE);
                  }
               }

               this.owner.selectedDate = this.owner.dateFormat.parse(this.owner.session.getJourneyDate());
               // Here the back arrow depends only on the new date being strictly after minDate.
               if(!this.owner.selectedDate.equals(this.owner.minDate) && !this.owner.selectedDate.before(this.owner.minDate)) {
                  this.owner.previousDayIcon.setVisibility(View.VISIBLE);
               } else {
                  this.owner.previousDayIcon.setVisibility(View.INVISIBLE);
               }

               this.owner.displayDate = this.owner.displayDateFormat.format(this.owner.selectedDate);
               this.owner.dateText.setText(this.owner.displayDate);
            } catch (Exception e) {
               e.printStackTrace();
            }

            this.owner.progressDialog = new ProgressDialog(this.owner);
            this.owner.progressDialog.setIndeterminate(true);
            this.owner.progressDialog.setMessage(this.owner.getString(R.string.LoadingAvailableBuses));
            this.owner.progressDialog.show();
            // Searches from the session's from-city to its to-city on the new journey date.
            this.owner.new RouteSearchTask().execute("GetAvailableRoutes_STax", this.owner.requestBuilder.buildAvailableRoutesRequest(this.owner.companyId, this.owner.session.getFromCityName(), this.owner.session.getToCityName(), this.owner.session.getJourneyDate()));
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
