/*
 * Shows one cake from the local catalogue, found by the ID held in the tag of the view given to
 * the constructor, and lets the user favourite it, share its picture or add it to the cart.
 * onCreateView has to run first, because it fills the static context, helper and database fields
 * that PostFavoriteImage, getData, DeleteFavItemFromDB and the dialog methods read. A favourite
 * change is sent as a POST through getData, and its response handler updates the local favourites
 * table with the static favoriteCakeID set just before the request. Adding to the cart first asks
 * a delivery-area question, then writes the cart row and switches the main fragment.
 */
package in.zing.secretrecipe.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;

import in.zing.secretrecipe.Common_Functions;
import in.zing.secretrecipe.LandingPage_Activity;
import in.zing.secretrecipe.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import utils.asynctask.Async_Task_Post;
import utils.common_functions.Common_Preferences;
import utils.common_functions.Common_Strings;
import utils.db_functions.DBAdapter;
import utils.db_functions.StaticDBFunctions;

/**
 * The annotation silences lint's check that fragments have a no-argument constructor, because the
 * constructor here takes the cake view and rating.
 */
@SuppressLint("ValidFragment")
public class BuyNow_Fragment extends Fragment {
	Dialog popup;
	View view;
	/**
	 * Static, so every new instance's constructor replaces it, and the static methods always act
	 * on the cake of the last fragment built; its tag is parsed as the cake ID.
	 */
	static View cakeView;
	FragmentManager fragmentManager;
	static Context context;
	static Common_Functions com;
	static Common_Preferences srp;
	static StaticDBFunctions sdb;
	static DBAdapter db;
	DBAdapter dbAdapter;
	/**
	 * Shared between the code that builds a request and the asynchronous response handler in
	 * getData; it starts at 0 and keeps its last value between requests.
	 */
	static int favoriteCakeID;
	ImageView imgMain;
	ImageView star1;
	private Uri screenshotUri, imageUri;
	/**
	 * rating is set by the constructor; when it is non-null, an odd star click does not add a
	 * favourite.
	 */
	String path, rating;
	ArrayList<String> lst_cakeName = new ArrayList<String>(), lst_cakeThump = new ArrayList<String>();
	static int user_id;
	Bundle bundle;
	String CakeName_Share;
	/**
	 * The parity of counter_favourite picks the star action: odd clicks add, even clicks delete.
	 */
	int counter_favourite = 0, curr_count = 0;
	public static BuyNow_Fragment thisfragment;

	/**
	 * Stores the view statically and the rating on this instance; nothing is inflated until
	 * onCreateView.
	 */
	public BuyNow_Fragment(View cakeView, String rating) {
		BuyNow_Fragment.cakeView = cakeView;
		this.rating = rating;
	}

	public void onActivityCreate(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.buy_now_fragment, container, false);
		context = getActivity();
		fragmentManager = getActivity().getSupportFragmentManager();
		com = new Common_Functions(context);
		sdb = new StaticDBFunctions(context);
		srp = new Common_Preferences(context);
		db = new DBAdapter(context);
		dbAdapter = new DBAdapter(context);
		thisfragment = this;
		// user_id is read once here; DeletItem reads it again before each delete.
		user_id = srp.readMyID();
		LandingPage_Activity.Loading.dismiss();
		LandingPage_Activity.changingFooterImage(2);
		LandingPage_Activity.imgHeaderBack.setVisibility(View.VISIBLE);

