/*
 * Shows a grid of favourite cakes and lets the user open a cake or remove it from favourites. Each
 * thumbnail is loaded with AQuery and sized to a height that depends on screen density. A tap on a
 * cell's close icon stores the cake ID from the icon's tag in favoriteCakeID. DeletItem then
 * checks connectivity and GCM state, and getData posts the removal. On a true result the reply
 * handler deletes the same ID from the local favourites table through the static DBAdapter,
 * refreshes the grid and asks FavoriteItems_Fragment to reload. A false result shows the server's
 * error text in a dialog.
 */
package in.zing.secretrecipe.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;

import in.zing.secretrecipe.Common_Functions;
import in.zing.secretrecipe.LandingPage_Activity;
import in.zing.secretrecipe.R;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import utils.asynctask.Async_Task_Post;
import utils.asynctask.Async_Task_Post.PostDataDownloadListener;
import utils.common_functions.Common_Preferences;
import utils.common_functions.Common_Strings;
import utils.db_functions.DBAdapter;
import utils.db_functions.StaticDBFunctions;

@SuppressLint({ "NewApi", "InflateParams" })
public class FavroiteItems_GridAdapter extends BaseAdapter {

	public static int temp;


	// The adapter keeps the caller's list object, so count, items and positions follow whatever
	// that list holds when the grid asks for them.
	ArrayList<CakesonMobile_GridPOJO> ContactArrayList;
	Context context;
	Common_Functions com;
	StaticDBFunctions sdb;
	Common_Preferences srp;
	FragmentManager fragmentManager;
	Fragment act;
	String favoriteCakeID;
	// cake_ID is overwritten by each getView call, so it holds the ID of the last row bound, not
	// of any row that was clicked.
	int user_id,cake_ID;
	private LayoutInflater mInflater;
	int curr_count = 0;
	// Static so that DeleteFavItemFromDB can be static. Each constructor call replaces it, so
	// every adapter uses the DBAdapter of the most recently created one.
	static DBAdapter db;

