/*
 * Switches the verification screen into captcha mode and writes a new five-character code to
 * captchaView. The code is drawn from a 32-character set that leaves out i, l, o and 0.
 */
package com.galnofen.bhatibusservice.activity;

import android.view.View;

import java.util.Random;

class CaptchaRefreshListener2 implements View.OnClickListener {
    final VerificationActivity activity;

    CaptchaRefreshListener2(VerificationActivity verificationActivity) {
        this.activity = verificationActivity;
    }

    public void onClick(View view) {
        this.activity.captchaView.setVisibility(View.VISIBLE);
        this.activity.captchaLayout.setVisibility(View.VISIBLE);
        this.activity.resendButton.setVisibility(View.VISIBLE);
        this.activity.emailVerifyButton.setVisibility(View.GONE);
        this.activity.mobileVerifyButton.setVisibility(View.GONE);
        this.activity.changeMobileView.setVisibility(View.GONE);
        char[] chars = "abcdefghjkmnpqrstuvwxyz123456789".toCharArray();
        StringBuilder builder = new StringBuilder();
        Random random = new Random();
        // The loop picks five uniform indexes from 0 to 31 and sets the text only once the fifth
        // character is added, for example "k3mpa".
        for (int i = 0; ; i++) {
            if (i >= 5) {
                this.activity.captchaView.setText(builder.toString());
                return;
            }
            builder.append(chars[random.nextInt(chars.length)]);
        }
    }
}
