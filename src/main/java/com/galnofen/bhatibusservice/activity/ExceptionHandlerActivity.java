/*
 * Shown after a crash. It displays a retry screen and, when the intent has extras and a network is
 * available, sends the report fields to the "insertException" service from InsertExceptionTask in
 * the background. Along with those fields it sends the device's IPv4 address, Android ID and login
 * name. parseResponse stores the reply's "response" text in the response field. Back restarts the
 * app at SplashScreen on a cleared task, and the retry button is handled by
 * ExceptionRestartListener.
 */
package com.galnofen.bhatibusservice.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galnofen.bhatibusservice.R;

import app.booking.prefs.SessionManager;
import app.request.SoapRequestBuilder;
import app.request.WebServiceClient;
import app.booking.core.util.ActivityHelper;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ExceptionHandlerActivity extends Activity {
    TextView errorMessage;
    ActivityHelper connectionChecker;
    Bundle extras;
    private String dntReport;
    private String stackTraceReport;
    private String deviceInfoReport;
    private String activityName;
    private String versionName;
    private String ipAddress;
    private String androidId;
    private String userName;
    private SessionManager session;
    private ImageButton retryButton;

    /**
     * params[0] is the service method and params[1] the request body. The action decides whether
     * the result is parsed.
     */
    public class InsertExceptionTask extends AsyncTask<String, Void, String> {
        String action;

        public InsertExceptionTask(String action) {
            this.action = action;
        }

        protected String doInBackground(String[] params) {
            return ExceptionHandlerActivity.this.webClient.callService(params[0], params[1]);
        }

        protected void onPostExecute(String result) {
            // An empty result, or any other action, skips parsing. A parsing exception is ignored.
            if ((!result.equals("")) && (this.action.equals("insertException"))) {
                try {
                    ExceptionHandlerActivity.this.parseResponse(result, "return");
                    return;
                } catch (Exception exception) {
                }
            }
        }
    }

    public static String getLocalIpAddress() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (true) {
                if (!interfaces.hasMoreElements()) {
                    return "";
                }
                Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    if ((!address.isLoopbackAddress()) && ((address instanceof Inet4Address))) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException socketException) {
        }
        return "";
    }

    SoapRequestBuilder xmlBuilder = new SoapRequestBuilder();
    WebServiceClient webClient = new WebServiceClient();
    String errorText = "";

    /**
     * For each element named tagName, stores the text of its first "response" child. When several
     * elements match, the last one that yields text wins, and a failure on one element is ignored.
     */
    public void parseResponse(String xml, String tagName) {
        NodeList nodes = this.webClient.parseXml(xml).getElementsByTagName(tagName);
        for (int i = 0; i <= nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if ((node instanceof Element)) {
                Element element = (Element) node;
                try {
                    this.response = element.getElementsByTagName("response").item(0).getTextContent();
                } catch (Exception exception) {
                }
            }
        }
    }

    String response;

    public void onBackPressed() {
        Intent intent = new Intent(this, SplashScreen.class);
        // NEW_TASK together with CLEAR_TASK clears the back stack, so the splash screen starts a
        // fresh task and this screen cannot be returned to.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_internet_error);
        this.errorMessage = ((TextView) findViewById(R.id.tv_ErrorMsg));
        this.retryButton = ((ImageButton) findViewById(R.id.btn_Retry));
        this.session = new SessionManager(this);
        this.connectionChecker = new ActivityHelper(this);
        this.extras = getIntent().getExtras();
        // Without extras no report is sent and the message keeps its layout text.
        if (this.extras != null) {
            this.errorMessage.setText("Please try again");
            this.dntReport = this.extras.getString("DNT_REPORT");
            this.stackTraceReport = this.extras.getString("STACKTRACE_REPORT");
            this.deviceInfoReport = this.extras.getString("DEVICEINFO_REPORT");
            this.activityName = this.extras.getString("ACTIVITY_NAME");
            this.versionName = this.extras.getString("VERSIONNAME_REPORT");
            this.ipAddress = getLocalIpAddress();
            // A user who is not logged in is reported as "Guest".
            this.userName = this.session.isLoggedIn() ? this.session.getLoginName() : "Guest";
            // ANDROID_ID is read only on Gingerbread or later; on older versions it is an empty
            // string.
            this.androidId = Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD ? "" : Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            // The report is sent only when the network is available; otherwise the user sees just
            // the retry screen.
            if (this.connectionChecker.isNetworkAvailable()) {
                try {
                    // "&" is escaped as "&amp;" so these values can sit inside the XML request;
                    // versionName and dntReport are passed as they are. A null extra makes
                    // replaceAll throw, the catch swallows it, and no report is sent.
                    new InsertExceptionTask("insertException").execute(new String[]{"insertException", this.xmlBuilder.buildInsertExceptionRequest("demoapp", this.versionName, this.dntReport, this.ipAddress, this.androidId.replaceAll("&", "&amp;"), this.activityName.replaceAll("&", "&amp;"), this.userName.replaceAll("&", "&amp;"), this.stackTraceReport.replaceAll("&", "&amp;"), this.deviceInfoReport.replaceAll("&", "&amp;"))});
                } catch (Exception exception) {
                }
            }
        }
        // The retry listener is set whether or not extras were present.
        this.retryButton.setOnClickListener(new ExceptionRestartListener(this));
    }
}
