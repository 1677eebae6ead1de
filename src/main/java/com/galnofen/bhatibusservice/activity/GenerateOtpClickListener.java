/*
 * Resets the card payment path and starts the coupon check again, but only after the phone and
 * email pass validation; a failed check leaves the card fields untouched.
 */
package com.galnofen.bhatibusservice.activity;

import android.view.View;
import android.widget.Toast;

import com.galnofen.bhatibusservice.R;

/**
 * Discard button of the card path, as OtpRequestClickListener does for PaymentSelectionActivityV2:
 * validates phone and email, then resets the card and OTP views before fetching a coupon.
 */
class GenerateOtpClickListener implements View.OnClickListener {
    final PaymentSelectionActivityV3 host;

    GenerateOtpClickListener(PaymentSelectionActivityV3 activity) {
        host = activity;
    }

    @Override
    public void onClick(View view) {
        // These two buttons switch back before validation, so they change even when a toast stops
        // the method.
        host.redeemCardButton.setVisibility(View.VISIBLE);
        host.discardCardButton.setVisibility(View.GONE);
        host.email = host.emailField.getText().toString().trim();
        host.phone = host.phoneField.getText().toString().trim();
        // Only the length is checked, so any ten characters pass, such as "9876543210".
        if (host.phone == null || host.phone.length() <= 0 || !(host.phone.length() == 10)) {
            Toast.makeText(host.getApplicationContext(), R.string.PleaseEnterValidMobileNumber, Toast.LENGTH_LONG).show();
            return;
        }
        // The entered phone becomes the login phone only when none is known.
        if (host.loginPhone == null || host.loginPhone.length() <= 0) {
            host.loginPhone = host.phone;
        }
        if (host.email == null || host.email.length() <= 0 || !host.email.matches("[a-zA-Z0-9._+-]+@[a-zA-Z0-9-]+\\.+[a-z.A-Z0-9-]+")) {
            Toast.makeText(host.getApplicationContext(), R.string.PleaseEnterValidEmailAddress, Toast.LENGTH_LONG).show();
            return;
        }
        // All card and OTP values are cleared and the pay button is disabled before validateAndPay
        // runs.
        host.generateOtpButton.setEnabled(true);
        host.generateOtpButton.setText(host.getString(R.string.generateotp));
        host.cardNoField.setText("");
        host.otpField.setText("");
        host.cardValidFlag = 0;
        host.payNowButton.setVisibility(View.VISIBLE);
        host.bookCardButton.setVisibility(View.GONE);
        host.otpField.setVisibility(View.GONE);
        host.cardDetailLayout.setVisibility(View.GONE);
        host.payNowButton.setEnabled(false);
        // The card payment mode goes back to 1 before the coupon check runs.
        host.cardMode = 1;
        host.validateAndPay();
    }
}
