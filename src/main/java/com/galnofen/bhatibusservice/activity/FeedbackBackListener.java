/*
 * Back handler for the feedback screen: finish runs first, so the screen closes even if the
 * transition helper throws, and its errors are ignored.
 */
package com.galnofen.bhatibusservice.activity;

import android.annotation.SuppressLint;
import android.view.View;

import app.booking.core.util.ActivityUtils;

class FeedbackBackListener implements View.OnClickListener
{

	final FeedbackActivity activity;

	FeedbackBackListener(FeedbackActivity activity)
	{
		this.activity = activity;
	}

	@SuppressLint("InlinedApi")
	@Override
	public void onClick(View v)
	{

		activity.finish();
		try
		{
			ActivityUtils.applyTransition(activity);
		}
		catch (Exception ex)
		{

		}
	}
}
