/*
 * Lets the user cancel a ticket whose details arrive as a CancellationDetails XML extra. onCreate
 * reads one row per leg into the onward and return fields, labels the leg checkboxes and hands
 * taps to separate listener classes. CancelRequestTask sends one named service call in the
 * background and, back on the main thread, routes the reply by that name. The policy HTML goes
 * into the WebView, a PartialCancellationDetails reply fills the per-seat arrays and opens the
 * refund dialog, and any other action opens a done dialog. The fields are state shared by
 * onCreate, the task and the listeners, and showRefund replaces the per-seat arrays on every
 * details reply.
 */
package com.galnofen.bhatibusservice.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.booking.core.util.CrashHandler;
import app.booking.prefs.SessionManager;
import app.request.SoapRequestBuilder;
import app.request.WebServiceClient;

import com.galnofen.bhatibusservice.R;

import java.security.MessageDigest;
import java.text.DecimalFormat;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Cancels a ticket found by CancellationActivity: the whole ticket or some seats of one or both
 * legs, after showing the charges and the refund.
 */
public class ConfirmCancelActivity extends AppCompatActivity {
	/**
	 * One builder and one client serve every request this screen sends, and the client also parses
	 * the replies.
	 */
	SoapRequestBuilder requestBuilder = new SoapRequestBuilder();
	WebServiceClient webService = new WebServiceClient();
	SessionManager bookingStore;
	/**
	 * Amounts in the refund dialog keep at most two decimals and drop trailing zeros: 40.0 prints
	 * as 40 and 12.50 as 12.5.
	 */
	DecimalFormat decimalFormat = new DecimalFormat("0.##");
	ProgressDialog progressDialog;
	Dialog cancelDialog;
	CheckBox confirmCheckBox;
	String sourceActivityName;
	int redirectToHome;
	/**
	 * Holds the last StatusMessage of the latest reply, or the lookup-failed text when a reply
	 * could not be read; showError displays it.
	 */
	String errorMessage = "";
	int cancelFlag;
	int cancelType;

	// The ticket as found: 1 = one leg, 2 = onward and return
	int tripType;
	int companyId;
	String contactNumber = "";
	String bookingCode = "";
	/**
	 * All start as "", so a one-leg ticket leaves every return value empty.
	 */
	String onwardPnr = "", returnPnr = "";
	String onwardBookingId = "", returnBookingId = "";
	String onwardJourneyDate = "", returnJourneyDate = "";
	String onwardRouteTimeId = "", returnRouteTimeId = "";
	String onwardSeatList = "", returnSeatList = "";
	/**
	 * They start empty rather than null. A leg with an empty SeatList still splits into one seat,
	 * the empty string.
	 */
	String[] onwardSeats = new String[0], returnSeats = new String[0];
	/**
	 * Parsed from each row's Fare, CancelCharge and RefundAmount; an absent return leg leaves its
	 * three values at 0.
	 */
	double onwardFare, returnFare, onwardCharge, returnCharge, onwardRefundAmount, returnRefundAmount;
	String onwardChargePercent = "0", returnChargePercent = "0";

	CheckBox partialCancelCheckBox, onwardCheckBox, returnCheckBox, termsBox;
	/**
	 * Empty until showOnwardSeats or showReturnSeats rebuilds them with one box per seat.
	 */
	CheckBox[] onwardSeatChecks = new CheckBox[0], returnSeatChecks = new CheckBox[0];
	String onwardSelectedSeats = "", returnSelectedSeats = "";
	TextView onwardChargeText, returnChargeText, totalChargeText, totalFareView;
	View selectionLayout, seatSelectionLayout, onwardSeatLayout, returnSeatLayout, resultLayout;
	LinearLayout onwardSeatContainer, returnSeatContainer, detailContainer;
	View showButton, hideButton;
	LinearLayout policyContainer;
	WebView policyWebView;
	String policyHtml = "";
	/**
	 * Becomes true once the GetCancellationPolicy reply is loaded; hiding the policy does not
	 * reset it.
	 */
	boolean policyLoaded;

	// Whole-ticket cancellation
	String cancelBookingIds, cancelBookingCode, cancelSeatList, totalRefundAmount;
	String onwardChecksum, returnChecksum, checksum;

