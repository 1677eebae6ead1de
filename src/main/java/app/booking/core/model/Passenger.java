/*
 * Holds one seat number, fixed at construction, and a gender that stays null until setGender is
 * called.
 */
package app.booking.core.model;

/**
 * The passenger on one selected seat.
 */
public class Passenger {
    private String seatNo;
    private String gender;

    public Passenger(String seatNo) {
        this.seatNo = seatNo;
    }

    public String getSeatNo() {
        return seatNo;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
