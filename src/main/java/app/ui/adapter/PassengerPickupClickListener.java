/*
 * Reports a pickup choice: on click it passes the adapter's selection callback the pickup point
 * and the position captured when PickupViewHolder.bind attached this listener to the row.
 */
package app.ui.adapter;

import android.view.View;

import app.common.PickupPoint;

class PassengerPickupClickListener implements View.OnClickListener {
	final PickupPointAdapter.PickupViewHolder holder;
	final PickupPointAdapter.PickupSelectCallback callback;
	final PickupPoint pickupPoint;
	final int position;

	PassengerPickupClickListener(PickupPointAdapter.PickupViewHolder holder, PickupPointAdapter.PickupSelectCallback callback, PickupPoint pickupPoint, int position) {
		this.holder = holder;
		this.callback = callback;
		this.pickupPoint = pickupPoint;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		callback.onPickupSelected(pickupPoint, position);
	}
}
