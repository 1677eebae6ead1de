/*
 * Input filter for a text field on the payment screen that admits only ASCII letters, digits and
 * spaces, checking each inserted character on its own.
 */
package com.galnofen.bhatibusservice.activity;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

class AlphanumericInputFilter2 implements InputFilter {
   final PaymentSelectionActivityV3 owner;

   AlphanumericInputFilter2(PaymentSelectionActivityV3 activity) {
      this.owner = activity;
   }

   // rejects the whole input when any character is not a letter, digit or space
   @Override
   public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
      while(start < end) {
         // Each character is matched alone as a one-character string, so the star only adds
         // acceptance of an empty string; pasting "AB-1", for example, fails at the dash.
         if(!Pattern.compile("[ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890 ]*").matcher(String.valueOf(source.charAt(start))).matches()) {
            return "";
         }

         ++start;
      }

      // Returning null keeps the inserted text unchanged, while the empty string above throws away
      // the whole chunk.
      return null;
   }
}
