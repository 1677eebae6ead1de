/*
 * Forwards a click to the holder's row by calling performClick on its item view, so the row's own
 * click listener handles it.
 */
package app.ui.adapter;

import android.view.View;

class CarrierRowClickListener implements View.OnClickListener {
	final PickupPointAdapter owner;
	final PickupPointAdapter.PickupViewHolder holder;

	CarrierRowClickListener(PickupPointAdapter owner, PickupPointAdapter.PickupViewHolder holder) {
		this.owner = owner;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		holder.itemView.performClick();
	}
}
