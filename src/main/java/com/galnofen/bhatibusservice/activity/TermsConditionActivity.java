/*
 * Loads the terms and conditions for the logged-in user and shows them in a WebView. onCreate
 * appends a white WebView to the ll_terms layout and shows a non-cancelable loading dialog. It
 * then runs TermsTask with the action name and a request built from the session's user id. The
 * task calls the web service off the main thread, and back on the main thread it dismisses the
 * dialog. An empty reply opens InternetErrorActivity, and any other reply goes through parseTerms
 * into termsHtml, which is either rendered or replaced by a "no details" alert when it is still
 * empty.
 */
package com.galnofen.bhatibusservice.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnofen.bhatibusservice.R;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import app.booking.core.util.CrashHandler;
import app.booking.prefs.SessionManager;
import app.request.SoapRequestBuilder;
import app.request.WebServiceClient;

/**
 * Fetches the company's terms and conditions (HTML) from the SOAP service and shows them in a
 * WebView added to the layout at runtime. The caller stays open below it.
 */
public class TermsConditionActivity extends AppCompatActivity {
	/**
	 * Sent as the "caller" extra to InternetErrorActivity and given to CrashHandler, so both know
	 * which screen they came from.
	 */
	private String tag = "TermsConditionActivity";
	private WebView webView;
	private ProgressDialog progressDialog;
	/**
	 * Starts empty, so a reply with no readable Terms element leaves it empty and takes the alert
	 * branch.
	 */
	private String termsHtml = "";
	SoapRequestBuilder requestBuilder = new SoapRequestBuilder();
	WebServiceClient webService = new WebServiceClient();

	/**
	 * The action given to the constructor picks the branch in onPostExecute, and only
	 * "GetTermsAndConditions" is handled there.
	 */
	public class TermsTask extends AsyncTask<String, Void, String> {
		String action;

		public TermsTask(String action) {
			this.action = action;
		}

		@Override
		protected String doInBackground(String... params) {
			// params[0] is the service action and params[1] the SOAP body, in the order onCreate
			// passes them to execute.
			return webService.callService(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Any exception from dismiss is swallowed, so the reply is still handled.
				progressDialog.dismiss();
			} catch (Exception e) {
			}
			// An empty response is treated as a connection failure.
			if (result.equals("")) {
				Intent intent = new Intent(TermsConditionActivity.this, InternetErrorActivity.class);
				intent.putExtra("caller", tag);
				startActivity(intent);
			} else if (action.equals("GetTermsAndConditions")) {
				// Assigns termsHtml as a side effect; the check below reads that field rather than
				// a return value.
				parseTerms(result, "TermsAndConditions");
				if (termsHtml != null && termsHtml.length() > 0) {
					webView.loadDataWithBaseURL(null, termsHtml, "text/html", "utf-8", null);
				} else {
					// The alert cannot be cancelled with back, so the OK button's listener is the
					// only way out of it.
					new AlertDialog.Builder(TermsConditionActivity.this).setMessage(getString(R.string.NodetailsAvailable))
							.setTitle(getString(R.string.alert)).setCancelable(false)
							.setPositiveButton("OK", new TermsDialogCancelListener(this)).create().show();
				}
			}
		}
	}

	/**
	 * Reads the Terms HTML of the last matching element.
	 */
	public void parseTerms(String result, String tagName) {
		// Each matching element overwrites termsHtml, so the last one with a Terms child wins. An
		// element without one throws, is skipped, and keeps the earlier value. For example, if the
		// first element has Terms "A" and the second has none, termsHtml ends as "A".
		NodeList nl = webService.parseXml(result).getElementsByTagName(tagName);
		for (int i = 0; i < nl.getLength(); i++) {
			try {
				termsHtml = ((Element) nl.item(i)).getElementsByTagName("Terms").item(0).getTextContent();
			} catch (Exception ex) {
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_terms_condition);
		// Set before the rest of the setup, so an uncaught exception on any thread from here on is
		// reported with this screen's tag.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, tag));

		findViewById(R.id.img_action_back).setOnClickListener(new TermsCloseListener(this));
		TextView txtToolbarTitle = (TextView) findViewById(R.id.txt_toolbar_title);
		txtToolbarTitle.setText(getString(R.string.terms_conditions));

		// The WebView is created in code rather than in the layout and is appended as a child of
		// ll_terms.
		webView = new WebView(this);
		webView.setBackgroundColor(Color.WHITE);
		LinearLayout termsLayout = (LinearLayout) findViewById(R.id.ll_terms);
		termsLayout.addView(webView);

		try {
			progressDialog = new ProgressDialog(this);
			progressDialog.setIndeterminate(true);
			progressDialog.setMessage(getString(R.string.loading));
			progressDialog.setCancelable(false);
			progressDialog.show();
		} catch (Exception e) {
		}
		// The request body is built on the main thread before execute, and the progress dialog
		// shown above stays up until onPostExecute dismisses it.
		new TermsTask("GetTermsAndConditions").execute("GetTermsAndConditions",
				requestBuilder.buildTermsAndConditionsRequest(new SessionManager(this).getUserId()));
	}
}
