/*
 * Shows one sale promotion page inside the promotion pager: a banner image loaded from a URL, plus
 * the cake's name, category and description read from the local database by cake id. The
 * three-argument constructor keeps its inputs in fields and also copies the two strings into the
 * arguments bundle. When the fragment manager rebuilds the page through the empty constructor,
 * onCreateView restores the context from the activity and the strings from that bundle. A banner
 * URL carrying the 480x725 size token is rewritten by getCorrectedURL to a size picked from the
 * screen density before loading.
 */
package in.zing.secretrecipe.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;

import in.zing.secretrecipe.Common_Functions;
import in.zing.secretrecipe.R;

import utils.common_functions.Common_Preferences;
import utils.db_functions.DBAdapter;
import utils.db_functions.StaticDBFunctions;

@SuppressLint({ "NewApi", "ValidFragment", "DefaultLocale" })
public class Promotion_CakeFragment extends Fragment {
	// Null only after a rebuild through the empty constructor; onCreateView treats that null as
	// the sign to restore every field below.
	Context context;
	String cake_id, promoImg;

	Common_Functions com;
	Common_Preferences srp;
	StaticDBFunctions sdb;
	DBAdapter db;

	int curr_count = 0;

	// The fragment manager makes the page again with this constructor after the activity is made
	// again; onCreateView then takes the context from the activity and the ids from the arguments.
	public Promotion_CakeFragment() {
	}

	@SuppressWarnings("deprecation")
	public Promotion_CakeFragment(Context context, String cake_id,
			String promoImg) {
		this.context = context;
		this.com = new Common_Functions(context);
		this.srp = new Common_Preferences(context);
		this.sdb = new StaticDBFunctions(context);
		this.db = new DBAdapter(context);
		this.cake_id = cake_id;
		this.promoImg = promoImg;
		// Copying both strings into the arguments as well as the fields lets them survive the
		// fragment manager recreating this page.
		Bundle args = new Bundle();
		args.putString("cake_id", cake_id);
		args.putString("promoImg", promoImg);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A page made by the three-argument constructor skips this block, since its context and
		// helpers are already set.
		if (context == null) {
			context = getActivity();
			com = new Common_Functions(context);
			srp = new Common_Preferences(context);
			sdb = new StaticDBFunctions(context);
			db = new DBAdapter(context);
			cake_id = getArguments().getString("cake_id");
			promoImg = getArguments().getString("promoImg");
		}
		View view = inflater.inflate(R.layout.promotion_cake_fragment,
				container, false);

		ImageView img_PromotionCake = (ImageView) view
				.findViewById(R.id.img_PromotionCake);
		ProgressBar pbPromoCake = (ProgressBar) view
				.findViewById(R.id.progressBar_PromotionCake);

		TextView txt_Promotion_CakeName = (TextView) view
				.findViewById(R.id.txt_Promotion_CakeName);
		TextView txt_Promotion_CatName = (TextView) view
				.findViewById(R.id.txt_Promotion_CatName);
		TextView txt_Promotion_Desc = (TextView) view
				.findViewById(R.id.txt_Promotion_Desc);

		Button btn_Promotion_BuyNow = (Button) view
				.findViewById(R.id.btn_Promotion_BuyNow);

		AQuery aq = new AQuery(context);
		String bannerUrl = promoImg;
		// promoImg must be non-null here, because contains is called on it directly.
		if (bannerUrl.contains("480x725")) {
			bannerUrl = getCorrectedURL(bannerUrl);
		}

		// AQuery shows the progress bar until the banner arrives; the two true flags ask it to use
		// its memory cache and its file cache.
		aq.id(img_PromotionCake).progress(pbPromoCake)
				.image(bannerUrl, true, true);

		// The category name lookup inside the if runs while the database is still open, so it must
		// stay between this open and the close that follows the cursor close.
		sdb.open();
		Cursor c = sdb.getCakeDetailsByCakeID(cake_id);

		// With no row for cake_id the three text views keep what the layout gives them; if several
		// rows match, only the first is read.
		if (c.moveToFirst()) {
			txt_Promotion_CakeName.setText(c.getString(c
					.getColumnIndex("item_name")));
			txt_Promotion_CatName.setText(sdb.getCategoryName(c.getString(c
					.getColumnIndex("cat_id"))));
			txt_Promotion_Desc.setText(c.getString(c
					.getColumnIndex("item_desc")));
		}

		c.close();
		sdb.close();

		btn_Promotion_BuyNow.setTag(cake_id);
		btn_Promotion_BuyNow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		return view;
	}

	// Swaps the 480x725 token for a size chosen by the density value from getScreenDensityDpi, e.g.
	// DENSITY_MEDIUM turns ".../480x725/..." into ".../320x430/...". DENSITY_HIGH leaves it
	// unchanged; unlisted densities get 800x1160.
	String getCorrectedURL(String img_url) {

		int density = com.getScreenDensityDpi();
		String sizeToken = "480x725";

		// String.replace swaps every occurrence, so a URL holding the token twice has both
		// rewritten; e.g. on an XHIGH screen ".../480x725/a_480x725.jpg" becomes
		// ".../600x930/a_600x930.jpg".
		switch (density) {

		case DisplayMetrics.DENSITY_LOW:
			img_url = img_url.replace(sizeToken, "240x285");
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			img_url = img_url.replace(sizeToken, "320x430");
			break;
		case DisplayMetrics.DENSITY_TV:
			img_url = img_url.replace(sizeToken, "800x1160");
			break;
		case DisplayMetrics.DENSITY_HIGH:
			img_url = img_url.replace(sizeToken, "480x725");
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			img_url = img_url.replace(sizeToken, "600x930");
			break;
		case DisplayMetrics.DENSITY_400:
			img_url = img_url.replace(sizeToken, "800x1160");
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			img_url = img_url.replace(sizeToken, "800x1160");
			break;
		case DisplayMetrics.DENSITY_XXXHIGH:
			img_url = img_url.replace(sizeToken, "800x1160");
			break;
		default:
			img_url = img_url.replace(sizeToken, "800x1160");
			break;
		}

		return img_url;
	}
}
