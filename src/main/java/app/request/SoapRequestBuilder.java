/*
 * Turns each booking-service call into an XML body: a root element named for the operation,
 * holding one child element per argument in argument order. Most public methods pass alternating
 * name/value pairs to the varargs build, which splits them into parallel arrays. The long order
 * and pass-booking calls instead pair the caller's values with a fixed name list. That list is put
 * together from ORDER_NAMES, the per-leg prefixed LEG_NAMES from leg, and the pass-booking lists,
 * joined by join. Both routes end in the array build, which writes the text; the class keeps no
 * instance state.
 */
package app.request;

/**
 * Builds the request body of each booking-service operation: a root element named for the
 * operation with one child element per argument. WebServiceClient posts the body to the service.
 * Values are XML-escaped; an "&amp;" a caller has already escaped is kept as it is.
 */
public class SoapRequestBuilder {

	/** Positions 1-10 of the order and pass-booking requests. */
	private static final String[] ORDER_NAMES = { "companyId", "couponCode", "couponId", "email",
			"phone", "passengerName", "totalPayable", "totalDiscount", "contactPhone", "surcharge" };

	/**
	 * One leg of the order and pass-booking requests (positions 11-82); Insert_Order sends only
	 * the first 51 of them.
	 */
	private static final String[] LEG_NAMES = { "otherInfo", "companyId", "companyName", "baseFare",
			"baseFareList", "categoryId", "categoryName", "departureTime", "discount", "seatDetails",
			"boardingPointId", "boardingPointName", "boardingTime", "fromCityId", "fromCityName",
			"seatStringPara", "routeId", "journeyDate", "busTypeName", "subtotal", "payableAmount",
			"extraInfo", "droppingPointId", "droppingPointName", "droppingTime", "tripCode",
			"roundUpList", "routeNo", "serviceCode", "tripNo", "serviceTaxNoRoundUp", "roundUp",
			"busTypeCode", "paymentInfo", "seatNames", "seatList", "gst", "serviceTaxList",
			"fareAmount", "fareType", "routeLabel", "surcharge", "toCityId", "toCityName",
			"totalSeats", "seaterFare", "seaterCount", "sleeperFare", "sleeperCount",
			"semiSleeperFare", "semiSleeperCount", "totalBaseFare", "totalRoundUp", "totalGst",
			"totalPayable", "walletBalance", "reserved1", "reserved2", "reserved3",
			"cardPayableAmount", "cardOriginalAmount", "referenceCode", "cardNo", "reserved4",
			"reserved5", "reserved6", "reserved7", "netPayable", "journeyTotalPay", "reserved8",
			"reserved9", "reserved10" };

	/** B2C_ConfirmPassBookingV2: the one-way request, and the first 84 values of the round trip. */
	private static final String[] PASS_BOOKING_NAMES = { "clientIp", "couponId", "bookingRef",
			"totalNetFare", "journeyClass", "totalPayable", "totalDiscount", "reserved1", "reserved2",
			"reserved3", "companyId", "fromCityId", "fromCityName", "toCityId", "toCityName", "routeId",
			"routeTimeId", "journeyCompanyId", "companyName", "busTypeName", "busType", "routeTime",
			"journeyDate", "arrivalTime", "departureTime", "routeLabel", "pickupPointId",
			"pickupPointName", "seatDetails", "seatNumbers", "seatList", "seatGenders", "seatFares",
			"dropPointId", "dropPointName", "journeyTotal", "totalSeats", "bookedSeats", "acType",
			"seatType", "serviceTax", "roundUp", "baseFare", "bookingDate", "totalFare", "discount",
			"remark", "passengerName", "email", "contactName", "reserved4", "userId", "phone",
			"baseFareTotal", "gstAmount", "boardingTime", "bookedBy", "seatNames", "reserved5",
			"deviceId", "totalGst", "returnDetails", "baseFareList", "serviceTaxList", "roundUpList",
			"serviceTaxAmount", "roundUpAmount", "pickupPoint", "userTypeId", "customerId", "cardNo",
			"pgCode", "isPrepaidCard", "cardBaseFare", "cardServiceTax", "cardRoundUp",
			"cardTotalAmount", "cardBalance", "payableAmount", "statusMessage", "otp",
			"cardPayableAmount", "cardOriginalAmount", "discountRechargeWise" };

