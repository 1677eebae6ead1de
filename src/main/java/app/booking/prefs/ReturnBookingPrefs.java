/*
 * Stores the return leg of a round-trip booking in the same default SharedPreferences file that
 * BookingPrefs uses. Every key carries a RETURN_ prefix, so both legs can be held at once without
 * overwriting each other. The write path matches BookingPrefs: saveBooking, saveSeatDetails,
 * savePickupPoint and saveDropPoint each put their group of values on one shared editor and commit
 * it, and the getters read single entries back with "" or 0 as the default. The only extra reader
 * is getAcFareIncludeTax, which reads a key that none of this class's save methods writes.
 */
package app.booking.prefs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Silences the deprecation warnings that come from using android.preference.PreferenceManager
 * throughout this class.
 */
@SuppressWarnings("deprecation")
public class ReturnBookingPrefs {

    /**
     * The activity given to the constructor; it is used only to find the default preferences file.
     */
    Context context;

    /**
     * The same default preferences file that BookingPrefs opens, so outbound and return entries
     * sit side by side, and only the RETURN_ prefix keeps their keys apart.
     */
    SharedPreferences prefs;

    /**
     * Created once per instance and reused by every save method, so puts stay pending on it until
     * the next commit writes them.
     */
    SharedPreferences.Editor editor;

    /**
     * The RETURN_ prefix is what separates each entry from its BookingPrefs twin. For example,
     * BookingPrefs writes TOTAL_SEAT while this class writes RETURN_TOTAL_SEAT, so saving 2 return
     * seats leaves the outbound count unchanged. The keys are static but not final, so reassigning
     * one would affect every instance.
     */
    private static String returnTotalSeatKey = "RETURN_TOTAL_SEAT";

    private static String seatsKey = "RETURN_SEATS";

    private static String totalPayKey = "RETURN_TOTAL_PAY";

    private static String totalServiceTaxKey = "RETURN_TOTAL_SERVICE_TAX";

    private static String totalBaseFareKey = "RETURN_TOTAL_BASE_FARE";

    private static String pickupPointKey = "RETURN_PICKUP_POINT";

    private static String pickupIdKey = "RETURN_PICKUP_ID";

    private static String pickupNameKey = "RETURN_PICKUP_NAME";

    private static String pickupTimeKey = "RETURN_PICKUP_TIME";

    /**
     * Public keys let other code reach the return-leg entries directly, provided it uses the same
     * value type this class puts under each key.
     */
    public static String returnCompanyIdKey = "RETURN_COMPANY_ID";

    private static String dropPointKey = "RETURN_DROP_POINT";

    public static String returnCompanyNameKey = "RETURN_COMPANY_NAME";

    private static String dropIdKey = "RETURN_DROP_ID";

    public static String returnFromCityIdKey = "RETURN_FROM_CITY_ID";

    private static String dropNameKey = "RETURN_DROP_NAME";

    public static String returnFromCityNameKey = "RETURN_FROM_CITY_NAME";

    private static String dropTimeKey = "RETURN_DROP_TIME";

    public static String returnToCityIdKey = "RETURN_TO_CITY_ID";

    private static String seatNamesKey = "RETURN_SEAT_NAMES";

    public static String returnToCityNameKey = "RETURN_TO_CITY_NAME";

    private static String totalSeatersKey = "RETURN_TOTAL_SEATERS";

    public static String returnRouteIdKey = "RETURN_ROUTE_ID";

    private static String totalSleepersKey = "RETURN_TOTAL_SLEEPERS";

    public static String returnRouteTimeIdKey = "RETURN_ROUTE_TIME_ID";

    private static String totalSemisleepersKey = "RETURN_TOTAL_SEMISLEEPERS";

    public static String returnRouteNameKey = "RETURN_ROUTE_NAME";

    private static String totalSeaterAmountKey = "RETURN_TOTAL_SEATER_AMT";

    public static String returnRouteTimeKey = "RETURN_ROUTE_TIME";

    private static String totalSleeperAmountKey = "RETURN_TOTAL_SLEEPER_AMT";

    public static String returnCityTimeKey = "RETURN_CITY_TIME";

    private static String totalSemisleeperAmountKey = "RETURN_TOTAL_SEMISLEEPER_AMT";

    /**
     * The stored name is "RETURN_ARRAIVAL_TIME", and readers must use this exact spelling; any
     * other spelling reads an empty entry.
     */
    public static String returnArrivalTimeKey = "RETURN_ARRAIVAL_TIME";

