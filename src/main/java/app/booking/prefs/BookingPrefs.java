/*
 * Keeps the details of an outbound bus booking in the app's default SharedPreferences so later
 * screens can read them back after the activity that chose them is gone. A caller builds an
 * instance from an Activity, then writes values in groups: trip and fare data with saveBooking,
 * seat totals with saveSeatDetails, and the chosen stops with savePickupPoint and saveDropPoint.
 * Each group is committed on its own, so the groups can be saved in any order and at different
 * times. The getters read single entries back and return an empty string or zero when nothing has
 * been stored under that key.
 */
package app.booking.prefs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * PreferenceManager in android.preference is deprecated in newer Android APIs, so this annotation
 * keeps those warnings from appearing for the whole class.
 */
@SuppressWarnings("deprecation")
public class BookingPrefs {

    /**
     * Holds the activity passed to the constructor; the class uses it only once, to look up the
     * default preferences file.
     */
    Context context;

    /**
     * Every getter reads through this one handle, so a value becomes visible to them as soon as a
     * save method's commit has run.
     */
    SharedPreferences prefs;

    /**
     * A single editor is created once and shared by all save methods, so puts gather on it until
     * the next commit writes them out together.
     */
    SharedPreferences.Editor editor;

    /**
     * Key strings are the names stored on disk, so changing one leaves any value saved under the
     * old name unreadable. The keys are static but not final, so assigning a new value to any of
     * them would redirect reads and writes for every instance.
     */
    private static String totalSeatKey = "TOTAL_SEAT";

    private static String seatsKey = "SEATS";

    private static String totalPayKey = "TOTAL_PAY";

    private static String totalServiceTaxKey = "TOTAL_SERVICE_TAX";

    private static String totalBaseFareKey = "TOTAL_BASE_FARE";

    private static String pickupPointKey = "PICKUP_POINT";

    private static String pickupIdKey = "PICKUP_ID";

    private static String pickupNameKey = "PICKUP_NAME";

    private static String pickupTimeKey = "PICKUP_TIME";

    private static String dropIdKey = "DROP_ID";

    /**
     * The public keys let code outside this class read or write the same entries directly, as long
     * as it uses the same value type that this class puts under each key.
     */
    public static String companyIdKey = "COMPANY_ID";

    private static String dropNameKey = "DROP_NAME";

    public static String companyNameKey = "COMPANY_NAME";

    private static String dropTimeKey = "DROP_TIME";

    public static String fromCityIdKey = "FROM_CITY_ID";

    private static String dropPointKey = "DROP_POINT";

    public static String fromCityNameKey = "FROM_CITY_NAME";

    private static String seatNamesKey = "SEAT_NAMES";

    public static String toCityIdKey = "TO_CITY_ID";

    private static String totalSeatersKey = "TOTAL_SEATERS";

    public static String toCityNameKey = "TO_CITY_NAME";

    private static String totalSleepersKey = "TOTAL_SLEEPERS";

    public static String routeIdKey = "ROUTE_ID";

    private static String totalSemisleepersKey = "TOTAL_SEMISLEEPERS";

    public static String routeTimeIdKey = "ROUTE_TIME_ID";

    private static String totalSeaterAmountKey = "TOTAL_SEATER_AMT";

    public static String routeNameKey = "ROUTE_NAME";

    private static String totalSleeperAmountKey = "TOTAL_SLEEPER_AMT";

    public static String routeTimeKey = "ROUTE_TIME";

    private static String totalSemisleeperAmountKey = "TOTAL_SEMISLEEPER_AMT";

    public static String cityTimeKey = "CITY_TIME";

    private static String seatFaresKey = "SEAT_FARES";

    /**
     * The stored name is spelled "ARRAIVAL_TIME", and readers must use this exact string; a
     * corrected spelling would point at an empty entry.
     */
    public static String arrivalTimeKey = "ARRAIVAL_TIME";

    private static String seatGendersKey = "SEAT_GENDERS";

    public static String busTypeKey = "BUS_TYPE";

    private static String seatServiceTaxKey = "SEAT_SERVICETAX";

