/*
 * Handles the tap on VerificationActivity's exit dialog. It closes the dialog, opens
 * RegistrationActivity, finishes this screen, and applies the transition.
 */
package com.galnofen.bhatibusservice.activity;

import android.content.Intent;
import android.view.View;

import app.booking.core.util.ActivityUtils;

class VerificationRedirectClickListener
  implements View.OnClickListener
{
  final VerificationActivity activity;

  VerificationRedirectClickListener(VerificationActivity paramVerificationActivity)
  {
    activity = paramVerificationActivity;
  }
  
  @Override
  public void onClick(View paramView)
  {
    activity.exitDialog.cancel();
    Intent intent = new Intent(activity, RegistrationActivity.class);
    activity.startActivity(intent);
    activity.finish();
    
    // An error from the transition is ignored because the navigation has already happened.
    try {
		ActivityUtils.applyTransition(activity);
	} catch (Exception e) {
		
	}
  }
}
