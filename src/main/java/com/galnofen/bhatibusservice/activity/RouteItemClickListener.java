/*
 * Handles a tap on a row of the available-routes list. A row whose availableSeats entry is 0 is
 * ignored. For any other row, each parallel array on AvailableRoutesActivity is read at the same
 * index and saved as one booking: into returnPrefs when the session's journey type is 2 and into
 * onwardPrefs otherwise. It then opens SeatArrangementActivity with the row's bus type and applies
 * ActivityUtils' transition.
 */
package com.galnofen.bhatibusservice.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.booking.core.util.ActivityUtils;

class RouteItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Supplies the per-row route arrays, the session and both booking stores.
     */
    final AvailableRoutesActivity activity;

    RouteItemClickListener(AvailableRoutesActivity availableRoutesActivity) {
        activity = availableRoutesActivity;
    }

    /**
     * row is the tapped position and is used directly as the index into every array, so each array
     * must list its entries in the same order as the list items and hold at least row+1 of them.
     */
    @Override
    public void onItemClick(AdapterView<?> parentView, View childView, int row, long rowId) {
        // A row with zero available seats does nothing: no booking is saved and no screen opens.
        if (activity.availableSeats[row] != 0) {
            // Mode 2 passes the route through returnPrefs and other modes through onwardPrefs.
            // Both branches use the same arguments and open SeatArrangementActivity.
            if (activity.session.getJourneyType() == 2) {
                // Many adjacent parameters are Strings, so a swapped argument still compiles. The
                // order must match saveBooking's parameter list exactly. Numeric fields are
                // converted with String.valueOf.
                activity.returnPrefs.saveBooking(activity.companyIds[row], activity.companyNames[row],
                        activity.fromCityIds[row], activity.fromCityNames[row],
                        activity.toCityIds[row], activity.toCityNames[row],
                        activity.routeIds[row], activity.routeTimeIds[row], activity.routeNames[row],
                        activity.routeTimes[row], activity.cityTimes[row],
                        activity.arrivalTimes[row], activity.busTypes[row],
                        activity.busTypeNames[row], activity.bookingDates[row], activity.arrangementIds[row],
                        activity.arrangementNames[row], String.valueOf(activity.acSeatRates[row]),
                        String.valueOf(activity.acSleeperRates[row]), String.valueOf(activity.acSlumberRates[row]),
                        String.valueOf(activity.nonAcSeatRates[row]), String.valueOf(activity.nonAcSleeperRates[row]),
                        String.valueOf(activity.nonAcSlumberRates[row]), activity.boardingPoints[row],
                        activity.droppingPoints[row], activity.availableSeats[row],
                        activity.referenceNumbers[row], String.valueOf(activity.acSeatServiceTaxes[row]),
                        String.valueOf(activity.acSleeperServiceTaxes[row]), String.valueOf(activity.acSlumberServiceTaxes[row]),
                        String.valueOf(activity.nonAcSeatServiceTaxes[row]), String.valueOf(activity.nonAcSleeperServiceTaxes[row]),
                        String.valueOf(activity.nonAcSlumberServiceTaxes[row]), String.valueOf(activity.baseAcSeatFares[row]),
                        String.valueOf(activity.baseAcSleeperFares[row]), String.valueOf(activity.baseAcSlumberFares[row]),
                        String.valueOf(activity.baseNonAcSeatFares[row]), String.valueOf(activity.baseNonAcSleeperFares[row]),
                        String.valueOf(activity.baseNonAcSlumberFares[row]), activity.busSeatTypes[row],
                        activity.serviceTaxes[row], activity.serviceTaxRoundUps[row], activity.includeTaxFlags[row]);
                // The BUSTYPE extra carries the same busTypes value that was just saved.
                Intent myIntent = new Intent(activity.getApplicationContext(), SeatArrangementActivity.class);
                myIntent.putExtra("BUSTYPE", activity.busTypes[row]);
                // The routes activity is not finished, so it stays beneath the seat screen in the
                // back stack.
                activity.startActivity(myIntent);
            } else {
                // The argument list is identical to the return branch's, so any change to
                // saveBooking's parameters must be made in both calls.
                activity.onwardPrefs.saveBooking(activity.companyIds[row], activity.companyNames[row],
                        activity.fromCityIds[row], activity.fromCityNames[row],
                        activity.toCityIds[row], activity.toCityNames[row],
                        activity.routeIds[row], activity.routeTimeIds[row], activity.routeNames[row],
                        activity.routeTimes[row], activity.cityTimes[row],
                        activity.arrivalTimes[row], activity.busTypes[row],
                        activity.busTypeNames[row], activity.bookingDates[row], activity.arrangementIds[row],
                        activity.arrangementNames[row], String.valueOf(activity.acSeatRates[row]),
                        String.valueOf(activity.acSleeperRates[row]), String.valueOf(activity.acSlumberRates[row]),
                        String.valueOf(activity.nonAcSeatRates[row]), String.valueOf(activity.nonAcSleeperRates[row]),
                        String.valueOf(activity.nonAcSlumberRates[row]), activity.boardingPoints[row],
                        activity.droppingPoints[row], activity.availableSeats[row],
                        activity.referenceNumbers[row], String.valueOf(activity.acSeatServiceTaxes[row]),
                        String.valueOf(activity.acSleeperServiceTaxes[row]), String.valueOf(activity.acSlumberServiceTaxes[row]),
                        String.valueOf(activity.nonAcSeatServiceTaxes[row]), String.valueOf(activity.nonAcSleeperServiceTaxes[row]),
                        String.valueOf(activity.nonAcSlumberServiceTaxes[row]), String.valueOf(activity.baseAcSeatFares[row]),
                        String.valueOf(activity.baseAcSleeperFares[row]), String.valueOf(activity.baseAcSlumberFares[row]),
                        String.valueOf(activity.baseNonAcSeatFares[row]), String.valueOf(activity.baseNonAcSleeperFares[row]),
                        String.valueOf(activity.baseNonAcSlumberFares[row]), activity.busSeatTypes[row],
                        activity.serviceTaxes[row], activity.serviceTaxRoundUps[row], activity.includeTaxFlags[row]);
                Intent myIntent = new Intent(activity.getApplicationContext(), SeatArrangementActivity.class);
                myIntent.putExtra("BUSTYPE", activity.busTypes[row]);
                activity.startActivity(myIntent);
            }
            // This runs after either startActivity; exceptions from the transition are swallowed,
            // and the navigation has already been requested.
            try {
                ActivityUtils.applyTransition(activity);
            } catch (Exception ex1) {
            }
        }
    }
}
