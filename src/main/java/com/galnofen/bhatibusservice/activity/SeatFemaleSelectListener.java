/*
 * Completes a seat pick after Female is chosen in a dialog. The seat is recorded by the tapped
 * view's id through selectSeat, and the view's background is tinted with selectedSeatColor. The
 * view is then marked selected, the selected seats are refreshed and seatScrollView scrolls to the
 * bottom.
 */
package com.galnofen.bhatibusservice.activity;

import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ScrollView;

class SeatFemaleSelectListener implements DialogInterface.OnClickListener {
    final SeatArrangementActivity seatActivity;
    final View targetView;

    SeatFemaleSelectListener(SeatArrangementActivity seatArrangementActivity, View view) {
        this.seatActivity = seatArrangementActivity;
        this.targetView = view;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        seatActivity.selectSeat(targetView.getId(), "Female");
        // From Lollipop on, an SRC_IN colour filter tints the drawable directly; older versions
        // wrap it with DrawableCompat, tint it and set the unwrapped drawable back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            targetView.getBackground().setColorFilter(seatActivity.selectedSeatColor, PorterDuff.Mode.SRC_IN);
        } else {
            Drawable drawable = android.support.v4.graphics.drawable.DrawableCompat.wrap(targetView.getBackground());
            android.support.v4.graphics.drawable.DrawableCompat.setTint(drawable, seatActivity.selectedSeatColor);
            targetView.setBackground(android.support.v4.graphics.drawable.DrawableCompat.unwrap(drawable));
        }
        // The selected state is set before refreshSelectedSeats, so the refresh already sees this
        // view as selected.
        targetView.setSelected(true);
        seatActivity.refreshSelectedSeats();
        seatActivity.seatScrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }
}
