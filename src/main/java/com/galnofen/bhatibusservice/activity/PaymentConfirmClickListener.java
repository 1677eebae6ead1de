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
      if (this.activity.userSessionFields[5].equals("0")) {
         Intent cancelPayment = new Intent(this.activity, DisabledActivity.class);
         this.activity.startActivity(cancelPayment);
      } else if (!this.activity.acceptTermsCheckBox.isChecked()) {
         Toast cancelPayment2 = Toast.makeText(this.activity, R.string.PleasAgreeTotandc, Toast.LENGTH_SHORT);
         cancelPayment2.show();
      } else {
         if (this.activity.passengerNameField.getText().toString().trim().length() > 0 && this.activity.passengerNameField.getText().toString().trim().length() > 0 && this.activity.phoneField.getText().toString().length() > 0 && this.activity.emailField.getText().toString().length() > 0) {
            if (!this.activity.phoneField.getText().toString().matches("^[0-9]{10}$")) {
               Toast validationErrorToast = Toast.makeText(this.activity.getApplicationContext(), R.string.PleaseEnterValidMobileNumber, Toast.LENGTH_LONG);
               validationErrorToast.show();
            } else if (this.activity.emailField.getText().toString().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9]+\\.+[a-z.A-Z0-9]+")) {
               if (!this.activity.passengerNameField.getText().toString().equals("") && !this.activity.passengerNameField.getText().toString().equals("")) {
                  if (this.activity.cardNoField.getText().toString().trim().length() <= 0 || !this.activity.cardNoField.getText().toString().trim().equalsIgnoreCase(this.activity.expectedCardNo)) {
                     this.activity.cardNoField.setError(this.activity.getString(R.string.entervalidcardno));
                  } else if (this.activity.otpField.getText().toString().trim().length() <= 0) {
                     this.activity.otpField.setError(this.activity.getString(R.string.enterOTPno));
                  } else if (!this.activity.otpField.getText().toString().trim().equalsIgnoreCase(this.activity.otpValue)) {
                     this.activity.otpField.setError(this.activity.getString(R.string.validOTPno));
                  } else if (this.activity.cardValidFlag == 1) {
                     if (this.activity.tripTypeCode == 1) {
                        this.activity.enteredOtp = this.activity.cardNoField.getText().toString();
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

                        // The card pays at most its balance; what remains on the card is sent along
                        String pAmount;
                        String walletBalance = "0";
                        if (this.activity.totalPayable > Double.parseDouble(this.activity.cardBalance)) {
                           pAmount = this.activity.cardBalance;
                        } else {
                           pAmount = String.valueOf(this.activity.totalPayable);
                           walletBalance = String.valueOf(Double.parseDouble(this.activity.cardBalance) - this.activity.totalPayable);
                        }

                        PaymentSelectionActivityV3.ConfirmBookingTask ConfirmBookingTask = this.activity.new ConfirmBookingTask();
                        String[] requestParams = new String[]{"B2C_ConfirmPassBookingV2", this.activity.requestBuilder.buildRoundTripConfirmPassBookingRequest("192.168.2.1", this.activity.selectedCouponId, this.activity.bookingRef, this.activity.totalNetFare, this.activity.journeyClass, this.activity.totalPayable, this.activity.totalDiscount, "1", 0, 0, 688, this.activity.onwardJourneyData.getFromCityId(), this.activity.onwardJourneyData.getFromCityName(), this.activity.onwardJourneyData.getToCityId(), this.activity.onwardJourneyData.getToCityName(), this.activity.onwardJourneyData.getRouteId(), this.activity.onwardJourneyData.getRouteTimeId(), this.activity.onwardJourneyData.getCompanyId(), this.activity.onwardJourneyData.getCompanyName(), this.activity.onwardJourneyData.getBusTypeName(), this.activity.onwardJourneyData.getBusType(), this.activity.onwardJourneyData.getRouteTime(), this.activity.onwardDateParts[2] + "-" + this.activity.onwardDateParts[1] + "-" + this.activity.onwardDateParts[0], this.activity.onwardJourneyData.getArrivalTime(), this.activity.onwardJourneyData.getDepartureTime(), this.activity.onwardJourneyData.getFromCityName() + " To " + this.activity.onwardJourneyData.getToCityName(), this.activity.onwardJourneyData.getPickupPointId(), this.activity.onwardJourneyData.getPickupPointName(), this.activity.onwardJourneyData.getSeatNames(), this.activity.onwardJourneyData.getSeatNumbers(), this.activity.onwardJourneyData.getSeatNumbers(), this.activity.onwardJourneyData.getSeatGenders(), this.activity.onwardJourneyData.getSeatFares(), this.activity.onwardJourneyData.getDropPointId(), this.activity.onwardJourneyData.getDropPointName(), this.activity.onwardJourneyData.getTotalFare(), this.activity.onwardJourneyData.getTotalSeats(), this.activity.onwardJourneyData.getBookedSeats(), this.activity.onwardJourneyData.getAcType(), this.activity.onwardJourneyData.getSeatType(), this.activity.onwardJourneyData.getServiceTax(), this.activity.onwardJourneyData.getRoundUp(), this.activity.onwardJourneyData.getBaseFare(), this.activity.dateFormat.format(this.activity.currentDate), this.activity.onwardJourneyData.getTotalFare(), this.activity.onwardDiscount, "", this.activity.passengerNameField.getText().toString(), this.activity.emailField.getText().toString(), this.activity.passengerNameField.getText().toString(), 0, this.activity.userId, this.activity.phoneField.getText().toString(), this.activity.onwardBaseFare, this.activity.gstAmount, this.activity.onwardJourneyData.getBoardingTime(), this.activity.userId, this.activity.onwardJourneyData.getSeatNames(), "", this.activity.deviceId, this.activity.gstAmount, this.activity.returnDetailsText, this.activity.onwardBaseFareList, this.activity.onwardServiceTaxList, this.activity.onwardRoundUpList, this.activity.onwardServiceTax, this.activity.onwardRoundUpAmount, this.activity.onwardPickupPoint, this.activity.userPrefs.getUserTypeId(), this.activity.userPrefs.getCustomerId(), this.activity.expectedCardNo, this.activity.pgCode, this.activity.isPrepaidCard, this.activity.baseFare, this.activity.serviceTax, this.activity.roundUp, String.valueOf(this.activity.totalPayable), pAmount, this.activity.onwardJourneyData.getTotalFare(), this.activity.bookingStatusMessage, this.activity.otpValue, this.activity.cardPayableAmount, this.activity.cardOriginalAmount, this.activity.discountRechargeWise, this.activity.passengerNameField.getText().toString(), this.activity.emailField.getText().toString(), this.activity.returnPickupPoint, this.activity.returnRoundUpAmount, this.activity.returnServiceTax, this.activity.returnRoundUpList, this.activity.returnServiceTaxList, this.activity.returnBaseFareList, this.activity.returnSummaryText, this.activity.returnGstAmount, this.activity.deviceId, "", this.activity.returnJourneyData.getSeatNames(), this.activity.userId, this.activity.returnGstAmount, this.activity.roundUp, this.activity.serviceTax, this.activity.baseFare, this.activity.isPrepaidCard, this.activity.bookingStatusMessage, this.activity.otpValue, this.activity.cardOriginalAmount, this.activity.cardPayableAmount, this.activity.discountRechargeWise, String.valueOf(this.activity.totalPayable), walletBalance, this.activity.returnJourneyData.getTotalFare(), this.activity.pgCode, this.activity.expectedCardNo, this.activity.returnBaseFare, this.activity.returnDiscount, this.activity.returnJourneyData.getTotalFare(), this.activity.returnJourneyData.getBaseFare(), this.activity.returnJourneyData.getRoundUp(), this.activity.returnJourneyData.getServiceTax(), this.activity.returnJourneyData.getSeatType(), this.activity.returnJourneyData.getAcType(), this.activity.returnJourneyData.getBookedSeats(), this.activity.returnJourneyData.getTotalSeats(), this.activity.returnJourneyData.getTotalFare(), this.activity.returnJourneyData.getDropPointName(), this.activity.returnJourneyData.getDropPointId(), this.activity.returnJourneyData.getSeatFares(), this.activity.returnJourneyData.getSeatGenders(), this.activity.returnJourneyData.getSeatNumbers(), this.activity.returnJourneyData.getSeatNumbers(), this.activity.returnJourneyData.getPickupPointName(), this.activity.returnJourneyData.getPickupPointId(), this.activity.returnJourneyData.getFromCityName() + " To " + this.activity.returnJourneyData.getToCityName(), this.activity.returnJourneyData.getDepartureTime(), this.activity.returnJourneyData.getArrivalTime(), this.activity.onwardDateParts[2] + "-" + this.activity.onwardDateParts[1] + "-" + this.activity.onwardDateParts[0], this.activity.returnJourneyData.getRouteTime(), this.activity.returnJourneyData.getBusType(), this.activity.returnJourneyData.getBusTypeName(), this.activity.returnJourneyData.getCompanyName(), this.activity.returnJourneyData.getCompanyId(), this.activity.returnJourneyData.getRouteTimeId(), this.activity.returnJourneyData.getRouteId(), this.activity.returnJourneyData.getToCityName(), this.activity.returnJourneyData.getToCityId(), this.activity.returnJourneyData.getFromCityName(), this.activity.returnJourneyData.getFromCityId(), 688, 0, this.activity.userPrefs.getCustomerId(), Integer.parseInt(this.activity.userPrefs.getCustomerId()), 0, "1", this.activity.totalDiscount, this.activity.totalPayable, this.activity.journeyClass, this.activity.totalNetFare, this.activity.bookingRef, this.activity.selectedCouponId, this.activity.phoneField.getText().toString(), this.activity.phoneField.getText().toString())};
                        ConfirmBookingTask.execute(requestParams);
                     } else {
                        this.activity.enteredOtp = this.activity.cardNoField.getText().toString();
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

                        PaymentSelectionActivityV3.ConfirmBookingTask ConfirmBookingTask2 = this.activity.new ConfirmBookingTask();
                        String[] requestParams22 = new String[]{"B2C_ConfirmPassBookingV2", this.activity.requestBuilder.buildB2CConfirmPassBookingRequest("192.168.2.1", this.activity.selectedCouponId, this.activity.bookingRef, this.activity.totalNetFare, this.activity.journeyClass, this.activity.totalPayable, this.activity.totalDiscount, "1", 0, 0, 688, this.activity.onwardJourneyData.getFromCityId(), this.activity.onwardJourneyData.getFromCityName(), this.activity.onwardJourneyData.getToCityId(), this.activity.onwardJourneyData.getToCityName(), this.activity.onwardJourneyData.getRouteId(), this.activity.onwardJourneyData.getRouteTimeId(), this.activity.onwardJourneyData.getCompanyId(), this.activity.onwardJourneyData.getCompanyName(), this.activity.onwardJourneyData.getBusTypeName(), this.activity.onwardJourneyData.getBusType(), this.activity.onwardJourneyData.getRouteTime(), this.activity.onwardDateParts[2] + "-" + this.activity.onwardDateParts[1] + "-" + this.activity.onwardDateParts[0], this.activity.onwardJourneyData.getArrivalTime(), this.activity.onwardJourneyData.getDepartureTime(), this.activity.onwardJourneyData.getFromCityName() + " To " + this.activity.onwardJourneyData.getToCityName(), this.activity.onwardJourneyData.getPickupPointId(), this.activity.onwardJourneyData.getPickupPointName(), this.activity.onwardJourneyData.getSeatDetails(), this.activity.onwardJourneyData.getSeatNumbers(), this.activity.onwardJourneyData.getSeatNumbers(), this.activity.onwardJourneyData.getSeatGenders(), this.activity.onwardJourneyData.getSeatFares(), this.activity.onwardJourneyData.getDropPointId(), this.activity.onwardJourneyData.getDropPointName(), this.activity.totalPayable, this.activity.onwardJourneyData.getTotalSeats(), this.activity.onwardJourneyData.getBookedSeats(), this.activity.onwardJourneyData.getAcType(), this.activity.onwardJourneyData.getSeatType(), this.activity.onwardJourneyData.getServiceTax(), this.activity.onwardJourneyData.getRoundUp(), this.activity.onwardJourneyData.getBaseFare(), this.activity.dateFormat.format(this.activity.currentDate), this.activity.onwardJourneyData.getTotalFare(), this.activity.onwardDiscount, "", this.activity.passengerNameField.getText().toString(), this.activity.emailField.getText().toString(), this.activity.passengerNameField.getText().toString(), 0, this.activity.userId, this.activity.phoneField.getText().toString(), this.activity.onwardBaseFare, this.activity.gstAmount, this.activity.onwardJourneyData.getBoardingTime(), this.activity.userId, this.activity.onwardJourneyData.getSeatNames(), "", this.activity.deviceId, this.activity.gstAmount, this.activity.returnDetailsText, this.activity.onwardBaseFareList, this.activity.onwardServiceTaxList, this.activity.onwardRoundUpList, this.activity.onwardServiceTax, this.activity.onwardRoundUpAmount, this.activity.onwardPickupPoint, this.activity.userPrefs.getUserTypeId(), this.activity.userPrefs.getCustomerId(), this.activity.expectedCardNo, this.activity.pgCode, this.activity.isPrepaidCard, this.activity.baseFare, this.activity.serviceTax, this.activity.roundUp, this.activity.cardTotalAmount, this.activity.cardBalance, String.valueOf(this.activity.totalPayable), this.activity.bookingStatusMessage, this.activity.otpValue, this.activity.cardPayableAmount, this.activity.cardOriginalAmount, this.activity.discountRechargeWise)};
                        ConfirmBookingTask2.execute(requestParams22);
                     }
                  }
               } else {
                  Toast validationErrorToast3 = Toast.makeText(this.activity.getApplicationContext(), R.string.fillallthefields, Toast.LENGTH_LONG);
                  validationErrorToast3.show();
               }
            } else {
               Toast validationErrorToast4 = Toast.makeText(this.activity.getApplicationContext(), R.string.PleaseEnterValidEmailAddress, Toast.LENGTH_LONG);
               validationErrorToast4.show();
            }
         } else {
            Toast validationErrorToast5 = Toast.makeText(this.activity.getApplicationContext(), R.string.fillallthefields, Toast.LENGTH_LONG);
            validationErrorToast5.show();
         }
      }

   }
}
