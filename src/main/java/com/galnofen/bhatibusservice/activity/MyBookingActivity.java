/*
 * Screen that lists the logged-in user's bookings. On create it checks the session: a logged-out
 * user sees a no-details label and a login dialog, while a logged-in user triggers
 * FetchBookingsTask with a Fetch_MyBookings request. parseBookings turns the response into
 * parallel per-booking arrays, which MyBookingAdapter shows in the ListView. An empty response
 * opens InternetErrorActivity, and zero bookings shows an alert. The progress dialog is shared
 * state: onCreate opens it and the task closes it.
 */
package com.galnofen.bhatibusservice.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import app.booking.prefs.DatabaseHelper;
import app.booking.prefs.SessionManager;
import app.request.SoapRequestBuilder;
import app.request.WebServiceClient;
import app.ui.adapter.MyBookingAdapter;
import app.booking.core.util.ActivityUtils;
import app.booking.core.util.CrashHandler;

public class MyBookingActivity extends AppCompatActivity {
    TextView noDetailsText;
    /**
     * These are parallel arrays: index i in each holds one field of the i-th booking element.
     * parseBookings reallocates all of them on every call.
     */
    int[] pnrNos;
    String[] custNames, subRoutes, journeyDates, custEmails, pickupTimes, cityTimes,pickupNames, orderStatusTexts;
    String[] seatLists;
    int[] orderIds, orderStatuses, pnrAmounts;
    MyBookingAdapter bookingAdapter;
    ListView bookingList;
    DatabaseHelper helper;
    SoapRequestBuilder requestBuilder = new SoapRequestBuilder();
    WebServiceClient responseParser = new WebServiceClient();
    ProgressDialog progressDialog;
    SessionManager session;
    /**
     * Set to 1 when the session reports a login and 0 otherwise. It is also sent in the bookings
     * request.
     */
    private int loginState;
    private String userSession, userToken;
    String activityTag = "MyBooking_Activity";
    Dialog loginDialog;
    int counterA, counterB, counterC, counterD;
    String pnrText, orderIdText, userLabelText, userRoleText, userKeyText, userSessionText, userTokenText,
            userEmailText, userNameText, userMobileText, userIdText, userStatusText;

    /**
     * Runs one web-service call off the main thread. params[0] is the action name and params[1]
     * the request body.
     */
    public class FetchBookingsTask extends AsyncTask<String, Void, String> {
        String action;

        public FetchBookingsTask() {
        }