    public static String busTypeNameKey = "BUS_TYPE_NAME";

    private static String seatBaseFareKey = "SEAT_BASEFARE";

    public static String bookingDateKey = "BOOKING_DATE";

    private static String seatDetailsRawKey = "SEATDETAILS";

    public static String arrangementIdKey = "ARRANGEMENT_ID";

    private static String seatDetailsKey = "SEAT_DETAILS";

    public static String arrangementNameKey = "ARRANGEMENT_NAME";

    private static String totalSurchargeKey = "TOTAL_SURCHARGE";

    public static String acSeatRateKey = "AC_SEAT_RATE";

    public static String acSleeperRateKey = "AC_SLEEPER_RATE";

    public static String acSlumberRateKey = "AC_SLUMBER_RATE";

    public static String nonAcSeatRateKey = "NONAC_SEAT_RATE";

    public static String nonAcSleeperRateKey = "NONAC_SLEEPER_RATE";

    public static String nonAcSlumberRateKey = "NONAC_SLUMBER_RATE";

    public static String boardingPointsKey = "BOARDING_POINTS";

    public static String droppingPointsKey = "DROPPING_POINTS";

    public static String emptySeatsKey = "EMPTY_SEATS";

    public static String referenceNumberKey = "REFERENCE_NUMBER";

    public static String acSeatServiceTaxKey = "AC_SEAT_SERVICE_TAX";

    public static String acSlpServiceTaxKey = "AC_SLP_SERVICE_TAX";

    public static String acSlmbServiceTaxKey = "AC_SLMB_SERVICE_TAX";

    public static String nonAcSeatServiceTaxKey = "NONAC_SEAT_SERVICE_TAX";

    public static String nonAcSlpServiceTaxKey = "NONAC_SLP_SERVICE_TAX";

    public static String nonAcSlmbServiceTaxKey = "NONAC_SLMB_SERVICE_TAX";

    public static String baseAcSeatKey = "BASE_AC_SEAT";

    public static String baseAcSlpKey = "BASE_AC_SLP";

    public static String baseAcSlmbKey = "BASE_AC_SLMB";

    public static String baseNonAcSeatKey = "BASE_NONAC_SEAT";

    public static String baseNonAcSlpKey = "BASE_NONAC_SLP";

    public static String baseNonAcSlmbKey = "BASE_NONAC_SLMB";

    public static String isIncludeTaxKey = "ISINCLUDETAX";

    public static String serviceTaxKey = "SERVICETAX";

    public static String serviceTaxRoundUpKey = "SERVICETAXROUNDUP";

    /**
     * The activity is used as the Context for the default preferences. Every instance therefore
     * shares one file with every other instance, and with ReturnBookingPrefs, which keeps its
     * entries apart by prefixing its keys with RETURN_.
     */
    public BookingPrefs(Activity activity) {
        super();
        this.context = activity;

        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.editor = prefs.edit();
    }

    /**
     * String getters pass "" as the default, so a missing key and a stored empty string give the
     * same result. For example, before saveBooking has run, this returns "".
     */
    public String getServiceTaxRoundUp() {
        return prefs.getString(serviceTaxRoundUpKey, "");
    }

    /**
     * Int getters default to 0, so a stored zero cannot be told apart from a key that was never
     * saved. Each key must be read with the same type it was put with; SharedPreferences throws
     * ClassCastException if an int key is read with getString, or the reverse.
     */
    public int getToCityId() {
        return prefs.getInt(toCityIdKey, 0);
    }

    public String getToCityName() {
        return prefs.getString(toCityNameKey, "");
    }

    public String getTotalSurcharge() {
        return prefs.getString(totalSurchargeKey, "");
    }

    public String getSeatDetailsRaw() {
        return prefs.getString(seatDetailsRawKey, "");
    }

    public String getSeatFares() {
        return prefs.getString(seatFaresKey, "");
    }

    public String getSeatGenders() {
        return prefs.getString(seatGendersKey, "");
    }

    public String getSeatNames() {
        return prefs.getString(seatNamesKey, "");
    }

    public String getSeatDetails() {
        return prefs.getString(seatDetailsKey, "");
    }

