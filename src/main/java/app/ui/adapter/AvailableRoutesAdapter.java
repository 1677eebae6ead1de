/*
 * Fills one row per available bus route from parallel arrays that all use the list position as
 * index, so every array must be at least as long as routeNames. getView inflates a new row on each
 * call without reusing convertView. It sets the fonts, builds a bus-type label and a fare list,
 * and shows the vacant count, the star marker and the amenities view. A click on the amenities
 * view runs AmenitiesClickListener, which parses the row's amenity string into the package-private
 * fields declared here.
 */
package app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.galnofen.bhatibusservice.R;

import java.util.StringTokenizer;

@SuppressLint("ViewHolder")
public class AvailableRoutesAdapter extends ArrayAdapter<String> {
	private Context context;
	private String[] routeNames;
	private String[] departureDates;
	private String[] departures;
	private double[] seatFares;
	private double[] sleeperFares;
	private double[] slumberFares;
	private double[] nonAcSeatFares;
	private double[] nonAcSleeperFares;
	private double[] nonAcSlumberFares;
	private int[] vacantSeats;
	private int[] acFlags;
	private String[] arrivalTimes;
	private String[] departureTimes2;
	private int[] starFlags;
	/**
	 * Holds one '#'-separated amenity string per route. The package-private fields after it are
	 * scratch state that AmenitiesClickListener overwrites on each click.
	 */
	String[] amenityList;
	String routeAmenities = "";
	String currentRow = "";
	private String[] placeholderLabels = null;
	String[] rows = null;
	StringTokenizer tokenizer;
	String labelText = "";
	String valueText = "";
	TextView leftText;
	TextView rightText;
	Button okButton;
	String[] codes;
	String[] labels;
	String[] values;
	private Typeface regularFont;
	private Typeface boldFont;
	private String regularFontPath = "fonts/open_sans_regular.ttf";
	private String boldFontPath = "fonts/open_sans_bold.ttf";

