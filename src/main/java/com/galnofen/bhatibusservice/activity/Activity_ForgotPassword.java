/*
 * A request runs in ForgotPasswordTaskHost, whose onPostExecute closes the progress dialog. It
 * then either opens InternetErrorActivity, tagged with this screen's name, or parses the reply.
 * parseFeedbackStatus writes feedbackMessage and feedbackStatus on the activity, and the task
 * reads them right after to build a non-cancelable alert. The alert's OK listener depends on the
 * status.
 */
package com.galnofen.bhatibusservice.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.galnofen.bhatibusservice.R;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import app.booking.core.util.ActivityHelper;
import app.request.SoapRequestBuilder;
import app.request.WebServiceClient;

/**
 * Forgotten password: sends the account's email and phone (ForgetPassword); the server mails the
 * password. Opened on top of login, which stays below it.
 */
public class Activity_ForgotPassword extends AppCompatActivity {
	private String tag = "Activity_ForgotPassword";
	EditText emailField, phoneField;
	int loginType;
	/**
	 * Shared by parseFeedbackStatus and onPostExecute and never reset, so a reply without Status
	 * or StatusMessage leaves an earlier reply's value in place.
	 */
	String verificationType, feedbackStatus, feedbackMessage;
	ProgressDialog progressDialog;
	ActivityHelper networkChecker;
	SoapRequestBuilder requestBuilder = new SoapRequestBuilder();
	WebServiceClient webService = new WebServiceClient();

	/**
	 * Sends the request; Status "1" shows the message and closes the screen on OK, anything else
	 * shows the message and stays.
	 */
	public class ForgotPasswordTaskHost extends AsyncTask<String, Void, String> {
		/**
		 * Gives the listeners created with this task a handle on the activity.
		 */
		final Activity_ForgotPassword activity = Activity_ForgotPassword.this;
		/**
		 * Only "ForgetPassword" leads to a dialog; a non-empty reply for any other action is
		 * dropped.
		 */
		String action;

		public ForgotPasswordTaskHost(String action) {
			this.action = action;
		}

		@Override
		protected String doInBackground(String... params) {
			return webService.callService(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Dismissal is not guarded; if the dialog is missing or detached, the exception is
				// ignored.
				progressDialog.dismiss();
			} catch (Exception e) {
			}
			// An empty reply is treated as no connection.
			if (result.equals("")) {
				Intent intent = new Intent(Activity_ForgotPassword.this, InternetErrorActivity.class);
				intent.putExtra("caller", tag);
				startActivity(intent);
			} else if (action.equals("ForgetPassword")) {
				parseFeedbackStatus(result, "SendFeedBack");
				AlertDialog.Builder builder = new AlertDialog.Builder(Activity_ForgotPassword.this);
				builder.setMessage(feedbackMessage).setTitle(getString(R.string.alert)).setCancelable(false);
				// "1".equals also handles a null status, which takes the else branch.
				if ("1".equals(feedbackStatus)) {
					builder.setPositiveButton("OK", new ForgotPasswordDialogOkListener(this));
				} else {
					builder.setPositiveButton("OK", new ForgotPasswordCancelListener(this));
				}
				builder.create().show();
			}
		}
	}

	/**
	 * Reads StatusMessage and Status of the last matching element.
	 */
	public void parseFeedbackStatus(String result, String tagName) {
		NodeList nl = webService.parseXml(result).getElementsByTagName(tagName);
		// Each match overwrites both fields, so the last element wins. If a child is missing,
		// item(0) is null, the call throws and that field keeps its previous value.
		for (int i = 0; i < nl.getLength(); i++) {
			Element e = (Element) nl.item(i);
			try {
				feedbackMessage = e.getElementsByTagName("StatusMessage").item(0).getTextContent();
			} catch (Exception ex) {
			}
			try {
				feedbackStatus = e.getElementsByTagName("Status").item(0).getTextContent();
			} catch (Exception ex) {
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_password);
		networkChecker = new ActivityHelper(this);
		findViewById(R.id.img_action_back).setOnClickListener(new ForgotPasswordCloseListener(this));
		((TextView) findViewById(R.id.txt_toolbar_title)).setText(getString(R.string.ForgotPassword));
		emailField = (EditText) findViewById(R.id.fp_email);
		phoneField = (EditText) findViewById(R.id.fp_phone);
		findViewById(R.id.fp_submit).setOnClickListener(new ForgotPasswordSubmitListener(this));
	}
}
