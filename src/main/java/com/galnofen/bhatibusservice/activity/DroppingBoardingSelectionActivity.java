/*
 * Shows boarding and dropping point choices as two tabs over a ViewPager. The toolbar title comes
 * from the session city names, with the order reversed for journey type 2. Static tab text views,
 * static indices and selectPage let code elsewhere update tab labels and change pages without a
 * reference to this activity. Going back resets both indices and sets every seat status in
 * SeatArrangementActivity.seatList to 0.
 */
package com.galnofen.bhatibusservice.activity;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnofen.bhatibusservice.R;

import app.booking.prefs.SessionManager;
import app.fragment.BoardingFragment;
import app.fragment.DroppingFragment;
import app.booking.core.util.ActivityUtils;
import app.booking.core.util.CrashHandler;

import java.util.ArrayList;
import java.util.List;

public class DroppingBoardingSelectionActivity extends android.support.v7.app.AppCompatActivity {
    Context context;
    Bundle fragmentArgs;
    /**
     * These static views point to the tab views of the most recent onCreate.
     */
    public static TextView boardingTitle;
    public static TextView droppingTitle;
    public static TextView boardingSubtitle;
    public static TextView droppingSubtitle;
    /**
     * Both indices are shared statically and reset to 0 on back.
     */
    public static int boardingIndex = 0;
    public static int droppingIndex = 0;
    View boardingView;
    View droppingView;

    /**
     * This field is static so that selectPage can reach it. It holds the pager from the latest
     * onCreate and is null before any onCreate has run.
     */
    private static ViewPager viewPager;

    private TabLayout tabLayout;

    private SessionManager session;
    private String screenName = "Boarding Dropping Activity";

    /**
     * super runs first, then the shared selection state is reset. The toolbar back image uses
     * ResetSeatsClickListener instead.
     */
    public void onBackPressed() {
        super.onBackPressed();
        this.boardingIndex = 0;
        this.droppingIndex = 0;
        // Sets the status of every seat in the shared list to 0.
        for (int m = 0; m < SeatArrangementActivity.seatList.size(); m++) {
            SeatArrangementActivity.seatList.get(m).setStatus(0);
        }
        for (int m = 0; m < SeatArrangementActivity.seatList.size(); m++) {
            SeatArrangementActivity.seatList.get(m).setStatus(0);
        }
        ActivityUtils.applyTransition(this);
    }

    /**
     * Keeps fragments and titles in two parallel lists. addFragment appends to both, so index i
     * gives a page and its title, and the order of calls sets the tab order.
     */
    class TabPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {


        private final List<android.support.v4.app.Fragment> fragments = new ArrayList<>();

        private final List<String> titles = new ArrayList<>();

        @Override
        public CharSequence getPageTitle(int position) {
            // position must be in the range 0 to getCount()-1.
            return this.titles.get(position);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        public TabPagerAdapter(android.support.v4.app.FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        public void addFragment(android.support.v4.app.Fragment fragment, String title) {
            this.fragments.add(fragment);
            this.titles.add(title);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dropping_boarding_selection);
        // Installs CrashHandler, tagged with screenName, as the default handler for uncaught
        // exceptions on every thread of the process.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, this.screenName));

        this.session = new SessionManager(this);
        this.context = this;
        TextView title = (TextView) findViewById(R.id.txt_toolbar_title);
        // For journey type 2 a trip from A to B shows "B  To  A".
        if (this.session.getJourneyType() == 2) {
            title.setText(this.session.getToCityName() + "  To  " + this.session.getFromCityName());
        } else {
            title.setText(this.session.getFromCityName() + "  To  " + this.session.getToCityName());
        }

        ImageView imageView = (ImageView) findViewById(R.id.img_action_back);
        imageView.setOnClickListener(new ResetSeatsClickListener(this));

        // The adapter must be set before setupWithViewPager, which builds the tabs from it.
        // getTabAt(0) and getTabAt(1) below depend on there being exactly these two pages.
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        droppingView = findViewById(R.id.view_dropping);
        boardingView = findViewById(R.id.view_boarding);

        // Each tab gets its own inflated view. Only the title is set here; the subtitle views are
        // stored for later use.
        View tabView = LayoutInflater.from(this).inflate(R.layout.custom_tab, null, false);
        this.boardingTitle = (TextView) tabView.findViewById(R.id.tab);
        this.boardingTitle.setText("Boarding");
        boardingSubtitle = (TextView) tabView.findViewById(R.id.tab1);
        // Tab 0 is Boarding because setupViewPager adds the boarding fragment first.
        tabLayout.getTabAt(0).setCustomView(tabView);

        tabView = LayoutInflater.from(this).inflate(R.layout.custom_tab, null, false);
        this.droppingTitle = (TextView) tabView.findViewById(R.id.tab);
        this.droppingTitle.setText("Dropping");
        droppingSubtitle = (TextView) tabView.findViewById(R.id.tab1);
        tabLayout.getTabAt(1).setCustomView(tabView);
        this.session = new SessionManager(this);

        // The first child of TabLayout is its tab strip. When that strip is a LinearLayout, a
        // divider is drawn between tabs with padding 10.
        View root = tabLayout.getChildAt(0);
        if (root instanceof LinearLayout) {
            ((LinearLayout) root).setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(getResources().getColor(R.color.disable_bg));
            // The divider is 2 px wide and 1 px high.
            drawable.setSize(2, 1);
            ((LinearLayout) root).setDividerPadding(10);
            ((LinearLayout) root).setDividerDrawable(drawable);
        }


        Animation slideDown1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_enter);
        Animation slideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_enter);
        // The screen starts with the boarding view visible and the dropping view hidden, matching
        // tab 0 being selected.
        boardingView.setVisibility(View.VISIBLE);
        droppingView.setVisibility(View.INVISIBLE);
        boardingView.startAnimation(slideDown);


        // Both animation objects are loaded from the same resource and passed to
        // TabSwitchListener.
        tabLayout.addOnTabSelectedListener(new TabSwitchListener(this, slideDown, slideDown1));

    }

    public static void selectPage(int pageIndex) {
        viewPager.setCurrentItem(pageIndex);
    }

    /**
     * The dropping fragment receives the fragmentArgs field as it stands, while the boarding
     * fragment gets an empty Bundle.
     */
    private void setupViewPager(ViewPager viewPager) {
        //Start-Add dropping fragment
        DroppingFragment droppingFragment = new DroppingFragment();
        droppingFragment.setArguments(fragmentArgs);
        //End-Add dropping fragment

        //Start-Add boarding fragment
        BoardingFragment boardingFragment = new BoardingFragment();
        boardingFragment.setArguments(new Bundle());
        //End-Add boarding fragment


        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        // Boarding is added first so it becomes page 0 and Dropping page 1.
        adapter.addFragment(boardingFragment, "Boarding");
        adapter.addFragment(droppingFragment, "Dropping");

        viewPager.setAdapter(adapter);

    }
}
