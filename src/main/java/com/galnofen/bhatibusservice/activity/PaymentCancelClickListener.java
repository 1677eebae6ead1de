package com.galnofen.bhatibusservice.activity;

import android.content.DialogInterface;

class PaymentCancelClickListener
  implements DialogInterface.OnClickListener
{
  final PaymentSelectionActivityV3.WebServiceTask task;

  PaymentCancelClickListener(PaymentSelectionActivityV3.WebServiceTask paramWebServiceTask)
  {
    task = paramWebServiceTask;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.cancel();
    // Sets the owning activity's payNowFlag back to 0 once the dialog is cancelled.
    task.activity.payNowFlag = 0;
  }
}
