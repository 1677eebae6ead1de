/*
 * Shows a payment page in an in-app WebView. onCreate reads the order id, redirect URL and trip
 * details from the launching intent and appends the order id to the URL. It builds two extra
 * request headers: one keyed on date-derived numbers, and one holding a random token joined with a
 * rewritten device id. It loads the page with both headers and hands the same header map and a
 * progress dialog to the WebViewClient. Back either goes straight to the navigation drawer or
 * opens a confirm-cancel dialog whose two buttons get their own listeners.
 */
package com.galnofen.bhatibusservice.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnofen.bhatibusservice.R;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import app.booking.prefs.SessionManager;
import app.booking.core.util.ActivityHelper;
import app.booking.core.util.ActivityUtils;
import app.booking.core.util.CrashHandler;

@SuppressLint("SetJavaScriptEnabled")
public class PayCCAvenueActivity extends AppCompatActivity {
    private Bundle intentExtras;
    /**
     * Back goes directly to the drawer only when this contains "Ticket" or "ticket". With the
     * empty default, Back opens the confirmation dialog instead.
     */
    String source = "";
    private ActivityHelper helperLogger;
    String logTag = "PayCCAvenue Activity";
    private String onwardPayableAmount, returnPayableAmount, onwardProduct, onwardProductSku;
    private String returnProduct, returnProductSku, onwardCategory, returnCategory;
    private int onwardSeats, returnSeats;
    private int returnTripFlag;
    private String orderId;
    String ecommerceOrderId;
    private String redirectUrl = "";
    private String paymentUrl;
    private String checksum;
    WebView webView;
    /**
     * A new dialog is built on every Back press and stored here, where the listeners can reach it
     * through the activity passed to them.
     */
    Dialog exitDialog;
    SessionManager preferences;
    @SuppressLint("InlinedApi")
    @Override
    public void onBackPressed() {
        if (source.contains("Ticket") || source.contains("ticket")) {
            Intent intent = new Intent(this,NavigationDrawerActivity.class);
            // NEW_TASK with CLEAR_TASK removes this payment screen and everything beneath it, so
            // the drawer becomes the only activity in the task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            // Any exception from the transition call is swallowed, so it cannot interrupt
            // navigation that has already started.
            try {
                ActivityUtils.applyTransition(this);
            }catch (Exception e){}
        } else {
            exitDialog = new Dialog(this);
            exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            exitDialog.setContentView(R.layout.exitdialog);
            // The dialog is not cancelable, so Back or an outside touch won't dismiss it; the user
            // must press one of the two buttons.
            exitDialog.setCancelable(false);
            TextView text = (TextView) exitDialog.findViewById(R.id.txtTitle);
            text.setText(getResources().getString(
                    R.string.canceltransaction));
            Button dialogButtonCancel = (Button) exitDialog
                    .findViewById(R.id.btnPositive);
            Button dialogButtonContinue = (Button) exitDialog
                    .findViewById(R.id.btnNegative);
            dialogButtonCancel.setOnClickListener(new PayCCAvenueCancelClickListener(this));
            dialogButtonContinue.setOnClickListener(new PayCCAvenueCancelClickListener2(this));
            exitDialog.show();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_ccavenue);
        // This installs the default handler for uncaught exceptions on every thread in the
        // process, not only for this screen.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this,logTag));
        intentExtras = getIntent().getExtras();
        preferences = new SessionManager(PayCCAvenueActivity.this);
        helperLogger = new ActivityHelper(PayCCAvenueActivity.this);
        // Without extras, orderId stays null and redirectUrl stays "", so the loaded URL becomes
        // "&HS=null".
        if (intentExtras != null) {
            orderId = intentExtras.getString("ORDER_ID");
            redirectUrl = intentExtras.getString("RedirectURL");
            ecommerceOrderId = intentExtras.getString("EcommerceOrderId");
            returnTripFlag = intentExtras.getInt("IsReturnTrip");

            // The value 2 marks a return trip and also loads the return leg's amount, seats and
            // product fields. Any other value, including getInt's default of 0, loads only the
            // onward leg.
            if (returnTripFlag == 2) {
                onwardPayableAmount = intentExtras.getString("OnwardTotalPayableAmount");
                onwardSeats = intentExtras.getInt("OnwardTotalSeat");
                onwardProduct = intentExtras.getString("OnwardProduct");
                onwardCategory = intentExtras.getString("OnwardCategory");
                onwardProductSku = intentExtras.getString("OnwardProductSKU");
                returnPayableAmount = intentExtras.getString("ReturnTotalPayableAmount");
                returnSeats = intentExtras.getInt("ReturnTotalSeat");
                returnProduct = intentExtras.getString("ReturnProduct");
                returnCategory = intentExtras.getString("ReturnCategory");
                returnProductSku = intentExtras.getString("ReturnProductSKU");
            } else {
                onwardPayableAmount = intentExtras.getString("OnwardTotalPayableAmount");
                onwardSeats = intentExtras.getInt("OnwardTotalSeat");
                onwardProduct = intentExtras.getString("OnwardProduct");
                onwardCategory = intentExtras.getString("OnwardCategory");
                onwardProductSku = intentExtras.getString("OnwardProductSKU");
            }
        }
        // This indeterminate progress dialog is shown at once and handed to the WebViewClient at
        // the end of onCreate.
        final ProgressDialog progress = ProgressDialog.show(this, "", "loading, please wait...", true);
        ImageView cancel = (ImageView) findViewById(R.id.img_action_back);
        cancel.setOnClickListener(new PayCCAvenueCancelListener( this));
        TextView text = (TextView) findViewById(R.id.txt_toolbar_title);
        text.setText("Payment");

        webView = (WebView) findViewById(R.id.web_CCAvenue);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        // The order id is always appended with "&", so redirectUrl is expected to already carry a
        // query string. For example, a URL ending "?a=1" with order id 42 becomes "...?a=1&HS=42".
        paymentUrl = redirectUrl+ "&HS=" + orderId;
        webView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 on, the page may not load insecure resources into a secure page; older
            // versions keep the WebView default.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        Date currentDate = new Date();
        SimpleDateFormat df = new SimpleDateFormat("ddMMyyyy", Locale.getDefault());
        SimpleDateFormat day = new SimpleDateFormat("dd", Locale.getDefault());
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -1);
        Date dt = cal.getTime();
        SimpleDateFormat day1 = new SimpleDateFormat("dd", Locale.getDefault());
        String currentDateWithtt = df.format(currentDate);
        String currentDateWithttday = day.format(currentDate);
        String currentDateWithttBeforeOneDay = day1.format(dt);
        // The header key is today's ddMMyyyy number times yesterday's day of month, and the value
        // is the same number times today's day. With day numbers 14 and 15, a date number N gives
        // key N*14 and value N*15. On the 1st, yesterday's day is 28 to 31. The int products stay
        // below Integer.MAX_VALUE because N is at most 31129999 and each factor at most 31.
        long intfirstsql = (Integer.parseInt(currentDateWithtt) * Integer.parseInt(currentDateWithttBeforeOneDay));
        long intfirst = (Integer.parseInt(currentDateWithtt) * Integer.parseInt(currentDateWithttday));
        String firstsql = Long.toString(intfirstsql);
        String first = Long.toString(intfirst);