    public String getSeats() {
        return prefs.getString(seatsKey, "");
    }

    public String getTotalBaseFare() {
        return prefs.getString(totalBaseFareKey, "");
    }

    public String getTotalPay() {
        return prefs.getString(totalPayKey, "");
    }

    /**
     * Comes from the totalSeat argument of the most recent saveSeatDetails call. For example,
     * after saving 3 it returns 3, and it stays at 3 until the next save overwrites it.
     */
    public int getTotalSeat() {
        return prefs.getInt(totalSeatKey, 0);
    }

    public int getTotalSeaters() {
        return prefs.getInt(totalSeatersKey, 0);
    }

    public String getTotalSeaterAmount() {
        return prefs.getString(totalSeaterAmountKey, "");
    }

    public String getTotalSemiSleeperAmount() {
        return prefs.getString(totalSemisleeperAmountKey, "");
    }

    public int getTotalSemiSleepers() {
        return prefs.getInt(totalSemisleepersKey, 0);
    }

    public String getTotalServiceTax() {
        return prefs.getString(totalServiceTaxKey, "");
    }

    public int getTotalSleepers() {
        return prefs.getInt(totalSleepersKey, 0);
    }

    public String getTotalSleeperAmount() {
        return prefs.getString(totalSleeperAmountKey, "");
    }

    public int getArrangementId() {
        return prefs.getInt(arrangementIdKey, 0);
    }

    /**
     * Stores the seat selection. The counts go in as ints and every amount, name list and detail
     * blob goes in as a string, so the matching getters must keep those types. Passing null for a
     * string argument removes that key, and its getter then returns "". Values from an earlier
     * booking stay in place until this method is called again.
     */
    public void saveSeatDetails(int totalSeat, String seats,
                                String totalPay, String totalServiceTax, String totalBaseFare,
                                String seatNames, int totalSeaters, int totalSleepers,
                                int totalSemiSleepers, String totalSeaterAmount,
                                String totalSleeperAmount, String totalSemiSleeperAmount,
                                String seatFares, String seatGenders, String seatServiceTax,
                                String seatBaseFare, String seatDetailsRaw, String seatDetails,
                                String totalSurcharge) {
        this.editor.putInt(totalSeatKey, totalSeat);
        this.editor.putString(seatsKey, seats);
        this.editor.putString(totalPayKey, totalPay);
        this.editor.putString(totalServiceTaxKey, totalServiceTax);
        this.editor.putString(totalBaseFareKey, totalBaseFare);
        this.editor.putString(seatNamesKey, seatNames);
        this.editor.putInt(totalSeatersKey, totalSeaters);
        this.editor.putInt(totalSleepersKey, totalSleepers);
        this.editor.putInt(totalSemisleepersKey, totalSemiSleepers);
        this.editor.putString(totalSeaterAmountKey, totalSeaterAmount);
        this.editor.putString(totalSleeperAmountKey, totalSleeperAmount);
        this.editor.putString(totalSemisleeperAmountKey, totalSemiSleeperAmount);
        this.editor.putString(seatFaresKey, seatFares);
        this.editor.putString(seatGendersKey, seatGenders);
        this.editor.putString(seatServiceTaxKey, seatServiceTax);
        this.editor.putString(seatBaseFareKey, seatBaseFare);
        this.editor.putString(seatDetailsRawKey, seatDetailsRaw);
        this.editor.putString(seatDetailsKey, seatDetails);
        this.editor.putString(totalSurchargeKey, totalSurcharge);
        // commit writes to disk synchronously on the calling thread before returning; the boolean
        // it returns is not used here.
        this.editor.commit();
    }

