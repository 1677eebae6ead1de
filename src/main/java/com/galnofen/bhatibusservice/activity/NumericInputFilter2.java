/*
 * Input filter for a text field on the payment screen that lets through only the digits 0 to 9,
 * testing each inserted character on its own.
 */
package com.galnofen.bhatibusservice.activity;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

class NumericInputFilter2 implements InputFilter {
   final PaymentSelectionActivityV3 owner;

   NumericInputFilter2(PaymentSelectionActivityV3 activity) {
      this.owner = activity;
   }

   // rejects the whole input when any character is not a digit
   @Override
   public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
      while(start < end) {
         // With no star in the pattern each one-character string must be a digit; "12a" is refused
         // whole at the "a", while null at the end accepts the text unchanged.
         if(!Pattern.compile("[1234567890]").matcher(String.valueOf(source.charAt(start))).matches()) {
            return "";
         }

         ++start;
      }

      return null;
   }
}