        // Random eight-character suffix for the header token
        char[] chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".toCharArray();
        StringBuilder sb = new StringBuilder();
        // SecureRandom picks each of the 8 characters uniformly from the 62 letters and digits.
        Random random = new SecureRandom();
        for (int i = 0; i < 8; i++) {
            char c = chars[random.nextInt(chars.length)];
            sb.append(c);
        }
        String random1 = sb.toString();
        String android_id = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
        checksum = "YOUR_KEY_PREFIX".toString() + random1;
        // Every digit in the prefix and suffix is swapped for a fixed letter, so the token ends
        // with no digits. None of the replacements adds a digit, so their order does not change
        // the result.
        checksum = checksum.toString().replaceAll("9", "j").toString().replaceAll("0", "Y").toString().replaceAll("5", "p").toString().replaceAll("8", "B").toString().replaceAll("7", "m").toString().replaceAll("4", "c").toString().replaceAll("1", "g").toString().replaceAll("3", "F").toString().replaceAll("6", "U").toString().replaceAll("2", "t");
        // Each digit of the device id becomes a fixed three-letter group, so an id containing d
        // digits grows by 2*d characters. As in the line above, order does not matter.
        android_id = android_id.toString().replaceAll("9", "jEr").toString().replaceAll("0", "Ysd").toString().replaceAll("5", "pre").toString().replaceAll("8", "Bde").toString().replaceAll("7", "msd").toString().replaceAll("4", "cvr").toString().replaceAll("1", "gaw").toString().replaceAll("3", "FsA").toString().replaceAll("6", "UEr").toString().replaceAll("2", "tQS");
        checksum = checksum + android_id;
        Map<String, String> extraHeaders = new HashMap<String, String>();
        // The header name itself is the date product, so it changes from one day to the next.
        extraHeaders.put(firstsql, first);
        extraHeaders.put("Private1", checksum);
        // loadUrl sends these extra headers with this request, and the same map object is then
        // given to the WebViewClient.
        webView.loadUrl(paymentUrl, extraHeaders);

        webView.setWebViewClient(new PayCCAvenueWebViewClient(this,progress,extraHeaders));
    }
}
