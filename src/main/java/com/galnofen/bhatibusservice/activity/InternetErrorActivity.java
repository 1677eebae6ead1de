/*
 * Shows a connection or generic error screen with a retry button, and on Back routes the user
 * according to the "caller" extra sent by the screen that opened it. onCreate stores that value,
 * or "other" when there are no extras. It shows the error text for "Error" and hands retries to
 * InternetRetryClickListener. onBackPressed later reads the same value.
 */
package com.galnofen.bhatibusservice.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galnofen.bhatibusservice.R;

import app.booking.core.util.ActivityHelper;

public class InternetErrorActivity extends Activity {
    Bundle extras;
    ImageButton retryButton;
    TextView errorMessageView;
    ActivityHelper utilHelper;
    /**
     * Holds the opener's name; onCreate overwrites the "" default before Back can read it.
     */
    String caller = "";

    @Override
    public void onBackPressed() {
        // Each known caller restarts a screen as the root of a cleared new task: "SplashScreen"
        // goes to splash, "NavigationDrawerActivity" to home and "Error" to registration. An
        // unmatched value such as "other" only finishes.
        if (this.caller.equals("SplashScreen")) {
            Intent intent = new Intent(getApplicationContext(), SplashScreen.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else if (this.caller.equals("NavigationDrawerActivity")) {
            Intent intent = new Intent(this, NavigationDrawerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else if (this.caller.equals("Error")) {
            Intent intent = new Intent(this, RegistrationActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_internet_error);
        this.errorMessageView = findViewById(R.id.tv_ErrorMsg);
        this.retryButton = findViewById(R.id.btn_Retry);
        this.extras = getIntent().getExtras();
        if (this.extras != null) {
            this.caller = this.extras.getString("caller");
            // Only "Error" changes the text; any other caller keeps the layout's default message.
            if (this.caller.equals("Error")) {
                this.errorMessageView.setText(R.string.error_occured_try_again);
            }
        } else {
            this.caller = "other";
        }
        this.retryButton.setOnClickListener(new InternetRetryClickListener(this));
    }
}
