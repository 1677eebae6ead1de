package app.bus.core.math.decimal.number.value.round.amount;

/**
 * Rounds money values to two decimal places.
 */
public class AmountRounder {

    public static double round(double amount) {
        return Math.round(amount * 100.0) / 100.0;
    }
}
