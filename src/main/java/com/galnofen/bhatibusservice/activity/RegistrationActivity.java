/*
 * Builds the sign-up form and wires its submit, sign-in and back controls to listener classes.
 * RegistrationTask sends one SOAP call off the main thread and handles the reply on the main
 * thread. parseRegistration writes the reply into the shared fields statusCode, statusMessage and
 * verificationCode, which onPostExecute then reads. A positive status forwards the current form
 * values to VerificationActivity and closes this screen; any other status shows the server's
 * message.
 */
package com.galnofen.bhatibusservice.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galnofen.bhatibusservice.R;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import app.booking.core.util.ActivityHelper;
import app.booking.core.util.ActivityUtils;
import app.request.SoapRequestBuilder;
import app.request.WebServiceClient;

/**
 * Sign-up screen: sends the user's name, phone, email, gender and password (ApplicationRegistration)
 * and, once the server has sent a verification code, opens VerificationActivity with the details.
 */
public class RegistrationActivity extends AppCompatActivity {
	EditText nameInput, phoneInput, emailInput, passwordInput, confirmPasswordInput;
	RadioGroup genderGroup;
	RadioButton genderButton;
	String gender, statusMessage;
	/**
	 * These fields are instance fields that parseRegistration overwrites only when the reply has a
	 * usable tag. A later attempt whose reply lacks Status therefore still sees the earlier
	 * attempt's value.
	 */
	int statusCode, verificationCode;
	ProgressDialog progressDialog;
	ActivityHelper activityHelper;
	SoapRequestBuilder requestBuilder = new SoapRequestBuilder();
	WebServiceClient webService = new WebServiceClient();

	/**
	 * Sends the registration. A positive Status means the code was sent; anything else shows
	 * StatusMessage.
	 */
	public class RegistrationTask extends AsyncTask<String, Void, String> {
		/**
		 * Holds the SOAP method name. It also serves as the element tag that parseRegistration
		 * searches for, and only "ApplicationRegistration" is handled on reply.
		 */
		String action;

		public RegistrationTask(String action) {
			this.action = action;
		}

		@Override
		protected String doInBackground(String... params) {
			// params[0] is the method name and params[1] the request body, so both must be passed
			// to execute.
			return webService.callService(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			// progressDialog may still be null, or its window may already be gone. Any exception
			// is ignored so the reply is handled regardless.
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
			}
			// An empty reply is treated as no connection; retry there comes back to this screen.
			if (result.equals("")) {
				Intent intent = new Intent(RegistrationActivity.this, InternetErrorActivity.class);
				intent.putExtra("caller", "Error");
				startActivity(intent);
			} else if (action.equals("ApplicationRegistration")) {
				// Parsing runs before the status test, because statusCode is only refreshed here.
				parseRegistration(result, action);
				// Zero, a negative value, or a Status that was never parsed (the field defaults to
				// 0) all lead to the alert branch.
				if (statusCode > 0) {
					Intent intent = new Intent(RegistrationActivity.this, VerificationActivity.class);
					// The values are read from the fields when the reply arrives, not when submit
					// was pressed, so edits made while waiting are what get forwarded.
					intent.putExtra("REG_NAME", nameInput.getText().toString());
					intent.putExtra("REG_PHONE", phoneInput.getText().toString());
					intent.putExtra("REG_EMAIL", emailInput.getText().toString());
					intent.putExtra("REG_GENDER", gender);
					intent.putExtra("REG_PASSWORD", passwordInput.getText().toString());
					startActivity(intent);
					// Finishing removes this screen from the back stack, so Back from verification
					// does not return to the form.
					finish();
					try {
						ActivityUtils.applyTransition(RegistrationActivity.this);
					} catch (Exception e) {
					}
				} else {
					new AlertDialog.Builder(RegistrationActivity.this).setMessage(statusMessage)
							.setTitle(getString(R.string.alert)).setCancelable(false)
							.setPositiveButton("OK", new RegistrationCancelListener(this)).create().show();
				}
			}
		}
	}

	/**
	 * Reads StatusMessage, Verification and Status of the last matching element; a missing or
	 * non-numeric tag keeps the earlier value.
	 */
	public void parseRegistration(String result, String tagName) {
		// Parses the whole reply and walks every element named tagName. With no match, none of the
		// three fields changes.
		NodeList nl = webService.parseXml(result).getElementsByTagName(tagName);
		for (int i = 0; i < nl.getLength(); i++) {
			Element e = (Element) nl.item(i);
			try {
				// item(0) is null when the tag is absent, so the resulting NullPointerException is
				// swallowed in the same way as a number-parse error below.
				statusMessage = e.getElementsByTagName("StatusMessage").item(0).getTextContent();
			} catch (Exception ex) {
			}
			try {
				verificationCode = Integer.parseInt(e.getElementsByTagName("Verification").item(0).getTextContent());
			} catch (Exception ex) {
			}
			try {
				statusCode = Integer.parseInt(e.getElementsByTagName("Status").item(0).getTextContent());
			} catch (Exception ex) {
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below, or each lookup returns null.
		setContentView(R.layout.activity_registration);
		activityHelper = new ActivityHelper(this);
		findViewById(R.id.img_action_back).setOnClickListener(new BackButtonListener(this));
		((TextView) findViewById(R.id.txt_toolbar_title)).setText(getString(R.string.SignUp));
		nameInput = (EditText) findViewById(R.id.reg_name);
		phoneInput = (EditText) findViewById(R.id.reg_phone);
		emailInput = (EditText) findViewById(R.id.reg_email);
		genderGroup = (RadioGroup) findViewById(R.id.reg_gender);
		passwordInput = (EditText) findViewById(R.id.reg_password);
		confirmPasswordInput = (EditText) findViewById(R.id.reg_confirm_password);
		findViewById(R.id.reg_submit).setOnClickListener(new RegistrationSubmitListener(this));
		findViewById(R.id.reg_signin).setOnClickListener(new OpenLoginClickListener(this));
	}
}
