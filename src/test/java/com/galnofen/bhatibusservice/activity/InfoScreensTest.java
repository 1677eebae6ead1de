/*
 * Checks the feedback, about-us, contact-us and gallery screens under Robolectric; each is built
 * with setup and then waited on through StandIn.waitFor until its data arrives. The feedback tests
 * read back what the service kept through BookingService.feedbackReceived, counting the entries
 * before a submission so that they can find this test's entry. shownDialog skips ProgressDialog
 * and dismissed dialogs, so only a final message is read.
 */
package com.galnofen.bhatibusservice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.galnofen.bhatibusservice.R;
import com.galnofen.bhatibusservice.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stub.booking.BookingService;

/** Feedback, about us, contact us and the gallery against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    @Before
    public void setUp() {
        StandIn.start();
    }

    private static Dialog shownDialog() {
        StandIn.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // A ProgressDialog is also an AlertDialog, so it is excluded, and isShowing rules out
            // a dialog that has already been dismissed.
            return d != null && !(d instanceof ProgressDialog) && d.isShowing();
        });
        return ShadowDialog.getLatestDialog();
    }

    private static FeedbackActivity feedback(String email, String comment) {
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((Spinner) screen.findViewById(R.id.sp_feedbackType)).setSelection(1);
        ((EditText) screen.findViewById(R.id.fb_et_name)).setText("Meena");
        ((EditText) screen.findViewById(R.id.fb_et_phone)).setText("9812345678");
        ((EditText) screen.findViewById(R.id.fb_et_email)).setText(email);
        ((EditText) screen.findViewById(R.id.fb_et_comment)).setText(comment);
        StandIn.waitFor(() -> true);
        screen.findViewById(R.id.btn_submit_Feedback).performClick();
        return screen;
    }

    @Test
    public void feedbackIsSentAndKept() {
        int before = BookingService.feedbackReceived().size();
        FeedbackActivity screen = feedback("meena+bus@my-mail.example", "Seats were clean");
        Dialog result = shownDialog();
        assertTrue(((TextView) result.findViewById(R.id.txtTitle)).getText().toString().contains("received"));
        // Index before is the first entry added after the count was taken, which is this
        // submission.
        String[] kept = BookingService.feedbackReceived().get(before);
        assertEquals("Meena", kept[1]);
        assertEquals("complaint", kept[4]);
        // The comment is stored at the end of a longer text, so only the ending is checked.
        assertTrue(kept[5].endsWith("Comment: Seats were clean"));
        result.findViewById(R.id.btnPositive).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void feedbackWithABadEmailOrNoCommentIsNotSent() {
        int before = BookingService.feedbackReceived().size();
        FeedbackActivity screen = feedback("meena@mail", "Seats were clean");
        assertEquals(screen.getString(R.string.ValidMail), shadowOf((AlertDialog) shownDialog()).getMessage());
        screen = feedback("meena@mail.example", "");
        assertEquals(screen.getString(R.string.addCmt), shadowOf((AlertDialog) shownDialog()).getMessage());
        // Neither refused form added an entry to what the service kept.
        assertEquals(before, BookingService.feedbackReceived().size());
    }

    @Test
    public void aboutUsShowsTheCompanyText() {
        AboutUsActivity screen = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // The about text is in a WebView held as the first child of the tv_AboutUs layout.
        WebView web = (WebView) ((LinearLayout) screen.findViewById(R.id.tv_AboutUs)).getChildAt(0);
        StandIn.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("We run daily buses"));
    }

    private static Activity_ContactUs contactUs() {
        Activity_ContactUs screen = Robolectric.buildActivity(Activity_ContactUs.class).setup().get();
        Spinner cities = (Spinner) screen.findViewById(R.id.sp_city);
        StandIn.waitFor(() -> cities.getAdapter() != null);
        return screen;
    }

    @Test
    public void contactUsShowsTheChosenCitysOffices() {
        Activity_ContactUs screen = contactUs();
        Spinner cities = (Spinner) screen.findViewById(R.id.sp_city);
        int jaipur = 0;
        // Scans for Jaipur's position; if the name were absent, getItem would be asked for a
        // position past the end.
        while (!"Jaipur".equals(cities.getAdapter().getItem(jaipur))) {
            jaipur++;
        }
        cities.setSelection(jaipur);
        TextView info = (TextView) screen.findViewById(R.id.tv_contact_info);
        StandIn.waitFor(() -> info.getText().toString().contains("Sindhi Camp office"));
        assertTrue(info.getText().toString().contains("0141-2200000"));
        // Paota Circle is a Jodhpur point in the booking data, so its absence shows that only the
        // chosen city's offices are listed.
        assertFalse(info.getText().toString().contains("Paota"));
    }

    @Test
    public void contactUsWithNoCityChosenAsksForOne() {
        Activity_ContactUs screen = contactUs();
        TextView info = (TextView) screen.findViewById(R.id.tv_contact_info);
        StandIn.waitFor(() -> info.getText().length() > 0);
        // With no city selected, the info text is the prompt rather than any office.
        assertEquals(screen.getString(R.string.PleaseSelectAnyCity), info.getText().toString());
    }

    @Test
    public void galleryShowsItsPicturesAndSlidesUntilClosed() {
        ActivityController<GalleryActivity> gallery = Robolectric.buildActivity(GalleryActivity.class).setup();
        ViewPager pager = (ViewPager) gallery.get().findViewById(R.id.pager);
        StandIn.waitFor(() -> pager.getAdapter() != null);
        // Three pictures, after which the pager moves to item 1 by itself.
        assertEquals(3, pager.getAdapter().getCount());
        StandIn.waitFor(() -> pager.getCurrentItem() == 1);
        gallery.pause().stop().destroy();
        long end = System.currentTimeMillis() + 6000;
        // Waits six seconds of wall-clock time after destroy; the pager must not have moved on
        // from item 1.
        StandIn.waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(1, pager.getCurrentItem());
    }
}
