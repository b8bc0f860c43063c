/*
 * Shows the cake categories as ViewPager pages, one CakeMenu_Items_Fragment per category, with the
 * current category's name in the header and back and next buttons to move between pages. Opening
 * the fragment checks the local cart: a non-empty cart shows the "my cart" link to
 * MyShoppingCart_Fragment, and an empty cart shows a toast and calls onBackPressed. Category IDs
 * and names are read from the catalogue database into two parallel lists that the adapter and page
 * listener index by position.
 */
package in.zing.secretrecipe.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import in.zing.secretrecipe.Common_Functions;
import in.zing.secretrecipe.LandingPage_Activity;
import in.zing.secretrecipe.R;

import java.util.ArrayList;
import java.util.List;

import utils.common_functions.Common_Preferences;
import utils.db_functions.DBAdapter;
import utils.db_functions.StaticDBFunctions;

public class CakeMenu_Fragment extends Fragment {
	View view;
	Context context;
	Common_Preferences srp;
	Common_Functions com;
	FragmentManager fragmentManager;
	ViewPager viewpager;
	CakeMenu_Fragment thisfragment;
	StaticDBFunctions sdb;
	DBAdapter db;
	TextView txt_mycart, txt_itemName;
	String item_name;
	ImageView img_btm_back, img_hidden_header_txt, img_btm_next;

	ArrayList<Integer> lst_catID = new ArrayList<Integer>();
	ArrayList<String> lst_cakeID = new ArrayList<String>();
	ArrayList<String> lst_cakeName = new ArrayList<String>();
	ArrayList<String> lst_cakeThump = new ArrayList<String>();
	ArrayList<String> lst_catname = new ArrayList<String>();

	List<String> ls_selIDs = new ArrayList<String>();
	List<String> ls_selQty = new ArrayList<String>();
	List<String> ls_selSno = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.cake_menu_fragment, container, false);
		LandingPage_Activity.Loading.dismiss();
		LandingPage_Activity.changingFooterImage(2);
		LandingPage_Activity.imgHeaderBack.setVisibility(View.GONE);

		context = getActivity();
		fragmentManager = getActivity().getSupportFragmentManager();
		com = new Common_Functions(context);
		srp = new Common_Preferences(context);
		sdb = new StaticDBFunctions(context);
		db = new DBAdapter(context);
		thisfragment = this;

		txt_itemName = (TextView) view.findViewById(R.id.txt_item_name);
		txt_mycart = (TextView) view.findViewById(R.id.txt_mycart);
		img_btm_back = (ImageView) view.findViewById(R.id.txt_back);
		img_btm_next = (ImageView) view.findViewById(R.id.txt_next);
		viewpager = (ViewPager) view.findViewById(R.id.viewPager_cake_MenuFrg);

		ls_selIDs.clear();
		ls_selQty.clear();
		ls_selSno.clear();

		// Only whether the cart has any row matters here; the rows themselves are not read.
		db.open();
		Cursor cursor = db.getCarts();
		if (cursor.moveToFirst()) {
			txt_mycart.setVisibility(View.VISIBLE);
		} else {
			Toast.makeText(context, com.getString(R.string.strShoppingCart_Empty), Toast.LENGTH_SHORT).show();
			onBackPressed();
		}
		cursor.close();
		db.close();

		{
			// The two lists are filled in the same cursor order, so index i in lst_catID and
			// lst_catname describes the same category.
			lst_catID.clear();
			lst_catname.clear();

			sdb.open();
			Cursor c = sdb.getAllCategories();
			if (c.moveToFirst()) {
				lst_catID.clear();
				do {
					lst_catID.add(c.getInt(c.getColumnIndex("cat_id")));
					lst_catname.add(c.getString(c.getColumnIndex("cat_name")));
				} while (c.moveToNext());
				c.close();
				sdb.close();
			}
		}

		txt_mycart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				LandingPage_Activity.Changing_Fragment(fragmentManager, new MyShoppingCart_Fragment());
			}
		});

		img_btm_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Until a page is selected, next moves one past the current item; onPageSelected
				// then binds both buttons again.
				int current = viewpager.getCurrentItem() + 1;
				viewpager.setCurrentItem(current);
			}
		});

		SettingViewPager();

		return view;
	}

	/**
	 * Not an override; it is called from onCreateView when the cart is empty. Example: with one
	 * back-stack entry and this fragment in R.id.main_fragment, it switches to Home_Fragment; if
	 * Home is already shown or the stack holds more entries, it does nothing. Any exception, such
	 * as no fragment in the container, is only printed.
	 */
	public void onBackPressed() {
		Home_Fragment fragment = new Home_Fragment();
		try {
			Fragment currentFragment = fragmentManager.findFragmentById(R.id.main_fragment);
			System.out.println("Current FragmentName : " + currentFragment.getClass().getName());
			String className = currentFragment.getClass().getName().toString();

			if (fragmentManager.getBackStackEntryCount() == 1
					&& !className.equalsIgnoreCase(fragment.getClass().getName())) {
				LandingPage_Activity.Changing_Fragment(fragmentManager, fragment);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void SettingViewPager() {
		viewpager.setAdapter(new viewPagerAdapter(getChildFragmentManager()));

		// Requires at least one loaded category, because the header shows the name at position 0.
		txt_itemName.setText(lst_catname.get(0));

		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(final int pos) {
				txt_itemName.setText(lst_catname.get(pos));

				// The listeners capture the selected position; ViewPager clamps out-of-range
				// targets, so back on page 0 calls setCurrentItem(-1) and stays on page 0.
				img_btm_back.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						viewpager.setCurrentItem(pos - 1);
					}
				});
				img_btm_next.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						viewpager.setCurrentItem(pos + 1);
					}
				});
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	public class viewPagerAdapter extends FragmentPagerAdapter {

		public viewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {

			Fragment fragment = null;
			Bundle args = new Bundle();
			args.putInt("Item_Id", lst_catID.get(position));
			fragment = new CakeMenu_Items_Fragment();
			fragment.setArguments(args);
			return fragment;
		}

		@SuppressLint("DefaultLocale")
		@Override
		public CharSequence getPageTitle(int position) {
			// Every page title is empty; the category name is shown in txt_itemName instead.
			return "";
		}

		@Override
		public int getCount() {
			// One page for each loaded category.
			return lst_catID.size();
		}
	}

}