	/** B2C_ConfirmPassBookingV2 round trip: values 85-161, the return leg. */
	private static final String[] RETURN_PASS_BOOKING_NAMES = { "returnPassengerName",
			"returnEmail", "returnPickupPoint", "returnRoundUpAmount", "returnServiceTaxAmount",
			"returnRoundUpList", "returnServiceTaxList", "returnBaseFareList", "returnDetailsText",
			"returnGstAmount", "returnDeviceId", "returnRemark", "returnSeatNames", "returnBookedBy",
			"returnTotalGst", "returnCardRoundUp", "returnCardServiceTax", "returnCardBaseFare",
			"returnIsPrepaidCard", "returnStatusMessage", "returnOtp", "returnCardOriginalAmount",
			"returnCardPayableAmount", "returnDiscountRechargeWise", "returnPayableAmount",
			"returnWalletBalance", "returnTotalAmount", "returnPgCode", "returnCardNo",
			"returnBaseFareTotal", "returnDiscount", "returnTotalFare", "returnBaseFare",
			"returnRoundUp", "returnServiceTax", "returnSeatType", "returnAcType",
			"returnBookedSeats", "returnTotalSeats", "returnJourneyTotal", "returnDropPointName",
			"returnDropPointId", "returnSeatFares", "returnSeatGenders", "returnSeatList",
			"returnSeatNumbers", "returnPickupPointName", "returnPickupPointId", "returnRouteLabel",
			"returnDepartureTime", "returnArrivalTime", "returnJourneyDate", "returnRouteTime",
			"returnBusType", "returnBusTypeName", "returnCompanyName", "returnJourneyCompanyId",
			"returnRouteTimeId", "returnRouteId", "returnToCityName", "returnToCityId",
			"returnFromCityName", "returnFromCityId", "returnCompanyId", "returnReserved1",
			"returnCustomerId", "returnCustomerNo", "returnReserved2", "returnReserved3",
			"returnTotalDiscount", "returnTotalPayable", "returnJourneyClass", "returnTotalNetFare",
			"returnBookingRef", "returnCouponId", "returnPhone", "returnContactPhone" };

	public String buildSourcesRequest(int userCode) {
		// For example, userCode 5 gives
		// <GetSources_B2CV2><userCode>5</userCode></GetSources_B2CV2>; an int is written with
		// String.valueOf.
		return build("GetSources_B2CV2", "userCode", userCode);
	}

	public String buildDestinationsRequest(int userCode, int sourceCityId) {
		// Children follow the pair order: userCode 5 and sourceCityId 12 give
		// <userCode>5</userCode><sourceCityId>12</sourceCityId> inside
		// <GetDestinationsBasedOnSource>.
		return build("GetDestinationsBasedOnSource", "userCode", userCode, "sourceCityId", sourceCityId);
	}

	public String buildExtraSettingsRequest(int userCode) {
		return build("GetApplicationExtraSettings", "userCode", userCode);
	}

	public String buildVersionCheckRequest(int userType) {
		return build("ApplicationVersionCheck", "userType", userType);
	}

	public String buildSplashScreenRequest(int userId, String date, int screenHeight, int screenWidth) {
		// The date goes in as given, only escaped; no date format is imposed here.
		return build("ApplicationSplashScreenList", "userId", userId, "date", date,
				"screenHeight", screenHeight, "screenWidth", screenWidth);
	}

	public String buildCompanyAboutusRequest(int userId) {
		return build("GetCompanyAboutus", "userId", userId);
	}

	public String buildCityContactsRequest(int userId) {
		return build("GetCityContacts", "userId", userId);
	}

	public String buildTermsAndConditionsRequest(int userId) {
		return build("GetTermsAndConditions", "userId", userId);
	}

	public String buildInsertExceptionRequest(String appName, String versionName, String dntReport,
			String ipAddress, String androidId, String activityName, String userName,
			String stackTrace, String deviceInfo) {
		// Free text such as a stack trace may hold angle brackets. A frame mentioning <init> is
		// written as &lt;init&gt;, so the body stays well formed.
		return build("insertException", "appName", appName, "versionName", versionName,
				"dntReport", dntReport, "ipAddress", ipAddress, "androidId", androidId,
				"activityName", activityName, "userName", userName, "stackTrace", stackTrace,
				"deviceInfo", deviceInfo);
	}

