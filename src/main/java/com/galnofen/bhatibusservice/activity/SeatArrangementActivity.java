/*
 * Shows the seat map of one trip leg and turns the chosen seats into booking data. onCreate picks
 * the leg, the seat colours and the boarding/dropping spinners, then starts SeatLayoutTask. Its
 * reply goes to drawSeats, which builds one view per seat. Seat taps open a dialog whose buttons
 * go to listener classes; selectSeat records a seat with its passenger, and refreshSelectedSeats
 * recomputes the summary. The view id is the shared index into seatLabels, seatList and seatRows.
 * proceed totals the selection, writes it to the leg's prefs and opens the next screen.
 */
package com.galnofen.bhatibusservice.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galnofen.bhatibusservice.R;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.booking.core.model.Passenger;
import app.booking.core.model.SeatItem;
import app.booking.core.model.SeatStatus;
import app.booking.core.util.ActivityUtils;
import app.booking.core.util.CrashHandler;
import app.booking.core.util.DialogUtils;
import app.booking.prefs.BookingPrefs;
import app.booking.prefs.DatabaseHelper;
import app.booking.prefs.ReturnBookingPrefs;
import app.booking.prefs.SessionManager;
import app.common.PickupPoint;
import app.fragment.BoardingFragment;
import app.request.SoapRequestBuilder;
import app.request.WebServiceClient;

/**
 * Seat map of the chosen trip (journey type 2: the return trip, kept by ReturnBookingPrefs;
 * otherwise BookingPrefs). The seats come from GetSeatArrangement by the trip's reference number;
 * each is one view whose id is its index in seatLabels and seatList, coloured with the seat
 * colours of GetApplicationExtraSettings. Proceed stores the seats, fares and the points of the
 * two spinners and opens the boarding/dropping choice.
 */
public class SeatArrangementActivity extends AppCompatActivity implements View.OnClickListener {
    private String tag = "SeatArrangementActivity";
    /**
     * Both lists are static, so they are shared by every instance. onCreate replaces them with new
     * lists, which keeps view ids starting at 0 in line with these indices.
     */
    static List<SeatItem> seatList = new ArrayList<>();
    /**
     * Seats are kept in tap order, and proceed writes them in this order into every joined string.
     */
    static List<SeatItem> selectedSeats = new ArrayList<>();
    /**
     * A seat can gain several Passenger entries as its passenger changes; genderOf reads the last
     * one.
     */
    List<Passenger> passengers = new ArrayList<>();
    // The reply row of each seat, by view id.
    List<Element> seatRows = new ArrayList<>();
    /**
     * Sized to the reply's seat count in drawSeats, and empty until the seat reply arrives.
     */
    String[] seatLabels = new String[0];
    boolean useSeatLabels = true;
    /**
     * Taken from the first stored SeatStatus, or from colour resources when none is stored.
     */
    int defaultColor, selectedSeatColor, bookedColor, ladiesColor;
    SessionManager sessionManager;
    BookingPrefs onwardPrefs;
    ReturnBookingPrefs returnPrefs;
    /**
     * True when the session's journey type is 2. It selects the prefs object, the map container
     * and the reference number used below.
     */
    boolean returnLeg;
    SoapRequestBuilder requestBuilder = new SoapRequestBuilder();
    WebServiceClient webService = new WebServiceClient();
    ProgressDialog progressDialog;
    Dialog exitDialog;
    ScrollView seatScrollView;
    Button confirmButton, secondaryButton;
    View onwardTab, returnTab;
    LinearLayout onwardView, returnView;
    boolean onwardSelected = true;
    TextView seatsText, fareText;
    Spinner sourceSpinner, destinationSpinner;
    ArrayAdapter<String> sourceAdapter, destinationAdapter;
    /**
     * The ids, landmarks and times arrays share positions with the spinner adapters: adapter
     * position p matches index p in each.
     */
    int[] sourceIds, destinationIds;
    String[] sourceLandmarks, sourceTimes, destinationLandmarks, destinationTimes;
    int selectedSourceId, selectedDestinationId;
    String selectedSourceName, selectedSourceLandmark, selectedSourceTime;
    String selectedDestinationName, selectedDestinationLandmark, selectedDestinationTime;

