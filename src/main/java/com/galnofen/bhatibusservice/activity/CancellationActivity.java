/*
 * onCreate loads source city names from DatabaseHelper into the two autocomplete fields and wires
 * listeners for picking cities, showing the policy and terms, and submitting.
 * CancellationDetailsTask carries both service calls, and its onPostExecute branches on the
 * service name. A policy reply loads PolicyHtml into a WebView built in code. A details reply with
 * Status "1" opens ConfirmCancelActivity with the raw reply; any other status shows the service's
 * message. Any parse or lookup failure in either branch ends in one generic error dialog.
 */
package com.galnofen.bhatibusservice.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.booking.core.util.CrashHandler;
import app.booking.prefs.DatabaseHelper;
import app.booking.prefs.SessionManager;
import app.request.SoapRequestBuilder;
import app.request.WebServiceClient;

import com.galnofen.bhatibusservice.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Looks up a booked ticket by route, journey date, name and email (CancellationDetails) and opens
 * ConfirmCancelActivity with the reply; also shows the cancellation policy.
 */
public class CancellationActivity extends AppCompatActivity {
	CheckBox agreeTermsCheckBox;
	View closePolicyView;
	int companyId;
	DatabaseHelper dbHelper;
	/**
	 * City ids are looked up in DatabaseHelper by name; destinationCityId is set when a
	 * destination suggestion is picked.
	 */
	int sourceCityId;
	int destinationCityId;
	EditText emailField;
	EditText nameField;
	EditText journeyDateField;
	String errorMessage = "";
	AutoCompleteTextView firstField;
	AutoCompleteTextView secondField;
	ArrayAdapter<String> secondAdapter;
	String[] names;
	String selectedName;
	/**
	 * Both formats use a fixed Locale.US, so parsing and output don't depend on the device
	 * language.
	 */
	SimpleDateFormat inputDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
	/**
	 * Year-first form of the same date; paired with the format above, it can rewrite a dd-MM-yyyy
	 * entry.
	 */
	SimpleDateFormat outputDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	String journeyDate = "";
	View mainLayout;
	LinearLayout policyContainer;
	String policyHtml = "";
	/**
	 * Set once a policy reply has been loaded; policyHtml keeps its text.
	 */
	boolean policyLoaded;
	WebView policyWebView;
	ProgressDialog progressDialog;
	SoapRequestBuilder requestBuilder = new SoapRequestBuilder();
	WebServiceClient webService = new WebServiceClient();
	String userToken;

	/** Runs GetCancellationPolicy and CancellationDetails; the action picks the branch. */
	public class CancellationDetailsTask extends AsyncTask<String, Void, String> {
		String action;

		public CancellationDetailsTask(String action) {
			this.action = action;
		}

		@Override
		protected String doInBackground(String... params) {
			// The constructor's action is overwritten here, so the branch in onPostExecute follows
			// the service name passed to execute.
			action = params[0];
			return webService.callService(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			if (progressDialog != null && progressDialog.isShowing()) {
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// An empty reply opens the error screen and returns before any parsing.
			if (result.equals("")) {
				Intent intent = new Intent(CancellationActivity.this, InternetErrorActivity.class);
				intent.putExtra("caller", "CancellationActivity");
				startActivity(intent);
				return;
			}
			try {
				Element root = webService.parseXml(result).getDocumentElement();
				if (action.equals("GetCancellationPolicy")) {
					// item(0) is null when there is no PolicyHtml tag; the call then throws and
					// the generic error dialog shows.
					policyHtml = root.getElementsByTagName("PolicyHtml").item(0).getTextContent();
					policyLoaded = true;
					// With a null base URL, relative links in the policy HTML have no base to
					// resolve against.
					policyWebView.loadDataWithBaseURL(null, policyHtml, "text/html", "utf-8", null);
				} else if (action.equals("CancellationDetails")) {
					// A found ticket opens the confirmation screen, which reads the reply itself.
					if (root.getElementsByTagName("Status").item(0).getTextContent().equals("1")) {
						Intent intent = new Intent(CancellationActivity.this, ConfirmCancelActivity.class);
						intent.putExtra("sourceActivityName", "CancellationActivity");
						// The confirmation screen receives the whole reply string, not parsed
						// fields.
						intent.putExtra("CancellationDetails", result);
						startActivity(intent);
					} else {
						// The service's message is the innermost StatusMessage, the last in the reply
						NodeList messages = root.getElementsByTagName("StatusMessage");
						new AlertDialog.Builder(CancellationActivity.this)
								.setMessage(messages.item(messages.getLength() - 1).getTextContent())
								.setPositiveButton("OK", new CancellationSuccessDialogListener(this)).show();
					}
				}
			} catch (Exception e) {
				// Reached by any exception above, including a missing Status or StatusMessage tag
				// or unparsable XML.
				errorMessage = getString(R.string.cancel_lookup_failed);
				new AlertDialog.Builder(CancellationActivity.this).setMessage(errorMessage)
						.setPositiveButton("OK", new CancellationErrorDialogListener(this)).show();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cancellation);
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, "CancellationActivity"));

		findViewById(R.id.img_action_back).setOnClickListener(new CancellationCloseListener(this));
		((TextView) findViewById(R.id.txt_toolbar_title)).setText(getString(R.string.cancellation_title));

		SessionManager session = new SessionManager(this);
		companyId = session.getCompanyId();
		// The session's customer id, kept as userToken.
		userToken = session.getCustomerId();
		dbHelper = new DatabaseHelper(this);
		names = dbHelper.getSourceCityNames();

		mainLayout = findViewById(R.id.sv_cancel_main);
		policyContainer = (LinearLayout) findViewById(R.id.ll_cancel_policy);
		closePolicyView = findViewById(R.id.iv_cancel_close_policy);
		// Created in code rather than taken from the layout, so it has no parent at this point.
		policyWebView = new WebView(this);
		firstField = (AutoCompleteTextView) findViewById(R.id.et_cancel_source);
		secondField = (AutoCompleteTextView) findViewById(R.id.et_cancel_destination);
		journeyDateField = (EditText) findViewById(R.id.et_cancel_date);
		nameField = (EditText) findViewById(R.id.et_cancel_name);
		emailField = (EditText) findViewById(R.id.et_cancel_email);
		agreeTermsCheckBox = (CheckBox) findViewById(R.id.cb_cancel_terms);

		firstField.setAdapter(new ArrayAdapter<String>(this, R.layout.autocomplete_items, names));
		// A second adapter over the same names; onCreate does not attach it to secondField.
		secondAdapter = new ArrayAdapter<String>(this, R.layout.autocomplete_items, names);
		firstField.setOnItemClickListener(new CancellationItemClickListener(this));
		// Picking a suggestion looks up the destination id by the field's text, which is then the
		// picked name.
		secondField.setOnItemClickListener((parent, view, position, id) ->
				destinationCityId = dbHelper.getCityId(secondField.getText().toString()));

		closePolicyView.setOnClickListener(new CancellationPolicyHideListener(this));
		findViewById(R.id.tv_cancel_policy).setOnClickListener(new CancellationPolicyShowListener(this));
		findViewById(R.id.tv_cancel_terms).setOnClickListener(new CancellationTermsListener(this));
		findViewById(R.id.btn_cancel_submit).setOnClickListener(new CancellationSubmitClickListener(this));
	}
}
