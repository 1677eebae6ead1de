package app.booking.core.model;

/**
 * Contact details of one office, listed under its city on the contact screen.
 */
public class ContactInfo {
    public String city;
    public String office;
    public String address;
    public String district;
    public String phone;
    public String remark;
}
