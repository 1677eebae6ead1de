/*
 * Checks the cancellation form and, once it passes, shows a blocking progress dialog and starts a
 * CancellationDetailsTask with the built request. The checks run in a fixed order: terms checkbox,
 * non-empty name and email, email pattern, then both city ids. The first failure shows one message
 * and stops, so nothing is sent. The request reads the activity's fields directly, including
 * journeyDate, which this method sets just before.
 */
package com.galnofen.bhatibusservice.activity;

import android.app.ProgressDialog;
import android.view.View;

import app.booking.core.util.DialogUtils;

import com.galnofen.bhatibusservice.R;

import java.util.Date;

class CancellationSubmitClickListener implements View.OnClickListener {
   final CancellationActivity activity;

   CancellationSubmitClickListener(CancellationActivity activity) {
      this.activity = activity;
   }

   public void onClick(View v) {
      if (!this.activity.agreeTermsCheckBox.isChecked()) {
         DialogUtils.showMessage(this.activity, this.activity.getString(R.string.agreeTandC));
      } else if (this.activity.nameField.getText().toString().length() > 0 && this.activity.emailField.getText().toString().length() > 0) {
         if (!this.activity.emailField.getText().toString().matches("[a-zA-Z0-9._+-]+@[a-zA-Z0-9-]+\\.+[a-z.A-Z0-9-]+")) {
            DialogUtils.showMessage(this.activity, this.activity.getString(R.string.ValidMail));
         } else if (this.activity.sourceCityId > 0 && this.activity.destinationCityId > 0) {
            this.activity.errorMessage = "";

            try {
               // If the date text does not parse, the exception is swallowed and journeyDate keeps
               // its earlier value, which is still sent.
               Date date = this.activity.inputDateFormat.parse(this.activity.journeyDateField.getText().toString());
               this.activity.journeyDate = this.activity.outputDateFormat.format(date);
            } catch (Exception e) {
               ;
            }

            try {
               // A failure to show the dialog is ignored, so the request still goes out.
               this.activity.progressDialog = new ProgressDialog(this.activity);
               this.activity.progressDialog.setIndeterminate(true);
               this.activity.progressDialog.setMessage(this.activity.getString(R.string.pdcancleLoading));
               this.activity.progressDialog.setCancelable(false);
               this.activity.progressDialog.show();
            } catch (Exception e) {
               ;
            }

            CancellationActivity.CancellationDetailsTask task = this.activity.new CancellationDetailsTask("CancellationDetails");
            String[] requestParams = new String[]{"CancellationDetails", this.activity.requestBuilder.buildCancellationDetailsRequest(this.activity.userToken, this.activity.emailField.getText().toString(), this.activity.sourceCityId, this.activity.journeyDate, this.activity.nameField.getText().toString(), this.activity.destinationCityId)};
            task.execute(requestParams);
         } else {
            DialogUtils.showMessage(this.activity, this.activity.getString(R.string.selectValidCity));
         }
      } else {
         DialogUtils.showMessage(this.activity, this.activity.getString(R.string.FillDetails));
      }

   }
}
