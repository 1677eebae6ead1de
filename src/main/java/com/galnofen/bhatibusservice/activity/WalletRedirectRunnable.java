/*
 * Runs once the recharge success page has been shown for the delay set by the web view client. It
 * returns to WalletActivity in a new cleared task, finishes the web screen and slides it out,
 * ignoring transition failures.
 */
package com.galnofen.bhatibusservice.activity;

import android.content.Intent;

import com.galnofen.bhatibusservice.R;

class WalletRedirectRunnable implements Runnable {

    final WalletWebViewClient owner;

    WalletRedirectRunnable(final WalletWebViewClient owner) {
        this.owner = owner;
    }

    @Override
    public void run() {

        final Intent intent = new Intent(owner.activity,
                WalletActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        owner.activity.startActivity(intent);
        owner.activity.finish();

        try {
            owner.activity.overridePendingTransition(R.anim.slide_right,
                    R.anim.slide_left);
        } catch (final Exception e) {
        }

    }

}
