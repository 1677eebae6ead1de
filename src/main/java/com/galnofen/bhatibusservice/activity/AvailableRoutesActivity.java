/*
 * onCreate reads the route, dates and journey type from SessionManager, picks the leg and day to
 * list and sets the day arrows. It then sends GetAvailableRoutes_STax through RouteSearchTask.
 * parseRoutes turns the reply into parallel arrays indexed by trip, and these feed
 * AvailableRoutesAdapter, so list position i is trip i in every array. The day and item listeners
 * are created with this activity and can reach these fields.
 */
package com.galnofen.bhatibusservice.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.booking.core.util.CrashHandler;
import app.booking.prefs.BookingPrefs;
import app.booking.prefs.ReturnBookingPrefs;
import app.booking.prefs.SessionManager;
import app.request.SoapRequestBuilder;
import app.request.WebServiceClient;
import app.ui.adapter.AvailableRoutesAdapter;

import com.galnofen.bhatibusservice.R;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Lists the trips of the searched route on the searched day (journey type 2: the return leg on the
 * return day), with previous/next day. A tapped trip is stored through BookingPrefs (return leg:
 * ReturnBookingPrefs) and the seat screen opens.
 */
public class AvailableRoutesActivity extends AppCompatActivity {
	private String tag = "AvailableRoutesActivity";
	SessionManager session;
	BookingPrefs onwardPrefs;
	ReturnBookingPrefs returnPrefs;
	SoapRequestBuilder requestBuilder = new SoapRequestBuilder();
	WebServiceClient webService = new WebServiceClient();
	/**
	 * Company id from the session, sent with the route request.
	 */
	int companyId;
	ProgressDialog progressDialog;
	Dialog exitDialog;
	Calendar calendar = Calendar.getInstance();
	/**
	 * Pattern for the session's journey and return date strings and for minDate; once parsed,
	 * dates are compared as Date values.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
	/**
	 * Full weekday name in the device language.
	 */
	SimpleDateFormat altDateFormat = new SimpleDateFormat("EEEE", Locale.getDefault());
	/**
	 * Format of the date shown in the header, for example a short weekday, day, short month and
	 * year.
	 */
	SimpleDateFormat displayDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy", Locale.getDefault());
	/**
	 * selectedDate is the day being listed; journeyDate and returnDate bound the arrows; minDate
	 * is today at midnight; returnDate stays null when no return date is saved.
	 */
	Date selectedDate, nextDate, journeyDate, returnDate, minDate;
	String formattedDate, formattedAltDate, displayDate;
	TextView dateText;
	TextView noBusesText;
	ImageView previousDayIcon, nextDayIcon;
	ListView routeList;
	// One entry per trip, in the order of BookingPrefs.saveBooking's parameters (see RouteItemClickListener).
	int[] companyIds, fromCityIds, toCityIds, routeIds, routeTimeIds, busTypes, arrangementIds, availableSeats,
			busSeatTypes, includeTaxFlags, acFlags, starFlags;
	String[] companyNames, fromCityNames, toCityNames, routeNames, routeTimes, cityTimes, arrivalTimes, busTypeNames,
			bookingDates, arrangementNames, boardingPoints, droppingPoints, referenceNumbers, serviceTaxes,
			serviceTaxRoundUps, amenities;
	/**
	 * Fares and service taxes per trip as parsed, at the same index as the int and String arrays
	 * above.
	 */
	double[] acSeatRates, acSleeperRates, acSlumberRates, nonAcSeatRates, nonAcSleeperRates, nonAcSlumberRates,
			acSeatServiceTaxes, acSleeperServiceTaxes, acSlumberServiceTaxes, nonAcSeatServiceTaxes,
			nonAcSleeperServiceTaxes, nonAcSlumberServiceTaxes, baseAcSeatFares, baseAcSleeperFares, baseAcSlumberFares,
			baseNonAcSeatFares, baseNonAcSleeperFares, baseNonAcSlumberFares;

	public class RouteSearchTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// params[0] is the service name and params[1] the request body.
			return webService.callService(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			// The dialog is dismissed only while showing; a failure is printed and ignored.
			if (progressDialog != null && progressDialog.isShowing()) {
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// An empty response is a connection failure: the error screen opens.
			if (result.equals("")) {
				Intent intent = new Intent(AvailableRoutesActivity.this, InternetErrorActivity.class);
				intent.putExtra("caller", "AvailableRoutesActivity");
				startActivity(intent);
			} else {
				// parseRoutes replaces every array before the adapter is built, so the list and
				// later taps see only this reply's trips.
				parseRoutes(result);
				routeList.setAdapter(new AvailableRoutesAdapter(AvailableRoutesActivity.this, routeNames, bookingDates,
						cityTimes, acSeatRates, acSlumberRates, acSleeperRates, nonAcSeatRates, nonAcSlumberRates,
						nonAcSleeperRates, availableSeats, acFlags, arrivalTimes, routeTimes, starFlags, amenities));
				// A reply without any AvailableRoutes element gives zero-length arrays, an empty
				// list and the no-buses text.
				noBusesText.setVisibility(routeNames.length == 0 ? View.VISIBLE : View.GONE);
			}
		}
	}