	// Seats chosen for a partial cancellation, one entry per leg of the PartialCancellationDetails reply
	String[] bookingIds, passengerNames, passengerAges, passengerGenders, passengerPhones, passengerEmails, seatNumbers;
	String onwardPassengers = "", returnPassengers = "";
	String journeyCode = "", returnCode = "", returnExtraCode = "", onwardExtraId = "", returnExtraId = "";
	String onwardIds, returnIds, journeyCodes, returnCodes, onwardSignature, returnSignature, signedRequest;
	/**
	 * TicketData of the last successful confirm reply, empty until one arrives.
	 */
	String ticketData = "";

	/** Runs GetCancellationPolicy, PartialCancellationDetails, PartialConfirmCancellation and ConfirmCancellation. */
	public class CancelRequestTask extends AsyncTask<String, Void, String> {
		/**
		 * The outer activity, used as the Context for intents and dialogs and passed on to the
		 * listeners.
		 */
		final ConfirmCancelActivity activity = ConfirmCancelActivity.this;
		String action;

		public CancelRequestTask(String action) {
			this.action = action;
		}

		@Override
		protected String doInBackground(String... params) {
			// The action is taken again from params[0], so onPostExecute branches on the call
			// actually sent even if the constructor got another name; params[1] is the request
			// body.
			action = params[0];
			return webService.callService(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			// A failing dismiss is printed and ignored, so the reply is still handled.
			if (progressDialog != null && progressDialog.isShowing()) {
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// An empty reply opens InternetErrorActivity with caller ConfirmCancelActivity and
			// stops here without showing any dialog.
			if (result.equals("")) {
				Intent intent = new Intent(activity, InternetErrorActivity.class);
				intent.putExtra("caller", "ConfirmCancelActivity");
				startActivity(intent);
				return;
			}
			try {
				Element root = webService.parseXml(result).getDocumentElement();
				// The policy reply is loaded with no base URL and returns before the status check,
				// so it never shows an error, even without a Status element.
				if (action.equals("GetCancellationPolicy")) {
					policyHtml = value(root, "PolicyHtml");
					policyLoaded = true;
					policyWebView.loadDataWithBaseURL(null, policyHtml, "text/html", "utf-8", null);
					return;
				}
				NodeList messages = root.getElementsByTagName("StatusMessage");
				// When a reply holds several StatusMessage elements, the last one is used. A reply
				// with none makes item(-1) yield null and throw, and the catch turns that into the
				// lookup-failed message.
				errorMessage = messages.item(messages.getLength() - 1).getTextContent();
				// Only a Status of exactly "1" counts as success; a missing Status reads as "" and
				// shows the error.
				if (!value(root, "Status").equals("1")) {
					showError();
				} else if (action.equals("PartialCancellationDetails")) {
					showRefund(root.getElementsByTagName("CancellationDetails"));
				} else {
					// ConfirmCancellation and PartialConfirmCancellation: the ticket as it now is
					ticketData = value(root, "TicketData");
					// Marks that a cancellation went through; it is set only here, after a
					// successful confirm reply.
					redirectToHome = 1;
					// The done dialog shows the reply's status message as its title, with a
					// view-ticket button and a close button wired to the listeners below.
					cancelDialog = new Dialog(activity);
					cancelDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					cancelDialog.setContentView(R.layout.exitdialog);
					((TextView) cancelDialog.findViewById(R.id.txtTitle)).setText(errorMessage);
					Button ticketButton = (Button) cancelDialog.findViewById(R.id.btnPositive);
					ticketButton.setText(getString(R.string.cancel_view_ticket));
					ticketButton.setOnClickListener(new ConfirmCancelOkListener(this));
					Button closeButton = (Button) cancelDialog.findViewById(R.id.btnNegative);
					closeButton.setText(getString(R.string.cancel_close));
					closeButton.setOnClickListener(new CancelDialogClickListener2(this));
					cancelDialog.show();
				}
			} catch (Exception e) {
				// Any exception while reading the reply, including a non-numeric charge in
				// showRefund, replaces the message and shows it as an error.
				errorMessage = getString(R.string.cancel_lookup_failed);
				showError();
			}
		}

		private void showError() {
			new AlertDialog.Builder(activity).setMessage(errorMessage)
					.setPositiveButton("OK", new ConfirmCancelDialogListener(this)).show();
		}

		/** Lists the charges and refund of the chosen seats and asks to confirm. */
		private void showRefund(NodeList rows) {
			// Every per-seat array is resized to the reply's row count, so index i describes the
			// same row in each; a reply with an onward and a return row gives arrays of length 2.
			int count = rows.getLength();
			bookingIds = new String[count];
			passengerNames = new String[count];
			passengerAges = new String[count];
			passengerGenders = new String[count];
			passengerPhones = new String[count];
			passengerEmails = new String[count];
			seatNumbers = new String[count];
			// These are reset so that a leg missing from this reply shows no seats. journeyCode
			// and returnCode are not reset and keep their earlier values.
			onwardPassengers = "";
			returnPassengers = "";
			double charge = 0, refund = 0;
			// Cleared first, so repeated requests do not stack old lines.
			detailContainer.removeAllViews();
			for (int i = 0; i < count; i++) {
				Element row = (Element) rows.item(i);
				bookingIds[i] = value(row, "BookingID");
				passengerNames[i] = value(row, "PassengerName");
				passengerAges[i] = value(row, "Age");
				passengerGenders[i] = value(row, "Genders");
				passengerPhones[i] = value(row, "Phone");
				passengerEmails[i] = value(row, "Email");
				seatNumbers[i] = value(row, "SeatList");
				// A row is onward only when its PNRNo equals the onward PNR; every other row,
				// whatever its PNR, is taken as the return leg. A second row of the same leg
				// overwrites the first.
				if (value(row, "PNRNo").equals(onwardPnr)) {
					onwardPassengers = seatNumbers[i];
					journeyCode = value(row, "BookingCode");
				} else {
					returnPassengers = seatNumbers[i];
					returnCode = value(row, "BookingCode");
				}
				// parseDouble throws on an empty or non-numeric value; that exception reaches
				// onPostExecute's catch before the dialog opens.
				charge += Double.parseDouble(value(row, "CancelCharge"));
				refund += Double.parseDouble(value(row, "RefundAmount"));
				TextView line = new TextView(activity);
				line.setText("PNR " + value(row, "PNRNo") + ", seats " + seatNumbers[i] + ": fare " + value(row, "Fare")
						+ ", charge " + value(row, "CancelCharge") + " (" + value(row, "ChargePercent") + "%), refund "
						+ value(row, "RefundAmount"));
				detailContainer.addView(line);
			}
			// The leg and seat selection is hidden and the result list is shown in its place.
			detailContainer.setVisibility(View.VISIBLE);
			selectionLayout.setVisibility(View.GONE);
			resultLayout.setVisibility(View.VISIBLE);

			cancelDialog = new Dialog(activity);
			cancelDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			cancelDialog.setContentView(R.layout.dialog_cancel_refund);
			// Joins both legs and strips a comma at either end. Onward "A1,A2" with no return
			// seats gives "A1,A2," and then "A1,A2"; return "B3" alone gives ",B3" and then "B3".
			String seats = (onwardPassengers + "," + returnPassengers).replaceAll("^,|,$", "");
			((TextView) cancelDialog.findViewById(R.id.txtTitle)).setText(getString(R.string.cancel_refund_details,
					seats, decimalFormat.format(charge), decimalFormat.format(refund)));
			// Kept in a field on the activity while the refund dialog is open.
			confirmCheckBox = (CheckBox) cancelDialog.findViewById(R.id.cb_cc_confirm);
			cancelDialog.findViewById(R.id.btnPositive).setOnClickListener(new ConfirmCancelClickListener2(this));
			cancelDialog.findViewById(R.id.btnNegative).setOnClickListener(new CancelDialogClickListener2(this));
			cancelDialog.show();
		}
	}

	/** Text of the first element of this name under the given one, "" when there is none. */
	static String value(Element parent, String name) {
		// getElementsByTagName searches all descendants in document order, not only direct
		// children, so the first nested element of that name is returned.
		NodeList list = parent.getElementsByTagName(name);
		return list.getLength() > 0 ? list.item(0).getTextContent() : "";
	}

	/** MD5 of the text as lower-case hex. */
	String computeChecksum(String text) {
		// Returns 32 hex characters for any text, because the digest is 16 bytes and each byte
		// prints as two digits; a negative byte such as -1 prints as ff. Any exception yields "".
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Rebuilds the onward seat boxes from onwardSeats, and each box passes its own index i to
	 * SeatCheckListener. count must not exceed onwardSeats.length, or the label lookup throws.
	 */
	void showOnwardSeats(int count) {
		onwardSeatContainer.removeAllViews();
		onwardSeatChecks = new CheckBox[count];
		for (int i = 0; i < count; i++) {
			onwardSeatChecks[i] = new CheckBox(this);
			onwardSeatChecks[i].setText(onwardSeats[i]);
			onwardSeatChecks[i].setOnCheckedChangeListener(new SeatCheckListener(this, i));
			onwardSeatContainer.addView(onwardSeatChecks[i]);
		}
	}

	/**
	 * Rebuilds the return seat boxes from returnSeats; count must not exceed returnSeats.length.
	 */
	void showReturnSeats(int count) {
		returnSeatContainer.removeAllViews();
		returnSeatChecks = new CheckBox[count];
		for (int i = 0; i < count; i++) {
			returnSeatChecks[i] = new CheckBox(this);
			returnSeatChecks[i].setText(returnSeats[i]);
			returnSeatContainer.addView(returnSeatChecks[i]);
		}
	}

	@Override
	public void onBackPressed() {
		// Back behaves like the toolbar arrow: the same listener runs with a null view, so that
		// listener must not use its view argument.
		new CancelConfirmClickListener(this).onClick(null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_cancel);
		// Installs a process-wide handler for uncaught exceptions, so a parse failure later in
		// onCreate reaches CrashHandler.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, "ConfirmCancelActivity"));

		findViewById(R.id.img_action_back).setOnClickListener(new CancelConfirmClickListener(this));
		((TextView) findViewById(R.id.txt_toolbar_title)).setText(getString(R.string.cancellation_title));

		bookingStore = new SessionManager(this);
		companyId = bookingStore.getCompanyId();
		// A missing extra becomes "", so later string comparisons need no null check.
		sourceActivityName = getIntent().getStringExtra("sourceActivityName");
		if (sourceActivityName == null) {
			sourceActivityName = "";
		}

		selectionLayout = findViewById(R.id.ll_cc_selection);
		onwardCheckBox = (CheckBox) findViewById(R.id.cb_cc_onward);
		returnCheckBox = (CheckBox) findViewById(R.id.cb_cc_return);
		onwardChargeText = (TextView) findViewById(R.id.tv_cc_onward_charge);
		returnChargeText = (TextView) findViewById(R.id.tv_cc_return_charge);
		totalFareView = (TextView) findViewById(R.id.tv_cc_total_fare);
		totalChargeText = (TextView) findViewById(R.id.tv_cc_total_charge);
		partialCancelCheckBox = (CheckBox) findViewById(R.id.cb_cc_partial);
		seatSelectionLayout = findViewById(R.id.ll_cc_seat_selection);
		onwardSeatLayout = findViewById(R.id.ll_cc_onward_seats);
		returnSeatLayout = findViewById(R.id.ll_cc_return_seats);
		onwardSeatContainer = (LinearLayout) findViewById(R.id.ll_cc_onward_seat_list);
		returnSeatContainer = (LinearLayout) findViewById(R.id.ll_cc_return_seat_list);
		termsBox = (CheckBox) findViewById(R.id.cb_cc_terms);
		resultLayout = findViewById(R.id.ll_cc_result);
		detailContainer = (LinearLayout) findViewById(R.id.ll_cc_details);
		showButton = findViewById(R.id.btn_cc_show_policy);
		hideButton = findViewById(R.id.btn_cc_hide_policy);
		policyContainer = (LinearLayout) findViewById(R.id.ll_cc_policy);
		// Built in code rather than taken from the layout; it receives the policy HTML once
		// GetCancellationPolicy answers.
		policyWebView = new WebView(this);

		// The CancellationDetails reply: one row per leg still holding seats, the onward one first
		NodeList rows = webService.parseXml(getIntent().getStringExtra("CancellationDetails")).getDocumentElement()
				.getElementsByTagName("CancellationDetails");
		// The number of rows sets the trip type: 1 for a single leg, 2 for onward and return.
		tripType = rows.getLength();
		for (int i = 0; i < rows.getLength(); i++) {
			Element row = (Element) rows.item(i);
			// bookingCode and contactNumber are overwritten on each row, so with two rows the
			// return row's values remain.
			bookingCode = value(row, "BookingCode");
			contactNumber = value(row, "Phone");
			String label = value(row, "Route") + ", " + value(row, "JourneyDate") + ", PNR " + value(row, "PNRNo")
					+ ": " + value(row, "SeatList");
			// Row 0 is the onward leg and any later row is stored as the return leg, so with three
			// rows the third overwrites the second.
			if (i == 0) {
				onwardPnr = value(row, "PNRNo");
				onwardBookingId = value(row, "BookingID");
				onwardJourneyDate = value(row, "JourneyDate");
				onwardRouteTimeId = value(row, "RouteTimeID");
				onwardSeatList = value(row, "SeatList");
				// SeatList "A1,A2" splits into two seats; the split keeps any spaces around the
				// commas.
				onwardSeats = onwardSeatList.split(",");
				// Fare, CancelCharge and RefundAmount must be numeric; an empty value throws from
				// onCreate.
				onwardFare = Double.parseDouble(value(row, "Fare"));
				onwardCharge = Double.parseDouble(value(row, "CancelCharge"));
				onwardChargePercent = value(row, "ChargePercent");
				onwardRefundAmount = Double.parseDouble(value(row, "RefundAmount"));
				onwardCheckBox.setText(label);
			} else {
				returnPnr = value(row, "PNRNo");
				returnBookingId = value(row, "BookingID");
				returnJourneyDate = value(row, "JourneyDate");
				returnRouteTimeId = value(row, "RouteTimeID");
				returnSeatList = value(row, "SeatList");
				returnSeats = returnSeatList.split(",");
				returnFare = Double.parseDouble(value(row, "Fare"));
				returnCharge = Double.parseDouble(value(row, "CancelCharge"));
				returnChargePercent = value(row, "ChargePercent");
				returnRefundAmount = Double.parseDouble(value(row, "RefundAmount"));
				returnCheckBox.setText(label);
			}
		}
		// With one leg, the return box and its charge text are hidden, while the return fields
		// keep their empty defaults.
		if (tripType < 2) {
			returnCheckBox.setVisibility(View.GONE);
			returnChargeText.setVisibility(View.GONE);
		}

		// Any checked change of the three boxes runs the total-fare listener, while taps go to
		// their own click listeners.
		View.OnClickListener totalFare = new TotalFareClickListener(this);
		CompoundButton.OnCheckedChangeListener fareUpdate = (button, checked) -> totalFare.onClick(button);
		partialCancelCheckBox.setOnClickListener(new FareToggleListener(this));
		onwardCheckBox.setOnClickListener(new FareTextUpdateListener(this));
		returnCheckBox.setOnClickListener(new FareTextUpdateListener(this));
		partialCancelCheckBox.setOnCheckedChangeListener(fareUpdate);
		onwardCheckBox.setOnCheckedChangeListener(fareUpdate);
		returnCheckBox.setOnCheckedChangeListener(fareUpdate);
		// These calls run after the listeners are attached, so any change of state here triggers
		// the total recalculation. The return box is checked only for a two-leg ticket.
		onwardCheckBox.setChecked(true);
		returnCheckBox.setChecked(tripType == 2);
		// Called directly, so the partial-cancel box's starting state is applied without a tap.
		new FareToggleListener(this).onClick(partialCancelCheckBox);

		// The refund-details, cancel, modify, terms and show-policy controls each go to their own
		// listener class.
		findViewById(R.id.btn_cc_refund_details).setOnClickListener(new ConfirmSeatSelectionListener(this));
		findViewById(R.id.btn_cc_cancel).setOnClickListener(new ConfirmCancelClickListener(this));
		findViewById(R.id.btn_cc_modify).setOnClickListener(new ShowSeatSummaryListener(this));
		findViewById(R.id.tv_cc_terms).setOnClickListener(new TermsClickListener(this));
		showButton.setOnClickListener(new ShowCancellationPolicyClickListener(this));
		// Hiding empties the container but leaves the WebView and policyLoaded as they were.
		hideButton.setOnClickListener(view -> {
			policyContainer.removeAllViews();
			policyContainer.setVisibility(View.GONE);
			hideButton.setVisibility(View.GONE);
			showButton.setVisibility(View.VISIBLE);
		});
	}
}
