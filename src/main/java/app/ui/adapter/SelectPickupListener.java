/*
 * Passes the pickup point and list position it was created with to the selection callback on each
 * click, following the same path as PassengerPickupClickListener.
 */
package app.ui.adapter;

import android.view.View;

import app.common.PickupPoint;

class SelectPickupListener implements View.OnClickListener {
	final PickupPointAdapter.PickupViewHolder holder;
	final PickupPointAdapter.PickupSelectCallback callback;
	final PickupPoint pickupPoint;
	final int position;

	SelectPickupListener(PickupPointAdapter.PickupViewHolder holder, PickupPointAdapter.PickupSelectCallback callback, PickupPoint pickupPoint, int position) {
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
