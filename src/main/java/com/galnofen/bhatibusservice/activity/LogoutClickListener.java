/*
 * Handles the logout tap from a dialog. It cancels the dialog, resets the journey type to 0, and
 * restarts NavigationDrawerActivity in a cleared task so earlier screens are gone.
 */
package com.galnofen.bhatibusservice.activity;

import android.content.Intent;
import android.view.View;

class LogoutClickListener
  implements View.OnClickListener
{
  final ShowCancelDialogListener parent;

  LogoutClickListener(ShowCancelDialogListener showCancelDialogListener)
  {
    parent = showCancelDialogListener;
  }
  
  @Override
  public void onClick(View view)
  {
    parent.activity.dialog.cancel();
    parent.activity.session.setJourneyType(0);
    Intent intent = new Intent(parent.activity.getApplicationContext(), NavigationDrawerActivity.class);
    // NEW_TASK with CLEAR_TASK removes every activity already in the task before the drawer
    // starts.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    parent.activity.startActivity(intent);
    parent.activity.finish();
  }
}