    private static String seatFaresKey = "RETURN_SEAT_FARES";

    public static String returnBusTypeKey = "RETURN_BUS_TYPE";

    private static String seatGendersKey = "RETURN_SEAT_GENDERS";

    public static String returnBusTypeNameKey = "RETURN_BUS_TYPE_NAME";

    private static String seatServiceTaxKey = "RETURN_SEAT_SERVICETAX";

    public static String returnBookingDateKey = "RETURN_BOOKING_DATE";

    private static String seatBaseFareKey = "RETURN_SEAT_BASEFARE";

    public static String returnArrangementIdKey = "RETURN_ARRANGEMENT_ID";

    private static String seatDetailsRawKey = "RETURN_SEATDETAILS";

    public static String returnArrangementNameKey = "RETURN_ARRANGEMENT_NAME";

    private static String seatDetailsKey = "RETURN_SEAT_DETAILS";

    public static String returnAcSeatRateKey = "RETURN_AC_SEAT_RATE";

    private static String totalSurchargeKey = "RETURN_TOTAL_SURCHARGE";

    public static String returnAcSleeperRateKey = "RETURN_AC_SLEEPER_RATE";

    public static String returnAcSlumberRateKey = "RETURN_AC_SLUMBER_RATE";

    public static String returnNonAcSeatRateKey = "RETURN_NONAC_SEAT_RATE";

    public static String returnNonAcSleeperRateKey = "RETURN_NONAC_SLEEPER_RATE";

    public static String returnNonAcSlumberRateKey = "RETURN_NONAC_SLUMBER_RATE";

    public static String returnBoardingPointsKey = "RETURN_BOARDING_POINTS";

    public static String returnDroppingPointsKey = "RETURN_DROPPING_POINTS";

    public static String returnEmptySeatsKey = "RETURN_EMPTY_SEATS";

    public static String returnReferenceNumberKey = "RETURN_REFERENCE_NUMBER";

    public static String returnAcSeatServiceTaxKey = "RETURN_AC_SEAT_SERVICE_TAX";

    public static String returnAcSlpServiceTaxKey = "RETURN_AC_SLP_SERVICE_TAX";

    public static String returnAcSlmbServiceTaxKey = "RETURN_AC_SLMB_SERVICE_TAX";

    public static String returnNonAcSeatServiceTaxKey = "RETURN_NONAC_SEAT_SERVICE_TAX";

    public static String returnNonAcSlpServiceTaxKey = "RETURN_NONAC_SLP_SERVICE_TAX";

    public static String returnNonAcSlmbServiceTaxKey = "RETURN_NONAC_SLMB_SERVICE_TAX";

    public static String returnBaseAcSeatKey = "RETURN_BASE_AC_SEAT";

    public static String returnBaseAcSlpKey = "RETURN_BASE_AC_SLP";

    public static String returnBaseAcSlmbKey = "RETURN_BASE_AC_SLMB";

    public static String returnBaseNonAcSeatKey = "RETURN_BASE_NONAC_SEAT";

    public static String returnBaseNonAcSlpKey = "RETURN_BASE_NONAC_SLP";

    public static String returnBaseNonAcSlmbKey = "RETURN_BASE_NONAC_SLMB";

    /**
     * BookingPrefs writes its seat type under a literal string, but here it has a named key.
     * Both classes read it with getBusSeatType.
     */
    public static String busSeatTypeKey = "RETURN_BUSSEATTYPE";

    public static String serviceTaxKey = "RETURN_SERVICETAX";

    public static String serviceTaxRoundUpKey = "RETURN_SERVICETAXROUNDUP";

    public static String isIncludeTaxKey = "RETURN_ISINCLUDETAX";

    /**
     * Uses the activity as the Context for the default preferences. Any number of instances, plus
     * any BookingPrefs, all read and write the same file.
     */
    public ReturnBookingPrefs(Activity activity) {
        super();
        this.context = activity;

        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.editor = prefs.edit();
    }

    /**
     * String getters pass "" as the default, so a key that was never saved looks the same as an
     * empty string that was saved.
     */
    public String getServiceTaxRoundUp() {
        return prefs.getString(serviceTaxRoundUpKey, "");
    }

    /**
     * Reads RETURN_TO_CITY_ID, not TO_CITY_ID. For example, after BookingPrefs.saveBooking stores
     * toCityId 5, this still returns 0 until this class's own saveBooking has run.
     */
    public int getToCityId() {
        return prefs.getInt(returnToCityIdKey, 0);
    }

