/*
 * Runs the payment confirmation for a card booking. It passes through a chain of checks, each of
 * which stops with a toast or a field error on the first failure: the feature setting, the terms
 * checkbox, filled fields, phone and email patterns, card number, OTP, and card validity. It then
 * resets the booking state, shows a progress dialog, and sends a "B2C_ConfirmPassBookingV2"
 * request through the activity's WebServiceTask. tripTypeCode chooses between a round-trip
 * request, built from the onward and return journey data, and a one-way request. Everything is
 * read from and written to the activity's fields, so those fields must already be filled.
 */
package com.galnofen.bhatibusservice.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.galnofen.bhatibusservice.R;

class PaymentConfirmClickListener implements View.OnClickListener {
   final PaymentSelectionActivityV3 activity;

   PaymentConfirmClickListener(PaymentSelectionActivityV3 activity) {
      this.activity = activity;
   }

   public void onClick(View v) {
      // When the sixth settings entry is "0", the user is sent to DisabledActivity and none of the
      // checks below run.
      if (this.activity.settings[5].equals("0")) {
         this.activity.startActivity(new Intent(this.activity, DisabledActivity.class));
      } else if (!this.activity.acceptTermsCheckBox.isChecked()) {
         Toast.makeText(this.activity, R.string.PleasAgreeTotandc, Toast.LENGTH_SHORT).show();
      } else {
         // The name is checked after trimming, but phone and email are not. A phone of spaces
         // passes here and is rejected by the digit pattern below.
         if (this.activity.passengerNameField.getText().toString().trim().length() > 0 && this.activity.passengerNameField.getText().toString().trim().length() > 0 && this.activity.phoneField.getText().toString().length() > 0 && this.activity.emailField.getText().toString().length() > 0) {
            // Exactly ten ASCII digits with nothing else: 9876543210 passes, while +919876543210
            // or 98765 43210 fail.
            if (!this.activity.phoneField.getText().toString().matches("^[0-9]{10}$")) {
               Toast.makeText(this.activity.getApplicationContext(), R.string.PleaseEnterValidMobileNumber, Toast.LENGTH_LONG).show();
            } else if (this.activity.emailField.getText().toString().matches("[a-zA-Z0-9._+-]+@[a-zA-Z0-9-]+\\.+[a-z.A-Z0-9-]+")) {
               if (!this.activity.passengerNameField.getText().toString().equals("") && !this.activity.passengerNameField.getText().toString().equals("")) {
                  // The typed card number is trimmed and must equal the activity's cardNumber,
                  // ignoring case. An empty field and a mismatch get the same error.
                  if (this.activity.cardNoField.getText().toString().trim().length() <= 0 || !this.activity.cardNoField.getText().toString().trim().equalsIgnoreCase(this.activity.cardNumber)) {
                     this.activity.cardNoField.setError(this.activity.getString(R.string.entervalidcardno));
                  } else if (this.activity.otpField.getText().toString().trim().length() <= 0) {
                     this.activity.otpField.setError(this.activity.getString(R.string.enterOTPno));
                  } else if (!this.activity.otpField.getText().toString().trim().equalsIgnoreCase(this.activity.otpValue)) {
                     this.activity.otpField.setError(this.activity.getString(R.string.validOTPno));
                  } else if (this.activity.cardValidFlag == 1) {
                     // Code 2 sends the round-trip request, which needs returnJourneyData and the
                     // return fare fields. Every other code sends the one-way request.
                     if (this.activity.tripTypeCode == 2) {
                        // The booking outputs are cleared before the request, so the values from
                        // an earlier attempt are not reused.
                        this.activity.cardNo = this.activity.cardNoField.getText().toString();
                        this.activity.passengerName = this.activity.passengerNameField.getText().toString() + this.activity.passengerNameField.getText().toString();
                        this.activity.orderNo = "";
                        this.activity.merchantOrderId = "";
                        this.activity.pgUrl = "";
                        this.activity.bookingStatus = 0;
                        this.activity.bookingStatusMessage = "";

                        try {
                           // The progress dialog cannot be cancelled, so the user cannot interact
                           // while the request runs. A failure to show it is ignored.
                           this.activity.progressDialog = new ProgressDialog(this.activity);
                           this.activity.progressDialog.setIndeterminate(true);
                           this.activity.progressDialog.setMessage("Sending info...");
                           this.activity.progressDialog.setCancelable(false);
                           this.activity.progressDialog.show();
                        } catch (Exception e) {
                           ;
                        }

                        // The card pays at most its balance; what remains on the card is sent along
                        String pAmount;
                        // walletBalance stays "0" when the card balance does not cover the full
                        // amount.
                        String walletBalance = "0";
                        // For example, with totalPayable 500 and cardBalance "300", pAmount is
                        // "300" and walletBalance is "0". With totalPayable 200, pAmount is
                        // "200.0" and walletBalance is "100.0". cardBalance must parse as a
                        // double; otherwise a NumberFormatException ends the method, with the
                        // progress dialog already showing.
                        if (this.activity.totalPayable > Double.parseDouble(this.activity.cardBalance)) {
                           pAmount = this.activity.cardBalance;
                        } else {
                           pAmount = String.valueOf(this.activity.totalPayable);
                           walletBalance = String.valueOf(Double.parseDouble(this.activity.cardBalance) - this.activity.totalPayable);
                        }

                        // The onward date is rebuilt from onwardDateParts in reverse order: parts
                        // {x, y, z} become "z-y-x". pAmount and walletBalance from the split above
                        // go into the onward and return sections. Integer.parseInt on the customer
                        // id throws if that id is not numeric, which would also leave the dialog
                        // showing.
                        this.activity.new WebServiceTask().execute(new String[]{"B2C_ConfirmPassBookingV2", this.activity.requestBuilder.buildRoundTripConfirmPassBookingRequest("192.168.2.1", this.activity.selectedCouponId, this.activity.appliedCouponCode, this.activity.totalNetFare, this.activity.journeyClass, this.activity.totalPayable, this.activity.totalDiscount, "1", 0, 0, 688, this.activity.onwardJourneyData.getFromCityId(), this.activity.onwardJourneyData.getFromCityName(), this.activity.onwardJourneyData.getToCityId(), this.activity.onwardJourneyData.getToCityName(), this.activity.onwardJourneyData.getRouteId(), this.activity.onwardJourneyData.getRouteTimeId(), this.activity.onwardJourneyData.getCompanyId(), this.activity.onwardJourneyData.getCompanyName(), this.activity.onwardJourneyData.getBusTypeName(), this.activity.onwardJourneyData.getBusType(), this.activity.onwardJourneyData.getRouteTime(), this.activity.onwardDateParts[2] + "-" + this.activity.onwardDateParts[1] + "-" + this.activity.onwardDateParts[0], this.activity.onwardJourneyData.getArrivalTime(), this.activity.onwardJourneyData.getCityTime(), this.activity.onwardJourneyData.getFromCityName() + " To " + this.activity.onwardJourneyData.getToCityName(), this.activity.onwardJourneyData.getPickupId(), this.activity.onwardJourneyData.getPickupName(), this.activity.onwardJourneyData.getSeatNames(), this.activity.onwardJourneyData.getSeats(), this.activity.onwardJourneyData.getSeats(), this.activity.onwardJourneyData.getSeatGenders(), this.activity.onwardJourneyData.getSeatFares(), this.activity.onwardJourneyData.getDropId(), this.activity.onwardJourneyData.getDropName(), this.activity.onwardJourneyData.getTotalPay(), this.activity.onwardJourneyData.getTotalSeat(), this.activity.onwardJourneyData.getSeatNames(), this.activity.onwardJourneyData.getBusType(), this.activity.onwardJourneyData.getBusSeatType(), this.activity.onwardJourneyData.getServiceTax(), this.activity.onwardJourneyData.getServiceTaxRoundUp(), this.activity.onwardJourneyData.getTotalBaseFare(), this.activity.dateFormat.format(this.activity.currentDate), this.activity.onwardJourneyData.getTotalPay(), this.activity.onwardDiscount, "", this.activity.passengerNameField.getText().toString(), this.activity.emailField.getText().toString(), this.activity.passengerNameField.getText().toString(), 0, this.activity.storedUserId, this.activity.phoneField.getText().toString(), this.activity.onwardBaseFare, this.activity.gstAmount, this.activity.onwardJourneyData.getPickupTime(), this.activity.storedUserId, this.activity.onwardJourneyData.getSeatNames(), "", this.activity.deviceId, this.activity.gstAmount, this.activity.onwardPassengerDetails, this.activity.onwardBaseFareList, this.activity.onwardServiceTaxList, this.activity.onwardRoundUpList, this.activity.onwardServiceTax, this.activity.onwardRoundUpAmount, this.activity.onwardSeatString, this.activity.userPrefs.getUserTypeId(), this.activity.userPrefs.getCustomerId(), this.activity.cardNumber, this.activity.cardId, this.activity.isPrepaidCard, this.activity.baseFare, this.activity.serviceTax, this.activity.roundUp, String.valueOf(this.activity.totalPayable), pAmount, this.activity.onwardJourneyData.getTotalPay(), this.activity.bookingStatusMessage, this.activity.otpValue, this.activity.cardPayableAmount, this.activity.cardOriginalAmount, this.activity.discountRechargeWise, this.activity.passengerNameField.getText().toString(), this.activity.emailField.getText().toString(), this.activity.returnSeatString, this.activity.returnRoundUpAmount, this.activity.returnServiceTax, this.activity.returnRoundUpList, this.activity.returnServiceTaxList, this.activity.returnBaseFareList, this.activity.returnPassengerDetails, this.activity.returnGst, this.activity.deviceId, "", this.activity.returnJourneyData.getSeatNames(), this.activity.storedUserId, this.activity.returnGst, this.activity.roundUp, this.activity.serviceTax, this.activity.baseFare, this.activity.isPrepaidCard, this.activity.bookingStatusMessage, this.activity.otpValue, this.activity.cardOriginalAmount, this.activity.cardPayableAmount, this.activity.discountRechargeWise, String.valueOf(this.activity.totalPayable), walletBalance, this.activity.returnJourneyData.getTotalPay(), this.activity.cardId, this.activity.cardNumber, this.activity.returnBaseFare, this.activity.returnDiscount, this.activity.returnJourneyData.getTotalPay(), this.activity.returnJourneyData.getTotalBaseFare(), this.activity.returnJourneyData.getServiceTaxRoundUp(), this.activity.returnJourneyData.getServiceTax(), this.activity.returnJourneyData.getBusSeatType(), this.activity.returnJourneyData.getBusType(), this.activity.returnJourneyData.getSeatNames(), this.activity.returnJourneyData.getTotalSeat(), this.activity.returnJourneyData.getTotalPay(), this.activity.returnJourneyData.getDropName(), this.activity.returnJourneyData.getDropId(), this.activity.returnJourneyData.getSeatFares(), this.activity.returnJourneyData.getSeatGenders(), this.activity.returnJourneyData.getSeats(), this.activity.returnJourneyData.getSeats(), this.activity.returnJourneyData.getPickupName(), this.activity.returnJourneyData.getPickupId(), this.activity.returnJourneyData.getFromCityName() + " To " + this.activity.returnJourneyData.getToCityName(), this.activity.returnJourneyData.getCityTime(), this.activity.returnJourneyData.getArrivalTime(), this.activity.returnJourneyDate, this.activity.returnJourneyData.getRouteTime(), this.activity.returnJourneyData.getBusType(), this.activity.returnJourneyData.getBusTypeName(), this.activity.returnJourneyData.getCompanyName(), this.activity.returnJourneyData.getCompanyId(), this.activity.returnJourneyData.getRouteTimeId(), this.activity.returnJourneyData.getRouteId(), this.activity.returnJourneyData.getToCityName(), this.activity.returnJourneyData.getToCityId(), this.activity.returnJourneyData.getFromCityName(), this.activity.returnJourneyData.getFromCityId(), 688, 0, this.activity.userPrefs.getCustomerId(), Integer.parseInt(this.activity.userPrefs.getCustomerId()), 0, "1", this.activity.totalDiscount, this.activity.totalPayable, this.activity.journeyClass, this.activity.totalNetFare, this.activity.appliedCouponCode, this.activity.selectedCouponId, this.activity.phoneField.getText().toString(), this.activity.phoneField.getText().toString())});
                     } else {
                        // The one-way branch repeats the same reset and progress dialog as the
                        // round-trip branch.
                        this.activity.cardNo = this.activity.cardNoField.getText().toString();
                        this.activity.passengerName = this.activity.passengerNameField.getText().toString() + this.activity.passengerNameField.getText().toString();
                        this.activity.orderNo = "";
                        this.activity.merchantOrderId = "";
                        this.activity.pgUrl = "";
                        this.activity.bookingStatus = 0;
                        this.activity.bookingStatusMessage = "";

                        try {
                           this.activity.progressDialog = new ProgressDialog(this.activity);
                           this.activity.progressDialog.setIndeterminate(true);
                           this.activity.progressDialog.setMessage("Sending info...");
                           this.activity.progressDialog.setCancelable(false);
                           this.activity.progressDialog.show();
                        } catch (Exception e) {
                           ;
                        }

                        // Unlike the round-trip request, this one passes getSeatDetails where the
                        // round-trip request passes getSeatNames. It sends totalPayable as the
                        // total, and it sends totalNetAmount and the raw cardBalance instead of
                        // the split amounts.
                        this.activity.new WebServiceTask().execute(new String[]{"B2C_ConfirmPassBookingV2", this.activity.requestBuilder.buildB2CConfirmPassBookingRequest("192.168.2.1", this.activity.selectedCouponId, this.activity.appliedCouponCode, this.activity.totalNetFare, this.activity.journeyClass, this.activity.totalPayable, this.activity.totalDiscount, "1", 0, 0, 688, this.activity.onwardJourneyData.getFromCityId(), this.activity.onwardJourneyData.getFromCityName(), this.activity.onwardJourneyData.getToCityId(), this.activity.onwardJourneyData.getToCityName(), this.activity.onwardJourneyData.getRouteId(), this.activity.onwardJourneyData.getRouteTimeId(), this.activity.onwardJourneyData.getCompanyId(), this.activity.onwardJourneyData.getCompanyName(), this.activity.onwardJourneyData.getBusTypeName(), this.activity.onwardJourneyData.getBusType(), this.activity.onwardJourneyData.getRouteTime(), this.activity.onwardDateParts[2] + "-" + this.activity.onwardDateParts[1] + "-" + this.activity.onwardDateParts[0], this.activity.onwardJourneyData.getArrivalTime(), this.activity.onwardJourneyData.getCityTime(), this.activity.onwardJourneyData.getFromCityName() + " To " + this.activity.onwardJourneyData.getToCityName(), this.activity.onwardJourneyData.getPickupId(), this.activity.onwardJourneyData.getPickupName(), this.activity.onwardJourneyData.getSeatDetails(), this.activity.onwardJourneyData.getSeats(), this.activity.onwardJourneyData.getSeats(), this.activity.onwardJourneyData.getSeatGenders(), this.activity.onwardJourneyData.getSeatFares(), this.activity.onwardJourneyData.getDropId(), this.activity.onwardJourneyData.getDropName(), this.activity.totalPayable, this.activity.onwardJourneyData.getTotalSeat(), this.activity.onwardJourneyData.getSeatNames(), this.activity.onwardJourneyData.getBusType(), this.activity.onwardJourneyData.getBusSeatType(), this.activity.onwardJourneyData.getServiceTax(), this.activity.onwardJourneyData.getServiceTaxRoundUp(), this.activity.onwardJourneyData.getTotalBaseFare(), this.activity.dateFormat.format(this.activity.currentDate), this.activity.onwardJourneyData.getTotalPay(), this.activity.onwardDiscount, "", this.activity.passengerNameField.getText().toString(), this.activity.emailField.getText().toString(), this.activity.passengerNameField.getText().toString(), 0, this.activity.storedUserId, this.activity.phoneField.getText().toString(), this.activity.onwardBaseFare, this.activity.gstAmount, this.activity.onwardJourneyData.getPickupTime(), this.activity.storedUserId, this.activity.onwardJourneyData.getSeatNames(), "", this.activity.deviceId, this.activity.gstAmount, this.activity.onwardPassengerDetails, this.activity.onwardBaseFareList, this.activity.onwardServiceTaxList, this.activity.onwardRoundUpList, this.activity.onwardServiceTax, this.activity.onwardRoundUpAmount, this.activity.onwardSeatString, this.activity.userPrefs.getUserTypeId(), this.activity.userPrefs.getCustomerId(), this.activity.cardNumber, this.activity.cardId, this.activity.isPrepaidCard, this.activity.baseFare, this.activity.serviceTax, this.activity.roundUp, this.activity.totalNetAmount, this.activity.cardBalance, String.valueOf(this.activity.totalPayable), this.activity.bookingStatusMessage, this.activity.otpValue, this.activity.cardPayableAmount, this.activity.cardOriginalAmount, this.activity.discountRechargeWise)});
                     }
                  }
               } else {
                  Toast.makeText(this.activity.getApplicationContext(), R.string.fillallthefields, Toast.LENGTH_LONG).show();
               }
            } else {
               // Reached when the email fails the pattern; phone and name were already accepted at
               // this point.
               Toast.makeText(this.activity.getApplicationContext(), R.string.PleaseEnterValidEmailAddress, Toast.LENGTH_LONG).show();
            }
         } else {
            // Reached when the name, phone or email is empty.
            Toast.makeText(this.activity.getApplicationContext(), R.string.fillallthefields, Toast.LENGTH_LONG).show();
         }
      }

   }
}
