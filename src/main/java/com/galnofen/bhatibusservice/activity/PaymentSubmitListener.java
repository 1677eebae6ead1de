/*
 * Handles the card submit button, and its label picks one of two requests. If the label matches
 * the resend-OTP string, it validates the form and starts a PaymentTask asking for a new card OTP.
 * Otherwise it validates the same fields, stores the card number and name, switches the form into
 * OTP mode, clears every card-related field and starts a PaymentTask to check the card. Both paths
 * show a non-cancelable progress dialog first. Each failed check shows a toast or a field error
 * and sends nothing.
 */
package com.galnofen.bhatibusservice.activity;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.galnofen.bhatibusservice.R;

class PaymentSubmitListener implements android.view.View.OnClickListener {
    final PaymentSelectionActivityV2 activity;

    PaymentSubmitListener(PaymentSelectionActivityV2 paymentSelectionActivityV2) {
        activity = paymentSelectionActivityV2;
    }

    public void onClick(View v) {
        // Both fields are cleared on every click, so only a non-resend click that passes every
        // check fills them again; the resend path leaves them empty.
        activity.cardNo = "";
        activity.passengerName = "";
        // The label is compared, ignoring case, with the resend_otp string resource in the current
        // locale.
        if (activity.generateOtpButton.getText().toString().equalsIgnoreCase(activity.getString(R.string.resend_otp))) {
            // phoneNo and email are set before validation, using the session's login values when
            // an input is empty. A later failed check therefore still leaves them assigned.
            if (activity.phoneInput.getText().toString().length() <= 0) {
                activity.phoneNo = activity.session.getLoginMobile();
            } else {
                activity.phoneNo = activity.phoneInput.getText().toString();
            }
            if (activity.emailInput.getText().toString().length() <= 0) {
                activity.email = activity.session.getLoginEmail();
            } else {
                activity.email = activity.emailInput.getText().toString();
            }

            if (activity.nameInput.getText().toString().trim().length() > 0) {
                if (activity.nameInput.getText().toString().trim().length() > 0) {
                    if (activity.emailInput.getText().toString().length() > 0) {
                        if (activity.phoneInput.getText().toString().length() > 0) {
                            if (activity.emailInput.getText().toString().matches("[a-zA-Z0-9._+-]+@[a-zA-Z0-9-]+\\.+[a-z.A-Z0-9-]+")) {
                                if (activity.phoneInput.getText().toString().matches("^[0-9]{10}$")) {
                                    if (activity.cardNoInput.getText().toString().trim().length() > 0) {
                                        // A failure while building or showing the dialog is
                                        // ignored, so the request below is still sent.
                                        try {
                                            activity.progressDialog = new ProgressDialog(activity);
                                            activity.progressDialog.setIndeterminate(true);
                                            activity.progressDialog.setMessage("Sending info...");
                                            activity.progressDialog.setCancelable(false);
                                            activity.progressDialog.show();
                                        } catch (Exception ignored) {
                                        }
                                        // PaymentTask is an inner class, so it is created through
                                        // the activity instance. The first execute argument is the
                                        // operation name and the second the request from
                                        // requestBuilder.
                                        PaymentSelectionActivityV2.PaymentTask getCardOtpTask = activity.new PaymentTask();
                                        // The card number is trimmed, but email and phone are sent
                                        // as typed. The company id is converted to a String.
                                        getCardOtpTask.execute("GetCardCustomerResendOTP", activity.requestBuilder.buildCardResendOtpRequest(String.valueOf(activity.session.getCompanyId()), activity.cardNoInput.getText().toString().trim(), activity.emailInput.getText().toString(), activity.phoneInput.getText().toString()));
                                    } else {
                                        activity.cardNoInput.setError(activity.getString(R.string.entervalidcardno));
                                    }
                                } else {
                                    Toast.makeText(activity.getApplicationContext(), R.string.PleaseEnterValidMobileNumber, Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(activity.getApplicationContext(), R.string.PleaseEnterValidEmailAddress, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(activity.getApplicationContext(), R.string.entermobileno, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(activity.getApplicationContext(), R.string.enteremail, Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(activity.getApplicationContext(), R.string.enterlastname, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(activity.getApplicationContext(), R.string.enterfirstname, Toast.LENGTH_LONG).show();
            }
        } else {

        // These are the same session fallbacks as in the resend branch, assigned before any check
        // runs.
        if (activity.phoneInput.getText().toString().length() <= 0) {
            activity.phoneNo = activity.session.getLoginMobile();
        } else {
            activity.phoneNo = activity.phoneInput.getText().toString();
        }
        if (activity.emailInput.getText().toString().length() <= 0) {
            activity.email = activity.session.getLoginEmail();
        } else {
            activity.email = activity.emailInput.getText().toString();
        }

        if (activity.nameInput.getText().toString().trim().length() > 0) {
            if (activity.nameInput.getText().toString().trim().length() > 0) {
                if (activity.emailInput.getText().toString().length() > 0) {
                    if (activity.phoneInput.getText().toString().length() > 0) {
                        if (activity.emailInput.getText().toString().matches("[a-zA-Z0-9._+-]+@[a-zA-Z0-9-]+\\.+[a-z.A-Z0-9-]+")) {
                            if (activity.phoneInput.getText().toString().matches("^[0-9]{10}$")) {
                                if (activity.cardNoInput.getText().toString().trim().length() > 0) {
                                    // Both values are stored as typed, without trimming, although
                                    // the emptiness checks above used trimmed text.
                                    activity.cardNo = activity.cardNoInput.getText().toString();
                                    activity.passengerName = activity.nameInput.getText().toString();
                                    // Switches the form to OTP mode: the OTP field and book-card
                                    // button appear, and the pay now button is hidden.
                                    activity.otpInput.setVisibility(View.VISIBLE);
                                    activity.payNowButton.setVisibility(View.GONE);
                                    activity.bookCardButton.setVisibility(View.VISIBLE);
                                    /** Reset card related data */
                                    activity.cardId = "";
                                    // Because these are cleared before the check request, an
                                    // earlier card's result cannot carry over. While
                                    // responseCardNo and otp are "", no non-blank entry matches
                                    // them in the proceed handler, and cardIsValid 0 keeps it from
                                    // paying.
                                    activity.responseCardNo = "";
                                    activity.otp = "";
                                    activity.cardIsValid = 0;
                                    activity.isPrepaidCard = 0;
                                    activity.cardBaseFare = "";
                                    activity.cardServiceTax = "";
                                    activity.cardRoundUp = "";
                                    activity.cardPayableAmount = "";
                                    activity.cardOriginalAmount = "";
                                    activity.rechargeDiscount = "";
                                    activity.totalNetAmount = "";
                                    activity.cardStatusMessage = "";

                                    try {
                                        activity.progressDialog = new ProgressDialog(activity);
                                        activity.progressDialog.setIndeterminate(true);
                                        activity.progressDialog.setMessage("Sending info...");
                                        activity.progressDialog.setCancelable(false);
                                        activity.progressDialog.show();
                                    } catch (Exception ignored) {
                                    }
                                    PaymentSelectionActivityV2.PaymentTask checkValidConfirmPassTask = activity.new PaymentTask();
                                    // Sends the trip code, card, name, typed phone and email, the
                                    // onward booking date and route id, and the total and payable
                                    // amounts. onwardJourney must be non-null, or this line
                                    // throws.
                                    checkValidConfirmPassTask.execute("B2C_CheckValidConfirmPass", activity.requestBuilder.buildCheckValidConfirmPassRequest(String.valueOf(activity.session.getCompanyId()), activity.onwardTripCode, activity.cardNo, activity.passengerName, activity.phoneInput.getText().toString(), activity.emailInput.getText().toString(), activity.onwardJourney.getBookingDate(), activity.onwardJourney.getRouteId(), activity.totalAmount, activity.totalPayable));
                                } else {
                                    activity.cardNoInput.setError(activity.getString(R.string.entervalidcardno));
                                }
                            } else {
                                Toast.makeText(activity.getApplicationContext(), R.string.PleaseEnterValidMobileNumber, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(activity.getApplicationContext(), R.string.PleaseEnterValidEmailAddress, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(activity.getApplicationContext(), R.string.entermobileno, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(activity.getApplicationContext(), R.string.enteremail, Toast.LENGTH_LONG).show();
                }

            } else {
                Toast.makeText(activity.getApplicationContext(), R.string.enterlastname, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(activity.getApplicationContext(), R.string.enterfirstname, Toast.LENGTH_LONG).show();
        }
        }
    }
}
