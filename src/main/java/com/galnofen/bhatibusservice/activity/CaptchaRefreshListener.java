package com.galnofen.bhatibusservice.activity;

import android.view.View;
import android.widget.TextView;

import java.util.Random;

class CaptchaRefreshListener implements android.view.View.OnClickListener {
	final VerificationActivity activity;

	CaptchaRefreshListener(VerificationActivity verificationactivity) {
		super();
		activity = verificationactivity;
	}

	public void onClick(View view) {
		TextView captcha = activity.captchaView;
		// Captcha and resend show, verify buttons hide.
		captcha.setVisibility(View.VISIBLE);
		activity.captchaLayout.setVisibility(View.VISIBLE);
		activity.resendButton.setVisibility(View.VISIBLE);
		activity.emailVerifyButton.setVisibility(View.GONE);
		activity.mobileVerifyButton.setVisibility(View.GONE);
		activity.changeMobileView.setVisibility(View.GONE);
		// 32 characters; i, l, o and 0 are left out.
		char chars[] = "abcdefghjkmnpqrstuvwxyz123456789".toCharArray();
		StringBuilder stringbuilder = new StringBuilder();
		Random random = new Random();
		// Five independent picks, e.g. "k3mzq".
		for (int i = 0; i < 5; i++)
			stringbuilder.append(chars[random.nextInt(chars.length)]);

		String s = stringbuilder.toString();
		activity.captchaView.setText(s);
	}
}
