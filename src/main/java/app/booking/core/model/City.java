package app.booking.core.model;

/**
 * A city of the source and destination lists (CM_CityID, CM_CityName, CM_OrderBy).
 */
public class City {
    public int id;
    public String name;
    public int orderBy;
}
