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
	BookingPrefs seatService;
	ReturnBookingPrefs sleeperService;
	SoapRequestBuilder requestBuilder = new SoapRequestBuilder();
	WebServiceClient webService = new WebServiceClient();
	int companyId;
	ProgressDialog progressDialog;
	Dialog exitDialog;
	Calendar calendar = Calendar.getInstance();
	SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
	SimpleDateFormat altDateFormat = new SimpleDateFormat("EEEE", Locale.getDefault());
	SimpleDateFormat displayDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy", Locale.getDefault());
	Date selectedDate, nextDate, journeyDate, returnDate, minDate;
	String formattedDate, formattedAltDate, displayDate;
	TextView dateText;
	TextView noBusesText;
	ImageView previousDayIcon, nextDayIcon;
	ListView routeList;
	// One entry per trip, in the order of BookingPrefs.saveBooking's parameters (see RouteItemClickListener).
	int[] routeIds, fromCities, departTimes, durations, boardingPoints, busTypes, serviceIds, availableSeats,
			journeyIds, tripCodes, acFlags, starFlags;
	String[] operatorIds, toCities, arriveTimes, fares, seatTypes, busNames, busCodes, busClasses, busModes,
			routeCodes, startTimes, endTimes, dayFlags, operatorCodes, blockIds, amenities;
	double[] distances, rates, ratings, seatCounts, ticketCounts, cancelFees, minFares, maxFares, baseFares,
			serviceCharges, taxAmounts, discounts, pickups, drops, statuses, windows, counters, flags;

	public class RouteSearchTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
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
			// An empty response is a connection failure: the error screen opens.
			if (result.equals("")) {
				Intent intent = new Intent(AvailableRoutesActivity.this, InternetErrorActivity.class);
				intent.putExtra("caller", "AvailableRoutesActivity");
				startActivity(intent);
			} else {
				parseRoutes(result);
				routeList.setAdapter(new AvailableRoutesAdapter(AvailableRoutesActivity.this, fares, busModes,
						busNames, distances, ratings, rates, seatCounts, cancelFees, ticketCounts, availableSeats,
						acFlags, busCodes, seatTypes, starFlags, amenities));
				noBusesText.setVisibility(fares.length == 0 ? View.VISIBLE : View.GONE);
			}
		}
	}

	/** Reads one AvailableRoutes element per trip into the per-trip arrays. */
	void parseRoutes(String result) {
		NodeList nl = webService.parseXml(result).getElementsByTagName("AvailableRoutes");
		int n = nl.getLength();
		routeIds = new int[n]; fromCities = new int[n]; departTimes = new int[n]; durations = new int[n];
		boardingPoints = new int[n]; busTypes = new int[n]; serviceIds = new int[n]; availableSeats = new int[n];
		journeyIds = new int[n]; tripCodes = new int[n]; acFlags = new int[n]; starFlags = new int[n];
		operatorIds = new String[n]; toCities = new String[n]; arriveTimes = new String[n]; fares = new String[n];
		seatTypes = new String[n]; busNames = new String[n]; busCodes = new String[n]; busClasses = new String[n];
		busModes = new String[n]; routeCodes = new String[n]; startTimes = new String[n]; endTimes = new String[n];
		dayFlags = new String[n]; operatorCodes = new String[n]; blockIds = new String[n]; amenities = new String[n];
		distances = new double[n]; rates = new double[n]; ratings = new double[n]; seatCounts = new double[n];
		ticketCounts = new double[n]; cancelFees = new double[n]; minFares = new double[n]; maxFares = new double[n];
		baseFares = new double[n]; serviceCharges = new double[n]; taxAmounts = new double[n];
		discounts = new double[n]; pickups = new double[n]; drops = new double[n]; statuses = new double[n];
		windows = new double[n]; counters = new double[n]; flags = new double[n];
		for (int i = 0; i < n; i++) {
			Element e = (Element) nl.item(i);
			routeIds[i] = Integer.parseInt(text(e, "CompanyID"));
			operatorIds[i] = text(e, "CompanyName");
			fromCities[i] = Integer.parseInt(text(e, "FromCityID"));
			toCities[i] = text(e, "FromCityName");
			departTimes[i] = Integer.parseInt(text(e, "ToCityID"));
			arriveTimes[i] = text(e, "ToCityName");
			durations[i] = Integer.parseInt(text(e, "RouteID"));
			boardingPoints[i] = Integer.parseInt(text(e, "RouteTimeID"));
			fares[i] = text(e, "RouteName");
			seatTypes[i] = text(e, "RouteTime");
			busNames[i] = text(e, "CityTime");
			busCodes[i] = text(e, "ArrivalTime");
			busTypes[i] = Integer.parseInt(text(e, "BusType"));
			busClasses[i] = text(e, "BusTypeName");
			busModes[i] = text(e, "BookingDate");
			serviceIds[i] = Integer.parseInt(text(e, "ArrangementID"));
			routeCodes[i] = text(e, "ArrangementName");
			distances[i] = Double.parseDouble(text(e, "AcSeatRate"));
			rates[i] = Double.parseDouble(text(e, "AcSleeperRate"));
			ratings[i] = Double.parseDouble(text(e, "AcSlumberRate"));
			seatCounts[i] = Double.parseDouble(text(e, "NonAcSeatRate"));
			ticketCounts[i] = Double.parseDouble(text(e, "NonAcSleeperRate"));
			cancelFees[i] = Double.parseDouble(text(e, "NonAcSlumberRate"));
			startTimes[i] = text(e, "BoardingPoints");
			endTimes[i] = text(e, "DroppingPoints");
			availableSeats[i] = Integer.parseInt(text(e, "EmptySeats"));
			dayFlags[i] = text(e, "ReferenceNumber");
			minFares[i] = Double.parseDouble(text(e, "AcSeatServiceTax"));
			maxFares[i] = Double.parseDouble(text(e, "AcSleeperServiceTax"));
			baseFares[i] = Double.parseDouble(text(e, "AcSlumberServiceTax"));
			serviceCharges[i] = Double.parseDouble(text(e, "NonAcSeatServiceTax"));
			taxAmounts[i] = Double.parseDouble(text(e, "NonAcSleeperServiceTax"));
			discounts[i] = Double.parseDouble(text(e, "NonAcSlumberServiceTax"));
			pickups[i] = Double.parseDouble(text(e, "BaseAcSeat"));
			drops[i] = Double.parseDouble(text(e, "BaseAcSleeper"));
			statuses[i] = Double.parseDouble(text(e, "BaseAcSlumber"));
			windows[i] = Double.parseDouble(text(e, "BaseNonAcSeat"));
			counters[i] = Double.parseDouble(text(e, "BaseNonAcSleeper"));
			flags[i] = Double.parseDouble(text(e, "BaseNonAcSlumber"));
			journeyIds[i] = Integer.parseInt(text(e, "BusSeatType"));
			operatorCodes[i] = text(e, "ServiceTax");
			blockIds[i] = text(e, "ServiceTaxRoundUp");
			tripCodes[i] = Integer.parseInt(text(e, "IsIncludeTax"));
			acFlags[i] = Integer.parseInt(text(e, "IsAC"));
			starFlags[i] = Integer.parseInt(text(e, "StarFlag"));
			amenities[i] = text(e, "Amenities");
		}
	}

	private static String text(Element e, String tag) {
		NodeList nl = e.getElementsByTagName(tag);
		return nl.getLength() > 0 ? nl.item(0).getTextContent().trim() : "";
	}

	@Override
	public void onBackPressed() {
		new AvailableRoutesBackListener(this).onClick(null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_available_routes);
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, tag));

		session = new SessionManager(this);
		seatService = new BookingPrefs(this);
		sleeperService = new ReturnBookingPrefs(this);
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
			minDate = dateFormat.parse(dateFormat.format(new Date()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (!session.getReturnDate().isEmpty()) returnDate = dateFormat.parse(session.getReturnDate());
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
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

		progressDialog = new ProgressDialog(this);
		progressDialog.setIndeterminate(true);
		progressDialog.setMessage(getString(R.string.LoadingAvailableBuses));
		progressDialog.show();
		new RouteSearchTask().execute("GetAvailableRoutes_STax",
				requestBuilder.buildAvailableRoutesRequest(companyId, fromCity, toCity, date));
	}
}
