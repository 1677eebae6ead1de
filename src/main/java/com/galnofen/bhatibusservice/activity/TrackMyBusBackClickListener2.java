package com.galnofen.bhatibusservice.activity;

import android.view.View;

import app.util.TransitionUtils;

class TrackMyBusBackClickListener2 implements View.OnClickListener {
   final TrackMyBusActivity activity;

   TrackMyBusBackClickListener2(TrackMyBusActivity activity) {
      this.activity = activity;
   }

   public void onClick(View v) {
      this.activity.finish();

      try {
         TransitionUtils.animateBack(this.activity);
      } catch (Exception e) {
         ;
      }

   }
}
