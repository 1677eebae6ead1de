package app.booking.core.model;

/**
 * Seat colours of the seat map (IB2C_SeatLayoutColor): one colour text per seat state.
 */
public class SeatStatus {
    public int id;
    public String available;
    public String booked;
    public String ladies;
    public String selected;
}
