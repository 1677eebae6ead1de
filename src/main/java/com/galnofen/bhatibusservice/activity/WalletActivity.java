/*
 * Shows the wallet screen: the balance stored in the session and a tab pager with Wallet and
 * Transaction History pages. Index 17 of the comma-separated app settings controls the layout, and
 * a value of "0" leaves only the history tab and no tab listener. onCreate splits the settings
 * before setupPager, which reads them.
 */
package com.galnofen.bhatibusservice.activity;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.fragment.TransactionHistoryFragment;
import app.fragment.WalletFragment;
import app.booking.prefs.SessionManager;
import app.booking.core.util.ActivityUtils;

import com.galnofen.bhatibusservice.R;

import java.util.ArrayList;
import java.util.List;

public class WalletActivity extends AppCompatActivity
{
	/**
	 * Index 17 is read, so the settings string needs at least 18 comma-separated entries.
	 */
	String[] sessionValues;

	private TabLayout tabLayout;
	
	private ViewPager viewPager;
	/**
	 * Public and static, so code outside this activity can reach the balance text set here.
	 */
	public static TextView balanceView;
	SessionManager session;

	private void setupPager(ViewPager pager)
	{
		TransactionHistoryFragment txnHistoryFragment = new TransactionHistoryFragment();
		WalletFragment walletFragment = new WalletFragment();
		
		WalletPagerAdapter adapter = new WalletPagerAdapter(getSupportFragmentManager());

		// With the setting on, Wallet is at position 0 and history at 1; with "0" history alone is
		// at 0.
		if (!sessionValues[17].equals("0"))
		{
			adapter.addFragment(walletFragment, "Wallet");
		}
		adapter.addFragment(txnHistoryFragment, "Transaction History");
		pager.setAdapter(adapter);
	}

	@Override
	public void onBackPressed()
	{
		finish();
		try
		{
			ActivityUtils.applyTransition(WalletActivity.this);
		}
		catch (Exception ex)
		{

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		tabLayout = (TabLayout) findViewById(R.id.tabs);
		tabLayout.setupWithViewPager(viewPager);
        session = new SessionManager(this);
        balanceView = (TextView)findViewById(R.id.wallet_balance);
        sessionValues = session.getAppSettings().split(",");
		ImageView img_back = (ImageView) findViewById(R.id.img_action_back);
		img_back.setOnClickListener(new FinishWalletClickListener(this));
		TextView txt_title = (TextView) findViewById(R.id.txt_toolbar_title);
		txt_title.setText("Wallet");
		
		// The prefix is the rupee sign and a space, e.g. a stored 150 shows as "₹ 150".
		balanceView.setText("\u20B9 " + session.getWalletBalance());
		
		// The first child of the TabLayout is checked before the cast; the divider is 2 pixels
		// wide with 10 pixels of padding.
		View slidingTabStrip = tabLayout.getChildAt(0);
		if (slidingTabStrip instanceof LinearLayout)
		{
			LinearLayout tabStrip = (LinearLayout) slidingTabStrip;
			// Dividers are drawn only between tabs.
			tabStrip.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
			GradientDrawable drawable = new GradientDrawable();
		    drawable.setColor(getResources().getColor(R.color.disable_bg));
		    drawable.setSize(2, 1);
		    tabStrip.setDividerPadding(10);
		    tabStrip.setDividerDrawable(drawable);
			
		}
		AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_enter);
		AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_enter);
		setupPager(viewPager);
        // Same setting check as setupPager, so the listener is attached only when the Wallet tab
        // exists.
        if (!sessionValues[17].equals("0"))
        {
	        tabLayout.addOnTabSelectedListener(new WalletTabSelectedListener(this));
        }
	}

	/**
	 * Fragments and titles are parallel lists filled only by addFragment, so one position gives a
	 * page and its title, and getCount is the number added.
	 */
	class WalletPagerAdapter extends FragmentPagerAdapter
	{
		private final List<Fragment> fragments = new ArrayList<Fragment>();
		private final List<String> titles = new ArrayList<String>();

		public WalletPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public int getCount()
		{
			return fragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			return titles.get(position);
		}

		public void addFragment(Fragment fragment, String title)
		{
			fragments.add(fragment);
			titles.add(title);
		}

		@Override
		public Fragment getItem(int position)
		{
			return fragments.get(position);
		}
	}
}
