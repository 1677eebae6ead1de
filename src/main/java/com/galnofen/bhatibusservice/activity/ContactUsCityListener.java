/*
 * Handles a city picked in the contact-us spinner by showing each contact entry for that city as
 * HTML in the activity's infoView. It writes straight into fields of Activity_ContactUs: the
 * chosen city id goes to the session, contactInfos is reloaded from contactDataHelper, and
 * selectedContact is overwritten for each entry scanned. Position 0 only shows a prompt to pick a
 * city.
 */
package com.galnofen.bhatibusservice.activity;

import android.text.Html;
import android.view.View;
import android.widget.AdapterView;

import com.galnofen.bhatibusservice.R;
import app.booking.prefs.SessionManager;
import app.booking.core.model.ContactInfo;

class ContactUsCityListener implements AdapterView.OnItemSelectedListener {
	final Activity_ContactUs activity;

	ContactUsCityListener(Activity_ContactUs activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The loop does work only on the pass where i equals position, so cityNames is indexed
		// directly by spinner position; for position 3 only the pass with i = 3 builds text, from
		// cityNames[3].
		for (int i = 0; i <= this.activity.cityNames.length; i++) {
			if (position == 0) {
				this.activity.infoView.setText(activity
						.getString(R.string.PleaseSelectAnyCity));
			} else if (position == i) {
				String cityName = this.activity.cityNames[i];
				this.activity.session = new SessionManager(this.activity);
				// The id that contactDataHelper gives for the city name is stored in the session
				// as a string through a new SessionManager.
				this.activity.session.saveCityId(String.valueOf(this.activity.contactDataHelper.getCityId(cityName)));
				this.activity.contactInfos = this.activity.contactDataHelper
						.getContactList();
				this.activity.titles = new String[this.activity.contactInfos
						.size()];
				this.activity.addresses = new String[this.activity.contactInfos
						.size()];
				this.activity.phones = new String[this.activity.contactInfos
						.size()];
				this.activity.emails = new String[this.activity.contactInfos
						.size()];
				this.activity.faxes = new String[this.activity.contactInfos
						.size()];
				this.activity.websites = new String[this.activity.contactInfos
						.size()];
				String infoTxt = "";
				// written records whether a matching entry has been added yet. The first entry and
				// later ones differ only in whitespace, which the HTML rendering ignores.
				int written = 0;
				// Entries are matched by exact, case-sensitive city name, and entries with a null
				// city are skipped.
				for (int j = 0; j < this.activity.contactInfos.size(); j++) {
					this.activity.selectedContact = new ContactInfo();
					this.activity.selectedContact = this.activity.contactInfos
							.get(j);
					String city = this.activity.selectedContact.city;
					if (city != null && city.equals(cityName)) {
						this.activity.infoView.setVisibility(View.VISIBLE);
						if (written == 0) {
							String office = this.activity.selectedContact.office;
							String address = this.activity.selectedContact.address;
							String district = this.activity.selectedContact.district;
							String phone = this.activity.selectedContact.phone;
							String remark = this.activity.selectedContact.remark;
							// A null remark leaves an empty paragraph after the phone; otherwise
							// the remark fills that paragraph.
							if (remark == null) {
								infoTxt += "<p><h2><u><b>" + office
										+ "</u></b></h2></p><p>" + address
										+ "</p><p> " + city + ", "
										+ district + "</p>" + phone
										+ "<p></p>";
							} else {
								infoTxt += "<p><h2><u><b>" + office
										+ "</u >" + "</b></h2></p><p>" + address
										+ "</p><p> " + city + ", "
										+ district + "</p>" + phone + "<p>"
										+ remark + "</p>";
							}
							written++;
						} else {
							String office = this.activity.selectedContact.office;
							String address = this.activity.selectedContact.address;
							String district = this.activity.selectedContact.district;
							String phone = this.activity.selectedContact.phone;
							String remark = this.activity.selectedContact.remark;
							if (remark == null) {
								infoTxt += "<p><h2><u><b>" + office
										+ "</u></b></h2></p>  <p>" + address
										+ "</p><p> " + city + ", "
										+ district + "</p>" + phone
										+ "<p></p>";
							} else {
								infoTxt += "<p><h2><u><b>" + office
										+ "</u></b></h2></p> <p>" + address
										+ "</p><p> " + city + ", "
										+ district + "</p>" + phone + "<p>"
										+ remark + "</p>";
							}
						}
					}
				}
				// If no entry matches, infoTxt stays empty, so the view shows a blank body and its
				// visibility is left as it was.
				this.activity.infoView.setText(Html.fromHtml(("<body>"
						+ "<p>\n" + infoTxt + "\n</p></body>")));
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
