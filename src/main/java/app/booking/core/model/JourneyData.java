package app.booking.core.model;

import java.io.Serializable;

/**
 * A saved search, passed to the home screen as the "data" extra to refill its form. The ids are
 * decimal integer strings.
 */
public class JourneyData implements Serializable {
    public String sourceName;
    public String sourceId;
    public String destinationName;
    public String destinationId;
}
