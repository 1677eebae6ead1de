/*
 * On start this screen shows a non-cancelable progress dialog and fetches GetCityContacts for the
 * session's user. When the reply arrives, ContactsTask parses every CityContact element into a
 * ContactInfo and writes the list to DatabaseHelper. showCities then rebuilds the spinner from
 * what the cache returns and attaches ContactUsCityListener. An empty reply opens
 * InternetErrorActivity instead, and the spinner is left unfilled.
 */
package com.galnofen.bhatibusservice.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.booking.core.model.ContactInfo;
import app.booking.core.util.ActivityUtils;
import app.booking.core.util.CrashHandler;
import app.booking.prefs.DatabaseHelper;
import app.booking.prefs.SessionManager;
import app.request.SoapRequestBuilder;
import app.request.WebServiceClient;

import com.galnofen.bhatibusservice.R;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Lists the cities that have offices; choosing one shows its offices' contact details. The
 * offices of the GetCityContacts reply are stored in the local cache, and the city spinner and
 * ContactUsCityListener read them from there.
 */
public class Activity_ContactUs extends AppCompatActivity {
	private String tag = "Activity_ContactUs";
	SoapRequestBuilder requestBuilder = new SoapRequestBuilder();
	WebServiceClient webService = new WebServiceClient();
	DatabaseHelper contactDataHelper;
	SessionManager session;
	ProgressDialog progressDialog;
	// The city spinner; the arrow next to it opens it through ContactUsProxyListener.
	Spinner citySpinner;
	TextView infoView;
	/**
	 * Filled by showCities; index i is the text at spinner position i, with the prompt at 0.
	 */
	String[] cityNames;
	List<ContactInfo> contactInfos;
	ContactInfo selectedContact;
	String[] titles, addresses, phones, emails, faxes, websites;

	public class ContactsTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// params[0] is the service method name and params[1] the request body built in
			// onCreate.
			return webService.callService(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			// The dialog may already be gone, so it is dismissed only if showing and any failure
			// is ignored.
			if (progressDialog != null && progressDialog.isShowing()) {
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
				}
			}
			// An empty response is treated as a connection failure.
			if (result.equals("")) {
				startActivity(new Intent(Activity_ContactUs.this, InternetErrorActivity.class));
				return;
			}
			// The spinner is built from the cache after this insert, not from the parsed list, so
			// it shows whatever the cache holds at that point.
			contactDataHelper.insertContacts(parseContacts(result));
			showCities();
		}
	}

	/** Reads each CityContact element of the reply into a ContactInfo. */
	public List<ContactInfo> parseContacts(String result) {
		List<ContactInfo> contacts = new ArrayList<ContactInfo>();
		NodeList nodeList = webService.parseXml(result).getElementsByTagName("CityContact");
		for (int i = 0; i < nodeList.getLength(); i++) {
			Element element = (Element) nodeList.item(i);
			ContactInfo contact = new ContactInfo();
			contact.city = childText(element, "City");
			contact.office = childText(element, "Office");
			contact.address = childText(element, "Address");
			contact.district = childText(element, "District");
			contact.phone = childText(element, "Phone");
			contact.remark = childText(element, "Remark");
			contacts.add(contact);
		}
		return contacts;
	}

	private String childText(Element element, String name) {
		// Searches all descendants and takes the first match in document order; a missing tag
		// yields null, and showCities skips contacts whose city is null.
		NodeList nodes = element.getElementsByTagName(name);
		return nodes.getLength() > 0 ? nodes.item(0).getTextContent() : null;
	}

	/** Position 0 is the prompt; then each city of the cached offices once, in their order. */
	void showCities() {
		List<String> names = new ArrayList<String>();
		names.add(getString(R.string.SelectCity));
		// Example: cached cities A, B, A and null give the prompt, A, B; the duplicate check is a
		// linear scan of the names gathered so far.
		for (ContactInfo contact : contactDataHelper.getContactList()) {
			if (contact.city != null && !names.contains(contact.city)) {
				names.add(contact.city);
			}
		}
		cityNames = names.toArray(new String[0]);
		ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, cityNames);
		cityAdapter.setDropDownViewResource(R.layout.autocomplete_items);
		citySpinner.setAdapter(cityAdapter);
		citySpinner.setOnItemSelectedListener(new ContactUsCityListener(this));
	}

	@Override
	public void onBackPressed() {
		finish();
		try {
			// Runs after finish so the closing transition applies; any failure is swallowed and
			// the screen still closes.
			ActivityUtils.applyTransition(this);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_us);
		// Installed before the rest of setup so that crashes during setup also reach CrashHandler.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, tag));

		findViewById(R.id.img_action_back).setOnClickListener(new ContactUsCloseListener(this));
		((TextView) findViewById(R.id.txt_toolbar_title)).setText(getString(R.string.contact_us));

		citySpinner = (Spinner) findViewById(R.id.sp_city);
		infoView = (TextView) findViewById(R.id.tv_contact_info);
		findViewById(R.id.iv_city_spinner).setOnClickListener(new ContactUsProxyListener(this));

		contactDataHelper = new DatabaseHelper(this);
		session = new SessionManager(this);

		try {
			progressDialog = new ProgressDialog(this);
			progressDialog.setIndeterminate(true);
			progressDialog.setMessage(getString(R.string.loading));
			progressDialog.setCancelable(false);
			progressDialog.show();
		} catch (Exception e) {
		}
		// THREAD_POOL_EXECUTOR runs the call at once instead of queueing it behind other
		// AsyncTasks on the default serial executor.
		new ContactsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "GetCityContacts",
				requestBuilder.buildCityContactsRequest(session.getUserId()));
	}
}
