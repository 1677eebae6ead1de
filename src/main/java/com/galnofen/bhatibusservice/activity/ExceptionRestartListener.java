/*
 * Restart button handler: starts SplashScreen as a new task with the existing task cleared, so no
 * earlier screens remain, then finishes the error screen.
 */
package com.galnofen.bhatibusservice.activity;

import android.content.Intent;
import android.view.View;

class ExceptionRestartListener implements View.OnClickListener
{

	final ExceptionHandlerActivity activity;

	ExceptionRestartListener(ExceptionHandlerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		Intent intent = new Intent(activity, SplashScreen.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
		activity.finish();
	}
}
