/*
 * Confirms a seat deselection from a dialog: drops the matching entries from the activity's
 * selected list, paints the seat view back to the default color and unselects it, then calls
 * refreshSelectedSeats on the activity.
 */
package com.galnofen.bhatibusservice.activity;

import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;

import app.booking.core.model.SeatItem;

class SeatDeselectListener implements DialogInterface.OnClickListener
{
	final View seatView;
	final SeatArrangementActivity activity;

	SeatDeselectListener(SeatArrangementActivity activity, View seatView)
	{
		this.activity = activity;
		this.seatView = seatView;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		for (int i = 0; i < activity.selectedSeats.size(); i++)
		{
			SeatItem seat = activity.selectedSeats.get(i);
			
			// Seats are matched by label whatever useSeatLabels holds: the view id indexes
			// seatLabels and the label is compared to the seat's code.
			if (activity.useSeatLabels)
			{
				if (activity.seatLabels[seatView.getId()].equals(seat.getSeatCode()))
				{
					activity.selectedSeats.remove(i);
				}
			}
			else
			{
				if (activity.seatLabels[seatView.getId()].equals(seat.getSeatCode()))
				{
					activity.selectedSeats.remove(i);
				}
			}
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			// From Lollipop on, the background is tinted in place with SRC_IN, so the default
			// color replaces the drawable's color while keeping its shape.
			seatView.getBackground().setColorFilter(activity.defaultColor, PorterDuff.Mode.SRC_IN);
		}
		else
		{
			// Older versions go through DrawableCompat: wrap, tint, then unwrap and set the result
			// back as the background.
			Drawable wrappedDrawable = DrawableCompat.wrap(seatView.getBackground());
			DrawableCompat.setTint(wrappedDrawable, activity.defaultColor);
			seatView.setBackground(DrawableCompat.unwrap(wrappedDrawable));
		}
		seatView.setSelected(false);
		activity.refreshSelectedSeats();
	}
}
