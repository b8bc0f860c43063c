/*
 * Hosts the promotion carousel on the landing page. It takes promotion lists from the arguments
 * bundle, replaces them with the home promotions from the local database when that query returns
 * rows, drops entries with an empty image and pages through the rest with a ViewPager.
 * MyPagerAdapter builds a sale page for type "sale" and a plain image page otherwise, while a row
 * of dot views and a title text follow the current page. The filtered page lists and the dot list
 * stay index-aligned, which the adapter and the page listener rely on. A share button writes the
 * bitmap from Promotion_ImageViewFragement's static image view to a PNG file and offers it through
 * a share chooser.
 */
package in.zing.secretrecipe.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.zing.secretrecipe.Common_Functions;
import in.zing.secretrecipe.LandingPage_Activity;
import in.zing.secretrecipe.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import utils.common_functions.Common_Preferences;
import utils.db_functions.StaticDBFunctions;

public class Promotion_Fragment extends Fragment {

	Context context;
	Common_Functions com;
	Common_Preferences srp;
	StaticDBFunctions sdb;

	FragmentManager fragmentManager;

	View view;
	ViewPager viewPager;
	ImageView img_share;
	ArrayList<TextView> txt_count;
	/**
	 * curPos is the start page taken from the arguments (0 when none are given); item_pos tracks
	 * the page currently shown.
	 */
	int item_pos, curPos;

	public void onActivityCreate(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Index-aligned raw lists: entry i of each list describes the same promotion.
	 */
	ArrayList<String> promoPortImages = new ArrayList<String>();
	ArrayList<String> portPosition = new ArrayList<String>();
	ArrayList<String> promoType = new ArrayList<String>();
	ArrayList<String> promoCakeID = new ArrayList<String>();
	ArrayList<String> promoText = new ArrayList<String>();

	/**
	 * Filtered copies that keep only promotions with a non-empty image; the adapter, title text
	 * and dots all index into these.
	 */
	ArrayList<String> pagePortImages = new ArrayList<String>();
	ArrayList<String> pageType = new ArrayList<String>();
	ArrayList<String> pageCakeID = new ArrayList<String>();
	ArrayList<String> pageText = new ArrayList<String>();

	@SuppressWarnings({ "deprecation", "deprecation" })
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.promotion_fragment, container, false);
		// Static members of LandingPage_Activity are used directly, so they must already be
		// non-null when this view is created.
		LandingPage_Activity.Loading.dismiss();
		LandingPage_Activity.changingFooterImage(3);
		LandingPage_Activity.imgHeaderBack.setVisibility(View.VISIBLE);

		context = getActivity();
		com = new Common_Functions(context);
		srp = new Common_Preferences(context);
		sdb = new StaticDBFunctions(context);
		fragmentManager = getActivity().getSupportFragmentManager();

		Bundle b = this.getArguments();
		// When arguments are present, each of the four list keys must be in them, because the
		// lists are replaced by whatever the bundle returns and cleared again below.
		if (b != null) {
			promoCakeID.clear();
			promoPortImages.clear();
			promoText.clear();
			promoType.clear();

			promoCakeID = b.getStringArrayList("cake_id");
			promoPortImages = b.getStringArrayList("img");
			promoType = b.getStringArrayList("type");
			promoText = b.getStringArrayList("text");
			curPos = b.getInt("pos");
		}

		final TextView txtPromo = (TextView) view
				.findViewById(R.id.txtPromoText);
		final LinearLayout layout = (LinearLayout) view
				.findViewById(R.id.layout_CUSTOMVIEWPAGER);
		layout.setBackgroundColor(Color.TRANSPARENT);

		sdb.open();

		Cursor c = sdb.getHomePromo();
		// Rows from the database replace whatever the arguments supplied, so the bundle's lists
		// are used only when this query returns no rows; curPos from the arguments applies either
		// way.
		if (c.moveToFirst()) {
			promoCakeID.clear();
			promoPortImages.clear();
			promoText.clear();
			promoType.clear();

			do {
				promoPortImages
						.add(c.getString(c.getColumnIndex("promo_img_port")));
				promoCakeID.add(c.getString(c.getColumnIndex("cake_id")));
				promoType.add(c.getString(c.getColumnIndex("promo_type")));
				promoText.add(c.getString(c.getColumnIndex("promo_title")));
				portPosition
						.add(c.getString(c.getColumnIndex("promo_img_port")));

			} while (c.moveToNext());
		}
		c.close();
		sdb.close();

		viewPager = (ViewPager) view.findViewById(R.id.view_pager);
		txt_count = new ArrayList<TextView>();

