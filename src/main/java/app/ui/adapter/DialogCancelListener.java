/*
 * Cancels the amenities dialog it was created with when the dialog's OK button is clicked.
 */
package app.ui.adapter;

import android.app.Dialog;
import android.view.View;

class DialogCancelListener implements View.OnClickListener {
	final AmenitiesClickListener parent;
	final Dialog dialog;

	DialogCancelListener(AmenitiesClickListener parent, Dialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.cancel();
	}
}