	public String buildFeedbackRequest(int userId, String email, String phone, String name,
			String comment, String osVersion, int feedbackType) {
		// feedbackType goes last, after osVersion, and is written as its decimal digits.
		return build("Send_Feedback", "userId", userId, "email", email, "phone", phone, "name", name,
				"comment", comment, "osVersion", osVersion, "feedbackType", feedbackType);
	}

	public String buildForgotPasswordRequest(int loginType, String email, String phone) {
		return build("ForgetPassword", "loginType", loginType, "email", email, "phone", phone);
	}

	public String buildMyBookingLoginRequest(int companyId, String email, String password) {
		// The password is written as plain element text, escaped like any other value.
		return build("MyBookingLogin", "companyId", companyId, "email", email, "password", password);
	}

	public String buildVerifyWalletAccountRequest(String email, String customerId, String mobile,
			String name, String password, String walletMobile, int companyId) {
		return build("GetVerifyWalletAccount", "email", email, "customerId", customerId,
				"mobile", mobile, "name", name, "password", password, "walletMobile", walletMobile,
				"companyId", companyId);
	}

	public String buildRegistrationRequest(int customerId, String email, String gender, String phone,
			String name, String password, String mobile) {
		return build("ApplicationRegistration", "customerId", customerId, "email", email,
				"gender", gender, "phone", phone, "name", name, "password", password, "mobile", mobile);
	}

	public String buildVerifyVerificationCodeRequest(int customerId, String email, String phone,
			String verificationCode) {
		// The verification code is a String, so leading zeros in a code such as 0042 are kept as
		// typed.
		return build("ApplicationVerifyVerificationCode", "customerId", customerId, "email", email,
				"phone", phone, "verificationCode", verificationCode);
	}

	public String buildMyBookingsRequest(int loginState, String userToken, String userSession) {
		return build("Fetch_MyBookings", "loginState", loginState, "userToken", userToken,
				"userSession", userSession);
	}

	public String buildPassengerJourneyDetailRequest(int companyId, int orderNo, int pnrNo) {
		// companyId, orderNo and pnrNo are ints, so each is written as plain decimal digits, with
		// a minus sign if negative.
		return build("GetPassengerJourneyDetail", "companyId", companyId, "orderNo", orderNo,
				"pnrNo", pnrNo);
	}

	public String buildBusLocationRequest(int userId, int orderNo, int pnrNo) {
		return build("GetBusLocation", "userId", userId, "orderNo", orderNo, "pnrNo", pnrNo);
	}

	public String buildAvailableRoutesRequest(int companyId, String fromCity, String toCity,
			String journeyDate) {
		// The cities are sent as the caller's strings, unlike buildDestinationsRequest, which
		// sends a numeric id.
		return build("GetAvailableRoutes_STax", "companyId", companyId, "fromCity", fromCity,
				"toCity", toCity, "journeyDate", journeyDate);
	}

	/** The seat map of the trip with this reference number (no line of the app names it; agreed with the stand-in). */
	public String buildSeatArrangementRequest(String referenceNumber) {
		return build("GetSeatArrangement", "referenceNumber", referenceNumber);
	}

	public String buildFetchDefaultDiscountCoupon(int companyId, String email, String onwardDate,
			String phone, String passengerName, String onwardTripCode, String returnDate,
			String returnTripCode, int journeyType) {
		// journeyType is the last child. The return date and trip code are always sent, and empty
		// strings give empty elements such as <returnDate></returnDate>.
		return build("FetchDefaultDiscountCoupon", "companyId", companyId, "email", email,
				"onwardDate", onwardDate, "phone", phone, "passengerName", passengerName,
				"onwardTripCode", onwardTripCode, "returnDate", returnDate,
				"returnTripCode", returnTripCode, "journeyType", journeyType);
	}

