package com.galnofen.bhatibusservice.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galnofen.bhatibusservice.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import app.booking.core.model.SplashScreenItem;
import app.booking.core.util.CrashHandler;
import app.booking.prefs.DatabaseHelper;
import app.booking.prefs.SessionManager;
import app.request.SoapRequestBuilder;
import app.request.WebServiceClient;

/**
 * Launcher. Loads the splash list (the discount popups and bottom banners that the home screen
 * reads from DatabaseHelper), then the version check (the app settings list whose 18 flags the
 * home screen splits at once), and opens the home screen when pendingTask runs out. An empty reply
 * opens InternetErrorActivity, whose retry starts this screen again.
 */
public class SplashScreen extends AppCompatActivity {
    public static String deviceId;
    public static String deviceToken;

    SoapRequestBuilder requestFactory = new SoapRequestBuilder();
    WebServiceClient webService = new WebServiceClient();
    SessionManager session;
    DatabaseHelper databaseHelper;
    int customerId, screenHeight, screenWidth;
    String todayDate;
    CountDownTimer pendingTask;
    TextView statusText;
    Button retryButton;
    List<SplashScreenItem> splashItems;
    private String activityList = "", whatsNew, uploadingMessage, surchargeFlag;
    private int displayFlag, isUploading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, "SplashScreen"));
        statusText = (TextView) findViewById(R.id.tv_splash_status);
        retryButton = (Button) findViewById(R.id.btn_splash_retry);

        // The feedback screen reports the device token as the Android ID.
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        deviceToken = deviceId;

        session = new SessionManager(this);
        databaseHelper = new DatabaseHelper(this);
        customerId = session.getUserId();
        todayDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;

        // The splash stays two seconds after both replies are stored, then home opens.
        pendingTask = new SplashHomeTimer(this, 2000);
        new ScreenListTask("ApplicationSplashScreenList").execute("ApplicationSplashScreenList", requestFactory.buildSplashScreenRequest(customerId, todayDate, screenHeight, screenWidth));
    }

    /**
     * Opens the home screen as the only screen of the task.
     */
    void openHome() {
        Intent intent = new Intent(this, NavigationDrawerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    public class ScreenListTask extends AsyncTask<String, Void, String> {
        final SplashScreen splashScreen = SplashScreen.this;
        String requestName;

        public ScreenListTask(String requestName) {
            this.requestName = requestName;
        }

        @Override
        protected String doInBackground(String... params) {
            return webService.callService(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            // An empty reply is a connection failure; the error screen's retry restarts the splash.
            if (result.equals("")) {
                Intent intent = new Intent(SplashScreen.this, InternetErrorActivity.class);
                intent.putExtra("caller", "SplashScreen");
                startActivity(intent);
                finish();
            } else if (requestName.equals("ApplicationSplashScreenList")) {
                splashItems = new ArrayList<SplashScreenItem>();
                parseSplashScreens(result, "SplashScreenList");
                databaseHelper.insertSplashItems(splashItems);
                new ScreenListTask("ApplicationVersionCheck").execute("ApplicationVersionCheck", requestFactory.buildVersionCheckRequest(session.getUserCode()));
            } else if (requestName.equals("ApplicationVersionCheck")) {
                parseAppVersion(result, "ApplicationVersion");
                String[] flags = activityList.split(",");
                // The home screen splits the 18 flags at once, so without them it is not opened:
                // a message and a retry button are shown instead.
                if (flags.length < 18) {
                    statusText.setVisibility(View.VISIBLE);
                    retryButton.setVisibility(View.VISIBLE);
                    retryButton.setOnClickListener(new SplashRetryListener(this));
                    return;
                }
                session.saveUpdateInfo(displayFlag, whatsNew, isUploading, uploadingMessage, surchargeFlag);
                // saveActivityList takes exactly 18 flags, indices 0 to 17.
                session.saveActivityList(flags[0], flags[1], flags[2], flags[3], flags[4], flags[5], flags[6], flags[7], flags[8], flags[9], flags[10], flags[11], flags[12], flags[13], flags[14], flags[15], flags[16], flags[17]);
                pendingTask.start();
            }
        }
    }

    /**
     * Appends every SplashScreenList row that has an id and a type. Details is the image address;
     * a missing, empty or "0" duration becomes 5 seconds.
     */
    public void parseSplashScreens(String result, String tagName) {
        NodeList nodeList = webService.parseXml(result).getElementsByTagName(tagName);
        for (int cnt = 0; cnt < nodeList.getLength(); cnt++) {
            Element row = (Element) nodeList.item(cnt);
            SplashScreenItem item = new SplashScreenItem();
            item.id = text(row, "id");
            item.type = text(row, "Type");
            item.details = text(row, "Details");
            item.imageUrl = item.details;
            item.duration = text(row, "Duration");
            if (item.duration.equals("") || item.duration.equals("0")) {
                item.duration = "5";
            }
            if (item.id.trim().length() > 0 && item.type.trim().length() > 0) {
                splashItems.add(item);
            }
        }
    }

    /**
     * Reads the update notice and the app settings list of the version check. A flag that is
     * missing or not a number leaves its field as it was.
     */
    public void parseAppVersion(String result, String tagName) {
        NodeList nodeList = webService.parseXml(result).getElementsByTagName(tagName);
        for (int cnt = 0; cnt < nodeList.getLength(); cnt++) {
            Element row = (Element) nodeList.item(cnt);
            activityList = text(row, "Activity");
            whatsNew = text(row, "WhatsNew");
            uploadingMessage = text(row, "UploadingMessage");
            surchargeFlag = text(row, "IsSurcharge");
            displayFlag = number(row, "IsDisplayDisplay", displayFlag);
            isUploading = number(row, "IsApplicationUploading", isUploading);
        }
    }

    private static int number(Element element, String name, int old) {
        try {
            return Integer.parseInt(text(element, name));
        } catch (Exception e) {
            return old;
        }
    }

    /**
     * Text of the first child element with the given name, or "" when there is none.
     */
    private static String text(Element element, String name) {
        NodeList nodes = element.getElementsByTagName(name);
        return nodes.getLength() > 0 ? nodes.item(0).getTextContent() : "";
    }
}
