/*
 * Stores the session in one private preferences file, read through a lazily opened
 * SharedPreferences and written through its single shared Editor. Each setter puts its values
 * through editor() and then commits, so the values one method writes go out in one synchronous
 * write. Getters read through prefs() and fall back to 0, false or the empty string for a key that
 * was never written. A fresh install therefore reads as logged out, one way, with no cities
 * chosen. Callers need no open or close step; the first getter or setter opens the file.
 */
package app.booking.prefs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's session: login and contact details, the current search (cities, dates, journey
 * type) and the settings the server sent at the last version check. Every value has one key and
 * is written and read under one name.
 */
public class SessionManager {

    private static final String PREF_NAME = "BookingSession";

    /**
     * The Activity given to the constructor; kept only for opening the preferences file on first
     * use.
     */
    Context context;

    /**
     * Null until prefs() first runs; after that every read goes through this one instance.
     */
    SharedPreferences prefs;

    /**
     * Created once together with prefs and reused by every setter; each commit() writes all puts
     * made on it since the previous commit.
     */
    SharedPreferences.Editor editor;

    /**
     * Each value is stored under exactly one of these keys and must be read with the same type it
     * was written with, since SharedPreferences throws ClassCastException when asked for a key of
     * another type.
     */
    private static String rememberKey = "REMEMBER_LOGIN";
    private static String loginNameKey = "LOGIN_NAME";
    private static String loginMobileKey = "LOGIN_MOBILE";
    private static String loginEmailKey = "LOGIN_EMAIL";
    private static String customerIdKey = "CUSTOMER_ID";
    private static String passwordKey = "PASSWORD";
    private static String loggedInKey = "LOGGED_IN";
    private static String walletIdKey = "WALLET_ID";
    private static String walletBalanceKey = "WALLET_BALANCE";
    private static String fromCityIdKey = "FROM_CITY_ID";
    private static String fromCityNameKey = "FROM_CITY_NAME";
    private static String toCityIdKey = "TO_CITY_ID";
    private static String toCityNameKey = "TO_CITY_NAME";
    private static String journeyDateKey = "JOURNEY_DATE";
    private static String journeyDayKey = "JOURNEY_DAY";
    private static String returnDateKey = "RETURN_DATE";
    private static String returnDayKey = "RETURN_DAY";
    private static String journeyTypeKey = "JOURNEY_TYPE";
    private static String appSettingsKey = "APP_SETTINGS";
    private static String displayFlagKey = "DISPLAY_FLAG";
    private static String whatsNewKey = "WHATS_NEW";
    private static String uploadingFlagKey = "UPLOADING_FLAG";
    private static String uploadingMessageKey = "UPLOADING_MESSAGE";
    private static String surchargeFlagKey = "SURCHARGE_FLAG";
    private static String versionCodeKey = "VERSION_CODE";
    private static String latestVersionKey = "LATEST_VERSION";
    private static String downloadTypeKey = "DOWNLOAD_TYPE";
    private static String appVersionCodeKey = "APP_VERSION_CODE";
    private static String appVersionNameKey = "APP_VERSION_NAME";
    private static String userIdKey = "USER_ID";
    private static String userCodeKey = "USER_CODE";
    private static String companyIdKey = "COMPANY_ID";
    private static String agentCodeKey = "AGENT_CODE";
    private static String userTypeIdKey = "USER_TYPE_ID";
    private static String skipLoginKey = "SKIP_LOGIN";
    private static String discountShownKey = "DISCOUNT_SHOWN";
    private static String cityIdKey = "CITY_ID";
    private static String ticketUrlKey = "TICKET_URL";

    /**
     * Only keeps the context; the preferences file is opened later, on the first read or write.
     */
    public SessionManager(Activity activity) {
        this.context = activity;
    }