	public String buildApplyDiscountCouponRequest(int companyId, String couponCode, String email,
			int onwardRouteId, int returnRouteId, int journeyType, String mobile, int onwardSeatCount,
			double onwardSubtotal, String onwardTripCode, String returnTripCode, String contactPhone,
			int returnSeatCount, double returnSubtotal, String onwardExtra, String returnExtra,
			String onwardSeatDetails, String returnSeatDetails, double onwardFareAmount,
			double returnFareAmount, String onwardFareType, String returnFareType) {
		// Doubles are written with String.valueOf, so a subtotal of 250 becomes 250.0, and a value
		// of ten million or more uses exponent form such as 1.0E7.
		return build("ApplyDiscountCoupon", "companyId", companyId, "couponCode", couponCode,
				"email", email, "onwardRouteId", onwardRouteId, "returnRouteId", returnRouteId,
				"journeyType", journeyType, "mobile", mobile, "onwardSeatCount", onwardSeatCount,
				"onwardSubtotal", onwardSubtotal, "onwardTripCode", onwardTripCode,
				"returnTripCode", returnTripCode, "contactPhone", contactPhone,
				"returnSeatCount", returnSeatCount, "returnSubtotal", returnSubtotal,
				"onwardExtra", onwardExtra, "returnExtra", returnExtra,
				"onwardSeatDetails", onwardSeatDetails, "returnSeatDetails", returnSeatDetails,
				"onwardFareAmount", onwardFareAmount, "returnFareAmount", returnFareAmount,
				"onwardFareType", onwardFareType, "returnFareType", returnFareType);
	}

	/** The trip, boarding point, amount and dropping point come in different types per screen. */
	public String buildBlockSeatRequest(int userId, Object tripId, String passengerName,
			String seatStatus, String seatList, String email, String phone, Object boardingPointId,
			Object totalPayable, Object droppingPointId) {
		// Each Object argument becomes String.valueOf of it: Integer 12 gives 12, a String is kept
		// as it is, and null gives the text null.
		return build("BlockSeatV2", "userId", userId, "tripId", tripId, "passengerName", passengerName,
				"seatStatus", seatStatus, "seatList", seatList, "email", email, "phone", phone,
				"boardingPointId", boardingPointId, "totalPayable", totalPayable,
				"droppingPointId", droppingPointId);
	}

	/** Insert_Order, one way: 61 values (ORDER_NAMES and the first 51 of LEG_NAMES). */
	public String buildInsertOrder(Object... values) {
		// A String[] and an Object[] match build(String, String[], Object[]) directly, so that
		// overload is chosen over the pair one. Values pair with names by index: values[0] goes
		// with companyId and values[10] with onwardOtherInfo.
		return build("Insert_Order", join(ORDER_NAMES, leg("onward", 51)), values);
	}

	/** Insert_Order, round trip: 112 values. */
	public String buildInsertReturnOrder(Object... values) {
		// Onward names come before return ones, so values[61] pairs with returnOtherInfo and
		// values[111] with returnSemiSleeperCount.
		return build("Insert_Order", join(ORDER_NAMES, join(leg("onward", 51), leg("return", 51))), values);
	}

	/** Insert_ConfirmPassBooking, one way: 82 values. */
	public String buildConfirmPassBooking(Object... values) {
		// The 72-name leg runs past semiSleeperCount on to reserved10, so values[81] pairs with
		// onwardReserved10.
		return build("Insert_ConfirmPassBooking", join(ORDER_NAMES, leg("onward", 72)), values);
	}

	/** Insert_ConfirmPassBooking, round trip: 154 values. */
	public String buildConfirmReturnPassBooking(Object... values) {
		// values[82] starts the return leg with returnOtherInfo.
		return build("Insert_ConfirmPassBooking",
				join(ORDER_NAMES, join(leg("onward", 72), leg("return", 72))), values);
	}

	/** B2C_ConfirmPassBookingV2, one way: 84 values. */
	public String buildB2CConfirmPassBookingRequest(Object... values) {
		// The names are used whole: fewer than 84 values leave out the trailing elements, while
		// more make the array build throw ArrayIndexOutOfBoundsException.
		return build("B2C_ConfirmPassBookingV2", PASS_BOOKING_NAMES, values);
	}

