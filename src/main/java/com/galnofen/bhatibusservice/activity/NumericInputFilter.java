/*
 * Drops any inserted text that contains a character other than the digits 0 to 9, for the payment
 * screen's input fields.
 */
package com.galnofen.bhatibusservice.activity;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

class NumericInputFilter implements InputFilter {
    final PaymentSelectionActivityV2 activity;

    NumericInputFilter(PaymentSelectionActivityV2 activity) {
        this.activity = activity;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Each character is matched alone, so "12a" returns "" and nothing is inserted. Deletions
        // have start equal to end and pass with null.
        while(start < end) {
            if (!Pattern.compile("[1234567890]").matcher(String.valueOf(source.charAt(start))).matches()) {
                return "";
            }

            ++start;
        }

        return null;
    }
}