	public FavroiteItems_GridAdapter(FragmentManager manager, Context context, ArrayList<CakesonMobile_GridPOJO> itams) {
		fragmentManager = manager;
		this.context = context;
		this.ContactArrayList = itams;			
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		this.context = context;
		com = new Common_Functions(context);
		srp = new Common_Preferences(context);
		sdb = new StaticDBFunctions(context);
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
		return position;
	}


	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		
			int d = ContactArrayList.size();
			
	}
	
	// A recycled view brings its ViewHolder from the tag, so findViewById runs only for freshly
	// inflated rows. Image, tags, size and listeners are rebound on every call because a recycled
	// view still carries the previous row's values.
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final ViewHolder viewHolder;
		// Check if the view already exists
		if (view == null) {

			// Load the view from layout file
			view = mInflater.inflate(R.layout.favorite_grid_item, null);

			// Initialize viewHolder and its attribute
			viewHolder = new ViewHolder();
			viewHolder.imgPic = (ImageView) view
					.findViewById(R.id.img_FavoriteGridItem);
			viewHolder.imgDelItem=(ImageView) view.findViewById(R.id.img_close);
			viewHolder.pb = (ProgressBar) view.findViewById(R.id.progressBar_FavoriteGridItem);

			view.setTag(viewHolder);
		} else {
			// View already exists, so get the view from the viewHolder
			viewHolder = (ViewHolder) view.getTag();
		}

		// Fill the data to the component
		String url = ContactArrayList.get(position).getImgThumb();
		// Only thumbnail URLs containing "150x150" go through getCorrectedCakeThumbURL; other URLs
		// are loaded as given.
		if(url.contains("150x150"))
		url = com.getCorrectedCakeThumbURL(url);
		
		final ViewHolder holderForCallback = viewHolder;
		
		AQuery aqGridImage = new AQuery(context);
		
		// AQuery loads with memory and file caching, a target width of 0, the launcher icon as
		// fallback and the row's progress bar shown while loading. The custom callback applies the
		// bitmap as the image view's background.
		aqGridImage.id(viewHolder.imgPic).progress(viewHolder.pb)
		.image(url, true, true, 0, R.drawable.ic_launcher_new,
				new BitmapAjaxCallback() {
					public void callback(String url, ImageView iv,
							Bitmap bm, AjaxStatus status) {

					    holderForCallback.imgPic.setBackgroundDrawable(new BitmapDrawable(bm));

					}});

		// The image fills the row's width, and its height comes in pixels from getCatImageHeight,
		// for example 283 on an hdpi screen.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, getCatImageHeight());
		
		// The cake ID rides on both views as a tag, so each click listener reads the ID of the row
		// actually tapped rather than a position captured at bind time.
		viewHolder.imgPic.setTag(ContactArrayList.get(position).getCakeID());
		cake_ID=ContactArrayList.get(position).getCakeID();
		viewHolder.imgPic.setLayoutParams(params);
		
		viewHolder.imgDelItem.setTag(ContactArrayList.get(position).getCakeID());
		
		viewHolder.imgDelItem.setOnClickListener(new OnClickListener() {
			
			@SuppressLint("ShowToast")
			@Override
			public void onClick(View v) {
				
				// favoriteCakeID is a field shared by all cells. DeletItem and the later response
				// handler both use the most recently clicked ID.
				favoriteCakeID = v.getTag().toString();
				if (favoriteCakeID!=null) {
					System.out.println("UNFAVORITE_CAKEID:" + favoriteCakeID);
					DeletItem();
				} else {
					Toast.makeText(context, "There is No item!", Toast.LENGTH_LONG);
					LandingPage_Activity.Changing_Fragment(fragmentManager,
							new CakeMenu_Fragment());
				}
			}
		});

		// BuyNow_Fragment receives the tapped image view itself, whose tag holds this row's cake
		// ID.
		viewHolder.imgPic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				LandingPage_Activity.Changing_Fragment(fragmentManager,
						new BuyNow_Fragment(v, null));

				String id = v.getTag().toString();
				System.out.println("UnFAV IMAGE ID:" + id);

			}
		});

		return view;
	}

	static class ViewHolder {
		ImageView imgPic,imgDelItem;
		ProgressBar pb;
	}
	
	// Sends userid, itemid and type 0 to the favourites URL. The request only goes out when the
	// network is available and GCMChecking passes. Without a network, a toast is shown. When GCM
	// checking fails, registration is started and an error toast is shown. In both failure cases
	// nothing is removed, locally or remotely.
	public void DeletItem() {
		user_id = srp.readMyID();

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("userid",
				String.valueOf(user_id)));
		nameValuePairs.add(new BasicNameValuePair("itemid",
				favoriteCakeID));
		nameValuePairs.add(new BasicNameValuePair("type",
				String.valueOf(0)));
		System.out.println("FavrouiteItems NameValuePair : " + nameValuePairs);
		if (com.isNetworkAvailable()) {
			if (com.GCMChecking()) {
				getData(Common_Strings.PostFavoriteItemUrl(), nameValuePairs);
			} else {
				com.GCMRegistration();
				Toast.makeText(context,
						com.getString(R.string.strErrorMessage),
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(context,
					com.getString(R.string.strAlertMessage_NetProb),
					Toast.LENGTH_LONG).show();
		}
	}

	// If the reply is not valid JSON or lacks result, only a stack trace is printed and the grid
	// stays as it was. If result is true but msg is missing, the local delete has already run and
	// the two refresh calls are skipped.
	void getData(String urls, ArrayList<NameValuePair> nameValuePairs) {
		Async_Task_Post post_data = new Async_Task_Post(context, com.getString(R.string.strHitType_Manual), false, nameValuePairs);
		post_data.execute(new String[] { urls });

		post_data.setPostDataDownloadListener(new PostDataDownloadListener() {
			@Override
			public void dataDownloadedSuccessfully(String data) {

				String Response = data;
				System.out.println("FavrouiteItem Response : " + Response);				
				try {
					JSONObject obj = new JSONObject(Response);
					boolean result = obj.getBoolean("result");
					if (result) {
						DeleteFavItemFromDB(Integer.parseInt(favoriteCakeID));
						Toast.makeText(context,obj.getString("msg"),Toast.LENGTH_SHORT).show();
						FavroiteItems_GridAdapter.this.notifyDataSetChanged();
						FavoriteItems_Fragment.gettingFavoriteItems();
					    
					} else {
						showTypeErrorDialog(obj.getString("error"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	// Static, so it needs no adapter instance, but it uses the shared db. At least one adapter
	// must have been constructed first. Each call opens the database, deletes one favourite row by
	// ID and closes it again.
	public static void DeleteFavItemFromDB(int id)
	{
		db.open();
		db.deleteFavouriteByID(id);
		db.close();
	}
	
	// Shows the given text under the app's alert title with a single OK button that only closes
	// the dialog.
	public void showTypeErrorDialog(String msg) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(com.getAlertTitle());
		builder.setMessage(msg)
				.setPositiveButton(com.getString(R.string.strAlert_OK),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								dialog.dismiss();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	// Image height in pixels for the device's screen density
	private int getCatImageHeight() {

		int currentDpi = com.getScreenDensityDpi();

		// For example, DENSITY_HIGH (240 dpi) returns 283 and DENSITY_XHIGH (320 dpi) returns 340.
		// Any density not listed here falls to the default of 700.
		switch (currentDpi) {

		case DisplayMetrics.DENSITY_LOW:
			return 100;
		case DisplayMetrics.DENSITY_MEDIUM:
			return 130;
		case DisplayMetrics.DENSITY_TV:
			return 280;
		case DisplayMetrics.DENSITY_HIGH:
			return 283;
		case DisplayMetrics.DENSITY_XHIGH:
			return 340;
		case DisplayMetrics.DENSITY_XXHIGH:
			return 255;
		case DisplayMetrics.DENSITY_XXXHIGH:
			return 700;

		default:
			return 700;

		}
	}

}
