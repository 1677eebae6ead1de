/*
 * Reacts to picking a suggestion in the first city field of the cancellation screen. It looks up
 * the chosen city's id and moves focus to the second field with its adapter attached.
 */
package com.galnofen.bhatibusservice.activity;

import android.view.View;
import android.widget.AdapterView;

class CancellationItemClickListener implements AdapterView.OnItemClickListener {
   final CancellationActivity owner;

   CancellationItemClickListener(CancellationActivity activity) {
      this.owner = activity;
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // Matches on the field's text rather than on the clicked position; with duplicate names the
      // last match wins, and with no match selectedName and sourceCityId keep their earlier
      // values.
      for(int index = 0; index < this.owner.names.length; index++) {
         if(this.owner.names[index].equals(this.owner.firstField.getText().toString())) {
            this.owner.selectedName = this.owner.names[index];
            this.owner.sourceCityId = this.owner.dbHelper.getCityId(this.owner.selectedName);
         }
      }

      this.owner.secondField.setAdapter(this.owner.secondAdapter);
      this.owner.secondField.requestFocus();
   }
}
