package app.booking.core.model;

/**
 * A seat of the seat map, with its booking status and its selection state (0 = not selected).
 */
public class SeatItem {
    private String seatCode;
    private int status;
    private int selectionState;

    public SeatItem(String seatCode) {
        this.seatCode = seatCode;
    }

    public String getSeatCode() {
        return seatCode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSelectionState() {
        return selectionState;
    }

    public void setSelectionState(int selectionState) {
        this.selectionState = selectionState;
    }
}
