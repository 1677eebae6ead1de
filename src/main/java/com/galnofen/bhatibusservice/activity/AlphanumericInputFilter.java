/*
 * Rejects any inserted text that holds a character other than an ASCII letter, a digit or a space,
 * and serves as an Android InputFilter for the payment screen.
 */
package com.galnofen.bhatibusservice.activity;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

class AlphanumericInputFilter implements InputFilter {
    final PaymentSelectionActivityV2 activity;

    AlphanumericInputFilter(PaymentSelectionActivityV2 activity) {
        this.activity = activity;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Each character from start to end is matched on its own, and one failure returns "" so
        // the whole insertion is dropped, e.g. "ab-1" inserts nothing. A null return keeps the
        // input as typed.
        while(start < end) {
            if (!Pattern.compile("[ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890 ]*").matcher(String.valueOf(source.charAt(start))).matches()) {
                return "";
            }

            ++start;
        }

        return null;
    }
}
