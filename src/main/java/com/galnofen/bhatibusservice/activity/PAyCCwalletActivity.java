/*
 * Shows a payment page in a WebView. onCreate opens a progress dialog, reads RedirectURL from the
 * intent extras, configures the WebView and hands page events to WalletWebViewClient. The Back key
 * and the toolbar back image both open confirmation dialogs whose buttons are handled by separate
 * wallet listener classes.
 */
package com.galnofen.bhatibusservice.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnofen.bhatibusservice.R;

import app.booking.core.util.CrashHandler;

public class PAyCCwalletActivity extends AppCompatActivity {
	
	String currentUrl;
	String redirectUrl="";
	WebView webView;
	ProgressDialog progressDialog;
	Bundle extras;

	@Override
	public void onBackPressed() {
		AlertDialog.Builder builder=null;
		// On the recharge success page, Back offers only an OK button. On any other page it asks
		// YES/NO before the transaction is cancelled.
		if(currentUrl.contains("Application/WalletRecharge/RechargeSuccess.aspx")) {
			builder = new AlertDialog.Builder(this);
			builder.setMessage("Transaction SuccessFull")
					.setCancelable(false)
					.setPositiveButton("OK",
							new WalletCancelConfirmListener(this));
		}
		else{
			builder = new AlertDialog.Builder(this);
			builder.setMessage("Are You Sure Want To Cancel this Transaction?")
					.setCancelable(false)
					.setPositiveButton("YES",
							new WalletDialogOkListener(this));
			builder.setNegativeButton("NO",
					new WalletDialogCancelListener(this));
		}
		AlertDialog alert = builder.create();

		alert.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_ccwallet);
		// Installs CrashHandler as the default uncaught-exception handler for every thread in the
		// process.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, "PayCCAvenueActivity"));
		extras = getIntent().getExtras();
		progressDialog= new ProgressDialog(this);
		// ProgressDialog.show creates and shows a new dialog, and that dialog replaces the one
		// built on the line above.
		progressDialog = ProgressDialog.show(this, null,"Please wait, your transaction is being processed...");
		if(extras!=null){
			// If the intent has no extras, redirectUrl stays "" and that empty URL is loaded
			// below.
			redirectUrl =extras.getString("RedirectURL");
		}
		ImageView doneImage = (ImageView)findViewById(R.id.img_action_back);
		doneImage.setOnClickListener(new WalletCancelDialogListener(this));
		TextView toolbarTitle = (TextView)findViewById(R.id.txt_toolbar_title);
		toolbarTitle.setText("Payment");
		webView = (WebView) findViewById(R.id.web_CCAvenue);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.setWebChromeClient(new WebChromeClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());

		// setMixedContentMode exists only from LOLLIPOP on. NEVER_ALLOW blocks insecure
		// subresources on a secure page.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
		{
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
		// The client gets this activity so it can reach the activity's fields.
		webView.setWebViewClient(new WalletWebViewClient(this));
		webView.loadUrl(redirectUrl);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
