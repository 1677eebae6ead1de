/*
 * Holds one wallet transaction, filled through setters and read through getters. Every amount and
 * the date are kept as text exactly as set, with no parsing, rounding or checks.
 */
package app.bus.core.model;

/**
 * One wallet transaction row (Credit, Debit, DebitCreditStatus, TransDate, Details,
 * JM_PayableAmount).
 */
public class TransactionItem {
    /**
     * Each field stays null until its setter runs; the getters return whatever text was last set.
     */
    private String credit;
    private String debit;
    private String debitCreditStatus;
    private String transDate;
    private String details;
    /**
     * Held apart from credit and debit as a separate text value; nothing here derives it from the
     * other fields.
     */
    private String payableAmount;

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getDebit() {
        return debit;
    }

    public void setDebit(String debit) {
        this.debit = debit;
    }

    public String getDebitCreditStatus() {
        return debitCreditStatus;
    }

    public void setDebitCreditStatus(String debitCreditStatus) {
        this.debitCreditStatus = debitCreditStatus;
    }

    public String getTransDate() {
        return transDate;
    }

    public void setTransDate(String transDate) {
        this.transDate = transDate;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getPayableAmount() {
        return payableAmount;
    }

    public void setPayableAmount(String payableAmount) {
        this.payableAmount = payableAmount;
    }
}
