/*
 * Watches the mobile number field and starts payment automatically once ten characters are
 * entered. It hides the keyboard, checks the network through the activity's dialogHelper, and
 * makes sure a passenger name exists before calling validateAndPay. Any failed check shows a
 * message instead.
 */
package com.galnofen.bhatibusservice.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;

import app.booking.core.util.DialogUtils;

import com.galnofen.bhatibusservice.R;

class MobileNumberTextWatcher implements TextWatcher {
   final PaymentSelectionActivityV3 activity;

   MobileNumberTextWatcher(PaymentSelectionActivityV3 activity) {
      this.activity = activity;
   }

   public void beforeTextChanged(CharSequence s, int start, int count, int after) {
   }

   public void onTextChanged(CharSequence s, int start, int before, int count) {
   }

   public void afterTextChanged(Editable editable) {
      // Only the ends are trimmed, so the length must be exactly 10. An 11th character stops the
      // trigger. Each edit that leaves the length at 10, such as deleting and retyping the last
      // digit, runs the whole path again.
      if (editable.toString().trim().length() == 10) {
         InputMethodManager mgr = (InputMethodManager)this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
         mgr.hideSoftInputFromWindow(this.activity.phoneField.getWindowToken(), 0);
         if (this.activity.dialogHelper.isNetworkAvailable()) {
            // In mode 1, the first onward passenger's name is copied into passengerNameField
            // before paying. In other modes, passengerNameField must already hold a name.
            if (this.activity.passengerDetailMode == 1) {
               if (this.activity.onwardNameFields[0].getText().toString().length() > 0) {
                  this.activity.passengerNameField.setText(this.activity.onwardNameFields[0].getText().toString());
                  this.activity.validateAndPay();
               } else {
                  DialogUtils.showMessage(this.activity, this.activity.getString(R.string.PleaseEnterName));
               }
            } else if (this.activity.passengerNameField.getText().toString().length() > 0) {
               this.activity.validateAndPay();
            } else {
               DialogUtils.showMessage(this.activity, this.activity.getString(R.string.PleaseEnterName));
            }
         } else {
            DialogUtils.showMessage(this.activity, this.activity.getString(R.string.checkyournetConnction));
         }
      }

   }
}
