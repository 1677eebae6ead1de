package com.galnofen.bhatibusservice.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;

import com.galnofen.bhatibusservice.R;

import java.util.concurrent.Executor;

/**
 * Checks the contact details, then asks the server to apply the discount coupon.
 */
class ApplyCouponClickListener2 implements View.OnClickListener {
   final PaymentSelectionActivityV3 owner;

   ApplyCouponClickListener2(PaymentSelectionActivityV3 activity) {
      this.owner = activity;
   }

   @Override
   public void onClick(View view) {
      // Both values are trimmed, so surrounding spaces do not count toward the length checks.
      this.owner.email = this.owner.emailInput.getText().toString().trim();
      this.owner.mobile = this.owner.mobileInput.getText().toString().trim();
      this.owner.couponLayout.setVisibility(0);
      EditText field;
      PaymentSelectionActivityV3 activity;
      // Only a length of exactly 10 passes. Both 9 and 11 characters are rejected, and no request
      // is sent.
      if(this.owner.mobile == null || this.owner.mobile.length() <= 0 || this.owner.mobile.length() != 10) {
         field = this.owner.mobileInput;
         activity = this.owner;
         field.setError(activity.getString(R.string.PleaseEnterValidMobileNumber));
      } else {
         // fall back to the entered mobile number when no contact number is set
         if(this.owner.contactMobile == null || this.owner.contactMobile.length() <= 0) {
            activity = this.owner;
            activity.contactMobile = activity.mobile;
         }

         // An empty email is rejected the same way as a malformed one.
         if(this.owner.email != null && this.owner.email.length() > 0) {
            if(this.owner.email.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9]+\\.+[a-z.A-Z0-9]+")) {
               // The layout is switched to the applied state and the button disabled before the
               // request, so a second tap cannot send it twice.
               this.owner.couponInputLayout.setVisibility(8);
               this.owner.couponAppliedLayout.setVisibility(0);
               this.owner.applyCouponButton.setEnabled(false);
               this.owner.couponMessage.setVisibility(8);
               this.owner.couponState = 0;

               try {
                  this.owner.progressDialog = new ProgressDialog(this.owner);
                  this.owner.progressDialog.setIndeterminate(true);
                  this.owner.progressDialog.setMessage("Loading...");
                  this.owner.progressDialog.setCancelable(false);
                  this.owner.progressDialog.show();
               } catch (Exception e) {
                  ;
               }

               PaymentSelectionActivityV3.ApiTask task = this.owner.new ApiTask();
               // The thread pool runs this request in parallel instead of behind other tasks on
               // the serial default.
               Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
               String[] params = new String[]{"ApplyDiscountCoupon", this.owner.requestBuilder.buildApplyDiscountCouponRequest(this.owner.companyId, this.owner.bookingReference, this.owner.emailInput.getText().toString(), this.owner.routeId, this.owner.routeTimeId, this.owner.fromCityId, this.owner.mobileInput.getText().toString(), this.owner.toCityId, this.owner.totalFare, this.owner.journeyDate, this.owner.seatNumbers, this.owner.contactMobile, this.owner.seatCount, this.owner.baseFare, "", "", this.owner.pickupPointId, this.owner.dropPointId, Double.valueOf(this.owner.serviceTax).doubleValue(), Double.valueOf(this.owner.totalAmount).doubleValue(), this.owner.taxPercent, this.owner.taxNumber)};
               task.executeOnExecutor(executor, params);
            } else {
               field = this.owner.emailInput;
               activity = this.owner;
               field.setError(activity.getString(R.string.PleaseEnterValidEmailAddress));
            }
         } else {
            field = this.owner.emailInput;
            activity = this.owner;
            field.setError(activity.getString(R.string.PleaseEnterValidEmailAddress));
         }
      }

   }
}
