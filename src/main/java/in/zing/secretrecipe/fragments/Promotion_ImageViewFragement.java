/*
 * Shows one promotion image filling the page, with a progress spinner centred over it while the
 * image downloads. The URL arrives through the constructor and is copied into the arguments
 * bundle, so a page rebuilt through the empty constructor can restore it in onCreateView. Before
 * loading, a URL carrying the 480x725 size token is rewritten by getCorrectedURL to a size
 * matching the screen density. Each view it creates is also published through the static imageView
 * field, which Promotion_Fragment reads when sharing.
 */
package in.zing.secretrecipe.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;

import in.zing.secretrecipe.Common_Functions;
import in.zing.secretrecipe.R;

@SuppressLint({ "NewApi", "ValidFragment" })
public class Promotion_ImageViewFragement extends Fragment {
	Context context;
	String img_url;
	Common_Functions com;
	// One field shared by every instance: each onCreateView overwrites it, so it holds the image
	// view of whichever page built its view last.
	public static ImageView imageView;

	// The fragment manager makes the page again with this constructor after the activity is made
	// again; onCreateView then takes the context from the activity and the URL from the arguments.
	public Promotion_ImageViewFragement() {
	}

	public Promotion_ImageViewFragement(Context context, String img_url) {
		this.context = context;
		this.img_url = img_url;
		com = new Common_Functions(context);
		// Keeping the URL in the arguments lets a page rebuilt by the fragment manager find it
		// again.
		Bundle args = new Bundle();
		args.putString("img_url", img_url);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// context is null only after a rebuild through the empty constructor.
		if (context == null) {
			context = getActivity();
			img_url = getArguments().getString("img_url");
			com = new Common_Functions(context);
		}
		RelativeLayout layout = new RelativeLayout(context);
		imageView = new ImageView(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		final ProgressBar progressBar = new ProgressBar(context);
		// The image view fills the layout and is added first, so the progress bar, added second
		// and centred, draws on top of it.
		layout.addView(imageView, lp);
		layout.addView(progressBar, layoutParams);

		
		AQuery aq = new AQuery(context);
		String bannerUrl=img_url;
		// Only URLs containing the 480x725 token go through getCorrectedURL, which rewrites it;
		// any other URL loads as given.
		if (bannerUrl.contains("480x725")) {
			bannerUrl = getCorrectedURL(bannerUrl);
		}
		// The two true flags use AQuery's memory and file caches, 0 as target width asks for no
		// downsampling, and ic_launcher_new is shown if the load fails.
		aq.id(imageView).progress(progressBar).image(bannerUrl, true, true, 0,
				R.drawable.ic_launcher_new);

		return layout;
	}
	
	// Uses the same mapping as the sale page: LOW gives 240x285, MEDIUM 320x430, HIGH keeps
	// 480x725, XHIGH 600x930, and TV, 400, XXHIGH, XXXHIGH and every other density give 800x1160;
	// e.g. an XHIGH screen turns ".../480x725/..." into ".../600x930/...".
	String getCorrectedURL(String img_url){
		
		int density=com.getScreenDensityDpi();
		String sizeToken="480x725";
		
		switch (density) {
		
		case DisplayMetrics.DENSITY_LOW:
			img_url=img_url.replace(sizeToken, "240x285");
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			img_url=img_url.replace(sizeToken, "320x430");
			break;
		case DisplayMetrics.DENSITY_TV:
			img_url=img_url.replace(sizeToken, "800x1160");
			break;
		case DisplayMetrics.DENSITY_HIGH:
			img_url=img_url.replace(sizeToken, "480x725");
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			img_url=img_url.replace(sizeToken, "600x930");
			break;
		case DisplayMetrics.DENSITY_400:
			img_url=img_url.replace(sizeToken, "800x1160");
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			img_url=img_url.replace(sizeToken, "800x1160");
			break;
		case DisplayMetrics.DENSITY_XXXHIGH:
			img_url=img_url.replace(sizeToken, "800x1160");
			break;
		default:
			img_url=img_url.replace(sizeToken, "800x1160");
			break;
		}
		
		return img_url;
		
	}
}
