/*
 * Runs the payment step of a one-way or round-trip bus booking. onCreate reads the journeys stored
 * in BookingPrefs and ReturnBookingPrefs, sets up the totals and, when app setting 13 asks for it,
 * builds one editable row per seat; once a ten-digit phone number and a valid email are present,
 * checkEmailAndFetchCoupon starts a chain of web calls. All of those calls run through
 * PaymentTask, whose onPostExecute picks a branch by action name: FetchDefaultDiscountCoupon
 * chains into ApplyDiscountCoupon, which fills the fare totals and shows a confirmation summary;
 * BlockSeatV2 responses lead to Insert_Order or, when payByCard is true, to a card booking; a
 * successful order result opens PayCCAvenueActivity. The parse methods return nothing and write
 * their results into activity fields, so each branch has to parse before it reads those fields.
 * blockCounter, canProceedCount, showErrorCount and the shared progressDialog carry state from one
 * response to the next.
 */
package com.galnofen.bhatibusservice.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.galnofen.bhatibusservice.R;

import app.request.SoapRequestBuilder;
import app.request.WebServiceClient;
import app.booking.prefs.BookingPrefs;
import app.booking.prefs.ReturnBookingPrefs;
import app.booking.prefs.SessionManager;
import app.booking.core.util.ActivityHelper;
import app.booking.core.util.ActivityUtils;
import app.booking.core.util.CrashHandler;
import app.booking.core.util.DialogUtils;
import app.bus.core.math.decimal.number.value.round.amount.AmountRounder;

/**
 * Holds the whole payment screen state in fields because the response branches of the inner
 * PaymentTask read and overwrite them one after another; most fields are written by a parse method
 * and read by a later branch rather than passed as arguments.
 */
public class PaymentSelectionActivityV2 extends AppCompatActivity {
    /**
     * Copied from emailInput in checkEmailAndFetchCoupon and again before the summary dialog and
     * after a block-seat response.
     */
    String email;
    /**
     * Route of the onward leg, taken from onwardJourney in onCreate and sent in the
     * ApplyDiscountCoupon request.
     */
    int onwardRouteId;
    /**
     * Parsed from the Status tag by parseOrderResponse; a value of 1 together with a non-empty
     * orderNo is the only case that opens the payment page after a card booking. Both
     * confirmBooking methods reset it to 0 before sending.
     */
    private int bookingStatus;
    /**
     * Stays 0 on a one-way trip so the coupon request carries no return route.
     */
    int returnRouteId;
    /**
     * PGURL from a card booking response, handed to PayCCAvenueActivity as RedirectURL; cleared
     * before each card booking so an earlier value cannot be reused.
     */
    private String paymentGatewayUrl;
    String contactPhone;
    String agentCode;
    private String orderId;
    /**
     * Comma-split app settings from the session; index 13 picks the passenger detail mode, index 9
     * shows the card block and index 1 equal to "0" sends the user to DisabledActivity in
     * onResume, so the stored string must hold at least fourteen values.
     */
    String[] settings;
    int userId;
    /**
     * Order number from a card booking response; it is hashed with md5 for the ORDER_ID extra and
     * must be non-empty for the payment page to open.
     */
    private String orderNo;
    int companyId;
    int isPrepaidCard;
    /**
     * Starts as the stored total pay of the onward leg and is replaced by the Totalpayableamount
     * of the JourneyType 1 node once ApplyDiscountCoupon answers.
     */
    private double onwardPayableAmount;
    TextView serviceTaxView;
    String onwardDate;
    String cardServiceTax;
    /**
     * Same as onwardPayableAmount for the return leg; 0 on a one-way trip.
     */
    private double returnPayableAmount;
    TextView serviceTaxRsView;
    String returnDate;
    String cardBaseFare;
    /**
     * Amount the customer pays before surcharge. onCreate sums the stored totals; the
     * ApplyDiscountCoupon branch recomputes it as onwardPayableAmount plus returnPayableAmount.
     * Surcharge is added only where the amount is shown, not stored here.
     */
    double totalPayable;
    private String onwardStatus;
    private String statusMessage;
    String cardRoundUp;
    /**
     * Sum of both legs' GST after the discount response, passed through AmountRounder and shown
     * only when above zero.
     */
    private double totalServiceTax;
    private String returnStatus;
    String totalNetAmount;
    /**
     * Sum of the legs' base fares; onCreate uses the stored base fares and the discount branch
     * uses the post-discount base fares from the response.
     */
    double totalAmount;
    /**
     * Block id of the onward leg, set by parseBlockSeatResponse when blockCounter is 0; the value
     * "0" is treated as a failed block.
     */
    String onwardBlockId;
    String cardPayableAmount;
    /**
     * Copy of totalDiscount kept after each discount response.
     */
    private double totalDiscountAdjust;
    /**
     * Block id of the return leg, set by parseBlockSeatResponse when blockCounter is 1; stays null
     * until a second block response arrives.
     */
    String returnBlockId;
    String cardOriginalAmount;
    /**
     * Pre-discount payable of the onward leg. It is set once in onCreate and not touched by the
     * discount branch, so requests that send it carry the amount before any coupon.
     */
    double onwardSubtotal;
    String rechargeDiscount;
    double returnSubtotal;
    String onwardTripCode;
    private LinearLayout onwardPassengerLayout;
    /**
     * Coupon id that was accepted, copied from couponId inside the fare-node loop; it stays 0 when
     * the response holds no fare nodes.
     */
    private int couponIdApplied;
    String returnTripCode;
    private LinearLayout returnPassengerLayout;
    /**
     * CCM_Balance from the card details response; sent to both card bookings, and parsed as a
     * double in confirmBookingRoundTrip.
     */
    private String walletBalance;
    private int couponId;
    /**
     * 2 for a round trip, 1 otherwise; sent with the default coupon request.
     */
    int journeyCount;
    private int defaultOption;
    int journeyId;
    /**
     * Single adapter shared by every gender spinner, so all spinners offer the same M and F
     * entries and start on M.
     */
    ArrayAdapter<String> genderAdapter;
    private Button viewInfoButton;
    /**
     * Raw seat string of the onward leg; replaced by the SeatStringPara of the JourneyType 1 node
     * after the discount response.
     */
    String onwardSeatStringPara;
    /**
     * Row layout parameters chosen in onCreate from the screen size and shared by every passenger
     * row; width 0 with weights 4, 2, 3 and 2 lets the weights split the row width.
     */
    LinearLayout.LayoutParams nameParams;
    Button redeemCardButton;
    Button payNowButton;
    String returnSeatStringPara;
    LinearLayout.LayoutParams ageParams;
    Button generateOtpButton;
    private Button cancelButton;
    String onwardSeatDetails;
    LinearLayout.LayoutParams genderParams;
    Button bookCardButton;
    private Button discardReturnButton;
    String returnSeatDetails;
    LinearLayout.LayoutParams fareParams;
    LinearLayout cardNoLayout;
    EditText nameInput;
    String onwardSeatList;
    LinearLayout cardDetailLayout;
    EditText phoneInput;
    String returnSeatList;
    EditText cardNoInput;
    EditText emailInput;
    /**
     * JourneyType of each fare node, filled by parseFareDetails; it decides whether slot i of the
     * parallel arrays below belongs to the onward or the return leg.
     */
    private int[] journeyTypes;
    LinearLayout surchargeLayout;
    EditText otpInput;
    CheckBox acceptTermsBox;
    /**
     * Parallel arrays reallocated by each parseFareDetails call, one slot per fare node in the
     * response; a slot whose tag is missing keeps the default 0 or null.
     */
    private double[] baseFares;
    TextView surchargeView;
    private int customerId;
    View passengerNameView;
    private double[] serviceTaxNoRoundUpValues;
    private String customerName;
    private TextView amountView;
    private double[] serviceTaxes;
    private String customerMobile;
    private double[] payableAmounts;
    /**
     * Passenger row widgets exist only when passengerDetailsMode is 1 and are sized by the onward
     * seat count; in mode 0 these arrays stay null.
     */
    private LinearLayout[] onwardPassengerRows;
    private String customerEmail;
    private TextView termsView;
    private double[] discounts;
    EditText[] onwardNameInputs;
    private String loginStatus;
    private TextView ticketAmountRsView;
    private double[] roundUpAmounts;
    EditText[] onwardAgeInputs;
    private String loginStatusMessage;
    private TextView discountRsView;
    private String[] baseFareLists;
    Spinner[] onwardGenderSpinners;
    private String password;
    private TextView ticketAmountView;
    private String[] serviceTaxLists;
    EditText[] onwardFareInputs;
    private TextView discountView;
    private String[] roundUpLists;
    /**
     * Return-leg counterparts of the onward row arrays, built only for a round trip in passenger
     * detail mode 1.
     */
    LinearLayout[] returnPassengerRows;
    /**
     * One shared dialog field: each call that shows progress replaces it, and each response branch
     * dismisses whichever instance is current.
     */
    ProgressDialog progressDialog;
    private String[] seatStrings;
    EditText[] returnNameInputs;
    private Bundle extras;
    private int[] discountStatuses;
    EditText[] returnAgeInputs;
    private Date today;
    public double onwardBaseFare;
    Spinner[] returnGenderSpinners;
    private SimpleDateFormat dateFormat;
    public double onwardGst;
    EditText[] returnFareInputs;
    private String discountType;
    public double onwardRoundUp;
    private TextView passengerDetailView;
    /**
     * Latest BlockID and Status from a block-seat response before parseBlockSeatResponse copies
     * them to the onward or return fields.
     */
    private String currentBlockId;
    public String onwardBaseFareList;
    private TextView onwardPassengerHeading;
    private String currentStatus;
    public String onwardServiceTaxList;
    private TextView returnPassengerHeading;
    EditText couponCodeInput;
    public String onwardRoundUpList;
    Button redeemCodeButton;
    public double returnBaseFare;
    TextView couponCodeView;
    public double returnServiceTaxNoRoundUp;
    ActivityHelper activityHelper;
    Button redeemButton;
    public double onwardServiceTaxNoRoundUp;
    Dialog dialog;
    public double returnGst;
    SessionManager session;
    int journeyType;
    public double returnRoundUp;
    BookingPrefs onwardJourney;
    public String returnBaseFareList;
    /**
     * Stays 0 unless the session surcharge flag is "1" and the stored surcharge is present and not
     * "0" on every leg; it is added to displayed totals and sent as a string in order requests.
     */
    private double surcharge;
    ReturnBookingPrefs returnJourney;
    public String returnServiceTaxList;
    /**
     * Reset to 0 by the discount branch and not read afterwards in this class.
     */
    double couponDiscount;
    /**
     * Device identifier chosen in onCreate: a random string on very old platforms, the secure
     * ANDROID_ID otherwise.
     */
    private String deviceId;
    public String returnRoundUpList;
    /**
     * Journey date split on "-"; onCreate and the order requests join the parts in reverse order.
     */
    private String[] onwardDateParts;
    TextView couponAddView;
    public double totalDiscount;
    String otp;
    private String[] returnDateParts;
    String returnFareAmount;
    /**
     * OrderNo from an Insert_Order response; it must be non-empty and not "0" before the payment
     * page opens.
     */
    private String ecommerceOrderId;
    /**
     * CouponMsg from the fare response, shown in a dialog when showErrorCount is 1.
     */
    String couponMessage;
    String returnFareType;
    private String selectedCategory;
    String couponResult;
    String onwardFareType;
    Button discardCardButton;
    String passengerName;
    String onwardFareAmount;
    private String orderStatusMessage;
    /**
     * Builds the SOAP request bodies handed to PaymentTask as its second parameter.
     */
    SoapRequestBuilder requestBuilder = new SoapRequestBuilder();
    /**
     * Sends requests in PaymentTask.doInBackground and turns response text into DOM documents for
     * the parse methods.
     */
    WebServiceClient serviceClient = new WebServiceClient();
    /**
     * Login mobile when the session has one, otherwise the typed phone; filled lazily so an empty
     * value falls back to the phone field.
     */
    String phoneNo = "";
    /**
     * Coupon code that is sent with the ApplyDiscountCoupon and order requests; empty means no
     * coupon.
     */
    String appliedCoupon = "";
    private String ecommercePgUrl = "";
    private String ecommerceStatusMessage = "";
    String couponCode = "";
    /**
     * Per-seat fare summary built in onCreate as seatEntry,fare,tax,total entries joined by "*".
     */
    private String onwardFareDetails = "";
    private String returnFareDetails = "";
    int onwardSeatCount = 0;
    int returnSeatCount = 0;
    /**
     * Per-leg discount from the last fare response; both are zeroed before the fare nodes are
     * copied.
     */
    private double onwardDiscountValue = 0, returnDiscountValue = 0;
    /**
     * Number of block-seat responses parsed since the last summary dialog: 0 means the next
     * response belongs to the onward leg, 1 to the return leg, and 2 means both legs have
     * answered.
     */
    int blockCounter = 0;
    String onwardOtherInfo = "";
    String returnOtherInfo = "";
    String onwardExtraInfo = "";
    String returnExtraInfo = "";
    String[] genderOptions = {"M", "F"};
    /**
     * 0 shows the single name field, 1 builds one name, age, gender and seat row per seat; taken
     * from settings index 13.
     */
    int passengerDetailsMode = 0;
    private final Context context = PaymentSelectionActivityV2.this;
    /**
     * Alphanumeric filter reused on every name field and on every seat box.
     */
    InputFilter nameFilter = new AlphanumericInputFilter(this);
    InputFilter ageFilter = new NumericInputFilter(this);
    /**
     * Must equal 1 for the discount response to open the pay summary; failure paths set it back to
     * 0.
     */
    int canProceedCount = 0;
    /**
     * When 1, the discount response shows couponMessage in a dialog; reset to 0 on an empty
     * response.
     */
    int showErrorCount = 0;
    String onwardPaymentInfo = "";
    String returnPaymentInfo = "";
    /**
     * Tag given to the CrashHandler installed in onCreate.
     */
    String exceptionTag = "PaymentSelection Activity";
    String responseCardNo = "";
    String cardId = "";
    /**
     * IsValid from the card check; 0 marks the card field with an error, any other value moves
     * focus to the OTP field. It keeps its previous value if the tag is missing.
     */
    int cardIsValid = 0;
    String cardStatusMessage = "";
    private String resendOtpMessage = "";
    int cardPaymentMode = 1;
    String cardNo = "";
    /**
     * Chooses the card booking path over Insert_Order once seats are blocked.
     */
    boolean payByCard = false;

