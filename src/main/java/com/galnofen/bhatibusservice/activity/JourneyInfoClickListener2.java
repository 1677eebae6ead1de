/*
 * Builds a plain-text journey summary from the payment screen's stored trip data and shows it in a
 * journeyinfo_dialog popup. Journey type 2 summarizes both trips, from onwardJourneyData and
 * returnJourneyData; any other type summarizes the onward trip only. userPrefs supplies the city
 * names, dates and surcharge flag. The dialog's OK button gets a close listener that holds the
 * dialog.
 */
package com.galnofen.bhatibusservice.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import com.galnofen.bhatibusservice.R;

class JourneyInfoClickListener2 implements View.OnClickListener {
	final PaymentSelectionActivityV3 activity;

	JourneyInfoClickListener2(PaymentSelectionActivityV3 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// trip type 2 shows both onward and return journeys
		if (activity.userPrefs.getJourneyType() == 2) {
			// getSeatDetails holds seat records separated by |, with comma-separated fields in
			// each record; only the first field of each record is kept, so S1,a|S2,b becomes
			// S1|S2, and an empty string gives an empty list.
			String[] onwardSeats = activity.onwardJourneyData
					.getSeatDetails().split("\\|");

			String onwardSeatList = "";

			// On n == 0 the list starts without a leading separator.
			for (int n = 0; n < onwardSeats.length; n++) {
				String[] seatFields = onwardSeats[n].split(",");

				if (n == 0) {
					onwardSeatList = seatFields[0];
				} else {
					onwardSeatList = onwardSeatList + "|" + seatFields[0];
				}
			}

			// The return seats are cut down to their first fields in the same way.
			String[] returnSeats = activity.returnJourneyData
					.getSeatDetails().split("\\|");

			String returnSeatList = "";

			for (int n = 0; n < returnSeats.length; n++) {
				String[] seatFields = returnSeats[n].split(",");

				if (n == 0) {
					returnSeatList = seatFields[0];
				} else {
					returnSeatList = returnSeatList + "|" + seatFields[0];
				}
			}

			String onwardInfo = "";
			// With surcharge flag 1, a Surcharge line is shown and the total is totalPay plus
			// totalSurcharge as doubles, so 500 and 20 print as 520.0; both values must parse as
			// numbers. Any other flag prints totalPay as stored.
			if (activity.userPrefs.getSurchargeFlag().equals("1")) {
				onwardInfo = "\t" + "*Onward Journey*" + "\n\n"
						+ activity.userPrefs.getFromCityName() + " To "
						+ activity.userPrefs.getToCityName()
						+ "\n" + "Journey Date: \t"
						+ activity.userPrefs.getJourneyDate() + "\n"
						+ "Departure Time: \t"
						+ activity.onwardJourneyData.getCityTime()
						+ "\n" + "Arrival Time: \t"
						+ activity.onwardJourneyData.getArrivalTime()
						+ "\n" + "Total Passenger: \t"
						+ activity.onwardJourneyData
								.getTotalSeat() + "\n"
						+ "Seat List: \t" + onwardSeatList + "\n"
						+ "Base Fare: \t"
						+ activity.onwardJourneyData
								.getTotalBaseFare() + "\n" + "GST: \t"
						+ activity.onwardJourneyData
								.getTotalServiceTax() + "\n" + "Surcharge: \t"
						+ activity.onwardJourneyData
								.getTotalSurcharge() + "\n"
						+ "Total Amount: " + "\t"
						+ (Double.parseDouble(activity.onwardJourneyData
								.getTotalPay()) + Double
								.parseDouble(activity.onwardJourneyData
										.getTotalSurcharge()));
			} else {
				onwardInfo = "\t" + "*Onward Journey*" + "\n\n"
						+ activity.userPrefs.getFromCityName() + " To "
						+ activity.userPrefs.getToCityName()
						+ "\n" + "Journey Date: \t"
						+ activity.userPrefs.getJourneyDate() + "\n"
						+ "Departure Time: \t"
						+ activity.onwardJourneyData.getCityTime()
						+ "\n" + "Arrival Time: \t"
						+ activity.onwardJourneyData.getArrivalTime()
						+ "\n" + "Total Passenger: \t"
						+ activity.onwardJourneyData
								.getTotalSeat() + "\n"
						+ "Seat List: \t" + onwardSeatList + "\n"
						+ "Base Fare: \t"
						+ activity.onwardJourneyData
								.getTotalBaseFare() + "\n" + "GST: \t"
						+ activity.onwardJourneyData
								.getTotalServiceTax() + "\n"
						+ "Total Amount: " + "\t"
						+ activity.onwardJourneyData
								.getTotalPay();
			}

			String returnInfo = "";
			if (activity.userPrefs.getSurchargeFlag().equals("1")) {
				// The return summary swaps the city order and uses the return date, with the same
				// surcharge rule as the onward summary.
				returnInfo = "\t" + "*Return Journey*" + "\n\n"
						+ activity.userPrefs.getToCityName() + " To "
						+ activity.userPrefs.getFromCityName()
						+ "\n" + "Journey Date: \t"
						+ activity.userPrefs.getReturnDate() + "\n"
						+ "Departure Time: \t"
						+ activity.returnJourneyData.getCityTime()
						+ "\n" + "Arrival Time: \t"
						+ activity.returnJourneyData.getArrivalTime()
						+ "\n" + "Total Passenger: \t"
						+ activity.returnJourneyData
								.getTotalSeat() + "\n"
						+ "Seat List: \t" + returnSeatList + "\n"
						+ "Base Fare: \t"
						+ activity.returnJourneyData
								.getTotalBaseFare() + "\n" + "GST: \t"
						+ activity.returnJourneyData
								.getTotalServiceTax() + "\n" + "Surcharge: \t"
						+ activity.returnJourneyData
								.getTotalSurcharge() + "\n"
						+ "Total Amount: " + "\t"
						+ (Double.parseDouble(activity.returnJourneyData
								.getTotalPay()) + Double
								.parseDouble(activity.returnJourneyData
										.getTotalSurcharge()));
			} else {
				returnInfo = "\t" + "*Return Journey*" + "\n\n"
						+ activity.userPrefs.getToCityName() + " To "
						+ activity.userPrefs.getFromCityName()
						+ "\n" + "Journey Date: \t"
						+ activity.userPrefs.getReturnDate() + "\n"
						+ "Departure Time: \t"
						+ activity.returnJourneyData.getCityTime()
						+ "\n" + "Arrival Time: \t"
						+ activity.returnJourneyData.getArrivalTime()
						+ "\n" + "Total Passenger: \t"
						+ activity.returnJourneyData
								.getTotalSeat() + "\n"
						+ "Seat List: \t" + returnSeatList + "\n"
						+ "Base Fare: \t"
						+ activity.returnJourneyData
								.getTotalBaseFare() + "\n" + "GST: \t"
						+ activity.returnJourneyData
								.getTotalServiceTax() + "\n"
						+ "Total Amount: " + "\t"
						+ activity.returnJourneyData
								.getTotalPay();
			}

			// Any exception while building or showing the dialog is printed, and then no dialog
			// appears.
			try {
				final Dialog dialog = new Dialog(activity);
				// The title feature has to be requested before setContentView, or Android throws.
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setCancelable(true);
				dialog.setContentView(R.layout.journeyinfo_dialog);
				// findViewById searches the dialog's content, so both ids must exist in
				// journeyinfo_dialog.
				TextView txtSeatDetail = (TextView) dialog
						.findViewById(R.id.txt_seat_detail);
				TextView btnOk = (TextView) dialog
						.findViewById(R.id.btn_dialog_ok);
				// A blank line separates the onward summary from the return summary.
				txtSeatDetail.setText(onwardInfo + "\n\n"
						+ returnInfo);
				btnOk.setOnClickListener(new JourneyDialogCloseListener(
						this, dialog));

				// A transparent window background removes the default dialog background behind the
				// layout.
				if (dialog.getWindow() != null) {
					dialog.getWindow().setBackgroundDrawable(
							new ColorDrawable(Color.TRANSPARENT));
				}
				// Sizes the dialog to the full screen width and to the height of its content.
				dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				// Showing a dialog on a finishing activity can fail with a window token error, so
				// the dialog is not shown in that case.
				if (!activity.isFinishing())
					dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// In the single-journey case only the onward data is read, and the dialog shows that
			// summary alone.
			String[] onwardSeats = activity.onwardJourneyData
					.getSeatDetails().split("\\|");

			String onwardSeatList = "";

			for (int i = 0; i < onwardSeats.length; i++) {
				String[] seatFields = onwardSeats[i].split(",");

				if (i == 0) {
					onwardSeatList = seatFields[0];
				} else {
					onwardSeatList = onwardSeatList + "|" + seatFields[0];
				}
			}

			String onwardInfo = "";
			// The surcharge rule matches the round-trip branch: flag 1 adds the Surcharge line and
			// a total summed as doubles.
			if (activity.userPrefs.getSurchargeFlag().equals("1")) {
				onwardInfo = "\t" + "*Onward Journey*" + "\n\n"
						+ activity.userPrefs.getFromCityName() + " To "
						+ activity.userPrefs.getToCityName()
						+ "\n" + "Journey Date: \t"
						+ activity.userPrefs.getJourneyDate() + "\n"
						+ "Departure Time: \t"
						+ activity.onwardJourneyData.getCityTime()
						+ "\n" + "Arrival Time: \t"
						+ activity.onwardJourneyData.getArrivalTime()
						+ "\n" + "Total Passenger: \t"
						+ activity.onwardJourneyData
								.getTotalSeat() + "\n"
						+ "Seat List: \t" + onwardSeatList + "\n"
						+ "Base Fare: \t"
						+ activity.onwardJourneyData
								.getTotalBaseFare() + "\n" + "GST: \t"
						+ activity.onwardJourneyData
								.getTotalServiceTax() + "\n" + "Surcharge: \t"
						+ activity.onwardJourneyData
								.getTotalSurcharge() + "\n"
						+ "Total Amount: " + "\t"
						+ (Double.parseDouble(activity.onwardJourneyData
								.getTotalPay()) + Double
								.parseDouble(activity.onwardJourneyData
										.getTotalSurcharge()));
			} else {
				onwardInfo = "\t" + "*Onward Journey*" + "\n\n"
						+ activity.userPrefs.getFromCityName() + " To "
						+ activity.userPrefs.getToCityName()
						+ "\n" + "Journey Date: \t"
						+ activity.userPrefs.getJourneyDate() + "\n"
						+ "Departure Time: \t"
						+ activity.onwardJourneyData.getCityTime()
						+ "\n" + "Arrival Time: \t"
						+ activity.onwardJourneyData.getArrivalTime()
						+ "\n" + "Total Passenger: \t"
						+ activity.onwardJourneyData
								.getTotalSeat() + "\n"
						+ "Seat List: \t" + onwardSeatList + "\n"
						+ "Base Fare: \t"
						+ activity.onwardJourneyData
								.getTotalBaseFare() + "\n" + "GST: \t"
						+ activity.onwardJourneyData
								.getTotalServiceTax() + "\n"
						+ "Total Amount: " + "\t"
						+ activity.onwardJourneyData
								.getTotalPay();
			}

			// The dialog setup matches the round-trip branch.
			try {
				final Dialog dialog = new Dialog(activity);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setCancelable(true);
				dialog.setContentView(R.layout.journeyinfo_dialog);
				TextView txtSeatDetail = (TextView) dialog
						.findViewById(R.id.txt_seat_detail);
				TextView btnOk = (TextView) dialog
						.findViewById(R.id.btn_dialog_ok);
				txtSeatDetail.setText(onwardInfo);
				// This dialog's OK button uses JourneyDialogSecondCloseListener, which also only
				// cancels the dialog.
				btnOk.setOnClickListener(new JourneyDialogSecondCloseListener(
						this, dialog));

				if (dialog.getWindow() != null) {
					dialog.getWindow().setBackgroundDrawable(
							new ColorDrawable(Color.TRANSPARENT));
				}
				dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				if (!activity.isFinishing())
					dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
