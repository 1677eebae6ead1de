/*
 * Lists the user's bookings from parallel arrays indexed by list position, and wires each row to
 * two actions. The track button goes through TrackBusClickListener to openTrackScreen, which
 * starts TrackMyBusActivity with the row's values as extras. The detail button goes through
 * DetailToggleListener, which starts a PassengerDetailTask. That task calls the web service off
 * the UI thread; parseJourneyDetail then fills journeyDetail, status and message, and
 * onPostExecute reads them to show either a message dialog or the detail text in that row. One
 * shared progress dialog covers each request, and an empty reply sends the user to
 * InternetErrorActivity and finishes the host activity.
 */
package app.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnofen.bhatibusservice.R;
import com.galnofen.bhatibusservice.activity.InternetErrorActivity;
import com.galnofen.bhatibusservice.activity.TrackMyBusActivity;

import app.booking.prefs.SessionManager;
import app.request.SoapRequestBuilder;
import app.request.WebServiceClient;
import app.booking.core.util.ActivityUtils;
import app.booking.core.util.DialogUtils;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

@SuppressLint("ViewHolder")
public class MyBookingAdapter extends ArrayAdapter<String> {
	/**
	 * Set by parseJourneyDetail and read right after in onPostExecute. Each parse starts them
	 * afresh, so a row never shows an earlier reply's detail or status.
	 */
	String journeyDetail, message;
	int status;
	WebServiceClient journeyService = new WebServiceClient();
	SessionManager session;
	SoapRequestBuilder requestBuilder = new SoapRequestBuilder();
	private Context context;
	private String[] names;
	/**
	 * Indexed by list position and read by DetailToggleListener to build the detail request.
	 */
	int[] orderNumbers, pnrNumbers;
	private String[] journeyDates, journeyTimes, subRoutes, seatLists;
	private int[] statuses;
	private String[] pickupNames;
	/**
	 * Shared by every PassengerDetailTask; it is shown in onPreExecute and dismissed when a reply
	 * arrives.
	 */
	ProgressDialog progressDialog;

	public MyBookingAdapter(Context context, String[] names, int[] orderNumbers, int[] pnrNumbers,
			String[] journeyDates, String[] journeyTimes, String[] subRoutes, String[] seatLists, int[] statuses,
			String[] pickupNames) {
		super(context, R.layout.list_mybooking_detail_new, names);
		this.context = context;
		this.names = names;
		this.orderNumbers = orderNumbers;
		this.pnrNumbers = pnrNumbers;
		this.journeyDates = journeyDates;
		this.journeyTimes = journeyTimes;
		this.subRoutes = subRoutes;
		this.seatLists = seatLists;
		this.statuses = statuses;
		this.pickupNames = pickupNames;
		// The context is cast to Activity here and in onPostExecute, so the adapter must be
		// created with an Activity.
		session = new SessionManager((Activity) this.context);
		try {
			progressDialog = new ProgressDialog(context);
			progressDialog.setIndeterminate(true);
			progressDialog.setMessage(context.getString(R.string.loading));
			// Not cancelable, so the back key does not dismiss it while a request runs.
			progressDialog.setCancelable(false);
		} catch (Exception ex) {
		}
	}

	public void openTrackScreen(int position) {
		Intent trackBusIntent = new Intent(context, TrackMyBusActivity.class);
		trackBusIntent.putExtra("custName", names[position]);
		trackBusIntent.putExtra("orderNo", orderNumbers[position]);
		trackBusIntent.putExtra("pnrNo", pnrNumbers[position]);
		trackBusIntent.putExtra("journeyDate", journeyDates[position]);
		trackBusIntent.putExtra("journeyTime", journeyTimes[position]);
		trackBusIntent.putExtra("subRoute", subRoutes[position]);
		trackBusIntent.putExtra("seatList", seatLists[position]);
		// Extras are read back by exact key, so each key string, including "stauts", must stay as
		// written.
		trackBusIntent.putExtra("stauts", statuses[position]);
		trackBusIntent.putExtra("pickupName", pickupNames[position]);
		context.startActivity(trackBusIntent);
		try {
			ActivityUtils.applyTransition(context);
		} catch (Exception ex) {
		}
	}

