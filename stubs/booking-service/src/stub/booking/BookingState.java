// Stand-in for the operator's booking service, which cannot be had here (stubs/booking-service): BookingState.
package stub.booking;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the operator's booking service (which cannot be had here): what the app creates, kept in memory
 * while the stand-in runs (users, seat blocks, orders and their bookings, feedback, crash reports, wallets,
 * and the messages it would have sent by SMS or mail).
 */
final class BookingState {

    static final class User {
        int id;
        String name, email, mobile, gender, password, code, walletId = "";
        boolean verified;
    }

    /** Seats held on one trip (reference "tripId-yyyyMMdd") for one contact until ordered or expired. */
    static final class Block {
        int id;
        String ref, name, email, phone, pickup, drop;
        List<String> seats = new ArrayList<>(), genders = new ArrayList<>(), cancelled = new ArrayList<>();
        /** Each seat's passenger as the order names them: "name, age, gender", in seat order. */
        List<String> passengers = new ArrayList<>();
        double amount, refunded;
        long time;
        Order order;
    }

    static final int PENDING = 1, CONFIRMED = 2, PART_CANCELLED = 3, CANCELLED = 4;

    static final class Order {
        int no, customerId, status = PENDING, couponId;
        String name, email, phone, password = "", kind;
        double amount, discount;
        long time;
        List<Block> legs = new ArrayList<>();
        List<Integer> pnrs = new ArrayList<>();
    }

    final List<User> users = new ArrayList<>();
    final Map<Integer, Block> blocks = new LinkedHashMap<>();
    final Map<Integer, Order> orders = new LinkedHashMap<>();
    final List<String[]> feedback = new ArrayList<>(), crashReports = new ArrayList<>();
    /** Wallet transactions per wallet id: {credit, debit, "Cr"/"Dr", date, details, balance after}. */
    final Map<String, List<String[]>> wallets = new LinkedHashMap<>();
    /** Last message sent to each phone number or mail address. */
    final Map<String, String> outbox = new LinkedHashMap<>();
    /** OTP last sent per card number. */
    final Map<String, String> otps = new LinkedHashMap<>();
    /** Trip references last priced (ApplyDiscountCoupon) for each contact phone; seat holds may name only the route. */
    final Map<String, List<String>> quoted = new LinkedHashMap<>();
    int nextUser = 1001, nextBlock = 7001, nextOrder = 5001, nextPnr = 880001, nextReport = 1;

    User userByLogin(String login) {
        for (User u : users) {
            if (login.equalsIgnoreCase(u.email) || login.equals(u.mobile) || login.equals(String.valueOf(u.id))) {
                return u;
            }
        }
        return null;
    }

    /** Seats of the trip taken by confirmed bookings or by live holds (a hold lives holdMillis unless paid). */
    List<String> takenSeats(String ref, long holdMillis, Block except) {
        List<String> taken = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Block b : blocks.values()) {
            boolean confirmed = b.order != null && b.order.status != PENDING && b.order.status != CANCELLED;
            if (b != except && b.ref.equals(ref) && (confirmed || now - b.time < holdMillis)) {
                taken.addAll(b.seats);
            }
        }
        return taken;
    }

    /** Gender ("M"/"F") of the passenger on a taken seat of the trip, or "" when the seat is free. */
    String genderOf(String ref, String seat, long holdMillis) {
        long now = System.currentTimeMillis();
        for (Block b : blocks.values()) {
            boolean confirmed = b.order != null && b.order.status != PENDING && b.order.status != CANCELLED;
            int i = b.seats.indexOf(seat);
            if (i >= 0 && b.ref.equals(ref) && (confirmed || now - b.time < holdMillis)) {
                return b.genders.get(i);
            }
        }
        return "";
    }

    /** Appends a wallet transaction and returns the new balance. */
    double walletEntry(String walletId, double credit, double debit, String date, String details) {
        List<String[]> list = wallets.computeIfAbsent(walletId, k -> new ArrayList<>());
        double balance = list.isEmpty() ? 0 : Double.parseDouble(list.get(0)[5]);
        balance += credit - debit;
        list.add(0, new String[]{money(credit), money(debit), credit >= debit ? "Cr" : "Dr", date, details, money(balance)});
        return balance;
    }

    static String money(double amount) {
        return String.format(java.util.Locale.ROOT, "%.2f", amount);
    }
}