	/** B2C_ConfirmPassBookingV2, round trip: 161 values. */
	public String buildRoundTripConfirmPassBookingRequest(Object... values) {
		// values[84] pairs with returnPassengerName, the first name of the return list.
		return build("B2C_ConfirmPassBookingV2", join(PASS_BOOKING_NAMES, RETURN_PASS_BOOKING_NAMES), values);
	}

	public String buildCheckValidConfirmPassRequest(String companyId, String tripCode, String cardNo,
			String passengerName, String phone, String email, String journeyDate, int routeId,
			double totalAmount, double totalPayable) {
		// routeId is written as digits and the two amounts as doubles, so an amount of 500 becomes
		// 500.0.
		return build("B2C_CheckValidConfirmPass", "companyId", companyId, "tripCode", tripCode,
				"cardNo", cardNo, "passengerName", passengerName, "phone", phone, "email", email,
				"journeyDate", journeyDate, "routeId", routeId, "totalAmount", totalAmount,
				"totalPayable", totalPayable);
	}

	public String buildCardResendOtpRequest(String companyId, String cardNo, String email, String phone) {
		// companyId is a String here, so it is written exactly as the caller passes it, escaped.
		return build("GetCardCustomerResendOTP", "companyId", companyId, "cardNo", cardNo,
				"email", email, "phone", phone);
	}

	public String buildITSWalletDetailsRequest(int companyId, String phone, String email, String apiKey) {
		return build("ITSWalletDetails", "companyId", companyId, "phone", phone, "email", email,
				"apiKey", apiKey);
	}

	public String buildCancellationDetailsRequest(String userToken, String email, int sourceCityId,
			String journeyDate, String name, int destinationCityId) {
		return build("CancellationDetails", "userToken", userToken, "email", email,
				"sourceCityId", sourceCityId, "journeyDate", journeyDate, "name", name,
				"destinationCityId", destinationCityId);
	}

	public String buildCancellationPolicyRequest(int companyId) {
		return build("GetCancellationPolicy", "companyId", companyId);
	}

	/** PartialCancellationDetails for one leg. */
	public String buildPartialCancellationRequest(int companyId, String contactNumber, String pnr,
			String journeyDate, String seats, String ticketId, String routeTimeId) {
		// Seven children, from companyId to routeTimeId, in argument order.
		return build("PartialCancellationDetails", "companyId", companyId,
				"contactNumber", contactNumber, "pnr", pnr, "journeyDate", journeyDate,
				"seats", seats, "ticketId", ticketId, "routeTimeId", routeTimeId);
	}

	/** PartialCancellationDetails for both legs. */
	public String buildPartialCancellationPairRequest(int companyId, String contactNumber,
			String onwardPnr, String onwardJourneyDate, String onwardSeats, String onwardTicketId,
			String onwardRouteTimeId, String returnContactNumber, String returnPnr,
			String returnJourneyDate, String returnSeats, String returnTicketId,
			String returnRouteTimeId) {
		// Same operation name as buildPartialCancellationRequest, but the children carry onward
		// and return prefixes, so the two bodies differ in element names.
		return build("PartialCancellationDetails", "companyId", companyId,
				"contactNumber", contactNumber, "onwardPnr", onwardPnr,
				"onwardJourneyDate", onwardJourneyDate, "onwardSeats", onwardSeats,
				"onwardTicketId", onwardTicketId, "onwardRouteTimeId", onwardRouteTimeId,
				"returnContactNumber", returnContactNumber, "returnPnr", returnPnr,
				"returnJourneyDate", returnJourneyDate, "returnSeats", returnSeats,
				"returnTicketId", returnTicketId, "returnRouteTimeId", returnRouteTimeId);
	}

	/** PartialConfirmCancellation for one leg. */
	public String buildPartialCancelRequest(String bookingId, String passengerName,
			String passengerAge, String passengerGender, String passengerPhone, String passengerEmail,
			String seatNumber) {
		return build("PartialConfirmCancellation", "bookingId", bookingId,
				"passengerName", passengerName, "passengerAge", passengerAge,
				"passengerGender", passengerGender, "passengerPhone", passengerPhone,
				"passengerEmail", passengerEmail, "seatNumber", seatNumber);
	}

