package com.galnofen.bhatibusservice.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.booking.core.util.ActivityUtils;

/**
 * Opens the seat layout for a tapped route. Every per-route array is read at the same row index,
 * so all of them must match the list's length and order.
 */
class RouteItemClickListener implements AdapterView.OnItemClickListener {
    final AvailableRoutesActivity activity;

    RouteItemClickListener(AvailableRoutesActivity availableRoutesActivity) {
        activity = availableRoutesActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parentView, View childView, int row, long rowId) {
        // Taps on rows with zero available seats are ignored.
        if (activity.availableSeats[row] != 0) {
            // Mode 2 passes the route through sleeperService and other modes through seatService.
            // Both branches use the same arguments and open SeatArrangementActivity.
            if (activity.session.getJourneyType() == 2) {
                // Many adjacent parameters are Strings, so a swapped argument still compiles. The
                // order must match saveBooking's parameter list exactly. Numeric fields are
                // converted with String.valueOf.
                activity.sleeperService.saveBooking(activity.routeIds[row], activity.operatorIds[row],
                        activity.fromCities[row], activity.toCities[row],
                        activity.departTimes[row], activity.arriveTimes[row],
                        activity.durations[row], activity.boardingPoints[row], activity.fares[row],
                        activity.seatTypes[row], activity.busNames[row],
                        activity.busCodes[row], activity.busTypes[row],
                        activity.busClasses[row], activity.busModes[row], activity.serviceIds[row],
                        activity.routeCodes[row], String.valueOf(activity.distances[row]),
                        String.valueOf(activity.rates[row]), String.valueOf(activity.ratings[row]),
                        String.valueOf(activity.seatCounts[row]), String.valueOf(activity.ticketCounts[row]),
                        String.valueOf(activity.cancelFees[row]), activity.startTimes[row],
                        activity.endTimes[row], activity.availableSeats[row],
                        activity.dayFlags[row], String.valueOf(activity.minFares[row]),
                        String.valueOf(activity.maxFares[row]), String.valueOf(activity.baseFares[row]),
                        String.valueOf(activity.serviceCharges[row]), String.valueOf(activity.taxAmounts[row]),
                        String.valueOf(activity.discounts[row]), String.valueOf(activity.pickups[row]),
                        String.valueOf(activity.drops[row]), String.valueOf(activity.statuses[row]),
                        String.valueOf(activity.windows[row]), String.valueOf(activity.counters[row]),
                        String.valueOf(activity.flags[row]), activity.journeyIds[row],
                        activity.operatorCodes[row], activity.blockIds[row], activity.tripCodes[row]);
                Intent myIntent = new Intent(activity.getApplicationContext(), SeatArrangementActivity.class);
                // The bus type is also passed directly as the "BUSTYPE" extra.
                myIntent.putExtra("BUSTYPE", activity.busTypes[row]);
                activity.startActivity(myIntent);
            } else {
                activity.seatService.saveBooking(activity.routeIds[row], activity.operatorIds[row],
                        activity.fromCities[row], activity.toCities[row],
                        activity.departTimes[row], activity.arriveTimes[row],
                        activity.durations[row], activity.boardingPoints[row], activity.fares[row],
                        activity.seatTypes[row], activity.busNames[row],
                        activity.busCodes[row], activity.busTypes[row],
                        activity.busClasses[row], activity.busModes[row], activity.serviceIds[row],
                        activity.routeCodes[row], String.valueOf(activity.distances[row]),
                        String.valueOf(activity.rates[row]), String.valueOf(activity.ratings[row]),
                        String.valueOf(activity.seatCounts[row]), String.valueOf(activity.ticketCounts[row]),
                        String.valueOf(activity.cancelFees[row]), activity.startTimes[row],
                        activity.endTimes[row], activity.availableSeats[row],
                        activity.dayFlags[row], String.valueOf(activity.minFares[row]),
                        String.valueOf(activity.maxFares[row]), String.valueOf(activity.baseFares[row]),
                        String.valueOf(activity.serviceCharges[row]), String.valueOf(activity.taxAmounts[row]),
                        String.valueOf(activity.discounts[row]), String.valueOf(activity.pickups[row]),
                        String.valueOf(activity.drops[row]), String.valueOf(activity.statuses[row]),
                        String.valueOf(activity.windows[row]), String.valueOf(activity.counters[row]),
                        String.valueOf(activity.flags[row]), activity.journeyIds[row],
                        activity.operatorCodes[row], activity.blockIds[row], activity.tripCodes[row]);
                Intent myIntent = new Intent(activity.getApplicationContext(), SeatArrangementActivity.class);
                myIntent.putExtra("BUSTYPE", activity.busTypes[row]);
                activity.startActivity(myIntent);
            }
            // The activity has already been started, so a failed transition is ignored and
            // navigation still happens.
            try {
                ActivityUtils.applyTransition(activity);
            } catch (Exception ex1) {
            }
        }
    }
}
