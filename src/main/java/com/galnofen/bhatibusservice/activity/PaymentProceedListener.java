/*
 * Handles the proceed button on the payment selection screen. A settings flag is checked first,
 * then the terms checkbox. Then comes a chain of form checks: name, phone and email presence,
 * phone and email format, the card number against responseCardNo, and the OTP against the stored
 * otp. The first failing check shows a toast or a field error and stops. Only when every check
 * passes and cardIsValid is 1 does it set payByCard and fire the pay now button's click.
 */
package com.galnofen.bhatibusservice.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.galnofen.bhatibusservice.R;

class PaymentProceedListener implements android.view.View.OnClickListener {
    final PaymentSelectionActivityV2 activity;


    PaymentProceedListener(PaymentSelectionActivityV2 paymentSelectionActivityV2) {
        activity = paymentSelectionActivityV2;
    }

    public void onClick(View v) {
        // settings[5] equal to "0" sends the user to DisabledActivity before any input is read.
        // settings needs at least six entries, or this line throws.
        if (activity.settings[5].equals("0")) {
            Intent i = new Intent(activity, DisabledActivity.class);
            activity.startActivity(i);
        } else if (!activity.acceptTermsBox.isChecked()) {
            Toast.makeText(activity,
                    R.string.PleasAgreeTotandc, Toast.LENGTH_SHORT)
                    .show();
        } else {
            if (activity.nameInput.getText().toString().trim().length() > 0) {
                if (activity.nameInput.getText().toString().trim().length() > 0) {
                    if (activity.phoneInput.getText().toString().length() > 0) {
                        if (activity.emailInput.getText().toString().length() > 0) {
                            // The phone must be exactly ten ASCII digits: "0123456789" passes,
                            // while a leading "+", a space or nine digits fail.
                            if (activity.phoneInput.getText().toString().matches("^[0-9]{10}$")) {
                                // The local part allows letters, digits and "._+-". After "@"
                                // comes one dotless label, then one or more dots, then letters,
                                // digits, dots or hyphens. An address with no dot after the "@"
                                // fails.
                                if (activity.emailInput.getText().toString().matches("[a-zA-Z0-9._+-]+@[a-zA-Z0-9-]+\\.+[a-z.A-Z0-9-]+")) {
                                    if (!activity.nameInput.getText().toString().equals("")
                                            && !activity.nameInput.getText().toString().equals("")) {
                                        // The card number must be non-blank and match
                                        // responseCardNo ignoring case. The submit handler resets
                                        // responseCardNo to "" before each card check, and ""
                                        // never equals a trimmed non-blank entry.
                                        if ((activity.cardNoInput.getText().toString().trim().length() > 0) && (activity.cardNoInput.getText().toString().trim().equalsIgnoreCase(activity.responseCardNo))) {
                                            if (activity.otpInput.getText().toString().trim().length() > 0) {
                                                // The OTP is compared with activity.otp, which the
                                                // submit handler also clears to "" before each card
                                                // check.
                                                if (activity.otpInput.getText().toString().trim().equalsIgnoreCase(activity.otp)) {
                                                    // payByCard is cleared first, so it ends true only
                                                    // when cardIsValid is 1. Any other value leaves the
                                                    // click with no message and no action.
                                                    activity.payByCard = false;
                                                    if (activity.cardIsValid == 1) {
                                                        activity.payByCard = true;
                                                        // performClick runs the pay now button's listener
                                                        // right away on this thread, after payByCard has
                                                        // been set.
                                                        activity.payNowButton.performClick();
                                                    }
                                                } else {
                                                    activity.otpInput.setError(activity.getString(R.string.validOTPno));
                                                }
                                            } else {
                                                activity.otpInput.setError(activity.getString(R.string.enterOTPno));
                                            }
                                        } else {
                                            activity.cardNoInput.setError(activity.getString(R.string.entervalidcardno));
                                        }
                                    } else {
                                        Toast.makeText(activity.getApplicationContext(),
                                                R.string.fillallthefields,
                                                Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    Toast.makeText(activity.getApplicationContext(),
                                            R.string.PleaseEnterValidEmailAddress,
                                            Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(activity.getApplicationContext(),
                                        R.string.PleaseEnterValidMobileNumber,
                                        Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(activity.getApplicationContext(),
                                    R.string.fillallthefields,
                                    Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(activity.getApplicationContext(),
                                R.string.fillallthefields, Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(activity.getApplicationContext(), R.string.fillallthefields, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(activity.getApplicationContext(), R.string.fillallthefields, Toast.LENGTH_LONG).show();
            }
        }
    }
}