	/** PartialConfirmCancellation for both legs. */
	public String buildBothLegsCancelRequest(String bookingId, String onwardPassengerName,
			String onwardPassengerAge, String onwardPassengerGender, String onwardPassengerPhone,
			String onwardPassengerEmail, String onwardSeatNumber, String returnPassengerName,
			String returnPassengerAge, String returnPassengerGender, String returnPassengerPhone,
			String returnPassengerEmail, String returnSeatNumber) {
		// Thirteen children: bookingId, then the six onward passenger fields, then the six return
		// ones.
		return build("PartialConfirmCancellation", "bookingId", bookingId,
				"onwardPassengerName", onwardPassengerName, "onwardPassengerAge", onwardPassengerAge,
				"onwardPassengerGender", onwardPassengerGender,
				"onwardPassengerPhone", onwardPassengerPhone,
				"onwardPassengerEmail", onwardPassengerEmail, "onwardSeatNumber", onwardSeatNumber,
				"returnPassengerName", returnPassengerName, "returnPassengerAge", returnPassengerAge,
				"returnPassengerGender", returnPassengerGender,
				"returnPassengerPhone", returnPassengerPhone,
				"returnPassengerEmail", returnPassengerEmail, "returnSeatNumber", returnSeatNumber);
	}

	public String buildConfirmCancellationRequest(int companyId, String onwardSeatList,
			String returnSeatList, String bookingCode, String onwardBookingId, String returnBookingId,
			String totalRefundAmount) {
		// totalRefundAmount comes from the caller as text and is written as given.
		return build("ConfirmCancellation", "companyId", companyId, "onwardSeatList", onwardSeatList,
				"returnSeatList", returnSeatList, "bookingCode", bookingCode,
				"onwardBookingId", onwardBookingId, "returnBookingId", returnBookingId,
				"totalRefundAmount", totalRefundAmount);
	}

	/** The first count leg names, each prefixed with the leg ("onward" or "return"). */
	private static String[] leg(String prefix, int count) {
		// For example, leg("return", 2) gives returnOtherInfo and returnCompanyId; count must not
		// exceed the 72 leg names.
		String[] names = new String[count];
		for (int i = 0; i < count; i++) {
			// Only the first letter is upper-cased, so prefix and name read as one camel-case
			// word.
			names[i] = prefix + Character.toUpperCase(LEG_NAMES[i].charAt(0)) + LEG_NAMES[i].substring(1);
		}
		return names;
	}

	private static String[] join(String[] first, String[] second) {
		// The result holds first's names followed by second's; for example, 10 order names and 51
		// leg names give 61.
		String[] names = new String[first.length + second.length];
		System.arraycopy(first, 0, names, 0, first.length);
		System.arraycopy(second, 0, names, first.length, second.length);
		return names;
	}

	/** Builds the request from alternating element names and values. */
	private static String build(String operation, Object... namesAndValues) {
		// An odd-length argument list drops its last item, because the name count is the length
		// halved and rounded down.
		String[] names = new String[namesAndValues.length / 2];
		Object[] values = new Object[names.length];
		for (int i = 0; i < names.length; i++) {
			// Even positions must be Strings; any other type throws ClassCastException here.
			names[i] = (String) namesAndValues[2 * i];
			values[i] = namesAndValues[2 * i + 1];
		}
		return build(operation, names, values);
	}

	private static String build(String operation, String[] names, Object[] values) {
		StringBuilder xml = new StringBuilder("<" + operation + ">");
		for (int i = 0; i < values.length; i++) {
			// String.valueOf turns null into the text null. The lookahead leaves &amp;, &lt;,
			// &gt;, &quot;, &apos; and decimal references such as &#38; as they are, and turns any
			// other ampersand into &amp;, as in a&b or a hex &#x26;.
			String text = String.valueOf(values[i])
					.replaceAll("&(?!(amp|lt|gt|quot|apos|#[0-9]+);)", "&amp;")
					.replace("<", "&lt;").replace(">", "&gt;");
			// Element names go in unescaped, so they must already be valid XML names; the output
			// has no XML declaration or envelope, only the operation element.
			xml.append('<').append(names[i]).append('>').append(text)
					.append("</").append(names[i]).append('>');
		}
		return xml.append("</").append(operation).append('>').toString();
	}
}
