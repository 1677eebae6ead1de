package com.galnofen.bhatibusservice.activity;

import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.widget.ScrollView;

import app.booking.core.model.Passenger;

/**
 * Dialog handler that marks the passengers on one seat as female, then tints that seat and
 * refreshes the selection.
 */
class FemaleSeatClickListener implements DialogInterface.OnClickListener{

    final SeatArrangementActivity activity;
    final View v;


    FemaleSeatClickListener(SeatArrangementActivity owner, View btn)
    {
        activity = owner;
        v = btn;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Mark the passenger on the clicked seat as female
        Passenger temppassenger = null;
        // v.getId() indexes seatLabels or seatNumbers, so it must fall within that array. Every
        // passenger with a matching seat number is updated, with no early exit.
        for(int i = 0; i< activity.passengers.size(); i++)
        {
            temppassenger = activity.passengers.get(i);

            if(activity.useSeatLabels)
            {
                if(activity.seatLabels[v.getId()].equals(temppassenger.getSeatNo()))
                    activity.passengers.get(i).setGender("Female");
            }
            else
            {
                if(activity.seatLabels[v.getId()].equals(temppassenger.getSeatNo()))
                    activity.passengers.get(i).setGender("Female");
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            v.getBackground().setColorFilter(activity.selectedSeatColor, PorterDuff.Mode.SRC_IN);
        }
        else
        {

            Drawable mDrawable = DrawableCompat.wrap(v.getBackground());
            DrawableCompat.setTint(mDrawable, activity.selectedSeatColor);
            v.setBackground(DrawableCompat.unwrap(mDrawable));
        }

        // Gender is set before refreshSelectedSeats is called, so the refresh sees the new value.
        v.setSelected(true);
        activity.refreshSelectedSeats();

        activity.seatScrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }

}