    /**
     * Writes the trip, route, timing and per-class fare and tax data in a single commit. Many
     * neighbouring parameters are Strings or ints, so passing arguments in the wrong order still
     * compiles and simply stores values under the wrong keys. Callers must match the declared
     * order exactly.
     */
    public void saveBooking(int companyId, String companyName, int fromCityId,
                            String fromCityName, int toCityId, String toCityName,
                            int routeId, int routeTimeId, String routeName, String routeTime,
                            String cityTime, String arrivalTime, int busType, String busTypeName,
                            String bookingDate, int arrangementId, String arrangementName, String acSeatRate,
                            String acSleeperRate, String acSlumberRate, String nonAcSeatRate, String nonAcSleeperRate,
                            String nonAcSlumberRate,  String boardingPoints, String droppingPoints,
                            int emptySeats, String referenceNumber, String acSeatServiceTax,
                            String acSlpServiceTax, String acSlmbServiceTax, String nonAcSeatServiceTax,
                            String nonAcSlpServiceTax, String nonAcSlmbServiceTax, String baseAcSeat,
                            String baseAcSlp, String baseAcSlmb, String baseNonAcSeat, String baseNonAcSlp,
                            String baseNonAcSlmb, int busSeatType, String serviceTax, String serviceTaxRoundUp, int isIncludeTax) {
        this.editor.putInt(companyIdKey, companyId);
        this.editor.putString(companyNameKey, companyName);
        this.editor.putInt(fromCityIdKey, fromCityId);
        this.editor.putString(fromCityNameKey, fromCityName);
        this.editor.putInt(toCityIdKey, toCityId);
        this.editor.putString(toCityNameKey, toCityName);
        this.editor.putInt(routeIdKey, routeId);
        this.editor.putInt(routeTimeIdKey, routeTimeId);
        this.editor.putString(routeNameKey, routeName);
        this.editor.putString(routeTimeKey, routeTime);
        this.editor.putString(cityTimeKey, cityTime);
        this.editor.putString(arrivalTimeKey, arrivalTime);
        this.editor.putInt(busTypeKey, busType);
        this.editor.putString(busTypeNameKey, busTypeName);
        this.editor.putString(bookingDateKey, bookingDate);
        this.editor.putInt(arrangementIdKey, arrangementId);
        this.editor.putString(arrangementNameKey, arrangementName);
        this.editor.putString(acSeatRateKey, acSeatRate);
        this.editor.putString(acSleeperRateKey, acSleeperRate);
        this.editor.putString(acSlumberRateKey, acSlumberRate);
        this.editor.putString(nonAcSeatRateKey, nonAcSeatRate);
        this.editor.putString(nonAcSleeperRateKey, nonAcSleeperRate);
        this.editor.putString(nonAcSlumberRateKey, nonAcSlumberRate);
        this.editor.putString(boardingPointsKey, boardingPoints);
        this.editor.putString(droppingPointsKey, droppingPoints);
        this.editor.putInt(emptySeatsKey, emptySeats);
        this.editor.putString(referenceNumberKey, referenceNumber);
        this.editor.putString(acSeatServiceTaxKey, acSeatServiceTax);
        this.editor.putString(acSlpServiceTaxKey, acSlpServiceTax);
        this.editor.putString(acSlmbServiceTaxKey, acSlmbServiceTax);
        this.editor.putString(nonAcSeatServiceTaxKey, nonAcSeatServiceTax);
        this.editor.putString(nonAcSlpServiceTaxKey, nonAcSlpServiceTax);
        this.editor.putString(nonAcSlmbServiceTaxKey, nonAcSlmbServiceTax);
        this.editor.putString(baseAcSeatKey, baseAcSeat);
        this.editor.putString(baseAcSlpKey, baseAcSlp);
        this.editor.putString(baseAcSlmbKey, baseAcSlmb);
        this.editor.putString(baseNonAcSeatKey, baseNonAcSeat);
        this.editor.putString(baseNonAcSlpKey, baseNonAcSlp);
        this.editor.putString(baseNonAcSlmbKey, baseNonAcSlmb);
        // busSeatType goes under a literal key that has no field in this class; getBusSeatType reads
        // the same string.
        this.editor.putInt("BUSSEATTYPE", busSeatType);
        this.editor.putString(serviceTaxKey, serviceTax);
        this.editor.putString(serviceTaxRoundUpKey, serviceTaxRoundUp);
        this.editor.putInt(isIncludeTaxKey, isIncludeTax);
        // Any puts left pending on the shared editor from other calls are written out by this
        // commit as well.
        this.editor.commit();
    }

