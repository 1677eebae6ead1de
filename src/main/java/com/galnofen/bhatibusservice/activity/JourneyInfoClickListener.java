/*
 * Builds a plain-text summary of the booked trip from the activity's session and journey objects
 * and shows it in a custom dialog when the view is clicked. Journey type 2 gives an onward and a
 * return block, joined by a blank line; any other type gives only the onward block. For each
 * block, the seat list is pulled from the seat details string, and the session surcharge flag
 * decides whether a Surcharge line appears and how the total is worked out. The dialog is
 * titleless, cancelable and full width, and its OK button is wired to DialogCancelClickListener.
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

class JourneyInfoClickListener implements View.OnClickListener {
	final PaymentSelectionActivityV2 activity;

	JourneyInfoClickListener(final PaymentSelectionActivityV2 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Type 2 is handled as a return trip; every other value takes the one-way branch below.
		if(activity.session.getJourneyType() == 2){
			// Return Journey
			String seatNo = "", onwordJourneyStr, returnJourneyStr;
			// Show Onword Journey Seat Details
			String[] onwordSeatArr = activity.onwardJourney.getSeatDetails().split("\\|");
			// Seat details are "|"-separated entries whose first comma field is the seat number;
			// for example "A1,500|A2,500" yields "A1|A2".
			for(int i = 0; i < onwordSeatArr.length; i++){
				String[] arr = onwordSeatArr[i].split(",");
				if(i == 0)
					seatNo = arr[0];
				else
					seatNo += "|"+arr[0];
			}
			
			// Show Return Journey Seat Details
			String[] returnSeatArr = activity.returnJourney.getSeatDetails().split("\\|");
			String retSeatNo = "";
			for(int i = 0; i < returnSeatArr.length; i++){
				String[] arr = returnSeatArr[i].split(",");
				if(i == 0)
					retSeatNo = arr[0];
				else
					retSeatNo += "|"+arr[0];
			}
			
			// With flag "1", the shown total is totalPay plus surcharge parsed as doubles, so
			// "500" and "20" print as "520.0"; any other flag value prints totalPay unchanged and
			// omits the Surcharge line.
			if(activity.session.getSurchargeFlag().equals("1")){
				onwordJourneyStr = "\t*Onward Journey*\n\n"
						+ activity.session.getFromCityName()
						+ " To "
						+ activity.session.getToCityName()
						+ "\nJourney Date: \t"
						+ activity.session.getJourneyDate()
						+ "\nDeparture Time: \t"
						+ activity.onwardJourney.getCityTime()
						+ "\nArrival Time: \t"
						+ activity.onwardJourney.getArrivalTime()
						+ "\nTotal Passenger: \t"
						+ activity.onwardJourney.getTotalSeat()
						+ "\nSeat List: \t"
						+ seatNo
						+ "\nBase Fare: \t"
						+ activity.onwardJourney.getTotalBaseFare()
						+ "\nGST: \t"
						+ activity.onwardJourney.getTotalServiceTax()
						+ "\nSurcharge: \t"
						+ activity.onwardJourney.getTotalSurcharge()
						+ "\nTotal Amount: \t"
						+ (Double.parseDouble(activity.onwardJourney.getTotalPay()) + Double.parseDouble(activity.onwardJourney.getTotalSurcharge()))
						+ "";
			}
			else {
				onwordJourneyStr = "\t*Onward Journey*\n\n"
						+ activity.session.getFromCityName()
						+ " To "
						+ activity.session.getToCityName()
						+ "\nJourney Date: \t"
						+ activity.session.getJourneyDate()
						+ "\nDeparture Time: \t"
						+ activity.onwardJourney.getCityTime()
						+ "\nArrival Time: \t"
						+ activity.onwardJourney.getArrivalTime()
						+ "\nTotal Passenger: \t"
						+ activity.onwardJourney.getTotalSeat()
						+ "\nSeat List: \t"
						+ seatNo
						+ "\nBase Fare: \t"
						+ activity.onwardJourney.getTotalBaseFare()
						+ "\nGST: \t"
						+ activity.onwardJourney.getTotalServiceTax()
						+ "\nTotal Amount: \t"
						+ activity.onwardJourney.getTotalPay()
						+ "";
			}
			
			
			if(activity.session.getSurchargeFlag().equals("1")){
				// The return block swaps the session's from and to cities and uses the return date
				// instead of the journey date.
				returnJourneyStr = "\t*Return Journey*\n\n"
						+ activity.session.getToCityName()
						+ " To "
						+ activity.session.getFromCityName()
						+ "\nJourney Date: \t"
						+ activity.session.getReturnDate()
						+ "\nDeparture Time: \t"
						+ activity.returnJourney.getCityTime()
						+ "\nArrival Time: \t"
						+ activity.returnJourney.getArrivalTime()
						+ "\nTotal Passenger: \t"
						+ activity.returnJourney.getTotalSeat()
						+ "\nSeat List: \t"
						+ retSeatNo
						+ "\nBase Fare: \t"
						+ activity.returnJourney.getTotalBaseFare()
						+ "\nGST: \t"
						+ activity.returnJourney.getTotalServiceTax()
						+ "\nSurcharge: \t"
						+ activity.returnJourney.getTotalSurcharge()
						+ "\nTotal Amount: \t"
						+ (Double.parseDouble(activity.returnJourney.getTotalPay()) + Double.parseDouble(activity.returnJourney.getTotalSurcharge()))
						+"";
			}
			else {
				returnJourneyStr = "\t*Return Journey*\n\n"
						+ activity.session.getToCityName()
						+ " To "
						+ activity.session.getFromCityName()
						+ "\nJourney Date: \t"
						+ activity.session.getReturnDate()
						+ "\nDeparture Time: \t"
						+ activity.returnJourney.getCityTime()
						+ "\nArrival Time: \t"
						+ activity.returnJourney.getArrivalTime()
						+ "\nTotal Passenger: \t"
						+ activity.returnJourney.getTotalSeat()
						+ "\nSeat List: \t"
						+ retSeatNo
						+ "\nBase Fare: \t"
						+ activity.returnJourney.getTotalBaseFare()
						+ "\nGST: \t"
						+ activity.returnJourney.getTotalServiceTax()
						+ "\nTotal Amount: \t"
						+ activity.returnJourney.getTotalPay()
						+ "";
			}
			
			try {
				// custom dialog
				final Dialog dialog = new Dialog(activity);
				// A window feature must be requested before setContentView, so this order is
				// required.
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setCancelable(true);
				dialog.setContentView(R.layout.journeyinfo_dialog);
				final TextView txtSeatDetail = (TextView) dialog
						.findViewById(R.id.txt_seat_detail);
				final TextView dialogOK = (TextView) dialog.findViewById(R.id.btn_dialog_ok);
				txtSeatDetail.setText(onwordJourneyStr + "\n\n"+ returnJourneyStr);
				
				dialogOK.setOnClickListener(new DialogCancelClickListener(this, dialog));
				if (null != dialog.getWindow())
					dialog.getWindow().setBackgroundDrawable(
							new ColorDrawable(Color.TRANSPARENT));
				dialog.getWindow().setLayout(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				// Showing a dialog on a finishing activity can throw because its window is going
				// away.
				if (!activity.isFinishing()) {
					dialog.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else{
			// One Way Trip
			String seatNo = "", onwordJourneyStr;
			
			// Show Onward Seat details
			String[] onwordSeatArr = activity.onwardJourney.getSeatDetails().split("\\|");
			// Same seat number extraction as the return-trip branch, applied to the onward journey
			// only.
			for(int i = 0; i < onwordSeatArr.length; i++){
				String[] arr = onwordSeatArr[i].split(",");
				if(i == 0)
					seatNo = arr[0];
				else
					seatNo += "|"+arr[0];
			}
			
			if(activity.session.getSurchargeFlag().equals("1")){
				onwordJourneyStr = "\t*Onward Journey*\n\n"
						+ activity.session.getFromCityName()
						+ " To "
						+ activity.session.getToCityName()
						+ "\nJourney Date: \t"
						+ activity.session.getJourneyDate()
						+ "\nDeparture Time: \t"
						+ activity.onwardJourney.getCityTime()
						+ "\nArrival Time: \t"
						+ activity.onwardJourney.getArrivalTime()
						+ "\nTotal Passenger: \t"
						+ activity.onwardJourney.getTotalSeat()
						+ "\nSeat List: \t"
						+ seatNo
						+ "\nBase Fare: \t"
						+ activity.onwardJourney.getTotalBaseFare()
						+ "\nGST: \t"
						+ activity.onwardJourney.getTotalServiceTax()
						+ "\nSurcharge: \t"
						+ activity.onwardJourney.getTotalSurcharge()
						+ "\nTotal Amount: \t"
						+ (Double.parseDouble(activity.onwardJourney.getTotalPay()) + Double.parseDouble(activity.onwardJourney.getTotalSurcharge()))
						+ "";
			}
			else {
				onwordJourneyStr = "\t*Onward Journey*\n\n"
						+ activity.session.getFromCityName()
						+ " To "
						+ activity.session.getToCityName()
						+ "\nJourney Date: \t"
						+ activity.session.getJourneyDate()
						+ "\nDeparture Time: \t"
						+ activity.onwardJourney.getCityTime()
						+ "\nArrival Time: \t"
						+ activity.onwardJourney.getArrivalTime()
						+ "\nTotal Passenger: \t"
						+ activity.onwardJourney.getTotalSeat()
						+ "\nSeat List: \t"
						+ seatNo
						+ "\nBase Fare: \t"
						+ activity.onwardJourney.getTotalBaseFare()
						+ "\nGST: \t"
						+ activity.onwardJourney.getTotalServiceTax()
						+ "\nTotal Amount: \t"
						+ activity.onwardJourney.getTotalPay()
						+ "";
			}
			
			try {
				// custom dialog
				final Dialog dialog = new Dialog(activity);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setCancelable(true);
				dialog.setContentView(R.layout.journeyinfo_dialog);
				final TextView txtSeatDetail = (TextView) dialog
						.findViewById(R.id.txt_seat_detail);
				final TextView dialogOK = (TextView) dialog.findViewById(R.id.btn_dialog_ok);
				// Only the onward block is shown for a one-way trip.
				txtSeatDetail.setText(onwordJourneyStr);
				
				dialogOK.setOnClickListener(new DialogCancelClickListener(this, dialog));
				if (null != dialog.getWindow())
					dialog.getWindow().setBackgroundDrawable(
							new ColorDrawable(Color.TRANSPARENT));
				dialog.getWindow().setLayout(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				if (!activity.isFinishing()) {
					dialog.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