    public String getToCityName() {
        return prefs.getString(returnToCityNameKey, "");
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
     * The name of this key breaks the field-naming pattern used for the other seat keys, but it is
     * still stored under a RETURN_ prefix. saveSeatDetails writes it with putInt, and it must be
     * read back as an int.
     */
    public int getTotalSeat() {
        return prefs.getInt(returnTotalSeatKey, 0);
    }

    /**
     * Int getters return 0 both when a key is missing and when 0 was stored. SharedPreferences
     * throws ClassCastException if a key is read with a different type from the one it was put
     * with.
     */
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
        return prefs.getInt(returnArrangementIdKey, 0);
    }

    /**
     * Stores the return-leg seat selection. The counts are stored as ints and the amounts and
     * detail strings as strings. A null string argument removes that key, so its getter returns
     * "". Values from a previous return booking stay until this method overwrites them.
     */
    public void saveSeatDetails(int totalSeat, String seats,
                                String totalPay, String totalServiceTax, String totalBaseFare,
                                String seatNames, int totalSeaters, int totalSleepers,
                                int totalSemiSleepers, String totalSeaterAmount,
                                String totalSleeperAmount, String totalSemiSleeperAmount,
                                String seatFares, String seatGenders, String seatServiceTax,
                                String seatBaseFare, String seatDetailsRaw, String seatDetails,
                                String totalSurcharge) {
        this.editor.putInt(returnTotalSeatKey, totalSeat);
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
        // commit writes to disk synchronously on the calling thread; its boolean result is not
        // used here.
        this.editor.commit();
    }

    /**
     * Has the same signature and argument order as BookingPrefs.saveBooking but writes only
     * RETURN_ keys. Callers can therefore pass the return trip's values in the same shape, and the
     * outbound entries are left untouched. Because many neighbouring parameters share a type,
     * swapped arguments compile and land under the wrong keys.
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
        this.editor.putInt(returnCompanyIdKey, companyId);
        this.editor.putString(returnCompanyNameKey, companyName);
        this.editor.putInt(returnFromCityIdKey, fromCityId);
        this.editor.putString(returnFromCityNameKey, fromCityName);
        this.editor.putInt(returnToCityIdKey, toCityId);
        this.editor.putString(returnToCityNameKey, toCityName);
        this.editor.putInt(returnRouteIdKey, routeId);
        this.editor.putInt(returnRouteTimeIdKey, routeTimeId);
        this.editor.putString(returnRouteNameKey, routeName);
        this.editor.putString(returnRouteTimeKey, routeTime);
        this.editor.putString(returnCityTimeKey, cityTime);
        this.editor.putString(returnArrivalTimeKey, arrivalTime);
        this.editor.putInt(returnBusTypeKey, busType);
        this.editor.putString(returnBusTypeNameKey, busTypeName);
        this.editor.putString(returnBookingDateKey, bookingDate);
        this.editor.putInt(returnArrangementIdKey, arrangementId);
        this.editor.putString(returnArrangementNameKey, arrangementName);
        this.editor.putString(returnAcSeatRateKey, acSeatRate);
        this.editor.putString(returnAcSleeperRateKey, acSleeperRate);
        this.editor.putString(returnAcSlumberRateKey, acSlumberRate);
        this.editor.putString(returnNonAcSeatRateKey, nonAcSeatRate);
        this.editor.putString(returnNonAcSleeperRateKey, nonAcSleeperRate);
        this.editor.putString(returnNonAcSlumberRateKey, nonAcSlumberRate);
        this.editor.putString(returnBoardingPointsKey, boardingPoints);
        this.editor.putString(returnDroppingPointsKey, droppingPoints);
        this.editor.putInt(returnEmptySeatsKey, emptySeats);
        this.editor.putString(returnReferenceNumberKey, referenceNumber);
        this.editor.putString(returnAcSeatServiceTaxKey, acSeatServiceTax);
        this.editor.putString(returnAcSlpServiceTaxKey, acSlpServiceTax);
        this.editor.putString(returnAcSlmbServiceTaxKey, acSlmbServiceTax);
        this.editor.putString(returnNonAcSeatServiceTaxKey, nonAcSeatServiceTax);
        this.editor.putString(returnNonAcSlpServiceTaxKey, nonAcSlpServiceTax);
        this.editor.putString(returnNonAcSlmbServiceTaxKey, nonAcSlmbServiceTax);
        this.editor.putString(returnBaseAcSeatKey, baseAcSeat);
        this.editor.putString(returnBaseAcSlpKey, baseAcSlp);
        this.editor.putString(returnBaseAcSlmbKey, baseAcSlmb);
        this.editor.putString(returnBaseNonAcSeatKey, baseNonAcSeat);
        this.editor.putString(returnBaseNonAcSlpKey, baseNonAcSlp);
        this.editor.putString(returnBaseNonAcSlmbKey, baseNonAcSlmb);
        // Unlike BookingPrefs, the seat type goes under a named key field, so getBusSeatType and
        // this put share one string.
        this.editor.putInt(busSeatTypeKey, busSeatType);
        this.editor.putString(serviceTaxKey, serviceTax);
        this.editor.putString(serviceTaxRoundUpKey, serviceTaxRoundUp);
        this.editor.putInt(isIncludeTaxKey, isIncludeTax);
        // This also flushes any puts left pending on the shared editor from earlier calls that did
        // not commit.
        this.editor.commit();
    }

    public String getArrangementName() {
        return prefs.getString(returnArrangementNameKey, "");
    }

    /**
     * Stores the return boarding stop under RETURN_PICKUP_ keys in its own commit. It can
     * therefore be called before or after saveBooking, and it does not touch the outbound pickup
     * written by BookingPrefs.
     */
    public void savePickupPoint(String pickupPoint, int pickupId, String pickupName, String pickupTime) {
        this.editor.putString(pickupPointKey, pickupPoint);
        this.editor.putInt(pickupIdKey, pickupId);
        this.editor.putString(pickupNameKey, pickupName);
        this.editor.putString(pickupTimeKey, pickupTime);
        this.editor.commit();
    }

