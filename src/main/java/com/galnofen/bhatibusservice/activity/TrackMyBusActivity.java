/*
 * Shows where a booked bus is. setupView reads the booking details from intent extras and the user
 * id from the session, then shows a blocking progress dialog. It starts a BusLocationTask that
 * sends a GetBusLocation SOAP request built from user id, order number and PNR. When the reply is
 * empty, onPostExecute opens InternetErrorActivity and finishes this screen. Otherwise the reply
 * is parsed into busUrl, status and message, and the URL is loaded in the JavaScript-enabled
 * WebView or an alert is shown. The alert's OK button is handled by TrackMyBusExitDialogListener.
 */
package com.galnofen.bhatibusservice.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import app.booking.prefs.SessionManager;
import app.request.SoapRequestBuilder;
import app.request.WebServiceClient;
import app.booking.core.util.ActivityUtils;

import com.galnofen.bhatibusservice.R;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TrackMyBusActivity extends AppCompatActivity {

	int userId, orderNo, pnrNo;
	SessionManager sessionManager;
	WebServiceClient busWebService = new WebServiceClient();
	SoapRequestBuilder requestBuilder = new SoapRequestBuilder();
	/**
	 * busUrl, status and message start empty because onPostExecute tests them with equals after
	 * parsing; a parse that finds nothing leaves them empty.
	 */
	String busUrl = "", status = "", message = "", journeyDate, journeyTime,
			subRoute, seatList, pickupName, busStatus, customerName;
	private ProgressDialog progressDialog;
	WebView webView;
	/**
	 * The alert is not cancellable, so only its OK button closes it.
	 */
	public void showAlert(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message).setCancelable(false)
				.setPositiveButton("OK", new TrackMyBusExitDialogListener(this));
		AlertDialog alert = builder.create();
		alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		alert.show();
	}

	/**
	 * Each matching element overwrites busUrl, status and message, so the last one parsed wins.
	 * The loop also reaches index getLength, where item returns null and the null check skips it.
	 * If a child tag is missing, item(0) is null and the exception is swallowed, keeping fields
	 * set before it and leaving the rest as they were. For example, with URL and STATUS present
	 * but no Message, busUrl and status are set and message keeps its old value.
	 */
	public void parseBusLocation(String responseStr, String responseName) {

		Document responseDocument = busWebService.parseXml(responseStr);
		NodeList childOutput = responseDocument
				.getElementsByTagName(responseName);

		if (childOutput.getLength() > 0) {
			for (int i = 0; i <= childOutput.getLength(); i++) {
				Element element = (Element) childOutput.item(i);
				if (element != null) {

					try {

						busUrl = element.getElementsByTagName("URL")
								.item(0).getTextContent();
						status = element.getElementsByTagName("STATUS")
								.item(0).getTextContent();
						message = element.getElementsByTagName("Message")
								.item(0).getTextContent();

					} catch (Exception ex) {
					}

				}
			}

		}

	}

	public void setupView() {
		Intent intent = getIntent();
		customerName = intent.getStringExtra("custName");
		// getIntExtra falls back to 0 when orderNo or pnrNo is absent, and that 0 is sent in the
		// request.
		orderNo = intent.getIntExtra("orderNo", 0);
		journeyDate = intent.getStringExtra("journeyDate");
		journeyTime = intent.getStringExtra("journeyTime");
		subRoute = intent.getStringExtra("subRoute");
		seatList = intent.getStringExtra("seatList");
		busStatus = intent.getStringExtra("stauts");
		pickupName = intent.getStringExtra("pickupName");
		pnrNo = intent.getIntExtra("pnrNo", 0);

		ImageView img_action_back = (ImageView) findViewById(R.id.img_action_back);

		img_action_back.setOnClickListener(new TrackMyBusBackClickListener2(this));
		TextView txt_toolbar_title = (TextView) findViewById(R.id.txt_toolbar_title);
		txt_toolbar_title.setText(getString(R.string.track_my_bus));
		sessionManager = new SessionManager(this);
		userId = sessionManager.getUserId();

		img_action_back.setOnClickListener(new TrackMyBusBackClickListener2(this));
		webView = (WebView)findViewById(R.id.wvTrackMyBus);
		webView.getSettings().setJavaScriptEnabled(true);
		try {
			progressDialog = new ProgressDialog(this);
			progressDialog.setIndeterminate(true);
			progressDialog.setMessage(getString(R.string.loading));
			progressDialog.setCancelable(false);
		} catch (Exception ex) {

		}
		progressDialog.show();
		// doInBackground overwrites the constructor's name with data[0], so the array's first
		// element decides how onPostExecute handles the reply.
		BusLocationTask busLocationTask = new TrackMyBusActivity.BusLocationTask(
				"GetBusLocation");
		busLocationTask
				.execute(new String[] {
						"GetBusLocation",
						requestBuilder.buildBusLocationRequest(userId, orderNo,
								pnrNo) });

	}

	/**
	 * Runs the SOAP call on a background thread and handles the reply on the main thread, where
	 * the dialog and web view are touched.
	 */
	public class BusLocationTask extends AsyncTask<String, Void, String> {
		String requestName;

		public BusLocationTask(String requestName) {
			this.requestName = requestName;
		}

		@Override
		protected String doInBackground(String... data) {
			requestName = data[0];
			return busWebService.callService(data[0], data[1]);
		}

		@Override
		protected void onPostExecute(String responseResult) {
			// An empty reply counts as a failed connection: the dialog is dismissed,
			// InternetErrorActivity is opened with this screen's name as "caller", and this
			// activity finishes.
			if (responseResult.equals("")) {
				if (progressDialog != null && progressDialog.isShowing()) {
					try {
						progressDialog.dismiss();
					} catch (Exception ex) {
					}
				}
				Intent intent = new Intent(TrackMyBusActivity.this,
						InternetErrorActivity.class);
				intent.putExtra("caller", "TrackMyBusActivity");
				startActivity(intent);
				finish();
				return;
			}
			if (requestName.equals("GetBusLocation")) {
				if (progressDialog != null && progressDialog.isShowing()) {
					try {
						progressDialog.dismiss();
					} catch (Exception ex) {
					}
				}
				parseBusLocation(responseResult,"BusLocation");
				
				// If all three fields are empty, "No data found" is shown. If only the URL is
				// empty, the server message is shown, which is blank when only STATUS came back.
				// For example, busUrl "", status "0", message "" gives an empty alert. A non-empty
				// URL loads in the web view with no alert.
				if(busUrl.equals("") && message.equals("") && status.equals(""))
				{
					showAlert("No data found");
				}
				else if(busUrl.equals(""))
					showAlert(message);
				if(!busUrl.equals(""))
					webView.loadUrl(busUrl);
		
				
				return;
			}
		}
	}
	@Override
	public void onBackPressed() {
		this.finish();
		// The transition is applied after finish, and any exception it throws is ignored so back
		// navigation still completes.
		try {
			ActivityUtils.applyTransition(this);
		} catch (Exception e) {

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_track_my_bus);
		setupView();

	}

}
