/*
 * Pager adapter with two overlay pages that inflate one layout and differ only in background
 * image. Each page is added to the ViewPager at index 0 and removed on destroy, and
 * isViewFromObject matches pages by identity.
 */
package in.zing.secretrecipe;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

class CalendarOverlay_Adapter extends PagerAdapter {

	Context cont;

	public CalendarOverlay_Adapter(Context c) {
		cont = c;
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public Object instantiateItem(View collection, int position) {

		LayoutInflater inflater = (LayoutInflater) collection.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = null;

		// Positions other than 0 and 1 add nothing and return null, and getCount keeps the pager
		// to those two.
		switch (position) {

		case 0:
			view = inflater
					.inflate(R.layout.calendaroverlay_view,null);
			view.findViewById(R.id.linCalOverlay).setBackgroundResource(R.drawable.cal_overlay_1);
			((ViewPager) collection).addView(view, 0);
			break;
			
		case 1:
			view = inflater.inflate(R.layout.calendaroverlay_view,null);
			view.findViewById(R.id.linCalOverlay).setBackgroundResource(R.drawable.cal_overlay_2);
			((ViewPager) collection).addView(view, 0);
			break;

		}
		return view;
		
	}

	@Override
	public void destroyItem(View collection, int position, Object view) {
		((ViewPager) collection).removeView((View) view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so comparing by identity is
		// enough.
		return (view == (View) object);
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		// No state is kept, so nothing is saved and restoreState ignores what it is given.
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

}
