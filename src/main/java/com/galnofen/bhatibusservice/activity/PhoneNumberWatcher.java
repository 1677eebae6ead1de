/*
 * Watches the phone field of PaymentSelectionActivityV2 and reads that activity's fields directly:
 * phoneInput, activityHelper, passengerDetailsMode, onwardNameInputs and nameInput. On a
 * ten-character entry it checks the network first, then that a name is present, and only then
 * calls checkEmailAndFetchCoupon; each failed check shows its own message dialog instead.
 */
package com.galnofen.bhatibusservice.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;

import app.booking.core.util.DialogUtils;

import com.galnofen.bhatibusservice.R;

/**
 * Once ten characters are typed in the phone field, hides the keyboard and starts the default
 * coupon check, as MobileNumberTextWatcher does for PaymentSelectionActivityV3.
 */
class PhoneNumberWatcher implements TextWatcher {
   final PaymentSelectionActivityV2 activity;

   PhoneNumberWatcher(PaymentSelectionActivityV2 activity) {
      this.activity = activity;
   }

   public void beforeTextChanged(CharSequence s, int start, int count, int after) {
   }

   public void onTextChanged(CharSequence s, int start, int before, int count) {
   }

   public void afterTextChanged(Editable editable) {
      // The trimmed length must be exactly 10. An eleventh character does nothing, and so does
      // deleting back to nine, so every edit that lands on ten runs the whole check again.
      if (editable.toString().trim().length() == 10) {
         InputMethodManager mgr = (InputMethodManager)this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
         mgr.hideSoftInputFromWindow(this.activity.phoneInput.getWindowToken(), 0);
         if (this.activity.activityHelper.isNetworkAvailable()) {
            // In passengerDetailsMode 1 the name is taken from the first onward passenger's field
            // and copied into nameInput, so nameInput holds it before the coupon check starts.
            if (this.activity.passengerDetailsMode == 1) {
               if (this.activity.onwardNameInputs[0].getText().toString().length() > 0) {
                  this.activity.nameInput.setText(this.activity.onwardNameInputs[0].getText().toString());
                  this.activity.checkEmailAndFetchCoupon();
               } else {
                  DialogUtils.showMessage(this.activity, this.activity.getString(R.string.PleaseEnterName));
               }
            } else if (this.activity.nameInput.getText().toString().length() > 0) {
               this.activity.checkEmailAndFetchCoupon();
            } else {
               DialogUtils.showMessage(this.activity, this.activity.getString(R.string.PleaseEnterName));
            }
         } else {
            DialogUtils.showMessage(this.activity, this.activity.getString(R.string.checkyournetConnction));
         }
      }

   }
}