    public class SeatLayoutTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // params[0] is the SOAP method name and params[1] the request body.
            return webService.callService(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is dismissed only while it is showing; a failure to dismiss is printed
            // and then ignored.
            if (progressDialog != null && progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // An empty response is a connection failure: the error screen opens.
            if (result.equals("")) {
                Intent intent = new Intent(SeatArrangementActivity.this, InternetErrorActivity.class);
                // The caller extra carries this screen's tag, and this screen is finished rather
                // than left below the error screen.
                intent.putExtra("caller", tag);
                startActivity(intent);
                finish();
            } else {
                drawSeats(result);
            }
        }
    }

    /** One seat view per SeatArrangement row, placed at its Row and Column; booked seats take no tap. */
    void drawSeats(String result) {
        // The first pass collects labels and the largest Row and Column; the second pass builds
        // views once the grid size is known. For example, Row values up to 10 and Column values up
        // to 5 give a 10 by 5 grid. Row and Column must be integers from 1 upward, because a
        // missing tag yields "" and parseInt throws on it.
        NodeList rows = webService.parseXml(result).getElementsByTagName("SeatArrangement");
        int count = rows.getLength(), lines = 0, columns = 0;
        seatLabels = new String[count];
        for (int i = 0; i < count; i++) {
            Element row = (Element) rows.item(i);
            seatRows.add(row);
            seatLabels[i] = text(row, "SeatNo");
            // seatList was emptied in onCreate, so index i here matches seatLabels[i] and
            // seatRows[i].
            seatList.add(new SeatItem(seatLabels[i]));
            lines = Math.max(lines, Integer.parseInt(text(row, "Row")));
            columns = Math.max(columns, Integer.parseInt(text(row, "Column")));
        }
        View[][] grid = new View[lines][columns];
        for (int i = 0; i < count; i++) {
            Element row = seatRows.get(i);
            TextView seat = new TextView(this);
            // The id i is the key that onClick and selectSeat use to find this seat's label, row
            // and SeatItem.
            seat.setId(i);
            seat.setText(seatLabels[i]);
            seat.setGravity(Gravity.CENTER);
            seat.setBackgroundResource(R.drawable.seat_bg);
            // Available "0" marks a seat as booked, and the booked colour wins even over a ladies
            // seat. Otherwise IsLadies "1" picks the ladies colour, and anything else picks the
            // default colour.
            boolean booked = text(row, "Available").equals("0");
            int color = booked ? bookedColor : text(row, "IsLadies").equals("1") ? ladiesColor : defaultColor;
            // mutate gives this view its own drawable state, so the tint does not spread to the
            // other seats built from seat_bg.
            seat.getBackground().mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            if (booked) {
                seat.setEnabled(false);
            } else {
                seat.setOnClickListener(this);
            }
            // Row and Column are 1-based in the reply. When two seats share a cell, the later one
            // replaces the earlier in the grid.
            grid[Integer.parseInt(text(row, "Row")) - 1][Integer.parseInt(text(row, "Column")) - 1] = seat;
        }
        LinearLayout map = returnLeg ? returnView : onwardView;
        // 44 dp is converted to pixels; at density 2.0 that is 88 px. Width 0 with weight 1 splits
        // each line equally among its columns.
        int size = (int) (44 * getResources().getDisplayMetrics().density);
        for (View[] line : grid) {
            LinearLayout seatLine = new LinearLayout(this);
            for (View cell : line) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, size, 1);
                params.setMargins(4, 4, 4, 4);
                // A cell with no seat gets an empty View, so aisles keep their width and the
                // columns stay aligned.
                seatLine.addView(cell != null ? cell : new View(this), params);
            }
            map.addView(seatLine);
        }
        // With no seats, the text of the second StatusMessage element is shown, or an empty
        // message when fewer than two such elements exist.
        if (count == 0) {
            NodeList status = webService.parseXml(result).getElementsByTagName("StatusMessage");
            DialogUtils.showMessage(this, status.getLength() > 1 ? status.item(1).getTextContent() : "");
        }
    }

    /**
     * Reads only the first matching descendant, trimmed. A missing tag yields "", which callers
     * that parse numbers cannot accept.
     */
    private static String text(Element e, String tag) {
        NodeList nl = e.getElementsByTagName(tag);
        return nl.getLength() > 0 ? nl.item(0).getTextContent().trim() : "";
    }

    private static String money(double amount) {
        // Locale.US keeps '.' as the decimal mark whatever the device locale; for example, 450.5
        // becomes "450.50".
        return String.format(Locale.US, "%.2f", amount);
    }

    private Element rowOf(String seatLabel) {
        // A label is mapped to its index in seatLabels and then to its reply row. With duplicate
        // labels, the first index wins.
        return seatRows.get(Arrays.asList(seatLabels).indexOf(seatLabel));
    }

    /** The gender last given to the passenger on this seat. */
    private String genderOf(String seatLabel) {
        // The result stays "" when no passenger sits on the seat; when several match, the last
        // match wins.
        String gender = "";
        for (Passenger passenger : passengers) {
            if (passenger.getSeatNo().equals(seatLabel)) {
                gender = passenger.getGender();
            }
        }
        return gender;
    }

    void selectSeat(int seatViewId, String gender) {
        // seatViewId is the view id, which is the index into seatList and seatLabels. The summary
        // texts are unchanged until refreshSelectedSeats runs.
        SeatItem seat = seatList.get(seatViewId);
        seat.setSelectionState(1);
        selectedSeats.add(seat);
        Passenger passenger = new Passenger(seatLabels[seatViewId]);
        passenger.setGender(gender);
        // A new passenger is appended even if the seat already has one, which is why genderOf
        // takes the last match.
        passengers.add(passenger);
    }

    /** Shows the selected seats with their passengers' genders and the fare of them all. */
    void refreshSelectedSeats() {
        String seats = "";
        // For example, two seats with Fare 500 and 450.5 show a total of "950.50". Each Fare must
        // parse as a double.
        double fare = 0;
        for (SeatItem seat : selectedSeats) {
            seats += (seats.length() > 0 ? ", " : "") + seat.getSeatCode() + " (" + genderOf(seat.getSeatCode()) + ")";
            fare += Double.parseDouble(text(rowOf(seat.getSeatCode()), "Fare"));
        }
        seatsText.setText(getString(R.string.seat_selected, seats));
        fareText.setText(getString(R.string.seat_fare, money(fare)));
    }

    /** A free seat asks who travels on it; a selected seat can change its passenger or be removed. */
    @Override
    public void onClick(View v) {
        // The confirm button shares this listener, and it is tested first because its id is not a
        // seat index.
        if (v == confirmButton) {
            proceed();
            return;
        }
        // A ladies seat is offered to a female passenger only.
        boolean ladies = text(seatRows.get(v.getId()), "IsLadies").equals("1");
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(getString(R.string.seat_title, seatLabels[v.getId()]));
        if (v.isSelected()) {
            builder.setMessage(R.string.seat_change)
                    .setNegativeButton(R.string.seat_female, new FemaleSeatClickListener(this, v))
                    .setNeutralButton(R.string.seat_remove, new SeatDeselectListener(this, v));
            if (!ladies) {
                builder.setPositiveButton(R.string.seat_male, new MaleSeatClickListener(this, v));
            }
        } else {
            builder.setMessage(R.string.seat_choose)
                    .setNegativeButton(R.string.seat_female, new SeatFemaleSelectListener(this, v))
                    .setNeutralButton(R.string.seat_cancel, new SeatNoopDialogListener(this));
            if (!ladies) {
                builder.setPositiveButton(R.string.seat_male, new SeatMaleSelectListener(this, v));
            }
        }
        builder.show();
    }

    /** Stores the selected seats and the spinners' points for this leg and opens the boarding/dropping choice. */
    void proceed() {
        // With nothing selected, an alert is shown and the screen stays open.
        if (selectedSeats.isEmpty()) {
            new AlertDialog.Builder(this).setMessage(R.string.seat_none_selected)
                    .setPositiveButton("OK", new SeatCancelListener(this)).show();
            return;
        }
        // For seats A1 and A2, seats becomes "A1,A2", names "A1,g|A2,g", and details
        // "A1,g,base,tax,fare#A2,...", with amounts formatted by money. fares, taxes and genders
        // each begin with a comma, for example ",400.00,380.00".
        String seats = "", names = "", details = "", fares = "", taxes = "", genders = "";
        double totalFare = 0, totalTax = 0, totalBase = 0;
        // Seater (S), sleeper (L) and semi-sleeper (M) counts and amounts.
        int[] counts = new int[3];
        double[] amounts = new double[3];
        for (SeatItem seat : selectedSeats) {
            Element row = rowOf(seat.getSeatCode());
            String label = seat.getSeatCode(), gender = genderOf(label);
            double base = Double.parseDouble(text(row, "BaseFare")), tax = Double.parseDouble(text(row, "ServiceTax"));
            double fare = Double.parseDouble(text(row, "Fare"));
            // SeatType S maps to 0, L to 1 and M to 2. Any other value, or a missing one, gives
            // indexOf -1, which is raised to 0 and counted as a seater.
            int kind = Math.max(0, "SLM".indexOf(text(row, "SeatType")));
            counts[kind]++;
            amounts[kind] += fare;
            totalFare += fare;
            totalTax += tax;
            totalBase += base;
            seats += (seats.length() > 0 ? "," : "") + label;
            names += (names.length() > 0 ? "|" : "") + label + "," + gender;
            details += (details.length() > 0 ? "#" : "") + label + "," + gender + "," + money(base) + "," + money(tax) + "," + money(fare);
            fares += "," + money(base);
            taxes += "," + money(tax);
            genders += "," + gender;
            // Each seat that proceeds is marked with status 1 on its SeatItem.
            seat.setStatus(1);
        }
        if (returnLeg) {
            // Both legs pass the same argument list. fares is passed twice, and details is passed
            // once with '#' and once with '|' separators; the order must match saveSeatDetails.
            returnPrefs.saveSeatDetails(selectedSeats.size(), seats, money(totalFare), money(totalTax), money(totalBase), names,
                    counts[0], counts[1], counts[2], money(amounts[0]), money(amounts[1]), money(amounts[2]),
                    fares, genders, taxes, fares, details, details.replace('#', '|'), "0");
            // The selected point fields are stored as they stand. Until they are set they keep
            // their defaults: null for strings and 0 for ids.
            returnPrefs.savePickupPoint(selectedSourceLandmark, selectedSourceId, selectedSourceName, selectedSourceTime);
            returnPrefs.saveDropPoint(selectedDestinationLandmark, selectedDestinationId, selectedDestinationName, selectedDestinationTime);
        } else {
            onwardPrefs.saveSeatDetails(selectedSeats.size(), seats, money(totalFare), money(totalTax), money(totalBase), names,
                    counts[0], counts[1], counts[2], money(amounts[0]), money(amounts[1]), money(amounts[2]),
                    fares, genders, taxes, fares, details, details.replace('#', '|'), "0");
            onwardPrefs.savePickupPoint(selectedSourceLandmark, selectedSourceId, selectedSourceName, selectedSourceTime);
            onwardPrefs.saveDropPoint(selectedDestinationLandmark, selectedDestinationId, selectedDestinationName, selectedDestinationTime);
        }
        // getSelectedItemPosition returns -1 when nothing is selected, for example with an empty
        // adapter, so the value is raised to 0.
        DroppingBoardingSelectionActivity.boardingIndex = Math.max(0, sourceSpinner.getSelectedItemPosition());
        DroppingBoardingSelectionActivity.droppingIndex = Math.max(0, destinationSpinner.getSelectedItemPosition());
        // This screen is not finished here, so Back returns to the seat map.
        startActivity(new Intent(this, DroppingBoardingSelectionActivity.class));
        try {
            ActivityUtils.applyTransition(this);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seat_arrangement);
        // The crash handler is installed as the default handler for every thread in the process,
        // and it is labelled with this screen's tag.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, tag));

        sessionManager = new SessionManager(this);
        onwardPrefs = new BookingPrefs(this);
        returnPrefs = new ReturnBookingPrefs(this);
        returnLeg = sessionManager.getJourneyType() == 2;
        // Fresh static lists keep a previous visit's seats and selections out of this map.
        seatList = new ArrayList<>();
        selectedSeats = new ArrayList<>();

        List<SeatStatus> statuses = new DatabaseHelper(this).getSeatStatuses();
        if (statuses.isEmpty()) {
            defaultColor = getResources().getColor(R.color.seat_available);
            bookedColor = getResources().getColor(R.color.seat_booked);
            ladiesColor = getResources().getColor(R.color.seat_ladies);
            selectedSeatColor = getResources().getColor(R.color.seat_selected);
        } else {
            // The stored colour strings must be in a form Color.parseColor accepts, such as
            // "#RRGGBB", or it throws IllegalArgumentException.
            defaultColor = Color.parseColor(statuses.get(0).available);
            bookedColor = Color.parseColor(statuses.get(0).booked);
            ladiesColor = Color.parseColor(statuses.get(0).ladies);
            selectedSeatColor = Color.parseColor(statuses.get(0).selected);
        }

        TextView title = (TextView) findViewById(R.id.txt_toolbar_title);
        title.setText(returnLeg ? returnPrefs.getFromCityName() + "  To  " + returnPrefs.getToCityName()
                : onwardPrefs.getFromCityName() + "  To  " + onwardPrefs.getToCityName());
        findViewById(R.id.img_action_back).setOnClickListener(new SeatCloseListener(this));
        seatScrollView = (ScrollView) findViewById(R.id.seat_scroll);
        onwardTab = findViewById(R.id.onward_tab);
        returnTab = findViewById(R.id.return_tab);
        onwardView = (LinearLayout) findViewById(R.id.onward_view);
        returnView = (LinearLayout) findViewById(R.id.return_view);
        onwardTab.setOnClickListener(new SeatTabOnwardListener(this));
        returnTab.setOnClickListener(new SeatTabReturnListener(this));
        seatsText = (TextView) findViewById(R.id.txt_selected_seats);
        fareText = (TextView) findViewById(R.id.txt_seat_fare);
        seatsText.setOnClickListener(new SeatButtonClickListener(this));
        fareText.setOnClickListener(new SeatButtonProxyListener(this));
        confirmButton = (Button) findViewById(R.id.btn_seat_proceed);
        confirmButton.setOnClickListener(this);
        secondaryButton = (Button) findViewById(R.id.btn_skip_return);
        secondaryButton.setOnClickListener(new SeatDiscardDialogListener(this));
        findViewById(R.id.txt_skip_return).setOnClickListener(new SeatProxyListener(this));

        // Spinners of the trip's points: names shown; ids, landmarks and times at the same positions.
        List<PickupPoint> boarding = BoardingFragment.parsePoints(returnLeg ? returnPrefs.getBoardingPoints() : onwardPrefs.getBoardingPoints());
        List<PickupPoint> dropping = BoardingFragment.parsePoints(returnLeg ? returnPrefs.getDroppingPoints() : onwardPrefs.getDroppingPoints());
        sourceAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item);
        destinationAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item);
        // Each array is sized to the point count, so index i here is adapter position i.
        sourceIds = new int[boarding.size()];
        sourceLandmarks = new String[boarding.size()];
        sourceTimes = new String[boarding.size()];
        for (int i = 0; i < boarding.size(); i++) {
            sourceAdapter.add(boarding.get(i).getPickupName());
            sourceIds[i] = boarding.get(i).getId();
            sourceLandmarks[i] = boarding.get(i).getLandmark();
            sourceTimes[i] = boarding.get(i).getTime();
        }
        destinationIds = new int[dropping.size()];
        destinationLandmarks = new String[dropping.size()];
        destinationTimes = new String[dropping.size()];
        for (int i = 0; i < dropping.size(); i++) {
            destinationAdapter.add(dropping.get(i).getPickupName());
            destinationIds[i] = dropping.get(i).getId();
            destinationLandmarks[i] = dropping.get(i).getLandmark();
            destinationTimes[i] = dropping.get(i).getTime();
        }
        sourceSpinner = (Spinner) findViewById(R.id.source_spinner);
        sourceSpinner.setAdapter(sourceAdapter);
        sourceSpinner.setOnItemSelectedListener(new SeatSourceSpinnerListener(this));
        destinationSpinner = (Spinner) findViewById(R.id.destination_spinner);
        destinationSpinner.setAdapter(destinationAdapter);
        destinationSpinner.setOnItemSelectedListener(new SeatDestinationSpinnerListener(this));

        // The return trip shows the onward choice on its own tab and may be skipped.
        if (returnLeg) {
            findViewById(R.id.seat_tabs).setVisibility(View.VISIBLE);
            findViewById(R.id.skip_return_bar).setVisibility(View.VISIBLE);
            TextView onwardSummary = new TextView(this);
            // The onward leg's seats and total are read from onwardPrefs for the onward tab.
            onwardSummary.setText(getString(R.string.seat_onward_summary, onwardPrefs.getSeats(), onwardPrefs.getTotalPay()));
            onwardView.addView(onwardSummary);
            // Simulates a tap on the return tab so that its listener runs, as if the user had
            // chosen it.
            returnTab.performClick();
        }
        // Runs before any seats load, so the summary first shows no seats and a fare of "0.00".
        refreshSelectedSeats();

        // The dialog is shown before the task starts, and SeatLayoutTask dismisses it when the
        // reply arrives.
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(getString(R.string.seat_loading));
        progressDialog.show();
        // The request uses the reference number of the leg chosen by returnLeg.
        new SeatLayoutTask().execute("GetSeatArrangement", requestBuilder.buildSeatArrangementRequest(
                returnLeg ? returnPrefs.getReferenceNumber() : onwardPrefs.getReferenceNumber()));
    }
}
