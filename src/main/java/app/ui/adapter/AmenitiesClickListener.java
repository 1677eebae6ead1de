/*
 * Shows a dialog of a route's amenities when the amenity view of a list row is clicked. The row's
 * amenity string is split on '#' into entries, and each entry on '|' into a code, a label and an
 * optional value. The parsed pieces, and the views built for them, are written into
 * package-private fields of the adapter rather than kept as locals. Each entry becomes a
 * horizontal row with a label view and a value view, and the rows are stacked in a vertical layout
 * placed in the dialog. The OK button cancels the dialog through DialogCancelListener.
 */
package app.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnofen.bhatibusservice.R;

import java.util.StringTokenizer;

class AmenitiesClickListener implements View.OnClickListener {
	final AvailableRoutesAdapter adapter;
	final int position;
	final View rowView;

	AmenitiesClickListener(AvailableRoutesAdapter adapter, int position, View rowView) {
		this.adapter = adapter;
		this.position = position;
		this.rowView = rowView;
	}

	@Override
	public void onClick(View v) {
		// Null or empty amenity strings open nothing.
		if (adapter.amenityList[position] != null && adapter.amenityList[position].length() > 0) {
			adapter.routeAmenities = adapter.amenityList[position];
			// Example: "1|Water|Yes#2|Blanket" splits into two entries, "1|Water|Yes" and
			// "2|Blanket".
			adapter.rows = adapter.routeAmenities.split("#");
			adapter.codes = new String[adapter.rows.length];
			adapter.labels = new String[adapter.rows.length];
			adapter.values = new String[adapter.rows.length];
			WindowManager window = (WindowManager) adapter.getContext().getSystemService(Context.WINDOW_SERVICE);
			// This is the raw display width in pixels. Labels get 65% and values 35%, so a 1080 px
			// display gives columns of 702 px and 378 px.
			int width = window.getDefaultDisplay().getWidth();
			Dialog dialog = new Dialog(rowView.getRootView().getContext());
			dialog.setContentView(R.layout.amenities_dialog);
			dialog.setTitle("Route Amenities");
			LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.ll_aminities);
			LinearLayout linearForFacility = new LinearLayout(adapter.getContext());
			linearForFacility.setLayoutParams(
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			linearForFacility.setOrientation(LinearLayout.VERTICAL);
			for (int i = 0; i < adapter.rows.length; i++) {
				LinearLayout rowLayout = new LinearLayout(adapter.getContext());
				rowLayout
						.setLayoutParams(
								new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				rowLayout.setOrientation(LinearLayout.HORIZONTAL);
				rowLayout.setBackgroundResource(R.drawable.bg_textview);
				adapter.currentRow = adapter.rows[i];
				adapter.tokenizer = new StringTokenizer(adapter.currentRow, "|");
				// Each entry needs at least a code and a label. An entry with no '|' makes the
				// second nextToken throw NoSuchElementException.
				adapter.codes[i] = adapter.tokenizer.nextToken();
				adapter.labels[i] = adapter.tokenizer.nextToken();
				// A missing third token leaves the value empty, as with "2|Blanket".
				adapter.values[i] = (adapter.tokenizer.hasMoreElements() ? adapter.tokenizer.nextToken() : "");
				adapter.labelText += adapter.labels[i] + "\n\n";
				adapter.valueText += adapter.values[i] + "\n\n";
				adapter.leftText = new TextView(adapter.getContext());
				adapter.leftText.setId(i);
				adapter.leftText.setPadding(3, 3, 3, 3);
				adapter.leftText.setTextColor(Color.BLACK);
				adapter.leftText.setText(adapter.labels[i].trim());
				adapter.leftText.setLayoutParams(
						new ViewGroup.LayoutParams((int) (width * 0.65), ViewGroup.LayoutParams.WRAP_CONTENT));
				adapter.rightText = new TextView(adapter.getContext());
				adapter.rightText.setId(i);
				adapter.rightText.setPadding(3, 3, 3, 3);
				adapter.rightText.setTextColor(Color.BLACK);
				adapter.rightText
						.setLayoutParams(new ViewGroup.LayoutParams((int) (width * 0.35), ViewGroup.LayoutParams.WRAP_CONTENT));
				adapter.rightText.setText(adapter.values[i].trim());
				// Clears whatever the dialog layout holds in this container. Only the first pass
				// can remove anything, because the filled container is added only after the loop.
				linearLayout.removeAllViews();
				rowLayout.addView(adapter.leftText);
				rowLayout.addView(adapter.rightText);
				linearForFacility.addView(rowLayout);
			}
			linearLayout.addView(linearForFacility);
			adapter.okButton = (Button) dialog.findViewById(R.id.btnok);
			adapter.okButton.setOnClickListener(new DialogCancelListener(this, dialog));
			// Set before show() so the window opens with the DialogAnimation style.
			dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
			dialog.show();
		}
	}
}
