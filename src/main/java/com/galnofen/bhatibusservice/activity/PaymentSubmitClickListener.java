/*
 * Handles the pay-now tap. When passengerDetailsMode is 1, it first checks every seat's name and
 * age and flattens passengers and seats into delimited strings on the activity. It then checks the
 * feature flag, contact fields, email, phone and terms in that order. Only when all pass does it
 * lock the button, pick the coupon, and hand off to checkEmailAndFetchCoupon. Each failing check
 * shows its message and stops the flow.
 */
package com.galnofen.bhatibusservice.activity;

import android.content.Intent;
import android.view.View;

import com.galnofen.bhatibusservice.R;

import app.booking.core.util.DialogUtils;

class PaymentSubmitClickListener
  implements View.OnClickListener
{
  final PaymentSelectionActivityV2 activity;

  PaymentSubmitClickListener(PaymentSelectionActivityV2 paymentSelectionActivityV2)
  {
    activity = paymentSelectionActivityV2;
  }
  
  @Override
  public void onClick(View view)
  {
    // Without a network nothing is validated or built.
    if (!activity.activityHelper.isNetworkAvailable()) {
      DialogUtils.showMessage(activity, activity.getString(R.string.checkyournetConnction));
      return;
    }
    // Only in this mode are passenger names, ages and seat strings rebuilt; otherwise the fields
    // keep whatever they held before.
    if (activity.passengerDetailsMode == 1)
    {
      // Journey type 2 means both the onward and the return passenger lists are checked and
      // joined.
      if (activity.session.getJourneyType() == 2)
      {
        // The first seat with a blank name or age stops the whole submit. Strings joined for
        // earlier seats are left partly built.
        for (int i = 0; i < activity.onwardJourney.getTotalSeat(); i++)
        {
          if (activity.onwardNameInputs[i].getText().toString().trim().length() <= 0) {
            DialogUtils.showMessage(activity, activity.getString(R.string.validName));
            return;
          }
          if (activity.onwardAgeInputs[i].getText().toString().trim().length() <= 0) {
            DialogUtils.showMessage(activity, activity.getString(R.string.validAge));
            return;
          }
          // Ages are comma-joined into onwardOtherInfo and names into onwardExtraInfo, in seat
          // order. For example, ages 30 and 25 give "30,25".
          if (i == 0) {
            activity.onwardOtherInfo = activity.onwardAgeInputs[i].getText().toString();
            activity.onwardExtraInfo = activity.onwardNameInputs[i].getText().toString();
          } else {
            activity.onwardOtherInfo = (activity.onwardOtherInfo + "," + activity.onwardAgeInputs[i].getText().toString());
            activity.onwardExtraInfo = (activity.onwardExtraInfo + "," + activity.onwardNameInputs[i].getText().toString());
          }
        }
        // Same rules for the return seats, filling returnOtherInfo and returnExtraInfo.
        for (int i = 0; i < activity.returnJourney.getTotalSeat(); i++)
        {
          if (activity.returnNameInputs[i].getText().toString().trim().length() <= 0) {
            DialogUtils.showMessage(activity, activity.getString(R.string.validName));
            return;
          }
          if (activity.returnAgeInputs[i].getText().toString().trim().length() <= 0) {
            DialogUtils.showMessage(activity, activity.getString(R.string.validAge));
            return;
          }
          if (i == 0) {
            activity.returnOtherInfo = activity.returnAgeInputs[i].getText().toString();
            activity.returnExtraInfo = activity.returnNameInputs[i].getText().toString();
          } else {
            activity.returnOtherInfo = (activity.returnOtherInfo + "," + activity.returnAgeInputs[i].getText().toString());
            activity.returnExtraInfo = (activity.returnExtraInfo + "," + activity.returnNameInputs[i].getText().toString());
          }
        }
      }
      else
      {
        // Any other journey type only checks and joins the onward seats.
        for (int i = 0; i < activity.onwardJourney.getTotalSeat(); i++)
        {
          if (activity.onwardNameInputs[i].getText().toString().trim().length() <= 0) {
            DialogUtils.showMessage(activity, activity.getString(R.string.validName));
            return;
          }
          if (activity.onwardAgeInputs[i].getText().toString().trim().length() <= 0) {
            DialogUtils.showMessage(activity, activity.getString(R.string.validAge));
            return;
          }
          if (i == 0) {
            activity.onwardOtherInfo = activity.onwardAgeInputs[i].getText().toString();
            activity.onwardExtraInfo = activity.onwardNameInputs[i].getText().toString();
          } else {
            activity.onwardOtherInfo = (activity.onwardOtherInfo + "," + activity.onwardAgeInputs[i].getText().toString());
            activity.onwardExtraInfo = (activity.onwardExtraInfo + "," + activity.onwardNameInputs[i].getText().toString());
          }
        }
      }

      // Cleared so that strings from a previous tap are not appended to.
      activity.onwardSeatDetails = "";
      activity.returnSeatDetails = "";
      activity.onwardSeatList = "";
      activity.returnSeatList = "";
      activity.onwardPaymentInfo = "";
      activity.returnPaymentInfo = "";

      if (activity.session.getJourneyType() == 2)
      {
        // Seat entries are separated by "|", and only the first comma field of each entry, the
        // seat id, is used.
        String[] seatDetails = activity.onwardJourney.getSeatDetails().split("\\|");
        // substring(1) drops the leading character before splitting. For example, ",500,450"
        // becomes 500 and 450. Fares, taxes and gender spinners need an entry for every seat index
        // read.
        String[] seatFares = activity.onwardJourney.getSeatFares().substring(1).split(",");
        String[] seatTaxes = activity.onwardJourney.getSeatServiceTax().substring(1).split(",");
        // This onward loop runs over the seat entries parsed from the details; the other loops run
        // up to getTotalSeat.
        for (int i = 0; i < seatDetails.length; i++)
        {
          // Fare plus tax as a double. For example, 500 and 25 give 525.0, which is appended with
          // its ".0".
          double total = Double.valueOf(seatFares[i]).doubleValue() + Double.valueOf(seatTaxes[i]).doubleValue();
          String[] seatFields = seatDetails[i].split(",");
          if (i == 0)
          {
            // Each seat adds "seat,gender,fare,tax,total" to SeatDetails, "seat,gender" to
            // SeatList, and the gender to PaymentInfo. For example, "A1,Male,500,25,525.0".
            activity.onwardSeatDetails = (seatFields[0] + "," + activity.onwardGenderSpinners[i].getSelectedItem().toString() + "," + seatFares[i] + "," + seatTaxes[i] + "," + total);
            activity.onwardSeatList = (seatFields[0] + "," + activity.onwardGenderSpinners[i].getSelectedItem().toString());
            activity.onwardPaymentInfo = (activity.onwardGenderSpinners[i].getSelectedItem().toString());
          }
          else
          {
            // Later seats are joined with "#" in SeatDetails, "|" in SeatList and "," in
            // PaymentInfo.
            activity.onwardSeatDetails = (activity.onwardSeatDetails + "#" + seatFields[0] + "," + activity.onwardGenderSpinners[i].getSelectedItem().toString() + "," + seatFares[i] + "," + seatTaxes[i] + "," + total);
            activity.onwardSeatList = (activity.onwardSeatList + "|" + seatFields[0] + "," + activity.onwardGenderSpinners[i].getSelectedItem().toString());
            activity.onwardPaymentInfo = (activity.onwardPaymentInfo + "," + activity.onwardGenderSpinners[i].getSelectedItem().toString());
          }
        }
        // Same parsing for the return journey. The arrays are reused and must cover
        // returnJourney's seat count.
        seatDetails = activity.returnJourney.getSeatDetails().split("\\|");
        seatFares = activity.returnJourney.getSeatFares().substring(1).split(",");
        seatTaxes = activity.returnJourney.getSeatServiceTax().substring(1).split(",");
        int i = 0;
        while (i < activity.returnJourney.getTotalSeat())
        {
          double total = Double.valueOf(seatFares[i]).doubleValue() + Double.valueOf(seatTaxes[i]).doubleValue();
          String[] seatFields = seatDetails[i].split(",");
          if (i == 0)
          {
            activity.returnSeatDetails = (seatFields[0] + "," + activity.returnGenderSpinners[i].getSelectedItem().toString() + "," + seatFares[i] + "," + seatTaxes[i] + "," + total);
            activity.returnSeatList = (seatFields[0] + "," + activity.returnGenderSpinners[i].getSelectedItem().toString());
            activity.returnPaymentInfo = (activity.returnGenderSpinners[i].getSelectedItem().toString());
          }
          else
          {
            activity.returnSeatDetails = (activity.returnSeatDetails + "#" + seatFields[0] + "," + activity.returnGenderSpinners[i].getSelectedItem().toString() + "," + seatFares[i] + "," + seatTaxes[i] + "," + total);
            activity.returnSeatList = (activity.returnSeatList + "|" + seatFields[0] + "," + activity.returnGenderSpinners[i].getSelectedItem().toString());
            activity.returnPaymentInfo = (activity.returnPaymentInfo + "," + activity.returnGenderSpinners[i].getSelectedItem().toString());
          }
          i++;
        }
      }
      else
      {
        // A single journey has no return seats, so only the onward strings are built.
        activity.returnSeatDetails = ("");
        String[] seatDetails = activity.onwardJourney.getSeatDetails().split("\\|");
        String[] seatFares = activity.onwardJourney.getSeatFares().substring(1).split(",");
        String[] seatTaxes = activity.onwardJourney.getSeatServiceTax().substring(1).split(",");

        int i = 0;
        while (i < activity.onwardJourney.getTotalSeat())
        {
          double total = Double.valueOf(seatFares[i]).doubleValue() + Double.valueOf(seatTaxes[i]).doubleValue();
          String[] seatFields = seatDetails[i].split(",");
          if (i == 0)
          {
            activity.onwardSeatDetails = (seatFields[0] + "," + activity.onwardGenderSpinners[i].getSelectedItem().toString() + "," + seatFares[i] + "," + seatTaxes[i] + "," + total);
            activity.onwardSeatList = (seatFields[0] + "," + activity.onwardGenderSpinners[i].getSelectedItem().toString());
            activity.onwardPaymentInfo = (activity.onwardGenderSpinners[i].getSelectedItem().toString());
          }
          else
          {
            activity.onwardSeatDetails = (activity.onwardSeatDetails + "#" + seatFields[0] + "," + activity.onwardGenderSpinners[i].getSelectedItem().toString() + "," + seatFares[i] + "," + seatTaxes[i] + "," + total);
            activity.onwardSeatList = (activity.onwardSeatList + "|" + seatFields[0] + "," + activity.onwardGenderSpinners[i].getSelectedItem().toString());
            activity.onwardPaymentInfo = (activity.onwardPaymentInfo + "," + activity.onwardGenderSpinners[i].getSelectedItem().toString());
          }
          i++;
        }
      }
    }

    // A "0" in settings[5] means payment is switched off, so DisabledActivity opens instead of any
    // further checks.
    if (activity.settings[5].equals("0")) {
      activity.startActivity(new Intent(activity.getApplicationContext(), DisabledActivity.class));
    }
    else if ((activity.nameInput.getText().toString().length() > 0) && (activity.phoneInput.getText().toString().length() > 0) && (activity.emailInput.getText().toString().length() > 0))
    {
      // The email needs a local part, an @, and a domain whose last label is at least two letters.
      if (activity.emailInput.getText().toString().matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$"))
      {
        // The phone must be exactly ten digits, with no spaces or prefix.
        if (activity.phoneInput.getText().toString().matches("^[0-9]{10}$"))
        {
          if (activity.acceptTermsBox.isChecked())
          {
            // The button is disabled before the request starts, so a second tap cannot start
            // another.
            activity.canProceedCount = 1;
            activity.payNowButton.setEnabled(false);
            // A typed coupon, trimmed, takes priority; otherwise the previously applied coupon is
            // sent.
            if (activity.couponCodeInput.getText().toString().trim().length() > 0) {
              activity.couponCode = (activity.couponCodeInput.getText().toString().trim());
            } else {
              activity.couponCode = (activity.appliedCoupon);
            }
            activity.checkEmailAndFetchCoupon();
          }
          else
          {
            DialogUtils.showMessage(activity, activity.getString(R.string.agreeTandC));
          }
        }
        else {
          // Email and phone errors show on the field itself, while the other failures use a
          // dialog.
          activity.phoneInput.setError(activity.getString(R.string.validMobileNo));
        }
      }
      else
      {
        activity.emailInput.setError(activity.getString(R.string.validEmail));
      }
    }
    else
    {
      // Shown when any of name, phone or email is empty. These lengths are not trimmed, so spaces
      // count as filled.
      DialogUtils.showMessage(activity, activity.getString(R.string.fillDetails));
    }
  }
}
