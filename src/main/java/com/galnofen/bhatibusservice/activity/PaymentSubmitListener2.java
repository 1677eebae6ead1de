/*
 * Handles the pay-now click on the payment selection screen; with no network it only shows a
 * message. When passengerDetailMode is 1, it first checks every seat's name and age fields: the
 * onward seats, plus the return seats when journey type is 2. Ages are joined into the
 * AdditionalInfo strings and names into the OtherInfo strings, and the check stops at the first
 * blank field. It then rebuilds the per-seat passenger, seat and gender strings from the journey
 * data. Next come the settings switch, the contact fields, the email and phone formats and the
 * terms checkbox. Only when all of them pass does it lock the button, choose the coupon code and
 * call validateAndPay.
 */
package com.galnofen.bhatibusservice.activity;

import android.content.Intent;
import android.view.View;

import app.booking.core.util.DialogUtils;
import com.galnofen.bhatibusservice.R;

class PaymentSubmitListener2 implements View.OnClickListener {
    /**
     * The screen whose input fields, journey data and output strings this listener reads and
     * writes.
     */
    final PaymentSelectionActivityV3 activity;

    PaymentSubmitListener2(PaymentSelectionActivityV3 screen) {
        activity = screen;
    }

    @Override
    public void onClick(View arg0) {
        if(activity.dialogHelper.isNetworkAvailable()) {
            if(activity.passengerDetailMode ==1){
                // valid starts true and is cleared at the first seat with a blank name or age, so
                // only that seat's message is shown.
                boolean valid=true;
                if(activity.userPrefs.getJourneyType()==2){
                    // The loop runs up to getTotalSeat, so the onward name and age field arrays
                    // must hold at least that many entries.
                    for(int i=0;i< activity.onwardJourneyData.getTotalSeat();i++){
                        // Blankness is judged after trim, but the untrimmed text is what gets
                        // stored; e.g. ages " 30" and "25" give onwardAdditionalInfo " 30,25".
                        if(activity.onwardNameFields[i].getText().toString().trim().length() >0){
                            if(activity.onwardAgeFields[i].getText().toString().trim().length() >0){
                                // Seat 0 starts the strings afresh, dropping text left by an
                                // earlier click; later seats append after a comma, so names "A"
                                // and "B" give "A,B".
                                if(i==0){
                                    activity.onwardAdditionalInfo = activity.onwardAgeFields[i].getText().toString();
                                    activity.onwardOtherInfo = activity.onwardNameFields[i].getText().toString();
                                }else{
                                    activity.onwardAdditionalInfo = activity.onwardAdditionalInfo+ ","+activity.onwardAgeFields[i].getText().toString();
                                    activity.onwardOtherInfo = activity.onwardOtherInfo+ ","+activity.onwardNameFields[i].getText().toString();
                                }
                            }else{
                                valid=false;
                                DialogUtils.showMessage(activity,activity.getString(R.string.validAge));
                                break;
                            }
                        }else{
                            // A seat missing both name and age reports only validName, because the
                            // name check runs first.
                            valid=false;
                            DialogUtils.showMessage(activity,activity.getString(R.string.validName));
                            break;
                        }
                    }
                    // Return seats are checked only when every onward seat passed, so at most one
                    // message is shown per click.
                    if(valid){
                        for(int i = 0; i< activity.returnJourneyData.getTotalSeat(); i++){
                            if(activity.returnNameFields[i].getText().toString().trim().length() >0){
                                if(activity.returnAgeFields[i].getText().toString().trim().length() >0){
                                    if(i==0){
                                        activity.returnAdditionalInfo = activity.returnAgeFields[i].getText().toString();
                                        activity.returnOtherInfo = activity.returnNameFields[i].getText().toString();
                                    }else{
                                        activity.returnAdditionalInfo = activity.returnAdditionalInfo+ ","+activity.returnAgeFields[i].getText().toString();
                                        activity.returnOtherInfo = activity.returnOtherInfo+ ","+activity.returnNameFields[i].getText().toString();
                                    }
                                }else{
                                    valid=false;
                                    DialogUtils.showMessage(activity,activity.getString(R.string.validAge));
                                    break;
                                }
                            }else{
                                valid=false;
                                DialogUtils.showMessage(activity,activity.getString(R.string.validName));
                                break;
                            }
                        }
                    }
                }else{
                    // Single-leg path: only the onward fields are checked, and the return info
                    // strings keep whatever they held.
                    for(int i=0;i< activity.onwardJourneyData.getTotalSeat();i++){
                        if(activity.onwardNameFields[i].getText().toString().trim().length() >0){
                            if(activity.onwardAgeFields[i].getText().toString().trim().length() >0){
                                if(i==0){
                                    activity.onwardAdditionalInfo = activity.onwardAgeFields[i].getText().toString();
                                    activity.onwardOtherInfo = activity.onwardNameFields[i].getText().toString();
                                }else{
                                    activity.onwardAdditionalInfo = activity.onwardAdditionalInfo+ ","+activity.onwardAgeFields[i].getText().toString();
                                    activity.onwardOtherInfo = activity.onwardOtherInfo+ ","+activity.onwardNameFields[i].getText().toString();
                                }
                            }else{
                                valid=false;
                                DialogUtils.showMessage(activity,activity.getString(R.string.validAge));
                                break;
                            }
                        }else{
                            valid=false;
                            DialogUtils.showMessage(activity,activity.getString(R.string.validName));
                            break;
                        }
                    }
                }
                if(valid){
                    // All six output strings are reset before they are rebuilt, so a repeated
                    // click does not append to the previous result.
                    activity.onwardPassengerDetails="";
                    activity.returnPassengerDetails="";
                    activity.onwardSeatList="";
                    activity.returnSeatList="";
                    activity.onwardGenderList="";
                    activity.returnGenderList="";
                    // Passenger details per seat: seat,gender,fare,tax,total joined by '#'
                    if(activity.userPrefs.getJourneyType()==2) {
                        // Seat names are '|'-separated entries whose first comma field is the seat
                        // number; fare and tax lists drop their first character before splitting,
                        // e.g. ",450,450" gives 450 and 450.
                        String[] onwardSeat = activity.onwardJourneyData.getSeatNames().split("\\|");
                        String[] onwardFare = (activity.onwardJourneyData.getSeatBaseFare().substring(1)).split(",");
                        String[] onwardTax = (activity.onwardJourneyData.getSeatServiceTax().substring(1)).split(",");
                        // This onward loop is bounded by the number of seat names, so the fare,
                        // tax and gender-spinner arrays need at least as many entries.
                        for(int i=0; i<onwardSeat.length; i++){
                            // total is fare plus tax as a double and is appended in Java's double
                            // form; e.g. "450" and "22.5" give 472.5, while "450" and "0" give
                            // 450.0.
                            double total =  Double.valueOf(onwardFare[i]) + Double.valueOf(onwardTax[i]);
                            String[] seatNo = onwardSeat[i].split(",");
                            if(i==0){
                                // For two seats with genders G1 and G2 the result is
                                // "12,G1,450,22.5,472.5#13,G2,450,22.5,472.5", with onwardSeatList
                                // "12,G1|13,G2" and onwardGenderList "G1,G2".
                                activity.onwardPassengerDetails=activity.onwardPassengerDetails+ seatNo[0]+","+
                                        activity.onwardGenderSpinners[i].getSelectedItem().toString()+","+ onwardFare[i]+","+ onwardTax[i]+","+ total;
                                activity.onwardSeatList = activity.onwardSeatList+ seatNo[0]+","+ activity.onwardGenderSpinners[i].getSelectedItem().toString();
                                activity.onwardGenderList = activity.onwardGenderSpinners[i].getSelectedItem().toString();
                            }else{
                                activity.onwardPassengerDetails=activity.onwardPassengerDetails +"#"+ seatNo[0]+","+
                                        activity.onwardGenderSpinners[i].getSelectedItem().toString()+","+ onwardFare[i]+","+ onwardTax[i]+","+ total;
                                activity.onwardSeatList=activity.onwardSeatList+ "|"+ seatNo[0]+","+
                                        activity.onwardGenderSpinners[i].getSelectedItem().toString();
                                activity.onwardGenderList = activity.onwardGenderList + "," + activity.onwardGenderSpinners[i].getSelectedItem().toString();
                            }
                        }
                        // The return leg is built the same way, but this loop is bounded by
                        // returnJourneyData.getTotalSeat().
                        String[] returnSeat = activity.returnJourneyData.getSeatNames().split("\\|");
                        String[] returnFare = (activity.returnJourneyData.getSeatBaseFare().substring(1)).split(",");
                        String[] returnTax = (activity.returnJourneyData.getSeatServiceTax().substring(1)).split(",");
                        for(int i=0; i< activity.returnJourneyData.getTotalSeat(); i++){
                            double total =  Double.valueOf(returnFare[i]) + Double.valueOf(returnTax[i]);
                            String[] seatNo = returnSeat[i].split(",");
                            if(i==0){
                                activity.returnPassengerDetails=activity.returnPassengerDetails+ seatNo[0]+","+
                                        activity.returnGenderSpinners[i].getSelectedItem().toString()+","+ returnFare[i]+","+ returnTax[i]+","+ total;
                                activity.returnSeatList = activity.returnSeatList+ seatNo[0]+","+ activity.returnGenderSpinners[i].getSelectedItem().toString();
                                activity.returnGenderList = activity.returnGenderSpinners[i].getSelectedItem().toString();
                            }else{
                                activity.returnPassengerDetails=activity.returnPassengerDetails +"#"+ seatNo[0]+","+
                                        activity.returnGenderSpinners[i].getSelectedItem().toString()+","+ returnFare[i]+","+ returnTax[i]+","+ total;
                                activity.returnSeatList=activity.returnSeatList+ "|"+ seatNo[0]+","+
                                        activity.returnGenderSpinners[i].getSelectedItem().toString();
                                activity.returnGenderList = activity.returnGenderList + "," + activity.returnGenderSpinners[i].getSelectedItem().toString();
                            }
                        }
                    }else{
                        // For a single leg, every return string stays empty.
                        activity.returnPassengerDetails="";
                        String[] onwardSeat = activity.onwardJourneyData.getSeatNames().split("\\|");
                        String[] onwardFare = (activity.onwardJourneyData.getSeatBaseFare().substring(1)).split(",");
                        String[] onwardTax = (activity.onwardJourneyData.getSeatServiceTax().substring(1)).split(",");
                        // Unlike the two-leg onward loop, this one is bounded by getTotalSeat
                        // rather than by the number of seat names.
                        for(int i=0; i< activity.onwardJourneyData.getTotalSeat(); i++){
                            double total =  Double.valueOf(onwardFare[i]) + Double.valueOf(onwardTax[i]);
                            String[] seatNo = onwardSeat[i].split(",");
                            if(i==0){
                                activity.onwardPassengerDetails=activity.onwardPassengerDetails+ seatNo[0]+","+
                                        activity.onwardGenderSpinners[i].getSelectedItem().toString()+","+ onwardFare[i]+","+ onwardTax[i]+","+ total;
                                activity.onwardSeatList = activity.onwardSeatList+ seatNo[0]+","+ activity.onwardGenderSpinners[i].getSelectedItem().toString();
                                activity.onwardGenderList = activity.onwardGenderSpinners[i].getSelectedItem().toString();
                            }else{
                                activity.onwardPassengerDetails=activity.onwardPassengerDetails +"#"+ seatNo[0]+","+
                                        activity.onwardGenderSpinners[i].getSelectedItem().toString()+","+ onwardFare[i]+","+ onwardTax[i]+","+ total;
                                activity.onwardSeatList=activity.onwardSeatList+ "|"+ seatNo[0]+","+
                                        activity.onwardGenderSpinners[i].getSelectedItem().toString();
                                activity.onwardGenderList = activity.onwardGenderList + "," + activity.onwardGenderSpinners[i].getSelectedItem().toString();
                            }
                        }
                    }
                }else{
                    // An invalid seat ends the click here: the checks below do not run and the pay
                    // button stays enabled.
                    return;
                }
            }
            // When settings[5] is "0", the user goes to DisabledActivity and none of the
            // contact checks run.
            if(activity.settings[5].equals("0")){
                Intent myIntent = new Intent(activity.getApplicationContext(), DisabledActivity.class);
                // The payment screen is not finished, so it stays beneath DisabledActivity.
                activity.startActivity(myIntent);
            }
            else if(activity.passengerNameField.getText().toString().length() <=0 || activity.phoneField.getText().toString().length() <=0|| activity.emailField.getText().toString().length() <=0) {
                DialogUtils.showMessage(activity, activity.getString(R.string.fillDetails));
            }else if(!activity.emailField.getText().toString().matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")){
                activity.emailField.setError(activity.getString(R.string.validEmail));
            }else if(!activity.phoneField.getText().toString().matches("^[0-9]{10}$")){
                // The phone number must be exactly ten digits, with no spaces or leading plus
                // sign.
                activity.phoneField.setError(activity.getString(R.string.validMobileNo));
            }else if(!activity.acceptTermsCheckBox.isChecked()) {
                DialogUtils.showMessage(activity, activity.getString(R.string.agreeTandC));
            }else {
                // The flag is set and the button disabled before validateAndPay, so further taps
                // on the button are blocked.
                activity.payNowFlag = 1;
                activity.payNowButton.setEnabled(false);
                // A non-blank coupon code is stored trimmed in couponCode. Otherwise appliedCouponCode is
                // stored there.
                if(activity.couponCodeField.getText().toString().trim().length()>0) {
                    activity.couponCode = activity.couponCodeField.getText().toString().trim();
                }else{
                    activity.couponCode=activity.appliedCouponCode;
                }
                // In mode 1 the passenger, seat and gender strings were rebuilt above, and
                // couponCode has just been set.
                activity.validateAndPay();
            }
        }else {
            DialogUtils.showMessage(activity,activity.getString(R.string.checkyournetConnction));
        }
    }
}