    /** Opened on first use: LoginActivity creates its store in its constructor, before it has a context. */
    private SharedPreferences prefs() {
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            editor = prefs.edit();
        }
        return prefs;
    }

    private SharedPreferences.Editor editor() {
        // Calls prefs() first so that the editor exists even when a setter is the first call made
        // on this object.
        prefs();
        return editor;
    }

    /**
     * The customer's name, mobile and email: saved at login and registration, and by the payment screens for the
     * contact typed there; remember is the flag that hasLoginDetails reads.
     */
    public void saveLoginDetails(boolean remember, String name, String mobile, String email) {
        // All four puts go to the same Editor and are written by the single commit below.
        editor().putBoolean(rememberKey, remember);
        editor().putString(loginNameKey, name);
        editor().putString(loginMobileKey, mobile);
        editor().putString(loginEmailKey, email);
        editor().commit();
    }

    public boolean hasLoginDetails() {
        // False until saveLoginDetails stores true; the name, mobile and email may be stored even
        // while this stays false.
        return prefs().getBoolean(rememberKey, false);
    }

    public String getLoginName() {
        return prefs().getString(loginNameKey, "");
    }

    public String getLoginMobile() {
        return prefs().getString(loginMobileKey, "");
    }

    public String getLoginEmail() {
        return prefs().getString(loginEmailKey, "");
    }

    public void setCustomerId(int customerId) {
        editor().putInt(customerIdKey, customerId);
        // Stored as an int, which is why getCustomerId converts it back to text.
        editor().commit();
    }

    /** Stored as an int; the readers take it as text. */
    public String getCustomerId() {
        // An unset id reads as "0", never as the empty string; after setCustomerId(57) this
        // returns "57".
        return String.valueOf(prefs().getInt(customerIdKey, 0));
    }

    public void savePassword(String password) {
        editor().putString(passwordKey, password);
        editor().commit();
    }

    public void setLoggedIn(boolean loggedIn) {
        // Read back by isLoggedIn, which defaults to false, so a new or cleared store reads as
        // logged out.
        editor().putBoolean(loggedInKey, loggedIn);
        editor().commit();
    }

    public boolean isLoggedIn() {
        return prefs().getBoolean(loggedInKey, false);
    }

    public void setWalletId(String walletId) {
        editor().putString(walletIdKey, walletId);
        editor().commit();
    }

    public void saveWalletBalance(String balance) {
        editor().putString(walletBalanceKey, balance);
        // Kept as text as given; getWalletBalance returns the empty string before the first save.
        editor().commit();
    }

    public String getWalletBalance() {
        return prefs().getString(walletBalanceKey, "");
    }

    public void setSourceCity(int id, String name) {
        // The id and the name are written by one commit, so they are stored together.
        editor().putInt(fromCityIdKey, id);
        editor().putString(fromCityNameKey, name);
        editor().commit();
    }

    public void setDestinationCity(int id, String name) {
        editor().putInt(toCityIdKey, id);
        editor().putString(toCityNameKey, name);
        editor().commit();
    }

    public int getFromCityId() {
        // 0 when no source city has been chosen; DatabaseHelper.getCityId also returns 0 for an
        // unknown name.
        return prefs().getInt(fromCityIdKey, 0);
    }

    public String getFromCityName() {
        return prefs().getString(fromCityNameKey, "");
    }

    public int getToCityId() {
        return prefs().getInt(toCityIdKey, 0);
    }

    public String getToCityName() {
        return prefs().getString(toCityNameKey, "");
    }

    /** The date text that is parsed back later, and the display text stored alongside it. */
    public void setJourneyDate(String date, String dayText) {
        // Both texts are written by one commit; only the date text is read back by getJourneyDate.
        editor().putString(journeyDateKey, date);
        editor().putString(journeyDayKey, dayText);
        editor().commit();
    }

    public String getJourneyDate() {
        return prefs().getString(journeyDateKey, "");
    }

    public void setReturnDate(String date, String dayText) {
        editor().putString(returnDateKey, date);
        editor().putString(returnDayKey, dayText);
        editor().commit();
    }

    public String getReturnDate() {
        // The empty string when no return date was set; the date text is returned as stored,
        // without parsing.
        return prefs().getString(returnDateKey, "");
    }

    /** 2 is a round trip; any other value is one way. */
    public void setJourneyType(int journeyType) {
        editor().putInt(journeyTypeKey, journeyType);
        editor().commit();
    }

    public int getJourneyType() {
        // Defaults to 0, which reads as one way; BoardingFragment compares this with 2 to choose
        // the return trip's points.
        return prefs().getInt(journeyTypeKey, 0);
    }

    /** The server's 18 "Activity" flags, kept as one comma-separated string. */
    public void saveActivityList(String a0, String a1, String a2, String a3, String a4, String a5,
            String a6, String a7, String a8, String a9, String a10, String a11, String a12,
            String a13, String a14, String a15, String a16, String a17) {
        // Joins the 18 values in argument order with 17 commas; a null argument becomes the text
        // null through string concatenation. For example, 18 values of "1" give a 35-character
        // string.
        editor().putString(appSettingsKey, a0 + "," + a1 + "," + a2 + "," + a3 + "," + a4 + "," + a5
                + "," + a6 + "," + a7 + "," + a8 + "," + a9 + "," + a10 + "," + a11 + "," + a12
                + "," + a13 + "," + a14 + "," + a15 + "," + a16 + "," + a17);
        editor().commit();
    }

    public String getAppSettings() {
        // The empty string before saveActivityList has run, not 18 empty fields.
        return prefs().getString(appSettingsKey, "");
    }

    public void saveUpdateInfo(int displayFlag, String whatsNew, int uploadingFlag,
            String uploadingMessage, String surchargeFlag) {
        // The display and uploading flags are stored as ints and the surcharge flag as text, so
        // each must be read back with its own getter.
        editor().putInt(displayFlagKey, displayFlag);
        editor().putString(whatsNewKey, whatsNew);
        editor().putInt(uploadingFlagKey, uploadingFlag);
        editor().putString(uploadingMessageKey, uploadingMessage);
        editor().putString(surchargeFlagKey, surchargeFlag);
        editor().commit();
    }

    public int getDisplayFlag() {
        return prefs().getInt(displayFlagKey, 0);
    }

    public String getWhatsNew() {
        return prefs().getString(whatsNewKey, "");
    }

    public int getUploadingFlag() {
        return prefs().getInt(uploadingFlagKey, 0);
    }

    public String getUploadingMessage() {
        return prefs().getString(uploadingMessageKey, "");
    }

    public String getSurchargeFlag() {
        return prefs().getString(surchargeFlagKey, "");
    }

    public void saveVersionInfo(int versionCode, int latestVersion, int downloadType) {
        // The three ints are written by one commit under keys separate from those of saveAppInfo.
        editor().putInt(versionCodeKey, versionCode);
        editor().putInt(latestVersionKey, latestVersion);
        editor().putInt(downloadTypeKey, downloadType);
        editor().commit();
    }

    public void saveAppInfo(int versionCode, String versionName) {
        // Kept under its own keys, so it never overwrites the server-reported values written by
        // saveVersionInfo.
        editor().putInt(appVersionCodeKey, versionCode);
        editor().putString(appVersionNameKey, versionName);
        editor().commit();
    }

    public void setUserId(int userId) {
        editor().putInt(userIdKey, userId);
        editor().commit();
    }

    public int getUserId() {
        return prefs().getInt(userIdKey, 0);
    }

    public int getUserCode() {
        // Read with getInt, so the value under this key must have been written as an int; an unset
        // key reads as 0.
        return prefs().getInt(userCodeKey, 0);
    }

    public int getCompanyId() {
        return prefs().getInt(companyIdKey, 0);
    }

    public String getAgentCode() {
        // Read as text, unlike the user, company and type ids, which are ints; an unset key reads
        // as the empty string.
        return prefs().getString(agentCodeKey, "");
    }

    public int getUserTypeId() {
        return prefs().getInt(userTypeIdKey, 0);
    }

    public void setSkipLogin(boolean skipLogin) {
        editor().putBoolean(skipLoginKey, skipLogin);
        editor().commit();
    }

    /** Set once the discount popup has been closed with its search button. */
    public void setSearchState(boolean shown) {
        // Written under the discount-shown key, so passing true makes isDiscountShown return true.
        editor().putBoolean(discountShownKey, shown);
        editor().commit();
    }

    public boolean isDiscountShown() {
        return prefs().getBoolean(discountShownKey, false);
    }

    public void saveCityId(String cityId) {
        // Stored as text under its own key, separate from the int ids of the source and
        // destination cities.
        editor().putString(cityIdKey, cityId);
        editor().commit();
    }

    public void storeTicket(String ticketUrl) {
        editor().putString(ticketUrlKey, ticketUrl);
        editor().commit();
    }

    public String getTicketUrl() {
        // The empty string until storeTicket has run.
        return prefs().getString(ticketUrlKey, "");
    }
}
