/*
 * Shows a booked ticket in a WebView. onCreate installs a crash handler, wires the back icon,
 * reads the ticket URL from the session and shows an indeterminate progress dialog. It then
 * enables JavaScript, allows mixed content on Lollipop and later, and loads the URL with an empty
 * header map. The dialog and the same header map go to TicketPrintWebViewClient. Pressing back
 * always returns to NavigationDrawerActivity in a fresh task.
 */
package com.galnofen.bhatibusservice.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import app.booking.prefs.SessionManager;
import app.booking.core.util.ActivityHelper;
import app.booking.core.util.ActivityUtils;
import app.booking.core.util.CrashHandler;

import com.galnofen.bhatibusservice.R;

import java.util.HashMap;

public class TicketPrintActivity extends AppCompatActivity {


    String ticketUrl;
    String currentUrl;
    Dialog loadingDialog;
    Bundle extras;
    WebView webTicket;
    SessionManager sessionManager;
    ActivityHelper activityHelper;

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, NavigationDrawerActivity.class);
        // NEW_TASK with CLEAR_TASK removes every activity in the current task, so the drawer
        // screen starts as the only one and back from it cannot return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();

        try {
            ActivityUtils.applyTransition(this);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_print);
        // This replaces the process-wide default handler, so from now on uncaught exceptions on
        // any thread go to CrashHandler tagged with this screen's name.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, "TicketPrintActivity"));

        ImageView img_action_back = (ImageView) findViewById(R.id.img_action_back);
        img_action_back.setOnClickListener(new TicketPrintHomeListener(this));
        TextView txt_toolbar_title = (TextView) findViewById(R.id.txt_toolbar_title);
        txt_toolbar_title.setText("Ticket Print");

        extras = getIntent().getExtras();
        sessionManager = new SessionManager(this);
        activityHelper = new ActivityHelper(this);
        webTicket = (WebView) findViewById(R.id.web_ticket);
        ticketUrl = sessionManager.getTicketUrl();
        // This four-argument overload makes the dialog non-cancellable by the user. Nothing in
        // this class dismisses it; it is handed to the web view client below.
        loadingDialog =
                ProgressDialog.show(this, "", "loading, please wait...", true);
        // The same map instance is used for the first load and then passed to the web view client.
        HashMap<String, String> headers = new HashMap<String, String>();
        webTicket.getSettings().setJavaScriptEnabled(true);
        webTicket.setWebChromeClient(new WebChromeClient());
        currentUrl = ticketUrl;


        WebSettings settings = webTicket.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Allow passive mixed content (such as images) on Lollipop and later
            webTicket.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webTicket.loadUrl(currentUrl, headers);
        webTicket.setWebViewClient(new TicketPrintWebViewClient(this, loadingDialog, headers));

    }


}