    public String getArrangementName() {
        return prefs.getString(arrangementNameKey, "");
    }

    /**
     * Kept apart from saveBooking so the boarding stop can be chosen or changed later without
     * rewriting the trip. Until it is called, getPickupId returns 0 and getPickupName returns "",
     * or they return whatever an earlier booking left behind.
     */
    public void savePickupPoint(String pickupPoint, int pickupId, String pickupName, String pickupTime) {
        this.editor.putString(pickupPointKey, pickupPoint);
        this.editor.putInt(pickupIdKey, pickupId);
        this.editor.putString(pickupNameKey, pickupName);
        this.editor.putString(pickupTimeKey, pickupTime);
        this.editor.commit();
    }

    public String getArrivalTime() {
        return prefs.getString(arrivalTimeKey, "");
    }

    public String getBoardingPoints() {
        return prefs.getString(boardingPointsKey, "");
    }

    public int getBusType() {
        return prefs.getInt(busTypeKey, 0);
    }

    public String getBusTypeName() {
        return prefs.getString(busTypeNameKey, "");
    }

    public String getCityTime() {
        return prefs.getString(cityTimeKey, "");
    }

    public int getCompanyId() {
        return prefs.getInt(companyIdKey, 0);
    }

    public String getCompanyName() {
        return prefs.getString(companyNameKey, "");
    }

    public String getBookingDate() {
        return prefs.getString(bookingDateKey, "");
    }

    /**
     * Reads the same literal key that saveBooking writes, so if the string changes in one place it
     * must change in the other, or this returns 0.
     */
    public int getBusSeatType() {
        return prefs.getInt("BUSSEATTYPE", 0);
    }

    public int getDropId() {
        return prefs.getInt(dropIdKey, 0);
    }

    public String getDropName() {
        return prefs.getString(dropNameKey, "");
    }

    public String getDropTime() {
        return prefs.getString(dropTimeKey, "");
    }

    public String getDroppingPoints() {
        return prefs.getString(droppingPointsKey, "");
    }

    public int getFromCityId() {
        return prefs.getInt(fromCityIdKey, 0);
    }

    public String getFromCityName() {
        return prefs.getString(fromCityNameKey, "");
    }

    /**
     * isIncludeTax is stored as an int rather than a boolean. It comes back as 0 both when it was
     * saved as 0 and when saveBooking has never run.
     */
    public int getIsIncludeTax() {
        return prefs.getInt(isIncludeTaxKey, 0);
    }

    public int getPickupId() {
        return prefs.getInt(pickupIdKey, 0);
    }

    public String getPickupName() {
        return prefs.getString(pickupNameKey, "");
    }

    public String getPickupTime() {
        return prefs.getString(pickupTimeKey, "");
    }

    public String getReferenceNumber() {
        return prefs.getString(referenceNumberKey, "");
    }

    public int getRouteId() {
        return prefs.getInt(routeIdKey, 0);
    }

    public String getRouteName() {
        return prefs.getString(routeNameKey, "");
    }

    public String getRouteTime() {
        return prefs.getString(routeTimeKey, "");
    }

    public int getRouteTimeId() {
        return prefs.getInt(routeTimeIdKey, 0);
    }

    /**
     * Stored as one string by saveSeatDetails and returned exactly as it was given; nothing here
     * parses it or checks its format.
     */
    public String getSeatBaseFare() {
        return prefs.getString(seatBaseFareKey, "");
    }

    public String getSeatServiceTax() {
        return prefs.getString(seatServiceTaxKey, "");
    }

    public String getServiceTax() {
        return prefs.getString(serviceTaxKey, "");
    }

    /**
     * Mirrors savePickupPoint for the drop stop and commits on its own. getDropId, getDropName and
     * getDropTime read back the values it writes.
     */
    public void saveDropPoint(String dropPoint, int dropId, String dropName, String dropTime) {
        this.editor.putString(dropPointKey, dropPoint);
        this.editor.putInt(dropIdKey, dropId);
        this.editor.putString(dropNameKey, dropName);
        this.editor.putString(dropTimeKey, dropTime);
        this.editor.commit();
    }
}
