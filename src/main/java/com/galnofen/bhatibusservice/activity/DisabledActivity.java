package com.galnofen.bhatibusservice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.galnofen.bhatibusservice.R;

import app.booking.core.util.CrashHandler;

/**
 * Shown instead of a screen whose flag in the server's app settings list is "0". Back returns to
 * the screen named by the "Activity" extra (only "SplashScreen" is sent), or just closes this one.
 */
public class DisabledActivity extends AppCompatActivity implements View.OnClickListener {
    String caller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disabled);
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, "DisabledActivity"));
        TextView title = (TextView) findViewById(R.id.txt_toolbar_title);
        title.setText(getString(R.string.app_name));
        findViewById(R.id.img_action_back).setOnClickListener(this);
        caller = getIntent().getStringExtra("Activity");
    }

    @Override
    public void onClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if ("SplashScreen".equals(caller)) {
            Intent intent = new Intent(this, SplashScreen.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        finish();
    }
}
