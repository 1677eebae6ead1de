/*
 * Tab listener that switches the selection activity between its boarding and dropping views.
 * Position 0 shows boardingView, hides droppingView and plays inAnimation on boardingView.
 * Position 1 does the reverse and plays outAnimation on droppingView. Other positions, unselect
 * events and reselect events change nothing.
 */
package com.galnofen.bhatibusservice.activity;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.animation.Animation;

class TabSwitchListener implements TabLayout.OnTabSelectedListener{

    final DroppingBoardingSelectionActivity activity;
    final Animation outAnimation;
    final Animation inAnimation;

    /**
     * The constructor takes the in-animation before the out-animation, so callers must pass the
     * boarding animation first.
     */
    TabSwitchListener(DroppingBoardingSelectionActivity droppingBoardingSelectionActivity, Animation in, Animation out)
    {
        activity = droppingBoardingSelectionActivity;
        outAnimation = out;
        inAnimation = in;
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab)
    {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab)
    {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab)
    {
        if (tab.getPosition() == 0) {
            activity.boardingView.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the hidden view's layout space, so switching tabs
            // does not resize the layout.
            activity.droppingView.setVisibility(View.INVISIBLE);
            activity.boardingView.startAnimation(inAnimation);
        }

        if (tab.getPosition() == 1) {
            activity.droppingView.setVisibility(View.VISIBLE);
            activity.boardingView.setVisibility(View.INVISIBLE);
            activity.droppingView.startAnimation(outAnimation);
        }
    }
}
