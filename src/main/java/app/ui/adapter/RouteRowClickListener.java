/*
 * Forwards a radio-button click to its row by calling performClick on the item view, so the
 * selection goes through the row's listener.
 */
package app.ui.adapter;

import android.view.View;

class RouteRowClickListener implements View.OnClickListener {
	final PickupPointAdapter owner;
	final PickupPointAdapter.PickupViewHolder holder;

	RouteRowClickListener(PickupPointAdapter owner, PickupPointAdapter.PickupViewHolder holder) {
		this.owner = owner;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		holder.itemView.performClick();
	}
}
