// Stand-in for the operator's booking service, which cannot be had here (stubs/booking-service): BookingService.
package stub.booking;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import stub.booking.BookingState.Block;
import stub.booking.BookingState.Order;
import stub.booking.BookingState.User;

/**
 * Stand-in for the operator's booking service, which cannot be had here: a plain JDK HTTP server on 127.0.0.1.
 * The app POSTs to /OperationName an XML document whose root is named for the operation and whose children carry
 * one argument each; the reply is an XML document with the element names the app reads. Unknown operation: 404
 * with an empty body. It also serves the placeholder images (/image/ID.png), the payment gateway stand-in (/pay, and
 * the wallet recharge page /Application/WalletRecharge/Recharge.aspx, always "payment not completed" unless a test
 * calls setGatewayPaid(true)), the ticket page (/Ticket) and the bus
 * tracking page (/track). Data comes from BookingData, what the app creates is kept in BookingState.
 * Start: java -cp OUT stub.booking.BookingService [port] (default 8089), from the project folder.
 */
public final class BookingService {

    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final DateTimeFormatter REF = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final SecureRandom RANDOM = new SecureRandom();
    private static HttpServer server;
    private static BookingData data;
    private static BookingState state;
    private static volatile boolean gatewayPaid;
    private static final Map<String, Map<String, String>> lastRequests = new HashMap<>();

