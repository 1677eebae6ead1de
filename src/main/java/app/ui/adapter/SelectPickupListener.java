package app.ui.adapter;

import android.view.View;

import app.common.PickupPoint;

/**
 * Reports the pickup point and position captured when this listener was created. A new listener is
 * needed to report a different item.
 */
class SelectPickupListener implements View.OnClickListener {
	final BookingAdapter.BookingViewHolder holder;
	final BookingAdapter.BookingSelectCallback callback;
	final PickupPoint pickupPoint;
	final int position;

	SelectPickupListener(BookingAdapter.BookingViewHolder holder, BookingAdapter.BookingSelectCallback callback, PickupPoint pickupPoint, int position) {
		this.holder = holder;
		this.callback = callback;
		this.pickupPoint = pickupPoint;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		callback.onPointSelected(pickupPoint, position);
	}
}
