/*
 * Dialog button handler that marks a seat's passenger as female. When the dialog button is
 * pressed, it sets the gender on each passenger whose seat number equals the label of the clicked
 * seat view, then tints that view with the activity's selected-seat colour and marks it selected.
 * Last, it asks the activity to refresh its selected seats and scroll the seat list to the bottom.
 * It reads the owning activity's passenger list, seat labels, colour and scroll view directly, so
 * these must be ready before the dialog is shown.
 */
package com.galnofen.bhatibusservice.activity;

import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.widget.ScrollView;

import app.booking.core.model.Passenger;

class FemaleSeatClickListener implements DialogInterface.OnClickListener{

    final SeatArrangementActivity activity;
    final View seatView;


    FemaleSeatClickListener(SeatArrangementActivity owner, View seatView)
    {
        activity = owner;
        this.seatView = seatView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Mark the passenger on the clicked seat as female
        Passenger passenger = null;
        // seatView.getId() indexes seatLabels, so it must fall within that array. Every
        // passenger with a matching seat number is updated, with no early exit.
        for(int i = 0; i< activity.passengers.size(); i++)
        {
            passenger = activity.passengers.get(i);

            if(activity.useSeatLabels)
            {
                if(activity.seatLabels[seatView.getId()].equals(passenger.getSeatNo()))
                    activity.passengers.get(i).setGender("Female");
            }
            else
            {
                if(activity.seatLabels[seatView.getId()].equals(passenger.getSeatNo()))
                    activity.passengers.get(i).setGender("Female");
            }
        }

        // From Lollipop on, an SRC_IN colour filter recolours the current background in place.
        // Older versions wrap the background with DrawableCompat so the tint takes effect, then
        // set the unwrapped drawable back on the view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            seatView.getBackground().setColorFilter(activity.selectedSeatColor, PorterDuff.Mode.SRC_IN);
        }
        else
        {

            Drawable drawable = DrawableCompat.wrap(seatView.getBackground());
            DrawableCompat.setTint(drawable, activity.selectedSeatColor);
            seatView.setBackground(DrawableCompat.unwrap(drawable));
        }

        seatView.setSelected(true);
        activity.refreshSelectedSeats();

        // FOCUS_DOWN scrolls the seat scroll view to its bottom edge after the selection refresh.
        activity.seatScrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }

}