	/** Reads one AvailableRoutes element per trip into the per-trip arrays. */
	void parseRoutes(String result) {
		NodeList nl = webService.parseXml(result).getElementsByTagName("AvailableRoutes");
		// n sizes every array, so all arrays share one length even when n is 0.
		int n = nl.getLength();
		companyIds = new int[n]; fromCityIds = new int[n]; toCityIds = new int[n]; routeIds = new int[n];
		routeTimeIds = new int[n]; busTypes = new int[n]; arrangementIds = new int[n]; availableSeats = new int[n];
		busSeatTypes = new int[n]; includeTaxFlags = new int[n]; acFlags = new int[n]; starFlags = new int[n];
		companyNames = new String[n]; fromCityNames = new String[n]; toCityNames = new String[n];
		routeNames = new String[n]; routeTimes = new String[n]; cityTimes = new String[n]; arrivalTimes = new String[n];
		busTypeNames = new String[n]; bookingDates = new String[n]; arrangementNames = new String[n];
		boardingPoints = new String[n]; droppingPoints = new String[n]; referenceNumbers = new String[n];
		serviceTaxes = new String[n]; serviceTaxRoundUps = new String[n]; amenities = new String[n];
		acSeatRates = new double[n]; acSleeperRates = new double[n]; acSlumberRates = new double[n];
		nonAcSeatRates = new double[n]; nonAcSleeperRates = new double[n]; nonAcSlumberRates = new double[n];
		acSeatServiceTaxes = new double[n]; acSleeperServiceTaxes = new double[n]; acSlumberServiceTaxes = new double[n];
		nonAcSeatServiceTaxes = new double[n]; nonAcSleeperServiceTaxes = new double[n];
		nonAcSlumberServiceTaxes = new double[n]; baseAcSeatFares = new double[n]; baseAcSleeperFares = new double[n];
		baseAcSlumberFares = new double[n]; baseNonAcSeatFares = new double[n]; baseNonAcSleeperFares = new double[n];
		baseNonAcSlumberFares = new double[n];
		// Every numeric child must be present and numeric: text returns "" for a missing tag, and
		// parseInt or parseDouble throw on that.
		for (int i = 0; i < n; i++) {
			Element e = (Element) nl.item(i);
			companyIds[i] = Integer.parseInt(text(e, "CompanyID"));
			companyNames[i] = text(e, "CompanyName");
			fromCityIds[i] = Integer.parseInt(text(e, "FromCityID"));
			fromCityNames[i] = text(e, "FromCityName");
			toCityIds[i] = Integer.parseInt(text(e, "ToCityID"));
			toCityNames[i] = text(e, "ToCityName");
			routeIds[i] = Integer.parseInt(text(e, "RouteID"));
			routeTimeIds[i] = Integer.parseInt(text(e, "RouteTimeID"));
			routeNames[i] = text(e, "RouteName");
			routeTimes[i] = text(e, "RouteTime");
			cityTimes[i] = text(e, "CityTime");
			arrivalTimes[i] = text(e, "ArrivalTime");
			busTypes[i] = Integer.parseInt(text(e, "BusType"));
			busTypeNames[i] = text(e, "BusTypeName");
			bookingDates[i] = text(e, "BookingDate");
			arrangementIds[i] = Integer.parseInt(text(e, "ArrangementID"));
			arrangementNames[i] = text(e, "ArrangementName");
			acSeatRates[i] = Double.parseDouble(text(e, "AcSeatRate"));
			acSleeperRates[i] = Double.parseDouble(text(e, "AcSleeperRate"));
			acSlumberRates[i] = Double.parseDouble(text(e, "AcSlumberRate"));
			nonAcSeatRates[i] = Double.parseDouble(text(e, "NonAcSeatRate"));
			nonAcSleeperRates[i] = Double.parseDouble(text(e, "NonAcSleeperRate"));
			nonAcSlumberRates[i] = Double.parseDouble(text(e, "NonAcSlumberRate"));
			boardingPoints[i] = text(e, "BoardingPoints");
			droppingPoints[i] = text(e, "DroppingPoints");
			// Example: <EmptySeats> 12 </EmptySeats> is trimmed to "12" by text and stored as 12.
			availableSeats[i] = Integer.parseInt(text(e, "EmptySeats"));
			referenceNumbers[i] = text(e, "ReferenceNumber");
			acSeatServiceTaxes[i] = Double.parseDouble(text(e, "AcSeatServiceTax"));
			acSleeperServiceTaxes[i] = Double.parseDouble(text(e, "AcSleeperServiceTax"));
			acSlumberServiceTaxes[i] = Double.parseDouble(text(e, "AcSlumberServiceTax"));
			nonAcSeatServiceTaxes[i] = Double.parseDouble(text(e, "NonAcSeatServiceTax"));
			nonAcSleeperServiceTaxes[i] = Double.parseDouble(text(e, "NonAcSleeperServiceTax"));
			nonAcSlumberServiceTaxes[i] = Double.parseDouble(text(e, "NonAcSlumberServiceTax"));
			baseAcSeatFares[i] = Double.parseDouble(text(e, "BaseAcSeat"));
			baseAcSleeperFares[i] = Double.parseDouble(text(e, "BaseAcSleeper"));
			baseAcSlumberFares[i] = Double.parseDouble(text(e, "BaseAcSlumber"));
			baseNonAcSeatFares[i] = Double.parseDouble(text(e, "BaseNonAcSeat"));
			baseNonAcSleeperFares[i] = Double.parseDouble(text(e, "BaseNonAcSleeper"));
			baseNonAcSlumberFares[i] = Double.parseDouble(text(e, "BaseNonAcSlumber"));
			busSeatTypes[i] = Integer.parseInt(text(e, "BusSeatType"));
			serviceTaxes[i] = text(e, "ServiceTax");
			serviceTaxRoundUps[i] = text(e, "ServiceTaxRoundUp");
			includeTaxFlags[i] = Integer.parseInt(text(e, "IsIncludeTax"));
			acFlags[i] = Integer.parseInt(text(e, "IsAC"));
			starFlags[i] = Integer.parseInt(text(e, "StarFlag"));
			amenities[i] = text(e, "Amenities");
		}
	}