        @Override
        protected String doInBackground(String... params) {
            // Kept so that onPostExecute, on the main thread, knows which response arrived.
            action = params[0];
            return responseParser.callService(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            // An empty string is treated as no connection. The dialog is closed before the error
            // screen opens, and the bookings branch is skipped.
            if (result.equals("")) {
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception ex) {
                }
                startActivity(new Intent(MyBookingActivity.this, InternetErrorActivity.class));
                return;
            }
            if (action.equals("Fetch_MyBookings")) {
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception ex) {
                }
                // The arrays must be filled before the adapter is built, because the adapter
                // receives the arrays as they are at this point.
                parseBookings(result, "MyBookingData");
                bookingAdapter = new MyBookingAdapter(MyBookingActivity.this, custNames, orderIds, pnrNos, journeyDates, pickupTimes, subRoutes,
                        seatLists, orderStatuses, pickupNames);
                // When there are bookings, the adapter is attached and the method returns.
                // Otherwise an alert and the no-details label are shown.
                if (bookingAdapter.getCount() != 0) {
                    try {
                        bookingList.setAdapter(bookingAdapter);
                    } catch (Exception ex) {
                        return;
                    }
                    return;
                }
                AlertDialog.Builder alert = new AlertDialog.Builder(MyBookingActivity.this);
                // The alert cannot be dismissed except through OK, whose handler is a
                // CancelDialogListener built with this task.
                alert.setMessage(com.galnofen.bhatibusservice.R.string.NodetailsAvailable).setTitle("Alert!!..").setCancelable(false).setPositiveButton("OK", new CancelDialogListener(this));
                alert.create().show();
                noDetailsText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Parses the XML response into the per-booking arrays. Every array is sized to the number of
     * elements with the given tag, so with none they all become empty and the loop is skipped.
     * Each field is read in its own try, so a missing or non-numeric child leaves only that slot
     * at its default (0 for ints, null for strings) and the rest of the booking still loads.
     */
    public void parseBookings(String response,String tag) {
        Document doc = this.responseParser.parseXml(response);
        NodeList list = doc.getElementsByTagName(tag);
        this.pnrNos = new int[list.getLength()];
        this.custNames = new String[list.getLength()];
        this.subRoutes = new String[list.getLength()];
        this.orderStatuses = new int[list.getLength()];
        this.seatLists = new String[list.getLength()];
        this.journeyDates = new String[list.getLength()];
        this.orderIds = new int[list.getLength()];
        this.custEmails = new String[list.getLength()];
        this.pnrAmounts = new int[list.getLength()];
        this.cityTimes = new String[list.getLength()];
        this.pickupTimes = new String[list.getLength()];
        this.pickupNames = new String[list.getLength()];
        this.orderStatusTexts = new String[list.getLength()];

        if (list.getLength() > 0) {
            // The bound includes the index equal to getLength. NodeList.item returns null for that
            // index, so the null check below skips it.
            for (int i = 0; i <= list.getLength(); i++) {
                Element item = (Element) list.item(i);
                if (item != null) {
                    try {
                        // Only the first matching child is read. For example, an OrderID of 42
                        // gives 42, while "42a" throws in parseInt and leaves the slot at 0.
                        this.orderIds[i] = Integer.parseInt(item.getElementsByTagName("OrderID").item(0).getTextContent());
                    } catch (Exception ex) {
                    }
                    try {
                        this.pnrNos[i] = Integer.parseInt(item.getElementsByTagName("PNRNo").item(0).getTextContent());
                    } catch (Exception ex) {
                    }
                    try {
                        this.orderStatuses[i] = Integer.parseInt(item.getElementsByTagName("OrderStatus").item(0).getTextContent());
                    } catch (Exception ex) {
                    }
                    try {
                        this.custNames[i] = item.getElementsByTagName("CustName").item(0).getTextContent();
                    } catch (Exception ex) {
                    }
                    try {
                        this.custEmails[i] = item.getElementsByTagName("CustEmail").item(0).getTextContent();
                    } catch (Exception ex) {
                    }
                    try {
                        this.pnrAmounts[i] = Integer.parseInt(item.getElementsByTagName("PNRAmount").item(0).getTextContent());
                    } catch (Exception ex) {
                    }
                    try {
                        this.subRoutes[i] = item.getElementsByTagName("SubRoute").item(0).getTextContent();
                    } catch (Exception ex) {
                    }
                    try {
                        this.seatLists[i] = item.getElementsByTagName("SeatList").item(0).getTextContent();
                    } catch (Exception ex) {
                    }
                    try {
                        this.journeyDates[i] = item.getElementsByTagName("JourneyDate").item(0).getTextContent();
                    } catch (Exception ex) {
                    }
                    try {
                        this.cityTimes[i] = item.getElementsByTagName("CityTime").item(0).getTextContent();
                    } catch (Exception ex) {
                    }
                    try {
                        this.pickupTimes[i] = item.getElementsByTagName("PickupTime").item(0).getTextContent();
                    } catch (Exception ex) {
                    }
                    try {
                        this.pickupNames[i] = item.getElementsByTagName("PickupName").item(0).getTextContent();
                    } catch (Exception ex) {
                    }
                    try {
                        this.orderStatusTexts[i] = item.getElementsByTagName("strOrderStatus").item(0).getTextContent();
                    } catch (Exception ex) {
                    }
                }
            }
        }
    }

    @Override
    @SuppressLint({"InlinedApi"})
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
        setContentView(com.galnofen.bhatibusservice.R.layout.activity_my_booking);
        // Replaces the process-wide default handler for uncaught exceptions with a CrashHandler
        // tagged with this screen's name.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, activityTag));
        helper = new DatabaseHelper(this);
        session = new SessionManager(this);
        noDetailsText = (TextView) findViewById(com.galnofen.bhatibusservice.R.id.tv_noDetail);
        bookingList = (ListView) findViewById(com.galnofen.bhatibusservice.R.id.li_MyBookings);
        ((ImageView) findViewById(com.galnofen.bhatibusservice.R.id.img_action_back)).setOnClickListener(new MyBookingBackClickListener(this));
        ((TextView) findViewById(com.galnofen.bhatibusservice.R.id.txt_toolbar_title)).setText(getString(com.galnofen.bhatibusservice.R.string.mybookingTitle));
        loginState = session.isLoggedIn() ? 1 : 0;
        userIdText = String.valueOf(session.getUserId());
        // userToken holds the customer id and userSession the login email. Both go into the
        // bookings request, along with loginState.
        userToken = session.getCustomerId();
        userSession = session.getLoginEmail();
        // When logged out, no request is sent. The dialog cannot be cancelled by back or an
        // outside touch, and its login and close buttons are handled by
        // MyBookingLogoutClickListener and MyBookingCancelClickListener.
        if (loginState == 0) {
            noDetailsText.setVisibility(View.VISIBLE);
            loginDialog = new Dialog(this);
            loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loginDialog.setContentView(com.galnofen.bhatibusservice.R.layout.exitdialog);
            loginDialog.setCancelable(false);
            ((TextView) loginDialog.findViewById(com.galnofen.bhatibusservice.R.id.txtTitle)).setText(getResources().getString(com.galnofen.bhatibusservice.R.string.bookinglogindialog));
            Button loginButton = (Button) loginDialog.findViewById(com.galnofen.bhatibusservice.R.id.btnPositive);
            loginButton.setText(getResources().getString(com.galnofen.bhatibusservice.R.string.login));
            Button close = (Button) loginDialog.findViewById(com.galnofen.bhatibusservice.R.id.btnNegative);
            loginButton.setOnClickListener(new MyBookingLogoutClickListener(this));
            close.setOnClickListener(new MyBookingCancelClickListener(this));
            loginDialog.show();
        } else {
            // The dialog is shown before the task starts, and onPostExecute dismisses it on both
            // the empty-result path and the Fetch_MyBookings path.
            try {
                progressDialog = new ProgressDialog(this);
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage(getString(com.galnofen.bhatibusservice.R.string.pdgetDetailsBooking));
                progressDialog.setCancelable(false);
                progressDialog.show();
            } catch (Exception e) {
            }
            try {
                // This uses the default serial executor. Any exception from building or starting
                // the request is swallowed.
                new FetchBookingsTask().execute(new String[]{"Fetch_MyBookings", requestBuilder.buildMyBookingsRequest(loginState, userToken, userSession)});
            } catch (Exception e) {
            }
        }
        // The item click listener is attached in both login states, even while the list has no
        // adapter.
        bookingList.setOnItemClickListener(new TrackDialogHolder(this));
    }
}
