package in.zing.secretrecipe.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;

import in.zing.secretrecipe.Common_Functions;
import in.zing.secretrecipe.LandingPage_Activity;
import in.zing.secretrecipe.R;

import java.util.ArrayList;

import utils.common_functions.Common_Preferences;
import utils.db_functions.DBAdapter;
import utils.db_functions.StaticDBFunctions;

/**
 * Adapter for the cake grid. Each cell shows a thumbnail loaded with AQuery, and tapping it opens
 * BuyNow_Fragment.
 */
@SuppressLint({ "NewApi", "InflateParams" }) public class CakesonMobile_GridAdapter extends BaseAdapter {

	public static int temp;

	// Declaring Variables	
	Context context;
	FragmentManager fragmentManager;	
	ArrayList<CakesonMobile_GridPOJO> ContactArrayList;
	private LayoutInflater mInflater;
	
	// Instantiating Variable Class Object	
	Common_Functions com;
	Common_Preferences srp;
	StaticDBFunctions sdb;

	DBAdapter db;
	
	// Variables for the Cake Id and the Current Count
	int cake_ID, curr_count=0;
	
	// Constructor of the Class 
	public CakesonMobile_GridAdapter(FragmentManager fragmentManager, Context context, ArrayList<CakesonMobile_GridPOJO> results) 
	{
		this.fragmentManager = fragmentManager;
		// The list is held by reference, so changes the caller makes to it later show up in
		// getCount and getView.
		ContactArrayList = results; 			  		
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		com=new Common_Functions(context);	
		srp=new Common_Preferences(context);	 		
		sdb=new StaticDBFunctions(context);
		db = new DBAdapter(context);
	}

	@Override
	public int getCount() {		
		return ContactArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return ContactArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item ID, so IDs follow list order rather than cake IDs.
		return position;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		
		int countSize = ContactArrayList.size();
		
	}
	
	static class ViewHolder {
		ImageView imgPic;
		ProgressBar pb;
	}
	
	@Override
	@SuppressWarnings("deprecation")
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		// A ViewHolder keeps references to children views to avoid unneccessary calls
		// to findViewById() on each row.
		final ViewHolder holder;
		
		// When convertView is not null, we can reuse it directly, there is no need to re-inflate it. 
		// We only inflate a new View when the convertView supplied by the GridView is null.
		if (convertView == null) {
			// Inflating with a null parent means the layout_* attributes of the item's root are
			// ignored.
			convertView = mInflater.inflate(R.layout.cakesonmobile_grid_item, null);

			// Creates a ViewHolder and store references to the two children views 
			holder = new ViewHolder();	
			holder.imgPic=(ImageView) convertView.findViewById(R.id.img_CakesonmobileGridItem);
			holder.pb=(ProgressBar) convertView.findViewById(R.id.progressBar_CakesonmobileGridItem);


			// The holder is kept in the tag so that recycled views skip findViewById.
			convertView.setTag(holder);
			
		} else {

			// Get the ViewHolder back to get fast access to the ImageView and the ProgressBar.
			holder = (ViewHolder) convertView.getTag();


		}
		
		// Getting the Thumb URL from the Array List
		String thumbURL = ContactArrayList.get(position).getImgThumb();
		System.out.println("Image Url..."+thumbURL);
		
		// Getting the Corrected Thumb with the width and Height as of the Requirement
		String thumbCorrectUrl;		
		// Only URLs containing "150x150" go through getCorrectedCakeThumbURL; all others are used
		// as they are.
		if (thumbURL.contains("150x150"))
		{
			thumbCorrectUrl = com.getCorrectedCakeThumbURL(thumbURL);				
		}
		else 
		{
			thumbCorrectUrl = thumbURL;
		}
		
		// Loading Thumbnails to the Grid Views Images by Using AQuery
		new AQuery(context).id(holder.imgPic).progress(holder.pb).image(thumbCorrectUrl, true, true,0, R.drawable.ic_launcher_new,
				new BitmapAjaxCallback() {
					// In the image() call, true, true are AQuery's memory and file cache flags, 0
					// is the target width and the drawable is the fallback. This callback puts the
					// bitmap on the view's background.
					@Override
					public void callback(String url, ImageView imageView,
							Bitmap bitmap, AjaxStatus status) {
						holder.imgPic.setBackgroundDrawable(new BitmapDrawable(bitmap));							
					}
				});
		
		// Recycled views are re-tagged on every bind, so the tag always carries the cake ID of the
		// position shown now.
		holder.imgPic.setTag(ContactArrayList.get(position).getCakeID());
		// Overwritten on each bind, so it holds the most recently bound cell, not the clicked one.
		cake_ID=ContactArrayList.get(position).getCakeID();

		// A new listener per bind replaces the one left from the view's previous position.
		holder.imgPic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View view) {
				
				String selectedCakeID = view.getTag().toString();
				
				System.out.println("Image Id..selected"+selectedCakeID);
				
				// BuyNow_Fragment gets the clicked view, whose tag carries the cake ID.
				LandingPage_Activity.Changing_Fragment(fragmentManager,
						new BuyNow_Fragment(view, null));
			}
		});
		
		return convertView;
	}

	// Maps the screen density bucket to a pixel height. For example, DENSITY_XHIGH (320 dpi) gives
	// 340. Unlisted values fall back to 280, the same as DENSITY_TV.
	private int getCatImageHeight()
	{
		int height;
		
		switch (com.getScreenDensityDpi())
		{
			case DisplayMetrics.DENSITY_LOW:
				
				System.out.println("DENSITY_LOW");
				height = 100;
				break;
				
			case DisplayMetrics.DENSITY_MEDIUM:
				
				System.out.println("DENSITY_MEDIUM");
				height = 130;
				break;
								
			case DisplayMetrics.DENSITY_HIGH:
				
				System.out.println("DENSITY_HIGH");
				height = 283;
				break;
				
			case DisplayMetrics.DENSITY_XHIGH :
				
				System.out.println("DENSITY_XHIGH");
				height = 340;
				break;
				
			case DisplayMetrics.DENSITY_XXHIGH :
				
				System.out.println("DENSITY_XXHIGH");
				height = 455;
				break;
				
			case DisplayMetrics.DENSITY_XXXHIGH :
				
				System.out.println("DENSITY_XXXHIGH");
				height = 700;
				break;
				
			case DisplayMetrics.DENSITY_TV:
				
				System.out.println("DENSITY_TV");
				height = 280;
				break;
				
			default:
				height = 280;
				break;
		}
		
		return height;
	}
}