	/**
	 * The fare parameters come in the order seat, slumber, sleeper for both the A/C and the
	 * non-A/C set, which differs from the field order. Callers must therefore pass slumber fares
	 * before sleeper fares.
	 */
	public AvailableRoutesAdapter(Context context, String[] routeNames, String[] departureDates, String[] departures,
			double[] seatFares,
			double[] slumberFares, double[] sleeperFares, double[] nonAcSeatFares, double[] nonAcSlumberFares,
			double[] nonAcSleeperFares,
			int[] vacantSeats, int[] acFlags, String[] arrivalTimes, String[] departureTimes2, int[] starFlags,
			String[] amenityList) {
		super(context, R.layout.list_availableroutes_items, routeNames);
		this.context = context;
		this.routeNames = routeNames;
		this.departureDates = departureDates;
		this.departures = departures;
		this.seatFares = seatFares;
		this.sleeperFares = sleeperFares;
		this.slumberFares = slumberFares;
		this.nonAcSeatFares = nonAcSeatFares;
		this.nonAcSlumberFares = nonAcSlumberFares;
		this.nonAcSleeperFares = nonAcSleeperFares;
		this.vacantSeats = vacantSeats;
		this.acFlags = acFlags;
		this.arrivalTimes = arrivalTimes;
		this.departureTimes2 = departureTimes2;
		this.starFlags = starFlags;
		this.amenityList = amenityList;
		// Both typefaces are loaded once from assets here and shared by every row.
		this.regularFont = Typeface.createFromAsset(context.getAssets(), regularFontPath);
		this.boldFont = Typeface.createFromAsset(context.getAssets(), boldFontPath);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.list_availableroutes_items, parent, false);
		TextView txt_routeName = (TextView) rowView.findViewById(R.id.tv_RouteName);
		TextView txt_busType = (TextView) rowView.findViewById(R.id.tv_bustype);
		TextView txt_Departure = (TextView) rowView.findViewById(R.id.tv_Departure);
		TextView txt_Departure2 = (TextView) rowView.findViewById(R.id.tv_Departure2);
		TextView txt_fare = (TextView) rowView.findViewById(R.id.tv_Fare);
		TextView txt_vacantSeats = (TextView) rowView.findViewById(R.id.tv_Empty);
		TextView tv_star = (TextView) rowView.findViewById(R.id.tv_star);
		TextView img_amenity = (TextView) rowView.findViewById(R.id.img_RouteAminities);
		txt_routeName.setTypeface(boldFont);
		txt_busType.setTypeface(regularFont);
		txt_Departure.setTypeface(boldFont);
		txt_Departure2.setTypeface(boldFont);
		txt_fare.setTypeface(boldFont);
		txt_vacantSeats.setTypeface(boldFont);
		tv_star.setTypeface(regularFont);
		img_amenity.setTypeface(regularFont);
		// Entries must be non-null here; an empty string hides the amenities view.
		if (amenityList[position].length() > 0) {
			img_amenity.setVisibility(View.VISIBLE);
		} else {
			img_amenity.setVisibility(View.GONE);
		}
		img_amenity.setOnClickListener(new AmenitiesClickListener(this, position, rowView));
		boolean hasSeat;
		boolean hasSleeper;
		boolean hasSlumber;
		String busType;
		// An acFlags value of 0 selects the A/C fares and label; any other value selects the
		// non-A/C ones. Example: seat 500, sleeper 0 and slumber 800 give "A/C Seat  Slumber",
		// with a doubled space where the sleeper word is left out.
		if (acFlags[position] == 0) {
			hasSeat = (seatFares[position] > 0);
			hasSleeper = (sleeperFares[position] > 0);
			hasSlumber = (slumberFares[position] > 0);
			busType = "A/C" + " " + (hasSeat ? "Seat" : "") + " " + (hasSleeper ? "Sleeper" : "") + " "
					+ (hasSlumber ? "Slumber" : "");
		} else {
			hasSeat = (nonAcSeatFares[position] > 0);
			hasSleeper = (nonAcSleeperFares[position] > 0);
			hasSlumber = (nonAcSlumberFares[position] > 0);
			busType = "Non A/C" + " " + (hasSeat ? "Seat" : "") + " " + (hasSleeper ? "Sleeper" : "") + " "
					+ (hasSlumber ? "Slumber" : "");
		}
		txt_busType.setText(busType);
		txt_routeName.setText(routeNames[position]);
		txt_Departure.setText(departures[position]);
		txt_Departure2.setText(arrivalTimes[position]);
		// Collects every positive fare from all six arrays, whatever the A/C flag, one per line in
		// the order seat, slumber, sleeper, then the three non-A/C fares. Doubles print in Java's
		// default form, so a seat fare of 500 and a sleeper fare of 750 give "500.0\n750.0".
		String fare = "";
		if (seatFares[position] > 0) {
			fare = fare + seatFares[position];
		}
		if (slumberFares[position] > 0) {
			fare = (fare.length() > 0) ? fare + "\n" + slumberFares[position] : fare + slumberFares[position];
		}
		if (sleeperFares[position] > 0) {
			fare = (fare.length() > 0) ? fare + "\n" + sleeperFares[position] : fare + sleeperFares[position];
		}
		if (nonAcSeatFares[position] > 0) {
			fare = (fare.length() > 0) ? fare + "\n" + nonAcSeatFares[position] : fare + nonAcSeatFares[position];
		}
		if (nonAcSlumberFares[position] > 0) {
			fare = (fare.length() > 0) ? fare + "\n" + nonAcSlumberFares[position]
					: fare + nonAcSlumberFares[position];
		}
		if (nonAcSleeperFares[position] > 0) {
			fare = (fare.length() > 0) ? fare + "\n" + nonAcSleeperFares[position]
					: fare + nonAcSleeperFares[position];
		}
		// Zero vacant seats replaces the fares with the sold-out text, while the vacant count
		// below is still shown.
		if (vacantSeats[position] == 0) {
			txt_fare.setText(R.string.sold_out);
		} else {
			txt_fare.setText(fare);
		}
		txt_vacantSeats.setText(vacantSeats[position] + " " + context.getString(R.string.vacant));
		// The star shows only when the flag is exactly 1.
		tv_star.setVisibility((starFlags[position] == 1) ? View.VISIBLE : View.GONE);
		return rowView;
	}
}
