/*
 * Handles the apply-coupon tap on the payment screen. It reads and trims the email and mobile
 * number and validates them. On success it switches the layout into card mode and sends an
 * ApplyDiscountCoupon request on a background task. All state it reads and writes lives on the
 * owning activity, so the request carries whatever coupon, fares, routes and passenger details the
 * activity holds at tap time. A failed check only sets an error on the field and sends nothing.
 */
package com.galnofen.bhatibusservice.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;

import com.galnofen.bhatibusservice.R;

class ApplyCouponClickListener2 implements View.OnClickListener {
   final PaymentSelectionActivityV3 owner;

   ApplyCouponClickListener2(PaymentSelectionActivityV3 activity) {
      this.owner = activity;
   }

   @Override
   public void onClick(View view) {
      this.owner.email = this.owner.emailField.getText().toString().trim();
      this.owner.phone = this.owner.phoneField.getText().toString().trim();
      // The discard button is shown before any check, so it appears even when the number or email
      // is rejected.
      this.owner.discardCardButton.setVisibility(View.VISIBLE);
      // Only exactly ten characters pass, so the null and empty tests add nothing beyond the
      // length test; whether they are digits is not checked here.
      if(this.owner.phone == null || this.owner.phone.length() <= 0 || this.owner.phone.length() != 10) {
         this.owner.phoneField.setError(this.owner.getString(R.string.PleaseEnterValidMobileNumber));
      } else {
         // fall back to the entered mobile number when no contact number is set
         if(this.owner.loginPhone == null || this.owner.loginPhone.length() <= 0) {
            this.owner.loginPhone = this.owner.phone;
         }

         if(this.owner.email != null && this.owner.email.length() > 0) {
            if(this.owner.email.matches("[a-zA-Z0-9._+-]+@[a-zA-Z0-9-]+\\.+[a-z.A-Z0-9-]+")) {
               this.owner.otpField.setVisibility(View.GONE);
               this.owner.cardDetailLayout.setVisibility(View.VISIBLE);
               this.owner.payNowButton.setEnabled(false);
               this.owner.redeemCardButton.setVisibility(View.GONE);
               // These view and mode changes are made before the request is sent, and nothing in
               // this method undoes them.
               this.owner.cardMode = 0;

               try {
                  this.owner.progressDialog = new ProgressDialog(this.owner);
                  this.owner.progressDialog.setIndeterminate(true);
                  this.owner.progressDialog.setMessage("Loading...");
                  this.owner.progressDialog.setCancelable(false);
                  this.owner.progressDialog.show();
               } catch (Exception e) {
                  ;
               }

               // Runs on the thread pool executor rather than the default serial one, so it is not
               // queued behind other AsyncTasks; the two empty strings fill fixed positions in the
               // request builder's parameter list.
               this.owner.new WebServiceTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"ApplyDiscountCoupon", this.owner.requestBuilder.buildApplyDiscountCouponRequest(this.owner.companyId, this.owner.couponCode, this.owner.email, this.owner.onwardCategoryId, this.owner.returnCategoryId, this.owner.tripType, this.owner.phone, this.owner.onwardPassengerCount, this.owner.onwardTotalFare, this.owner.onwardRouteId, this.owner.returnRouteId, this.owner.loginPhone, this.owner.returnPassengerCount, this.owner.returnTotalFare, "", "", this.owner.onwardPassengerDetails, this.owner.returnPassengerDetails, Double.valueOf(this.owner.onwardCommission).doubleValue(), Double.valueOf(this.owner.returnCommission).doubleValue(), this.owner.onwardCommissionTax, this.owner.returnCommissionTax)});
            } else {
               this.owner.emailField.setError(this.owner.getString(R.string.PleaseEnterValidEmailAddress));
            }
         } else {
            // A blank email gets the same field error as a malformed one.
            this.owner.emailField.setError(this.owner.getString(R.string.PleaseEnterValidEmailAddress));
         }
      }

   }
}