		// Entries with an empty image string are dropped, and each kept entry gets exactly one
		// dot, so dot i matches pager page i. A view made again refills the filtered lists.
		pagePortImages.clear();
		pageCakeID.clear();
		pageText.clear();
		pageType.clear();
		for (int i = 0; i < promoPortImages.size(); i++) {
			if (promoPortImages.get(i).length() != 0) {
				pagePortImages.add(promoPortImages.get(i));
				pageCakeID.add(promoCakeID.get(i));
				pageText.add(promoText.get(i));
				pageType.add(promoType.get(i));
				// Each dot is a 15-pixel square that starts white; the dot for the current page is
				// switched to red further down.
				TextView textView = new TextView(context);
				textView.setHeight(15);
				textView.setWidth(15);
				textView.setTypeface(null, Typeface.BOLD);
				textView.setBackgroundResource(R.drawable.white_dot);
				txt_count.add(textView);
				layout.addView(textView);
			}
		}

		// The child fragment manager is used because the pages are fragments nested inside this
		// fragment.
		viewPager.setAdapter(new MyPagerAdapter(
				getChildFragmentManager()));

		// ViewPager clamps an index past the last page to the last page, so with at least one page
		// item_pos below is a valid index into pageText and txt_count.
		viewPager.setCurrentItem(curPos);

		// Assumes at least one kept promotion; with none, get(0) on pageText throws
		// IndexOutOfBoundsException.
		item_pos = viewPager.getCurrentItem();
		txtPromo.setText(pageText.get(item_pos));
		txt_count.get(viewPager.getCurrentItem()).setBackgroundResource(
				R.drawable.red_dot);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
				// The title and dots refresh on every scroll-state change (dragging, settling,
				// idle); e.g. with three pages, once the pager reports page 2, dot 2 turns red and
				// dots 0 and 1 turn white.
				item_pos = viewPager.getCurrentItem();
				txtPromo.setText(pageText.get(item_pos));
				for (int i = 0; i < pagePortImages.size(); i++) {
					if (i == viewPager.getCurrentItem()) {
						txt_count.get(i).setBackgroundResource(R.drawable.red_dot);
					} else {
						txt_count.get(i)
								.setBackgroundResource(R.drawable.white_dot);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
			}
		});

		LandingPage_Activity.imgHeaderBack
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						LandingPage_Activity.OnBack(true);
					}
				});

		srp.writePromotionRead();

		final ImageView img_share = (ImageView) view.findViewById(R.id.img_share);
		img_share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The bitmap comes from the static imageView of Promotion_ImageViewFragement,
				// which holds whichever image page most recently built its view.
				Uri uri = getLocalBitmapUri(Promotion_ImageViewFragement.imageView);
				// A null URI means the drawable was not a bitmap or the file write failed; in both
				// cases nothing is shared.
				if (uri != null) {
					// Construct a ShareIntent with link to image
					Intent shareIntent = new Intent();
					shareIntent.setAction(Intent.ACTION_SEND);
					shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
					shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share your Friend");
					shareIntent.putExtra(Intent.EXTRA_TEXT, "Share Image");
					shareIntent.setType("image/*");
					// Launch sharing dialog for image
					startActivity(Intent.createChooser(shareIntent, "Share via"));
				}
			}
		});
		return view;
	}

	// Returns the URI path to the Bitmap displayed in specified ImageView
    public Uri getLocalBitmapUri(ImageView imageView) {
        // Extract Bitmap from ImageView drawable
        Drawable drawable = imageView.getDrawable();
        Bitmap bmp = null;
        // A null drawable also fails this instanceof test, so any drawable that is missing or is
        // not a BitmapDrawable returns null.
        if (drawable instanceof BitmapDrawable){
           bmp = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        } else {
           return null;
        }
        // Store image in the public Downloads directory
        Uri bmpUri = null;
        try {
            // Adding the current time in milliseconds to the name makes repeated shares write new
            // files rather than overwrite one.
            File file =  new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS), "share_image_" + System.currentTimeMillis() + ".png");
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so compress ignores the quality value 90.
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            bmpUri = Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

	private class MyPagerAdapter extends FragmentPagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// The page count follows the filtered list, so it always equals the number of dots.
			return pagePortImages.size();
		}

		@Override
		public Fragment getItem(int position) {
			Fragment f;
				// Type "sale" gets a page with cake details and a buy button; any other type gets
				// a plain image page showing only the URL's image.
				if(pageType.get(position).equals("sale")){
					f = new Promotion_CakeFragment(context,
							pageCakeID.get(position), pagePortImages.get(position));
				}else{
					f = new Promotion_ImageViewFragement(context, pagePortImages.get(position));
				}
			return f;
		}
	}
}
