/*
 * Each tap shows the captcha form on VerificationActivity, hides the verify controls and puts a
 * fresh random five-character code into captchaView.
 */
package com.galnofen.bhatibusservice.activity;

import android.view.View;

import java.util.Random;

class CaptchaRefreshListener implements View.OnClickListener {
	final VerificationActivity activity;

	CaptchaRefreshListener(VerificationActivity verificationactivity) {
		super();
		activity = verificationactivity;
	}

	public void onClick(View view) {
		// Captcha and resend show, verify buttons hide.
		activity.captchaView.setVisibility(View.VISIBLE);
		activity.captchaLayout.setVisibility(View.VISIBLE);
		activity.resendButton.setVisibility(View.VISIBLE);
		activity.emailVerifyButton.setVisibility(View.GONE);
		activity.mobileVerifyButton.setVisibility(View.GONE);
		activity.changeMobileView.setVisibility(View.GONE);
		// The alphabet leaves out i, l, o and 0, leaving 23 letters and 9 digits, 32 symbols in
		// all.
		char chars[] = "abcdefghjkmnpqrstuvwxyz123456789".toCharArray();
		StringBuilder stringbuilder = new StringBuilder();
		Random random = new Random();
		// Each of the five picks is independent and uniform over the 32 symbols, so repeats such
		// as "k7k2m" can occur.
		for (int i = 0; i < 5; i++)
			stringbuilder.append(chars[random.nextInt(chars.length)]);

		// The builder is local, so after this call only the view holds the generated code.
		activity.captchaView.setText(stringbuilder.toString());
	}
}