	/**
	 * Takes the first descendant with the tag in document order and trims its text; returns ""
	 * when absent, so string fields are never null.
	 */
	private static String text(Element e, String tag) {
		NodeList nl = e.getElementsByTagName(tag);
		return nl.getLength() > 0 ? nl.item(0).getTextContent().trim() : "";
	}

	@Override
	public void onBackPressed() {
		// Sends the back key through the toolbar arrow's listener with a null view, so both close
		// the screen the same way.
		new AvailableRoutesBackListener(this).onClick(null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_available_routes);
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, tag));

		session = new SessionManager(this);
		onwardPrefs = new BookingPrefs(this);
		returnPrefs = new ReturnBookingPrefs(this);
		companyId = session.getCompanyId();

		findViewById(R.id.img_action_back).setOnClickListener(new AvailableRoutesBackListener(this));
		TextView txtToolbarTitle = (TextView) findViewById(R.id.txt_toolbar_title);
		dateText = (TextView) findViewById(R.id.tv_Date);
		noBusesText = (TextView) findViewById(R.id.tv_NoBuses);
		previousDayIcon = (ImageView) findViewById(R.id.img_PreviousDay);
		nextDayIcon = (ImageView) findViewById(R.id.img_NextDay);
		previousDayIcon.setOnClickListener(new PreviousDayClickListener(this));
		nextDayIcon.setOnClickListener(new AvailableRoutesNextDayListener(this));
		routeList = (ListView) findViewById(R.id.lv_AvailableRoutes);
		routeList.setOnItemClickListener(new RouteItemClickListener(this));

		try {
			// Formatting and then parsing drops the time of day: at 15:30 today, minDate becomes
			// today at 00:00, so a selected day of today is not after it.
			minDate = dateFormat.parse(dateFormat.format(new Date()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// An empty return date leaves returnDate null.
			if (!session.getReturnDate().isEmpty()) returnDate = dateFormat.parse(session.getReturnDate());
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// A failed parse only prints the stack trace and leaves journeyDate null.
			journeyDate = dateFormat.parse(session.getJourneyDate());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Journey type 2 lists the return leg: cities swapped, on the return date, and it may be skipped.
		String fromCity = session.getFromCityName(), toCity = session.getToCityName(), date = session.getJourneyDate();
		if (session.getJourneyType() == 2) {
			fromCity = session.getToCityName();
			toCity = session.getFromCityName();
			date = session.getReturnDate();
			selectedDate = returnDate;
			Button skipReturnButton = (Button) findViewById(R.id.btn_SkipReturn);
			skipReturnButton.setVisibility(View.VISIBLE);
			skipReturnButton.setOnClickListener(new RouteDiscardDialogListener(this));
		} else {
			selectedDate = journeyDate;
			// The journey date may not move past the return date.
			if (journeyDate != null && journeyDate.equals(returnDate)) {
				nextDayIcon.setVisibility(View.INVISIBLE);
			}
		}
		txtToolbarTitle.setText(fromCity + " - " + toCity);
		// No day before today, and the return leg no day before the journey.
		if (!selectedDate.after(minDate) || (session.getJourneyType() == 2 && selectedDate.equals(journeyDate))) {
			previousDayIcon.setVisibility(View.INVISIBLE);
		}
		displayDate = displayDateFormat.format(selectedDate);
		dateText.setText(displayDate);

		// The cancelable setting is left at its default, so back can close this dialog before the
		// reply arrives.
		progressDialog = new ProgressDialog(this);
		progressDialog.setIndeterminate(true);
		progressDialog.setMessage(getString(R.string.LoadingAvailableBuses));
		progressDialog.show();
		// For the return leg the cities are swapped and the return date string is sent; execute
		// uses the default serial executor.
		new RouteSearchTask().execute("GetAvailableRoutes_STax",
				requestBuilder.buildAvailableRoutesRequest(companyId, fromCity, toCity, date));
	}
}