	public void parseJourneyDetail(String result, String parentNodeType) {
		journeyDetail = "";
		status = 0;
		message = context.getString(R.string.NodetailsAvailable);
		NodeList nodes = journeyService.parseXml(result).getElementsByTagName(parentNodeType);
		if (nodes.getLength() > 0) {
			// NodeList.item returns null for an index equal to the length, so the final pass is
			// skipped by the null check. With several matching elements, the last one's values
			// win.
			for (int i = 0; i <= nodes.getLength(); i++) {
				Element element = (Element) nodes.item(i);
				if (element != null) {
					// A missing child tag or a non-numeric STATUS throws, and the exception is
					// swallowed, keeping whatever was set before it. For example, with one element
					// a bad STATUS keeps the new detail text but leaves status 0 and the default
					// message, so the caller shows that message.
					try {
						journeyDetail = element.getElementsByTagName("PassengerJourneyDetailString")
								.item(0).getTextContent();
						status = Integer.parseInt(element.getElementsByTagName("STATUS").item(0).getTextContent());
						message = element.getElementsByTagName("Message").item(0).getTextContent();
					} catch (Exception ex) {
					}
				}
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.list_mybooking_detail_new, parent, false);
		TextView txt_pnrNo = (TextView) rowView.findViewById(R.id.tvPNRNO);
		TextView txt_date = (TextView) rowView.findViewById(R.id.tvDate);
		TextView txt_subRoute = (TextView) rowView.findViewById(R.id.tvSubRoute);
		TextView txt_time = (TextView) rowView.findViewById(R.id.tvTime);

		LinearLayout llMoreDetail = (LinearLayout) rowView.findViewById(R.id.llMoreDetail);
		LinearLayout llButtonContainer = (LinearLayout) rowView.findViewById(R.id.llButtonContainer);
		// Example: PNR 1234 with status 3 shows both buttons and the detail area; PNR 0, or status
		// 1, hides them.
		int visibilityFlag = ((pnrNumbers[position] > 0) &&
				(statuses[position] == 2 || statuses[position] == 3)) ? View.VISIBLE : View.GONE;
		llButtonContainer.setVisibility(visibilityFlag);
		llMoreDetail.setVisibility(visibilityFlag);
		Button btnMoreDetail = (Button) rowView.findViewById(R.id.btnMoreDetail);
		Button btnTrackBuses = (Button) rowView.findViewById(R.id.btnTrackBuses);
		TextView tvMoreDetail = (TextView) rowView.findViewById(R.id.tvMoreDetail);

		btnTrackBuses.setOnClickListener(new TrackBusClickListener(this, position));

		btnMoreDetail.setOnClickListener(new DetailToggleListener(this, tvMoreDetail, btnMoreDetail, position));

		txt_pnrNo.setText("PNR No: " + pnrNumbers[position]);
		txt_date.setText("Journey Date: " + journeyDates[position]);
		txt_subRoute.setText("Sub Route: " + subRoutes[position]);
		txt_time.setText("Time: " + journeyTimes[position]);
		return rowView;
	}

	/**
	 * Runs one SOAP call: params[0] is the request name and params[1] the request body. The reply
	 * goes into the TextView given at construction.
	 */
	public class PassengerDetailTask extends AsyncTask<String, Void, String> {
		String requestName;
		TextView detailTarget;

		public PassengerDetailTask(String requestName, TextView detailTarget) {
			this.requestName = requestName;
			this.detailTarget = detailTarget;
		}

		@Override
		protected String doInBackground(String... params) {
			// requestName is replaced by params[0], which onPostExecute compares to decide how to
			// handle the reply.
			requestName = params[0];
			return journeyService.callService(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			// An empty reply is treated as a lost connection.
			if (result.equals("")) {
				if (progressDialog != null && progressDialog.isShowing()) {
					try {
						progressDialog.dismiss();
					} catch (Exception e) {
					}
				}
				Intent internetErrorIntent = new Intent(context, InternetErrorActivity.class);
				internetErrorIntent.putExtra("caller", "MyBooking Adapter");
				context.startActivity(internetErrorIntent);
				((Activity) context).finish();
			} else if (requestName.equals("GetPassengerJourneyDetail")) {
				if (progressDialog != null && progressDialog.isShowing()) {
					try {
						progressDialog.dismiss();
					} catch (Exception e) {
					}
				}
				parseJourneyDetail(result, "PassengerJourneyDetail");
				// Status 0 after the parse means failure and shows the message. Otherwise, an
				// empty detail leaves the text view as it was.
				if (status == 0) {
					DialogUtils.showMessage(context, message);
				} else {
					if (journeyDetail != null && (journeyDetail.length() > 0)) {
						detailTarget.setText(journeyDetail);
					}
				}
			}
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground.
			super.onPreExecute();
			progressDialog.show();
		}
	}
}
