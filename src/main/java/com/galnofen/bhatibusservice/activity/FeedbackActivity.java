/*
 * Screen for sending feedback. onCreate binds the views, fills name, phone and email from the
 * session, fills the two spinners from fixed arrays, shows the app version and attaches the click,
 * selection, touch and submit listeners. FeedbackSubmitTask makes the SOAP call off the main
 * thread through soapClient and, back on the main thread, dismisses the shared progressDialog
 * field. An empty response opens InternetErrorActivity. For the Send_Feedback action,
 * parseStatusMessage reads the reply into statusMessage, which is then shown in a one-button
 * dialog. The task and the activity share progressDialog, statusMessage and feedbackDialog as
 * fields.
 */
package com.galnofen.bhatibusservice.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import app.booking.prefs.SessionManager;
import app.booking.prefs.DatabaseHelper;
import app.request.SoapRequestBuilder;
import app.request.WebServiceClient;
import app.booking.core.util.ActivityUtils;
import app.booking.core.util.CrashHandler;

import com.galnofen.bhatibusservice.R;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class FeedbackActivity extends android.support.v7.app.AppCompatActivity {

    /**
     * Items of the feedback type spinner. typeIndex and subjectIndex start at 0, which is the
     * first entry of each array.
     */
    public String[] feedbackTypes = {"Suggestions", "Complaints", "Inquiry", "Compliments"};
    public String[] subjects = {"Bus Service", "Web Site", "Schedule", "Mobile Site", "Android Application"};
    SoapRequestBuilder requestBuilder = new SoapRequestBuilder();
    WebServiceClient soapClient = new WebServiceClient();
    Spinner feedbackTypeSpinner, subjectSpinner;
    ArrayAdapter<String> subjectAdapter, typeAdapter;
    EditText nameField, phoneField, emailField, commentField;
    Button submitButton;
    Dialog feedbackDialog;
    SessionManager session;
    DatabaseHelper localStore;
    ProgressDialog progressDialog;
    TextView currentVersionText;
    /**
     * statusMessage is written by parseStatusMessage and read when the result dialog is built, so
     * a reply without a status leaves the earlier value in place.
     */
    String statusMessage, feedbackTypeName, subjectName;
    ImageView typeSpinnerIcon, subjectSpinnerIcon;
    /**
     * The app setting is split on commas, so "A,B" gives two entries; it is read once in onCreate.
     */
    String[] allowedTypes;
    String feedbackComment;
    String versionName;
    String commentText;
    String versionCode, versionLabel;
    String osVersion = android.os.Build.VERSION.RELEASE;
    /**
     * Starts empty and is replaced in onCreate by SplashScreen.deviceToken, with null mapped back
     * to empty.
     */
    String deviceToken = "";
    int userId;
    int typeIndex = 0;
    int subjectIndex = 0;
    String activityTag = "Feedback Activity";

    /**
     * Parses the response into a document and, for each element named tagName, copies the text of
     * its first StatusMessage child into statusMessage. With several matches the last one wins. An
     * element lacking that child throws inside the try and is skipped.
     */
    public void parseStatusMessage(String xmlResponseString, String tagName) {
        Element element;
        NodeList nodes = soapClient.parseXml(xmlResponseString)
                .getElementsByTagName(tagName);
        if (nodes.getLength() > 0) {
            // NodeList.item returns null for the index equal to the length, and the null check
            // below skips it.
            for (int i = 0; i <= nodes.getLength(); i++) {
                element = (Element) nodes.item(i);
                if (element != null) {

                    try {
                        statusMessage = element.getElementsByTagName("StatusMessage")
                                .item(0).getTextContent();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    @Override
    @SuppressLint("InlinedApi")
    public void onBackPressed() {
        // The activity finishes before the exit transition is applied, and any error from the
        // transition is ignored.
        finish();
        try {
            ActivityUtils.applyTransition(this);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        // Replaces the process-wide default handler for uncaught exceptions on every thread,
        // labelled with activityTag.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, activityTag));

        ImageView actionBack = (ImageView) findViewById(R.id.img_action_back);
        actionBack.setOnClickListener(new FeedbackBackListener(this));

        TextView txtToolbarTitle = (TextView) findViewById(R.id.txt_toolbar_title);
        txtToolbarTitle.setText(getString(R.string.feedbackTitle));

        localStore = new DatabaseHelper(this);
        session = new SessionManager(this);

        subjectSpinnerIcon = (ImageView) findViewById(R.id.ivSubSpinner);
        subjectSpinnerIcon.setOnClickListener(new FeedbackButtonProxyListener(this));

        typeSpinnerIcon = (ImageView) findViewById(R.id.ivTypeSpinner);
        typeSpinnerIcon.setOnClickListener(new FeedbackClickRelayListener(this));

        allowedTypes = session.getAppSettings().split(",");
        deviceToken = SplashScreen.deviceToken;

        if (deviceToken == null) {
            deviceToken = "";
        }

        PackageManager manager = this.getPackageManager();
        PackageInfo info = null;
        try { //Get the build Version
            info = manager.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        userId = session.getUserId();
        versionName = info.versionName;
        versionCode = info.versionCode + "";
        // For versionName "2.1" and versionCode 15 this gives "2.1(15)", which is shown in
        // currentVersionText.
        versionLabel = versionName + "(" + versionCode + ")";

        currentVersionText = (TextView) findViewById(R.id.tv_currentVersion);
        feedbackTypeSpinner = (Spinner) findViewById(R.id.sp_feedbackType);
        subjectSpinner = (Spinner) findViewById(R.id.sp_subject);
        nameField = (EditText) findViewById(R.id.fb_et_name);
        phoneField = (EditText) findViewById(R.id.fb_et_phone);
        emailField = (EditText) findViewById(R.id.fb_et_email);
        commentField = (EditText) findViewById(R.id.fb_et_comment);

        submitButton = (Button) findViewById(R.id.btn_submit_Feedback);
        currentVersionText.setText(versionLabel);
        // The contact fields start with the logged-in user's values from the session and stay
        // editable.
        phoneField.setText(session.getLoginMobile());
        nameField.setText(session.getLoginName());
        emailField.setText(session.getLoginEmail());

        // Both adapters use the application context and the same item and drop-down layouts.
        typeAdapter = new ArrayAdapter<String>(this.getApplicationContext(),
                R.layout.feedback_item, feedbackTypes);
        typeAdapter.setDropDownViewResource(R.layout.autocomplete_items);
        feedbackTypeSpinner.setAdapter(typeAdapter);
        feedbackTypeSpinner.setOnItemSelectedListener(new FeedbackTypeSelectedListener(this));

        subjectAdapter = new ArrayAdapter<String>(this.getApplicationContext(),
                R.layout.feedback_item, subjects);
        subjectAdapter.setDropDownViewResource(R.layout.autocomplete_items);
        subjectSpinner.setAdapter(subjectAdapter);
        subjectSpinner.setOnItemSelectedListener(new FeedbackCategorySelectedListener(this));

        commentField.setOnTouchListener(new FeedbackCommentTouchListener(this));

        submitButton.setOnClickListener(new FeedbackSubmitListener(this));

    }

    public class FeedbackSubmitTask extends
            AsyncTask<String, Void, String> {
        final FeedbackActivity activity = FeedbackActivity.this;
        /**
         * Set by the constructor and compared in onPostExecute. It chooses how the reply is
         * handled, separately from the service name passed as params[0].
         */
        String action;

        public FeedbackSubmitTask(String action) {
            this.action = action;
        }

        @Override
        protected String doInBackground(String... params) {
            // params[0] names the service method and params[1] carries the request body. The
            // returned string is handed to onPostExecute.
            return soapClient.callService(params[0],
                    params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            // An empty reply is treated as a connection failure: the progress dialog is closed and
            // the internet error screen is opened.
            if (result.equals("")) {
                try {

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                }

                Intent intent = new Intent(FeedbackActivity.this,
                        InternetErrorActivity.class);
                startActivity(intent);

            } else {
                if (action.equals("Send_Feedback")) {
                    try {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {
                    }
                    // Parsing runs before the dialog is built, so its title shows the status from
                    // this reply.
                    parseStatusMessage(result, "SendFeedBack");

                    feedbackDialog = new Dialog(FeedbackActivity.this);
                    feedbackDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    feedbackDialog.setContentView(R.layout.exitdialog);
                    // The dialog ignores back. With the negative button hidden, OK is the only
                    // control, and its listener receives this task.
                    feedbackDialog.setCancelable(false);

                    TextView titleText = (TextView) feedbackDialog.findViewById(R.id.txtTitle);

                    titleText.setText(statusMessage);
                    Button negativeButton = (Button) feedbackDialog
                            .findViewById(R.id.btnNegative);
                    negativeButton.setVisibility(View.GONE);
                    Button positiveButton = (Button) feedbackDialog
                            .findViewById(R.id.btnPositive);
                    positiveButton.setText("OK");

                    positiveButton.setOnClickListener(new FeedbackDialogOkListener(this));

                    feedbackDialog.show();

                }

            }
        }
    }
}
