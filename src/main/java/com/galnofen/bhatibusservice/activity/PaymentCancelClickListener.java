package com.galnofen.bhatibusservice.activity;

import android.content.DialogInterface;

class PaymentCancelClickListener
  implements DialogInterface.OnClickListener
{
  final PaymentSelectionActivityV3.WebServiceTask task;

  PaymentCancelClickListener(PaymentSelectionActivityV3.WebServiceTask webServiceTask)
  {
    task = webServiceTask;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.cancel();
    // Sets the owning activity's payNowFlag back to 0 once the dialog is cancelled.
    task.activity.payNowFlag = 0;
  }
}
