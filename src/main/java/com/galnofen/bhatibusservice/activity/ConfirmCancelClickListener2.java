/*
 * Runs when a cancellation is confirmed. It closes the dialog, clears errorMessage, and fills the
 * id, code and signature fields on host.activity from the onward and return booking values, chosen
 * by tripType and, for tripType 2, by the onward and return check boxes. Only if the confirm box
 * is checked and at least one passenger string is non-empty does it then show a progress dialog
 * and start one CancelRequestTask named "PartialConfirmCancellation". That task's request comes
 * from requestBuilder and the passenger arrays. All shared state lives on host.activity, and every
 * field write finishes before any task starts.
 */
package com.galnofen.bhatibusservice.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

import com.galnofen.bhatibusservice.R;

class ConfirmCancelClickListener2 implements View.OnClickListener {
    final ConfirmCancelActivity.CancelRequestTask host;
     ConfirmCancelClickListener2(ConfirmCancelActivity.CancelRequestTask task) {
        host = task;
    }

    @Override
    public void onClick(View view) {
        host.activity.cancelDialog.cancel();
        // Clears any error text from an earlier attempt before this one builds its fields.
        host.activity.errorMessage = "";
		// Any exception while the fields are built is swallowed, so the launch below still runs
		// with whatever values were set before the throw.
		try{
            // A tripType 1 booking is a single pair. The ids are turned into strings, and one
            // checksum covers
            // "onwardBookingId|journeyCode|returnCode|returnBookingId|YOUR_API_SECRET". For
            // example 101, "J1", "R1" and 202 give "101|J1|R1|202|YOUR_API_SECRET".
            if(host.activity.tripType==1) {
                host.activity.onwardIds = host.activity.onwardBookingId + "";
                host.activity.journeyCodes = host.activity.journeyCode;
                host.activity.returnCodes = host.activity.returnCode;
                host.activity.returnIds = host.activity.returnBookingId + "";
                host.activity.onwardSignature = host.activity.computeChecksum(host.activity.onwardBookingId + "|" + host.activity.journeyCode + "|" + host.activity.returnCode + "|" +
                        host.activity.returnBookingId + "|" + "YOUR_API_SECRET");
                host.activity.signedRequest = host.activity.onwardSignature;
            }
            // For tripType 2 the three ifs below test the check boxes on their own. If neither box
            // is checked, none of them runs and the id, code and signature fields keep their
            // previous values.
            if (host.activity.tripType == 2) {

                if (host.activity.onwardCheckBox.isChecked() && host.activity.returnCheckBox.isChecked()) {
                    // With both boxes checked the two legs are joined by commas. An
                    // onwardBookingId of 101 and an onwardExtraId of 303 give "101,303", and
                    // returnCodes and returnIds follow the same order.
                    host.activity.onwardIds = host.activity.onwardBookingId +""+","+""+ host.activity.onwardExtraId;
                    host.activity.journeyCodes = host.activity.journeyCode;
                    host.activity.returnCodes = host.activity.returnCode +","+ host.activity.returnExtraCode;
                    host.activity.returnIds = host.activity.returnBookingId + "," + host.activity.returnExtraId;
                    host.activity.onwardSignature = host.activity.computeChecksum(host.activity.onwardBookingId + "|" + host.activity.journeyCode + "|" + host.activity.returnCode + "|" +
                            host.activity.returnBookingId + "|" + "YOUR_API_SECRET");
                    host.activity.returnSignature = host.activity.computeChecksum(host.activity.onwardExtraId + "|" + host.activity.journeyCode + "|" +
                            host.activity.returnExtraCode + "|" + host.activity.returnExtraId + "|" + "YOUR_API_SECRET");

                    // The two signatures are joined with a comma in the same order as the ids: the
                    // primary pair first, then the extra pair.
                    host.activity.signedRequest = host.activity.onwardSignature + "," + host.activity.returnSignature;

                }
                // With only the onward box checked, every field is filled from the extra id and
                // code values. The single signature is stored in returnSignature and copied into
                // signedRequest.
                if (host.activity.onwardCheckBox.isChecked() && ( ! host.activity.returnCheckBox.isChecked())) {

                    host.activity.onwardIds = host.activity.onwardExtraId + "";
                    host.activity.journeyCodes = host.activity.journeyCode;
                    host.activity.returnCodes = host.activity.returnExtraCode ;
                    host.activity.returnIds = host.activity.returnExtraId + "";

                    host.activity.returnSignature = host.activity.computeChecksum(host.activity.onwardExtraId + "|" + host.activity.journeyCode + "|" + host.activity.returnExtraCode + "|" +
                            host.activity.returnExtraId + "|" + "YOUR_API_SECRET");
                    host.activity.signedRequest = host.activity.returnSignature;
                }
                // With only the return box checked, the fields use the primary booking values, and
                // the signature goes to onwardSignature.
                if (host.activity .returnCheckBox.isChecked() && ( ! host.activity.onwardCheckBox.isChecked())) {

                    host.activity.onwardIds = host.activity.onwardBookingId + "";
                    host.activity.journeyCodes = host.activity.journeyCode;
                    host.activity.returnCodes = host.activity.returnCode;
                    host.activity.returnIds = host.activity.returnBookingId + "";


                    host.activity.onwardSignature = host.activity.computeChecksum(host.activity.onwardBookingId + "|" + host.activity.journeyCode + "|" +
                            host.activity.returnCode + "|" + host.activity.returnBookingId + "|" + "YOUR_API_SECRET");
                    host.activity.signedRequest = host.activity.onwardSignature;
                }
            }
		}catch(Exception ex){
		}
        // If the confirm box is unchecked, or both passenger strings are empty, nothing is sent;
        // the dialog has already been closed above.
        if(host.activity.confirmCheckBox.isChecked() && (host.activity.onwardPassengers.length()>0 || host.activity.returnPassengers.length()>0)) {
            // tripType 1 always sends a partial request built from index 0 of each passenger
            // array.
            if (host.activity.tripType == 1) {
                try {
                    // The dialog is made non-cancelable so it cannot be dismissed while the
                    // request runs. Any failure to create or show it is ignored, and the task
                    // still starts.
                    host.activity.progressDialog = new ProgressDialog(host.activity);
                    host.activity.progressDialog.setIndeterminate(true);
                    host.activity.progressDialog.setMessage(host.activity.getString(R.string.Pleasewaitticketcancel));
                    host.activity.progressDialog.setCancelable(false);

                    host.activity.progressDialog.show();
                } catch (Exception ex) {
                }
                // From HONEYCOMB on, executeOnExecutor with THREAD_POOL_EXECUTOR lets this task
                // run alongside other AsyncTasks instead of on the default serial executor. The
                // params are the method name followed by the request string.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    host.activity .
                            new CancelRequestTask("PartialConfirmCancellation").
                            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"PartialConfirmCancellation",
                                    host.activity.requestBuilder.buildPartialCancelRequest(host.activity.bookingIds[0],
                                            host.activity.passengerNames[0], host.activity.passengerAges[0], host.activity.passengerGenders[0],
                                            host.activity.passengerPhones[0], host.activity.passengerEmails[0], host.activity.seatNumbers[0])});
                } else {

                    host.activity .

                            new CancelRequestTask("PartialConfirmCancellation").
                            execute(new String[]{"PartialConfirmCancellation",
                                    host.activity.requestBuilder.buildPartialCancelRequest(host.activity.bookingIds[0],
                                            host.activity.passengerNames[0], host.activity.passengerAges[0], host.activity.passengerGenders[0],
                                            host.activity.passengerPhones[0], host.activity.passengerEmails[0], host.activity.seatNumbers[0])});

                }
            }

            // These branches form an else-if chain. When tripType is 2 and both passenger strings
            // are non-empty, only this both-legs request is sent; it uses index 0 for the first
            // leg and index 1 for the second.
            if (host.activity.tripType == 2 && host.activity.onwardPassengers.length() > 0
                    && host.activity.returnPassengers.length() > 0) {
                try {
                    host.activity.progressDialog = new ProgressDialog(host.activity);
                    host.activity.progressDialog.setIndeterminate(true);
                    host.activity.progressDialog.setMessage(host.activity.getString(R.string.Pleasewaitticketcancel));
                    host.activity.progressDialog.setCancelable(false);

                    host.activity.progressDialog.show();
                } catch (Exception ex) {
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

                    // Both sides of this version check call execute, so the task uses AsyncTask's
                    // default executor whatever the SDK level.
                    host.activity .

                            new CancelRequestTask("PartialConfirmCancellation").
                            execute(new String[]{"PartialConfirmCancellation",
                                    host.activity.requestBuilder.buildBothLegsCancelRequest(host.activity.
                                            bookingIds[0], host.activity.passengerNames[0],
                                            host.activity.passengerAges[0], host.activity.passengerGenders[0],
                                            host.activity.passengerPhones[0], host.activity.passengerEmails[0],
                                            host.activity.seatNumbers[0], host.activity.passengerNames[1],
                                            host.activity.passengerAges[1], host.activity.passengerGenders[1],
                                            host.activity.passengerPhones[1], host.activity.passengerEmails[1],
                                            host.activity.seatNumbers[1])});
                } else {

                    host.activity .

                            new CancelRequestTask("PartialConfirmCancellation").
                            execute(new String[]{"PartialConfirmCancellation",
                                    host.activity.requestBuilder.buildBothLegsCancelRequest(host.activity.bookingIds[0],
                                            host.activity.passengerNames[0], host.activity.passengerAges[0], host.activity.passengerGenders[0],
                                            host.activity.passengerPhones[0], host.activity.passengerEmails[0], host.activity.seatNumbers[0],
                                            host.activity.passengerNames[1], host.activity.passengerAges[1], host.activity.passengerGenders[1],
                                            host.activity.passengerPhones[1], host.activity.passengerEmails[1], host.activity.seatNumbers[1])});
                }
            }
            else
            if (host.activity.tripType == 2 && host.activity.onwardPassengers.length() > 0) {

                // Reached for tripType 2 when only onwardPassengers is non-empty. It sends a
                // partial request built from index 0 of each array.
                try {
                    host.activity.progressDialog = new ProgressDialog(host.activity);
                    host.activity.progressDialog.setIndeterminate(true);
                    host.activity.progressDialog.setMessage(host.activity.getString(R.string.Pleasewaitticketcancel));
                    host.activity.progressDialog.setCancelable(false);

                    host.activity.progressDialog.show();
                } catch (Exception ex) {
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

                    host.activity .

                            new CancelRequestTask("PartialConfirmCancellation").
                            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"PartialConfirmCancellation",
                                    host.activity.requestBuilder.buildPartialCancelRequest(host.activity.bookingIds[0],
                                            host.activity.passengerNames[0], host.activity.passengerAges[0], host.activity.passengerGenders[0],
                                            host.activity.passengerPhones[0], host.activity.passengerEmails[0], host.activity.seatNumbers[0])});
                } else {

                    host.activity .

                            new CancelRequestTask("PartialConfirmCancellation").
                            execute(new String[]{"PartialConfirmCancellation",
                                    host.activity.requestBuilder.buildPartialCancelRequest(host.activity.bookingIds[0],
                                            host.activity.passengerNames[0], host.activity.passengerAges[0], host.activity.passengerGenders[0],
                                            host.activity.passengerPhones[0], host.activity.passengerEmails[0], host.activity.seatNumbers[0])});

                }
            }
            else if(host.activity.tripType == 2 && host.activity.returnPassengers.length() > 0){
                // Reached for tripType 2 when only returnPassengers is non-empty. It still builds
                // the partial request from index 0 of each array, the same as the onward-only
                // branch.
                try {
                    host.activity.progressDialog = new ProgressDialog(host.activity);
                    host.activity.progressDialog.setIndeterminate(true);
                    host.activity.progressDialog.setMessage(host.activity.getString(R.string.Pleasewaitticketcancel));
                    host.activity.progressDialog.setCancelable(false);

                    host.activity.progressDialog.show();
                } catch (Exception ex) {
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

                    host.activity .

                            new CancelRequestTask("PartialConfirmCancellation").
                            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"PartialConfirmCancellation",
                                    host.activity.requestBuilder.buildPartialCancelRequest(host.activity.bookingIds[0],
                                            host.activity.passengerNames[0], host.activity.passengerAges[0], host.activity.passengerGenders[0],
                                            host.activity.passengerPhones[0], host.activity.passengerEmails[0], host.activity.seatNumbers[0])});
                } else {

                    host.activity .

                            new CancelRequestTask("PartialConfirmCancellation").
                            execute(new String[]{"PartialConfirmCancellation",
                                    host.activity.requestBuilder.buildPartialCancelRequest(host.activity.bookingIds[0],
                                            host.activity.passengerNames[0], host.activity.passengerAges[0], host.activity.passengerGenders[0],
                                            host.activity.passengerPhones[0], host.activity.passengerEmails[0], host.activity.seatNumbers[0])});

                }

            }


        }

    }
}
