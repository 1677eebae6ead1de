package com.galnofen.bhatibusservice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import com.galnofen.bhatibusservice.R;
import com.galnofen.bhatibusservice.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.booking.prefs.SessionManager;
import stub.booking.BookingService;

/** Registration with verification, login and forgotten password against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private String phone, email;

    @Before
    public void setUp() {
        StandIn.start();
        long n = System.nanoTime() % 1000000000L;
        phone = String.format("9%09d", n);
        email = "user" + n + "@mail.example";
    }

    /** The latest message dialog (not a progress dialog), once it shows. */
    private static AlertDialog alert() {
        // ProgressDialog is a subclass of AlertDialog, hence the second check. The poll runs
        // through StandIn.waitFor and fails there if no message dialog shows in time.
        StandIn.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing();
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Reaches the form through the login screen's sign-up link, fills every field with gender
     * female, and returns right after submit, before the service has answered.
     */
    private RegistrationActivity registration(String password, String confirm) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.txt_sign).performClick();
        RegistrationActivity reg = StandIn.open(StandIn.nextStarted(login));
        type(reg, R.id.reg_name, "Asha");
        type(reg, R.id.reg_phone, phone);
        type(reg, R.id.reg_email, email);
        reg.findViewById(R.id.reg_female).performClick();
        type(reg, R.id.reg_password, password);
        type(reg, R.id.reg_confirm_password, confirm);
        reg.findViewById(R.id.reg_submit).performClick();
        return reg;
    }

    @Test
    public void registerVerifyWithTheCodeEndsLoggedIn() {
        RegistrationActivity reg = registration("secret1", "secret1");
        // A successful registration must open VerificationActivity next.
        Intent next = StandIn.nextStarted(reg);
        assertEquals(VerificationActivity.class.getName(), next.getComponent().getClassName());
        VerificationActivity verify = StandIn.open(next);
        // The code is the message's digits; every other character is stripped.
        type(verify, R.id.et_VarificationCode, BookingService.lastMessage(phone).replaceAll("\\D", ""));
        verify.findViewById(R.id.btn_Submit).performClick();
        // Confirming the success alert is what leads on to the home screen, checked next.
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        assertEquals(NavigationDrawerActivity.class.getName(), StandIn.nextStarted(verify).getComponent().getClassName());
        SessionManager session = new SessionManager(verify);
        assertTrue(session.isLoggedIn());
        assertEquals(email, session.getLoginEmail());
        assertEquals(phone, session.getLoginMobile());
    }

    @Test
    public void loginKeepsTheUserUntilLogoutWhichClearsTheAppData() {
        StandIn.account(phone, email);
        LoginActivity login = StandIn.logIn(email, "secret1");
        Intent home = StandIn.nextStarted(login);
        assertEquals(NavigationDrawerActivity.class.getName(), home.getComponent().getClassName());
        SessionManager session = new SessionManager(login);
        assertTrue(session.isLoggedIn());
        assertEquals("Ravi", session.getLoginName());

        // Opening the home screen from the intent mirrors what the system does after login.
        NavigationDrawerActivity nav = StandIn.open(home);
        nav.findViewById(R.id.ivMenuLogout).performClick();
        // Here exitDialog is the logout confirmation, and its positive button performs the logout.
        nav.exitDialog.findViewById(R.id.btnPositive).performClick();
        assertFalse(session.isLoggedIn());
        assertEquals(LoginActivity.class.getName(), StandIn.nextStarted(nav).getComponent().getClassName());
        // The app's data is cleared: a new start finds no login, password, customer id or wallet id.
        assertTrue(nav.getSharedPreferences("BookingSession", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    /** Sends a forgotten-password request for the test's email and phone; returns the screen. */
    private Activity_ForgotPassword forgotPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.txt_forgetpassword).performClick();
        Activity_ForgotPassword forgot = StandIn.open(StandIn.nextStarted(login));
        type(forgot, R.id.fp_email, email);
        type(forgot, R.id.fp_phone, phone);
        forgot.findViewById(R.id.fp_submit).performClick();
        return forgot;
    }

    @Test
    public void forgotPasswordMailsAKnownUser() {
        StandIn.account(phone, email);
        Activity_ForgotPassword forgot = forgotPassword();
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The mail sent to the account's email must contain the password the account was made
        // with.
        assertTrue(BookingService.lastMessage(email).contains("secret1"));
        StandIn.waitFor(forgot::isFinishing);
    }

    @Test
    public void forgotPasswordForAnUnknownEmailStays() {
        Activity_ForgotPassword forgot = forgotPassword();
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // Runs pending main-thread work, so a finish caused by the OK click would already have
        // happened before the checks below.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(BookingService.lastMessage(email));
        assertFalse(forgot.isFinishing());
    }

    @Test
    public void verificationRefusesAWrongCodeAndAWrongCaptcha() {
        VerificationActivity verify = StandIn.open(StandIn.nextStarted(registration("secret1", "secret1")));
        type(verify, R.id.et_VarificationCode, "99999");
        verify.findViewById(R.id.btn_Submit).performClick();
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(new SessionManager(verify).isLoggedIn());
        assertNull(shadowOf(verify).getNextStartedActivity());

        verify.findViewById(R.id.tv_click_mo).performClick();
        // Appending "x" makes the typed text one character longer than the shown captcha, so it
        // cannot match.
        type(verify, R.id.et_captcha, verify.captchaView.getText() + "x");
        verify.findViewById(R.id.btn_Resend).performClick();
        assertEquals(verify.getString(R.string.ValidCaptchacode), shadowOf(alert()).getMessage());
        // After the refusal the captcha layout stays visible, so the user can try again.
        assertEquals(View.VISIBLE, verify.captchaLayout.getVisibility());
    }

    @Test
    public void aPlusInTheNameAndAHyphenInTheDomainMakeAValidAddress() {
        // Replaces setUp's email before registration reads it, so every step below uses the
        // address with the plus and the hyphen.
        email = "user+" + phone + "@bus-mail.example";
        assertEquals(VerificationActivity.class.getName(), StandIn.nextStarted(registration("secret1", "secret1")).getComponent().getClassName());
        // The account is made and verified through the service layer, so the login and
        // forgotten-password steps have a real user.
        StandIn.account(phone, email);
        assertEquals(NavigationDrawerActivity.class.getName(), StandIn.nextStarted(StandIn.logIn(email, "secret1")).getComponent().getClassName());
        forgotPassword();
        alert();
        assertTrue(BookingService.lastMessage(email).contains("secret1"));
    }

    @Test
    public void loginWithTheServiceDownKeepsTheStoredSettings() {
        // The activity is only built, not set up, since it serves just as a Context; the saved
        // whatsNew text is what must survive the failed check.
        SessionManager session = new SessionManager(Robolectric.buildActivity(Activity.class).get());
        session.saveUpdateInfo(1, "Seat selection", 0, "", "1");
        StandIn.down();
        // The app's calls wait here: the version check fails once and its retry waits.
        List<Runnable> calls = new ArrayList<>();
        // AsyncTask work is collected in the list instead of running, so each call runs only when
        // the test runs it.
        ShadowPausedAsyncTask.overrideExecutor(calls::add);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Only the first collected call, the version check, is run; it fails against the down
        // address, and whatever it queues next stays in the list.
        calls.remove(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Seat selection", session.getWhatsNew());
        // The progress dialog is still up because the retry never ran, while the stored whatsNew
        // text is unchanged.
        assertTrue(login.progressDialog.isShowing());
    }

    @Test
    public void wrongPasswordIsRefused() {
        StandIn.account(phone, email);
        LoginActivity login = StandIn.logIn(email, "wrong99");
        alert();
        // A wrong password must store no session and start no screen.
        assertFalse(new SessionManager(login).isLoggedIn());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void registrationRefusesAShortPhoneAndPasswordsThatDiffer() {
        String tenDigits = phone;
        // Drops the first digit, leaving nine digits for the first submit.
        phone = phone.substring(1);
        RegistrationActivity reg = registration("secret1", "secret2");
        // The phone is checked before the passwords, so the first refusal is about phone length
        // even though the passwords differ too.
        assertEquals(reg.getString(R.string.Tendegitphoneno), shadowOf(alert()).getMessage());
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        type(reg, R.id.reg_phone, tenDigits);
        reg.findViewById(R.id.reg_submit).performClick();
        // With ten digits restored, the next refusal is the password mismatch, and no screen is
        // started.
        assertEquals(reg.getString(R.string.validConfirmPwd), shadowOf(alert()).getMessage());
        assertNull(shadowOf(reg).getNextStartedActivity());
    }
}
