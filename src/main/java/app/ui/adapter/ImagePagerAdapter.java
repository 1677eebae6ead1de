/*
 * Supplies a ViewPager with one page per item. instantiateItem builds a centred ImageView, has
 * Picasso load the item's details value into it, adds it to the container and returns the view
 * itself as the page key. Because the key and the view are the same object, isViewFromObject
 * compares identity and destroyItem only removes that view.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.List;

import app.booking.core.model.SplashScreenItem;

/**
 * One page per gallery item, showing the picture its Details link points to.
 */
public class ImagePagerAdapter extends PagerAdapter {

	private List<SplashScreenItem> items;
	Context context;

	public ImagePagerAdapter(Context context, List<SplashScreenItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Picasso loads in the background, so the page appears first and stays empty until the
		// image arrives.
		Picasso.with(context).load(items.get(position).details).into(imageView);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
