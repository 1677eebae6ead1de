/*
 * Runs the account verification screen: onCreate takes the REG_* extras, shows the phone number
 * and hands the resend, captcha and submit buttons to listener classes. Every server call goes
 * through VerifyTask, which sends a SOAP request off the UI thread and then, back on it, picks a
 * branch by the action name it was built with. Each parse method copies children of one XML tag
 * into activity fields, and onPostExecute reads those fields right after, so a tag missing from a
 * reply leaves the values from an earlier reply in place. A successful login starts a second
 * VerifyTask for wallet verification, and that step is the one that opens
 * NavigationDrawerActivity.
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
import android.text.TextUtils;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.booking.prefs.SessionManager;
import app.request.SoapRequestBuilder;
import app.request.WebServiceClient;
import app.booking.core.util.ActivityUtils;
import app.booking.core.util.CrashHandler;

import com.galnofen.bhatibusservice.R;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class VerificationActivity extends AppCompatActivity
{
    EditText codeInput, captchaInput;
    private Button submitButton;
    private TextView smsTextView, mobileNumberView;
    Button emailVerifyButton, mobileVerifyButton, resendButton;
    TextView changeMobileView, captchaView;
    Bundle extras;
    /**
     * customerId comes from CustDetails in the verify reply and is sent with the wallet request;
     * verifyStatus and verificationFlag hold the Status and Verification numbers from the verify
     * and registration replies.
     */
    int customerId, verificationFlag, verifyStatus;
    private int registrationStatus;
    /**
     * statusMessage is shared by the registration and login parsers; regPassword, taken from the
     * extras, is later saved to the session and sent with the wallet request.
     */
    String statusMessage, regName, regPhone, regEmail, regGender, regPassword;
    /**
     * Login reply values; loginStatus stays text and is compared with "1".
     */
    String custName, custEmail, custMobile, passWalletId, loginStatus;
    private int custId;
    String mobilePrefix, mobileSuffix, message;
    /**
     * Only walletMessage starts as an empty string here, so until a wallet reply supplies one the
     * isEmpty check sees no message.
     */
    String walletStatus, walletMessage = "";
    Dialog exitDialog;
    SessionManager session;
    LinearLayout captchaLayout;
    ProgressDialog progressDialog;

    /**
     * One builder and one client serve every VerifyTask started here; the client also turns each
     * reply string into a DOM Document for the parse methods.
     */
    SoapRequestBuilder requestBuilder = new SoapRequestBuilder();
    WebServiceClient serviceClient = new WebServiceClient();
    /**
     * Label passed to CrashHandler in onCreate.
     */
    String activityTag = "Verification Activity";

    /**
     * Single-use task: the constructor's action picks the branch in onPostExecute, while execute
     * receives the service name and request body as args[0] and args[1]; the chained wallet call
     * passes the same name for both roles.
     */
    public class VerifyTask extends AsyncTask<String, Void, String>
    {
        final VerificationActivity verificationActivity = VerificationActivity.this;
        String action;

        public VerifyTask(String action)
        {
            super();
            this.action = action;
        }

        @Override
        protected String doInBackground(String... args)
        {
            // Blocking call on the background thread; the raw reply string goes to onPostExecute,
            // which reads an empty string as a failed call.
            return serviceClient.callService(args[0], args[1]);
        }

        @SuppressLint("InlinedApi")
        @Override
        protected void onPostExecute(String result)
        {
            // Failure path: the progress dialog is closed and InternetErrorActivity is started on
            // top, without finishing this screen.
            if (result.equals(""))
            {
                try
                {
                    // Exceptions from dismiss are ignored so the reply is still handled; the same
                    // guard is repeated before each dialog or screen change below.
                    if (progressDialog != null && progressDialog.isShowing())
                    {
                        progressDialog.dismiss();
                    }
                }
                catch (Exception ex)
                {

                }
                Intent internetErrorIntent = new Intent(VerificationActivity.this, InternetErrorActivity.class);
                startActivity(internetErrorIntent);
            }
            else
            {
                // Verify branch: Status and StatusMessage are read first, then the CustDetails id
                // that the later wallet request sends; the alert then shows message with a
                // different OK handler for zero and nonzero Status.
                if (action.equals("ApplicationVerifyVerificationCode"))
                {
                    try
                    {
                        if (progressDialog != null && progressDialog.isShowing())
                        {
                            progressDialog.dismiss();
                        }
                    }
                    catch (Exception ex)
                    {

                    }
                    parseVerifyResponse(result, action);
                    parseCustomerId(result, "CustDetails");
                    // If the reply lacks a parseable Status, verifyStatus keeps its earlier value,
                    // starting at 0, so the DismissDialogListener path is taken.
                    if (verifyStatus != 0)
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(VerificationActivity.this);
                        builder.setMessage(message).setTitle(getString(R.string.alert)).setCancelable(false)
                                .setPositiveButton("OK", new LoginRetryOnClickListener(this));
                        builder.create().show();
                    }
                    else
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(VerificationActivity.this);
                        builder.setMessage(message).setTitle(getString(R.string.alert)).setCancelable(false).setPositiveButton("OK", new DismissDialogListener(this));
                        builder.create().show();
                    }

                }
                // Registration branch: a Status of 0 or below shows statusMessage; a positive
                // Status shows nothing here, and the progress dialog is closed either way.
                if (action.equals("ApplicationRegistration"))
                {
                    try
                    {
                        if (progressDialog != null && progressDialog.isShowing())
                        {
                            progressDialog.dismiss();
                        }
                    }
                    catch (Exception ex)
                    {

                    }
                    parseRegistrationResponse(result, action);
                    // registrationStatus starts at 0, so a reply without a parseable Status also
                    // shows the dialog.
                    if (registrationStatus <= 0)
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(VerificationActivity.this);
                        builder.setMessage(statusMessage).setTitle(getString(R.string.Alert)).setCancelable(false)
                                .setPositiveButton("OK", new DismissDialogListener3(this));
                        builder.create().show();
                    }
                }
                // Login branch: on success the progress dialog stays open, because the chained
                // wallet task closes it when its own reply arrives.
                if (action.equals("MyBookingLogin"))
                {
                    parseLoginDetails(result, "LoginDetails");
                    parseLoginStatus(result, "StatusMessage");

                    // Both checks must pass: Status "1" with CustID 0, or Status "2" with CustID
                    // 15, both lead to the error dialog.
                    if (loginStatus.equals("1") && custId > 0)
                    {
                        // Login details, customer id, password and the logged-in flag are stored
                        // before the wallet call, whatever that call returns.
                        session.saveLoginDetails(true, custName, custMobile, custEmail);
                        session.setCustomerId(custId);
                        session.savePassword(regPassword);
                        session.setLoggedIn(true);
                        // A fresh VerifyTask is needed because an AsyncTask instance can run only
                        // once; the request carries customerId from the earlier verify reply.
                        VerifyTask task = new VerifyTask("GetVerifyWalletAccount");
                        task.execute("GetVerifyWalletAccount",
                                requestBuilder.buildVerifyWalletAccountRequest(custEmail, String.valueOf(custId), custMobile, custName, regPassword, custMobile, customerId));
                    }
                    else
                    {
                        try
                        {
                            if (progressDialog != null && progressDialog.isShowing())
                            {
                                progressDialog.dismiss();
                            }
                        }
                        catch (Exception ex)
                        {

                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(VerificationActivity.this);
                        builder.setMessage(statusMessage).setTitle(getString(R.string.alert)).setCancelable(false)
                                .setPositiveButton("OK", new DismissDialogListener4(this));
                        builder.create().show();
                    }
                }
                // Wallet branch: a Status of "1", compared ignoring case, stores PassWalletID and
                // opens the home screen as a new task with the old stack cleared.
                if (action.equals("GetVerifyWalletAccount"))
                {
                    try
                    {
                        if (progressDialog != null && progressDialog.isShowing())
                        {
                            progressDialog.dismiss();
                        }
                    }
                    catch (Exception ex)
                    {

                    }
                    parseWalletVerification(result, "VerifyWalletAccount");
                    if (walletStatus.equalsIgnoreCase("1"))
                    {
                        session.setWalletId(passWalletId);
                        Intent homeIntent = new Intent(VerificationActivity.this, NavigationDrawerActivity.class);
                        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(homeIntent);
                        finish();
                    }
                    else
                    {
                        // With a failure message the dialog is shown and the method returns,
                        // skipping the transition; with none the home screen opens as on success.
                        if (!TextUtils.isEmpty(walletMessage))
                        {
                            AlertDialog.Builder builder = new AlertDialog.Builder(VerificationActivity.this);
                            builder.setMessage(walletMessage).setTitle("Wallet Verification").setCancelable(false)
                                    .setPositiveButton("OK", new RestartHomeDialogListener(this));
                            builder.create().show();
                            return;
                        }
                        else
                        {
                            Intent homeIntent = new Intent(getApplicationContext(), NavigationDrawerActivity.class);
                            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(homeIntent);
                            finish();
                        }
                    }
                    // Reached only after one of the two home-screen starts; errors from the
                    // transition are ignored.
                    try
                    {
                        ActivityUtils.applyTransition(VerificationActivity.this);
                    }
                    catch (Exception ex)
                    {

                    }

                }
            }
        }
    }

    /**
     * Sets customerId from the id child of each element named tag; the last one that parses wins.
     * A null document, no matching element, or a missing or non-numeric id leaves customerId
     * unchanged.
     */
    public void parseCustomerId(String result, String tag)
    {
        Document doc = serviceClient.parseXml(result);
        NodeList nodes = null;
        if (doc != null)
            nodes = doc.getElementsByTagName(tag);
        if (nodes != null && nodes.getLength() > 0)
        {
            for (int i = 0; i <= nodes.getLength(); i++)
            {
                Element e = (Element) nodes.item(i);
                if (e != null)
                {
                    try
                    {
                        // A missing id child or text such as "12a" throws here and is caught
                        // below.
                        customerId = Integer.parseInt(e.getElementsByTagName("id").item(0)
                                .getTextContent());
                    }
                    catch (Exception ex)
                    {

                    }
                }
            }
        }
    }

    /**
     * Reads StatusMessage into message and Status into verifyStatus; each child has its own try
     * block, so a bad Status still leaves the message set.
     */
    public void parseVerifyResponse(String result, String tag)
    {
        Document doc = serviceClient.parseXml(result);
        NodeList nodes = doc.getElementsByTagName(tag);

        if (nodes.getLength() > 0)
        {
            for (int i = 0; i <= nodes.getLength(); i++)
            {
                Element e = (Element) nodes.item(i);
                if (e != null)
                {
                    try
                    {
                        message = e.getElementsByTagName("StatusMessage").item(0).getTextContent();
                    }
                    catch (Exception ex)
                    {

                    }
                    try
                    {
                        verifyStatus = Integer.parseInt(e
                                .getElementsByTagName("Status").item(0).getTextContent());
                    }
                    catch (Exception ex)
                    {

                    }
                }
            }
        }
    }

    /**
     * Fills walletMessage, walletStatus and passWalletId from the tag's elements; Status is kept
     * as text here, and each child is read in its own try so one missing child does not block the
     * others.
     */
    public void parseWalletVerification(String result, String tag)
    {
        Document doc = serviceClient.parseXml(result);
        NodeList nodes = doc.getElementsByTagName(tag);

        if (nodes.getLength() > 0)
        {
            for (int i = 0; i <= nodes.getLength(); i++)
            {
                Element e = (Element) nodes.item(i);
                if (e != null)
                {
                    try
                    {
                        walletMessage = e.getElementsByTagName("StatusMessage").item(0).getTextContent();
                    }
                    catch (Exception ex)
                    {

                    }
                    try
                    {
                        walletStatus = e
                                .getElementsByTagName("Status").item(0).getTextContent();
                    }
                    catch (Exception ex)
                    {

                    }
                    try
                    {
                        passWalletId = e
                                .getElementsByTagName("PassWalletID").item(0).getTextContent();
                    }
                    catch (Exception ex)
                    {

                    }

                }
            }
        }
    }

    /**
     * Reads CustID, CustName, CustEmail and CustMobile from each element named tag; a missing or
     * non-numeric CustID leaves custId as it was, starting at 0, which the login branch treats as
     * failure.
     */
    public void parseLoginDetails(String result, String tag)
    {
        Document doc = serviceClient.parseXml(result);
        NodeList nodes = doc.getElementsByTagName(tag);

        if (nodes.getLength() > 0)
        {
            for (int i = 0; i <= nodes.getLength(); i++)
            {
                Element e = (Element) nodes.item(i);
                if (e != null)
                {
                    try
                    {
                        custId = Integer.parseInt(e
                                .getElementsByTagName("CustID").item(0).getTextContent());
                    }
                    catch (Exception ex)
                    {

                    }
                    try
                    {
                        custName = e
                                .getElementsByTagName("CustName").item(0).getTextContent();
                    }
                    catch (Exception ex)
                    {

                    }
                    try
                    {
                        custEmail = e
                                .getElementsByTagName("CustEmail").item(0).getTextContent();
                    }
                    catch (Exception ex)
                    {

                    }
                    try
                    {
                        custMobile = e
                                .getElementsByTagName("CustMobile").item(0).getTextContent();
                    }
                    catch (Exception ex)
                    {

                    }
                }
            }
        }
    }

    /**
     * Reads StatusMessage, Verification and Status from each element named tag; any child that is
     * missing or not a number leaves its field as it was.
     */
    public void parseRegistrationResponse(String result, String tag)
    {

        Document doc = serviceClient.parseXml(result);
        NodeList nodes = doc.getElementsByTagName(tag);
        if (nodes.getLength() > 0)
        {
            for (int i = 0; i <= nodes.getLength(); i++)
            {
                Element e = (Element) nodes.item(i);
                if (e != null)
                {
                    try
                    {
                        statusMessage = e
                                .getElementsByTagName("StatusMessage").item(0).getTextContent();
                    }
                    catch (Exception ex)
                    {

                    }
                    try
                    {
                        verificationFlag = Integer.parseInt(e.getElementsByTagName("Verification")
                                .item(0).getTextContent());

                    }
                    catch (Exception ex)
                    {

                    }
                    try
                    {
                        registrationStatus = Integer.parseInt(e
                                .getElementsByTagName("Status").item(0).getTextContent());
                    }
                    catch (Exception ex)
                    {

                    }
                }
            }
        }
    }

    /**
     * Reads StatusMessage and Status children of each element named tag; the login branch passes
     * "StatusMessage" as the tag, so it looks for those children inside a StatusMessage element.
     */
    public void parseLoginStatus(String result, String tag)
    {
        Document doc = serviceClient.parseXml(result);
        NodeList nodes = doc.getElementsByTagName(tag);
        if (nodes.getLength() > 0)
        {
            for (int i = 0; i <= nodes.getLength(); i++)
            {
                Element e = (Element) nodes.item(i);
                if (e != null)
                {
                    try
                    {
                        statusMessage = e
                                .getElementsByTagName("StatusMessage").item(0).getTextContent();
                    }
                    catch (Exception ex)
                    {

                    }
                    try
                    {
                        loginStatus = e
                                .getElementsByTagName("Status").item(0).getTextContent();
                    }
                    catch (Exception ex)
                    {

                    }
                }
            }
        }
    }

    /**
     * Back never leaves directly: a custom exit dialog appears, and because it is not cancelable,
     * back presses and outside touches do nothing until one of its two buttons is pressed.
     */
    @Override
    public void onBackPressed()
    {
        exitDialog = new Dialog(this);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setContentView(R.layout.exitdialog);
        exitDialog.setCancelable(false);
        Button btnYes = (Button) exitDialog.findViewById(R.id.btnPositive);
        Button btnNo = (Button) exitDialog.findViewById(R.id.btnNegative);
        btnYes.setOnClickListener(new VerificationRedirectClickListener(this));
        btnNo.setOnClickListener(new DismissDialogOnClickListener(this));
        exitDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);
        // Replaces the process-wide default uncaught exception handler, so crashes on any thread,
        // not only this screen's, go to CrashHandler with this activity and activityTag.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, activityTag));
        session = new SessionManager(this);
        smsTextView = (TextView) findViewById(R.id.tv_sms);
        codeInput = (EditText) findViewById(R.id.et_VarificationCode);
        captchaView = (TextView) findViewById(R.id.tv_captcha);
        captchaInput = (EditText) findViewById(R.id.et_captcha);
        resendButton = (Button) findViewById(R.id.btn_Resend);
        emailVerifyButton = (Button) findViewById(R.id.tv_click);
        mobileNumberView = (TextView) findViewById(R.id.tv_mob_num);
        mobileVerifyButton = (Button) findViewById(R.id.tv_click_mo);
        changeMobileView = (TextView) findViewById(R.id.tv_change_mobile);
        submitButton = (Button) findViewById(R.id.btn_Submit);
        captchaLayout = (LinearLayout) findViewById(R.id.et_ll_captcha);
        ImageView img_back = (ImageView) findViewById(R.id.img_action_back);
        img_back.setOnClickListener(new RegistrationNavListener(this));
        TextView txt_title = (TextView) findViewById(R.id.txt_toolbar_title);
        txt_title.setText(getString(R.string.UserVerification));

        // Extras are optional; without them the reg* fields stay null and the phone number text is
        // not set.
        extras = getIntent().getExtras();

        if (extras != null)
        {
            regName = extras.getString("REG_NAME");
            regPhone = extras.getString("REG_PHONE");
            regEmail = extras.getString("REG_EMAIL");
            regGender = extras.getString("REG_GENDER");
            regPassword = extras.getString("REG_PASSWORD");

            // Display split after the fifth character: "1234567890" shows as "+91 12345 67890". A
            // non-empty number needs at least five characters, since substring(0, 5) throws
            // otherwise.
            if (regPhone != null && regPhone.length() > 0)
            {
                mobilePrefix = regPhone.substring(0, 5);
                mobileSuffix = regPhone.substring(5);
                mobileNumberView.setText("+91 " + mobilePrefix + " " + mobileSuffix);
            }
        }
        // The message is two string resources joined with no separator.
        smsTextView.setText(getString(R.string.vrifymsg1) + getString(R.string.verifymsg));
        emailVerifyButton.setOnClickListener(new CaptchaRefreshListener(this));
        captchaView.setOnClickListener(new CaptchaRefreshListener(this));
        mobileVerifyButton.setOnClickListener(new CaptchaRefreshListener2(this));
        resendButton.setOnClickListener(new CaptchaSubmitListener(this));
        submitButton.setOnClickListener(new VerifyCodeClickListener(this));
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onStart()
    {
        super.onStart();

    }

    @Override
    public void onStop()
    {
        super.onStop();
    }
}
