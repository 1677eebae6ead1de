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
import android.content.Intent;
import android.widget.EditText;

import com.galnofen.bhatibusservice.R;
import com.galnofen.bhatibusservice.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.booking.prefs.SessionManager;
import app.request.SoapRequestBuilder;
import app.request.WebServiceClient;
import stub.booking.BookingService;

/** Issue 10: registration with verification, login and forgotten password against the stand-in. */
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
        StandIn.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing();
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** A verified account made through the app's service layer. */
    private void registeredUser() {
        WebServiceClient client = new WebServiceClient();
        SoapRequestBuilder builder = new SoapRequestBuilder();
        client.callService("ApplicationRegistration",
                builder.buildRegistrationRequest(0, email, "Male", phone, "Ravi", "secret1", phone));
        String code = BookingService.lastMessage(phone).replaceAll("\\D", "");
        client.callService("ApplicationVerifyVerificationCode",
                builder.buildVerifyVerificationCodeRequest(0, email, phone, code));
    }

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

    private LoginActivity logIn(String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.txtEmail_login, email);
        type(login, R.id.rg_login_password, password);
        login.findViewById(R.id.btnlogin).performClick();
        return login;
    }

    @Test
    public void registerVerifyWithTheCodeEndsLoggedIn() {
        RegistrationActivity reg = registration("secret1", "secret1");
        Intent next = StandIn.nextStarted(reg);
        assertEquals(VerificationActivity.class.getName(), next.getComponent().getClassName());
        VerificationActivity verify = StandIn.open(next);
        type(verify, R.id.et_VarificationCode, BookingService.lastMessage(phone).replaceAll("\\D", ""));
        verify.findViewById(R.id.btn_Submit).performClick();
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        assertEquals(NavigationDrawerActivity.class.getName(), StandIn.nextStarted(verify).getComponent().getClassName());
        SessionManager session = new SessionManager(verify);
        assertTrue(session.isLoggedIn());
        assertEquals(email, session.getLoginEmail());
        assertEquals(phone, session.getLoginMobile());
    }

    @Test
    public void loginKeepsTheUser() {
        registeredUser();
        LoginActivity login = logIn("secret1");
        assertEquals(NavigationDrawerActivity.class.getName(), StandIn.nextStarted(login).getComponent().getClassName());
        SessionManager session = new SessionManager(login);
        assertTrue(session.isLoggedIn());
        assertEquals("Ravi", session.getLoginName());
    }

    @Test
    public void forgotPasswordMailsAKnownUser() {
        registeredUser();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.txt_forgetpassword).performClick();
        Activity_ForgotPassword forgot = StandIn.open(StandIn.nextStarted(login));
        type(forgot, R.id.fp_email, email);
        type(forgot, R.id.fp_phone, phone);
        forgot.findViewById(R.id.fp_submit).performClick();
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        assertTrue(BookingService.lastMessage(email).contains("secret1"));
        StandIn.waitFor(forgot::isFinishing);
    }

    @Test
    public void wrongPasswordIsRefused() {
        registeredUser();
        LoginActivity login = logIn("wrong99");
        alert();
        assertFalse(new SessionManager(login).isLoggedIn());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void registrationWithPasswordsThatDifferIsRefused() {
        RegistrationActivity reg = registration("secret1", "secret2");
        assertEquals(reg.getString(R.string.validConfirmPwd), shadowOf(alert()).getMessage());
        assertNull(shadowOf(reg).getNextStartedActivity());
    }
}
