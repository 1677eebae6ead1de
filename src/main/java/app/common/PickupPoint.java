/*
 * Holds one point's id, name, landmark and time, fixed at construction, along with a mutable
 * selection state that list screens toggle.
 */
package app.common;

/**
 * A boarding or dropping point row: its id, name, landmark, time and selection state (1 =
 * checked).
 */
public class PickupPoint {
    private int id;
    private String pickupName;
    private String landmark;
    private String time;
    /**
     * Starts at 0, unchecked, because the constructor does not set it.
     */
    private int selectionState;

    /**
     * The landmark comes before the time in the argument order, unlike the "id|name|time|landmark"
     * text that BoardingFragment parses.
     */
    public PickupPoint(int id, String pickupName, String landmark, String time) {
        this.id = id;
        this.pickupName = pickupName;
        this.landmark = landmark;
        this.time = time;
    }

    public int getId() {
        return id;
    }

    public String getPickupName() {
        return pickupName;
    }

    public String getLandmark() {
        return landmark;
    }

    public String getTime() {
        return time;
    }

    public int getSelectionState() {
        return selectionState;
    }

    public void setSelectionState(int selectionState) {
        this.selectionState = selectionState;
    }
}