    private BookingService() {
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port);
        System.out.println("Booking service stand-in listening on http://127.0.0.1:" + port + "/");
    }

    /** Starts the stand-in on 127.0.0.1:port with fresh state (no-op when it already runs). */
    public static synchronized void start(int port) {
        if (server != null) {
            return;
        }
        try {
            data = new BookingData();
            state = new BookingState();
            gatewayPaid = false;
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", BookingService::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        } catch (Exception e) {
            server = null;
            throw new IllegalStateException("booking service stand-in cannot start: " + e, e);
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The payment gateway stand-in answers unpaid unless a test sets this. */
    public static void setGatewayPaid(boolean paid) {
        gatewayPaid = paid;
    }

    /** The version check answers this download type (0, 1 or 2) when a test sets it. */
    public static synchronized void setDownloadType(int type) {
        data.version.setAttribute("downloadType", String.valueOf(type));
    }

    /** The last SMS or mail the service sent to a phone number or mail address (verification codes, OTPs), or null. */
    public static synchronized String lastMessage(String to) {
        return state == null ? null : state.outbox.get(to);
    }

    /** The feedback kept so far, oldest first: userId, name, email, phone, kind, comment. */
    public static synchronized List<String[]> feedbackReceived() {
        return state == null ? Collections.emptyList() : new ArrayList<>(state.feedback);
    }

    /** The arguments of the last request of an operation, or null. */
    public static synchronized Map<String, String> lastRequest(String operation) {
        return lastRequests.get(operation);
    }

    private static void handle(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            String host = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            byte[] body;
            String type = "text/html; charset=utf-8";
            int code = 200;
            synchronized (BookingService.class) {
                if (path.startsWith("image/")) {
                    body = image(path.substring(6).replace(".png", ""), query);
                    type = "image/png";
                } else if (path.equals("pay") || path.startsWith("Application/WalletRecharge/")) {
                    String ticket = path.equals("pay") ? pay(query, host) : recharge(path, query, host);
                    if (ticket.startsWith("http")) {
                        exchange.getResponseHeaders().set("Location", ticket);
                        code = 302;
                        body = new byte[0];
                    } else {
                        body = ticket.getBytes(StandardCharsets.UTF_8);
                    }
                } else if (path.equals("Ticket")) {
                    body = ticket(query).getBytes(StandardCharsets.UTF_8);
                } else if (path.equals("track")) {
                    body = track(query).getBytes(StandardCharsets.UTF_8);
                } else {
                    Req request = new Req(path, exchange.getRequestBody());
                    lastRequests.put(path, request.args);
                    String reply = dispatch(path, request, host);
                    body = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
                    code = reply == null ? 404 : 200;
                    type = "text/xml; charset=utf-8";
                }
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    private static String dispatch(String op, Req r, String host) throws Exception {
        Reply x = new Reply();
        switch (op) {
            case "GetSources_B2CV2": sources(x); break;
            case "GetDestinationsBasedOnSource": destinations(r, x); break;
            case "GetApplicationExtraSettings": seatColors(x); break;
            case "ApplicationVersionCheck": version(x); break;
            case "ApplicationSplashScreenList": splashList(r, x, host); break;
            case "GetCompanyAboutus": x.el("CompanyAboutus", "Aboutus", data.text("aboutus")); break;
            case "insertException": crashReport(r, x); break;
            case "Send_Feedback": feedback(r, x); break;
            case "ForgetPassword": forgotPassword(r, x); break;
            case "MyBookingLogin": login(r, x); break;
            case "GetVerifyWalletAccount": verifyWallet(r, x); break;
            case "ApplicationRegistration": register(r, x); break;
            case "ApplicationVerifyVerificationCode": verifyCode(r, x); break;
            case "Fetch_MyBookings": myBookings(r, x); break;
            case "GetPassengerJourneyDetail": journeyDetail(r, x); break;
            case "GetBusLocation": busLocation(r, x, host); break;
            case "GetAvailableRoutes_STax": search(r, x); break;
            case "GetSeatArrangement": seatArrangement(r, x); break;
            case "FetchDefaultDiscountCoupon": defaultCoupon(r, x); break;
            case "GetCancellationPolicy": x.el("CancellationPolicy", "PolicyHtml", policyHtml()); break;
            case "CancellationDetails": cancellationDetails(r, x); break;
            case "PartialCancellationDetails": partialCancellationDetails(r, x); break;
            case "ConfirmCancellation": confirmCancellation(r, x, host); break;
            case "PartialConfirmCancellation": partialConfirmCancellation(r, x, host); break;
            case "GetTermsAndConditions": x.el("TermsAndConditions", "Terms", data.text("terms")); break;
            case "GetCityContacts": contacts(x); break;
            case "ApplyDiscountCoupon": applyCoupon(r, x); break;
            case "BlockSeatV2": blockSeats(r, x); break;
            case "Insert_Order": order(r, x, host, "Insert_Order"); break;
            case "Insert_ConfirmPassBooking": order(r, x, host, "Insert_Order_Card"); break;
            case "B2C_ConfirmPassBookingV2": order(r, x, host, "ConfirmPassBooking"); break;
            case "B2C_CheckValidConfirmPass": checkCard(r, x); break;
            case "GetCardCustomerResendOTP": resendOtp(r, x); break;
            case "ITSWalletDetails": walletDetails(r, x); break;
            default: return null;
        }
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><" + op + "Response>" + x.xml + "</" + op + "Response>";
    }

    // ---- cities, settings, version, splash, texts

    private static void sources(Reply x) {
        List<Element> cities = new ArrayList<>();
        for (Element c : data.all("city")) {
            for (Element route : data.all("route")) {
                if (route.getAttribute("from").equals(c.getAttribute("id")) && !cities.contains(c)) {
                    cities.add(c);
                }
            }
        }
        cities.sort((a, b) -> BookingData.num(a, "order") - BookingData.num(b, "order"));
        for (Element c : cities) {
            x.el("ITSSources", "CM_CityID", c.getAttribute("id"), "CM_CityName", c.getAttribute("name"),
                    "CM_OrderBy", c.getAttribute("order"));
        }
    }

    private static void destinations(Req r, Reply x) {
        for (Element route : data.all("route")) {
            if (route.getAttribute("from").equals(String.valueOf(r.i("sourceCityId")))) {
                Element c = data.byId("city", route.getAttribute("to"));
                x.el("ITSDestinations", "CM_CityID", c.getAttribute("id"), "CM_CityName", c.getAttribute("name"));
            }
        }
    }

    private static void seatColors(Reply x) {
        Element c = data.seatColors;
        x.el("IB2C_SeatLayoutColor", "id", c.getAttribute("id"), "Available", c.getAttribute("available"),
                "Booked", c.getAttribute("booked"), "Ladies", c.getAttribute("ladies"), "Selected", c.getAttribute("selected"));
    }

    private static void version(Reply x) {
        Element v = data.version;
        x.el("ApplicationVersion", "AppName", v.getAttribute("appName"), "VersionName", v.getAttribute("versionName"),
                "VersionCode", v.getAttribute("versionCode"), "AppDownloadType", v.getAttribute("downloadType"),
                "Activity", data.settings.getAttribute("flags"), "WhatsNew", v.getAttribute("whatsNew"),
                "IsDisplayDisplay", v.getAttribute("display"), "IsApplicationUploading", v.getAttribute("uploading"),
                "UploadingMessage", v.getAttribute("uploadingMessage"), "IsSurcharge", v.getAttribute("surcharge"));
        x.status(1, "");
    }

    /** Splash, discount, banner and gallery items valid on the requested day, with image URLs sized to the screen. */
    private static void splashList(Req r, Reply x, String host) {
        LocalDate day = r.date("date");
        if (day == null) {
            day = LocalDate.now();
        }
        int count = 0;
        for (Element s : data.all("splash")) {
            LocalDate from = LocalDate.parse(s.getAttribute("from")), to = LocalDate.parse(s.getAttribute("to"));
            if (!day.isBefore(from) && !day.isAfter(to)) {
                String size = r.i("screenWidth") > 0 && r.i("screenHeight") > 0
                        ? "?w=" + r.i("screenWidth") + "&h=" + r.i("screenHeight") : "";
                x.el("SplashScreenList", "id", s.getAttribute("id"), "Type", s.getAttribute("type"),
                        "Details", host + "image/" + s.getAttribute("id") + ".png" + size,
                        "StartDate", from + "T00:00:00+0530", "EndDate", to + "T23:59:59+0530",
                        "Duration", s.getAttribute("duration"));
                count++;
            }
        }
        x.status(count > 0 ? 1 : 0, count > 0 ? "" : "No pictures for " + day.format(DMY) + ".");
    }

    /** A plain placeholder picture: one solid colour (the item's), nothing drawn on it. */
    private static byte[] image(String id, Map<String, String> query) throws Exception {
        Element s = data.byId("splash", id);
        int w = Math.max(1, Math.min(2000, parse(query.get("w"), 480)));
        int h = Math.max(1, Math.min(2000, parse(query.get("h"), 320)));
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.decode(s == null ? "#9E9E9E" : s.getAttribute("color")).getRGB();
        for (int i = 0; i < w; i++) {
            for (int j = 0; j < h; j++) {
                img.setRGB(i, j, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void crashReport(Req r, Reply x) {
        int no = state.nextReport++;
        state.crashReports.add(new String[]{r.s("appName"), r.s("versionName"), r.s("activityName"), r.s("userName"),
                r.s("stackTrace"), r.s("deviceInfo")});
        x.el("return", "response", "Report " + no + " saved");
    }

    private static void feedback(Req r, Reply x) {
        String[] kinds = {"feedback", "suggestion", "complaint", "inquiry", "compliment"};
        int kind = r.i("feedbackType");
        if (r.s("name").isEmpty() || (r.s("email").isEmpty() && r.s("phone").isEmpty()) || r.s("comment").isEmpty()) {
            x.el("SendFeedBack", "Status", 0, "StatusMessage", "Please give your name, an email or mobile number, and your comment.");
            return;
        }
        state.feedback.add(new String[]{r.s("userId"), r.s("name"), r.s("email"), r.s("phone"), kinds[kind >= 1 && kind <= 4 ? kind : 0], r.s("comment")});
        x.el("SendFeedBack", "Status", 1, "StatusMessage", "Thank you, " + r.s("name") + ". Your "
                + kinds[kind >= 1 && kind <= 4 ? kind : 0] + " has been received as number " + state.feedback.size() + ".");
    }

    // ---- users

    private static void forgotPassword(Req r, Reply x) {
        User u = state.userByLogin(r.s("email"));
        if (u == null || !u.mobile.equals(r.s("phone"))) {
            x.el("SendFeedBack", "Status", 0, "StatusMessage", "No account has this email address and mobile number.");
            return;
        }
        send(u.email, "Your password is " + u.password);
        x.el("SendFeedBack", "Status", 1, "StatusMessage", "Your password has been sent to " + u.email + ".");
    }

    private static void login(Req r, Reply x) {
        User u = state.userByLogin(r.s("email"));
        if (u == null || !u.password.equals(r.s("password"))) {
            x.status(0, "Wrong email, mobile number or password.");
        } else if (!u.verified) {
            x.status(0, "Please verify your mobile number first.");
        } else {
            x.el("LoginDetails", "CustID", u.id, "CustName", u.name, "CustEmail", u.email, "CustMobile", u.mobile);
            x.status(1, "Welcome, " + u.name + ".");
        }
    }

    private static void verifyWallet(Req r, Reply x) {
        User u = state.userByLogin(r.s("customerId"));
        if (u == null) {
            u = state.userByLogin(r.s("email"));
        }
        if (u == null || !u.verified) {
            x.el("VerifyWalletAccount", "Status", 0, "StatusMessage", "No verified account for this wallet.", "PassWalletID", "");
            return;
        }
        if (u.walletId.isEmpty()) {
            u.walletId = "W" + u.id;
            state.walletEntry(u.walletId, 0, 0, LocalDate.now().format(DMY), "Wallet opened");
        }
        x.el("VerifyWalletAccount", "Status", 1, "StatusMessage", "", "PassWalletID", u.walletId);
    }

    /** Registers (or re-sends the code to) an unverified user; Status carries the customer id. */
    private static void register(Req r, Reply x) {
        String email = r.s("email"), phone = r.s("phone"), name = r.s("name"), password = r.s("password");
        String problem = !phone.matches("\\d{10}") ? "Please enter a 10 digit mobile number."
                : !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") ? "Please enter a valid email address."
                : name.isEmpty() ? "Please enter your name." : password.length() < 6 ? "The password needs at least 6 characters." : null;
        User u = null;
        for (User other : state.users) {
            if (other.email.equalsIgnoreCase(email) || other.mobile.equals(phone)) {
                if (other.verified && problem == null) {
                    problem = "This email address or mobile number is already registered. Please log in.";
                }
                u = other;
            }
        }
        if (problem != null) {
            x.el("ApplicationRegistration", "StatusMessage", problem, "Verification", 0, "Status", 0);
            return;
        }
        if (u == null) {
            u = new User();
            u.id = state.nextUser++;
            state.users.add(u);
        }
        u.email = email;
        u.mobile = phone;
        u.name = name;
        u.password = password;
        u.gender = r.s("gender");
        u.code = String.valueOf(100000 + RANDOM.nextInt(900000));
        send(phone, "Your verification code is " + u.code);
        x.el("ApplicationRegistration", "StatusMessage", "A verification code has been sent to " + phone + ".",
                "Verification", 1, "Status", u.id);
    }

    private static void verifyCode(Req r, Reply x) {
        User u = state.userByLogin(String.valueOf(r.i("customerId")));
        if (u == null) {
            u = state.userByLogin(r.s("phone"));
        }
        if (u == null || !(u.verified || u.code.equals(r.s("verificationCode")))) {
            x.el("ApplicationVerifyVerificationCode", "Status", 0, "StatusMessage", "The verification code is wrong.");
            return;
        }
        u.verified = true;
        x.el("ApplicationVerifyVerificationCode", "Status", 1, "StatusMessage", "Your mobile number is verified.");
        x.el("CustDetails", "id", u.id);
    }

    // ---- bookings of a user

    private static void myBookings(Req r, Reply x) {
        User u = state.userByLogin(r.s("userToken"));
        if (u == null) {
            u = state.userByLogin(r.s("userSession"));
        }
        if (u == null || r.i("loginState") == 0) {
            return;
        }
        List<Order> orders = new ArrayList<>(state.orders.values());
        Collections.reverse(orders);
        for (Order o : orders) {
            if (o.customerId != u.id && !o.email.equalsIgnoreCase(u.email) && !o.phone.equals(u.mobile)) {
                continue;
            }
            for (int i = 0; i < o.legs.size(); i++) {
                Block b = o.legs.get(i);
                Element trip = trip(b.ref);
                Element board = data.byId("point", b.pickup);
                x.el("MyBookingData", "OrderID", o.no, "PNRNo", o.pnrs.isEmpty() ? 0 : o.pnrs.get(i), "OrderStatus", o.status,
                        "CustName", o.name, "CustEmail", o.email, "PNRAmount", Math.round(b.amount), "SubRoute", routeName(trip),
                        "SeatList", String.join(",", b.seats.isEmpty() ? b.cancelled : b.seats), "JourneyDate", refDate(b.ref).format(DMY),
                        "CityTime", trip.getAttribute("depart"), "PickupTime", board == null ? "" : BookingData.pointTime(trip, board, true),
                        "PickupName", board == null ? "" : board.getAttribute("name"), "strOrderStatus", statusText(o.status));
            }
        }
    }

    private static void journeyDetail(Req r, Reply x) {
        Block b = booking(r.i("orderNo"), r.i("pnrNo"));
        if (b == null) {
            x.el("PassengerJourneyDetail", "PassengerJourneyDetailString", "", "STATUS", 0, "Message", "No booking has this PNR.");
            return;
        }
        Element trip = trip(b.ref);
        Element board = data.byId("point", b.pickup), drop = data.byId("point", b.drop);
        StringBuilder seats = new StringBuilder();
        for (int i = 0; i < b.seats.size(); i++) {
            seats.append(i > 0 ? ", " : "").append(b.seats.get(i)).append(" (").append(b.genders.get(i)).append(")");
        }
        String text = routeName(trip) + "\nPNR " + r.i("pnrNo") + ", " + statusText(b.order.status)
                + "\nJourney " + refDate(b.ref).format(DMY) + " " + trip.getAttribute("depart")
                + "\nBus " + data.busType(trip).getAttribute("name")
                + (board == null ? "" : "\nBoarding " + board.getAttribute("name") + " " + BookingData.pointTime(trip, board, true))
                + (drop == null ? "" : "\nDropping " + drop.getAttribute("name") + " " + BookingData.pointTime(trip, drop, false))
                + "\nSeats " + seats + "\nPassengers " + String.join("; ", b.passengers) + "\nContact " + b.name + ", " + b.phone
                + "\nAmount " + BookingState.money(b.amount);
        x.el("PassengerJourneyDetail", "PassengerJourneyDetailString", text, "STATUS", 1, "Message", "");
    }

    private static void busLocation(Req r, Reply x, String host) {
        Block b = booking(r.i("orderNo"), r.i("pnrNo"));
        if (b == null) {
            x.el("BusLocation", "URL", "", "STATUS", 0, "Message", "No booking has this PNR.");
        } else {
            x.el("BusLocation", "URL", host + "track?ref=" + b.ref, "STATUS", 1, "Message", "");
        }
    }

    /** Tracking page: where the trip's bus is now, from its timetable. */
    private static String track(Map<String, String> query) {
        String ref = query.getOrDefault("ref", "");
        Element trip = trip(ref);
        if (trip == null) {
            return page("Bus location", "No such trip.");
        }
        LocalDateTime depart = LocalDateTime.of(refDate(ref), LocalTime.parse(trip.getAttribute("depart")));
        LocalDateTime arrive = LocalDateTime.of(refDate(ref), LocalTime.parse(trip.getAttribute("arrive")));
        if (arrive.isBefore(depart)) {
            arrive = arrive.plusDays(1);
        }
        LocalDateTime now = LocalDateTime.now();
        String where = now.isBefore(depart) ? "The bus has not left yet; it leaves at " + depart.toLocalTime() + " on " + depart.format(DMY) + "."
                : now.isAfter(arrive) ? "The bus has arrived."
                : "The bus is on the way, " + (100 * java.time.Duration.between(depart, now).toMinutes()
                / Math.max(1, java.time.Duration.between(depart, arrive).toMinutes())) + "% of the journey done.";
        return page("Bus location", routeName(trip) + "<br>" + where);
    }

    // ---- trips, fares, coupons, seats, orders

    /** Trips between the two cities (ids or names) on the day (dd-MM-yyyy), with fares, points and free seats. */
    private static void search(Req r, Reply x) {
        Element from = data.city(r.s("fromCity")), to = data.city(r.s("toCity"));
        LocalDate day = r.date("journeyDate");
        List<Element> trips = new ArrayList<>();
        for (Element route : data.all("route")) {
            if (from != null && to != null && day != null && route.getAttribute("from").equals(from.getAttribute("id"))
                    && route.getAttribute("to").equals(to.getAttribute("id"))) {
                for (Element trip : BookingData.all(route, "trip")) {
                    if (BookingData.runsOn(trip, day)) {
                        trips.add(trip);
                    }
                }
            }
        }
        trips.sort((a, b) -> a.getAttribute("depart").compareTo(b.getAttribute("depart")));
        int gst = BookingData.num(data.company, "gst");
        for (Element trip : trips) {
            String ref = trip.getAttribute("id") + "-" + day.format(REF);
            Element bus = data.busType(trip), layout = data.byId("layout", bus.getAttribute("layout"));
            String ac = bus.getAttribute("ac").equals("1") ? "Ac" : "NonAc", other = ac.equals("Ac") ? "NonAc" : "Ac";
            List<Object> row = new ArrayList<>(List.of("CompanyID", data.company.getAttribute("id"), "CompanyName",
                    data.company.getAttribute("name"), "FromCityID", from.getAttribute("id"), "FromCityName", from.getAttribute("name"),
                    "ToCityID", to.getAttribute("id"), "ToCityName", to.getAttribute("name"), "RouteID", BookingData.route(trip).getAttribute("id"),
                    "RouteTimeID", trip.getAttribute("id"), "RouteName", routeName(trip), "RouteTime", trip.getAttribute("depart"),
                    "CityTime", trip.getAttribute("depart"), "ArrivalTime", trip.getAttribute("arrive"), "BusType", bus.getAttribute("id"),
                    "BusTypeName", bus.getAttribute("name"), "BookingDate", day.format(DMY), "ArrangementID", layout.getAttribute("id"),
                    "ArrangementName", layout.getAttribute("name")));
            String kinds = "";
            for (String[] kind : new String[][]{{"Seat", "S"}, {"Sleeper", "L"}, {"Slumber", "M"}}) {
                double[] f = seatFare(trip, kind[1], 0);
                kinds += f[0] > 0 ? kind[1] : "";
                row.addAll(List.of(ac + kind[0] + "Rate", BookingState.money(f[0] + f[1] + f[2]), other + kind[0] + "Rate", "0",
                        ac + kind[0] + "ServiceTax", BookingState.money(f[1] + f[2]), other + kind[0] + "ServiceTax", "0",
                        "Base" + ac + kind[0], BookingState.money(f[0]), "Base" + other + kind[0], "0"));
            }
            row.addAll(List.of("BoardingPoints", points(trip, true), "DroppingPoints", points(trip, false),
                    "EmptySeats", data.seats(trip).size() - state.takenSeats(ref, holdMillis(), null).size(), "ReferenceNumber", ref,
                    "BusSeatType", kinds.equals("S") ? 1 : kinds.contains("S") ? 3 : 2, "ServiceTax", gst, "ServiceTaxRoundUp", 1,
                    "IsIncludeTax", 0, "Amenities", bus.getAttribute("amenities"), "IsAC", ac.equals("Ac") ? 0 : 1,
                    "StarFlag", bus.getAttribute("star")));
            x.el("AvailableRoutes", row.toArray());
        }
        x.status(trips.isEmpty() ? 0 : 1, trips.isEmpty() ? "No bus runs on this route on this day." : "");
    }

    /**
     * The seat map of a trip: one row per seat with its place, kind, fare and state; a free seat beside a woman's
     * seat, and a woman's seat, are marked ladies.
     */
    private static void seatArrangement(Req r, Reply x) {
        String ref = r.s("referenceNumber");
        Element trip = trip(ref);
        if (trip == null) {
            x.status(0, "This trip is not available.");
            return;
        }
        List<String> taken = state.takenSeats(ref, holdMillis(), null);
        String[] rows = data.byId("layout", data.busType(trip).getAttribute("layout")).getAttribute("rows").split("/");
        for (int i = 0; i < rows.length; i++) {
            String[] cells = rows[i].split(",");
            for (int j = 0; j < cells.length; j++) {
                if (cells[j].equals("-")) {
                    continue;
                }
                boolean ladies = state.genderOf(ref, cells[j], holdMillis()).equals("F");
                for (int k = j - 1; k <= j + 1 && !taken.contains(cells[j]); k += 2) {
                    ladies |= k >= 0 && k < cells.length && state.genderOf(ref, cells[k], holdMillis()).equals("F");
                }
                double[] f = seatFare(trip, cells[j], 0);
                x.el("SeatArrangement", "SeatNo", cells[j], "Row", i + 1, "Column", j + 1, "SeatType", cells[j].substring(0, 1),
                        "Available", taken.contains(cells[j]) ? 0 : 1, "IsLadies", ladies ? 1 : 0, "BaseFare", BookingState.money(f[0]),
                        "ServiceTax", BookingState.money(f[1] + f[2]), "Fare", BookingState.money(f[0] + f[1] + f[2]));
            }
        }
        x.status(1, "");
    }

    /** A trip's boarding or dropping points: "id|name|time|landmark" joined by "#". */
    private static String points(Element trip, boolean boarding) {
        StringBuilder text = new StringBuilder();
        for (Element p : data.points(trip, boarding)) {
            text.append(text.length() > 0 ? "#" : "").append(p.getAttribute("id")).append('|').append(p.getAttribute("name"))
                    .append('|').append(BookingData.pointTime(trip, p, boarding)).append('|').append(p.getAttribute("landmark"));
        }
        return text.toString();
    }

    /** Per seat {base fare, tax without round-up, round-up} on a trip, or from the given fare when the trip is unknown. */
    private static double[] seatFare(Element trip, String seat, double given) {
        double base = trip == null ? given : BookingData.fare(trip, seat);
        double tax = Math.round(base * BookingData.num(data.company, "gst")) / 100.0;
        double roundUp = Math.round((Math.ceil(base + tax) - base - tax) * 100) / 100.0;
        return new double[]{base, tax, roundUp};
    }

    /** Why the coupon does not apply to the amount on the day, or null when it does. */
    private static String couponProblem(Element c, double amount, LocalDate day, String email, String phone) {
        if (c == null) {
            return "This coupon code is not valid.";
        }
        if (day == null) {
            day = LocalDate.now();
        }
        if (day.isBefore(LocalDate.parse(c.getAttribute("from"))) || day.isAfter(LocalDate.parse(c.getAttribute("to")))) {
            return "Coupon " + c.getAttribute("code") + " is not valid on " + day.format(DMY) + ".";
        }
        if (amount < BookingData.num(c, "min")) {
            return "Coupon " + c.getAttribute("code") + " needs a fare of at least " + c.getAttribute("min") + ".";
        }
        if (c.getAttribute("once").equals("1")) {
            for (Order o : state.orders.values()) {
                boolean paid = o.status == BookingState.CONFIRMED || o.status == BookingState.PART_CANCELLED;
                if (paid && o.couponId == BookingData.num(c, "id") && (o.email.equalsIgnoreCase(email) || o.phone.equals(phone))) {
                    return "Coupon " + c.getAttribute("code") + " has already been used.";
                }
            }
        }
        return null;
    }

    private static double discount(Element c, double amount) {
        double value = BookingData.num(c, "value");
        double off = c.getAttribute("type").equals("percent") ? Math.round(amount * value) / 100.0 : value;
        return Math.min(off, Math.min(BookingData.num(c, "max"), amount));
    }

    private static Element coupon(String code) {
        for (Element c : data.all("coupon")) {
            if (c.getAttribute("code").equalsIgnoreCase(code.trim())) {
                return c;
            }
        }
        return null;
    }

    private static void defaultCoupon(Req r, Reply x) {
        String code = "";
        for (Element c : data.all("coupon")) {
            if (c.getAttribute("default").equals("1") && code.isEmpty()
                    && couponProblem(c, BookingData.num(c, "min"), r.date("onwardDate"), r.s("email"), r.s("phone")) == null) {
                code = c.getAttribute("code");
            }
        }
        x.el("DefaultDiscountCoupon", "CouponCode", code);
    }

    /** Fares of each journey from the trip data, with the coupon's discount when it applies. */
    private static void applyCoupon(Req r, Reply x) {
        String code = r.s("couponCode");
        Element c = code.isEmpty() ? null : coupon(code);
        int journeys = r.i("journeyType") == 2 ? 2 : 1;
        state.quoted.put(r.s("mobile"), new ArrayList<>());
        for (int j = 1; j <= journeys; j++) {
            String leg = j == 1 ? "onward" : "return";
            String ref = r.s(leg + "TripCode");
            state.quoted.get(r.s("mobile")).add(ref);
            Element trip = trip(ref);
            double base = 0, tax = 0, roundUp = 0;
            StringBuilder bases = new StringBuilder(), taxes = new StringBuilder(), roundUps = new StringBuilder(), seats = new StringBuilder();
            for (String[] seat : seatList(r.s(leg + "SeatDetails"))) {
                double[] f = seatFare(trip, seat[0], seat.length > 2 ? parseDouble(seat[2]) : 0);
                base += f[0];
                tax += f[1];
                roundUp += f[2];
                String sep = bases.length() > 0 ? "," : "";
                bases.append(sep).append(BookingState.money(f[0]));
                taxes.append(sep).append(BookingState.money(f[1]));
                roundUps.append(sep).append(BookingState.money(f[2]));
                seats.append(seats.length() > 0 ? "#" : "").append(seat[0]).append(',').append(seat.length > 1 ? seat[1] : "M")
                        .append(',').append(BookingState.money(f[0])).append(',').append(BookingState.money(f[1] + f[2]))
                        .append(',').append(BookingState.money(f[0] + f[1] + f[2]));
            }
            double total = base + tax + roundUp;
            String problem = code.isEmpty() ? "" : couponProblem(c, total, refDate(ref), r.s("email"), r.s("mobile"));
            double off = problem == null ? discount(c, total) : 0;
            String message = problem != null ? problem : "Coupon " + c.getAttribute("code") + " applied: you save " + BookingState.money(off) + ".";
            x.el("DefaultDiscountCoupon", "JourneyType", j, "CouponId", off > 0 ? c.getAttribute("id") : "0",
                    "CouponCode", off > 0 ? c.getAttribute("code") : "", "TotalBaseFare", BookingState.money(base - off),
                    "TotalStaxWithOutRoundUp", BookingState.money(tax), "TotalStax", BookingState.money(tax + roundUp),
                    "Totalpayableamount", BookingState.money(total - off), "TotalDiscount", BookingState.money(off),
                    "STaxRoundUpAmount", BookingState.money(roundUp), "BaseFareList", bases, "ServiceTaxList", taxes,
                    "RoundUpList", roundUps, "CouponMsg", message, "SeatStringPara", seats, "DiscountStatus", off > 0 ? 1 : 0);
        }
    }

    /** Holds the seats of one journey for the contact; BlockID 0 when a seat is taken or unknown. */
    private static void blockSeats(Req r, Reply x) {
        String ref = r.s("tripId");
        // a route id instead of a trip reference: the trip of that route last priced for the contact
        for (String quoted : trip(ref) == null ? state.quoted.getOrDefault(r.s("phone"), List.of()) : List.<String>of()) {
            ref = trip(quoted) != null && BookingData.route(trip(quoted)).getAttribute("id").equals(r.s("tripId")) ? quoted : ref;
        }
        Element trip = trip(ref);
        List<String[]> seats = seatList(r.s("seatList"));
        if (trip == null || seats.isEmpty()) {
            x.el("ITSBlockSeatV2", "BlockID", 0, "Status", 0, "Message", trip == null ? "This trip is not available." : "Please select a seat.");
            return;
        }
        List<String> taken = state.takenSeats(ref, holdMillis(), null), all = data.seats(trip);
        for (String[] seat : seats) {
            if (!all.contains(seat[0]) || taken.contains(seat[0])) {
                x.el("ITSBlockSeatV2", "BlockID", 0, "Status", 0, "Message", "Seat " + seat[0] + " is no longer available. Please choose another seat.");
                return;
            }
        }
        Block b = new Block();
        b.id = state.nextBlock++;
        b.ref = ref;
        b.name = r.s("passengerName");
        b.email = r.s("email");
        b.phone = r.s("phone");
        b.pickup = r.s("boardingPointId");
        b.drop = r.s("droppingPointId");
        b.amount = r.d("totalPayable");
        b.time = System.currentTimeMillis();
        for (String[] seat : seats) {
            b.seats.add(seat[0]);
            b.genders.add(seat.length > 1 && seat[1].trim().toUpperCase().startsWith("F") ? "F" : "M");
        }
        state.blocks.put(b.id, b);
        x.el("ITSBlockSeatV2", "BlockID", b.id, "Status", 1, "Message", "Seats " + String.join(",", b.seats) + " held for "
                + data.company.getAttribute("holdMinutes") + " minutes.");
    }

    /**
     * Turns the contact's live seat holds of the requested journey(s) into an order awaiting payment at the gateway
     * stand-in; a contact with no account gets one, whose password comes back for the app's login.
     */
    private static void order(Req r, Reply x, String host, String tag) {
        String email = r.s("email"), phone = r.s("phone");
        // the card booking pays from the prepaid card that the OTP was sent for (the pass booking sends the OTP along);
        // the wallet screen's order whose card number is no card (the customer's mobile, empty for a guest) is paid at the gateway
        Element card = tag.equals("Insert_Order") ? null : card(r.s(tag.equals("ConfirmPassBooking") ? "cardNo" : "onwardCardNo"));
        boolean walletOrder = tag.equals("Insert_Order_Card") && card == null;
        if (!tag.equals("Insert_Order") && !walletOrder && (card == null || !state.otps.containsKey(card.getAttribute("no"))
                || tag.equals("ConfirmPassBooking") && !r.s("otp").equals(state.otps.get(card.getAttribute("no")))
                || parseDouble(card.getAttribute("balance")) < r.d("totalPayable"))) {
            x.el(tag, "OrderNo", 0, "M_OrderID", "", "PGURL", "", "Status", 0, "Password", "",
                    "StatusMessage", "This card cannot pay for the booking.");
            return;
        }
        // the pass booking holds no seats first: it takes each journey's seats (trip routeTimeId on journeyDate) itself
        for (int k = 0; tag.equals("ConfirmPassBooking") && k < (r.s("returnRouteId").isEmpty() ? 1 : 2); k++) {
            Req seats = new Req("BlockSeatV2", InputStream.nullInputStream());
            seats.args.put("tripId", r.s(k == 0 ? "routeTimeId" : "returnRouteTimeId") + "-" + r.s(k == 0 ? "journeyDate" : "returnJourneyDate").replace("-", ""));
            seats.args.put("seatList", r.s(k == 0 ? "bookedSeats" : "returnBookedSeats"));
            seats.args.put("passengerName", r.s("passengerName"));
            seats.args.put("email", email);
            seats.args.put("phone", phone);
            Reply held = new Reply();
            blockSeats(seats, held);
            if (held.xml.indexOf("<BlockID>0</BlockID>") >= 0) {
                x.el(tag, "OrderNo", 0, "M_OrderID", "", "PGURL", "", "Status", 0, "Password", "",
                        "StatusMessage", held.xml.substring(held.xml.indexOf("<Message>") + 9, held.xml.indexOf("</Message>")));
                return;
            }
        }
        Order o = new Order();
        List<Block> holds = new ArrayList<>();
        for (Block b : state.blocks.values()) {
            if (b.order == null && b.phone.equals(phone) && System.currentTimeMillis() - b.time < holdMillis()) {
                holds.add(b);
            }
        }
        // each leg's hold: the one of its trip reference, or (requests without a trip reference) the contact's latest holds in order
        int legs = r.s("returnTripCode").isEmpty() && r.s("returnRouteId").isEmpty() ? 1 : 2;
        for (int k = 0; k < legs; k++) {
            String ref = r.s(k == 0 ? "onwardTripCode" : "returnTripCode");
            Block hold = null;
            for (Block b : holds) {
                hold = b.ref.equals(ref) ? b : hold;
            }
            if (hold == null && trip(ref) == null && holds.size() >= legs) {
                hold = holds.get(holds.size() - legs + k);
            }
            if (hold == null) {
                x.el(tag, "OrderNo", 0, "M_OrderID", "", "PGURL", "", "Status", 0, "Password", "",
                        "StatusMessage", "The seats are no longer held. Please select them again.");
                return;
            }
            double amount = r.d(k == 0 ? "onwardPayableAmount" : "returnPayableAmount") + (k == 0 ? r.d("payableAmount") : 0);
            hold.amount = amount > 0 ? amount : legs == 1 ? r.d("totalPayable") : hold.amount;
            // the leg's passengers: names and ages comma-joined in seat order; a seat without a name is the contact's
            String[] names = r.s(k == 0 ? "onwardExtraInfo" : "returnExtraInfo").split(","), ages = r.s(k == 0 ? "onwardOtherInfo" : "returnOtherInfo").split(",");
            hold.passengers.clear();
            for (int i = 0; i < hold.seats.size(); i++) {
                hold.passengers.add((i < names.length && !names[i].trim().isEmpty() ? names[i].trim() : r.s("passengerName"))
                        + (i < ages.length && !ages[i].trim().isEmpty() ? ", " + ages[i].trim() : "") + ", " + hold.genders.get(i));
            }
            o.legs.add(hold);
        }
        User u = state.userByLogin(email);
        if (u == null) {
            u = new User();
            u.id = state.nextUser++;
            u.email = email;
            u.mobile = phone;
            u.name = r.s("passengerName");
            u.gender = "";
            u.code = "";
            u.verified = true;
            u.password = String.valueOf(100000 + RANDOM.nextInt(900000));
            state.users.add(u);
            o.password = u.password;
            send(email, "Your account password is " + u.password);
        }
        o.no = state.nextOrder++;
        o.customerId = u.id;
        o.name = r.s("passengerName");
        o.email = email;
        o.phone = phone;
        o.amount = r.d("totalPayable");
        o.discount = r.d("totalDiscount");
        o.couponId = r.i("couponId");
        o.kind = tag;
        o.time = System.currentTimeMillis();
        for (Block b : o.legs) {
            b.order = o;
            b.time = o.time;
        }
        state.orders.put(o.no, o);
        if (card != null) {
            card.setAttribute("balance", BookingState.money(parseDouble(card.getAttribute("balance")) - o.amount));
            state.otps.remove(card.getAttribute("no"));
            o.status = BookingState.CONFIRMED;
            for (int i = 0; i < o.legs.size(); i++) {
                o.pnrs.add(state.nextPnr++);
            }
        }
        x.el(tag, "OrderNo", o.no, "M_OrderID", "M" + o.no, "PGURL", host + (card != null ? "Ticket?order=" : "pay?order=") + o.no, "Status", 1,
                "Password", o.password, "StatusMessage", "Order " + o.no + " created; please complete the payment.");
    }

    /** Payment gateway stand-in: unpaid unless a test set it paid; paid confirms the order and goes to its ticket. */
    private static String pay(Map<String, String> query, String host) throws Exception {
        Order o = state.orders.get(parse(query.get("order"), 0));
        if (o == null || !md5(o.no + "|" + data.company.getAttribute("id")).equalsIgnoreCase(query.getOrDefault("HS", ""))) {
            return page("Payment", "Invalid payment request.");
        }
        if (!gatewayPaid || o.status != BookingState.PENDING || System.currentTimeMillis() - o.time >= holdMillis()) {
            return page("Payment", o.status == BookingState.PENDING ? "Payment not completed. Order " + o.no + " is unpaid."
                    : "Order " + o.no + " is " + statusText(o.status) + ".");
        }
        o.status = BookingState.CONFIRMED;
        for (int i = 0; i < o.legs.size(); i++) {
            o.pnrs.add(state.nextPnr++);
        }
        send(o.email, "Ticket for order " + o.no + ": " + host + "Ticket?order=" + o.no);
        return host + "Ticket?order=" + o.no;
    }

    /** Wallet recharge page behind the same gateway stand-in: paid credits the user's wallet and goes to the success page. */
    private static String recharge(String path, Map<String, String> query, String host) {
        if (path.endsWith("RechargeSuccess.aspx")) {
            return page("Wallet recharge", "Recharge successful.");
        }
        User u = state.userByLogin(query.getOrDefault("phone", ""));
        double amount = parseDouble(query.getOrDefault("amount", ""));
        if (u == null || u.walletId.isEmpty() || amount <= 0) {
            return page("Wallet recharge", "Invalid recharge request.");
        }
        if (!gatewayPaid) {
            return page("Wallet recharge", "Payment not completed. Your wallet is not recharged.");
        }
        state.walletEntry(u.walletId, amount, 0, LocalDate.now().format(DMY), "Wallet recharge");
        return host + "Application/WalletRecharge/RechargeSuccess.aspx";
    }

    private static String ticket(Map<String, String> query) {
        Order o = state.orders.get(parse(query.get("order"), 0));
        if (o == null || o.status == BookingState.PENDING) {
            return page("Ticket", "No ticket: the order is not paid.");
        }
        StringBuilder html = new StringBuilder("Order " + o.no + ", " + statusText(o.status) + "<br>" + esc(o.name) + ", " + esc(o.phone));
        for (int i = 0; i < o.legs.size(); i++) {
            Block b = o.legs.get(i);
            Element trip = trip(b.ref);
            html.append("<p>PNR ").append(o.pnrs.get(i)).append(": ").append(routeName(trip)).append(", ")
                    .append(refDate(b.ref).format(DMY)).append(' ').append(trip.getAttribute("depart"))
                    .append(", seats ").append(String.join(",", b.seats)).append("<br>Passengers ")
                    .append(esc(String.join("; ", b.passengers))).append("</p>");
        }
        return page("Ticket", html.append("Paid ").append(BookingState.money(o.amount)).toString());
    }

    // ---- cancellation

    /** The cancellation charge in percent for a journey leaving at the given time, by the company's policy. */
    private static int chargePercent(Block b) {
        Element trip = trip(b.ref);
        long hours = java.time.Duration.between(LocalDateTime.now(),
                LocalDateTime.of(refDate(b.ref), LocalTime.parse(trip.getAttribute("depart")))).toHours();
        for (Element p : data.all("policy")) {
            if (hours >= BookingData.num(p, "hoursBefore")) {
                return BookingData.num(p, "percent");
            }
        }
        return 100;
    }

    private static String policyHtml() {
        StringBuilder html = new StringBuilder("<h3>Cancellation policy</h3><table border=\"1\"><tr><th>Cancelled before departure</th><th>Charge</th></tr>");
        for (Element p : data.all("policy")) {
            html.append("<tr><td>").append(p.getAttribute("hoursBefore").equals("0") ? "Less than the above"
                    : "At least " + p.getAttribute("hoursBefore") + " hours").append("</td><td>").append(p.getAttribute("percent")).append("%</td></tr>");
        }
        return html.append("</table>").toString();
    }

    /** One leg's cancellation figures for some of its seats (all when seats is empty). */
    private static void cancellationRow(Reply x, int journeyType, Order o, int leg, String seats) {
        Block b = o.legs.get(leg);
        List<String> chosen = new ArrayList<>();
        for (String seat : seats.isEmpty() ? b.seats : List.of(seats.split(","))) {
            if (b.seats.contains(seat.trim())) {
                chosen.add(seat.trim());
            }
        }
        double fare = b.seats.isEmpty() ? 0 : Math.round(b.amount * 100 * chosen.size() / b.seats.size()) / 100.0;
        int percent = chargePercent(b);
        double charge = Math.round(fare * percent) / 100.0;
        List<String> genders = new ArrayList<>();
        for (String seat : chosen) {
            genders.add(b.genders.get(b.seats.indexOf(seat)));
        }
        x.el("CancellationDetails", "JourneyType", journeyType, "BookingCode", o.no, "BookingID", o.pnrs.get(leg), "PNRNo", o.pnrs.get(leg),
                "RouteTimeID", trip(b.ref).getAttribute("id"), "Route", routeName(trip(b.ref)), "JourneyDate", refDate(b.ref).format(DMY),
                "SeatList", String.join(",", chosen), "Genders", String.join(",", genders), "PassengerName", b.name,
                "Phone", b.phone, "Email", b.email, "Fare", BookingState.money(fare), "CancelCharge", BookingState.money(charge),
                "ChargePercent", percent, "RefundAmount", BookingState.money(fare - charge));
    }

    /** Looks up the contact's paid booking on a route and day (both legs of its order when it is a round trip). */
    private static void cancellationDetails(Req r, Reply x) {
        Order found = null;
        for (Order o : state.orders.values()) {
            for (Block b : o.legs) {
                Element route = trip(b.ref) == null ? null : BookingData.route(trip(b.ref));
                if ((o.status == BookingState.CONFIRMED || o.status == BookingState.PART_CANCELLED) && o.email.equalsIgnoreCase(r.s("email"))
                        && !b.seats.isEmpty() && route != null && route.getAttribute("from").equals(r.s("sourceCityId"))
                        && route.getAttribute("to").equals(r.s("destinationCityId")) && refDate(b.ref).equals(r.date("journeyDate"))) {
                    found = o;
                }
            }
        }
        if (found == null) {
            x.status(0, "No paid booking matches these details.");
            return;
        }
        for (int leg = 0; leg < found.legs.size(); leg++) {
            if (!found.legs.get(leg).seats.isEmpty()) {
                cancellationRow(x, leg + 1, found, leg, "");
            }
        }
        x.status(1, "");
    }

    /** Order and leg index of a PNR, or null. */
    private static int[] pnr(String pnr) {
        for (Order o : state.orders.values()) {
            int leg = o.pnrs.indexOf(parse(pnr, -1));
            if (leg >= 0) {
                return new int[]{o.no, leg};
            }
        }
        return null;
    }

    /** Charges and refunds for the chosen seats of one leg (pnr, seats) or both (onwardPnr/onwardSeats, returnPnr/returnSeats). */
    private static void partialCancellationDetails(Req r, Reply x) {
        int rows = 0;
        for (String leg : new String[]{"", "onward", "return"}) {
            String name = leg.isEmpty() ? "pnr" : leg + "Pnr";
            int[] at = pnr(r.s(name));
            if (at != null) {
                cancellationRow(x, at[1] + 1, state.orders.get(at[0]), at[1], r.s(leg.isEmpty() ? "seats" : leg + "Seats"));
                rows++;
            }
        }
        x.status(rows > 0 ? 1 : 0, rows > 0 ? "" : "No booking has this PNR.");
    }

    /** Cancels seats of a leg: refund by the policy goes to the customer's wallet; returns the refund. */
    private static double cancelSeats(Order o, int leg, String seats) {
        Block b = o.legs.get(leg);
        double refund = 0;
        int percent = chargePercent(b);
        for (String seat : seats.split(",")) {
            int i = b.seats.indexOf(seat.trim());
            if (i >= 0) {
                double fare = Math.round(b.amount * 100 / b.seats.size()) / 100.0;
                refund += fare - Math.round(fare * percent) / 100.0;
                b.amount -= fare;
                b.cancelled.add(b.seats.remove(i));
                b.genders.remove(i);
            }
        }
        b.refunded += refund;
        boolean all = true;
        for (Block other : o.legs) {
            all &= other.seats.isEmpty();
        }
        o.status = all ? BookingState.CANCELLED : BookingState.PART_CANCELLED;
        if (refund > 0) {
            User u = state.userByLogin(String.valueOf(o.customerId));
            if (u.walletId.isEmpty()) {
                u.walletId = "W" + u.id;
            }
            state.walletEntry(u.walletId, refund, 0, LocalDate.now().format(DMY), "Refund for PNR " + o.pnrs.get(leg) + " seats " + seats);
        }
        return refund;
    }

    private static void cancelled(Reply x, String tag, Order o, double refund, int count, String host) {
        if (count == 0) {
            x.el(tag, "Status", 0, "StatusMessage", "None of these seats is booked on this ticket.", "RefundAmount", "0.00", "TicketData", "");
            return;
        }
        StringBuilder ticket = new StringBuilder("Order " + o.no + ", " + statusText(o.status));
        for (int i = 0; i < o.legs.size(); i++) {
            Block b = o.legs.get(i);
            ticket.append("\nPNR ").append(o.pnrs.get(i)).append(' ').append(routeName(trip(b.ref))).append(' ').append(refDate(b.ref).format(DMY))
                    .append(": seats ").append(b.seats.isEmpty() ? "none" : String.join(",", b.seats))
                    .append(b.cancelled.isEmpty() ? "" : ", cancelled " + String.join(",", b.cancelled));
        }
        send(o.email, "Cancellation of order " + o.no + ":\n" + ticket);
        x.el(tag, "Status", 1, "StatusMessage", "Cancelled. " + BookingState.money(refund) + " is refunded to your wallet; the ticket has been mailed to "
                + o.email + ".", "RefundAmount", BookingState.money(refund), "TicketData", host + "Ticket?order=" + o.no);
    }

    /** Cancels the listed seats of the onward and/or return ticket (booking ids are PNRs) of order bookingCode. */
    private static void confirmCancellation(Req r, Reply x, String host) {
        Order o = state.orders.get(r.i("bookingCode"));
        double refund = 0;
        int count = 0;
        for (String leg : new String[]{"onward", "return"}) {
            int[] at = pnr(r.s(leg + "BookingId"));
            if (o != null && at != null && at[0] == o.no && !r.s(leg + "SeatList").isEmpty()) {
                int before = o.legs.get(at[1]).seats.size();
                refund += cancelSeats(o, at[1], r.s(leg + "SeatList"));
                count += before - o.legs.get(at[1]).seats.size();
            }
        }
        cancelled(x, "ConfirmCancellation", o, refund, count, host);
    }

    /** Cancels one passenger's seat (seatNumber) of a ticket, or one per leg (onwardSeatNumber, returnSeatNumber); bookingId holds the PNR(s), comma-joined, or for both legs the onward PNR alone. */
    private static void partialConfirmCancellation(Req r, Reply x, String host) {
        String[] pnrs = r.s("bookingId").split(",");
        String[] seats = r.s("seatNumber").isEmpty() ? new String[]{r.s("onwardSeatNumber"), r.s("returnSeatNumber")} : new String[]{r.s("seatNumber")};
        Order o = null;
        double refund = 0;
        int count = 0;
        for (int k = 0; k < seats.length; k++) {
            int[] at = pnr(pnrs[Math.min(k, pnrs.length - 1)].trim());
            if (at != null && k >= pnrs.length && k < state.orders.get(at[0]).legs.size()) {
                at = new int[]{at[0], k};
            }
            if (at != null && !seats[k].isEmpty()) {
                o = state.orders.get(at[0]);
                int before = o.legs.get(at[1]).seats.size();
                refund += cancelSeats(o, at[1], seats[k]);
                count += before - o.legs.get(at[1]).seats.size();
            }
        }
        cancelled(x, "PartialConfirmCancellation", o, refund, count, host);
    }

    private static void contacts(Reply x) {
        for (Element c : data.all("contact")) {
            x.el("CityContact", "City", c.getAttribute("city"), "Office", c.getAttribute("office"), "Address", c.getAttribute("address"),
                    "District", c.getAttribute("district"), "Phone", c.getAttribute("phone"), "Email", c.getAttribute("email"),
                    "Remark", c.getAttribute("remark"));
        }
    }

    // ---- card / pass and wallet

    private static Element card(String no) {
        for (Element c : data.all("card")) {
            if (c.getAttribute("no").equals(no.trim())) {
                return c;
            }
        }
        return null;
    }

    /** Checks a prepaid card for the amount and sends an OTP to its mobile; the card's discount lowers the fare. */
    private static void checkCard(Req r, Reply x) {
        Element c = card(r.s("cardNo"));
        double payable = r.d("totalPayable");
        double off = Math.round(payable * BookingData.num(data.company, "cardDiscount")) / 100.0;
        String problem = c == null ? "This card number is not valid."
                : !c.getAttribute("mobile").equals(r.s("phone")) ? "This card is registered to another mobile number."
                : parseDouble(c.getAttribute("balance")) < payable - off ? "The card balance is too low for this booking." : null;
        if (problem != null) {
            x.el("CheckValidConfirmPass", "CardNo", r.s("cardNo"), "CardID", c == null ? "0" : c.getAttribute("id"), "OTP", "",
                    "IsValid", 0, "IsPrepaidCard", 0, "BaseFare", "0", "ServiceTax", "0", "RoundUP", "0", "CardPayableAmount", "0",
                    "CardOriginalAmount", "0", "DiscountRechrgeWise", "0", "TotalNetAmount", "0", "StatusMsg", problem,
                    "CCM_Balance", c == null ? "0" : c.getAttribute("balance"));
            return;
        }
        String otp = String.valueOf(100000 + RANDOM.nextInt(900000));
        state.otps.put(c.getAttribute("no"), otp);
        send(c.getAttribute("mobile"), "Your card OTP is " + otp);
        double base = Math.round((payable - off) * 10000 / (100.0 + BookingData.num(data.company, "gst"))) / 100.0;
        double tax = Math.round((payable - off - base) * 100) / 100.0;
        x.el("CheckValidConfirmPass", "CardNo", c.getAttribute("no"), "CardID", c.getAttribute("id"), "OTP", otp, "IsValid", 1,
                "IsPrepaidCard", c.getAttribute("prepaid"), "BaseFare", BookingState.money(base), "ServiceTax", BookingState.money(tax),
                "RoundUP", "0.00", "CardPayableAmount", BookingState.money(payable - off), "CardOriginalAmount", BookingState.money(payable),
                "DiscountRechrgeWise", BookingState.money(off), "TotalNetAmount", BookingState.money(payable - off),
                "StatusMsg", "OTP sent to the card's mobile number.", "CCM_Balance", c.getAttribute("balance"));
    }

    private static void resendOtp(Req r, Reply x) {
        Element c = card(r.s("cardNo"));
        String otp = c == null ? null : state.otps.get(c.getAttribute("no"));
        if (otp == null) {
            x.el("ResendOTP", "StatusMessage", "No OTP was requested for this card.");
            return;
        }
        send(c.getAttribute("mobile"), "Your card OTP is " + otp);
        String mobile = c.getAttribute("mobile");
        x.el("ResendOTP", "StatusMessage", "OTP sent again to the mobile number ending " + mobile.substring(mobile.length() - 4) + ".");
    }

    private static void walletDetails(Req r, Reply x) {
        User u = state.userByLogin(r.s("phone"));
        if (u == null) {
            u = state.userByLogin(r.s("email"));
        }
        if (u == null || u.walletId.isEmpty()) {
            return;
        }
        for (String[] t : state.wallets.get(u.walletId)) {
            x.el("ITSWalletTranscationDetail", "Credit", t[0], "Debit", t[1], "DebitCreditStatus", t[2], "TransDate", t[3],
                    "Details", t[4], "JM_PayableAmount", t[5]);
        }
    }

    // ---- helpers

    private static long holdMillis() {
        return BookingData.num(data.company, "holdMinutes") * 60000L;
    }

    /** The trip of a reference "tripId-yyyyMMdd" when it runs that day, or null. */
    private static Element trip(String ref) {
        LocalDate day = refDate(ref);
        Element trip = day == null ? null : data.byId("trip", ref.substring(0, ref.indexOf('-')));
        return trip != null && BookingData.runsOn(trip, day) ? trip : null;
    }

    private static LocalDate refDate(String ref) {
        try {
            return LocalDate.parse(ref.substring(ref.indexOf('-') + 1), REF);
        } catch (Exception e) {
            return null;
        }
    }

    private static String routeName(Element trip) {
        Element route = BookingData.route(trip);
        return data.byId("city", route.getAttribute("from")).getAttribute("name") + " To "
                + data.byId("city", route.getAttribute("to")).getAttribute("name");
    }

    private static Block booking(int orderNo, int pnr) {
        Order o = state.orders.get(orderNo);
        int i = o == null ? -1 : o.pnrs.indexOf(pnr);
        return i < 0 ? null : o.legs.get(i);
    }

    private static String statusText(int status) {
        return new String[]{"", "Payment pending", "Confirmed", "Partly cancelled", "Cancelled"}[status];
    }

    /** Seats "seat,gender[,...]" separated by "|" or "#". */
    private static List<String[]> seatList(String text) {
        List<String[]> seats = new ArrayList<>();
        for (String item : text.split("[|#]")) {
            if (!item.trim().isEmpty()) {
                String[] parts = item.trim().split(",");
                parts[0] = parts[0].trim();
                seats.add(parts);
            }
        }
        return seats;
    }

    private static void send(String to, String message) {
        state.outbox.put(to, message);
        System.out.println("[booking service stand-in] message to " + to + ": " + message);
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\"><title>" + title
                + "</title></head><body><h3>" + title + "</h3><p>" + body + "</p></body></html>";
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static Map<String, String> query(String raw) throws Exception {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    private static int parse(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    private static double parseDouble(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static String esc(Object value) {
        return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A request: the children of the element named for the operation (or of the root), by name. */
    private static final class Req {
        final Map<String, String> args = new HashMap<>();

        Req(String op, InputStream body) {
            try {
                Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(body));
                Node top = doc.getElementsByTagName(op).getLength() > 0 ? doc.getElementsByTagName(op).item(0) : doc.getDocumentElement();
                for (Node n = top.getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (n instanceof Element) {
                        args.put(n.getNodeName(), n.getTextContent());
                    }
                }
            } catch (Exception e) {
                // an empty or broken request has no arguments
            }
        }

        String s(String name) {
            String v = args.get(name);
            return v == null ? "" : v.trim();
        }

        int i(String name) {
            return (int) parseDouble(s(name));
        }

        double d(String name) {
            return parseDouble(s(name));
        }

        /** A date sent as yyyy-MM-dd or dd-MM-yyyy (or with "/"), or null. */
        LocalDate date(String name) {
            String v = s(name).replace('/', '-');
            for (String pattern : new String[]{"yyyy-MM-dd", "dd-MM-yyyy"}) {
                try {
                    return LocalDate.parse(v.length() > 10 ? v.substring(0, 10) : v, DateTimeFormatter.ofPattern(pattern));
                } catch (Exception e) {
                    // try the next form
                }
            }
            return null;
        }
    }

    /** Reply elements: el(tag, name, value, ...) writes one element with one child per name/value pair. */
    private static final class Reply {
        final StringBuilder xml = new StringBuilder();

        Reply el(String tag, Object... pairs) {
            xml.append('<').append(tag).append('>');
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                xml.append('<').append(pairs[i]).append('>').append(esc(pairs[i + 1])).append("</").append(pairs[i]).append('>');
            }
            xml.append("</").append(tag).append('>');
            return this;
        }

        /** The status wrapper: StatusMessage holding Status and StatusMessage. */
        Reply status(Object status, String message) {
            return el("StatusMessage", "Status", status, "StatusMessage", message);
        }
    }
}
