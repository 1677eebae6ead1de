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
		// 0 is View.VISIBLE and 8 is View.GONE: captcha and resend show, verify buttons hide.
		captcha.setVisibility(0);
		activity.captchaLayout.setVisibility(0);
		activity.resendButton.setVisibility(0);
		activity.emailVerifyButton.setVisibility(8);
		activity.mobileVerifyButton.setVisibility(8);
		activity.changeMobileView.setVisibility(8);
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
