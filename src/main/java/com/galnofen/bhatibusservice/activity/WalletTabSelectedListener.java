package com.galnofen.bhatibusservice.activity;

import android.support.design.widget.TabLayout;

/**
 * Only onTabSelected acts on the tab. The other two have empty bodies.
 */
class WalletTabSelectedListener implements TabLayout.OnTabSelectedListener {
final WalletActivity host;
     WalletTabSelectedListener(WalletActivity activity){
        host=activity;
    }
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // the tab is read but nothing is done with it
        tab.getPosition();
        tab.getPosition();
    }
}