    @Override
    public void onBackPressed() {

        // Closing first and then applying the transition animation lets the back press close the
        // screen even when the transition call throws.
        finish();
        try {
            ActivityUtils.applyTransition(this);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_payment_selection_v);
        // Installs the handler for every thread of the process, not only this activity, so
        // uncaught exceptions anywhere later go to CrashHandler with this activity's tag.
        Thread.setDefaultUncaughtExceptionHandler(
                new CrashHandler(PaymentSelectionActivityV2.this, exceptionTag));
        session = new SessionManager(PaymentSelectionActivityV2.this);
        // The settings string is split once here; onResume reads the same array, so this must run
        // before onResume.
        settings = session.getAppSettings().split(",");
        // Any value other than "0" at index 13 turns on per-seat passenger rows.
        if(settings[13].equals("0")) {
            passengerDetailsMode = 0;
        }
        else {
            passengerDetailsMode = 1;
        }

        onwardPassengerLayout = findViewById(R.id.ll_passenger_detail);
        returnPassengerLayout = findViewById(R.id.ll_passenger_detail_r);


        // Screen size in inches picks the row height: pixels divided by dots per inch on each
        // axis, then the diagonal by Pythagoras.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        // screen diagonal in inches
        double widthInches = (double) width / displayMetrics.xdpi;
        double heightInches = (double) height / displayMetrics.ydpi;
        // Worked case: 1080 by 1920 pixels at 440 dpi on both axes gives 2.45 and 4.36 inches,
        // squares 6.03 plus 19.04, diagonal about 5.01, so the third branch with height 120
        // applies.
        double displaydiagonalvalue = Math.sqrt(Math.pow(widthInches, 2) + Math.pow(heightInches, 2));
        // Heights are raw pixels because LayoutParams takes pixels; screens above 6 inches fall
        // back to 80 and add a 4 pixel left margin on the age, gender and seat boxes.
        if (displaydiagonalvalue <= 4.0) {
            nameParams = new LinearLayout.LayoutParams(0,
                    60, 4);
            ageParams = new LinearLayout.LayoutParams(0,
                    60, 2);
            genderParams = new LinearLayout.LayoutParams(0,
                    60, 3);
            fareParams = new LinearLayout.LayoutParams(0,
                    60, 2);
        } else if (displaydiagonalvalue <= 5.0) {
            nameParams = new LinearLayout.LayoutParams(0,
                    80, 4);
            ageParams = new LinearLayout.LayoutParams(0,
                    80, 2);
            genderParams = new LinearLayout.LayoutParams(0,
                    80,3);
            fareParams = new LinearLayout.LayoutParams(0,
                    80, 2);
        } else if (displaydiagonalvalue <= 6.0) {
            nameParams = new LinearLayout.LayoutParams(0,
                    120, 4);
            ageParams = new LinearLayout.LayoutParams(0,
                    120, 2);
            genderParams = new LinearLayout.LayoutParams(0,
                    120,3);
            fareParams = new LinearLayout.LayoutParams(0,
                    120, 2);
        } else {
            nameParams = new LinearLayout.LayoutParams(0,
                    80, 4);
            ageParams = new LinearLayout.LayoutParams(0,
                    80, 2);
            genderParams = new LinearLayout.LayoutParams(0,
                    80,3);
            fareParams = new LinearLayout.LayoutParams(0,
                    80, 2);
            ageParams.setMargins(4,0,0,0);
            genderParams.setMargins(4,0,0,0);
            fareParams.setMargins(4,0,0,0);
        }

        // Built once and shared by every spinner; the first option M is the default selection of
        // each row.
        genderAdapter = new ArrayAdapter<>(this,
                R.layout.item_genderspiner, genderOptions);
        genderAdapter.setDropDownViewResource(R.layout.autocomplete_items);


        // Stored booking data for the onward and return legs; most totals and request fields below
        // are read from these two objects.
        onwardJourney = new BookingPrefs(PaymentSelectionActivityV2.this);
        returnJourney = new ReturnBookingPrefs(PaymentSelectionActivityV2.this);
        extras = getIntent().getExtras();
        today = new Date();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Initial coupon and discount state before any web response; selectedCategory is set again
        // to the same value in the discount branch.
        couponIdApplied = 0;
        totalDiscountAdjust = 0;
        selectedCategory = "General";
        discountType = "None";
        defaultOption = 1;
        // Session values read once; a later session change does not reach these fields while the
        // screen is open.
        userId = session.getUserId();
        agentCode = session.getAgentCode();
        onwardPassengerHeading = findViewById(R.id.txtPassengerDetailOnward);
        returnPassengerHeading = findViewById(R.id.txtPassengerDetailReturn);
        activityHelper = new ActivityHelper(PaymentSelectionActivityV2.this);
        //Toolbar
        ((ImageView) findViewById(R.id.img_action_back))
                .setOnClickListener(new FinishPaymentClickListener(this));

        ((TextView) findViewById(R.id.txt_toolbar_title)).
                setText(getString(R.string.paymentselectionTitle));

        passengerNameView = findViewById(R.id.view_Pay_PassengerName);
        nameInput = (EditText) findViewById(R.id.et_Pay_PassengerName);
        phoneInput = (EditText) findViewById(R.id.et_Pay_PhoneNo);
        emailInput = (EditText) findViewById(R.id.et_Pay_EmailID);
        amountView = (TextView) findViewById(R.id.tv_Pay_Amount);

        viewInfoButton = (Button) findViewById(R.id.btn_Pay_ViewInfo);
        termsView = (TextView) findViewById(R.id.btn_Pay_Terms);
        // The terms label is built as HTML so it renders underlined; the SPANNABLE buffer keeps
        // the spans applied.
        String termsText = "<u><font color='#575757'>"
                + "Terms and Conditions"
                + "</font></u>.";
        termsView.setText(Html.fromHtml(termsText),
                TextView.BufferType.SPANNABLE);

        payNowButton = (Button) findViewById(R.id.btn_Pay_Paynow);
        cancelButton = findViewById(R.id.btn_Pay_Cancel);
        acceptTermsBox = (CheckBox) findViewById(R.id.chk_Pay_AcceptTerms);

        ticketAmountView = findViewById(R.id.tv_ticket_amount);
        ticketAmountRsView = findViewById(R.id.tv_ticket_amount_rs);

        discountView = findViewById(R.id.tv_discount_amount);
        serviceTaxView = findViewById(R.id.tv_servicetax_amount);
        serviceTaxRsView = findViewById(R.id.tv_servicetax_amount_rs);

        discountRsView = findViewById(R.id.tv_discount_amount_rs);

        couponCodeInput = (EditText) findViewById(R.id.et_coupon_code);
        redeemCodeButton = (Button) findViewById(R.id.btn_redeem_code);
        couponAddView = (TextView) findViewById(R.id.tv_coupon_code_add);
        couponCodeView = (TextView) findViewById(R.id.tv_coupon_code);
        redeemButton = (Button) findViewById(R.id.btn_redeem);
        discardReturnButton = findViewById(R.id.btn_discardReturnTrip);

        passengerDetailView = findViewById(R.id.txtPassengerDetail);

        surchargeView = (TextView) findViewById(R.id.tv_surcharge_amount_rs);
        surchargeLayout = (LinearLayout) findViewById(R.id.ll_surcharge);

        redeemCardButton = (Button) findViewById(R.id.btnReedemCard);
        cardNoLayout = (LinearLayout) findViewById(R.id.ll_cardno);
        cardDetailLayout = (LinearLayout) findViewById(R.id.ll_carddetail);

        cardNoInput = (EditText) findViewById(R.id.txtCardNo);
        generateOtpButton = (Button) findViewById(R.id.btnGenerateOtp);
        otpInput = (EditText) findViewById(R.id.txtOtp);
        discardCardButton = (Button) findViewById(R.id.btnDiscardCard);
        bookCardButton = (Button) findViewById(R.id.btnBookCard);

        // Company id from the session, sent with the coupon, order and login requests.
        companyId = session.getCompanyId();
        // getExtras returns null when the starting intent carried none, so journeyId then keeps
        // its default 0.
        if (extras != null) {
            journeyId = extras.getInt("JOURNEYID");
        }
        // Any journey type other than 2 in the session is treated as one-way.
        if (session.getJourneyType() == 2) {
            journeyType = 2;
        } else {
            journeyType = 1;
        }
        // Below Gingerbread the id is 16 random characters drawn from 26 letters and 10 digits, so
        // it differs on every launch; newer platforms use the secure ANDROID_ID.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            char[] chars = "abcdefghijklmnopqrstuvwxyz0123456789".toCharArray();
            StringBuilder sb = new StringBuilder();
            Random random = new Random();
            for (int i = 0; i < 16; i++) {
                char c = chars[random.nextInt(chars.length)];
                sb.append(c);
            }
            deviceId = sb.toString();
        } else {
            deviceId = Settings.Secure.getString(PaymentSelectionActivityV2.this.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        // Setting index 9 equal to "1" is the only value that shows the card number block.
        if (settings[9].equals("1")) {
            cardNoLayout.setVisibility(View.VISIBLE);
        } else {
            cardNoLayout.setVisibility(View.GONE);
        }

        //attach click listeners to buttons
        redeemCardButton.setOnClickListener(new ApplyCouponClickListener(this));
        // Card block buttons get their listeners here, before the trip setup, each constructed
        // with this activity.
        discardCardButton.setOnClickListener(new OtpRequestClickListener(this));
        generateOtpButton.setOnClickListener(new PaymentSubmitListener(this));
        bookCardButton.setOnClickListener(new PaymentProceedListener(this));

        // Round trip: both legs are loaded, both totals summed, and both passenger tables built
        // when mode 1 is on.
        if (session.getJourneyType() == 2) {

            discardReturnButton.setVisibility(View.VISIBLE);
            journeyCount = 2;
            // GST and its round-up flag are kept as strings; the coupon request later parses
            // onwardFareAmount with Double.valueOf, so it must hold a number.
            onwardFareAmount = String.valueOf(onwardJourney.getServiceTax());
            onwardFareType = String.valueOf(onwardJourney.getServiceTaxRoundUp());
            returnFareAmount = String.valueOf(returnJourney.getServiceTax());
            returnFareType = String.valueOf(returnJourney.getServiceTaxRoundUp());

            onwardRouteId = onwardJourney.getRouteId();
            returnRouteId = returnJourney.getRouteId();

            onwardTripCode = onwardJourney.getReferenceNumber();
            returnTripCode = returnJourney.getReferenceNumber();
            // Stored totals are parsed here; a non-numeric value throws NumberFormatException and
            // stops onCreate.
            totalPayable = Double.parseDouble(onwardJourney.getTotalPay()) + Double.parseDouble(returnJourney.getTotalPay());
            onwardSeatCount = onwardJourney.getTotalSeat();
            returnSeatCount = returnJourney.getTotalSeat();
            onwardPayableAmount = Double.parseDouble(onwardJourney.getTotalPay());
            returnPayableAmount = Double.parseDouble(returnJourney.getTotalPay());
            onwardSubtotal = onwardPayableAmount;
            returnSubtotal = returnPayableAmount;
            // Dates are stored with three "-" separated parts and shown with the parts reversed,
            // so parts x-y-z become z-y-x; fewer than three parts throws.
            onwardDateParts = session.getJourneyDate().split("-");
            returnDateParts = session.getReturnDate().split("-");
            onwardDate = onwardDateParts[2] + "-" + onwardDateParts[1] + "-" + onwardDateParts[0];
            returnDate = returnDateParts[2] + "-" + returnDateParts[1] + "-" + returnDateParts[0];

            // Surcharge is shown only when the flag is "1" and both legs carry a non-empty,
            // non-zero value; if either leg lacks one, neither the surcharge row nor amountView is
            // set in this branch.
            if (session.getSurchargeFlag().equals("1")) {
                if (onwardJourney.getTotalSurcharge() != null && !onwardJourney.getTotalSurcharge().equals("") && !onwardJourney.getTotalSurcharge().equals("0")) {
                    if (returnJourney.getTotalSurcharge() != null && !returnJourney.getTotalSurcharge().equals("") && !returnJourney.getTotalSurcharge().equals("0")) {
                        surchargeLayout.setVisibility(View.VISIBLE);
                        // Example: onward surcharge "20" and return "15" give 35.0, and with
                        // totalPayable 1000.0 amountView shows 1035.0.
                        surcharge = Double.parseDouble(onwardJourney.getTotalSurcharge()) + Double.parseDouble(returnJourney.getTotalSurcharge());
                        surchargeView.setText("" + surcharge);
                        amountView.setText("" + (totalPayable + surcharge));
                    }
                }
            } else {
                amountView.setText("" + totalPayable);
            }

            // Pre-discount base fares of both legs, replaced after the discount response.
            totalAmount = Double.parseDouble(onwardJourney.getTotalBaseFare()) + Double.parseDouble(returnJourney.getTotalBaseFare());
            onwardSeatStringPara = onwardJourney.getSeatDetailsRaw();
            onwardSeatDetails = onwardJourney.getSeatDetails();

            returnSeatStringPara = returnJourney.getSeatDetailsRaw();
            returnSeatDetails = returnJourney.getSeatDetails();
            // Mode 1 builds one horizontal row per onward seat: name, age, gender spinner and a
            // read-only seat box.
            if(passengerDetailsMode == 1) {
                onwardPassengerHeading.setVisibility(View.VISIBLE);
                returnPassengerHeading.setVisibility(View.VISIBLE);
                passengerDetailView.setVisibility(View.VISIBLE);
                onwardPassengerLayout.setVisibility(View.VISIBLE);
                onwardPassengerRows = new LinearLayout[onwardJourney.getTotalSeat()];
                onwardNameInputs = new EditText[onwardJourney.getTotalSeat()];
                onwardAgeInputs = new EditText[onwardJourney.getTotalSeat()];
                onwardGenderSpinners = new Spinner[onwardJourney.getTotalSeat()];
                onwardFareInputs = new EditText[onwardJourney.getTotalSeat()];
                // Seat entries are "|" separated and each entry is comma separated; the loop reads
                // entry i for each of getTotalSeat rows, so the stored names must hold at least
                // that many entries.
                String[] seatNames = onwardJourney.getSeatNames().split("\\|");
                for (int i = 0; i < onwardJourney.getTotalSeat(); i++) {
                    String[] seatFields = seatNames[i].split(",");
                    onwardPassengerRows[i] = new LinearLayout(context);
                    LinearLayout.LayoutParams params = new
                            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // A 2 pixel top margin separates consecutive rows.
                    params.setMargins(0, 2, 0, 0);
                    onwardPassengerRows[i].setLayoutParams(params);
                    onwardPassengerRows[i].setOrientation(LinearLayout.HORIZONTAL);
                    onwardNameInputs[i] = new EditText(context);
                    onwardNameInputs[i].setLayoutParams(nameParams);
                    onwardNameInputs[i].setHint("Name");
                    onwardNameInputs[i].setSingleLine(true);
                    // Names pass the alphanumeric filter and are cut at 30 characters.
                    onwardNameInputs[i].setFilters(new InputFilter[]{nameFilter, new InputFilter.LengthFilter(30)});


                    // Text alignment exists from API 17; older platforms center the text with
                    // gravity instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        onwardNameInputs[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

                    } else {
                        onwardNameInputs[i].setGravity(Gravity.CENTER);
                    }
                    onwardNameInputs[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

                    onwardNameInputs[i].setBackgroundColor(getResources().getColor(android.R.color.white));
                    // The login name fills only the first row; other rows start empty with the
                    // Name hint.
                    if(session.getLoginName().length() > 0) {
                        if(i==0) {
                            onwardNameInputs[0].setText(session.getLoginName());

                        }
                    }

                    onwardPassengerRows[i].addView(onwardNameInputs[i]);

                    onwardAgeInputs[i] = new EditText(context);

                    onwardAgeInputs[i].setLayoutParams(ageParams);
                    onwardAgeInputs[i].setHint("Age");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        onwardAgeInputs[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

                    } else {
                        onwardAgeInputs[i].setGravity(Gravity.CENTER);
                    }
                    onwardAgeInputs[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    // Ages are limited to three characters, digits only, with a numeric keyboard.
                    onwardAgeInputs[i].setFilters(new InputFilter[]{ageFilter, new InputFilter.LengthFilter(3)});
                    onwardAgeInputs[i].setInputType(InputType.TYPE_CLASS_NUMBER);
                    onwardAgeInputs[i].setBackgroundColor(getResources().getColor(android.R.color.white));
                    onwardPassengerRows[i].addView(onwardAgeInputs[i]);

                    onwardGenderSpinners[i] = new Spinner(context);
                    onwardGenderSpinners[i].setLayoutParams(genderParams);

                    onwardGenderSpinners[i].setBackgroundColor(getResources().getColor(android.R.color.white));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        onwardGenderSpinners[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

                    } else {
                        onwardGenderSpinners[i].setGravity(Gravity.CENTER);
                    }
                    // Sharing genderAdapter means each spinner starts on M until the user changes
                    // it.
                    onwardGenderSpinners[i].setAdapter(genderAdapter);

                    onwardPassengerRows[i].addView(onwardGenderSpinners[i]);
                    onwardFareInputs[i] = new EditText(context);
                    onwardFareInputs[i].setLayoutParams(fareParams);
                    // The read-only box shows the first comma field of the seat entry; not
                    // focusable, so the user cannot edit it, and capped at four characters.
                    onwardFareInputs[i].setText(seatFields[0]);
                    onwardFareInputs[i].setFocusable(false);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        onwardFareInputs[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

                    } else {
                        onwardFareInputs[i].setGravity(Gravity.CENTER);
                    }
                    onwardFareInputs[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    onwardFareInputs[i].setFilters(new InputFilter[]{nameFilter, new InputFilter.LengthFilter(4)});
                    onwardFareInputs[i].setBackgroundColor(getResources().getColor(android.R.color.white));
                    onwardPassengerRows[i].addView(onwardFareInputs[i]);
                    // The row is added to the onward container only after all four widgets are in
                    // it.
                    onwardPassengerLayout.addView(onwardPassengerRows[i]);
                }
                // Return rows mirror the onward rows, except that no login name is prefilled.
                returnPassengerLayout.setVisibility(View.VISIBLE);
                returnPassengerRows = new LinearLayout[returnJourney.getTotalSeat()];
                returnNameInputs = new EditText[returnJourney.getTotalSeat()];
                returnAgeInputs = new EditText[returnJourney.getTotalSeat()];
                returnGenderSpinners = new Spinner[returnJourney.getTotalSeat()];
                returnFareInputs = new EditText[returnJourney.getTotalSeat()];
                String[] returnSeatNames=returnJourney.getSeatNames().split("\\|");
                for (int i = 0; i < returnJourney.getTotalSeat(); i++) {
                    String[] seatFields = returnSeatNames[i].split(",");
                    returnPassengerRows[i] = new LinearLayout(context);
                    LinearLayout.LayoutParams params = new
                            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, 2, 0, 0);
                    returnPassengerRows[i].setLayoutParams(params);
                    returnPassengerRows[i].setOrientation(LinearLayout.HORIZONTAL);
                    returnNameInputs[i] = new EditText(context);
                    returnNameInputs[i].setLayoutParams(nameParams);
                    returnNameInputs[i].setHint("Name");
                    returnNameInputs[i].setSingleLine(true);
                    returnNameInputs[i].setFilters(new InputFilter[]{nameFilter, new InputFilter.LengthFilter(30)});
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        returnNameInputs[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

                    } else {
                        returnNameInputs[i].setGravity(Gravity.CENTER);
                    }
                    returnNameInputs[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    returnNameInputs[i].setBackgroundColor(getResources().getColor(android.R.color.white));
                    returnPassengerRows[i].addView(returnNameInputs[i]);

                    returnAgeInputs[i] = new EditText(context);
                    returnAgeInputs[i].setLayoutParams(ageParams);
                    returnAgeInputs[i].setHint("Age");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        returnAgeInputs[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

                    } else {
                        returnAgeInputs[i].setGravity(Gravity.CENTER);
                    }
                    returnAgeInputs[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    returnAgeInputs[i].setFilters(new InputFilter[]{ageFilter, new InputFilter.LengthFilter(3)});
                    returnAgeInputs[i].setInputType(InputType.TYPE_CLASS_NUMBER);
                    returnAgeInputs[i].setBackgroundColor(getResources().getColor(android.R.color.white));
                    returnPassengerRows[i].addView(returnAgeInputs[i]);

                    returnGenderSpinners[i] = new Spinner(context);
                    returnGenderSpinners[i].setLayoutParams(genderParams);

                    returnGenderSpinners[i].setBackgroundColor(getResources().getColor(android.R.color.white));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        returnGenderSpinners[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

                    } else {
                        returnGenderSpinners[i].setGravity(Gravity.CENTER);
                    }
                    returnGenderSpinners[i].setAdapter(genderAdapter);

                    returnPassengerRows[i].addView(returnGenderSpinners[i]);

                    returnFareInputs[i] = new EditText(context);
                    returnFareInputs[i].setLayoutParams(fareParams);
                    returnFareInputs[i].setText(seatFields[0]);
                   returnFareInputs[i].setFocusable(false);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        returnFareInputs[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

                    } else {
                        returnFareInputs[i].setGravity(Gravity.CENTER);
                    }
                    returnFareInputs[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    returnFareInputs[i].setFilters(new InputFilter[]{nameFilter, new InputFilter.LengthFilter(4)});
                    returnFareInputs[i].setBackgroundColor(getResources().getColor(android.R.color.white));
                    returnPassengerRows[i].addView(returnFareInputs[i]);
                    returnPassengerLayout.addView(returnPassengerRows[i]);
                }
            }

            // Builds returnFareDetails. getSeatFares and getSeatServiceTax start with one
            // separator that substring(1) drops before splitting, so fares ",500,450" become 500
            // and 450.
            String[] returnSeatNames = returnJourney.getSeatNames().split("\\|");
            String[] fareReturn = returnJourney.getSeatFares().substring(1).split(",");
            String[] taxReturn = returnJourney.getSeatServiceTax().substring(1).split(",");
            double returnTotal = 0;
            for (int i = 0; i < returnSeatNames.length; i++) {
                // Example: entry A1 with fare 500 and tax 25 gives total 525.0 and the entry
                // "A1,500,25,525.0"; later entries are joined with "*".
                returnTotal = Double.valueOf(fareReturn[i]) + Double.valueOf(taxReturn[i]);
                if (i == 0) {
                    returnFareDetails = returnSeatNames[i] + "," + fareReturn[i] + "," + taxReturn[i] + "," + returnTotal;
                } else {
                    returnFareDetails = returnFareDetails + "*" + returnSeatNames[i] + "," + fareReturn[i] + "," + taxReturn[i] + "," + returnTotal;
                }
            }

            // Same summary for the onward leg; the loop runs over seat entries, so the fare and
            // tax lists must hold at least as many values.
            String[] seatNames = onwardJourney.getSeatNames().split("\\|");
            String[] fare = onwardJourney.getSeatFares().substring(1).split(",");
            String[] tax = onwardJourney.getSeatServiceTax().substring(1).split(",");
            double total = 0;
            for (int i = 0; i < seatNames.length; i++) {
                total = Double.valueOf(fare[i]) + Double.valueOf(tax[i]);

                if (i == 0) {
                    onwardFareDetails = seatNames[i] + "," + fare[i] + "," + tax[i] + "," + total;
                } else {
                    onwardFareDetails = onwardFareDetails + "*" + seatNames[i] + "," + fare[i] + "," + tax[i] + "," + total;
                }

            }
        } else {
            // One-way: return fields get neutral values, "0.0" and "0" included, so the coupon
            // request can parse returnFareAmount and the return totals add nothing.
            journeyCount = 1;
            onwardRouteId = onwardJourney.getRouteId();
            returnRouteId = 0;
            onwardTripCode = onwardJourney.getReferenceNumber();
            returnTripCode = "";
            onwardSeatStringPara = onwardJourney.getSeatDetailsRaw();
            returnFareAmount = "0.0";
            returnFareType = "0";
            returnSeatStringPara = "";
            returnSeatDetails = "";
            onwardSeatDetails = onwardJourney.getSeatDetails();
            onwardPayableAmount = Double.parseDouble(onwardJourney.getTotalPay());
            onwardSubtotal = onwardPayableAmount;
            returnPayableAmount = 0;
            returnSubtotal = returnPayableAmount;
            onwardDateParts = session.getJourneyDate().split("-");
            onwardDate = onwardDateParts[2] + "-" + onwardDateParts[1] + "-" + onwardDateParts[0];
            // An empty returnDate and returnTripCode go to the coupon request to mark that there
            // is no return leg.
            returnDate = "";
            totalPayable = Double.parseDouble(onwardJourney.getTotalPay());
            onwardSeatCount = onwardJourney.getTotalSeat();
            onwardFareAmount = String.valueOf(onwardJourney.getServiceTax());
            onwardFareType = String.valueOf(onwardJourney.getServiceTaxRoundUp());
            totalAmount = Double.parseDouble(onwardJourney.getTotalBaseFare());

            // Same surcharge rule as the round trip, checked on the onward leg alone.
            if (session.getSurchargeFlag().equals("1")) {
                if (onwardJourney.getTotalSurcharge() != null && !onwardJourney.getTotalSurcharge().equals("") && !onwardJourney.getTotalSurcharge().equals("0")) {
                    surchargeLayout.setVisibility(View.VISIBLE);
                    surcharge = Double.parseDouble(onwardJourney.getTotalSurcharge());
                    surchargeView.setText("" + surcharge);
                    amountView.setText("" + (totalPayable + surcharge));
                }
            } else {
                amountView.setText("" + totalPayable);
            }


            // Mode 1 on a one-way trip builds only the onward rows; the return container stays
            // hidden.
            if(passengerDetailsMode == 1) {
                passengerDetailView.setVisibility(View.VISIBLE);
                onwardPassengerLayout.setVisibility(View.VISIBLE);
                onwardPassengerRows = new LinearLayout[onwardJourney.getTotalSeat()];
                onwardNameInputs = new EditText[onwardJourney.getTotalSeat()];
                onwardAgeInputs = new EditText[onwardJourney.getTotalSeat()];
                onwardGenderSpinners = new Spinner[onwardJourney.getTotalSeat()];
                onwardFareInputs = new EditText[onwardJourney.getTotalSeat()];
                String[] seatNames = onwardJourney.getSeatNames().split("\\|");
                for (int i = 0; i < onwardJourney.getTotalSeat(); i++) {
                    String[] seatFields = seatNames[i].split(",");
                    onwardPassengerRows[i] = new LinearLayout(context);
                    LinearLayout.LayoutParams params = new
                            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, 2, 0, 0);
                    onwardPassengerRows[i].setLayoutParams(params);
                    onwardPassengerRows[i].setOrientation(LinearLayout.HORIZONTAL);
                    onwardNameInputs[i] = new EditText(context);
                    onwardNameInputs[i].setLayoutParams(nameParams);
                    onwardNameInputs[i].setHint("Name");
                    onwardNameInputs[i].setSingleLine(true);
                    onwardNameInputs[i].setFilters(new InputFilter[]{nameFilter, new InputFilter.LengthFilter(30)});


                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        onwardNameInputs[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

                    } else {
                        onwardNameInputs[i].setGravity(Gravity.CENTER);
                    }
                    onwardNameInputs[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

                    onwardNameInputs[i].setBackgroundColor(getResources().getColor(android.R.color.white));
                    if(session.getLoginName().length() > 0) {
                        if(i==0) {
                            onwardNameInputs[0].setText(session.getLoginName());

                        }
                    }

                    onwardPassengerRows[i].addView(onwardNameInputs[i]);

                    onwardAgeInputs[i] = new EditText(context);

                    onwardAgeInputs[i].setLayoutParams(ageParams);
                    onwardAgeInputs[i].setHint("Age");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        onwardAgeInputs[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

                    } else {
                        onwardAgeInputs[i].setGravity(Gravity.CENTER);
                    }
                    onwardAgeInputs[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    onwardAgeInputs[i].setFilters(new InputFilter[]{ageFilter, new InputFilter.LengthFilter(3)});
                    onwardAgeInputs[i].setInputType(InputType.TYPE_CLASS_NUMBER);
                    onwardAgeInputs[i].setBackgroundColor(getResources().getColor(android.R.color.white));
                    onwardPassengerRows[i].addView(onwardAgeInputs[i]);

                    onwardGenderSpinners[i] = new Spinner(context);
                    onwardGenderSpinners[i].setLayoutParams(genderParams);

                    onwardGenderSpinners[i].setBackgroundColor(getResources().getColor(android.R.color.white));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        onwardGenderSpinners[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

                    } else {
                        onwardGenderSpinners[i].setGravity(Gravity.CENTER);
                    }
                    onwardGenderSpinners[i].setAdapter(genderAdapter);

                    onwardPassengerRows[i].addView(onwardGenderSpinners[i]);
                    onwardFareInputs[i] = new EditText(context);
                    onwardFareInputs[i].setLayoutParams(fareParams);
                    onwardFareInputs[i].setText(seatFields[0]);
                    onwardFareInputs[i].setFocusable(false);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        onwardFareInputs[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

                    } else {
                        onwardFareInputs[i].setGravity(Gravity.CENTER);
                    }
                    onwardFareInputs[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    onwardFareInputs[i].setFilters(new InputFilter[]{nameFilter, new InputFilter.LengthFilter(4)});
                    onwardFareInputs[i].setBackgroundColor(getResources().getColor(android.R.color.white));
                    onwardPassengerRows[i].addView(onwardFareInputs[i]);
                    onwardPassengerLayout.addView(onwardPassengerRows[i]);
                }
            }
            // Same onward summary as the round-trip branch, built here for one-way trips.
            String[] seatNames = onwardJourney.getSeatNames().split("\\|");
            String[] fare = onwardJourney.getSeatFares().substring(1).split(",");
            String[] tax = onwardJourney.getSeatServiceTax().substring(1).split(",");
            double total = 0;
            for (int i = 0; i < seatNames.length; i++) {
                total = Double.valueOf(fare[i]) + Double.valueOf(tax[i]);

                if (i == 0) {
                    onwardFareDetails = seatNames[i] + "," + fare[i] + "," + tax[i] + "," + total;
                } else {
                    onwardFareDetails = onwardFareDetails + "*" + seatNames[i] + "," + fare[i] + "," + tax[i] + "," + total;
                }

            }
        }

        // Contact fields start from the login values; an empty session value leaves the field
        // empty.
        phoneInput.setText(session.getLoginMobile());
        emailInput.setText(session.getLoginEmail());
        // In mode 0 the single name field is the only place to enter a name.
        if (passengerDetailsMode == 0) {
            nameInput.setVisibility(View.VISIBLE);

        }
        if(session.getLoginName().length() > 0) {
            nameInput.setText(session.getLoginName());
        }
            // If any contact field is still empty and the session holds login details, all three
            // are filled again from the session.
            if ((phoneInput.getText().toString().length() == 0 || emailInput.getText().toString().length() == 0 || nameInput.getText().toString().length() == 0)
                    && session.hasLoginDetails()) {
                phoneInput.setText(session.getLoginMobile());
                nameInput.setText(session.getLoginName());
                emailInput.setText(session.getLoginEmail());
            }
            // A ten-digit phone starts the coupon fetch at once. In mode 1 the name comes from the
            // first passenger row, which needs at least one onward seat; without a name the user
            // is asked for one and nothing is sent.
            if (phoneInput.getText().toString() != null) {
                if (phoneInput.getText().toString().length() > 0 && phoneInput.getText().toString().length() == 10) {
                    if (passengerDetailsMode == 1) {
                        // Copying the first row's name into nameInput lets later requests read
                        // nameInput in both modes.
                        if (onwardNameInputs[0].getText().toString().length() > 0) {
                            nameInput.setText(onwardNameInputs[0].getText().toString());
                            checkEmailAndFetchCoupon();
                        } else {
                            DialogUtils.showMessage(PaymentSelectionActivityV2.this, getString(R.string.PleaseEnterName));
                        }
                    } else {
                        if (nameInput.getText().toString().length() <= 0) {
                            DialogUtils.showMessage(PaymentSelectionActivityV2.this, getString(R.string.PleaseEnterName));
                        } else {
                            checkEmailAndFetchCoupon();
                        }
                    }
                }
            }

        // Moves the cursor to the end of any prefilled name.
        nameInput.setSelection(nameInput.getText().length());
        termsView.setOnClickListener(new TermsOpenListener(this));
        // The watcher is attached after the prefill above, so those setText calls do not fire it.
        phoneInput.addTextChangedListener(new PhoneNumberWatcher(this));

        // The remaining buttons get listeners last, each constructed with this activity.
        viewInfoButton.setOnClickListener(new JourneyInfoClickListener(this));
       discardReturnButton.setOnClickListener(new DiscardDialogListener(this));
        redeemButton.setOnClickListener(new RedeemCouponListener(this));

        redeemCodeButton.setOnClickListener(new PaymentCouponClickListener(this));
        payNowButton.setOnClickListener(new PaymentSubmitClickListener(this));
        cancelButton.setOnClickListener(new ShowCancelDialogListener(this));

    }


    /**
     * Runs one web call per instance: params[0] is the action name and params[1] the request body.
     * The action is kept so onPostExecute, which runs on the main thread after the call, can
     * choose the matching response branch.
     */
    public class PaymentTask extends AsyncTask<String, Void, String> {
        /**
         * Reference to the outer activity kept for listener classes built inside the task.
         */
        final PaymentSelectionActivityV2 activity = PaymentSelectionActivityV2.this;
        String action;
        @Override
        protected String doInBackground(String... params) {
            // Stored here because onPostExecute receives only the result, not the parameters.
            action = params[0];
            return serviceClient.callService(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            // An empty string is taken as a failed call; callService has to return a non-null
            // string, because equals is called on the result directly.
            if (result.equals("")) {
                // Both counters reset so a later success does not open the summary or the coupon
                // dialog from stale state.
                canProceedCount = 0;
                showErrorCount = 0;
                try {
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                } catch (Exception e) {
                    // nothing
                }
                // For the two coupon steps the phone is cleared and marked with an error, so the
                // user has to enter it again to restart the chain.
                if (action.equals("FetchDefaultDiscountCoupon") || action.equals("ApplyDiscountCoupon")) {
                    phoneInput.setText("");
                    phoneInput.setError("Something Went Wrong,Please Re-Enter Mobile No");
                    phoneInput.requestFocus();

                }

                // Every failed action ends on InternetErrorActivity, told which screen called it.
                Intent startIntent = new Intent(PaymentSelectionActivityV2.this, InternetErrorActivity.class);
                startIntent.putExtra("caller", "PaymentSelectionActivity");
                startActivity(startIntent);

            }else{
                // First step of the coupon chain: read the default coupon code, rebuild the seat
                // strings from the current rows and spinners, then send ApplyDiscountCoupon.
                if (action.equals("FetchDefaultDiscountCoupon")) {
                    parseDefaultCoupon(result, "DefaultDiscountCoupon");
                    // A non-empty code becomes appliedCoupon; otherwise both are cleared so the
                    // next request carries no coupon.
                    try {
                        if (!couponCode.equals("") && (couponCode != null || couponCode.length() > 0)) {
                            appliedCoupon = couponCode;
                        } else {
                            appliedCoupon = "";
                            couponCode = "";
                        }
                    } catch (Exception e) {
                        appliedCoupon = "";
                        couponCode = "";
                    }

                    // Seat strings are cleared first so each branch below rebuilds them from
                    // scratch.
                    onwardSeatDetails = "";
                    returnSeatDetails = "";
                    onwardSeatList = "";
                    returnSeatList = "";
                    // Mode 1 uses the spinner choices, so gender comes from what the user picked,
                    // not from the stored seat genders.
                    if (passengerDetailsMode == 1) {
                        if (session.getJourneyType() == 2) {
                            String[] seatNames = onwardJourney.getSeatNames().split("\\|");
                            String[] fare = onwardJourney.getSeatFares().substring(1).split(",");
                            String[] tax = onwardJourney.getSeatServiceTax().substring(1).split(",");
                            double total = 0;
                            String[] seatFields;
                            // The onward loop runs over seat entries while the spinners were sized
                            // by getTotalSeat, so the two counts have to match.
                            for (int i = 0; i < seatNames.length; i++) {
                                total = Double.valueOf(fare[i]) + Double.valueOf(tax[i]);
                                seatFields = seatNames[i].split(",");
                                if (i == 0) {
                                    // Example: entries A1 and A2, fares 500 and 450, taxes 25 and
                                    // 22.5, genders M and F give
                                    // "A1,M,500,25,525.0#A2,F,450,22.5,472.5" and a seat list
                                    // "A1,M|A2,F".
                                    onwardSeatDetails = seatFields[0] + "," + onwardGenderSpinners[i].getSelectedItem().toString() + "," + fare[i] + "," + tax[i] + "," + total;
                                    onwardSeatList = seatFields[0] + "," + onwardGenderSpinners[i].getSelectedItem().toString();
                                } else {
                                    onwardSeatDetails = onwardSeatDetails + "#" + seatFields[0] + "," + onwardGenderSpinners[i].getSelectedItem().toString() + "," + fare[i] + "," + tax[i] + "," + total;
                                    onwardSeatList = onwardSeatList + "|" + seatFields[0] + "," + onwardGenderSpinners[i].getSelectedItem().toString();
                                }
                            }
                            String[] returnSeatNames = returnJourney.getSeatNames().split("\\|");
                            String[] fareReturn = returnJourney.getSeatFares().substring(1).split(",");
                            String[] taxReturn = returnJourney.getSeatServiceTax().substring(1).split(",");
                            double returnTotal = 0;
                            String[] returnSeatFields;
                            // The return loop is bounded by getTotalSeat, which matches the size
                            // of the return spinner array.
                            for (int i = 0; i < returnJourney.getTotalSeat(); i++) {
                                returnTotal = Double.valueOf(fareReturn[i]) + Double.valueOf(taxReturn[i]);
                                returnSeatFields = returnSeatNames[i].split(",");
                                if (i == 0) {
                                    returnSeatDetails = returnSeatFields[0] + "," + returnGenderSpinners[i].getSelectedItem().toString() + "," + fareReturn[i] + "," + taxReturn[i] + "," + returnTotal;
                                    returnSeatList = returnSeatFields[0] + "," + returnGenderSpinners[i].getSelectedItem().toString();
                                } else {
                                    returnSeatDetails = returnSeatDetails + "#" + returnSeatFields[0] + "," + returnGenderSpinners[i].getSelectedItem().toString() + "," + fareReturn[i] + "," + taxReturn[i] + "," + returnTotal;
                                    returnSeatList = returnSeatList + "|" + returnSeatFields[0] + "," + returnGenderSpinners[i].getSelectedItem().toString();
                                }
                            }
                        } else {
                            // One-way: returnSeatDetails is emptied so only onward seats go into
                            // the request.
                            returnSeatDetails = "";
                            String[] seatNames = onwardJourney.getSeatNames().split("\\|");
                            String[] fare = onwardJourney.getSeatFares().substring(1).split(",");
                            String[] tax = onwardJourney.getSeatServiceTax().substring(1).split(",");
                            double total = 0;
                            String[] seatFields;
                            for (int i = 0; i < onwardJourney.getTotalSeat(); i++) {
                                total = Double.valueOf(fare[i]) + Double.valueOf(tax[i]);
                                seatFields = seatNames[i].split(",");
                                if (i == 0) {
                                    onwardSeatDetails = seatFields[0] + "," + onwardGenderSpinners[i].getSelectedItem().toString() + "," + fare[i] + "," + tax[i] + "," + total;
                                    onwardSeatList = seatFields[0] + "," + onwardGenderSpinners[i].getSelectedItem().toString();
                                } else {
                                    onwardSeatDetails = onwardSeatDetails + "#" + seatFields[0] + "," + onwardGenderSpinners[i].getSelectedItem().toString() + "," + fare[i] + "," + tax[i] + "," + total;
                                    onwardSeatList = onwardSeatList + "|" + seatFields[0] + "," + onwardGenderSpinners[i].getSelectedItem().toString();
                                }
                            }
                        }
                    }else {
                        // Mode 0 takes seat details, names and genders straight from the stored
                        // booking and blanks the extra info strings.
                        if (session.getJourneyType() == 2) {
                            onwardSeatDetails = onwardJourney.getSeatDetails();
                            returnSeatDetails = returnJourney.getSeatDetails();
                            onwardSeatList = onwardJourney.getSeatNames();
                            returnSeatList = returnJourney.getSeatNames();
                            onwardExtraInfo = "";
                            returnExtraInfo = "";
                            onwardOtherInfo = "";
                            returnOtherInfo = "";
                            onwardPaymentInfo = onwardJourney.getSeatGenders();
                            returnPaymentInfo = returnJourney.getSeatGenders();
                        }else{
                            onwardSeatDetails = onwardJourney.getSeatDetails();
                            returnSeatDetails = "";
                            onwardSeatList = onwardJourney.getSeatNames();
                            returnSeatList = "";
                            onwardExtraInfo = "";
                            returnExtraInfo = "";
                            onwardOtherInfo = "";
                            returnOtherInfo = "";
                            onwardPaymentInfo = onwardJourney.getSeatGenders();
                            returnPaymentInfo = "";
                        }
                    }
                    // Chains the second call. Subtotals are the pre-discount amounts, and the fare
                    // amount strings are parsed here, so a non-numeric value throws before the
                    // request is sent.
                    new PaymentSelectionActivityV2.PaymentTask()
                            .execute("ApplyDiscountCoupon",
                                    requestBuilder.buildApplyDiscountCouponRequest(companyId,
                                            appliedCoupon, emailInput.getText().toString(), onwardRouteId,
                                            returnRouteId, journeyType,
                                            phoneInput.getText().toString(),
                                            onwardSeatCount, onwardSubtotal, onwardTripCode,
                                            returnTripCode, phoneNo, returnSeatCount,
                                            returnSubtotal, "", "", onwardSeatDetails,
                                            returnSeatDetails, Double.valueOf(onwardFareAmount).doubleValue(),
                                            Double.valueOf(returnFareAmount).doubleValue(),
                                            onwardFareType, returnFareType));
                } else if (action.equals("ApplyDiscountCoupon")  ) {

                    // The progress dialog may already be gone, so dismissal is guarded and any
                    // exception ignored.
                    try {
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    } catch (Exception e) {
                        // nothing
                    }
                    // Fills the parallel fare arrays; the totals are then zeroed so a leg missing
                    // from the response adds nothing.
                    parseFareDetails(result, "DefaultDiscountCoupon");
                    // Only payable, discount and GST totals are zeroed; base fares, round-ups and
                    // lists keep their previous values if their leg is absent.
                    totalPayable = 0;
                    couponDiscount = 0;
                    onwardDiscountValue = 0;
                    returnDiscountValue = 0;
                    onwardPayableAmount = 0;
                    returnPayableAmount = 0;
                    onwardGst = 0;
                    returnGst = 0;
                    totalAmount = 0;
                    // Each fare node is copied to the onward or return fields by its JourneyType;
                    // any type other than 1 or 2 is skipped.
                    for (int i = 0; i < journeyTypes.length; i++) {
                        appliedCoupon = couponCode;
                        couponIdApplied = couponId;
                        selectedCategory = "General";
                        if (journeyTypes[i] == 1) {
                            onwardBaseFare = baseFares[i];
                            onwardGst = serviceTaxes[i];
                            onwardServiceTaxNoRoundUp = serviceTaxNoRoundUpValues[i];
                            onwardPayableAmount = payableAmounts[i];
                            onwardDiscountValue = discounts[i];
                            onwardRoundUp = roundUpAmounts[i];
                            onwardBaseFareList = baseFareLists[i];
                            onwardServiceTaxList = serviceTaxLists[i];
                            onwardRoundUpList = roundUpLists[i];
                            onwardSeatStringPara = seatStrings[i];
                        } else {
                            if (journeyTypes[i] == 2) {
                                returnBaseFare = baseFares[i];
                                returnServiceTaxNoRoundUp = serviceTaxNoRoundUpValues[i];
                                returnGst = serviceTaxes[i];
                                returnPayableAmount = payableAmounts[i];
                                returnDiscountValue = discounts[i];
                                returnRoundUp = roundUpAmounts[i];
                                returnBaseFareList = baseFareLists[i];
                                returnServiceTaxList = serviceTaxLists[i];
                                returnRoundUpList = roundUpLists[i];
                                returnSeatStringPara = seatStrings[i];
                            }
                        }
                    }

                    // Example: onward 525.0 and return 472.5 give totalPayable 997.5; discounts 50
                    // and 0 give totalDiscount 50 after rounding.
                    totalPayable = onwardPayableAmount + returnPayableAmount;
                    totalDiscount = onwardDiscountValue + returnDiscountValue;
                    totalDiscount = AmountRounder.round(totalDiscount);

                    totalServiceTax = onwardGst + returnGst;
                    totalServiceTax = AmountRounder.round(totalServiceTax);

                    // Base fares here are post-discount, so the display below adds the discount
                    // back: base 950 with discount 50 shows 1000.0.
                    totalAmount = onwardBaseFare + returnBaseFare;
                    totalDiscountAdjust = totalDiscount;
                    // The gross row appears when a discount applies to a positive base or when any
                    // GST exists.
                    if ((totalAmount > 0 && totalDiscount > 0) || totalServiceTax > 0) {
                        ticketAmountView.setVisibility(View.VISIBLE);
                        ticketAmountRsView.setVisibility(View.VISIBLE);
                        ticketAmountView.setText("Total Amount : ");
                        ticketAmountRsView.setText(String.valueOf(totalAmount + totalDiscount));
                    } else {
                        ticketAmountView.setVisibility(View.GONE);
                        ticketAmountRsView.setVisibility(View.GONE);
                    }
                    // The surcharge is added only for display; totalPayable itself stays without
                    // it.
                    if (session.getSurchargeFlag().equals("1")) {
                        amountView.setText("" + (totalPayable + surcharge));
                    } else {
                        amountView.setText(String.valueOf(totalPayable));
                    }

                    // Discount row is shown only for a positive total discount.
                    if (totalDiscount > 0) {
                        discountView.setVisibility(View.VISIBLE);
                        discountRsView.setVisibility(View.VISIBLE);
                        discountRsView.setText(String.valueOf(totalDiscount));
                    } else {
                        discountView.setVisibility(View.GONE);
                        discountRsView.setVisibility(View.GONE);
                    }

                    // A payable of zero or less means no usable fare came back; the phone is
                    // cleared so the user must restart the chain, and the summary below is skipped
                    // because canProceedCount is 0.
                    if (totalPayable <= 0) {
                        phoneInput.setError(getString(R.string.pleaseReentermobilenumber));
                        phoneInput.setText("");
                        phoneInput.requestFocus();
                        canProceedCount = 0;
                    } else {
                        // Re-enables the button that checkEmailAndFetchCoupon disabled before the
                        // chain began.
                        payNowButton.setEnabled(true);
                    }
                    if (totalServiceTax > 0) {
                        serviceTaxView.setVisibility(View.VISIBLE);
                        serviceTaxRsView.setVisibility(View.VISIBLE);
                        serviceTaxRsView.setText(String.valueOf(totalServiceTax));
                    } else {
                        serviceTaxView.setVisibility(View.GONE);
                        serviceTaxRsView.setVisibility(View.GONE);
                    }
                    // Shows the server coupon message in a one-button dialog; its negative button
                    // is hidden.
                    if (showErrorCount == 1) {
                        try {
                            dialog = new Dialog(PaymentSelectionActivityV2.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.exitdialog);
                            dialog.setCancelable(false);
                            TextView t = (TextView) dialog.findViewById(R.id.txtTitle);
                            t.setText(couponMessage);
                            Button btOk = (Button) dialog.findViewById(R.id.btnPositive);
                            btOk.setText("OK");
                            btOk.setOnClickListener(new PaymentCancelListener2(this));
                            Button cancel = (Button) dialog.findViewById(R.id.btnNegative);
                            cancel.setVisibility(View.GONE);


                            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                            dialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                    // The summary opens only with a positive payable, an enabled pay button and
                    // canProceedCount at 1.
                    if (totalPayable > 0 && payNowButton.isEnabled() && canProceedCount == 1) {
                        // Resetting the counter here makes the next block-seat response fill the
                        // onward fields first.
                        blockCounter = 0;
                        passengerName = nameInput.getText().toString();
                        contactPhone = phoneInput.getText().toString();
                        // phoneNo prefers the login mobile; the typed phone is used only when no
                        // login mobile exists.
                        if (session.getLoginMobile().equals("")) {
                            phoneNo = phoneInput.getText().toString();
                        } else {
                            phoneNo = session.getLoginMobile();
                        }
                        email = emailInput.getText().toString();
                        // Round trip: one summary per leg, joined into one dialog message.
                        if (session.getJourneyType() == 2) {
                            String message = "";
                            String onwardMessage = "";
                            // With a discount, each leg's base fare is shown with its own discount
                            // added back, so the user sees the fare before the coupon.
                            if (totalDiscount > 0) {
                                if (session.getSurchargeFlag().equals("1")) {
                                    // With a surcharge, the leg total adds the stored surcharge,
                                    // so getTotalSurcharge must hold a number here.
                                    onwardMessage = onwardMessage + "\n\n\t*Onward Journey*\n\n" + session.getFromCityName() + " To " + session.getToCityName()
                                            + "\nJourney Date: \t" + session.getJourneyDate() + "\nDeparture Time: \t" + onwardJourney.getCityTime()
                                            + "\nArrival Time: \t" + onwardJourney.getArrivalTime() + "\nTotal Passenger: \t" + onwardJourney.getTotalSeat()
                                            + "\nSeat List: \t" + onwardSeatList + "\nBase Fare: \t" + String.valueOf(onwardBaseFare + onwardDiscountValue)
                                            + "\nGST: \t" + onwardGst
                                            + "\nSurcharge: \t" + onwardJourney.getTotalSurcharge()
                                            + "\nTotal Amount: \t" + (onwardPayableAmount + Double.parseDouble(onwardJourney.getTotalSurcharge()));
                                } else {
                                    onwardMessage = onwardMessage + "\n\n\t*Onward Journey*\n\n" + session.getFromCityName() + " To " + session.getToCityName()
                                            + "\nJourney Date: \t" + session.getJourneyDate() + "\nDeparture Time: \t" + onwardJourney.getCityTime()
                                            + "\nArrival Time: \t" + onwardJourney.getArrivalTime() + "\nTotal Passenger: \t" + onwardJourney.getTotalSeat()
                                            + "\nSeat List: \t" + onwardSeatList + "\nBase Fare: \t" + String.valueOf(onwardBaseFare + onwardDiscountValue)
                                            + "\nGST: \t" + onwardGst
                                            + "\nTotal Amount: \t" + onwardPayableAmount;
                                }
                            } else {
                                if (session.getSurchargeFlag().equals("1")) {
                                    onwardMessage = onwardMessage + "\t*Onward Journey*\n\n" + session.getFromCityName() + " To " + session.getToCityName()
                                            + "\nJourney Date: \t" + session.getJourneyDate() + "\nDeparture Time: \t" + onwardJourney.getCityTime()
                                            + "\nArrival Time: \t" + onwardJourney.getArrivalTime() + "\nTotal Passenger: \t" + onwardJourney.getTotalSeat()
                                            + "\nSeat List: \t" + onwardSeatList + "\nBase Fare: \t" + onwardBaseFare
                                            + "\nGST: \t" + onwardGst
                                            + "\nSurcharge: \t" + onwardJourney.getTotalSurcharge()
                                            + "\nTotal Amount: \t" + (onwardPayableAmount + Double.parseDouble(onwardJourney.getTotalSurcharge()));
                                } else {
                                    onwardMessage = onwardMessage + "\t*Onward Journey*\n\n" + session.getFromCityName() + " To " + session.getToCityName()
                                            + "\nJourney Date: \t" + session.getJourneyDate() + "\nDeparture Time: \t" + onwardJourney.getCityTime()
                                            + "\nArrival Time: \t" + onwardJourney.getArrivalTime() + "\nTotal Passenger: \t" + onwardJourney.getTotalSeat()
                                            + "\nSeat List: \t" + onwardSeatList + "\nBase Fare: \t" + onwardBaseFare
                                            + "\nGST: \t" + onwardGst
                                            + "\nTotal Amount: \t" + onwardPayableAmount;
                                }
                            }
                            // The return section closes the message with the grand totals for the
                            // whole booking.
                            String returnMessage = "";
                            if (totalDiscount > 0) {

                                if (session.getSurchargeFlag().equals("1")) {
                                    returnMessage = returnMessage + "\t*Return Journey*\n\n" + session.getToCityName() + " To " + session.getFromCityName()
                                            + "\nJourney Date: \t" + session.getReturnDate() + "\nDeparture Time: \t" + returnJourney.getCityTime()
                                            + "\nArrival Time: \t" + returnJourney.getArrivalTime() + "\nTotal Passenger: \t" + returnJourney.getTotalSeat()
                                            + "\nSeat List: \t" + returnSeatList + "\nBase Fare: \t" + String.valueOf(returnBaseFare + returnDiscountValue)
                                            + "\nGST: \t" + returnGst
                                            + "\nSurcharge: \t" + returnJourney.getTotalSurcharge()
                                            + "\n\nTotal Discount Amount: \t" + totalDiscount
                                            + "\nTotal Amount: \t" + (returnPayableAmount + Double.parseDouble(returnJourney.getTotalSurcharge()))
                                            + "\n\nTotal Payable Amount : \t" + (totalPayable + surcharge);
                                } else {
                                    returnMessage = returnMessage + "\t*Return Journey*\n\n" + session.getToCityName() + " To " + session.getFromCityName()
                                            + "\nJourney Date: \t" + session.getReturnDate() + "\nDeparture Time: \t" + returnJourney.getCityTime()
                                            + "\nArrival Time: \t" + returnJourney.getArrivalTime() + "\nTotal Passenger: \t" + returnJourney.getTotalSeat()
                                            + "\nSeat List: \t" + returnSeatList + "\nBase Fare: \t" + String.valueOf(returnBaseFare + returnDiscountValue)
                                            + "\nGST: \t" + returnGst
                                            + "\nTotal Amount: \t" + returnPayableAmount
                                            + "\n\nTotal Discount Amount: \t" + totalDiscount
                                            + "\n\nTotal Payable Amount : \t" + totalPayable;
                                }

                            } else {
                                if (session.getSurchargeFlag().equals("1")) {
                                    returnMessage = returnMessage + "\t*Return Journey*\n\n" + session.getToCityName() + " To " + session.getFromCityName()
                                            + "\nJourney Date: \t" + session.getReturnDate() + "\nDeparture Time: \t" + returnJourney.getCityTime()
                                            + "\nArrival Time: \t" + returnJourney.getArrivalTime() + "\nTotal Passenger: \t" + returnJourney.getTotalSeat()
                                            + "\nSeat List: \t" + returnSeatList + "\nBase Fare: \t" + returnBaseFare
                                            + "\nGST: \t" + returnGst
                                            + "\nSurcharge: \t" + returnJourney.getTotalSurcharge()
                                            + "\nTotal Amount: \t" + (returnPayableAmount + Double.parseDouble(returnJourney.getTotalSurcharge()))
                                            + "\n\nTotal Payable Amount : \t" + (totalPayable + surcharge);
                                } else {
                                    returnMessage = returnMessage + "\t*Return Journey*\n\n" + session.getToCityName() + " To " + session.getFromCityName()
                                            + "\nJourney Date: \t" + session.getReturnDate() + "\nDeparture Time: \t" + returnJourney.getCityTime()
                                            + "\nArrival Time: \t" + returnJourney.getArrivalTime() + "\nTotal Passenger: \t" + returnJourney.getTotalSeat()
                                            + "\nSeat List: \t" + returnSeatList + "\nBase Fare: \t" + returnBaseFare
                                            + "\nGST: \t" + returnGst
                                            + "\nTotal Amount: \t" + returnPayableAmount
                                            + "\n\nTotal Payable Amount : \t" + totalPayable;
                                }
                            }

                            // Onward section first, then a blank line, then the return section.
                            message = onwardMessage + "\n\n" + returnMessage;
                            try {
                                AlertDialog.Builder builder = new AlertDialog.Builder(PaymentSelectionActivityV2.this);
                                builder.setMessage(message)
                                        .setCancelable(false)
                                        .setPositiveButton("Pay Now", new PaymentConfirmListener(this));
                                builder.setNegativeButton("Cancel", new PaymentDismissListener(this));
                                AlertDialog payDialog = builder.create();
                                // The dialog window is created by create, so the animation style
                                // is set between create and show.
                                payDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                                payDialog.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // One-way summary: here the base fare adds back totalDiscount, which
                            // equals the onward discount since there is no return leg.
                            String message = "";
                            if (totalDiscount > 0) {
                                if (session.getSurchargeFlag().equals("1")) {
                                    message = message + "\t*Onward Journey*\n\n" + session.getFromCityName() + " To " + session.getToCityName()
                                            + "\nJourney Date: \t" + session.getJourneyDate() + "\nDeparture Time: \t" + onwardJourney.getCityTime()
                                            + "\nArrival Time: \t" + onwardJourney.getArrivalTime() + "\nTotal Passenger: \t" + onwardJourney.getTotalSeat()
                                            + "\nSeat List: \t" + onwardSeatList + "\nBase Fare: \t" + String.valueOf(onwardBaseFare + totalDiscount)
                                            + "\nGST: \t" + onwardGst
                                            + "\nSurcharge: \t" + onwardJourney.getTotalSurcharge()
                                            + "\nTotal Discount Amount: \t" + totalDiscount
                                            + "\nTotal Amount: \t" + (totalPayable + Double.parseDouble(onwardJourney.getTotalSurcharge()));
                                } else {
                                    message = message + "\t*Onward Journey*\n\n" + session.getFromCityName() + " To " + session.getToCityName()
                                            + "\nJourney Date: \t" + session.getJourneyDate() + "\nDeparture Time: \t" + onwardJourney.getCityTime()
                                            + "\nArrival Time: \t" + onwardJourney.getArrivalTime() + "\nTotal Passenger: \t" + onwardJourney.getTotalSeat()
                                            + "\nSeat List: \t" + onwardSeatList + "\nBase Fare: \t" + String.valueOf(onwardBaseFare + totalDiscount)
                                            + "\nGST: \t" + onwardGst
                                            + "\nTotal Discount Amount: \t" + totalDiscount
                                            + "\nTotal Amount: \t" + totalPayable;
                                }
                            } else {
                                if (session.getSurchargeFlag().equals("1")) {
                                    message = message + "\t*Onward Journey*\n\n" + session.getFromCityName() + " To " + session.getToCityName()
                                            + "\nJourney Date: \t" + session.getJourneyDate() + "\nDeparture Time: \t" + onwardJourney.getCityTime()
                                            + "\nArrival Time: \t" + onwardJourney.getArrivalTime() + "\nTotal Passenger: \t" + onwardJourney.getTotalSeat()
                                            + "\nSeat List: \t" + onwardSeatList + "\nBase Fare: \t" + onwardBaseFare
                                            + "\nGST: \t" + onwardGst
                                            + "\nSurcharge: \t" + onwardJourney.getTotalSurcharge()
                                            + "\nTotal Amount: \t" + (totalPayable + Double.parseDouble(onwardJourney.getTotalSurcharge()));
                                } else {
                                    message = message + "\t*Onward Journey*\n\n" + session.getFromCityName() + " To " + session.getToCityName()
                                            + "\nJourney Date: \t" + session.getJourneyDate() + "\nDeparture Time: \t" + onwardJourney.getCityTime()
                                            + "\nArrival Time: \t" + onwardJourney.getArrivalTime() + "\nTotal Passenger: \t" + onwardJourney.getTotalSeat()
                                            + "\nSeat List: \t" + onwardSeatList + "\nBase Fare: \t" + onwardBaseFare
                                            + "\nGST: \t" + onwardGst
                                            + "\nTotal Amount: \t" + totalPayable;
                                }
                            }
                            try {
                                AlertDialog.Builder resetbuilder = new AlertDialog.Builder(PaymentSelectionActivityV2.this);
                                resetbuilder.setMessage(message)
                                        .setCancelable(false)
                                        .setPositiveButton("Pay Now", new PaymentConfirmRetryListener(this));
                                resetbuilder.setNegativeButton("Cancel", new PaymentResetListener(this));
                                AlertDialog resetDialog = resetbuilder.create();
                                resetDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                                resetDialog.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                } else if (action.equals("BlockSeatV2")) {
                    // Parsing first also advances blockCounter, which the round-trip checks below
                    // depend on.
                    parseBlockSeatResponse(result, "ITSBlockSeatV2");
                    try {
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    } catch (Exception e) {
                        // nothing
                    }
                    // A response with no Status tag leaves currentStatus unchanged; when it is
                    // null nothing further happens.
                    if (currentStatus != null) {
                        // Contact fields are read again in case the user edited them after the
                        // summary.
                        passengerName = nameInput.getText().toString();
                        contactPhone = phoneInput.getText().toString();
                        if (session.getLoginMobile().equals("")) {
                            phoneNo = phoneInput.getText().toString();
                        } else {
                            phoneNo = session.getLoginMobile();
                        }
                        email = emailInput.getText().toString();
                        if (session.getJourneyType() == 2) {
                            // Onward block failed before any return response: show the message and
                            // stop.
                            if ((onwardStatus != null && onwardStatus.length() > 0) &&
                                    (onwardBlockId != null && onwardBlockId.length() > 0) && onwardBlockId.equals("0") && returnBlockId == null) {
                                canProceedCount = 0;
                                if (onwardBlockId.equals("0")) {
                                    currentStatus = onwardStatus;
                                }
                                dialog = new Dialog(PaymentSelectionActivityV2.this);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.exitdialog);
                                dialog.setCancelable(false);
                                TextView t = (TextView) dialog.findViewById(R.id.txtTitle);
                                t.setText(statusMessage);
                                Button cancel = (Button) dialog.findViewById(R.id.btnNegative);
                                cancel.setVisibility(View.GONE);
                                Button btCancel = (Button) dialog.findViewById(R.id.btnPositive);
                                btCancel.setText("OK");
                                btCancel.setOnClickListener(new PaymentCancelButtonListener(this));

                            } else {
                                // Waits for the return response, and stops if the onward block
                                // already failed.
                                if (returnStatus == null || returnStatus.length() <= 0
                                        || returnBlockId == null || returnBlockId.length() <= 0
                                        || onwardBlockId.equals("0")) {
                                    return;
                                }
                                // Because the guard above has already returned when onwardBlockId
                                // is "0", this test passes exactly when returnBlockId is not "0".
                                if (!returnBlockId.equals("0") || onwardBlockId.equals("0")) {
                                    // both seats blocked: place the order once both responses are in
                                    if (blockCounter == 2) {
                                        // Card payment skips Insert_Order and books straight
                                        // against the card.
                                        if (payByCard) {
                                            confirmBookingRoundTrip();
                                            return;
                                        }
                                        try {
                                            progressDialog = new ProgressDialog(PaymentSelectionActivityV2.this);
                                            progressDialog.setIndeterminate(true);
                                            progressDialog.setMessage(getString(R.string.Sendingbookingdetails));
                                            progressDialog.setCancelable(false);
                                            progressDialog.show();
                                        } catch (Exception e) {
                                            // nothing
                                        }
                                        // Insert_Order for both legs. Names with "&" are escaped
                                        // to "&amp;" for the XML body, dates are rebuilt with
                                        // parts reversed, and the seater, sleeper and semi-sleeper
                                        // amounts are parsed and so must be numeric.
                                        new PaymentSelectionActivityV2.PaymentTask()
                                                .execute("Insert_Order",
                                                        requestBuilder.buildInsertReturnOrder(companyId, appliedCoupon,
                                                                couponIdApplied,
                                                                emailInput.getText().toString(),
                                                                phoneInput.getText().toString(),
                                                                nameInput.getText().toString(),
                                                                totalPayable,
                                                                totalDiscount,
                                                                phoneInput.getText().toString(),
                                                                String.valueOf(surcharge),
                                                                onwardOtherInfo,
                                                                onwardJourney.getCompanyId(),
                                                                onwardJourney.getCompanyName().replaceAll("&", "&amp;"),
                                                                onwardBaseFare,
                                                                onwardBaseFareList,
                                                                onwardJourney.getBusType(),
                                                                onwardJourney.getBusTypeName().replaceAll("&", "&amp;"),
                                                                onwardJourney.getCityTime(),
                                                                onwardDiscountValue,
                                                                onwardSeatDetails,
                                                                onwardJourney.getPickupId(),
                                                                onwardJourney.getPickupName().replaceAll("&", "&amp;"),
                                                                onwardJourney.getPickupTime(),
                                                                session.getFromCityId(),
                                                                session.getFromCityName(),
                                                                onwardSeatStringPara,
                                                                onwardJourney.getRouteId(),
                                                                onwardDateParts[2] + "-" + onwardDateParts[1] + "-" + onwardDateParts[0],
                                                                onwardJourney.getBusTypeName().replaceAll("&", "&amp;"),
                                                                onwardSubtotal,
                                                                onwardPayableAmount,
                                                                onwardExtraInfo,
                                                                onwardJourney.getDropId(),
                                                                onwardJourney.getDropName().replaceAll("&", "&amp;"),
                                                                onwardJourney.getDropTime(),
                                                                onwardJourney.getReferenceNumber(),
                                                                onwardRoundUpList,
                                                                onwardJourney.getRouteId(),
                                                                onwardJourney.getRouteTime(),
                                                                onwardJourney.getRouteTimeId(),
                                                                onwardServiceTaxNoRoundUp,
                                                                onwardRoundUp,
                                                                onwardJourney.getSeatFares(),
                                                                onwardPaymentInfo,
                                                                onwardJourney.getSeatNames(),
                                                                onwardSeatList,
                                                                onwardGst,
                                                                onwardServiceTaxList,
                                                                onwardFareAmount,
                                                                onwardFareType,
                                                                session.getFromCityName() + " To " + session.getToCityName(),
                                                                onwardJourney.getTotalSurcharge(),
                                                                session.getToCityId(),
                                                                session.getToCityName(),
                                                                onwardJourney.getTotalSeat(),
                                                                Double.parseDouble(onwardJourney.getTotalSeaterAmount()),
                                                                onwardJourney.getTotalSeaters(),
                                                                Double.parseDouble(onwardJourney.getTotalSleeperAmount()),
                                                                onwardJourney.getTotalSleepers(),
                                                                Double.parseDouble(onwardJourney.getTotalSemiSleeperAmount()),
                                                                onwardJourney.getTotalSemiSleepers(),
                                                                returnOtherInfo,
                                                                returnJourney.getCompanyId(),
                                                                returnJourney.getCompanyName().replaceAll("&", "&amp;"),
                                                                returnBaseFare,
                                                                returnBaseFareList,
                                                                returnJourney.getBusType(),
                                                                returnJourney.getBusTypeName().replaceAll("&", "&amp;"),
                                                                returnJourney.getCityTime(),
                                                                returnDiscountValue,
                                                                returnSeatDetails,
                                                                returnJourney.getPickupId(),
                                                                returnJourney.getPickupName().replaceAll("&", "&amp;"),
                                                                returnJourney.getPickupTime(),
                                                                session.getToCityId(),
                                                                session.getToCityName(),
                                                                returnSeatStringPara,
                                                                returnJourney.getRouteId(),
                                                                returnDateParts[2] + "-" + returnDateParts[1] + "-" + returnDateParts[0],
                                                                returnJourney.getBusTypeName().replaceAll("&", "&amp;"),
                                                                returnSubtotal,
                                                                returnPayableAmount,
                                                                returnExtraInfo,
                                                                returnJourney.getDropId(),
                                                                returnJourney.getDropName().replaceAll("&", "&amp;"),
                                                                returnJourney.getDropTime(),
                                                                returnJourney.getReferenceNumber(),
                                                                returnRoundUpList,
                                                                returnJourney.getRouteId(),
                                                                returnJourney.getRouteTime(),
                                                                returnJourney.getRouteTimeId(),
                                                                returnServiceTaxNoRoundUp,
                                                                returnRoundUp,
                                                                returnJourney.getSeatFares(),
                                                                returnPaymentInfo,
                                                                returnJourney.getSeatNames(),
                                                                returnSeatList,
                                                                returnGst,
                                                                returnServiceTaxList,
                                                                returnFareAmount,
                                                                returnFareType,
                                                                session.getToCityName() + " To " + session.getFromCityName(),
                                                                returnJourney.getTotalSurcharge(),
                                                                session.getFromCityId(),
                                                                session.getFromCityName(),
                                                                returnJourney.getTotalSeat(),
                                                                Double.parseDouble(returnJourney.getTotalSeaterAmount()),
                                                                returnJourney.getTotalSeaters(),
                                                                Double.parseDouble(returnJourney.getTotalSleeperAmount()),
                                                                returnJourney.getTotalSleepers(),
                                                                Double.parseDouble(returnJourney.getTotalSemiSleeperAmount()),
                                                                returnJourney.getTotalSemiSleepers()));
                                    }
                                    // Returning here skips the shared dialog.show at the end of
                                    // the branch, since no error dialog was built.
                                    return;
                                }
                                // Return block failed: stop and show the server message.
                                canProceedCount = 0;
                                if (returnBlockId.equals("0")) {
                                    currentStatus = returnStatus;
                                }

                                dialog = new Dialog(PaymentSelectionActivityV2.this);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.exitdialog);
                                dialog.setCancelable(false);
                                TextView t = (TextView) dialog.findViewById(R.id.txtTitle);
                                t.setText(statusMessage);
                                Button cancel = (Button) dialog.findViewById(R.id.btnNegative);
                                cancel.setVisibility(View.GONE);
                                Button btCancel = (Button) dialog.findViewById(R.id.btnPositive);
                                btCancel.setText("OK");
                                btCancel.setOnClickListener(new PaymentCancelListener3(this));
                            }
                        } else {
                            // One-way: wait until the onward status and block id are present.
                            if (onwardStatus == null || onwardStatus.length() <= 0
                                    || onwardBlockId == null || onwardBlockId.length() <= 0) {
                                return;
                            }
                            // Any block id other than "0" counts as success.
                            if (!onwardBlockId.equals("0")) {
                                if (payByCard) {
                                    confirmBookingOneWay();
                                    return;
                                }
                                try {
                                    progressDialog = new ProgressDialog(PaymentSelectionActivityV2.this);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setMessage(getString(R.string.Sendingbookingdetails));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                } catch (Exception e) {
                                    // nothing
                                }
                                // One-way Insert_Order; the total discount is sent as the onward
                                // discount since there is only one leg.
                                new PaymentSelectionActivityV2.PaymentTask()
                                        .execute("Insert_Order",
                                                requestBuilder.buildInsertOrder(companyId, appliedCoupon,
                                                        couponIdApplied,
                                                        emailInput.getText().toString(),
                                                        phoneInput.getText().toString(),
                                                        nameInput.getText().toString(),
                                                        totalPayable,
                                                        totalDiscount,
                                                        phoneInput.getText().toString(),
                                                        String.valueOf(surcharge),
                                                        onwardOtherInfo,
                                                        onwardJourney.getCompanyId(),
                                                        onwardJourney.getCompanyName().replaceAll("&", "&amp;"),
                                                        onwardBaseFare,
                                                        onwardBaseFareList,
                                                        onwardJourney.getBusType(),
                                                        onwardJourney.getBusTypeName().replaceAll("&", "&amp;"),
                                                        onwardJourney.getCityTime(),
                                                        totalDiscount,
                                                        onwardSeatDetails,
                                                        onwardJourney.getPickupId(),
                                                        onwardJourney.getPickupName().replaceAll("&", "&amp;"),
                                                        onwardJourney.getPickupTime(),
                                                        session.getFromCityId(),
                                                        session.getFromCityName(),
                                                        onwardSeatStringPara,
                                                        onwardJourney.getRouteId(),
                                                        onwardDateParts[2] + "-" + onwardDateParts[1] + "-" + onwardDateParts[0],
                                                        onwardJourney.getBusTypeName().replaceAll("&", "&amp;"),
                                                        onwardSubtotal,
                                                        onwardPayableAmount,
                                                        onwardExtraInfo,
                                                        onwardJourney.getDropId(),
                                                        onwardJourney.getDropName().replaceAll("&", "&amp;"),
                                                        onwardJourney.getDropTime(),
                                                        onwardJourney.getReferenceNumber(),
                                                        onwardRoundUpList,
                                                        onwardJourney.getRouteId(),
                                                        onwardJourney.getRouteTime(),
                                                        onwardJourney.getRouteTimeId(),
                                                        onwardServiceTaxNoRoundUp,
                                                        onwardRoundUp,
                                                        onwardJourney.getSeatFares(),
                                                        onwardPaymentInfo,
                                                        onwardJourney.getSeatNames(),
                                                        onwardSeatList,
                                                        onwardGst,
                                                        onwardServiceTaxList,
                                                        onwardFareAmount,
                                                        onwardFareType,
                                                        session.getFromCityName() + " To " + session.getToCityName(),
                                                        onwardJourney.getTotalSurcharge(),
                                                        session.getToCityId(),
                                                        session.getToCityName(),
                                                        onwardJourney.getTotalSeat(),
                                                        Double.parseDouble(onwardJourney.getTotalSeaterAmount()),
                                                        onwardJourney.getTotalSeaters(),
                                                        Double.parseDouble(onwardJourney.getTotalSleeperAmount()),
                                                        onwardJourney.getTotalSleepers(),
                                                        Double.parseDouble(onwardJourney.getTotalSemiSleeperAmount()),
                                                        onwardJourney.getTotalSemiSleepers()));
                                return;
                            }
                            // Onward block failed on a one-way trip; the dialog is shown by the
                            // shared code below.
                            canProceedCount = 0;
                            currentStatus = onwardStatus;

                            dialog = new Dialog(PaymentSelectionActivityV2.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.exitdialog);
                            dialog.setCancelable(false);
                            TextView t = (TextView) dialog.findViewById(R.id.txtTitle);
                            t.setText(statusMessage);
                            Button cancel = (Button) dialog.findViewById(R.id.btnNegative);
                            cancel.setVisibility(View.GONE);
                            Button btCancel = (Button) dialog.findViewById(R.id.btnPositive);
                            btCancel.setText("OK");
                            btCancel.setOnClickListener(new PaymentCancelProxyListener(this));
                            try {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            } catch (Exception e) {
                                // nothing
                            }
                        }
                        // Shared show step for every failure dialog built above in this branch.
                        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                        dialog.show();
                    }
                } else if (action.equals("Insert_Order")) {
                    // Sets ecommerceOrderId, ecommercePgUrl, ecommerceStatusMessage and password
                    // before they are checked.
                    parseEcommerceOrder(result, "Insert_Order");
                    try {
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    } catch (Exception e) {
                        // nothing
                    }
                    // Null is checked first so equals and length are never called on a null id.
                    if (ecommerceOrderId != null && !ecommerceOrderId.equals("0") && ecommerceOrderId.length() > 0) {
                        if (ecommercePgUrl != null && ecommercePgUrl.length() > 0) {
                            try {
                                // Logs the customer in with the password from the order response
                                // when the session is not logged in; the result is handled by the
                                // MyBookingLogin branch while navigation goes ahead.
                                if (!session.isLoggedIn()) {
                                    new PaymentSelectionActivityV2.PaymentTask()
                                            .execute("MyBookingLogin",
                                                    requestBuilder.buildMyBookingLoginRequest(companyId,
                                                            emailInput.getText().toString().trim(), password));
                                }
                                // The order number with a fixed suffix is hashed with md5 and
                                // passed as ORDER_ID; md5 returns null if the digest is
                                // unavailable.
                                String string = ecommerceOrderId + "|688";
                                String hash = md5(string);
                                // Saves the contact fields with the logged-in flag false, so the
                                // next visit can prefill them.
                                session.saveLoginDetails(false, nameInput.getText().toString(), phoneInput.getText().toString(),
                                        emailInput.getText().toString());
                                // Clears the static boarding and dropping choices so a new booking
                                // starts without them.
                                DroppingBoardingSelectionActivity.droppingIndex = 0;
                                DroppingBoardingSelectionActivity.boardingIndex = 0;
                                Intent intent = new Intent(getApplicationContext(), PayCCAvenueActivity.class);
                                intent.putExtra("RedirectURL", ecommercePgUrl);
                                intent.putExtra("ORDER_ID", hash);
                                intent.putExtra("EcommerceOrderId", ecommerceOrderId);
                                intent.putExtra("IsReturnTrip", session.getJourneyType());
                                // Round trips pass per-leg amounts, seat counts, product names,
                                // category and a route-based SKU; one-way passes only the onward
                                // set.
                                if (session.getJourneyType() == 2) {
                                    intent.putExtra("OnwardTotalPayableAmount", String.valueOf(onwardPayableAmount));
                                    intent.putExtra("OnwardTotalSeat", onwardJourney.getTotalSeat());
                                    intent.putExtra("OnwardProduct", onwardJourney.getFromCityName() + " To " + onwardJourney.getToCityName());
                                    intent.putExtra("OnwardCategory", String.valueOf(onwardJourney.getBusType()));
                                    intent.putExtra("OnwardProductSKU", (String.valueOf(onwardJourney.getRouteId()) + " - " + String.valueOf(onwardJourney.getRouteTimeId())));

                                    intent.putExtra("ReturnTotalPayableAmount", String.valueOf(returnPayableAmount));
                                    intent.putExtra("ReturnTotalSeat", returnJourney.getTotalSeat());
                                    intent.putExtra("ReturnProduct", returnJourney.getFromCityName() + " To " + returnJourney.getToCityName());
                                    intent.putExtra("ReturnCategory", String.valueOf(returnJourney.getBusType()));
                                    intent.putExtra("ReturnProductSKU", (String.valueOf(returnJourney.getRouteId()) + " - " + String.valueOf(returnJourney.getRouteTimeId())));

                                } else {
                                    intent.putExtra("OnwardTotalPayableAmount", String.valueOf(onwardPayableAmount));
                                    intent.putExtra("OnwardTotalSeat", onwardJourney.getTotalSeat());
                                    intent.putExtra("OnwardProduct", onwardJourney.getFromCityName() + " To " + onwardJourney.getToCityName());
                                    intent.putExtra("OnwardCategory", String.valueOf(onwardJourney.getBusType()));
                                    intent.putExtra("OnwardProductSKU", (String.valueOf(onwardJourney.getRouteId()) + " - " + String.valueOf(onwardJourney.getRouteTimeId())));
                                }
                                startActivity(intent);
                                ActivityUtils.applyTransition(PaymentSelectionActivityV2.this);
                            } catch (Exception e) {
                            }
                        } else {
                            // An order without a payment URL shows the server message instead.
                            canProceedCount = 0;
                            AlertDialog.Builder builder = new AlertDialog.Builder(PaymentSelectionActivityV2.this);
                            builder.setMessage(ecommerceStatusMessage)
                                    .setTitle(getString(R.string.alert))
                                    .setCancelable(false)
                                    .setPositiveButton("OK",
                                            new PaymentMessageListener(this));

                            AlertDialog dialog = builder.create();
                            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                            dialog.show();
                        }
                    } else {
                        // No order id, or id "0": show the server message.
                        canProceedCount = 0;
                        AlertDialog.Builder builder = new AlertDialog.Builder(PaymentSelectionActivityV2.this);
                        builder.setMessage(ecommerceStatusMessage)
                                .setTitle(getString(R.string.alert))
                                .setCancelable(false)
                                .setPositiveButton("OK",
                                        new PaymentDialogCancelListener3(this));

                        AlertDialog dialog = builder.create();
                        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                        dialog.show();
                    }
                } else if (action.equals("Insert_ConfirmPassBooking")) {
                    try {
                        // progressDialog may be null here; the exception from dismiss is ignored.
                        progressDialog.dismiss();
                    } catch (Exception e) {
                    }
                    // Card booking result; the field values cleared in confirmBookingOneWay or
                    // confirmBookingRoundTrip are replaced only by tags present in this response.
                    parseOrderResponse(result, "Insert_Order_Card");

                    // Success requires status 1 and an order number; anything else shows a dialog.
                    if (bookingStatus == 1 && orderNo != null && orderNo.length() > 0) {
                        String string = orderNo + "|688";
                        String hash = md5(string);
                        try {

                            //Navigate to Payment page with order parameter
                            Intent intent = new Intent(PaymentSelectionActivityV2.this, PayCCAvenueActivity.class);

                            intent.putExtra("ORDER_ID", hash);
                            intent.putExtra("RedirectURL", paymentGatewayUrl);
                            startActivity(intent);
                        } catch (Exception e) {
                            // If the payment page cannot start, the screen stays open instead of
                            // finishing.
                            return;
                        }
                        try {
                            finish();
                        } catch (Exception e) {
                        }
                    } else {
                        // Failure: the server message when present, otherwise a generic retry
                        // text.
                        AlertDialog.Builder builder;
                        if (orderStatusMessage != null && orderStatusMessage.length() > 0) {
                            builder = new AlertDialog.Builder(PaymentSelectionActivityV2.this);
                            builder.setTitle("Booking");
                            builder.setMessage(orderStatusMessage);
                            builder.setCancelable(false);
                            builder.setPositiveButton("OK",
                                    new PaymentDialogCancelListener2(this));
                        } else {
                            builder = new AlertDialog.Builder(PaymentSelectionActivityV2.this);
                            builder.setTitle("Booking");
                            builder.setMessage("Try Again !");
                            builder.setCancelable(false);
                            builder.setPositiveButton("OK",
                                    new PaymentSelectionCancelListener(this));
                        }
                        AlertDialog alert = builder.create();
                        alert.getWindow().getAttributes().windowAnimations =
                                R.style.DialogAnimation;
                        alert.show();
                    }
                }else if (action.equals("GetCardCustomerResendOTP")) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                    }
                    parseOtpResponse(result, "ResendOTP");
                    // Concatenation with an empty string keeps the toast working when the message
                    // is null, showing the text null.
                    Toast.makeText(PaymentSelectionActivityV2.this, ""+resendOtpMessage, Toast.LENGTH_LONG).show();
                }
               else if (action.equals("B2C_CheckValidConfirmPass")) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                    }
                    // Card check result; fields from earlier checks remain when tags are missing.
                    parseCardDetails(result, "CheckValidConfirmPass");
                    // An invalid card puts an error on the card field, using the server message
                    // when present.
                    if (cardIsValid == 0) {
                        try {

                            cardNoInput.requestFocus();
                            if (cardStatusMessage != null && cardStatusMessage.length() > 0) {
                                cardNoInput.setError(cardStatusMessage);
                            } else {
                                cardNoInput.setError(getString(R.string.invalidcardno));
                            }
                        } catch (Exception e) {
                        }
                    } else {
                        // A valid card moves focus to the OTP field and relabels the button as
                        // resend.
                        otpInput.requestFocus();
                        generateOtpButton.setText(getString(R.string.resend_otp));
                        generateOtpButton.setEnabled(true);
                    }
                }
                else if (action.equals("B2C_ConfirmPassBookingV2")) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                    }
                    // Same success rule as Insert_ConfirmPassBooking, but failure is reported with
                    // a toast.
                    parseOrderResponse(result, "ConfirmPassBooking");
                    if (bookingStatus == 1 && orderNo != null && orderNo.length() > 0) {
                        String string = orderNo + "|688";
                        String hash = md5(string);
                        try {
                            Intent intent = new Intent(PaymentSelectionActivityV2.this, PayCCAvenueActivity.class);
                            intent.putExtra("ORDER_ID", hash);
                            intent.putExtra("RedirectURL", paymentGatewayUrl);
                            startActivity(intent);
                        } catch (Exception e) {
                            return;
                        }
                        try {
                            finish();
                        } catch (Exception e) {
                        }

                    } else {
                        String message = "Try Again !";
                        if (orderStatusMessage != null && orderStatusMessage.length() > 0) {
                            message = orderStatusMessage;
                        }
                        Toast.makeText(PaymentSelectionActivityV2.this, message, Toast.LENGTH_LONG).show();
                    }
                } else if (action.equals("MyBookingLogin")) {
                    // Both parsers read the same response; login data and status come from
                    // different tags.
                    parseCustomerLogin(result, "LoginDetails");
                    parseLoginStatus(result, "StatusMessage");
                    // Login details are saved only for status "1" and a positive customer id.
                    if ("1".equals(loginStatus) && customerId > 0) {
                        session.saveLoginDetails(true, customerName, customerMobile, customerEmail);
                        session.setCustomerId(customerId);
                        session.savePassword(password);
                        session.setLoggedIn(true);
                    }
                }
            }
        }

    }

    @Override
    protected void onResume() {
     super.onResume();
     // Runs on every resume, the first one right after onCreate included; settings index 1 equal
     // to "0" closes this screen and opens DisabledActivity.
     if (settings[1].equals("0")) {
            Intent intent = new Intent(getApplicationContext(), DisabledActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Books a one-way trip against the card, sending the onward fare data along with the card
     * number, wallet balance and customer id; the result comes back in the
     * Insert_ConfirmPassBooking branch.
     */
    private void confirmBookingOneWay() {
        cardNo = cardNoInput.getText().toString();

        passengerName = nameInput.getText().toString();
        // parseOrderResponse overwrites only fields whose tags are present, so clearing them here
        // stops values from an earlier attempt reaching the success check.
        orderNo = "";
        orderId = "";
        paymentGatewayUrl = "";
        bookingStatus = 0;
        orderStatusMessage = "";
        try {
            progressDialog = new ProgressDialog(PaymentSelectionActivityV2.this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Sending info...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        } catch (Exception e) {
            // nothing
        }
        // The task name matches the branch that reads the card booking result.
        PaymentSelectionActivityV2.PaymentTask task = new PaymentSelectionActivityV2.PaymentTask();
        task.execute("Insert_ConfirmPassBooking",
                requestBuilder.buildConfirmPassBooking(session.getCompanyId(),
                        appliedCoupon,
                        couponIdApplied,
                        emailInput.getText().toString().trim(),
                        phoneInput.getText().toString().trim(),
                        nameInput.getText().toString(),
                        totalPayable,
                        totalDiscount,
                        phoneInput.getText().toString().trim(),
                        String.valueOf(surcharge),
                        onwardOtherInfo,
                        onwardJourney.getCompanyId(),
                        onwardJourney.getCompanyName(),
                        onwardBaseFare,
                        onwardBaseFareList,
                        onwardJourney.getBusType(),
                        onwardJourney.getBusTypeName(),
                        onwardJourney.getCityTime(),
                        totalDiscount,
                        onwardSeatDetails,
                        onwardJourney.getPickupId(),
                        onwardJourney.getPickupName().replaceAll("&", "&amp;"),
                        onwardJourney.getPickupTime(),
                        session.getFromCityId(),
                        session.getFromCityName(),
                        onwardSeatStringPara,
                        onwardJourney.getRouteId(),
                        onwardDateParts[2] + "-" + onwardDateParts[1] + "-" + onwardDateParts[0],
                        onwardJourney.getBusTypeName().replaceAll("&", "&amp;"),
                        onwardSubtotal,
                        onwardPayableAmount,
                        onwardExtraInfo,
                        onwardJourney.getDropId(),
                        onwardJourney.getDropName().replaceAll("&", "&amp;"),
                        onwardJourney.getDropTime(),
                        onwardJourney.getReferenceNumber(),
                        onwardRoundUpList,
                        onwardJourney.getRouteId(),
                        onwardJourney.getRouteTime(),
                        onwardJourney.getRouteTimeId(),
                        onwardServiceTaxNoRoundUp,
                        onwardRoundUp,
                        onwardJourney.getSeatFares(),
                        onwardPaymentInfo,
                        onwardJourney.getSeatNames(),
                        onwardSeatList,
                        onwardGst,
                        onwardServiceTaxList,
                        onwardFareAmount,
                        onwardFareType,
                        session.getFromCityName() + " To " + session.getToCityName(),
                        onwardJourney.getTotalSurcharge(),
                        session.getToCityId(),
                        session.getToCityName(),
                        onwardJourney.getTotalSeat(),
                        Double.parseDouble(onwardJourney.getTotalSeaterAmount()),
                        onwardJourney.getTotalSeaters(),
                        Double.parseDouble(onwardJourney.getTotalSleeperAmount()),
                        onwardJourney.getTotalSleepers(),
                        Double.parseDouble(onwardJourney.getTotalSemiSleeperAmount()),
                        onwardJourney.getTotalSemiSleepers(),
                        String.valueOf(onwardBaseFare),
                        String.valueOf(onwardRoundUp),
                        String.valueOf(onwardGst),
                        String.valueOf(totalPayable),
                        walletBalance,
                        "1",
                        "123",
                        "1",
                        String.valueOf(totalPayable),
                        String.valueOf(totalPayable),
                        session.getCustomerId(),
                        cardNoInput.getText().toString(),
                        "0","0","0","0",
                        String.valueOf(totalPayable),
                        String.valueOf(onwardJourney.getTotalPay()),
                        "","","0"));
    }

    /**
     * Round-trip card booking: same onward data as confirmBookingOneWay plus a parallel return
     * block, sent as one request and answered in the Insert_ConfirmPassBooking branch.
     */
    private void confirmBookingRoundTrip() {

        cardNo = cardNoInput.getText().toString();

        passengerName = nameInput.getText().toString();
        orderNo = "";
        orderId = "";
        paymentGatewayUrl = "";
        bookingStatus = 0;
        orderStatusMessage = "";
        try {
            progressDialog = new ProgressDialog(PaymentSelectionActivityV2.this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Sending info...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        } catch (Exception e) {
            // nothing
        }
        // walletBalance is parsed as a double right after this log, so a card check must have
        // stored a number there; null or text throws.
        Log.e("Return trip","call");
        // the wallet split is computed here but not sent
        if (totalPayable > Double.parseDouble(walletBalance)) {
            String walletCurrentBalance = walletBalance;
        } else {
            String.valueOf(totalPayable);
            String.valueOf(Double.parseDouble(walletBalance) - totalPayable);
        }
        PaymentSelectionActivityV2.PaymentTask task = new PaymentSelectionActivityV2.PaymentTask();
        // Per-leg base fare, round-up and GST are sent for each leg, while several payment amount
        // fields carry totalPayable for the whole trip.
        task.execute("Insert_ConfirmPassBooking",
                requestBuilder.buildConfirmReturnPassBooking(session.getCompanyId(),
                        appliedCoupon,
                        couponIdApplied,
                        emailInput.getText().toString().trim(),
                        phoneInput.getText().toString().trim(),
                        nameInput.getText().toString(),
                        totalPayable,
                        totalDiscount,
                        phoneInput.getText().toString().trim(),
                        String.valueOf(surcharge),
                        onwardOtherInfo,
                        onwardJourney.getCompanyId(),
                        onwardJourney.getCompanyName(),
                        onwardBaseFare,
                        onwardBaseFareList,
                        onwardJourney.getBusType(),
                        onwardJourney.getBusTypeName(),
                        onwardJourney.getCityTime(),
                        onwardDiscountValue,
                        onwardSeatDetails,
                        onwardJourney.getPickupId(),
                        onwardJourney.getPickupName().replaceAll("&", "&amp;"),
                        onwardJourney.getPickupTime(),
                        session.getFromCityId(),
                        session.getFromCityName(),
                        onwardSeatStringPara,
                        onwardJourney.getRouteId(),
                        onwardDateParts[2] + "-" + onwardDateParts[1] + "-" + onwardDateParts[0],
                        onwardJourney.getBusTypeName().replaceAll("&", "&amp;"),
                        onwardSubtotal,
                        onwardPayableAmount,
                        onwardExtraInfo,
                        onwardJourney.getDropId(),
                        onwardJourney.getDropName().replaceAll("&", "&amp;"),
                        onwardJourney.getDropTime(),
                        onwardJourney.getReferenceNumber(),
                        onwardRoundUpList,
                        onwardJourney.getRouteId(),
                        onwardJourney.getRouteTime(),
                        onwardJourney.getRouteTimeId(),
                        onwardServiceTaxNoRoundUp,
                        onwardRoundUp,
                        onwardJourney.getSeatFares(),
                        onwardPaymentInfo,
                        onwardJourney.getSeatNames(),
                        onwardSeatList,
                        onwardGst,
                        onwardServiceTaxList,
                        onwardFareAmount,
                        onwardFareType,
                        session.getFromCityName() + " To " + session.getToCityName(),
                        onwardJourney.getTotalSurcharge(),
                        session.getToCityId(),
                        session.getToCityName(),
                        onwardJourney.getTotalSeat(),
                        Double.parseDouble(onwardJourney.getTotalSeaterAmount()),
                        onwardJourney.getTotalSeaters(),
                        Double.parseDouble(onwardJourney.getTotalSleeperAmount()),
                        onwardJourney.getTotalSleepers(),
                        Double.parseDouble(onwardJourney.getTotalSemiSleeperAmount()),
                        onwardJourney.getTotalSemiSleepers(),
                        String.valueOf(onwardBaseFare),
                        String.valueOf(onwardRoundUp),
                        String.valueOf(onwardGst),
                        String.valueOf(totalPayable),
                        walletBalance,
                        "1",
                        "123",
                        "1",
                        String.valueOf(totalPayable),
                        String.valueOf(totalPayable),
                        session.getCustomerId(),
                        cardNoInput.getText().toString(),
                        "0","0","0","0",
                        String.valueOf(totalPayable),
                        String.valueOf(onwardJourney.getTotalPay()),
                        "","","0",
                        returnOtherInfo,
                        returnJourney.getCompanyId(),
                        returnJourney.getCompanyName(),
                        returnBaseFare,
                        returnBaseFareList,
                        returnJourney.getBusType(),
                        returnJourney.getBusTypeName(),
                        returnJourney.getCityTime(),
                        returnDiscountValue,
                        returnSeatDetails,
                        returnJourney.getPickupId(),
                        returnJourney.getPickupName().replaceAll("&", "&amp;"),
                        returnJourney.getPickupTime(),
                        session.getToCityId(),
                        session.getToCityName(),
                        returnSeatStringPara,
                        returnJourney.getRouteId(),
                        returnDateParts[2] + "-" + returnDateParts[1] + "-" + returnDateParts[0],
                        returnJourney.getBusTypeName().replaceAll("&", "&amp;"),
                        returnSubtotal,
                        returnPayableAmount,
                        returnExtraInfo,
                        returnJourney.getDropId(),
                        returnJourney.getDropName().replaceAll("&", "&amp;"),
                        returnJourney.getDropTime(),
                        returnJourney.getReferenceNumber(),
                        returnRoundUpList,
                        returnJourney.getRouteId(),
                        returnJourney.getRouteTime(),
                        returnJourney.getRouteTimeId(),
                        returnServiceTaxNoRoundUp,
                        returnRoundUp,
                        returnJourney.getSeatFares(),
                        returnPaymentInfo,
                        returnJourney.getSeatNames(),
                        returnSeatList,
                        returnGst,
                        returnServiceTaxList,
                        returnFareAmount,
                        returnFareType,
                        session.getToCityName() + " To " + session.getFromCityName(),
                        returnJourney.getTotalSurcharge(),
                        session.getFromCityId(),
                        session.getFromCityName(),
                        returnJourney.getTotalSeat(),
                        Double.parseDouble(returnJourney.getTotalSeaterAmount()),
                        returnJourney.getTotalSeaters(),
                        Double.parseDouble(returnJourney.getTotalSleeperAmount()),
                        returnJourney.getTotalSleepers(),
                        Double.parseDouble(returnJourney.getTotalSemiSleeperAmount()),
                        returnJourney.getTotalSemiSleepers(),
                        String.valueOf(returnBaseFare),
                        String.valueOf(returnRoundUp),
                        String.valueOf(returnGst),
                        String.valueOf(totalPayable),
                        walletBalance,
                        "1",
                        "123",
                        "1",
                        String.valueOf(totalPayable),
                        String.valueOf(totalPayable),
                        session.getCustomerId(),
                        cardNoInput.getText().toString(),
                        "0","0","0","0",
                        String.valueOf(totalPayable),
                        String.valueOf(returnJourney.getTotalPay()),
                        "","","0"));
    }

    /**
     * Returns a 32-character lowercase hex MD5 of the string's bytes in the platform default
     * charset, or null when the MD5 algorithm is missing.
     */
    public String md5(String s) {
        try {

            MessageDigest digest = MessageDigest
                    .getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF turns a negative byte into 0 to 255 before hex conversion.
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                // Single-digit hex values get a leading zero: byte 0x0A gives "a", padded to "0a",
                // which keeps the output at two characters per byte.
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Copies card fields from each matching node into activity fields; each tag has its own try,
     * so a missing tag leaves that field at its previous value, and with several nodes the last
     * one wins.
     */
    public void parseCardDetails(String xml, String tag){
        Document doc = serviceClient.parseXml(xml);
        NodeList nodes = doc.getElementsByTagName(tag);

        // Index i reaches getLength, where item returns null; the element access then throws
        // inside each try and is ignored.
        for (int i = 0; i <= nodes.getLength(); i++) {

            Element element = (Element) nodes.item(i);
            try {
                responseCardNo = element.getElementsByTagName("CardNo").item(0).getTextContent();
            } catch (Exception e) {
            }
            try {
                cardId = element.getElementsByTagName("CardID").item(0).getTextContent();
            } catch (Exception e) {
            }
            try {
                otp = element.getElementsByTagName("OTP").item(0).getTextContent();
            } catch (Exception e) {
            }
            try {
                // IsValid and IsPrepaidCard are parsed as integers; non-numeric text leaves the
                // previous value.
                cardIsValid = Integer.parseInt(element.getElementsByTagName("IsValid").item(0).getTextContent());
            } catch (Exception e) {
            }
            try {
                isPrepaidCard = Integer.parseInt(element.getElementsByTagName("IsPrepaidCard").item(0).getTextContent());
            } catch (Exception e) {
            }
            try {
                cardBaseFare = element.getElementsByTagName("BaseFare").item(0).getTextContent();
            } catch (Exception e) {
            }
            try {
                cardServiceTax = element.getElementsByTagName("ServiceTax").item(0).getTextContent();
            } catch (Exception e) {
            }
            try {
                cardRoundUp = element.getElementsByTagName("RoundUP").item(0).getTextContent();
            } catch (Exception e) {
            }
            try {
                cardPayableAmount = element.getElementsByTagName("CardPayableAmount").item(0).getTextContent();
            } catch (Exception e) {
            }
            try {
                cardOriginalAmount = element.getElementsByTagName("CardOriginalAmount").item(0).getTextContent();
            } catch (Exception e) {
            }
            try {
                rechargeDiscount = element.getElementsByTagName("DiscountRechrgeWise").item(0).getTextContent();
            } catch (Exception e) {
            }
            try {
                totalNetAmount = element.getElementsByTagName("TotalNetAmount").item(0).getTextContent();
            } catch (Exception e) {
            }
            try {
                cardStatusMessage = element.getElementsByTagName("StatusMsg").item(0).getTextContent();
            } catch (Exception e) {
            }
            try {
                walletBalance = element.getElementsByTagName("CCM_Balance").item(0).getTextContent();
            } catch (Exception e) {
            }
        }

    }

      /**
       * Fills orderNo, orderId, paymentGatewayUrl, bookingStatus and orderStatusMessage from
       * matching nodes; missing tags leave earlier values, which is why callers clear them first.
       */
      public void parseOrderResponse(String xml, String tag) {

        Document doc = serviceClient.parseXml(xml);
        NodeList nodes = doc.getElementsByTagName(tag);

        for (int i = 0; i <= nodes.getLength(); i++) {

            Element element = (Element) nodes.item(i);
            try {
                orderNo = element.getElementsByTagName("OrderNo").item(0).getTextContent();
            } catch (Exception e) {
            }
            try {
                orderId = element.getElementsByTagName("M_OrderID").item(0).getTextContent();
            } catch (Exception e) {
            }
            try {
                paymentGatewayUrl = element.getElementsByTagName("PGURL").item(0).getTextContent();
            } catch (Exception e) {
            }
            try {
                bookingStatus = Integer.parseInt(element.getElementsByTagName("Status").item(0).getTextContent());
            } catch (Exception e) {
            }
            try {
                orderStatusMessage = element.getElementsByTagName("StatusMessage").item(0).getTextContent();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Sets couponCode from the CouponCode tag; with no matching node, or no tag, the previous code
     * stays.
     */
    public void parseDefaultCoupon(String xml, String tag) {
        Document doc = serviceClient.parseXml(xml);
        NodeList nodes = doc.getElementsByTagName(tag);

        if (nodes.getLength() > 0) {
            for (int i = 0; i <= nodes.getLength(); i++) {

                Element element = (Element) nodes.item(i);
                if (element != null) {
                    try {
                        couponCode = element.getElementsByTagName("CouponCode").item(0).getTextContent();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }


    /**
     * Reads BlockID, Status and Message, then stores the pair under the onward or return fields
     * chosen by blockCounter.
     */
    public void parseBlockSeatResponse(String xml, String tag) {
        Document doc = serviceClient.parseXml(xml);
        NodeList nodes = doc.getElementsByTagName(tag);

        if (nodes.getLength() > 0) {
            for (int i = 0; i <= nodes.getLength(); i++) {

                Element element = (Element) nodes.item(i);
                if (element != null) {
                    try {
                        currentBlockId = element.getElementsByTagName("BlockID").item(0).getTextContent();
                    } catch (Exception e) {
                    }
                    try {
                        currentStatus = element.getElementsByTagName("Status").item(0).getTextContent();
                    } catch (Exception e) {
                    }
                    try {
                        statusMessage = element.getElementsByTagName("Message").item(0).getTextContent();
                    } catch (Exception e) {
                    }
                    // With counter 0 the values belong to the onward leg, with 1 to the return
                    // leg; at 2 or more they are read but not stored per leg.
                    if (blockCounter == 0) {
                        onwardStatus = currentStatus;
                        onwardBlockId = currentBlockId;
                    } else if (blockCounter == 1) {
                        returnStatus = currentStatus;
                        returnBlockId = currentBlockId;
                    }
                }
            }
        }
        // Incremented once per call even when no node matched, so an empty response still uses up
        // a leg slot.
        blockCounter++;
    }

    /**
     * Parses the fare nodes into parallel arrays indexed by node order; couponId, couponCode and
     * couponMessage are single fields, so the last node that carries them wins.
     */
    public void parseFareDetails(String xml, String tag) {
        Document doc = serviceClient.parseXml(xml);
        NodeList nodes = doc.getElementsByTagName(tag);
        // Arrays are reallocated on each call, so values from an earlier response never mix with a
        // new one.
        journeyTypes = new int[nodes.getLength()];
        baseFares = new double[nodes.getLength()];
        serviceTaxNoRoundUpValues = new double[nodes.getLength()];
        serviceTaxes = new double[nodes.getLength()];
        payableAmounts = new double[nodes.getLength()];
        discounts = new double[nodes.getLength()];
        roundUpAmounts = new double[nodes.getLength()];
        baseFareLists = new String[nodes.getLength()];
        serviceTaxLists = new String[nodes.getLength()];
        roundUpLists = new String[nodes.getLength()];
        seatStrings = new String[nodes.getLength()];
        discountStatuses = new int[nodes.getLength()];
        if (nodes.getLength() > 0) {
            for (int i = 0; i <= nodes.getLength(); i++) {
                Element element = (Element) nodes.item(i);
                // The null check skips the index where item returns null.
                if (element != null) {
                    try {
                        journeyTypes[i] = Integer.parseInt(element.getElementsByTagName("JourneyType").item(0).getTextContent());
                    } catch (Exception e) {
                    }
                    try {
                        couponId = Integer.parseInt(element.getElementsByTagName("CouponId").item(0).getTextContent());
                    } catch (Exception e) {
                    }
                    try {
                        couponCode = element.getElementsByTagName("CouponCode").item(0).getTextContent();
                    } catch (Exception e) {
                    }
                    try {
                        baseFares[i] = Double.valueOf(element.getElementsByTagName("TotalBaseFare").item(0).getTextContent());
                    } catch (Exception e) {
                    }
                    try {
                        serviceTaxNoRoundUpValues[i] = Double.valueOf(element.getElementsByTagName("TotalStaxWithOutRoundUp").item(0).getTextContent());
                    } catch (Exception e) {
                    }
                    try {
                        serviceTaxes[i] = Double.valueOf(element.getElementsByTagName("TotalStax").item(0).getTextContent());
                    } catch (Exception e) {
                    }
                    try {
                        payableAmounts[i] = Double.valueOf(element.getElementsByTagName("Totalpayableamount").item(0).getTextContent());
                    } catch (Exception e) {
                    }
                    try {
                        discounts[i] = Double.valueOf(element.getElementsByTagName("TotalDiscount").item(0).getTextContent());
                    } catch (Exception e) {
                    }
                    try {
                        roundUpAmounts[i] = Double.valueOf(element.getElementsByTagName("STaxRoundUpAmount").item(0).getTextContent());
                    } catch (Exception e) {
                    }
                    try {
                        baseFareLists[i] = element.getElementsByTagName("BaseFareList").item(0).getTextContent();
                    } catch (Exception e) {
                    }
                    try {
                        serviceTaxLists[i] = element.getElementsByTagName("ServiceTaxList").item(0).getTextContent();
                    } catch (Exception e) {
                    }
                    try {
                        roundUpLists[i] = element.getElementsByTagName("RoundUpList").item(0).getTextContent();
                    } catch (Exception e) {
                    }
                    try {
                        couponMessage = element.getElementsByTagName("CouponMsg").item(0).getTextContent();
                    } catch (Exception e) {
                    }
                    try {
                        seatStrings[i] = element.getElementsByTagName("SeatStringPara").item(0).getTextContent();
                    } catch (Exception e) {
                    }
                    try {
                        discountStatuses[i] = Integer.parseInt(element.getElementsByTagName("DiscountStatus").item(0).getTextContent());
                    } catch (Exception e) {
                    }

                }
            }
        }
    }

    /**
     * Sets the order id, payment URL, status message and the password used for the follow-up login
     * call.
     */
    public void parseEcommerceOrder(String xml, String tag) {
        Document doc = serviceClient.parseXml(xml);
        NodeList nodes = doc.getElementsByTagName(tag);

        if (nodes.getLength() > 0) {
            for (int i = 0; i <= nodes.getLength(); i++) {

                Element element = (Element) nodes.item(i);
                if (element != null) {
                    try {
                        ecommerceOrderId = element.getElementsByTagName("OrderNo").item(0).getTextContent();
                    } catch (Exception e) {
                    }
                    try {
                        ecommercePgUrl = element.getElementsByTagName("PGURL").item(0).getTextContent();
                    } catch (Exception e) {
                    }
                    try {
                        ecommerceStatusMessage = element.getElementsByTagName("StatusMessage").item(0).getTextContent();
                    } catch (Exception e) {
                    }
                    try {
                        password = element.getElementsByTagName("Password").item(0).getTextContent();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Reads customer id, name, email and mobile; a non-numeric CustID leaves customerId unchanged.
     */
    public void parseCustomerLogin(String xml, String tag) {
        Document doc = serviceClient.parseXml(xml);
        NodeList nodes = doc.getElementsByTagName(tag);

        if (nodes.getLength() > 0) {
            for (int i = 0; i <= nodes.getLength(); i++) {

                Element element = (Element) nodes.item(i);
                if (element != null) {
                    try {
                        customerId = Integer.parseInt(element.getElementsByTagName("CustID").item(0).getTextContent());
                    } catch (Exception e) {
                    }
                    try {
                        customerName = element.getElementsByTagName("CustName").item(0).getTextContent();
                    } catch (Exception e) {
                    }
                    try {
                        customerEmail = element.getElementsByTagName("CustEmail").item(0).getTextContent();
                    } catch (Exception e) {
                    }
                    try {
                        customerMobile = element.getElementsByTagName("CustMobile").item(0).getTextContent();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Reads Status and StatusMessage from the same login response.
     */
    public void parseLoginStatus(String xml, String tag) {
        Document doc = serviceClient.parseXml(xml);
        NodeList nodes = doc.getElementsByTagName(tag);

        if (nodes.getLength() > 0) {
            for (int i = 0; i <= nodes.getLength(); i++) {

                Element element = (Element) nodes.item(i);
                if (element != null) {
                    try {
                        loginStatusMessage = element.getElementsByTagName("StatusMessage").item(0).getTextContent();
                    } catch (Exception e) {
                    }
                    try {
                        loginStatus = element.getElementsByTagName("Status").item(0).getTextContent();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Stores the StatusMessage tag for the resend OTP toast.
     */
    public void parseOtpResponse(String xml, String tag) {

        Document doc = serviceClient.parseXml(xml);
        NodeList nodes = doc.getElementsByTagName(tag);

        for (int i = 0; i <= nodes.getLength(); i++) {

            Element element = (Element) nodes.item(i);
            try {
                resendOtpMessage = element.getElementsByTagName("StatusMessage").item(0).getTextContent();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Starts the coupon chain after checking the email; an invalid email only shows a message.
     */
    public void checkEmailAndFetchCoupon() {
        email = emailInput.getText().toString();
        contactPhone = phoneInput.getText().toString();
        // phoneNo falls back to the typed phone only when nothing is stored yet.
        if (phoneNo == null || phoneNo.length() <= 0) {
            phoneNo = contactPhone;
        }
        // The pattern needs a local part, "@", dot-separated domain labels and a final dot label
        // of at least two letters; a domain with no dot fails.
        if (email != null && email.length() > 0
                && email.matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
                + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {
            // The pay button stays disabled until the discount response returns a positive
            // payable.
            payNowButton.setEnabled(false);

               try {
                progressDialog = new ProgressDialog(PaymentSelectionActivityV2.this);
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage("Loading,Please Wait...");
                progressDialog.setCancelable(false);
                progressDialog.show();
            } catch (Exception e) {
                // nothing
            }
            PaymentSelectionActivityV2.PaymentTask task = new PaymentSelectionActivityV2.PaymentTask();
            // Sends the reversed dates, trip codes and journey count; the response enters the
            // FetchDefaultDiscountCoupon branch.
            task.execute("FetchDefaultDiscountCoupon",
                    requestBuilder.buildFetchDefaultDiscountCoupon(companyId, emailInput.getText().toString(),
                            onwardDate, phoneInput.getText().toString(),
                            nameInput.getText().toString(),
                            onwardTripCode,
                            returnDate,
                            returnTripCode, journeyCount));
        } else {
            DialogUtils.showMessage(PaymentSelectionActivityV2.this, getString(R.string.validEmail));
        }
    }
}
