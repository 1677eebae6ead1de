package app.booking.core.model;

/**
 * A banner, discount or gallery item. duration is its display time in seconds; start and end
 * dates are epoch milliseconds in text form once parsed.
 */
public class SplashScreenItem {
    public String id;
    public String type;
    public String details;
    public String startDate;
    public String endDate;
    public String duration;
    public String imageUrl;
}
