/*
 * Runs the checkout step of a bus booking. It reads the chosen onward journey, and a return
 * journey when one is stored, from preference objects. It can build editable passenger rows for
 * each seat, then works through a chain of SOAP calls to price the seats, hold them and hand off
 * to payment. Every call goes through WebServiceTask, whose onPostExecute branches on the request
 * name. A FetchDefaultDiscountCoupon reply starts ApplyDiscountCoupon, whose fares fill the totals
 * and may open a Pay Now summary, and a BlockSeatV2 reply can start Insert_ConfirmPassBooking and
 * then PayCCAvenueActivity. The parse methods copy XML tags into shared fields that later handlers
 * read, while blockAttempt, payNowFlag and couponDialogFlag carry the progress between replies.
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
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.galnofen.bhatibusservice.R;

import app.bus.core.math.decimal.number.value.round.amount.AmountRounder;
import app.bus.core.model.TransactionItem;
import app.request.SoapRequestBuilder;
import app.request.WebServiceClient;
import app.booking.prefs.BookingPrefs;
import app.booking.prefs.ReturnBookingPrefs;
import app.booking.prefs.SessionManager;
import app.booking.core.util.ActivityHelper;
import app.booking.core.util.ActivityUtils;
import app.booking.core.util.CrashHandler;
import app.booking.core.util.DialogUtils;

public class PaymentSelectionActivityV3 extends AppCompatActivity {
    String email;
    int onwardCategoryId;
    Button discardCardButton;
    int returnCategoryId;
    String bookingStatusMessage;
    String phone;
    String agentCode;
    int bookingStatus;
    /**
     * App settings from SessionManager, split on commas into positions. Only indexes 1, 13 and 17
     * are read in this class, so the stored string needs at least eighteen entries or onCreate and
     * onResume throw ArrayIndexOutOfBoundsException.
     */
    String[] settings;
    int storedUserId;
    String pgUrl;
    int companyId;
    String merchantOrderId;
    private double onwardBaseTotal;
    TextView serviceTaxLabel;
    String onwardJourneyDate;
    String orderNo;
    private double returnBaseTotal;
    TextView serviceTaxAmountRs;
    String returnJourneyDate;
    int isPrepaidCard;
    /**
     * Grand total before surcharge. onCreate sets it from the stored TotalPay values, then each
     * ApplyDiscountCoupon reply resets it to onwardBaseTotal plus returnBaseTotal. Surcharge is
     * added only where the amount is displayed or put into a summary, never stored here.
     */
    double totalPayable;
    private String onwardBlockStatus;
    private String blockMessage;
    String serviceTax;
    private double gstTotal;
    private String returnBlockStatus;
    String baseFare;
    double totalFare;
    String onwardBlockId;
    String roundUp;
    double totalNetFare;
    String returnBlockId;
    String totalNetAmount;
    double onwardTotalFare;
    String cardPayableAmount;
    double returnTotalFare;
    String onwardRouteId;
    private LinearLayout onwardPassengerLayout;
    String cardOriginalAmount;
    /**
     * Coupon id sent with the booking request. It starts at 0 in onCreate and is overwritten with
     * fetchedCouponId on every pass over the fare nodes of an ApplyDiscountCoupon reply.
     */
    int selectedCouponId;
    String returnRouteId;
    private LinearLayout returnPassengerLayout;
    String discountRechargeWise;
    /**
     * Filled by parseJourneyFares from CouponId. When a reply holds several nodes, the last node
     * that carries a parsable CouponId wins.
     */
    private int fetchedCouponId;
    /**
     * Trip code sent with FetchDefaultDiscountCoupon: 2 when the stored journey type is 2,
     * otherwise 1.
     */
    int tripTypeCode;
    private int defaultStep;
    int journeyId;
    ArrayAdapter<String> genderAdapter;
    String cardBalance;
    private Button viewInfoButton;
    String onwardSeatString;
    LinearLayout.LayoutParams nameFieldParams;
    Button payNowButton;
    String returnSeatString;
    LinearLayout.LayoutParams ageFieldParams;
    private Button cancelButton;
    String onwardPassengerDetails;
    LinearLayout.LayoutParams genderFieldParams;
    Button redeemCardButton;
    private Button discardReturnButton;
    String returnPassengerDetails;
    LinearLayout.LayoutParams seatFieldParams;
    Button generateOtpButton;
    EditText passengerNameField;
    String onwardSeatList;
    Button bookCardButton;
    EditText phoneField;
    String returnSeatList;
    LinearLayout cardNoLayout;
    EditText emailField;
    /**
     * journeyTypes and the arrays from totalBaseFares through discountStatuses are parallel. Index
     * i in each holds the values of the i-th fare node of the latest ApplyDiscountCoupon reply,
     * and parseJourneyFares reallocates all of them to the node count on each call.
     */
    private int[] journeyTypes;
    LinearLayout surchargeLayout;
    LinearLayout cardDetailLayout;
    CheckBox acceptTermsCheckBox;
    private double[] totalBaseFares;
    TextView surchargeAmountRs;
    EditText cardNoField;
    View passengerNameView;
    private double[] totalTaxWithoutRoundUp;
    TextView walletBalanceText;
    EditText otpField;
    private TextView totalAmountText;
    private double[] totalTaxes;
    /**
     * Rebuilt from scratch on each wallet reply. Only its first item's payable amount is used, as
     * the balance saved to preferences.
     */
    List<TransactionItem> walletTransactions;
    private int customerId;
    private double[] totalPayableAmounts;
    private String customerName;
    private TextView termsLink;
    private double[] totalDiscounts;
    private String customerMobile;
    private TextView ticketAmountRs;
    private double[] roundUpAmounts;
    private LinearLayout[] onwardPassengerRows;
    private String customerEmailId;
    private TextView discountAmountRs;
    private String[] baseFareLists;
    EditText[] onwardNameFields;
    private String loginStatus;
    private TextView ticketAmountText;
    private String[] serviceTaxLists;
    EditText[] onwardAgeFields;
    private String statusMessage;
    private TextView discountAmountText;
    private String[] roundUpLists;
    Spinner[] onwardGenderSpinners;
    private String password;
    /**
     * One shared progress dialog. Each blocking call replaces the reference with a new dialog, and
     * the reply handlers dismiss whichever dialog the field holds at that time.
     */
    ProgressDialog progressDialog;
    private String[] seatStrings;
    EditText[] onwardFareFields;
    private Bundle intentExtras;
    private int[] discountStatuses;
    LinearLayout[] returnPassengerRows;
    Date currentDate;
    public double onwardBaseFare;
    EditText[] returnNameFields;
    SimpleDateFormat dateFormat;
    public double gstAmount;
    EditText[] returnAgeFields;
    private String defaultOption;
    public double onwardRoundUpAmount;
    Spinner[] returnGenderSpinners;
    private String blockId;
    public String onwardBaseFareList;
    EditText[] returnFareFields;
    private String blockStatusCode;
    public String onwardServiceTaxList;
    private TextView passengerDetailText;
    EditText couponCodeField;
    public String onwardRoundUpList;
    private TextView onwardPassengerDetailText;
    Button redeemCodeButton;
    public double returnBaseFare;
    private TextView returnPassengerDetailText;
    TextView couponCodeText;
    public double returnServiceTax;
    Button redeemButton;
    public double onwardServiceTax;
    Dialog dialog;
    public double returnGst;
    ActivityHelper dialogHelper;
    SessionManager userPrefs;
    /**
     * Trip type sent with ApplyDiscountCoupon. onCreate leaves it at 2 when the stored journey
     * type is 2, and at 1 in every other case.
     */
    int tripType;
    public double returnRoundUpAmount;
    BookingPrefs onwardJourneyData;
    public String returnBaseFareList;
    ReturnBookingPrefs returnJourneyData;
    public String returnServiceTaxList;
    double discount;
    /**
     * Set once in onCreate. It is a random 16-character string on SDK levels below GINGERBREAD and
     * Settings.Secure.ANDROID_ID from that level up.
     */
    String deviceId;
    public String returnRoundUpList;
    /**
     * Sum of the stored surcharge strings, set only when the surcharge flag is "1" and the stored
     * totals are non-empty and not "0". It then stays fixed and is added to totalPayable wherever
     * a total is displayed or summarised.
     */
    private double surcharge;
    /**
     * Pieces of the stored journey date split on "-". They are rejoined in reverse order for the
     * coupon requests and again inside the booking request.
     */
    String[] onwardDateParts;
    TextView couponCodeAddText;
    public double totalDiscount;
    private String[] returnDateParts;
    String returnCommission;
    private String orderNumber;
    String couponMessage;
    String returnCommissionTax;
    String otpValue;
    String journeyClass;
    String notes;
    String onwardCommissionTax;
    String passengerName;
    String onwardCommission;
    SoapRequestBuilder requestBuilder = new SoapRequestBuilder();
    WebServiceClient serviceClient = new WebServiceClient();
    /**
     * Phone sent as the login phone. validateAndPay falls back to the typed phone when it is
     * empty, and later steps use the stored login mobile when that is non-empty.
     */
    String loginPhone = "";
    /**
     * Coupon code actually sent with ApplyDiscountCoupon and the booking. It is copied from
     * couponCode after the default-coupon reply and again after each fare reply.
     */
    String appliedCouponCode = "";
    private String redirectUrl = "";
    private String orderStatusText = "";
    String couponCode = "";
    /**
     * Per-seat summary built in onCreate: the seat-name entry, base fare, tax and their sum,
     * joined by commas, with seats separated by "*".
     */
    String onwardPassengerDetailsRaw = "";
    String returnPassengerDetailsRaw = "";
    int onwardPassengerCount = 0;
    int returnPassengerCount = 0;
    double onwardDiscount = 0.0;
    double returnDiscount = 0.0;
    /**
     * Counts BlockSeatV2 replies parsed since the last reset. parseBlockSeats stores onward values
     * on reply 0 and return values on reply 1, and the return-trip booking is sent only when the
     * count reaches 2.
     */
    int blockAttempt = 0;
    String onwardAdditionalInfo = "";
    String returnAdditionalInfo = "";
    String onwardOtherInfo = "";
    String returnOtherInfo = "";
    /**
     * Values offered by every gender spinner. The selected entry goes straight into the seat and
     * passenger strings, so these exact values are what the service receives.
     */
    String[] genderOptions = {"M", "F"};
    /**
     * 0 when settings[13] is "0", else 1. In mode 1 onCreate builds name, age, gender and fare
     * rows per seat, and the coupon step reads genders from the spinners; in mode 0 only the
     * single passenger name field is shown.
     */
    int passengerDetailMode = 0;
    private final Context context = this;
    InputFilter nameFilter = new AlphanumericInputFilter2(this);
    InputFilter ageFilter = new NumericInputFilter2(this);
    /**
     * Must be 1 for an ApplyDiscountCoupon reply to open the Pay Now summary. It is reset to 0 on
     * an empty reply, a zero payable total and the failure paths of the later steps.
     */
    int payNowFlag = 0;
    /**
     * When 1, an ApplyDiscountCoupon reply shows couponMessage in a one-button dialog. An empty
     * reply resets it to 0.
     */
    int couponDialogFlag = 0;
    String onwardGenderList = "";
    String returnGenderList = "";
    /**
     * Tag passed to CrashHandler when onCreate installs it as the default uncaught exception
     * handler.
     */
    String logTag = "PaymentSelection Activity";
    String cardNumber = "";
    String cardId = "";
    int cardValidFlag = 0;
    String cardStatusMessage = "";
    private String resendOtpMessage = "";
    int cardMode = 1;
    String cardNo = "";

    /**
     * Returns the MD5 digest of the platform-default bytes of message as 32 lowercase hex
     * characters, or null when no MD5 provider exists. The Insert_Order and booking handlers use
     * it to build the ORDER_ID extra.
     */
    public String md5Hex(String message) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(message.getBytes());
            byte[] ab = md.digest();
            StringBuffer result = new StringBuffer();
            for (int i = 0; i < ab.length; i++) {
                // Masking with 0xff turns a signed byte such as -1 into 255 before hex conversion,
                // so it prints as "ff" rather than a sign-extended value.
                String hex = Integer.toHexString(ab[i] & 0xff);
                // Pads single digits so every byte yields exactly two characters: byte 10 gives
                // "a", which becomes "0a".
                while (hex.length() < 2)
                    hex = "0" + hex;
                result.append(hex);
            }
            return String.valueOf(result);
        }
        catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Copies card fields from every node named tag into the card fields of this activity. The loop
     * runs one index past the last node, where item() returns null. Each read sits in its own try,
     * so that pass, a missing tag or unparsable number leaves the earlier value in place.
     */
    public void parseCardDetails(String response,String tag){
        Document CardDetail = serviceClient.parseXml(response);
        NodeList nodeList = CardDetail.getElementsByTagName(tag);
        for(int i = 0; i <= nodeList.getLength();i++){
            Element element = (Element) nodeList.item(i);
            try{
                this.cardNumber = element.getElementsByTagName("CardNo").item(0).getTextContent();
            }catch (Exception e){}
            try{
                this.cardId =element.getElementsByTagName("CardID").item(0).getTextContent();
            }catch (Exception e){}
            try{
                this.otpValue = element.getElementsByTagName("OTP").item(0).getTextContent();
            }catch (Exception e){}
            try{
                // A non-numeric IsValid is swallowed, so cardValidFlag keeps its previous value;
                // the B2C_CheckValidConfirmPass handler treats 0 as an invalid card.
                this.cardValidFlag = Integer.parseInt(element.getElementsByTagName("IsValid").item(0).getTextContent());
            }catch (Exception e){}
            try{
                this.isPrepaidCard =Integer.parseInt(element.getElementsByTagName("IsPrepaidCard").item(0).getTextContent());
            }catch (Exception e){}
            try{
                this.baseFare = element.getElementsByTagName("BaseFare").item(0).getTextContent();
            }catch (Exception e){}
            try{
                this.serviceTax = element.getElementsByTagName("ServiceTax").item(0).getTextContent();
            }catch (Exception e){}
            try{
                this.roundUp = element.getElementsByTagName("RoundUP").item(0).getTextContent();
            }catch (Exception e){}
            try{
                this.cardPayableAmount = element.getElementsByTagName("CardPayableAmount").item(0).getTextContent();
            }catch (Exception e){}
            try{
                this.cardOriginalAmount = element.getElementsByTagName("CardOriginalAmount").item(0).getTextContent();
            }catch (Exception e){}
            try{
                this.discountRechargeWise = element.getElementsByTagName("DiscountRechrgeWise").item(0).getTextContent();
            }catch (Exception e){}
            try{
                this.totalNetAmount = element.getElementsByTagName("TotalNetAmount").item(0).getTextContent();
            }catch (Exception e){}

            try{
                this.cardStatusMessage = element.getElementsByTagName("StatusMsg").item(0).getTextContent();
            }catch (Exception e){}
            try{
                this.cardBalance = element.getElementsByTagName("CCM_Balance").item(0).getTextContent();
            }catch (Exception e){}
        }
    }

    /**
     * Reads order fields from each node named tag for the two booking handlers. As in
     * parseCardDetails, the pass past the last node and any missing tag leave fields unchanged, so
     * the callers clear orderNo, pgUrl and bookingStatus before sending a booking.
     */
    public void parseOrderDetails(String response,String tag){
        Document OrderDetail = serviceClient.parseXml(response);
        NodeList nodeList = OrderDetail.getElementsByTagName(tag);
        for(int i = 0; i <= nodeList.getLength();i++){
            Element element = (Element) nodeList.item(i);
            try{
                this.orderNo = element.getElementsByTagName("OrderNo").item(0).getTextContent();
            }catch (Exception e){}
            try{
                this.merchantOrderId =element.getElementsByTagName("M_OrderID").item(0).getTextContent();
            }catch (Exception e){}
            try{
                this.pgUrl = element.getElementsByTagName("PGURL").item(0).getTextContent();
            }catch (Exception e){}
            try{
                // bookingStatus stays at its previous value when Status is missing or not an
                // integer; the callers treat only 1 as success.
                this.bookingStatus =Integer.parseInt(element.getElementsByTagName("Status").item(0).getTextContent());
            }catch (Exception e){}
            try{
                this.bookingStatusMessage = element.getElementsByTagName("StatusMessage").item(0).getTextContent();
            }catch (Exception e){}
        }
    }

    /**
     * Stores the CouponCode of each node named tag into couponCode, so the last node carrying one
     * wins. An empty list or a reply without the tag leaves couponCode as it was.
     */
    public void parseCoupon(String response,String tag) {
        Document CoupnInfo = serviceClient.parseXml(response);
        NodeList nodeList = CoupnInfo.getElementsByTagName(tag);
        if(nodeList.getLength() > 0) {
            // The loop goes one past the last index, where item() returns null and the null check
            // skips the body.
            for (int i = 0; i <= nodeList.getLength(); i++) {
                Element element = (Element) nodeList.item(i);
                if (element != null) {
                    try {
                        this.couponCode = element.getElementsByTagName("CouponCode").item(0).getTextContent();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Reads BlockID, Status and Message from the block reply and files the id and status under
     * onward or return according to blockAttempt. blockStatusCode, blockId and blockMessage keep
     * the raw values of the last node for the handler.
     */
    public void parseBlockSeats(String response,String tag) {
        Document SeatsBlock = serviceClient.parseXml(response);
        NodeList nodeList = SeatsBlock.getElementsByTagName(tag);
        if (nodeList.getLength() > 0) {
            for (int i = 0; i <= nodeList.getLength(); i++) {
                Element element = (Element) nodeList.item(i);
                if (element != null) {
                    try {
                        this.blockId = element.getElementsByTagName("BlockID").item(0).getTextContent();
                    } catch (Exception e) {
                    }
                    try {
                        this.blockStatusCode = element.getElementsByTagName("Status").item(0).getTextContent();
                    } catch (Exception e) {
                    }

                    try {
                        this.blockMessage = element.getElementsByTagName("Message").item(0).getTextContent();
                    } catch (Exception e) {
                    }
                    // the first response belongs to the onward journey, the second to the return journey
                    if(blockAttempt == 0) {
                        this.onwardBlockStatus = blockStatusCode;
                        this.onwardBlockId = blockId;
                    }else if(blockAttempt == 1){
                        this.returnBlockStatus = blockStatusCode;
                        this.returnBlockId = blockId;
                    }
                }
            }
        }
        // Counts every call, including a reply with no matching node, so a second reply is always
        // treated as the return leg even when the first stored nothing.
        blockAttempt++;
    }

    /**
     * Parses the fare reply into the parallel arrays, one slot per node. Scalars such as
     * fetchedCouponId, couponCode and couponMessage are overwritten by each node and so end with
     * the last node's values.
     */
    public void parseJourneyFares(String response,String tag) {
        Document JourneyDiscount = serviceClient.parseXml(response);
        NodeList nodeList = JourneyDiscount.getElementsByTagName(tag);

        // The arrays are sized before the empty check, so a reply with no nodes leaves zero-length
        // arrays and the ApplyDiscountCoupon handler's loop does nothing.
        journeyTypes = new int[nodeList.getLength()];
        totalBaseFares = new double[nodeList.getLength()];
        totalTaxWithoutRoundUp = new double[nodeList.getLength()];
        totalTaxes = new double[nodeList.getLength()];
        totalPayableAmounts = new double[nodeList.getLength()];
        totalDiscounts = new double[nodeList.getLength()];
        roundUpAmounts = new double[nodeList.getLength()];
        baseFareLists = new String[nodeList.getLength()];
        serviceTaxLists = new String[nodeList.getLength()];
        roundUpLists = new String[nodeList.getLength()];
        seatStrings = new String[nodeList.getLength()];
        discountStatuses = new int[nodeList.getLength()];

        if (nodeList.getLength() > 0) {
            for (int i = 0; i <= nodeList.getLength(); i++) {
                Element element = (Element) nodeList.item(i);
                if (element != null) {
                    try {
                        // A missing or unparsable JourneyType leaves 0 in the slot, which the
                        // handler neither treats as onward (1) nor return (2), so that node's
                        // fares are ignored.
                        this.journeyTypes[i] = Integer.parseInt(element.getElementsByTagName("JourneyType").item(0).getTextContent());
                    }catch (Exception e){}
                    try {
                        this.fetchedCouponId = Integer.parseInt(element.getElementsByTagName("CouponId").item(0).getTextContent());
                    }catch (Exception e){}
                    try {
                        this.couponCode = element.getElementsByTagName("CouponCode").item(0).getTextContent();
                    }catch (Exception e){}
                    try {
                        // A failed parse leaves the slot at the array default of 0.0, which then
                        // flows into the totals without an error.
                        this.totalBaseFares[i] = Double.valueOf(element.getElementsByTagName("TotalBaseFare").item(0).getTextContent());
                    }catch (Exception e){}
                    try {
                        this.totalTaxWithoutRoundUp[i] = Double.valueOf(element.getElementsByTagName("TotalStaxWithOutRoundUp").item(0).getTextContent());
                    }catch (Exception e){}
                    try {
                        this.totalTaxes[i] = Double.valueOf(element.getElementsByTagName("TotalStax").item(0).getTextContent());
                    }catch (Exception e){}
                    try {
                        this.totalPayableAmounts[i] = Double.valueOf(element.getElementsByTagName("Totalpayableamount").item(0).getTextContent());
                    }catch (Exception e){}
                    try {
                        this.totalDiscounts[i] = Double.valueOf(element.getElementsByTagName("TotalDiscount").item(0).getTextContent());
                    }catch (Exception e){}
                    try {
                        this.roundUpAmounts[i] = Double.valueOf(element.getElementsByTagName("STaxRoundUpAmount").item(0).getTextContent());
                    }catch (Exception e){}
                    try {
                        this.baseFareLists[i] = element.getElementsByTagName("BaseFareList").item(0).getTextContent();
                    }catch (Exception e){}
                    try {
                        this.serviceTaxLists[i] = element.getElementsByTagName("ServiceTaxList").item(0).getTextContent();
                    }catch (Exception e){}
                    try {
                        this.roundUpLists[i] = element.getElementsByTagName("RoundUpList").item(0).getTextContent();
                    }catch (Exception e){}
                    try {
                        this.couponMessage = element.getElementsByTagName("CouponMsg").item(0).getTextContent();
                    }catch (Exception e){}
                    try {
                        this.seatStrings[i] = element.getElementsByTagName("SeatStringPara").item(0).getTextContent();
                    }catch (Exception e){}
                    try {
                        this.discountStatuses[i] = Integer.parseInt(element.getElementsByTagName("DiscountStatus").item(0).getTextContent());
                    }catch (Exception e){}
               }
            }
        }
    }


    /**
     * Reads order number, payment URL, status text and password from the Insert_Order reply. The
     * password is kept for the MyBookingLogin call the same handler may send.
     */
    public void parseOrderStatus(String response,String tag){
        Document OrderStatus = serviceClient.parseXml(response);
        NodeList nodeList = OrderStatus.getElementsByTagName(tag);
        if(nodeList.getLength() > 0) {
            for (int i = 0; i <= nodeList.getLength(); i++) {
                Element element = (Element) nodeList.item(i);
                if (element != null) {
                    try {
                        this.orderNumber = element.getElementsByTagName("OrderNo").item(0).getTextContent();
                    } catch (Exception e) {
                    }
                    try {
                        this.redirectUrl = element.getElementsByTagName("PGURL").item(0).getTextContent();
                    } catch (Exception e) {
                    }

                    try {
                        this.orderStatusText = element.getElementsByTagName("StatusMessage").item(0).getTextContent();
                    } catch (Exception e) {
                    }
                    try {
                        this.password = element.getElementsByTagName("Password").item(0).getTextContent();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Builds walletTransactions from each wallet node, then saves and shows the balance. It
     * touches walletBalanceText and userPrefs, so it must run on the UI thread after onCreate has
     * set them.
     */
    public void parseWalletDetails(String response,String tag){
        Document WalletDetail = serviceClient.parseXml(response);
        NodeList nodeList = WalletDetail.getElementsByTagName(tag);

        walletTransactions = new ArrayList<TransactionItem>();

        if(nodeList.getLength() > 0) {
            for (int i = 0; i <= nodeList.getLength(); i++) {
                // A TransactionItem is created on every pass, including the pass past the last
                // node, but only items backed by a real element are added.
                TransactionItem item = new TransactionItem();
                Element element = (Element) nodeList.item(i);
                if (element != null) {
                    try {
                        item.setCredit(element.getElementsByTagName("Credit").item(0).getTextContent());
                    } catch (Exception e) {
                    }
                    try {
                        item.setDebit(element.getElementsByTagName("Debit").item(0).getTextContent());
                    } catch (Exception e) {
                    }
                    try {
                        item.setDebitCreditStatus(element.getElementsByTagName("DebitCreditStatus").item(0).getTextContent());
                    } catch (Exception e) {
                    }
                    try {
                        item.setTransDate(element.getElementsByTagName("TransDate").item(0).getTextContent());
                    } catch (Exception e) {
                    }
                    try {
                        item.setDetails(element.getElementsByTagName("Details").item(0).getTextContent());
                    } catch (Exception e) {
                    }
                    try {
                        item.setPayableAmount(element.getElementsByTagName("JM_PayableAmount").item(0).getTextContent());
                    } catch (Exception e) {
                    }

                    walletTransactions.add(item);
                }
            }
        }
        // The first transaction's payable amount is taken as the wallet balance. With no items the
        // label shows zero and the saved balance is left unchanged.
        if(walletTransactions != null && walletTransactions.size() > 0){
            this.userPrefs.saveWalletBalance(walletTransactions.get(0).getPayableAmount());
            walletBalanceText.setText("Your Wallet Balance is :- \u20B9 "+userPrefs.getWalletBalance());
        }else {
            walletBalanceText.setText("Your Wallet Balance is :- \u20B9 0");
        }
    }

    /**
     * Copies id, name, email and mobile from the login reply; CustID that is missing or
     * non-numeric leaves customerId at its earlier value, which is 0 unless set before.
     */
    public void parseCustomerDetails(String response,String tag){
        Document customerDetail = serviceClient.parseXml(response);
        NodeList nodeList = customerDetail.getElementsByTagName(tag);
        if(nodeList.getLength() > 0) {
            for (int i = 0; i <= nodeList.getLength(); i++) {
                Element element = (Element) nodeList.item(i);
                if (element != null) {
                    try {
                        this.customerId = Integer.parseInt(element.getElementsByTagName("CustID").item(0).getTextContent());
                    } catch (Exception e) {
                    }
                    try {
                        this.customerName = element.getElementsByTagName("CustName").item(0).getTextContent();
                    } catch (Exception e) {
                    }
                    try {
                        this.customerEmailId = element.getElementsByTagName("CustEmail").item(0).getTextContent();
                    } catch (Exception e) {
                    }
                    try {
                        this.customerMobile = element.getElementsByTagName("CustMobile").item(0).getTextContent();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Reads StatusMessage and Status text from the login reply; the MyBookingLogin handler accepts
     * a login only when Status is exactly "1".
     */
    public void parseStatusMessage(String response,String tag){
        Document statusMessageDetail = serviceClient.parseXml(response);
        NodeList nodeList = statusMessageDetail.getElementsByTagName(tag);
        if(nodeList.getLength() > 0) {
            for (int i = 0; i <= nodeList.getLength(); i++) {
            Element element = (Element) nodeList.item(i);
            if (element != null) {
                try {
                    this.statusMessage =  element.getElementsByTagName("StatusMessage").item(0).getTextContent();
                } catch (Exception e) {
                }
                try {
                    this.loginStatus  =  element.getElementsByTagName("Status").item(0).getTextContent();
                } catch (Exception e) {
                }
            }
           }
        }
    }

    /**
     * Keeps the StatusMessage of the resend-OTP reply for the toast; the pass past the last node
     * is absorbed by the try.
     */
    public void parseResendOtp(String response,String tag){
        Document ResendOtp = serviceClient.parseXml(response);
        NodeList nodeList = ResendOtp.getElementsByTagName(tag);
        for(int i = 0; i <= nodeList.getLength();i++){
            Element element = (Element) nodeList.item(i);

            try{
                this.resendOtpMessage =element.getElementsByTagName("StatusMessage").item(0).getTextContent();
            }catch (Exception e){}

        }
    }

    /**
     * Checks the email, locks the Pay Now button and starts the pricing chain with
     * FetchDefaultDiscountCoupon. The button is re-enabled only when the ApplyDiscountCoupon reply
     * yields a positive total, so a failed chain leaves it disabled until another run.
     */
    public void validateAndPay() {
        email = emailField.getText().toString();
        phone = phoneField.getText().toString();

        // Keeps an earlier loginPhone and only fills it from the typed phone when it is null or
        // empty.
        if (loginPhone == null || loginPhone.length() <= 0) {
            loginPhone = phone;
        }

        if (email == null || email.length() <= 0 || !email.matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {
            DialogUtils.showMessage(PaymentSelectionActivityV3.this, getString(R.string.validEmail));
            return;
        }

        payNowButton.setEnabled(false);

        // Showing the dialog is wrapped so a window that can no longer host it does not stop the
        // request from being sent.
        try {
            progressDialog = new ProgressDialog(PaymentSelectionActivityV3.this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Loading,Please Wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        } catch (Exception e) {
        }

        // Uses plain execute, so this task queues behind other tasks on the default serial
        // executor. The wallet request in onCreate uses the thread pool and does not wait for it.
        new WebServiceTask().execute("FetchDefaultDiscountCoupon", requestBuilder.buildFetchDefaultDiscountCoupon(companyId, emailField.getText().toString(), onwardJourneyDate, phoneField.getText().toString(), passengerNameField.getText().toString(), onwardRouteId, returnJourneyDate, returnRouteId, tripTypeCode));
    }

    @Override
    public void onBackPressed() {
        // Closes the screen first and then applies the exit transition; any failure of the
        // transition is ignored.
        finish();
        try{
            ActivityUtils.applyTransition(PaymentSelectionActivityV3.this);
        }catch (Exception e){}
    }

    /**
     * Sets up the screen and the journey totals from stored preferences, builds the passenger rows
     * in mode 1 and wires the buttons. When a ten-digit phone and a name are already present, it
     * also calls validateAndPay, so pricing can start without any tap.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_selection_v);
        // Installed first, so any exception later in setup or on any thread reaches CrashHandler
        // with this screen's tag.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, logTag));

        userPrefs = new SessionManager(PaymentSelectionActivityV3.this);
        // settings[13] equal to "0" selects mode 0 and any other value selects mode 1.
        settings = userPrefs.getAppSettings().split(",");
        if (settings[13].equals("0")) {
            passengerDetailMode = 0;
        }else {
            passengerDetailMode = 1;
        }
        onwardPassengerLayout = (LinearLayout) findViewById(R.id.ll_passenger_detail);
        returnPassengerLayout = (LinearLayout) findViewById(R.id.ll_passenger_detail_r);
        // The screen diagonal in inches is found from pixel size and density. For 1080 by 1920
        // pixels at 440 dpi on both axes, that is sqrt(2.45² + 4.36²), about 5.0, which falls into
        // the third bucket and gives 120-pixel tall fields.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        double diagonalInches = Math.sqrt(Math.pow((double) screenWidth / metrics.xdpi, 2) + Math.pow((double) screenHeight / metrics.ydpi, 2));

        // Buckets: up to 4 inches gives 60 px, up to 5 gives 80, up to 6 gives 120, and larger
        // screens get 80 with 4 px left margins on the age, gender and seat fields. The weights
        // 4:2:3:2 keep name, age, gender and seat widths in proportion within each row.
        if (diagonalInches <= 4.0){

            nameFieldParams = new LinearLayout.LayoutParams(0, 60, 4f);
            ageFieldParams = new LinearLayout.LayoutParams(0, 60, 2f);
            genderFieldParams = new LinearLayout.LayoutParams(0, 60, 3f);
            seatFieldParams = new LinearLayout.LayoutParams(0, 60, 2f);
        }else if(diagonalInches <= 5){

            nameFieldParams = new LinearLayout.LayoutParams(0, 80, 4f);
            ageFieldParams = new LinearLayout.LayoutParams(0, 80, 2f);
            genderFieldParams = new LinearLayout.LayoutParams(0, 80, 3f);
            seatFieldParams = new LinearLayout.LayoutParams(0, 80, 2f);

        }else if(diagonalInches <= 6){

            nameFieldParams = new LinearLayout.LayoutParams(0, 120, 4f);
            ageFieldParams = new LinearLayout.LayoutParams(0, 120, 2f);
            genderFieldParams = new LinearLayout.LayoutParams(0, 120, 3f);
            seatFieldParams = new LinearLayout.LayoutParams(0, 120, 2f);

        }else {

            nameFieldParams = new LinearLayout.LayoutParams(0, 80, 4f);
            ageFieldParams = new LinearLayout.LayoutParams(0, 80, 2f);
            genderFieldParams = new LinearLayout.LayoutParams(0, 80, 3f);
            seatFieldParams = new LinearLayout.LayoutParams(0, 80, 2f);
            ageFieldParams.setMargins(4, 0, 0, 0);
            genderFieldParams.setMargins(4, 0, 0, 0);
            seatFieldParams.setMargins(4, 0, 0, 0);

        }

        // One adapter is shared by every gender spinner, onward and return, so each spinner offers
        // genderOptions with the same layouts.
        genderAdapter = new ArrayAdapter<String>(PaymentSelectionActivityV3.this, R.layout.item_genderspiner, genderOptions);
        genderAdapter.setDropDownViewResource(R.layout.autocomplete_items);
        onwardJourneyData = new BookingPrefs(PaymentSelectionActivityV3.this);
        returnJourneyData = new ReturnBookingPrefs(PaymentSelectionActivityV3.this);
        intentExtras = getIntent().getExtras();
        currentDate = new Date();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        selectedCouponId = 0;
        totalNetFare = 0.0;
        journeyClass = "General";
        defaultOption = "None";
        defaultStep = 1;
        storedUserId = userPrefs.getUserId();
        agentCode = userPrefs.getAgentCode();

        onwardPassengerDetailText = (TextView) findViewById(R.id.txtPassengerDetailOnward);
        returnPassengerDetailText = (TextView) findViewById(R.id.txtPassengerDetailReturn);

        dialogHelper = new ActivityHelper(PaymentSelectionActivityV3.this);
        ImageView closeButton = (ImageView) findViewById(R.id.img_action_back);
        closeButton.setOnClickListener(new PaymentCloseListener(PaymentSelectionActivityV3.this));
        TextView title = (TextView) findViewById(R.id.txt_toolbar_title);
        title.setText(getString(R.string.paymentselectionTitle));
        walletBalanceText = (TextView) findViewById(R.id.txt_wallet_balance);
        passengerNameView = findViewById(R.id.view_Pay_PassengerName);
        passengerNameField = (EditText) findViewById(R.id.et_Pay_PassengerName);
        phoneField = (EditText) findViewById(R.id.et_Pay_PhoneNo);
        emailField = (EditText) findViewById(R.id.et_Pay_EmailID);
        totalAmountText = (TextView) findViewById(R.id.tv_Pay_Amount);
        viewInfoButton = (Button) findViewById(R.id.btn_Pay_ViewInfo);
        termsLink = (TextView) findViewById(R.id.btn_Pay_Terms);
        termsLink.setText(Html.fromHtml("<u><font color='#575757'>Terms and Conditions</font></u>."), TextView.BufferType.SPANNABLE);
        payNowButton = (Button) findViewById(R.id.btn_Pay_Paynow);
        cancelButton = (Button) findViewById(R.id.btn_Pay_Cancel);
        acceptTermsCheckBox = (CheckBox) findViewById(R.id.chk_Pay_AcceptTerms);
        ticketAmountText = (TextView) findViewById(R.id.tv_ticket_amount);
        ticketAmountRs = (TextView) findViewById(R.id.tv_ticket_amount_rs);
        discountAmountText = (TextView) findViewById(R.id.tv_discount_amount);
        serviceTaxLabel = (TextView) findViewById(R.id.tv_servicetax_amount);
        serviceTaxAmountRs = (TextView) findViewById(R.id.tv_servicetax_amount_rs);


        discountAmountRs = (TextView) findViewById(R.id.tv_discount_amount_rs);

        couponCodeField = (EditText) findViewById(R.id.et_coupon_code);
        redeemCodeButton = (Button) findViewById(R.id.btn_redeem_code);
        couponCodeAddText = (TextView) findViewById(R.id.tv_coupon_code_add);
        couponCodeText = (TextView) findViewById(R.id.tv_coupon_code);
        redeemButton = (Button) findViewById(R.id.btn_redeem);
        discardReturnButton = (Button) findViewById(R.id.btn_discardReturnTrip);

        passengerDetailText = (TextView) findViewById(R.id.txtPassengerDetail);
        surchargeAmountRs = (TextView) findViewById(R.id.tv_surcharge_amount_rs);
        surchargeLayout  = (LinearLayout) findViewById(R.id.ll_surcharge);

        redeemCardButton = (Button) findViewById(R.id.btnReedemCard);
        cardNoLayout = (LinearLayout) findViewById(R.id.ll_cardno);
        cardDetailLayout = (LinearLayout) findViewById(R.id.ll_carddetail);
        cardNoField = (EditText) findViewById(R.id.txtCardNo);
        generateOtpButton = (Button) findViewById(R.id.btnGenerateOtp);
        otpField = (EditText) findViewById(R.id.txtOtp);
        discardCardButton  = (Button) findViewById(R.id.btnDiscardCard);
        bookCardButton  = (Button) findViewById(R.id.btnBookCard);

        companyId = userPrefs.getCompanyId();
        // Without extras journeyId stays at its default of 0.
        if (intentExtras != null) {
            journeyId = intentExtras.getInt("JOURNEYID");
        }
        // Only journey type 2 is treated as a return trip; any other stored value gives tripType
        // 1.
        if (userPrefs.getJourneyType() == 2) {
            tripType =  2;
        } else {
            tripType = userPrefs.getJourneyType() ;
            tripType  = 1;
        }

        // Below GINGERBREAD the id is built from 16 characters drawn with java.util.Random from
        // the 36 lowercase letters and digits, so it changes on every launch.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {

            char[] chars = "abcdefghijklmnopqrstuvwxyz0123456789".toCharArray();
            StringBuilder value = new StringBuilder();
            Random random = new Random();
            for (int i = 0; i < 16; i++) {
                char c = chars[random.nextInt(chars.length)];
                value.append(c);
            }
            deviceId =   value.toString();
        }else {
            deviceId = Settings.Secure.getString(this.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }

        // settings[17] equal to "1" shows the balance label and fetches wallet details on the
        // thread pool, so the reply can arrive while the coupon tasks are still queued.
        if (settings[17].equals("1")) {
            walletBalanceText.setVisibility(View.VISIBLE);

            new WebServiceTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "ITSWalletDetails",
                    requestBuilder.buildITSWalletDetailsRequest(688, userPrefs.getLoginMobile(), userPrefs.getLoginEmail(), "YOUR_WALLET_API_KEY"));

        } else {
            walletBalanceText.setVisibility(View.GONE);
        }

        // Card buttons each get their own listener built with the activity; their replies come
        // back through the B2C card branches of WebServiceTask.
        redeemCardButton.setOnClickListener(new ApplyCouponClickListener2(PaymentSelectionActivityV3.this));
        discardCardButton.setOnClickListener(new GenerateOtpClickListener(PaymentSelectionActivityV3.this));
        generateOtpButton.setOnClickListener(new PaymentSubmitClickListener2(PaymentSelectionActivityV3.this));
        bookCardButton.setOnClickListener(new PaymentConfirmClickListener(PaymentSelectionActivityV3.this));

        // Return-trip setup: both journeys' commissions, tax flags, route references, seat counts
        // and totals are read from their own preference objects, and the discard button for the
        // return leg is shown.
        if (userPrefs.getJourneyType() == 2) {
            discardReturnButton.setVisibility(View.VISIBLE);
            tripTypeCode = 2;
            onwardCommission = String.valueOf(onwardJourneyData.getServiceTax());
            onwardCommissionTax = String.valueOf(onwardJourneyData.getServiceTaxRoundUp());
            returnCommission = String.valueOf(returnJourneyData.getServiceTax());
            returnCommissionTax = String.valueOf(returnJourneyData.getServiceTaxRoundUp());
            onwardCategoryId = onwardJourneyData.getIsIncludeTax();
            returnCategoryId = returnJourneyData.getIsIncludeTax();
            onwardRouteId = onwardJourneyData.getReferenceNumber();
            returnRouteId = returnJourneyData.getReferenceNumber();
            // The stored totals are strings; a non-numeric value throws NumberFormatException here
            // and setup stops.
            totalPayable = Double.parseDouble(onwardJourneyData.getTotalPay()) +  Double.parseDouble(returnJourneyData.getTotalPay());
            onwardPassengerCount = onwardJourneyData.getTotalSeat();
            returnPassengerCount = returnJourneyData.getTotalSeat();
            onwardBaseTotal =  Double.parseDouble(onwardJourneyData.getTotalPay());
            returnBaseTotal = Double.parseDouble(returnJourneyData.getTotalPay());
            onwardTotalFare = onwardBaseTotal;
            returnTotalFare = returnBaseTotal;
            // Stored dates are split on "-" and rejoined in reverse order, so "aa-bb-cc" becomes
            // "cc-bb-aa" before being sent.
            onwardDateParts = userPrefs.getJourneyDate().split("-");
            returnDateParts = userPrefs.getReturnDate().split("-");
            onwardJourneyDate = onwardDateParts[2] + "-" + onwardDateParts[1] + "-" + onwardDateParts[0];
            returnJourneyDate = returnDateParts[2] + "-" + returnDateParts[1] + "-" + returnDateParts[0];

            // With the flag on, the surcharge row and the total are updated only when both legs
            // carry a non-empty, non-"0" surcharge. If either leg lacks one, totalAmountText is
            // not set here at all.
            if(userPrefs.getSurchargeFlag().equals("1") ){
                if(onwardJourneyData.getTotalSurcharge()!= null && !onwardJourneyData.getTotalSurcharge().equals("") && !onwardJourneyData.getTotalSurcharge().equals("0") && returnJourneyData.getTotalSurcharge()!= null && !returnJourneyData.getTotalSurcharge().equals("") && !returnJourneyData.getTotalSurcharge().equals("0")){
                    surchargeLayout.setVisibility(View.VISIBLE);
                    surcharge = Double.parseDouble(onwardJourneyData.getTotalSurcharge()) + Double.parseDouble(returnJourneyData.getTotalSurcharge());
                        surchargeAmountRs.setText(surcharge+"");
                        totalAmountText.setText(totalPayable+surcharge+"");
                }
            }else {
                totalAmountText.setText(totalPayable+"");
            }
            // totalFare holds the base-fare sum only until the first fare reply, which replaces it
            // with the base fares from the service.
            totalFare =   Double.parseDouble(onwardJourneyData.getTotalBaseFare()) + Double.parseDouble(returnJourneyData.getTotalBaseFare());

            onwardSeatString = onwardJourneyData.getSeatDetailsRaw();
            onwardPassengerDetails = onwardJourneyData.getSeatDetails();
            returnSeatString = returnJourneyData.getSeatDetailsRaw();
            returnPassengerDetails = returnJourneyData.getSeatDetails();

            // Mode 1 needs one row per seat for each leg; the arrays are sized by the stored seat
            // count, and later code indexes them by that same count.
            if (passengerDetailMode == 1) {
                onwardPassengerDetailText.setVisibility(View.VISIBLE);
                returnPassengerDetailText.setVisibility(View.VISIBLE);
                passengerDetailText.setVisibility(View.VISIBLE);
                onwardPassengerLayout.setVisibility(View.VISIBLE);

                onwardPassengerRows = new LinearLayout[onwardJourneyData.getTotalSeat()];
                onwardNameFields = new EditText[onwardJourneyData.getTotalSeat()];
                onwardAgeFields = new EditText[onwardJourneyData.getTotalSeat()];
                onwardGenderSpinners = new Spinner[onwardJourneyData.getTotalSeat()];
                onwardFareFields = new EditText[onwardJourneyData.getTotalSeat()];

                // Seat entries are separated by "|" and their fields by commas; the first field of
                // entry m is shown in the row's read-only seat box. The split must yield at least
                // getTotalSeat entries or the loop throws.
                String[] onwardData = onwardJourneyData.getSeatNames().split("\\|");
                for (int m = 0; m < onwardJourneyData.getTotalSeat(); m++) {
                    String[] seatFields = onwardData[m].split(",");

                    onwardPassengerRows[m] = new LinearLayout(context);
                    LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );
                    rowParams.setMargins(0, 2, 0, 0);
                    onwardPassengerRows[m].setLayoutParams(rowParams);
                    onwardPassengerRows[m].setOrientation(LinearLayout.HORIZONTAL);

                    // Each name box takes at most 30 characters and passes every edit through
                    // nameFilter first.
                    onwardNameFields[m] = new EditText(context);
                    onwardNameFields[m].setLayoutParams(nameFieldParams);
                    onwardNameFields[m].setHint("Name");
                    onwardNameFields[m].setSingleLine(true);
                    onwardNameFields[m].setFilters(new InputFilter[]{nameFilter, new InputFilter.LengthFilter(30)});
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        onwardNameFields[m].setTextAlignment(EditText.TEXT_ALIGNMENT_CENTER);
                    } else {
                        onwardNameFields[m].setGravity(Gravity.CENTER);
                    }

                    onwardNameFields[m].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    onwardNameFields[m].setBackgroundColor(getResources().getColor(android.R.color.white));

                    // Only the first onward row is prefilled with the stored login name;
                    // validateAndPay later copies that row into passengerNameField.
                    if (userPrefs.getLoginName().length() > 0 && m == 0) {
                        onwardNameFields[0].setText(userPrefs.getLoginName());
                    }
                    onwardPassengerRows[m].addView(onwardNameFields[m]);

                    onwardAgeFields[m] = new EditText(context);
                    onwardAgeFields[m].setLayoutParams(ageFieldParams);
                    onwardAgeFields[m].setHint("Age");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        onwardAgeFields[m].setTextAlignment(EditText.TEXT_ALIGNMENT_CENTER);
                    } else {
                        onwardAgeFields[m].setGravity(Gravity.CENTER);
                    }
                    onwardAgeFields[m].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    // Ages are limited to three characters, filtered by ageFilter, and shown with
                    // the numeric keyboard.
                    onwardAgeFields[m].setFilters(new InputFilter[]{ageFilter, new InputFilter.LengthFilter(3)});
                    onwardAgeFields[m].setInputType(InputType.TYPE_CLASS_NUMBER);
                    onwardAgeFields[m].setBackgroundColor(getResources().getColor(android.R.color.white));
                    onwardPassengerRows[m].addView(onwardAgeFields[m]);

                    onwardGenderSpinners[m] = new Spinner(context);
                    onwardGenderSpinners[m].setLayoutParams(genderFieldParams);
                    onwardGenderSpinners[m].setBackgroundColor(getResources().getColor(android.R.color.white));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        onwardGenderSpinners[m].setTextAlignment(EditText.TEXT_ALIGNMENT_CENTER);
                    } else {
                        onwardGenderSpinners[m].setGravity(Gravity.CENTER);
                    }
                    onwardGenderSpinners[m].setAdapter(genderAdapter);
                    onwardPassengerRows[m].addView(onwardGenderSpinners[m]);

                    // The seat box is display-only: it cannot take focus, and it shows the first
                    // comma field of the seat entry.
                    onwardFareFields[m] = new EditText(context);
                    onwardFareFields[m].setLayoutParams(seatFieldParams);
                    onwardFareFields[m].setText(seatFields[0]);
                    onwardFareFields[m].setFocusable(false);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        onwardFareFields[m].setTextAlignment(EditText.TEXT_ALIGNMENT_CENTER);
                    } else {
                        onwardFareFields[m].setGravity(Gravity.CENTER);
                    }
                    onwardFareFields[m].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    onwardFareFields[m].setFilters(new InputFilter[]{nameFilter, new InputFilter.LengthFilter(4)});
                    onwardFareFields[m].setBackgroundColor(getResources().getColor(android.R.color.white));
                    onwardPassengerRows[m].addView(onwardFareFields[m]);

                    onwardPassengerLayout.addView(onwardPassengerRows[m]);
                }

                // Return rows are built the same way as the onward rows, without prefilling a
                // name.
                returnPassengerLayout.setVisibility(View.VISIBLE);

                returnPassengerRows = new LinearLayout[returnJourneyData.getTotalSeat()];
                returnNameFields = new EditText[returnJourneyData.getTotalSeat()];
                returnAgeFields = new EditText[returnJourneyData.getTotalSeat()];
                returnGenderSpinners = new Spinner[returnJourneyData.getTotalSeat()];
                returnFareFields = new EditText[returnJourneyData.getTotalSeat()];

                String[] returnData = returnJourneyData.getSeatNames().split("\\|");

                for (int n = 0; n < returnJourneyData.getTotalSeat(); n++) {
                    String[] seatFields = returnData[n].split(",");

                    returnPassengerRows[n] = new LinearLayout(context);
                    LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );
                    rowParams.setMargins(0, 2, 0, 0);
                    returnPassengerRows[n].setLayoutParams(rowParams);
                    returnPassengerRows[n].setOrientation(LinearLayout.HORIZONTAL);

                    returnNameFields[n] = new EditText(context);
                    returnNameFields[n].setLayoutParams(nameFieldParams);
                    returnNameFields[n].setHint("Name");
                    returnNameFields[n].setSingleLine(true);
                    returnNameFields[n].setFilters(new InputFilter[]{nameFilter, new InputFilter.LengthFilter(30)});

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        returnNameFields[n].setTextAlignment(EditText.TEXT_ALIGNMENT_CENTER);
                    } else {
                        returnNameFields[n].setGravity(Gravity.CENTER);
                    }
                    returnNameFields[n].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    returnNameFields[n].setBackgroundColor(getResources().getColor(android.R.color.white));
                    returnPassengerRows[n].addView(returnNameFields[n]);

                    returnAgeFields[n] = new EditText(context);
                    returnAgeFields[n].setLayoutParams(ageFieldParams);
                    returnAgeFields[n].setHint("Age");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        returnAgeFields[n].setTextAlignment(EditText.TEXT_ALIGNMENT_CENTER);
                    } else {
                        returnAgeFields[n].setGravity(Gravity.CENTER);
                    }
                    returnAgeFields[n].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    returnAgeFields[n].setFilters(new InputFilter[]{ageFilter, new InputFilter.LengthFilter(3)});
                    returnAgeFields[n].setInputType(InputType.TYPE_CLASS_NUMBER);
                    returnAgeFields[n].setBackgroundColor(getResources().getColor(android.R.color.white));
                    returnPassengerRows[n].addView(returnAgeFields[n]);

                    returnGenderSpinners[n] = new Spinner(context);
                    returnGenderSpinners[n].setLayoutParams(genderFieldParams);
                    returnGenderSpinners[n].setBackgroundColor(getResources().getColor(android.R.color.white));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        returnGenderSpinners[n].setTextAlignment(EditText.TEXT_ALIGNMENT_CENTER);
                    } else {
                        returnGenderSpinners[n].setGravity(Gravity.CENTER);
                    }
                    returnGenderSpinners[n].setAdapter(genderAdapter);
                    returnPassengerRows[n].addView(returnGenderSpinners[n]);

                    returnFareFields[n] = new EditText(context);
                    returnFareFields[n].setLayoutParams(seatFieldParams);
                    returnFareFields[n].setText(seatFields[0]);
                    returnFareFields[n].setFocusable(false);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        returnFareFields[n].setTextAlignment(EditText.TEXT_ALIGNMENT_CENTER);
                    } else {
                        returnFareFields[n].setGravity(Gravity.CENTER);
                    }
                    returnFareFields[n].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    returnFareFields[n].setFilters(new InputFilter[]{nameFilter, new InputFilter.LengthFilter(4)});
                    returnFareFields[n].setBackgroundColor(getResources().getColor(android.R.color.white));
                    returnPassengerRows[n].addView(returnFareFields[n]);

                    returnPassengerLayout.addView(returnPassengerRows[n]);
                }
            }

            // The stored per-seat fare and tax strings are expected to start with one separator
            // character, which substring(1) drops: ",500,450" gives ["500", "450"].
            String[] returnSeatNames = returnJourneyData.getSeatNames().split("\\|");
            String returnBaseString = returnJourneyData.getSeatBaseFare();
            String returnTaxString = returnJourneyData.getSeatServiceTax();

            String[] returnBaseFareValues = returnBaseString.substring(1).split(",");
            String[] returnTaxValues = returnTaxString.substring(1).split(",");

            // Each seat adds "entry,base,tax,base+tax". With entry "A1,x", base "500" and tax
            // "25", the first part is "A1,x,500,25,525.0", and later seats are appended after "*".
            for (int p = 0; p < returnSeatNames.length; p++) {
                double totalBaseTaxSum = Double.valueOf(returnBaseFareValues[p]) + Double.valueOf(returnTaxValues[p]);
                if (p == 0) {
                    returnPassengerDetailsRaw = returnSeatNames[p] + "," + returnBaseFareValues[p] + "," + returnTaxValues[p] + "," + totalBaseTaxSum;
                } else {
                    returnPassengerDetailsRaw = returnPassengerDetailsRaw + "*" + returnSeatNames[p] + "," + returnBaseFareValues[p] + "," + returnTaxValues[p] + "," + totalBaseTaxSum;
                }
            }
            // The onward raw summary is built the same way; both summaries assume the fare and tax
            // strings have at least as many values as there are seat entries.
            String[] onwardSeatNames = onwardJourneyData.getSeatNames().split("\\|");
            String onwardBaseString = onwardJourneyData.getSeatBaseFare();
            String onwardTaxString = onwardJourneyData.getSeatServiceTax();

            String[] onwardBaseFareValues = onwardBaseString.substring(1).split(",");
            String[] onwardTaxValues = onwardTaxString.substring(1).split(",");

            for (int q = 0; q < onwardSeatNames.length; q++) {
                double totalBaseTaxSum = Double.valueOf(onwardBaseFareValues[q]) + Double.valueOf(onwardTaxValues[q]);
                if (q == 0) {
                    onwardPassengerDetailsRaw = onwardSeatNames[q] + "," + onwardBaseFareValues[q] + "," + onwardTaxValues[q] + "," + totalBaseTaxSum;
                } else {
                    onwardPassengerDetailsRaw = onwardPassengerDetailsRaw + "*" + onwardSeatNames[q] + "," + onwardBaseFareValues[q] + "," + onwardTaxValues[q] + "," + totalBaseTaxSum;
                }
            }

        } else {
            // One-way setup: return identifiers, dates and totals are zero or empty, and the
            // return commission is sent as "0.0" and its tax as "0".
            tripTypeCode = 1;
            onwardCategoryId = onwardJourneyData.getIsIncludeTax();
            returnCategoryId = 0;
            onwardRouteId = onwardJourneyData.getReferenceNumber();
            returnRouteId = "";
            onwardSeatString = onwardJourneyData.getSeatDetailsRaw();
            returnCommission= "0.0";
            returnCommissionTax = "0";
            returnSeatString = "";
            returnPassengerDetails = "";
            onwardPassengerDetails = onwardJourneyData.getSeatDetails();
            onwardBaseTotal =  Double.parseDouble(onwardJourneyData.getTotalPay());
            onwardTotalFare = onwardBaseTotal;
            returnBaseTotal =  0.0;
            returnTotalFare = returnBaseTotal;
            onwardDateParts = userPrefs.getJourneyDate().split("-");
            onwardJourneyDate = onwardDateParts[2] + "-" + onwardDateParts[1] + "-" + onwardDateParts[0];
            returnJourneyDate = "";
            totalPayable =  Double.parseDouble(onwardJourneyData.getTotalPay());
            onwardPassengerCount = onwardJourneyData.getTotalSeat();
            onwardCommission = String.valueOf(onwardJourneyData.getServiceTax());
            onwardCommissionTax = String.valueOf(onwardJourneyData.getServiceTaxRoundUp());
            totalFare = Double.parseDouble(onwardJourneyData.getTotalBaseFare());

            // Same surcharge rule as the return case, applied to the onward leg alone.
            if(userPrefs.getSurchargeFlag().equals("1") ){
            if(onwardJourneyData.getTotalSurcharge()!= null && !onwardJourneyData.getTotalSurcharge().equals("") && !onwardJourneyData.getTotalSurcharge().equals("0")){
                surchargeLayout.setVisibility(View.VISIBLE);
                surcharge = Double.parseDouble(onwardJourneyData.getTotalSurcharge());
                surchargeAmountRs.setText(surcharge+"");
                totalAmountText.setText(""+(totalPayable+surcharge));
            }
            }else {
                totalAmountText.setText(totalPayable+"");
            }
            // Mode 1 for a one-way trip builds only onward rows, so the return arrays stay null
            // and only onward code reads them.
            if (passengerDetailMode == 1) {
                passengerDetailText.setVisibility(View.VISIBLE);
                onwardPassengerLayout.setVisibility(View.VISIBLE);
                onwardPassengerRows = new LinearLayout[onwardJourneyData.getTotalSeat()];
                onwardNameFields = new EditText[onwardJourneyData.getTotalSeat()];
                onwardAgeFields = new EditText[onwardJourneyData.getTotalSeat()];
                onwardGenderSpinners = new Spinner[onwardJourneyData.getTotalSeat()];
                onwardFareFields = new EditText[onwardJourneyData.getTotalSeat()];
                String[] onwardSeatNames = onwardJourneyData.getSeatNames().split("\\|");
                for (int m = 0; m < onwardJourneyData.getTotalSeat(); m++) {
                    String[] seatFields = onwardSeatNames[m].split(",");

                    onwardPassengerRows[m] = new LinearLayout(context);
                    LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );
                    rowParams.setMargins(0, 2, 0, 0);
                    onwardPassengerRows[m].setLayoutParams(rowParams);
                    onwardPassengerRows[m].setOrientation(LinearLayout.HORIZONTAL);

                    onwardNameFields[m] = new EditText(context);
                    onwardNameFields[m].setLayoutParams(nameFieldParams);
                    onwardNameFields[m].setHint("Name");
                    onwardNameFields[m].setSingleLine(true);
                    onwardNameFields[m].setFilters(new InputFilter[]{nameFilter, new InputFilter.LengthFilter(30)});
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        onwardNameFields[m].setTextAlignment(EditText.TEXT_ALIGNMENT_CENTER);
                    } else {
                        onwardNameFields[m].setGravity(Gravity.CENTER);
                    }

                    onwardNameFields[m].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    onwardNameFields[m].setBackgroundColor(getResources().getColor(android.R.color.white));

                    if (userPrefs.getLoginName().length() > 0 && m == 0) {
                        onwardNameFields[0].setText(userPrefs.getLoginName());
                    }
                    onwardPassengerRows[m].addView(onwardNameFields[m]);

                    onwardAgeFields[m] = new EditText(context);
                    onwardAgeFields[m].setLayoutParams(ageFieldParams);
                    onwardAgeFields[m].setHint("Age");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        onwardAgeFields[m].setTextAlignment(EditText.TEXT_ALIGNMENT_CENTER);
                    } else {
                        onwardAgeFields[m].setGravity(Gravity.CENTER);
                    }
                    onwardAgeFields[m].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    onwardAgeFields[m].setFilters(new InputFilter[]{ageFilter, new InputFilter.LengthFilter(3)});
                    onwardAgeFields[m].setInputType(InputType.TYPE_CLASS_NUMBER);
                    onwardAgeFields[m].setBackgroundColor(getResources().getColor(android.R.color.white));
                    onwardPassengerRows[m].addView(onwardAgeFields[m]);

                    onwardGenderSpinners[m] = new Spinner(context);
                    onwardGenderSpinners[m].setLayoutParams(genderFieldParams);
                    onwardGenderSpinners[m].setBackgroundColor(getResources().getColor(android.R.color.white));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        onwardGenderSpinners[m].setTextAlignment(EditText.TEXT_ALIGNMENT_CENTER);
                    } else {
                        onwardGenderSpinners[m].setGravity(Gravity.CENTER);
                    }
                    onwardGenderSpinners[m].setAdapter(genderAdapter);
                    onwardPassengerRows[m].addView(onwardGenderSpinners[m]);

                    onwardFareFields[m] = new EditText(context);
                    onwardFareFields[m].setLayoutParams(seatFieldParams);
                    onwardFareFields[m].setText(seatFields[0]);
                    onwardFareFields[m].setFocusable(false);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        onwardFareFields[m].setTextAlignment(EditText.TEXT_ALIGNMENT_CENTER);
                    } else {
                        onwardFareFields[m].setGravity(Gravity.CENTER);
                    }
                    onwardFareFields[m].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    onwardFareFields[m].setFilters(new InputFilter[]{nameFilter, new InputFilter.LengthFilter(4)});
                    onwardFareFields[m].setBackgroundColor(getResources().getColor(android.R.color.white));
                    onwardPassengerRows[m].addView(onwardFareFields[m]);

                    onwardPassengerLayout.addView(onwardPassengerRows[m]);
                }
            }

            // Builds onwardPassengerDetailsRaw for one-way trips with the same "*"-joined format.
            String[] onwardSeatNames = onwardJourneyData.getSeatNames().split("\\|");
            String onwardBaseString = onwardJourneyData.getSeatBaseFare();
            String onwardTaxString = onwardJourneyData.getSeatServiceTax();

            String[] onwardBaseFareValues = onwardBaseString.substring(1).split(",");
            String[] onwardTaxValues = onwardTaxString.substring(1).split(",");

            for (int p = 0; p < onwardSeatNames.length; p++) {
                double totalBaseTaxSum = Double.valueOf(onwardBaseFareValues[p]) + Double.valueOf(onwardTaxValues[p]);
                if (p == 0) {
                    onwardPassengerDetailsRaw = onwardSeatNames[p] + "," + onwardBaseFareValues[p] + "," + onwardTaxValues[p] + "," + totalBaseTaxSum;
                } else {
                    onwardPassengerDetailsRaw = onwardPassengerDetailsRaw + "*" + onwardSeatNames[p] + "," + onwardBaseFareValues[p] + "," + onwardTaxValues[p] + "," + totalBaseTaxSum;
                }
            }
        }
        // The stored contact details are filled in first; the block below fills them again only
        // when a field is still empty and stored login details exist.
        phoneField.setText(userPrefs.getLoginMobile());
        emailField.setText(userPrefs.getLoginEmail());

        if(passengerDetailMode == 0){
            passengerNameField.setVisibility(View.VISIBLE);
        }
        if (userPrefs.getLoginName().length() > 0){
            passengerNameField.setText(userPrefs.getLoginName());
        }

        if ((phoneField.getText().toString().length() == 0 || emailField.getText().toString().length() == 0 || passengerNameField.getText().toString().length() == 0) && userPrefs.hasLoginDetails()) {
            phoneField.setText(userPrefs.getLoginMobile());
            passengerNameField.setText(userPrefs.getLoginName());
            emailField.setText(userPrefs.getLoginEmail());
        }

        // An exactly ten-digit phone triggers pricing straight away. Mode 1 takes the name from
        // the first onward row, mode 0 from the name field, and a missing name only shows a
        // prompt.
        if (phoneField.getText().toString().length() > 0
                &&
                phoneField.getText().toString().length() == 10) {
            if (passengerDetailMode == 1) {
                if (onwardNameFields[0].getText().toString().length() <= 0) {
                    DialogUtils.showMessage(PaymentSelectionActivityV3.this, getString(R.string.PleaseEnterName));
                } else {
                    passengerNameField.setText(onwardNameFields[0].getText().toString());
                    validateAndPay();
                }
            } else {
                if (passengerNameField.getText().toString().length() > 0) {
                    validateAndPay();
                } else {
                    DialogUtils.showMessage(PaymentSelectionActivityV3.this, getString(R.string.PleaseEnterName));
                }
            }
        }

        // Places the cursor after any prefilled name.
        passengerNameField.setSelection(passengerNameField.getText().length());
        termsLink.setOnClickListener(new PaymentTermsClickListener(PaymentSelectionActivityV3.this));

        // Phone edits are watched by MobileNumberTextWatcher, built with this activity.
        phoneField.addTextChangedListener(new MobileNumberTextWatcher(PaymentSelectionActivityV3.this));

        viewInfoButton.setOnClickListener(new JourneyInfoClickListener2(PaymentSelectionActivityV3.this));

        discardReturnButton.setOnClickListener(new PaymentDiscardDialogListener(PaymentSelectionActivityV3.this));

        redeemButton.setOnClickListener(new CouponRedeemClickListener(PaymentSelectionActivityV3.this));

        redeemCodeButton.setOnClickListener(new CouponApplyClickListener(PaymentSelectionActivityV3.this));

        // Pay Now and Cancel are wired last, once every field they may read has been set up.
        payNowButton.setOnClickListener(new PaymentSubmitListener2(PaymentSelectionActivityV3.this));
        cancelButton.setOnClickListener(new PaymentCancelDialogListener(PaymentSelectionActivityV3.this));
    }

    /**
     * Re-checked on every resume: settings[1] equal to "0" replaces this screen with
     * DisabledActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (settings[1].equals("0")) {
            startActivity(new Intent(getApplicationContext(), DisabledActivity.class));
            finish();
        }
    }

    /**
     * Sends one SOAP call off the UI thread and handles its reply on it. params[0] is the method
     * name and params[1] the request body. Each instance keeps its own requestName, so replies
     * from tasks running at once are not mixed up.
     */
    public class WebServiceTask extends AsyncTask<String, Void, String> {
        /**
         * Listeners created inside onPostExecute are handed this task instance, which carries the
         * enclosing activity here.
         */
        final PaymentSelectionActivityV3 activity = PaymentSelectionActivityV3.this;
        String requestName;

        @Override
        protected String doInBackground(String... params) {
            // Set in the background step and read in onPostExecute, which runs after it.
            requestName = params[0];
            return serviceClient.callService(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            // An empty string is the only failure signal checked. Flags reset, the progress dialog
            // closes and InternetErrorActivity opens for any request. For the two coupon requests
            // the phone is also cleared and flagged, so the user must re-enter it to start again.
            if (result.equals("")) {
                payNowFlag=0;couponDialogFlag=0;
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                }

                if(requestName.equals("FetchDefaultDiscountCoupon") || requestName.equals("ApplyDiscountCoupon")) {
                    phoneField.setText("");
                    phoneField.setError("Something Went Wrong,Please Re-Enter Mobile No");
                    phoneField.requestFocus();
                }

                Intent intent = new Intent(PaymentSelectionActivityV3.this, InternetErrorActivity.class);
                intent.putExtra("caller", "PaymentSelectionActivity");
                startActivity(intent);
                return;
            }
            // Default-coupon reply: takes the returned coupon, rebuilds the seat and passenger
            // strings for the service, and sends ApplyDiscountCoupon with them.
            if (requestName.equals("FetchDefaultDiscountCoupon")) {
                parseCoupon(result,"DefaultDiscountCoupon");
                try {
                    // Any problem reading couponCode, including a null value, falls into the
                    // catch, which resets both codes to empty, so the apply request always gets a
                    // non-null code.
                    if(couponCode.equals("") || (couponCode == null || couponCode.length() <= 0)) {
                        couponCode = "";
                        appliedCouponCode = couponCode;
                    }else {
                        appliedCouponCode = couponCode;
                    }
                }catch (Exception e){
                    couponCode = "";
                    appliedCouponCode = couponCode;
                }

                // Cleared before rebuilding so seats from an earlier run are never appended twice.
                onwardPassengerDetails = "";
                returnPassengerDetails = "";
                onwardSeatList = "";
                returnSeatList = "";

                // In mode 1 each seat becomes "seat,gender,base,tax,sum", joined by "#", and the
                // seat list becomes "seat,gender" joined by "|". Seat A1 with gender F, base 500
                // and tax 25 gives "A1,F,500,25,525.0" and "A1,F".
                if(passengerDetailMode == 1){
                    if (userPrefs.getJourneyType() == 2){
                        String[] onwardSeatNames = onwardJourneyData.getSeatNames().split("\\|");
                        String onwardBaseString = onwardJourneyData.getSeatBaseFare();
                        String onwardTaxString = onwardJourneyData.getSeatServiceTax();

                        String[] onwardBaseFareValues = onwardBaseString.substring(1).split(",");
                        String[] onwardTaxValues = onwardTaxString.substring(1).split(",");
                        for (int q = 0; q < onwardSeatNames.length; q++) {
                            double totalBaseTaxSum = Double.valueOf(onwardBaseFareValues[q]) + Double.valueOf(onwardTaxValues[q]);
                            String[] seatDetails = onwardSeatNames[q].split(",");

                            if (q == 0){
                                onwardPassengerDetails = seatDetails[0]+","+onwardGenderSpinners[q].getSelectedItem().toString()+ ","+onwardBaseFareValues[q] + "," + onwardTaxValues[q] + "," + totalBaseTaxSum;
                                onwardSeatList = seatDetails[0]+","+onwardGenderSpinners[q].getSelectedItem().toString();
                            }else{
                                onwardPassengerDetails =  onwardPassengerDetails + "#" + seatDetails[0]+","+onwardGenderSpinners[q].getSelectedItem().toString() + ","+onwardBaseFareValues[q] + "," + onwardTaxValues[q] + "," + totalBaseTaxSum;
                                onwardSeatList = onwardSeatList+"|"+seatDetails[0]+","+onwardGenderSpinners[q].getSelectedItem().toString();
                            }
                        }

                        String[] returnSeatNames = returnJourneyData.getSeatNames().split("\\|");
                        String returnBaseString = returnJourneyData.getSeatBaseFare();
                        String returnTaxString = returnJourneyData.getSeatServiceTax();

                        String[] returnBaseFareValues = returnBaseString.substring(1).split(",");
                        String[] returnTaxValues = returnTaxString.substring(1).split(",");
                        for (int q = 0; q < returnJourneyData.getTotalSeat(); q++) {
                            double totalBaseTaxSum = Double.valueOf(returnBaseFareValues[q]) + Double.valueOf(returnTaxValues[q]);
                            String[] seatDetails = returnSeatNames[q].split(",");
                            if (q == 0){
                                returnPassengerDetails = seatDetails[0]+","+returnGenderSpinners[q].getSelectedItem().toString() + ","+returnBaseFareValues[q] + "," + returnTaxValues[q] + "," + totalBaseTaxSum;
                                returnSeatList = seatDetails[0]+","+returnGenderSpinners[q].getSelectedItem().toString();
                            }else{
                                returnPassengerDetails =  returnPassengerDetails + "#" + seatDetails[0]+","+returnGenderSpinners[q].getSelectedItem().toString() + ","+returnBaseFareValues[q] + "," + returnTaxValues[q] + "," + totalBaseTaxSum;
                                returnSeatList = returnSeatList+"|"+seatDetails[0]+","+returnGenderSpinners[q].getSelectedItem().toString();
                            }
                        }
                    }else {
                        returnPassengerDetails = "";
                        String[] onwardSeatNames = onwardJourneyData.getSeatNames().split("\\|");
                        String onwardBaseString = onwardJourneyData.getSeatBaseFare();
                        String onwardTaxString = onwardJourneyData.getSeatServiceTax();

                        String[] onwardBaseFareValues = onwardBaseString.substring(1).split(",");
                        String[] onwardTaxValues = onwardTaxString.substring(1).split(",");
                        for (int q = 0; q < onwardJourneyData.getTotalSeat(); q++) {
                            double totalBaseTaxSum = Double.valueOf(onwardBaseFareValues[q]) + Double.valueOf(onwardTaxValues[q]);
                            String[] seatDetails = onwardSeatNames[q].split(",");

                            if (q == 0){
                                onwardPassengerDetails = seatDetails[0]+","+onwardGenderSpinners[q].getSelectedItem().toString()+ ","+onwardBaseFareValues[q] + "," + onwardTaxValues[q] + "," + totalBaseTaxSum;
                                onwardSeatList = seatDetails[0]+","+onwardGenderSpinners[q].getSelectedItem().toString();
                            }else{
                                onwardPassengerDetails =  onwardPassengerDetails + "#" + seatDetails[0]+","+onwardGenderSpinners[q].getSelectedItem().toString() + ","+onwardBaseFareValues[q] + "," + onwardTaxValues[q] + "," + totalBaseTaxSum;
                                onwardSeatList = onwardSeatList+"|"+seatDetails[0]+","+onwardGenderSpinners[q].getSelectedItem().toString();
                            }
                        }
                    }
                }else {
                    // In mode 0 the strings come straight from preferences, and the other-info and
                    // additional-info fields are cleared for the booking request.
                    if (userPrefs.getJourneyType() == 2){
                        onwardPassengerDetails =  onwardJourneyData.getSeatDetails();
                        returnPassengerDetails =  returnJourneyData.getSeatDetails();
                        onwardSeatList = onwardJourneyData.getSeatNames();
                        returnSeatList = returnJourneyData.getSeatNames();

                        onwardOtherInfo = "";
                        returnOtherInfo = "";
                        onwardAdditionalInfo ="";
                        returnAdditionalInfo = "";
                        onwardGenderList = onwardJourneyData.getSeatGenders();
                        returnGenderList = returnJourneyData.getSeatGenders();
                    }else {
                        onwardPassengerDetails =  onwardJourneyData.getSeatDetails();
                        returnPassengerDetails = "";
                        onwardSeatList = onwardJourneyData.getSeatNames();
                        returnSeatList = "";
                        onwardOtherInfo = "";
                        returnOtherInfo = "";
                        onwardAdditionalInfo ="";
                        returnAdditionalInfo = "";
                        onwardGenderList = onwardJourneyData.getSeatGenders();
                        returnGenderList = "";
                    }
                }
                // Sends the fare request with the current coupon, both legs' counts, fares,
                // details and commissions; commissions are parsed back from the strings set in
                // onCreate.
                new WebServiceTask().execute("ApplyDiscountCoupon",requestBuilder.buildApplyDiscountCouponRequest(companyId,appliedCouponCode
                        ,emailField.getText().toString()
                        ,onwardCategoryId
                        ,returnCategoryId
                        ,tripType
                        ,phoneField.getText().toString()
                        ,onwardPassengerCount
                        ,onwardTotalFare
                        ,onwardRouteId
                        ,returnRouteId
                        ,loginPhone
                        ,returnPassengerCount
                        ,returnTotalFare
                        ,""
                        ,""
                        ,onwardPassengerDetails
                        ,returnPassengerDetails
                        , Double.valueOf(onwardCommission).doubleValue()
                        , Double.valueOf(returnCommission).doubleValue()
                        ,onwardCommissionTax,returnCommissionTax));
            }else if(requestName.equals("ApplyDiscountCoupon")) {

                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                }

                // Fare reply: parses every node, rebuilds all totals from zero and refreshes the
                // price labels. It may show the coupon message and, when payNowFlag is 1, the Pay
                // Now summary.
                parseJourneyFares(result,"DefaultDiscountCoupon");
                // Totals are zeroed so a leg missing from the reply counts as 0 instead of keeping
                // an older value.
                totalPayable = 0.0;
                discount = 0.0;
                onwardDiscount = 0.0;
                returnDiscount = 0.0;
                onwardBaseTotal = 0.0;
                returnBaseTotal = 0.0;
                gstAmount = 0.0;
                returnGst = 0.0;
                totalFare = 0.0;
                 // Node type 1 fills the onward fields and type 2 the return fields; another node
                 // of the same type overwrites them, so the last one wins.
                 for (int i = 0; i < journeyTypes.length; i++) {

                    appliedCouponCode = couponCode;
                    selectedCouponId = fetchedCouponId;

                    journeyClass = "General";

                    if (journeyTypes[i] == 1) {

                        onwardBaseFare = totalBaseFares[i];
                        gstAmount = totalTaxes[i];
                        onwardServiceTax = totalTaxWithoutRoundUp[i];

                        onwardBaseTotal = totalPayableAmounts[i];
                        onwardDiscount = totalDiscounts[i];

                        onwardRoundUpAmount = roundUpAmounts[i];

                        onwardBaseFareList = baseFareLists[i];
                        onwardServiceTaxList = serviceTaxLists[i];
                        onwardRoundUpList = roundUpLists[i];

                        onwardSeatString = seatStrings[i];

                    } else if (journeyTypes[i] == 2) {

                        returnBaseFare = totalBaseFares[i];
                        returnServiceTax = totalTaxWithoutRoundUp[i];
                        returnGst = totalTaxes[i];

                        returnBaseTotal = totalPayableAmounts[i];
                        returnDiscount = totalDiscounts[i];
                        returnRoundUpAmount = roundUpAmounts[i];

                        returnBaseFareList = baseFareLists[i];
                        returnServiceTaxList = serviceTaxLists[i];
                        returnRoundUpList = roundUpLists[i];

                        returnSeatString = seatStrings[i];

                    }

                }

                 // Totals combine both legs. Discount and GST are rounded with AmountRounder,
                 // while totalPayable and totalFare keep the raw sums.
                 totalPayable = onwardBaseTotal + returnBaseTotal;
                 totalDiscount = onwardDiscount + returnDiscount;
                 totalDiscount = AmountRounder.round(totalDiscount);
                 gstTotal = gstAmount + returnGst;
                 gstTotal = AmountRounder.round(gstTotal);
                 totalFare =  onwardBaseFare +  returnBaseFare;
                 totalNetFare = totalDiscount;
                // The ticket-amount row appears when both fare and discount are positive, or
                // whenever GST is positive. It shows fare plus discount, so a 900 fare with a 100
                // discount displays 1000.0.
                if (totalFare > 0.0 && totalDiscount > 0.0 || gstTotal > 0 ) {
                    ticketAmountText.setVisibility(View.VISIBLE);
                    ticketAmountRs.setVisibility(View.VISIBLE);
                    ticketAmountText.setText("Total Amount : ");
                    ticketAmountRs.setText(String.valueOf(totalFare + totalDiscount));
                }else {
                    ticketAmountText.setVisibility(View.GONE);
                    ticketAmountRs.setVisibility(View.GONE);
                }
                // The surcharge saved in onCreate is added only for display; totalPayable itself
                // stays without it.
                if(userPrefs.getSurchargeFlag().equals("1")) {
                    totalAmountText.setText(""+(totalPayable+surcharge));
                }else {
                    totalAmountText.setText(String.valueOf(totalPayable));
                }
                if (totalDiscount > 0.0) {
                        discountAmountText.setVisibility(View.VISIBLE);
                        discountAmountRs.setVisibility(View.VISIBLE);
                        discountAmountRs.setText(String.valueOf(totalDiscount));
                 }else {
                    discountAmountText.setVisibility(View.GONE);
                    discountAmountRs.setVisibility(View.GONE);
                }
                // A total of zero or less clears the phone and asks for it again, leaving Pay Now
                // disabled from validateAndPay.
                if (totalPayable <= 0.0) {
                        phoneField.setError(getString(R.string.pleaseReentermobilenumber));
                        phoneField.setText("");
                        phoneField.requestFocus();
                        payNowFlag= 0;
                }else {
                    payNowButton.setEnabled(true);
                }
                if (gstTotal > 0.0){
                    serviceTaxLabel.setVisibility(View.VISIBLE);
                    serviceTaxAmountRs.setVisibility(View.VISIBLE);
                    serviceTaxAmountRs.setText(String.valueOf(gstTotal));
                }else {
                    serviceTaxLabel.setVisibility(View.GONE);
                    serviceTaxAmountRs.setVisibility(View.GONE);
                }

                // The coupon message dialog has only an OK button, wired to
                // PaymentDiscardCancelListener with this task.
                if(couponDialogFlag == 1){
                    try {
                        dialog = new Dialog(PaymentSelectionActivityV3.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.exitdialog);
                        dialog.setCancelable(false);

                        TextView message = (TextView) dialog.findViewById(R.id.txtTitle);
                        message.setText(couponMessage);

                        Button confirmButton = (Button) dialog.findViewById(R.id.btnPositive);
                        confirmButton.setText("OK");
                        confirmButton.setOnClickListener(new PaymentDiscardCancelListener(this));

                        Button dismissButton = (Button) dialog.findViewById(R.id.btnNegative);
                        dismissButton.setVisibility(View.GONE);
                        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The summary opens only when the total is positive, Pay Now was re-enabled above
                // and payNowFlag is 1.
                if (totalPayable > 0.0 && payNowButton.isEnabled() && payNowFlag ==1) {
                    // Reset so the next two BlockSeatV2 replies are filed as onward and then
                    // return.
                    blockAttempt=0;
                    passengerName = passengerNameField.getText().toString();
                    phone = phoneField.getText().toString();
                    // The stored login mobile is preferred; the typed phone is used only when none
                    // is stored.
                    if (userPrefs.getLoginMobile().equals("")) {
                        loginPhone = phoneField.getText().toString();
                    } else {
                        loginPhone = userPrefs.getLoginMobile();
                    }
                    email = emailField.getText().toString();
                        // Return-trip summary. With a discount, each leg's base fare is shown as
                        // fare plus that leg's discount. With the surcharge flag on, each leg's
                        // stored surcharge is parsed and added to its amount and the saved total
                        // surcharge to the payable line.
                        if (userPrefs.getJourneyType() == 2){
                        String onwardDetails = "";
                        String returnDetails = "";
                        if(totalDiscount > 0){
                            if(!userPrefs.getSurchargeFlag().equals("1")) {
                             onwardDetails = "\n\n\t*Onward Journey*\n\n" + userPrefs.getFromCityName() + " To " + userPrefs.getToCityName() + "\nJourney Date: \t" + userPrefs.getJourneyDate() + "\nDeparture Time: \t" + onwardJourneyData.getCityTime() + "\nArrival Time: \t" + onwardJourneyData.getArrivalTime() + "\nTotal Passenger: \t" + onwardJourneyData.getTotalSeat() + "\nSeat List: \t" + onwardSeatList + "\nBase Fare: \t" + (onwardBaseFare+onwardDiscount) + "\nGST: \t"+gstAmount+"\nTotal Amount: \t" + onwardBaseTotal;
                            }else{
                             onwardDetails = "\n\n\t*Onward Journey*\n\n" + userPrefs.getFromCityName() + " To " + userPrefs.getToCityName() + "\nJourney Date: \t" + userPrefs.getJourneyDate() + "\nDeparture Time: \t" + onwardJourneyData.getCityTime() + "\nArrival Time: \t" + onwardJourneyData.getArrivalTime() + "\nTotal Passenger: \t" + onwardJourneyData.getTotalSeat() + "\nSeat List: \t" + onwardSeatList + "\nBase Fare: \t" + (onwardBaseFare+onwardDiscount) + "\nGST: \t"+gstAmount+"\nSurcharge: \t" + onwardJourneyData.getTotalSurcharge() + "\nTotal Amount: \t" + (onwardBaseTotal+Double.parseDouble(onwardJourneyData.getTotalSurcharge()));
                            }
                            }else {
                            if(!userPrefs.getSurchargeFlag().equals("1")) {
                             onwardDetails = "\t*Onward Journey*\n\n" + userPrefs.getFromCityName() + " To " + userPrefs.getToCityName() + "\nJourney Date: \t" + userPrefs.getJourneyDate() + "\nDeparture Time: \t" + onwardJourneyData.getCityTime() + "\nArrival Time: \t" + onwardJourneyData.getArrivalTime() + "\nTotal Passenger: \t" + onwardJourneyData.getTotalSeat() + "\nSeat List: \t" + onwardSeatList + "\nBase Fare: \t" + onwardBaseFare+ "\nGST: \t"+gstAmount+ "\nTotal Amount: \t" + onwardBaseTotal;
                           }else {
                             onwardDetails = "\t*Onward Journey*\n\n" + userPrefs.getFromCityName() + " To " + userPrefs.getToCityName() + "\nJourney Date: \t" + userPrefs.getJourneyDate() + "\nDeparture Time: \t" + onwardJourneyData.getCityTime() + "\nArrival Time: \t" + onwardJourneyData.getArrivalTime() + "\nTotal Passenger: \t" + onwardJourneyData.getTotalSeat() + "\nSeat List: \t" + onwardSeatList + "\nBase Fare: \t" + onwardBaseFare+ "\nGST: \t"+gstAmount+ "\nSurcharge: \t" + onwardJourneyData.getTotalSurcharge() + "\nTotal Amount: \t" + (onwardBaseTotal + Double.parseDouble(onwardJourneyData.getTotalSurcharge()));
                           }
                        }

                        if(totalDiscount > 0){
                            if(!userPrefs.getSurchargeFlag().equals("1")) {
                            returnDetails = "\t*Return Journey*\n\n" + userPrefs.getToCityName() + " To " + userPrefs.getFromCityName() + "\nJourney Date: \t" + userPrefs.getReturnDate() + "\nDeparture Time: \t" + returnJourneyData.getCityTime() + "\nArrival Time: \t" + returnJourneyData.getArrivalTime() + "\nTotal Passenger: \t" + returnJourneyData.getTotalSeat() + "\nSeat List: \t" + returnSeatList + "\nBase Fare: \t" + (returnBaseFare+returnDiscount) + "\nGST: \t"+returnGst+"\nTotal Amount: \t" + returnBaseTotal+"\n\nTotal Discount Amount: \t" + totalDiscount+ "\n\nTotal Payable Amount : \t" + totalPayable;
                            }else {
                            returnDetails = "\t*Return Journey*\n\n" + userPrefs.getToCityName() + " To " + userPrefs.getFromCityName() + "\nJourney Date: \t" + userPrefs.getReturnDate() + "\nDeparture Time: \t" + returnJourneyData.getCityTime() + "\nArrival Time: \t" + returnJourneyData.getArrivalTime() + "\nTotal Passenger: \t" + returnJourneyData.getTotalSeat() + "\nSeat List: \t" + returnSeatList + "\nBase Fare: \t" + (returnBaseFare+returnDiscount) + "\nGST: \t"+returnGst+ "\nSurcharge: \t" + returnJourneyData.getTotalSurcharge() + "\n\nTotal Discount Amount: \t" + totalDiscount+ "\nTotal Amount: \t" + (returnBaseTotal+ Double.parseDouble(returnJourneyData.getTotalSurcharge())) + "\n\nTotal Payable Amount : \t" + (totalPayable+surcharge);
                            }
                        }else {
                            if(!userPrefs.getSurchargeFlag().equals("1")) {
                            returnDetails = "\t*Return Journey*\n\n" + userPrefs.getToCityName() + " To " + userPrefs.getFromCityName() + "\nJourney Date: \t" + userPrefs.getReturnDate() + "\nDeparture Time: \t" + returnJourneyData.getCityTime() + "\nArrival Time: \t" + returnJourneyData.getArrivalTime() + "\nTotal Passenger: \t" + returnJourneyData.getTotalSeat() + "\nSeat List: \t" + returnSeatList + "\nBase Fare: \t" + (returnBaseFare) + "\nGST: \t"+returnGst+ "\nTotal Amount: \t" + (returnBaseTotal)+"\n\nTotal Payable Amount : \t" + totalPayable;
                            }else {
                            returnDetails = "\t*Return Journey*\n\n" + userPrefs.getToCityName() + " To " + userPrefs.getFromCityName() + "\nJourney Date: \t" + userPrefs.getReturnDate() + "\nDeparture Time: \t" + returnJourneyData.getCityTime() + "\nArrival Time: \t" + returnJourneyData.getArrivalTime() + "\nTotal Passenger: \t" + returnJourneyData.getTotalSeat() + "\nSeat List: \t" + returnSeatList + "\nBase Fare: \t" + (returnBaseFare) + "\nGST: \t"+returnGst+ "\nSurcharge: \t" + returnJourneyData.getTotalSurcharge() + "\nTotal Amount: \t" + (returnBaseTotal+ Double.parseDouble(returnJourneyData.getTotalSurcharge()))+"\n\nTotal Payable Amount : \t" + (totalPayable+surcharge);
                            }
                        }

                         // Both legs are shown in one dialog; Pay Now goes to
                         // BlockSeatDialogListener and Cancel to PaymentDialogCancelListener.
                         String message = onwardDetails + "\n\n"+returnDetails;
                         try {
                               final AlertDialog.Builder builder1 = new AlertDialog.Builder(PaymentSelectionActivityV3.this);
                                builder1.setMessage( message).setCancelable(false).setPositiveButton("Pay Now", new BlockSeatDialogListener(this));
                                builder1.setNegativeButton("Cancel", new PaymentDialogCancelListener(this));
                                final AlertDialog alert = builder1.create();
                                alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                                alert.show();
                         } catch (Exception e) {
                             e.printStackTrace();
                         }

                    }else {
                        // One-way summary. With a discount, the base shown is onwardBaseFare plus
                        // totalDiscount, and the amount is totalPayable, plus the parsed stored
                        // surcharge when the flag is on.
                        String onwardDetails = "";
                        if (totalDiscount > 0){
                            if(!userPrefs.getSurchargeFlag().equals("1")) {
                            onwardDetails = "\t*Onward Journey*\n\n"+userPrefs.getFromCityName()+" To "+userPrefs.getToCityName()+"\nJourney Date: \t"+userPrefs.getJourneyDate()+"\nDeparture Time: \t"+onwardJourneyData.getCityTime()+"\nArrival Time: \t"+onwardJourneyData.getArrivalTime()+"\nTotal Passenger: \t"+onwardJourneyData.getTotalSeat()+"\nSeat List: \t"+onwardSeatList+"\nBase Fare: \t"+ (onwardBaseFare+totalDiscount) + "\nGST: \t"+gstAmount+"\nTotal Discount Amount: \t"+totalDiscount+"\nTotal Amount: \t"+totalPayable;
                           }else {
                            onwardDetails = "\t*Onward Journey*\n\n"+userPrefs.getFromCityName()+" To "+userPrefs.getToCityName()+"\nJourney Date: \t"+userPrefs.getJourneyDate()+"\nDeparture Time: \t"+onwardJourneyData.getCityTime()+"\nArrival Time: \t"+onwardJourneyData.getArrivalTime()+"\nTotal Passenger: \t"+onwardJourneyData.getTotalSeat()+"\nSeat List: \t"+onwardSeatList+"\nBase Fare: \t"+ (onwardBaseFare+totalDiscount) + "\nGST: \t"+gstAmount+"\nSurcharge: \t" + onwardJourneyData.getTotalSurcharge() + "\nTotal Discount Amount: \t"+totalDiscount+"\nTotal Amount: \t"+(totalPayable+Double.parseDouble(onwardJourneyData.getTotalSurcharge()));
                           }
                            }else {
                            if(!userPrefs.getSurchargeFlag().equals("1")) {
                            onwardDetails = "\t*Onward Journey*\n\n"+userPrefs.getFromCityName()+" To "+userPrefs.getToCityName()+"\nJourney Date: \t"+userPrefs.getJourneyDate()+"\nDeparture Time: \t"+onwardJourneyData.getCityTime()+"\nArrival Time: \t"+onwardJourneyData.getArrivalTime()+"\nTotal Passenger: \t"+onwardJourneyData.getTotalSeat()+"\nSeat List: \t"+onwardSeatList+"\nBase Fare: \t"+onwardBaseFare + "\nGST: \t"+gstAmount+"\nTotal Amount: \t"+totalPayable;
                           }else {
                            onwardDetails = "\t*Onward Journey*\n\n"+userPrefs.getFromCityName()+" To "+userPrefs.getToCityName()+"\nJourney Date: \t"+userPrefs.getJourneyDate()+"\nDeparture Time: \t"+onwardJourneyData.getCityTime()+"\nArrival Time: \t"+onwardJourneyData.getArrivalTime()+"\nTotal Passenger: \t"+onwardJourneyData.getTotalSeat()+"\nSeat List: \t"+onwardSeatList+"\nBase Fare: \t"+onwardBaseFare + "\nGST: \t"+gstAmount+"\nSurcharge: \t" + onwardJourneyData.getTotalSurcharge() + "\nTotal Amount: \t"+(totalPayable+Double.parseDouble(onwardJourneyData.getTotalSurcharge()));
                           }
                            }
                        String message = onwardDetails;
                        try {
                                final AlertDialog.Builder builder1 = new AlertDialog.Builder(PaymentSelectionActivityV3.this);
                                // The one-way dialog uses BlockSeatClickListener and
                                // PaymentCancelClickListener instead of the return-trip listeners.
                                builder1.setMessage(message).setCancelable(false).setPositiveButton("Pay Now", new BlockSeatClickListener(this));
                                builder1.setNegativeButton("Cancel", new PaymentCancelClickListener(this));
                                final AlertDialog alert = builder1.create();
                                alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                                alert.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }else if(requestName.equals("BlockSeatV2")){

                // Block reply: parseBlockSeats files the result under the leg given by
                // blockAttempt. Then either a failure dialog is built and shown at the end of this
                // branch, or the booking is sent and the method returns early.
                parseBlockSeats(result,"ITSBlockSeatV2");
                try {
                    if(progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }catch (Exception e){}
                // A reply without any parsed Status leaves blockStatusCode null, and nothing
                // further happens.
                if(blockStatusCode != null) {
                    passengerName = passengerNameField.getText().toString();
                    phone = phoneField.getText().toString();
                    if(userPrefs.getLoginMobile().equals("")){
                        loginPhone = phoneField.getText().toString();
                    }else {
                        loginPhone = userPrefs.getLoginMobile();
                    }
                    email = emailField.getText().toString();

                    if (userPrefs.getJourneyType() == 2) {
                        // Return trip, onward leg refused: the onward id is "0" and no return id
                        // has been parsed yet. The block message is shown with an OK button wired
                        // to GoHomeAfterCancelListener.
                        if ((onwardBlockStatus != null && onwardBlockStatus.length() > 0) && (onwardBlockId != null && onwardBlockId.length() > 0) && (onwardBlockId.equals("0") && returnBlockId == null)) {
                            payNowFlag = 0;
                            if(onwardBlockId.equals("0")){
                                blockStatusCode = onwardBlockStatus;
                            }
                            dialog = new Dialog(PaymentSelectionActivityV3.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.exitdialog);
                            dialog.setCancelable(false);
                            TextView message = (TextView) dialog.findViewById(R.id.txtTitle);
                            message.setText(blockMessage);
                            Button dismissButton = (Button) dialog.findViewById(R.id.btnNegative);
                            dismissButton.setVisibility(View.GONE);
                            Button confirmButton = (Button) dialog.findViewById(R.id.btnPositive);
                            confirmButton.setText("OK");
                            confirmButton.setOnClickListener(new GoHomeAfterCancelListener(this));
                        } else if ((returnBlockStatus != null && returnBlockStatus.length() > 0) && (returnBlockId != null && returnBlockId.length() > 0) && (!onwardBlockId.equals("0"))) {

                            // Since the onward id is not "0" on this path, the test passes exactly
                            // when the return id is not "0".
                            if (!returnBlockId.equals("0") || onwardBlockId.equals("0")) {
                                // both journeys are blocked once the second block response has arrived
                                if (blockAttempt == 2) {
                                // Order fields are cleared so the Insert_ConfirmPassBooking
                                // handler only sees values from its own reply.
                                cardNo = cardNoField.getText().toString();
                                passengerName = passengerNameField.getText().toString();
                                orderNo = "";
                                merchantOrderId = "";
                                pgUrl = "";
                                bookingStatus = 0;
                                bookingStatusMessage = "";
                                try {
                                    progressDialog = new ProgressDialog(PaymentSelectionActivityV3.this);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setMessage("Sending info...");
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                } catch (Exception e) {
                                }

                                // Sends the return-trip booking. It carries both legs' journey
                                // data, seat and passenger strings, and fares from the last fare
                                // reply, with "&" in names escaped as "&amp;" for the XML body.
                                // Dates are rebuilt in reverse order from onwardDateParts and
                                // returnDateParts, and stored seater, semi-sleeper and sleeper
                                // amounts are parsed as doubles.
                                new WebServiceTask().execute("Insert_ConfirmPassBooking",requestBuilder.buildConfirmReturnPassBooking(userPrefs.getCompanyId()
                                        ,appliedCouponCode
                                        ,selectedCouponId
                                        ,emailField.getText().toString().trim()
                                        ,phoneField.getText().toString().trim()
                                        ,passengerNameField.getText().toString()
                                        ,totalPayable
                                        ,totalDiscount
                                        ,phoneField.getText().toString().trim()
                                        ,String.valueOf(surcharge)
                                        ,onwardAdditionalInfo
                                        ,onwardJourneyData.getArrangementId()
                                        ,onwardJourneyData.getArrangementName()
                                        ,onwardBaseFare

                                        ,onwardBaseFareList

                                        ,onwardJourneyData.getBusType()
                                        ,onwardJourneyData.getBusTypeName()
                                        ,onwardJourneyData.getCityTime()
                                        ,onwardDiscount
                                        ,onwardPassengerDetails
                                        ,onwardJourneyData.getDropId()
                                        ,onwardJourneyData.getDropName().replaceAll("&", "&amp;")
                                        ,onwardJourneyData.getDropTime()
                                        ,userPrefs.getFromCityId()
                                        ,userPrefs.getFromCityName()
                                        ,onwardSeatString
                                        ,onwardJourneyData.getIsIncludeTax()
                                        ,onwardDateParts[2] +"-"+ onwardDateParts[1] +"-"+ onwardDateParts[0]
                                        ,onwardJourneyData.getRouteName().replaceAll("&", "&amp;")
                                        ,onwardTotalFare
                                        ,onwardBaseTotal
                                        ,onwardOtherInfo
                                        ,onwardJourneyData.getPickupId()
                                        ,onwardJourneyData.getPickupName().replaceAll("&", "&amp;")
                                        ,onwardJourneyData.getPickupTime()
                                        ,onwardJourneyData.getReferenceNumber()
                                        ,onwardRoundUpList
                                        ,onwardJourneyData.getRouteId()
                                        ,onwardJourneyData.getRouteTime()
                                        ,onwardJourneyData.getRouteTimeId()
                                        ,onwardServiceTax
                                        ,onwardRoundUpAmount
                                        ,onwardJourneyData.getSeatFares()
                                        ,onwardGenderList
                                        ,onwardJourneyData.getSeats()
                                        ,onwardSeatList
                                        ,gstAmount
                                        ,onwardServiceTaxList
                                        ,onwardCommission
                                        , onwardCommissionTax
                                        ,userPrefs.getFromCityName()+" To "+userPrefs.getToCityName()
                                        ,onwardJourneyData.getTotalSurcharge()
                                        ,userPrefs.getToCityId()
                                        ,userPrefs.getToCityName()
                                        , onwardJourneyData.getTotalSeat()
                                        , Double.parseDouble(onwardJourneyData.getTotalSeaterAmount())
                                        , onwardJourneyData.getTotalSeaters()
                                        , Double.parseDouble(onwardJourneyData.getTotalSemiSleeperAmount())
                                        , onwardJourneyData.getTotalSemiSleepers()
                                        , Double.parseDouble(onwardJourneyData.getTotalSleeperAmount())
                                        , onwardJourneyData.getTotalSleepers()
                                        ,String.valueOf(onwardBaseFare)
                                        ,String.valueOf(onwardRoundUpAmount)
                                        ,String.valueOf(gstAmount)
                                        ,String.valueOf(totalPayable)
                                        ,"0","1","123","1"
                                        ,String.valueOf(totalPayable),String.valueOf(totalPayable)
                                        ,userPrefs.getCustomerId(),userPrefs.getLoginMobile()
                                        ,"0","0","0","0"
                                        ,String.valueOf(totalPayable)
                                        ,String.valueOf(onwardJourneyData.getTotalPay())
                                        ,"","","0"
                                        ,returnAdditionalInfo
                                        ,returnJourneyData.getArrangementId()
                                        ,returnJourneyData.getArrangementName()
                                        ,returnBaseFare

                                        ,returnBaseFareList

                                        ,returnJourneyData.getBusType()
                                        ,returnJourneyData.getBusTypeName()
                                        ,returnJourneyData.getCityTime()
                                        ,returnDiscount
                                        ,returnPassengerDetails
                                        ,returnJourneyData.getDropId()
                                        ,returnJourneyData.getDropName().replaceAll("&", "&amp;")
                                        ,returnJourneyData.getDropTime()
                                        ,userPrefs.getToCityId()
                                        ,userPrefs.getToCityName()
                                        ,returnSeatString
                                        ,returnJourneyData.getIsIncludeTax()
                                        ,returnDateParts[2] +"-"+ returnDateParts[1] +"-"+ returnDateParts[0]
                                        ,returnJourneyData.getRouteName().replaceAll("&", "&amp;")
                                        ,returnTotalFare
                                        ,returnBaseTotal
                                        ,returnOtherInfo
                                        ,returnJourneyData.getPickupId()
                                        ,returnJourneyData.getPickupName().replaceAll("&", "&amp;")
                                        ,returnJourneyData.getPickupTime()
                                        ,returnJourneyData.getReferenceNumber()
                                        ,returnRoundUpList
                                        ,returnJourneyData.getRouteId()
                                        ,returnJourneyData.getRouteTime()
                                        ,returnJourneyData.getRouteTimeId()
                                        ,returnServiceTax
                                        ,returnRoundUpAmount
                                        ,returnJourneyData.getSeatFares()
                                        ,returnGenderList
                                        ,returnJourneyData.getSeats()
                                        ,returnSeatList
                                        ,returnGst
                                        ,returnServiceTaxList
                                        ,returnCommission
                                        , returnCommissionTax
                                        ,userPrefs.getToCityName()+" To "+userPrefs.getFromCityName()
                                        ,returnJourneyData.getTotalSurcharge()
                                        ,userPrefs.getFromCityId()
                                        ,userPrefs.getFromCityName()
                                        , returnJourneyData.getTotalSeat()
                                        , Double.parseDouble(returnJourneyData.getTotalSeaterAmount())
                                        , returnJourneyData.getTotalSeaters()
                                        , Double.parseDouble(returnJourneyData.getTotalSemiSleeperAmount())
                                        , returnJourneyData.getTotalSemiSleepers()
                                        , Double.parseDouble(returnJourneyData.getTotalSleeperAmount())
                                        , returnJourneyData.getTotalSleepers()
                                        ,String.valueOf(returnBaseFare)
                                        ,String.valueOf(returnRoundUpAmount)
                                        ,String.valueOf(returnGst)
                                        ,String.valueOf(totalPayable)
                                        ,"0","1","123","1"
                                        ,String.valueOf(totalPayable),String.valueOf(totalPayable)
                                        ,userPrefs.getCustomerId(),userPrefs.getLoginMobile()
                                        ,"0","0","0","0"
                                        ,String.valueOf(totalPayable)
                                        ,String.valueOf(returnJourneyData.getTotalPay())
                                        ,"", "","0"));
                                }
                                // Returns so the shared failure-dialog code at the end of the
                                // branch is skipped whether or not the booking was sent.
                                return;

                            } else {
                                // Return leg refused: payNowFlag is reset and the block message is
                                // shown with GoHomeAfterCancelListener2.
                                payNowFlag = 0;
                                if(returnBlockId.equals("0")){
                                    blockStatusCode = returnBlockStatus;
                                }
                                dialog = new Dialog(PaymentSelectionActivityV3.this);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.exitdialog);
                                dialog.setCancelable(false);
                                TextView message = (TextView) dialog.findViewById(R.id.txtTitle);
                                message.setText(blockMessage);
                                Button dismissButton = (Button) dialog.findViewById(R.id.btnNegative);
                                dismissButton.setVisibility(View.GONE);
                                Button confirmButton = (Button) dialog.findViewById(R.id.btnPositive);
                                confirmButton.setText("OK");
                                confirmButton.setOnClickListener(new GoHomeAfterCancelListener2(this));
                            }
                        }else {
                            // Any other mix of ids, such as only the first reply having arrived,
                            // just waits for the next reply without showing anything.
                            return;
                        }

                    } else {
                        // One-way trip: acts only when both the onward status and id are
                        // non-empty; otherwise it returns without a dialog.
                        if (onwardBlockStatus != null && onwardBlockStatus.length() > 0 && onwardBlockId != null && onwardBlockId.length() > 0) {
                            // An id of "0" means the hold failed: the block message is prepared
                            // with GoHomeAfterCancelListener3 and shown at the end of the branch.
                            if (onwardBlockId.equals("0")) {
                                payNowFlag = 0;
                                blockStatusCode = onwardBlockStatus;
                                dialog = new Dialog(PaymentSelectionActivityV3.this);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.exitdialog);
                                dialog.setCancelable(false);
                                TextView message = (TextView) dialog.findViewById(R.id.txtTitle);
                                message.setText(blockMessage);
                                Button dismissButton = (Button) dialog.findViewById(R.id.btnNegative);
                                dismissButton.setVisibility(View.GONE);
                                Button confirmButton = (Button) dialog.findViewById(R.id.btnPositive);
                                confirmButton.setText("OK");
                                confirmButton.setOnClickListener(new GoHomeAfterCancelListener3(this));
                                // Closes an earlier instance only if one is showing; the dialog
                                // just built is shown below.
                                try {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                } catch (Exception e) {
                                }
                            } else {
                                // Onward hold succeeded: order fields are cleared and the one-way
                                // booking is sent.
                                cardNo = cardNoField.getText().toString();
                                passengerName = passengerNameField.getText().toString();
                                orderNo = "";
                                merchantOrderId = "";
                                pgUrl = "";
                                bookingStatus = 0;
                                bookingStatusMessage = "";
                                try {
                                    progressDialog = new ProgressDialog(PaymentSelectionActivityV3.this);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setMessage("Sending info...");
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                } catch (Exception e) {
                                }

                                // Same fields as the return booking for the onward leg only. Note
                                // that totalDiscount, not onwardDiscount, fills the leg's discount
                                // slot.
                                new WebServiceTask().execute("Insert_ConfirmPassBooking",requestBuilder.buildConfirmPassBooking(userPrefs.getCompanyId()
                                        ,appliedCouponCode
                                        ,selectedCouponId
                                        ,emailField.getText().toString().trim()
                                        ,phoneField.getText().toString().trim()
                                        ,passengerNameField.getText().toString()
                                        ,totalPayable
                                        ,totalDiscount
                                        ,phoneField.getText().toString().trim()
                                        ,String.valueOf(surcharge)
                                        ,onwardAdditionalInfo
                                        ,onwardJourneyData.getArrangementId()
                                        ,onwardJourneyData.getArrangementName()
                                        ,onwardBaseFare

                                        ,onwardBaseFareList

                                        ,onwardJourneyData.getBusType()
                                        ,onwardJourneyData.getBusTypeName()
                                        ,onwardJourneyData.getCityTime()
                                        ,totalDiscount
                                        ,onwardPassengerDetails
                                        ,onwardJourneyData.getDropId()
                                        ,onwardJourneyData.getDropName().replaceAll("&", "&amp;")
                                        ,onwardJourneyData.getDropTime()
                                        ,userPrefs.getFromCityId()
                                        ,userPrefs.getFromCityName()
                                        ,onwardSeatString
                                        ,onwardJourneyData.getIsIncludeTax()
                                        ,onwardDateParts[2] +"-"+ onwardDateParts[1] +"-"+ onwardDateParts[0]
                                        ,onwardJourneyData.getRouteName().replaceAll("&", "&amp;")
                                        ,onwardTotalFare
                                        ,onwardBaseTotal
                                        ,onwardOtherInfo
                                        ,onwardJourneyData.getPickupId()
                                        ,onwardJourneyData.getPickupName().replaceAll("&", "&amp;")
                                        ,onwardJourneyData.getPickupTime()
                                        ,onwardJourneyData.getReferenceNumber()
                                        ,onwardRoundUpList
                                        ,onwardJourneyData.getRouteId()
                                        ,onwardJourneyData.getRouteTime()
                                        ,onwardJourneyData.getRouteTimeId()
                                        ,onwardServiceTax
                                        ,onwardRoundUpAmount
                                        ,onwardJourneyData.getSeatFares()
                                        ,onwardGenderList
                                        ,onwardJourneyData.getSeats()
                                        ,onwardSeatList
                                        ,gstAmount
                                        ,onwardServiceTaxList
                                        ,onwardCommission
                                        ,onwardCommissionTax
                                        ,userPrefs.getFromCityName()+" To "+userPrefs.getToCityName()
                                        ,onwardJourneyData.getTotalSurcharge()
                                        ,userPrefs.getToCityId()
                                        ,userPrefs.getToCityName()
                                        ,onwardJourneyData.getTotalSeat()
                                        ,Double.parseDouble(onwardJourneyData.getTotalSeaterAmount())
                                        ,onwardJourneyData.getTotalSeaters()
                                        ,Double.parseDouble(onwardJourneyData.getTotalSemiSleeperAmount())
                                        ,onwardJourneyData.getTotalSemiSleepers()
                                        ,Double.parseDouble(onwardJourneyData.getTotalSleeperAmount())
                                        ,onwardJourneyData.getTotalSleepers()
                                        ,String.valueOf(onwardBaseFare)
                                        ,String.valueOf(onwardRoundUpAmount)
                                        ,String.valueOf(gstAmount)
                                        ,String.valueOf(totalPayable)
                                        ,"0","1","123","1"
                                        ,String.valueOf(totalPayable),String.valueOf(totalPayable)
                                        ,userPrefs.getCustomerId(),userPrefs.getLoginMobile()
                                        ,"0","0","0","0"
                                        ,String.valueOf(totalPayable)
                                        ,String.valueOf(onwardJourneyData.getTotalPay())
                                        ,""
                                        ,""
                                        ,"0"));
                                // Returns before the shared failure-dialog code so no dialog
                                // appears after a booking is sent.
                                return;
                            }
                        } else
                            return;
                    }
                    // Reached only by the failure paths, each of which has just replaced the
                    // dialog field.
                    dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    dialog.show();
                }

            }
            else if(requestName.equals("Insert_Order")){
                // Order reply: a non-empty order number other than "0" with a payment URL leads to
                // PayCCAvenueActivity; any other result shows orderStatusText in an alert.
                parseOrderStatus(result,"Insert_Order");
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }catch(Exception e){}

                if(orderNumber != null && !orderNumber.equals("0") && orderNumber.length() > 0){
                    if(redirectUrl != null && redirectUrl.length() > 0){
                        try {
                            // Sends a background login with the reply's password when the user is
                            // not logged in; its reply only updates preferences.
                            if(!userPrefs.isLoggedIn()) {
                                new WebServiceTask().execute("MyBookingLogin", requestBuilder.buildMyBookingLoginRequest(companyId, emailField.getText().toString().trim(), password));
                            }

                            // ORDER_ID is the MD5 hex of the order number joined by "|" to a fixed
                            // numeric suffix; the raw number goes in EcommerceOrderId.
                            String orderNumber1 = orderNumber+"|"+688;
                            String orderId =  md5Hex(orderNumber1);

                            // Saves the typed name, phone and email as contact details, with the
                            // logged-in flag false.
                            userPrefs.saveLoginDetails(false,passengerNameField.getText().toString(), phoneField.getText().toString(), emailField.getText().toString());
                            Intent intent = new Intent(getApplicationContext(), PayCCAvenueActivity.class);
                            intent.putExtra("RedirectURL", redirectUrl);
                            intent.putExtra("ORDER_ID", orderId);
                            intent.putExtra("EcommerceOrderId", orderNumber);
                            intent.putExtra("IsReturnTrip", userPrefs.getJourneyType());
                            // Per-leg amounts, seat counts, route names, bus types and route plus
                            // route-time ids are passed to the payment screen, with the return set
                            // added only for journey type 2.
                            if (userPrefs.getJourneyType() == 2) {
                                intent.putExtra("OnwardTotalPayableAmount", String.valueOf(onwardBaseTotal));
                                intent.putExtra("OnwardTotalSeat", onwardJourneyData.getTotalSeat());
                                intent.putExtra("OnwardProduct", onwardJourneyData.getFromCityName() + " To " + onwardJourneyData.getToCityName());
                                intent.putExtra("OnwardCategory", String.valueOf(onwardJourneyData.getBusType()));
                                intent.putExtra("OnwardProductSKU", String.valueOf(onwardJourneyData.getRouteId()) + " - " + String.valueOf(onwardJourneyData.getRouteTimeId()));
                                intent.putExtra("ReturnTotalPayableAmount", String.valueOf(returnBaseTotal));
                                intent.putExtra("ReturnTotalSeat", returnJourneyData.getTotalSeat());
                                intent.putExtra("ReturnProduct", returnJourneyData.getFromCityName() + " To " + returnJourneyData.getToCityName());
                                intent.putExtra("ReturnCategory", String.valueOf(returnJourneyData.getBusType()));
                                intent.putExtra("ReturnProductSKU", String.valueOf(returnJourneyData.getRouteId()) + " - " + String.valueOf(returnJourneyData.getRouteTimeId()));
                            } else {
                                intent.putExtra("OnwardTotalPayableAmount", String.valueOf(onwardBaseTotal));
                                intent.putExtra("OnwardTotalSeat", onwardJourneyData.getTotalSeat());
                                intent.putExtra("OnwardProduct", onwardJourneyData.getFromCityName() + " To " + onwardJourneyData.getToCityName());
                                intent.putExtra("OnwardCategory", String.valueOf(onwardJourneyData.getBusType()));
                                intent.putExtra("OnwardProductSKU", String.valueOf(onwardJourneyData.getRouteId()) + " - " + String.valueOf(onwardJourneyData.getRouteTimeId()));
                            }
                            startActivity(intent);
                            ActivityUtils.applyTransition(PaymentSelectionActivityV3.this);
                        }catch (Exception e){
                        }
                    }else {
                        // The order was created but no payment URL came back, so the status text
                        // is shown with DismissDialogListener2.
                        payNowFlag = 0;
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(PaymentSelectionActivityV3.this);
                        builder1.setMessage(orderStatusText)
                                .setTitle(getString(R.string.alert))
                                .setCancelable(false)
                                .setPositiveButton("OK",
                                        new DismissDialogListener2(this));
                        AlertDialog dialog = builder1.create();
                        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                        dialog.show();
                    }
                }else {
                    // No usable order number: the status text is shown and OK goes to
                    // InsertOrderErrorListener.
                    payNowFlag = 0;
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(PaymentSelectionActivityV3.this);
                    builder1.setMessage(orderStatusText)
                            .setTitle(getString(R.string.alert))
                            .setCancelable(false)
                            .setPositiveButton("OK",
                                    new InsertOrderErrorListener(this));
                    AlertDialog dialog = builder1.create();
                    dialog.getWindow().getAttributes().windowAnimations=R.style.DialogAnimation;
                    dialog.show();
                }
            }
            else if(requestName.equals("GetCardCustomerResendOTP")){

                // dismiss is called without a null check; a missing dialog only raises an
                // exception that the catch absorbs.
                try {
                    progressDialog.dismiss();
                }catch (Exception e){}
                parseResendOtp(result,"ResendOTP");
                Toast.makeText(PaymentSelectionActivityV3.this, "" +resendOtpMessage, Toast.LENGTH_LONG).show();

            }else if(requestName.equals("B2C_CheckValidConfirmPass")){
                // Card check reply: cardValidFlag 0 puts the server message, or a default string,
                // on the card number field; any other value moves focus to the OTP field and
                // relabels the OTP button as resend.
                try {
                    progressDialog.dismiss();
                }catch (Exception e){}
                parseCardDetails(result,"CheckValidConfirmPass");
                if(cardValidFlag == 0) {
                    try {
                        cardNoField.requestFocus();
                        if(cardStatusMessage != null && cardStatusMessage.length() >0)
                            cardNoField.setError(cardStatusMessage);
                        else
                            cardNoField.setError(getString(R.string.invalidcardno));
                    }catch (Exception e){}
                }else{
                    otpField.requestFocus();
                    generateOtpButton.setText(getString(R.string.resend_otp));
                    generateOtpButton.setEnabled(true);
                }
            }else if(requestName.equals("B2C_ConfirmPassBookingV2")){

                // ConfirmPassBooking reply: status 1 with an order number opens the payment screen
                // with the hashed order id and pgUrl, then closes this screen; otherwise the
                // status message, or "Try Again !", appears as a toast.
                try {
                    progressDialog.dismiss();
                }catch (Exception e){}
                parseOrderDetails(result,"ConfirmPassBooking");
                if(bookingStatus == 1 && orderNo != null && orderNo.length() > 0){
                    String orderNumber1 = orderNo+"|"+688;
                    String orderId =  md5Hex(orderNumber1);

                    try {
                        Intent intent = new Intent(PaymentSelectionActivityV3.this, PayCCAvenueActivity.class);
                        intent.putExtra("ORDER_ID", orderId);
                        intent.putExtra("RedirectURL", pgUrl);
                        startActivity(intent);
                    }catch (Exception e){
                        // If the payment screen cannot be started, the method returns and this
                        // screen stays open.
                        return;
                    }
                    try {
                        finish();
                    }catch (Exception e){
                    }

                }else {
                    if(bookingStatusMessage != null && bookingStatusMessage.length() > 0)
                        Toast.makeText(PaymentSelectionActivityV3.this,bookingStatusMessage,Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(PaymentSelectionActivityV3.this,"Try Again !",Toast.LENGTH_LONG).show();
                }
            }
            else if(requestName.equals("Insert_ConfirmPassBooking")){
                // Reply to the booking sent from the block branch. The order fields sit under
                // Insert_Order_Card nodes, not under the request name.
                try {
                    progressDialog.dismiss();
                }catch (Exception e){}
                parseOrderDetails(result,"Insert_Order_Card");
                // On success the payment screen is started before finish, so closing this activity
                // cannot cancel the hand-off.
                if(bookingStatus == 1 && orderNo != null && orderNo.length() > 0){
                    String orderNumber1 = orderNo+"|"+688;
                    String orderId =  md5Hex(orderNumber1);
                    try {
                        Intent intent = new Intent(PaymentSelectionActivityV3.this, PayCCAvenueActivity.class);
                        intent.putExtra("ORDER_ID", orderId);
                        intent.putExtra("RedirectURL", pgUrl);
                        startActivity(intent);
                    }catch (Exception e){
                        return;
                    }
                    try {
                        finish();
                    }catch (Exception e){
                    }

                }else {
                    // On failure an alert shows the server message with PaymentCancelListener, or
                    // "Try Again !" with DialogCancelListener.
                    AlertDialog.Builder builder1;
                    if (bookingStatusMessage != null && bookingStatusMessage.length() > 0) {
                        builder1 = new AlertDialog.Builder(PaymentSelectionActivityV3.this);
                        builder1.setTitle("Booking");
                        builder1.setMessage(bookingStatusMessage);
                        builder1.setCancelable(false);
                        builder1.setPositiveButton("OK", new PaymentCancelListener(this));
                    } else {
                        builder1 = new AlertDialog.Builder(PaymentSelectionActivityV3.this);
                        builder1.setTitle("Booking");
                        builder1.setMessage("Try Again !");
                        builder1.setCancelable(false);
                        builder1.setPositiveButton("OK", new DialogCancelListener(this));
                    }
                    AlertDialog dialog = builder1.create();
                    dialog.getWindow().getAttributes().windowAnimations=R.style.DialogAnimation;
                    dialog.show();
                }
            }
            else if(requestName.equals("MyBookingLogin")) {

                // Login reply: both parsers read the same reply under different tags, and
                // preferences are updated only when status is "1" and a positive customer id was
                // parsed.
                parseCustomerDetails(result, "LoginDetails");
                parseStatusMessage(result, "StatusMessage");
                if ("1".equals(loginStatus) && customerId > 0) {
                    userPrefs.saveLoginDetails(true, customerName, customerMobile, customerEmailId);
                    userPrefs.setCustomerId(customerId);
                    // Saves the password taken from the earlier Insert_Order reply, not one from
                    // this login reply.
                    userPrefs.savePassword(password);
                    userPrefs.setLoggedIn(true);
                }
            }
            else if(requestName.equals("ITSWalletDetails")) {

                // Wallet reply: closes the progress dialog if it is showing and refreshes the
                // balance label through parseWalletDetails.
                try {
                    if(progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }catch (Exception e){}
                parseWalletDetails(result,"ITSWalletTranscationDetail");
            }

        }}
}
