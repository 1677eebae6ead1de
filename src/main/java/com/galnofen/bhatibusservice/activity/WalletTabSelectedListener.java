package com.galnofen.bhatibusservice.activity;

import android.support.design.widget.TabLayout;

/**
 * Only c acts on the tab. a and b have empty bodies.
 */
class WalletTabSelectedListener implements TabLayout.c_2 {
final WalletActivity host;
     WalletTabSelectedListener(WalletActivity activity){
        host=activity;
    }
    @Override
    public void a(TabLayout.f tab) {

    }

    @Override
    public void b(TabLayout.f tab) {

    }

    @Override
    public void c(TabLayout.f tab) {
        // the tab is read but nothing is done with it
        tab.c();
        tab.c();
    }
}
