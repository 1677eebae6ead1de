/*
 * Shows pickup points in a RecyclerView, each row with a name, a landmark, a time and a radio
 * button. Binding attaches a row click listener that reports the point and its position to the
 * callback. The radio button forwards its click to the row, so both paths end in onPickupSelected.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galnofen.bhatibusservice.R;

import app.common.PickupPoint;

import java.util.List;

public class PickupPointAdapter extends RecyclerView.Adapter<PickupPointAdapter.PickupViewHolder> {

	/**
	 * Receives the chosen point and its adapter position from a row click or a radio-button click.
	 */
	public interface PickupSelectCallback {
		void onPickupSelected(PickupPoint pickupPoint, int position);
	}

	private List<PickupPoint> pickupPoints;
	private PickupSelectCallback listener;
	Context context;

	public PickupPointAdapter(Context context, List<PickupPoint> pickupPoints, PickupSelectCallback listener) {
		this.context = context;
		this.pickupPoints = pickupPoints;
		this.listener = listener;
	}

	@Override
	public PickupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dropping_boarding, parent, false);
		return new PickupViewHolder(view);
	}

	@Override
	public void onBindViewHolder(PickupViewHolder holder, int position) {
		PickupPoint pickupPoint = pickupPoints.get(position);
		// Listeners are recreated on every bind because holders are recycled and would otherwise
		// keep an earlier row's point and position.
		holder.bind(pickupPoints.get(position), listener, position);
		holder.nameText.setText(pickupPoint.getPickupName());
		holder.landmarkText.setText(pickupPoint.getLandmark());
		holder.timeText.setText(pickupPoint.getTime());
		boolean checked;
		// Only selection state 1 checks the radio button; 0 and any other value leave it
		// unchecked.
		if (pickupPoint.getSelectionState() == 0) {
			checked = false;
		} else if (pickupPoint.getSelectionState() == 1) {
			checked = true;
		} else {
			checked = false;
		}
		holder.radioButton.setChecked(checked);
		holder.radioButton.setOnClickListener(new RouteRowClickListener(this, holder));
	}

	@Override
	public int getItemCount() {
		return pickupPoints.size();
	}

	/**
	 * Looks up the four child views once per inflated row, so binding does not repeat
	 * findViewById.
	 */
	public static class PickupViewHolder extends RecyclerView.ViewHolder {
		private RadioButton radioButton;
		private TextView nameText, landmarkText, timeText;

		PickupViewHolder(View itemView) {
			super(itemView);
			radioButton = (RadioButton) itemView.findViewById(R.id.radio_button);
			nameText = (TextView) itemView.findViewById(R.id.txt_pickup_name);
			landmarkText = (TextView) itemView.findViewById(R.id.txt_landmark);
			timeText = (TextView) itemView.findViewById(R.id.time_txt);
		}

		void bind(final PickupPoint pickup, final PickupSelectCallback listener, final int position) {
			itemView.setOnClickListener(new PassengerPickupClickListener(this, listener, pickup, position));
		}
	}
}