		LandingPage_Activity.imgHeaderBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();

			}
		});

		imgMain = (ImageView) view.findViewById(R.id.img_BuyNowPopup_Main);
		ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar_BuyNowPopup);
		TextView txtCakeName = (TextView) view.findViewById(R.id.txt_BuyNowPopup_CakeName);
		TextView txtCatName = (TextView) view.findViewById(R.id.txt_BuyNowPopup_CatName);
		TextView txtDesc = (TextView) view.findViewById(R.id.txt_BuyNowPopup_Desc);
		TextView txtPrice = (TextView) view.findViewById(R.id.txt_BuyNowPopup_Price);
		TextView txtAddToCart = (TextView) view.findViewById(R.id.txt_btm_AddtoCart);
		final EditText etQty = (EditText) view.findViewById(R.id.edt_BuyNowPopup_Qty);
		star1 = (ImageView) view.findViewById(R.id.img_btm_star);
		final ImageView imgShare = (ImageView) view.findViewById(R.id.img_btm_share);

		// The quantity defaults to 1, and the cursor goes after the text so typing appends to it.
		etQty.setText("1");
		etQty.setSelection(etQty.getText().toString().length());

		sdb.open();
		// Every displayed field comes from this single row; if no row matches, the views keep
		// their layout defaults and CakeName_Share stays null.
		Cursor cursor = sdb.getCakeDetailsByCakeID(cakeView.getTag().toString());
		if (cursor.moveToFirst()) {

			AQuery aQuery = new AQuery(context);
			String CakeImgURL = cursor.getString(cursor.getColumnIndex("itemimage"));
			String URL = null;
			// Only URLs that contain the 480x480 size are passed through getCorrectedCakeBigURL;
			// any other URL is loaded as it is.
			if (CakeImgURL.contains("480x480")) {
				URL = com.getCorrectedCakeBigURL(CakeImgURL);
			} else {
				URL = CakeImgURL;
			}
			System.out.println("Image square url.." + URL);
			// AQuery caches the image in memory and on file, shows the progress bar while loading
			// and falls back to the launcher drawable if loading fails.
			aQuery.id(imgMain).progress(progressBar).image(URL, true, true, 0, R.drawable.ic_launcher_new);

			txtCakeName.setText(cursor.getString(cursor.getColumnIndex("item_name")));
			txtCatName.setText(sdb.getCategoryName(cursor.getString(cursor.getColumnIndex("cat_id"))));
			CakeName_Share = cursor.getString(cursor.getColumnIndex("item_name"));
			txtDesc.setText(cursor.getString(cursor.getColumnIndex("item_desc")));
			txtPrice.setText("RM " + cursor.getString(cursor.getColumnIndex("Price")));
		}
		// The cursor and the database are closed whether or not a row was found.
		cursor.close();
		sdb.close();

		star1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Example: the first click makes the counter 1 (odd) and adds the favourite; the
				// second makes it 2 (even), deletes it and restores the plain star.
				counter_favourite++;

				if (counter_favourite % 2 == 0) {
					DeletItem();
					star1.setBackgroundResource(R.drawable.star);
				} else {
					// With a rating present, an odd click does nothing, but the counter has still
					// advanced, so the next click deletes.
					if (rating != null) {

					} else {
						PostFavoriteImage();
						star1.setBackgroundResource(R.drawable.star_1);
					}
				}
			}
		});

		imgShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A null URI, from a non-bitmap drawable or a failed write, means the share sheet
				// is not opened.
				Uri image = getLocalBitmapUri(imgMain);
				if (image != null) {
					Intent share = new Intent();
					share.setAction(Intent.ACTION_SEND);
					share.putExtra(Intent.EXTRA_STREAM, image);
					String CakeDetails = "Cake Name:" + CakeName_Share + "\n" + "Android Url:"
							+ "https://share.example/cake-app \n iOS Url:http://appstore.example/cake-app";
					share.putExtra(Intent.EXTRA_SUBJECT, "Share your Friend");
					share.putExtra(Intent.EXTRA_TEXT, CakeDetails);
					share.setType("image/*");
					startActivity(Intent.createChooser(share, "Share via"));
				}
			}
		});

		txtAddToCart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// Empty text and the exact text "0" are rejected; any other text must parse as an
				// integer in the call below.
				if (etQty.getText().toString().length() == 0 || etQty.getText().toString().equalsIgnoreCase("0")) {
					showTypeErrorDialog("Dear customer, please enter the quantity of the item.");
				} else {
					showDeliveryAreaLimitation(Integer.valueOf(cakeView.getTag().toString()),
							Integer.valueOf(etQty.getText().toString()));

				}

			}
		});

		return view;

	}

	/**
	 * Writes the bitmap shown in the image view to a new PNG in the public Downloads directory and
	 * returns a file URI for sharing. It returns null when the drawable is not a BitmapDrawable or
	 * when writing throws IOException, because bmpUri is still null then.
	 */
	public Uri getLocalBitmapUri(ImageView imageView) {
		// Extract Bitmap from ImageView drawable
		Drawable drawable = imageView.getDrawable();
		Bitmap bmp = null;
		if (drawable instanceof BitmapDrawable) {
			bmp = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
		} else {
			return null;
		}
		// Store image to default external storage directory
		Uri bmpUri = null;
		try {
			File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
					"share_image_" + System.currentTimeMillis() + ".png");
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			// PNG is lossless, so the quality value 90 has no effect.
			bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.close();
			bmpUri = Uri.fromFile(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bmpUri;
	}

	/**
	 * Resolves the cake's item_id into the static favoriteCakeID. The getData response handler uses
	 * that value later.
	 */
	public static void PostFavoriteImage() {

		sdb.open();
		Cursor cursor = sdb.getCakeDetailsByCakeID(cakeView.getTag().toString());
		if (cursor.moveToFirst()) {
			favoriteCakeID = cursor.getInt(cursor.getColumnIndex("item_id"));
			cursor.close();
		} else {
			Toast.makeText(context, com.getString(R.string.strCakesonMobile_Nocake), Toast.LENGTH_SHORT).show();
		}
		sdb.close();

		ArrayList<NameValuePair> mPairs = new ArrayList<NameValuePair>();
		mPairs.add(new BasicNameValuePair("userid", String.valueOf(user_id)));

		db.open();
		// If the favourite already exists locally, the alert is shown and itemid is left out, but
		// the request is still sent with only userid and type.
		if (db.checkFavoriteItemIDExists(String.valueOf(favoriteCakeID))) {
			showAlreadyItemExistAlert();
		} else {
			mPairs.add(new BasicNameValuePair("itemid", String.valueOf(favoriteCakeID)));
		}

		// Type 1 marks an add; the response handler in getData looks for this exact pair to decide
		// whether to insert or delete locally.
		mPairs.add(new BasicNameValuePair("type", String.valueOf(1)));

		System.out.println("FavrouiteItems NameValuePair : " + mPairs);

		// Nothing is sent without a network; without GCM registration it starts registration and
		// shows an error instead of sending.
		if (com.isNetworkAvailable()) {
			if (com.GCMChecking()) {
				getData(Common_Strings.PostFavoriteItemUrl(), mPairs);
			} else {
				com.GCMRegistration();
				Toast.makeText(context, com.getString(R.string.strErrorMessage), Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(context, com.getString(R.string.strAlertMessage_NetProb), Toast.LENGTH_LONG).show();
		}
	}

	public static void showAlreadyItemExistAlert() {
		String message = com.getString(R.string.strShoppingCart_FavoriteItemExist);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(com.getAlertTitle());
		builder.setMessage(message).setPositiveButton(com.getString(R.string.strAlert_OK),
				new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});
		builder.create().show();
	}

	/**
	 * Maps the screen density to a height: low 100, medium 140, high 205, xhigh 260, and xxhigh,
	 * xxxhigh or any other density 700.
	 */
	private int getCatImageHeight() {
		int deviceSize = com.getScreenDensityDpi();

		switch (deviceSize) {
		case DisplayMetrics.DENSITY_LOW:
			System.out.println("DENSITY_LOW");
			return 100;

		case DisplayMetrics.DENSITY_MEDIUM:
			System.out.println("DENSITY_MEDIUM");
			return 140;

		case DisplayMetrics.DENSITY_HIGH:
			System.out.println("DENSITY_HIGH");
			return 205;

		case DisplayMetrics.DENSITY_XHIGH:
			System.out.println("DENSITY_XHIGH");
			return 260;

		case DisplayMetrics.DENSITY_XXHIGH:
			System.out.println("DENSITY_XXHIGH");
			return 700;

		case DisplayMetrics.DENSITY_XXXHIGH:
			System.out.println("DENSITY_XXXHIGH");
			return 700;

		}
		return 700;
	}

	/**
	 * Shared by add and delete. A response with "result" true stores favoriteCakeID in the local
	 * favourites for an add (type 1), deletes it from them for a delete, and toasts "msg". False
	 * shows "msg" in a dialog. Unparseable JSON is only printed.
	 */
	static void getData(final String url, final ArrayList<NameValuePair> mPairs) {

		Async_Task_Post adp = new Async_Task_Post(context, com.getString(R.string.strHitType_Manual), false, mPairs);
		adp.execute(url);
		adp.setPostDataDownloadListener(new Async_Task_Post.PostDataDownloadListener() {

			@Override
			public void dataDownloadedSuccessfully(String data) {
				System.out.println("FavrouiteItem Response : " + data);
				try {
					JSONObject jsonmain = new JSONObject(data);
					if (jsonmain.getBoolean("result")) {
						// BasicNameValuePair compares name and value, so this new pair matches the
						// type 1 pair added by PostFavoriteImage; the type 0 pair from DeletItem
						// does not match.
						if (mPairs.contains(new BasicNameValuePair("type", String.valueOf(1)))) {
							db.open();
							db.InsertFavoriteItem(favoriteCakeID);
							db.close();
						} else {
							DeleteFavItemFromDB(favoriteCakeID);
						}
						Toast.makeText(context, jsonmain.getString("msg"), Toast.LENGTH_SHORT).show();
					} else {
						showTypeErrorDialog(jsonmain.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Sizes the image view for the screen density with the width twice the height, in pixels;
	 * xxhigh and every density not listed get 700 by 350.
	 */
	public void setLayout(ImageView imgheight) {
		int deviceSize = com.getScreenDensityDpi();

		switch (deviceSize) {
		case DisplayMetrics.DENSITY_LOW:
			System.out.println("DENSITY_LOW");
			RelativeLayout.LayoutParams layoutParamsL = new RelativeLayout.LayoutParams(200, 100);
			imgheight.setLayoutParams(layoutParamsL);
			break;

		case DisplayMetrics.DENSITY_MEDIUM:
			System.out.println("DENSITY_MEDIUM");
			RelativeLayout.LayoutParams layoutParamsM = new RelativeLayout.LayoutParams(280, 140);
			imgheight.setLayoutParams(layoutParamsM);
			break;

		case DisplayMetrics.DENSITY_HIGH:
			System.out.println("DENSITY_HIGH");
			RelativeLayout.LayoutParams layoutParamsh = new RelativeLayout.LayoutParams(410, 205);
			imgheight.setLayoutParams(layoutParamsh);
			break;

		case DisplayMetrics.DENSITY_XHIGH:
			System.out.println("DENSITY_XHIGH");
			RelativeLayout.LayoutParams layoutParamsxh = new RelativeLayout.LayoutParams(520, 260);
			imgheight.setLayoutParams(layoutParamsxh);
			break;

		case DisplayMetrics.DENSITY_XXHIGH:
			System.out.println("DENSITY_XXHIGH");
			RelativeLayout.LayoutParams layoutParamsxxh = new RelativeLayout.LayoutParams(700, 350);
			imgheight.setLayoutParams(layoutParamsxxh);
			break;

		default:
			System.out.println("DENSITY_LOW");
			RelativeLayout.LayoutParams layoutParamsl = new RelativeLayout.LayoutParams(700, 350);
			imgheight.setLayoutParams(layoutParamsl);
			break;

		}
	}

	/**
	 * Shows a one-button dialog with the given message on the statically held context, the
	 * activity captured by the last onCreateView.
	 */
	public static void showTypeErrorDialog(String error_message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(com.getAlertTitle());
		builder.setMessage(error_message).setPositiveButton(com.getString(R.string.strAlert_OK),
				new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});
		builder.create().show();
	}

	/**
	 * Re-reads the user ID, then removes the cake shown now: favoriteCakeID is set from cakeView's
	 * tag, the cake ID, as PostFavoriteImage sets it from the cake's row.
	 */
	public void DeletItem() {
		user_id = srp.readMyID();
		favoriteCakeID = Integer.valueOf(cakeView.getTag().toString());

		ArrayList<NameValuePair> mPairs = new ArrayList<NameValuePair>();
		mPairs.add(new BasicNameValuePair("userid", String.valueOf(user_id)));
		mPairs.add(new BasicNameValuePair("itemid", String.valueOf(favoriteCakeID)));
		// Type 0 sends the delete; because it does not match type 1, the response handler removes
		// favoriteCakeID from the local table.
		mPairs.add(new BasicNameValuePair("type", String.valueOf(0)));

		System.out.println("FavrouiteItems NameValuePair : " + mPairs);

		if (com.isNetworkAvailable()) {
			if (com.GCMChecking()) {
				getData(Common_Strings.PostFavoriteItemUrl(), mPairs);
			} else {
				com.GCMRegistration();
				Toast.makeText(context, com.getString(R.string.strErrorMessage), Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(context, com.getString(R.string.strAlertMessage_NetProb), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Opens and closes the favourites database around a single delete of the given item ID.
	 */
	public static void DeleteFavItemFromDB(int item_Id) {
		db.open();
		db.deleteFavouriteByID(item_Id);
		db.close();
	}

	/**
	 * Asks the delivery-area question. Yes either opens the shopping cart, flagged with
	 * alreadyAlert, when the item is already in the cart, or inserts the item with its quantity
	 * and returns to the cake menu. No only dismisses the dialog.
	 */
	public void showDeliveryAreaLimitation(final int item_ID, final int itemQty) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(com.getString(R.string.strCakesonMobile_DeliveryAreaTitle));
		builder.setMessage(com.getString(R.string.strCakesonMobile_DeliveryAreaContent))
				.setPositiveButton(com.getString(R.string.strAlert_Yes), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dbAdapter.open();
						// The database is closed before the branch, so each branch opens it again
						// only if it writes.
						boolean exist = dbAdapter.checkItemIDExists(String.valueOf(item_ID));
						dbAdapter.close();
						if (exist) {
							MyShoppingCart_Fragment fragment = new MyShoppingCart_Fragment();
							Bundle bundle = new Bundle();
							bundle.putBoolean("alreadyAlert", true);
							fragment.setArguments(bundle);
							LandingPage_Activity.Changing_Fragment(fragmentManager, fragment);
							dialog.dismiss();
						} else {

							dbAdapter.open();
							// The cart row is written before the fragment switch, so the menu
							// built next finds a non-empty cart.
							dbAdapter.InsertCart(item_ID, itemQty);
							dbAdapter.close();
							LandingPage_Activity.Changing_Fragment(fragmentManager, new CakeMenu_Fragment());
							dialog.dismiss();
						}
					}
				}).setNegativeButton(com.getString(R.string.strAlert_No), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
}