    public String getArrivalTime() {
        return prefs.getString(returnArrivalTimeKey, "");
    }

    public String getBoardingPoints() {
        return prefs.getString(returnBoardingPointsKey, "");
    }

    public int getBusType() {
        return prefs.getInt(returnBusTypeKey, 0);
    }

    public String getBusTypeName() {
        return prefs.getString(returnBusTypeNameKey, "");
    }

    public String getCityTime() {
        return prefs.getString(returnCityTimeKey, "");
    }

    public int getCompanyId() {
        return prefs.getInt(returnCompanyIdKey, 0);
    }

    public String getCompanyName() {
        return prefs.getString(returnCompanyNameKey, "");
    }

    public String getBookingDate() {
        return prefs.getString(returnBookingDateKey, "");
    }

    /**
     * Reads busSeatTypeKey, the same field that saveBooking writes, and returns 0 until a return
     * booking has been saved.
     */
    public int getBusSeatType() {
        return prefs.getInt(busSeatTypeKey, 0);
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
        return prefs.getString(returnDroppingPointsKey, "");
    }

    public int getFromCityId() {
        return prefs.getInt(returnFromCityIdKey, 0);
    }

    public String getFromCityName() {
        return prefs.getString(returnFromCityNameKey, "");
    }

    /**
     * Returns the return leg's include-tax flag as an int, or 0 when the flag is absent.
     */
    public int getIsIncludeTax() {
        return prefs.getInt(isIncludeTaxKey, 0);
    }

    /**
     * Reads a fixed key that has no RETURN_ prefix and that no save method in this class writes.
     * Its value therefore depends entirely on whatever other code stored under that name, and it
     * returns 0 if nothing has.
     */
    public int getAcFareIncludeTax() {
        return prefs.getInt("OM_ACFareIncludeTax", 0);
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
        return prefs.getString(returnReferenceNumberKey, "");
    }

    public int getRouteId() {
        return prefs.getInt(returnRouteIdKey, 0);
    }

    public String getRouteName() {
        return prefs.getString(returnRouteNameKey, "");
    }

    public String getRouteTime() {
        return prefs.getString(returnRouteTimeKey, "");
    }

    public int getRouteTimeId() {
        return prefs.getInt(returnRouteTimeIdKey, 0);
    }

    /**
     * Returns the string passed as seatBaseFare to the latest return saveSeatDetails, unparsed, or
     * "" if none was passed.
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
     * Writes the return drop stop under RETURN_DROP_ keys and commits immediately. getDropId,
     * getDropName and getDropTime read those values back, while the BookingPrefs drop entries are
     * left as they were.
     */
    public void saveDropPoint(String dropPoint, int dropId, String dropName, String dropTime) {
        this.editor.putString(dropPointKey, dropPoint);
        this.editor.putInt(dropIdKey, dropId);
        this.editor.putString(dropNameKey, dropName);
        this.editor.putString(dropTimeKey, dropTime);
        this.editor.commit();
    }
}
