/*
 * Takes the payment screen out of card payment. It checks the trimmed phone and email inputs,
 * stopping with a toast at the first failure. If both pass, it resets the card and OTP widgets,
 * sets cardPaymentMode back to 1 and calls the host's coupon check.
 */
package com.galnofen.bhatibusservice.activity;

import android.view.View;
import android.widget.Toast;

import com.galnofen.bhatibusservice.R;

class OtpRequestClickListener implements View.OnClickListener {

    final PaymentSelectionActivityV2 host;
     OtpRequestClickListener(PaymentSelectionActivityV2 activity) {
        host = activity;
    }
    @Override
    public void onClick(View view) {
        // These three changes happen before validation, so they remain in place even when a toast
        // stops the method below.
        host.payByCard = false;
        host.redeemCardButton.setVisibility(View.VISIBLE);
        host.discardCardButton.setVisibility(View.GONE);
        host.email = host.emailInput.getText().toString().trim();
        host.phoneNo = host.phoneInput.getText().toString().trim();
        // Only the length is checked, and it must be exactly 10 after trimming. "98765 43210" has
        // 11 characters and fails, while any 10 characters, letters included, pass.
        if (host.phoneNo == null || host.phoneNo.length() <= 0 || !(host.phoneNo.length() == 10)) {
            Toast.makeText(host.getApplicationContext(), R.string.PleaseEnterValidMobileNumber, Toast.LENGTH_LONG).show();
            return;
        }

        // contactPhone falls back to the entered phone only when it is null or empty.
        if (host.contactPhone == null || host.contactPhone.length() <= 0) {
            host.contactPhone = host.phoneNo;
        }
        if (host.email == null || host.email.length() <= 0 || !host.email.matches("[a-zA-Z0-9._+-]+@[a-zA-Z0-9-]+\\.+[a-z.A-Z0-9-]+")) {
            Toast.makeText(host.getApplicationContext(), R.string.PleaseEnterValidEmailAddress, Toast.LENGTH_LONG).show();
            return;
        }

        // The card number and OTP are cleared and hidden, and Pay Now is shown but left disabled.
        host.generateOtpButton.setEnabled(true);
        host.generateOtpButton.setText(host.getString(R.string.generateotp));
        host.cardNoInput.setText("");
        host.otpInput.setText("");
        host.cardIsValid = 0;
        host.payNowButton.setVisibility(View.VISIBLE);
        host.bookCardButton.setVisibility(View.GONE);
        host.otpInput.setVisibility(View.GONE);
        host.cardDetailLayout.setVisibility(View.GONE);
        host.cardNoInput.setText("");
        host.otpInput.setText("");
        host.payNowButton.setEnabled(false);
        // The card payment mode goes back to 1 before the coupon check runs.
        host.cardPaymentMode = 1;

        // Reached only after both inputs are valid.
        host.checkEmailAndFetchCoupon();

    }
}
