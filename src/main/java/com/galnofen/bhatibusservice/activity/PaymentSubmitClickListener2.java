/*
 * Checks the passenger form of the card path in a fixed order, then sends one of two card requests
 * through the activity's WebServiceTask behind a non-cancellable progress dialog. Which request
 * goes depends only on the generate button's label. The resend label sends a resend for the typed
 * card. Any other label clears the previous card results, shows the OTP field and book button, and
 * asks the server to check the card against the onward journey and the fares.
 */
package com.galnofen.bhatibusservice.activity;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.galnofen.bhatibusservice.R;

/**
 * Generate/resend OTP button of the card path, as PaymentSubmitListener does for
 * PaymentSelectionActivityV2: the first press checks the card (B2C_CheckValidConfirmPass), and once
 * the button reads "Resend OTP" a press asks for the OTP again (GetCardCustomerResendOTP).
 */
class PaymentSubmitClickListener2 implements View.OnClickListener {
    final PaymentSelectionActivityV3 activity;

    PaymentSubmitClickListener2(PaymentSelectionActivityV3 paymentSelectionActivityV3) {
        activity = paymentSelectionActivityV3;
    }

    public void onClick(View v) {
        // Cleared on every press, so they hold values only after the card-check path runs; a
        // failed validation or a resend leaves them empty.
        activity.cardNo = "";
        activity.passengerName = "";
        // An empty field falls back to the login value. The checks below still read the fields,
        // though, so an empty field stops the method with a toast while phone and email keep the
        // fallbacks.
        if (activity.phoneField.getText().toString().length() <= 0) {
            activity.phone = activity.userPrefs.getLoginMobile();
        } else {
            activity.phone = activity.phoneField.getText().toString();
        }
        if (activity.emailField.getText().toString().length() <= 0) {
            activity.email = activity.userPrefs.getLoginEmail();
        } else {
            activity.email = activity.emailField.getText().toString();
        }
        // The first failing check wins and shows its message, in this order: name, empty email,
        // empty phone, email format, phone format, then card number.
        if (activity.passengerNameField.getText().toString().trim().length() <= 0) {
            Toast.makeText(activity.getApplicationContext(), R.string.enterfirstname, Toast.LENGTH_LONG).show();
        } else if (activity.emailField.getText().toString().length() <= 0) {
            Toast.makeText(activity.getApplicationContext(), R.string.enteremail, Toast.LENGTH_LONG).show();
        } else if (activity.phoneField.getText().toString().length() <= 0) {
            Toast.makeText(activity.getApplicationContext(), R.string.entermobileno, Toast.LENGTH_LONG).show();
        } else if (!activity.emailField.getText().toString().matches("[a-zA-Z0-9._+-]+@[a-zA-Z0-9-]+\\.+[a-z.A-Z0-9-]+")) {
            Toast.makeText(activity.getApplicationContext(), R.string.PleaseEnterValidEmailAddress, Toast.LENGTH_LONG).show();
        } else if (!activity.phoneField.getText().toString().matches("^[0-9]{10}$")) {
            Toast.makeText(activity.getApplicationContext(), R.string.PleaseEnterValidMobileNumber, Toast.LENGTH_LONG).show();
        } else if (activity.cardNoField.getText().toString().trim().length() <= 0) {
            activity.cardNoField.setError(activity.getString(R.string.entervalidcardno));
        } else if (activity.generateOtpButton.getText().toString().equalsIgnoreCase(activity.getString(R.string.resend_otp))) {
            showProgress();
            activity.new WebServiceTask().execute("GetCardCustomerResendOTP", activity.requestBuilder.buildCardResendOtpRequest(String.valueOf(activity.companyId), activity.cardNoField.getText().toString().trim(), activity.emailField.getText().toString(), activity.phoneField.getText().toString()));
        } else {
            activity.cardNo = activity.cardNoField.getText().toString();
            activity.passengerName = activity.passengerNameField.getText().toString();
            activity.otpField.setVisibility(View.VISIBLE);
            activity.payNowButton.setVisibility(View.GONE);
            activity.bookCardButton.setVisibility(View.VISIBLE);
            // Card values from an earlier check are cleared before the new one.
            activity.cardId = "";
            activity.cardNumber = "";
            activity.otpValue = "";
            activity.cardValidFlag = 0;
            activity.isPrepaidCard = 0;
            activity.baseFare = "";
            activity.serviceTax = "";
            activity.roundUp = "";
            activity.cardPayableAmount = "";
            activity.cardOriginalAmount = "";
            activity.discountRechargeWise = "";
            activity.totalNetAmount = "";
            activity.cardStatusMessage = "";
            showProgress();
            // The request uses the typed phone and email, not the login fallbacks held in phone
            // and email.
            activity.new WebServiceTask().execute("B2C_CheckValidConfirmPass", activity.requestBuilder.buildCheckValidConfirmPassRequest(String.valueOf(activity.companyId), activity.onwardRouteId, activity.cardNo, activity.passengerName, activity.phoneField.getText().toString(), activity.emailField.getText().toString(), activity.onwardJourneyData.getBookingDate(), activity.onwardJourneyData.getRouteId(), activity.totalFare, activity.totalPayable));
        }
    }

    /**
     * Replaces the activity's progressDialog each time; a failure to show it is ignored and the
     * request still goes.
     */
    private void showProgress() {
        try {
            activity.progressDialog = new ProgressDialog(activity);
            activity.progressDialog.setIndeterminate(true);
            activity.progressDialog.setMessage("Sending info...");
            activity.progressDialog.setCancelable(false);
            activity.progressDialog.show();
        } catch (Exception ignored) {
        }
    }
}
