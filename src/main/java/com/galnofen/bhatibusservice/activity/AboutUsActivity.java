/*
 * Loads the company's "about us" HTML from a SOAP web service and shows it in a WebView that is
 * added to a layout from code. onCreate sets up the toolbar and WebView, reads the user id from
 * the session, shows a blocking progress dialog, then starts FetchAboutUsTask with an action name
 * and a request built from that id. The task calls the service off the main thread; onPostExecute
 * dismisses the dialog and either opens InternetErrorActivity on an empty reply or runs
 * parseAboutUs. parseAboutUs writes the shared aboutUsHtml field, which onPostExecute reads
 * straight after to fill the WebView.
 */
package com.galnofen.bhatibusservice.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.request.SoapRequestBuilder;
import app.request.WebServiceClient;
import app.booking.prefs.SessionManager;
import app.booking.core.util.ActivityUtils;
import app.booking.core.util.CrashHandler;

import com.galnofen.bhatibusservice.R;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AboutUsActivity extends AppCompatActivity {
	private int userId;
	/**
	 * Passed to CrashHandler in onCreate as the label for this screen.
	 */
	private String tag = "AboutUsActivity";
	private WebView webView;
	private ProgressDialog progressDialog;
	/**
	 * Starts empty so the length check in onPostExecute skips loading when parsing finds nothing.
	 */
	private String aboutUsHtml = "";
	SoapRequestBuilder requestBuilder = new SoapRequestBuilder();
	WebServiceClient webService = new WebServiceClient();
	SessionManager session;
	String[] sessionParts;

	/**
	 * params[0] is the service action name and params[1] the request body, both handed to
	 * webService.callService.
	 */
	public class FetchAboutUsTask extends AsyncTask<String, Void, String> {
		String action;

		public FetchAboutUsTask(String action) {
			this.action = action;
		}

		@Override
		protected String doInBackground(String... params) {
			// Overwrites the constructor value with the action actually sent; both callers pass
			// "GetCompanyAboutus" for each, so they agree.
			action = params[0];
			return webService.callService(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			// An empty reply is treated as a network failure: the dialog is closed and the error
			// screen is told which activity called it.
			if (result.equals("")) {
				if (progressDialog != null && progressDialog.isShowing()) {
					try {
						progressDialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				Intent intent = new Intent(AboutUsActivity.this,
						InternetErrorActivity.class);
				intent.putExtra("caller", "AboutUsActivity");
				startActivity(intent);
			} else {
				// Only this action is handled; a non-empty reply for any other action leaves the
				// dialog showing.
				if (action.equals("GetCompanyAboutus")) {
					if (progressDialog != null && progressDialog.isShowing()) {
						try {
							progressDialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					parseAboutUs(result, "CompanyAboutus");
					// If parsing left the field empty, the WebView stays blank and no error is
					// shown.
					if (aboutUsHtml != null && aboutUsHtml.length() > 0) {
						webView.setVerticalScrollBarEnabled(true);
						// The HTML is loaded as inline data with no base URL, so the page is read
						// as UTF-8 text.
						webView.loadDataWithBaseURL(null, aboutUsHtml, "text/html", "utf-8", null);
					}

				}
			}
		}
	}

	/**
	 * Parses the Response Xml.
	 * 
	 * @param result
	 *            response xml string.
	 **/
	public void parseAboutUs(String result, String tag) {
		// Each CompanyAboutus element overwrites aboutUsHtml with the text of its first Aboutus
		// child; an element without one throws inside the try, is ignored, and the earlier value
		// stays, so the last element that has Aboutus text wins.
		Element e1 = webService.parseXml(result).getDocumentElement();
		NodeList nl = e1.getElementsByTagName(tag);
		if (nl.getLength() > 0) {
			for (int i = 0; i <= nl.getLength(); i++) {
				Element e = (Element) nl.item(i);
				// nl.item returns null for an index past the end, and this check skips such
				// entries.
				if (e != null) {
					try {
						aboutUsHtml = e.getElementsByTagName("Aboutus").item(0)
								.getTextContent();
					} catch (Exception ex) {

					}
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		try {
			ActivityUtils.applyTransition(this);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		// Replaces the default handler for every thread in the process, not only this screen's.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, tag));

		 ImageView imgActionBack = (ImageView) findViewById(R.id.img_action_back);
		 imgActionBack.setOnClickListener(new AboutUsCloseListener(this));

		 TextView txtToolbarTitle = (TextView)
		 findViewById(R.id.txt_toolbar_title);
		txtToolbarTitle.setText(getString(R.string.about_us));

		// Initializing Webview
		webView = new WebView(this);
		webView.setBackgroundColor(Color.WHITE);
		webView.setAlpha(0.8f);
		LinearLayout aboutUsLayout = (LinearLayout) findViewById(R.id.tv_AboutUs);
		aboutUsLayout.addView(webView);

		// Get User ID from the session
		session = new SessionManager(AboutUsActivity.this);
		userId = session.getUserId();
		sessionParts = session.getAppSettings().split(",");

		// If the dialog cannot be built or shown, loading still starts; the task checks for null
		// and isShowing before dismissing.
		try {
			// Initializing the Progress dialog
			progressDialog = new ProgressDialog(AboutUsActivity.this);
			progressDialog.setIndeterminate(true);
			progressDialog.setMessage(getString(R.string.loading));
			progressDialog.setCancelable(false);
			progressDialog.show();
		} catch (Exception e) {
		}

		// From Honeycomb on, the thread pool lets this request run alongside other AsyncTasks
		// instead of waiting in the serial queue.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			new FetchAboutUsTask("GetCompanyAboutus").executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, "GetCompanyAboutus",
					requestBuilder.buildCompanyAboutusRequest(userId));
		} else {
			new FetchAboutUsTask("GetCompanyAboutus").execute(
					"GetCompanyAboutus",
					requestBuilder.buildCompanyAboutusRequest(userId));
		}

	}
}
