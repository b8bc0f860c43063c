/*
 * Shows promotion banners from the local database in a pager that advances by itself. On resume it
 * asks a web service, keyed by the device IMEI, for a recommendation response. When the response's
 * data version differs from the stored one, or the database file is missing, it downloads a new
 * database, then rebuilds the pager. Otherwise it caches the response in preferences and rebuilds
 * only when the response has changed. Offline it replays the cached response, or offers a retry
 * dialog when none is cached. settingViewPager fills the parallel lists that the adapter and the
 * click handler read, and item_pos is shared by the adapter, the rebuild and the rotation timer.
 */
package in.zing.secretrecipe.fragments;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import utils.asynctask.Async_Task;
import utils.asynctask.Async_Task_Downloading;
import utils.common_classes.CheckingUpdates;
import utils.common_functions.Common_Preferences;
import utils.common_functions.Common_Strings;
import utils.db_functions.StaticDBFunctions;

public class Home_Fragment extends Fragment {
    Context context;
    /**
     * Static, so the last inflated view is reachable without an instance; it is replaced on each
     * onCreateView.
     */
    static View view;
    Common_Functions com;
    StaticDBFunctions sdb;
    Common_Preferences srp;
    static String strHeading;
    Bundle bundle;
    static FragmentManager fragmentManager;
    static Home_Fragment thisFragment;
    ViewPager viewPager;
    ImageView imgPrevious, imgNext;
    /**
     * True while no rotation timer runs for the current view; cleared by promotionImage_Rotating
     * and set again in onDestroyView.
     */
    boolean threadStart = true;
    /**
     * Current pager page. It is updated by the adapter on swipes and by the timer on rotation, so
     * rotation continues from the page the user left.
     */
    int item_pos = 0;
    /**
     * Stays at 0 until the first online resume, then at 1 for good, since it is only incremented
     * in the 0 branch.
     */
    int serviceHitCount = 0;
    /**
     * Version from the latest response, held until the database download succeeds and it can be
     * written to preferences.
     */
    int db_version = 0;
    Timer swipeTimer;
    ImageView img_hidden_header_txt;
    /**
     * The lists are indexed differently: promoID, promoCakeID, promoType and promoText have one
     * entry per database row, while the image lists skip some rows (see settingViewPager).
     */
    ArrayList<String> promoLandImages = new ArrayList<>(),
            promoPortImages = new ArrayList<>(),
            portPosition = new ArrayList<>(), promoType = new ArrayList<>(), promoCakeID = new ArrayList<>(),
            promoID = new ArrayList<>(), promoText = new ArrayList<>();

    public void onActivityCreate(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.home_fragment, container, false);
        context = getActivity();
        fragmentManager = getActivity().getSupportFragmentManager();
        com = new Common_Functions(context);
        sdb = new StaticDBFunctions(context);
        srp = new Common_Preferences(context);
        thisFragment = Home_Fragment.this;
        // Dismisses the loading indicator the activity showed while switching to this fragment.
        LandingPage_Activity.Loading.dismiss();
        LandingPage_Activity.changingFooterImage(1);
        bundle = getArguments();
        LandingPage_Activity.imgHeaderBack.setVisibility(View.GONE);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager_HomeFrag);
        imgPrevious = (ImageView) view.findViewById(R.id.img_HomeFrag_Previous);
        imgNext = (ImageView) view.findViewById(R.id.img_HomeFrag_Next);
        // Fills the pager from whatever the database already holds, before any network response
        // arrives.
        settingViewPager();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (com.isNetworkAvailable()) {
            // First online resume. A fetch runs only if the promo table has at least one row; if
            // opening or querying the database throws, a fetch runs with false instead. With an
            // empty table no fetch is made on this pass.
            if (serviceHitCount == 0) {
                System.out.println("onResume Mode Service Hitting :-");
                try {
                    sdb.open();
                    Cursor mCursor = sdb.getHomePromo();
                    if (mCursor.moveToFirst()) {
                        httpProcess(true);
                    }
                    mCursor.close();
                    sdb.close();
                } catch (Exception e) {
                    httpProcess(false);
                }
                // Reached on both the success and the exception path, so this branch runs at most
                // once per fragment instance.
                serviceHitCount++;
            } else if (serviceHitCount == 1) {
                System.out.println("onResume Mode Service Hitting Silent :-");
                httpProcess(true);
            }
        } else {
            // offline: fall back to the cached response if there is one
            if (!srp.readRecommendedJson().equalsIgnoreCase("")) {
                // The cached text goes through the same parser, so the version and database checks
                // apply to it too.
                parseResponseJSON(srp.readRecommendedJson());
            } else {
                final Dialog dialog = com.showAlertDialog_TryAgain(com.getString(R.string.strAlertMessage_NetProbTryAgain));
                dialog.findViewById(R.id.txt_CustomAlert_Yes).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Calls onResume again, which rechecks the network and takes the online
                        // path if it is back.
                        onResume();
                    }
                });
                dialog.findViewById(R.id.txt_CustomAlert_No).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        com.backtoPreviousActivity(true);
                    }
                });
            }
        }
    }

    /**
     * common method for webservices
     */
    public void httpProcess(boolean visible) {
        // The IMEI is appended directly to the base URL from Common_Strings.
        String url = Common_Strings.recommendedUrl() + com.getIMEI();
        Async_Task async_task = new Async_Task(context, com.getString(R.string.strHitType_Auto), visible);
        async_task.execute(url);
        // Only the success callback is handled here; the response body goes to parseResponseJSON.
        async_task.setDataDownloadListener(new Async_Task.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                System.out.println("Recommended Items Response :- " + data);
                parseResponseJSON(data);
            }
        });
    }

    void parseResponseJSON(String data) {
        try {
            JSONObject json = new JSONObject(data);
            // A result other than 1 shows the error dialog; any parse failure, such as a missing
            // key or a non-numeric version, falls to the catch block.
            if (json.getInt("result") == 1) {
                // Example: stored version 3 and response version 4 trigger a download of file_url.
                // The stored version is written only after the download succeeds, in
                // dbDownloading.
                if (Integer.valueOf(json.getString("version")) != srp.readDataVersion()) {
                    db_version = Integer.valueOf(json.getString("version"));
                    dbDownloading(json.getString("file_url"));
                } else if ((Integer.valueOf(json.getString("version")) == srp.readDataVersion()) && !com.checkBDExists()) {
                    db_version = Integer.valueOf(json.getString("version"));
                    dbDownloading(json.getString("file_url"));
                } else {
                    // The pager is rebuilt only when the response text differs from the cached
                    // copy, so an unchanged response causes no redraw.
                    if (!srp.readRecommendedJson().equalsIgnoreCase(data)) {
                        srp.writeRecommendedJson(data);
                        settingViewPager();
                    }
                    // Runs on the no-download path; after a download, dbDownloading runs it
                    // instead.
                    new CheckingUpdates(context);
                }
            } else {
                com.showErrorDialog("Data not available. Please try later.");
            }
        } catch (Exception e) {
            // Malformed or incomplete responses get the same retry dialog as the offline path with
            // no cache.
            e.printStackTrace();
            final Dialog dialog = com.showAlertDialog_TryAgain(com.getString(R.string.strAlertMessage_NetProbTryAgain));
            dialog.findViewById(R.id.txt_CustomAlert_Yes).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    onResume();
                }
            });
            dialog.findViewById(R.id.txt_CustomAlert_No).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    com.backtoPreviousActivity(true);
                }
            });
        }
    }

    /**
     * db_version must already hold the response version; it is persisted only in the success
     * callback, so a failed download leaves the old version and the next response will retry.
     */
    public void dbDownloading(String Url) {
        Async_Task_Downloading async_task = new Async_Task_Downloading(context, com.getString(R.string.strHitType_Auto));
        async_task.execute(Url);
        async_task.setDownloadListener(new Async_Task_Downloading.DownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                Toast.makeText(context, com.getString(R.string.strDownloaded), Toast.LENGTH_SHORT).show();
                srp.writeDataVersion(db_version);
                // Rebuilds from the newly downloaded database.
                settingViewPager();
                new CheckingUpdates(context);
            }
        });
    }

    /**
     * Fills the parallel promo lists from the database and attaches the adapter. promoID,
     * promoCakeID, promoType and promoText get one entry per row. promoLandImages and
     * promoPortImages get one only when the landscape image is non-empty. portPosition gets one
     * for every row whose portrait image is non-empty, as Promotion_Fragment has a page for each.
     * Database errors are swallowed and leave the pager as it was.
     */
    public void settingViewPager() {
        try {
            sdb.open();
            Cursor mCursor = sdb.getHomePromo();
            if (mCursor.moveToFirst()) {
                // The lists are refilled on every rebuild, so they are emptied first.
                promoID.clear(); promoCakeID.clear(); promoLandImages.clear(); promoPortImages.clear();
                portPosition.clear(); promoType.clear(); promoText.clear();
                // Example: row A has both images and row B has an empty landscape image but a
                // portrait one. promoID gets 2 entries, promoPortImages 1 (A's portrait), and
                // portPosition 2, so the pager shows only A's page.
                do {
                    promoID.add(mCursor.getString(mCursor.getColumnIndex("promo_id")));
                    promoCakeID.add(mCursor.getString(mCursor.getColumnIndex("cake_id")));
                    if ((mCursor.getString(mCursor.getColumnIndex("promo_img_land"))).length() != 0) {
                        promoLandImages.add(mCursor.getString(mCursor.getColumnIndex("promo_img_land")));
                        promoPortImages.add(mCursor.getString(mCursor.getColumnIndex("promo_img_port")));
                    }
                    if ((mCursor.getString(mCursor.getColumnIndex("promo_img_port"))).length() != 0) {
                        portPosition.add(mCursor.getString(mCursor.getColumnIndex("promo_img_port")));
                    }
                    promoType.add(mCursor.getString(mCursor.getColumnIndex("promo_type")));
                    promoText.add(mCursor.getString(mCursor.getColumnIndex("promo_title")));
                } while (mCursor.moveToNext());
                // A new adapter is attached on every rebuild, so the pager recreates all its pages
                // from the refilled lists.
                viewPager.setAdapter(new ViewPagerAdapter());
                // Keeps the rotation counter in step with the page the new adapter shows.
                item_pos = viewPager.getCurrentItem();
                // threadStart makes sure only one rotation timer is started for each view of
                // this fragment.
                if (promoPortImages.size() > 0 && threadStart) {
                    promotionImage_Rotating(promoPortImages.size());
                }
            }
            // With no rows, the lists keep their earlier contents and no adapter is set; the
            // cursor is still closed.
            mCursor.close();
            sdb.close();
        } catch (Exception e) {
        }
    }

    /**
     * listSize is captured when the timer starts, so later rebuilds with a different page count do
     * not change where rotation wraps.
     */
    private void promotionImage_Rotating(final int listSize) {
        threadStart = false;
        // The Handler binds to the thread that calls this, the UI thread via onCreateView, so
        // Update can change the pager even though the Timer fires on its own background thread.
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {
                try {
                    // Wraps to the first page after the last. Example with listSize 3: pages 0, 1,
                    // 2, then 0 again.
                    if (item_pos == (listSize - 1)) {
                        item_pos = 0;
                    } else {
                        item_pos = item_pos + 1;
                    }
                    viewPager.setCurrentItem(item_pos);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        swipeTimer = new Timer();
        // First move after 5000 ms, then one every 5000 ms until onDestroyView cancels the timer.
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 5000, 5000);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The timer moves this view's pager; the next view starts its own.
        if (swipeTimer != null) swipeTimer.cancel();
        // Lets the next settingViewPager on a recreated view start a new timer.
        threadStart = true;
    }

    /**
     * Replaces every occurrence of the 480x725 size token in the banner URL with the size chosen
     * for the screen density. Example: on an extra-high-density screen ".../480x725/a.jpg" becomes
     * ".../600x930/a.jpg". High density keeps the URL as it is.
     */
    String getCorrectedURL(String strURL) {
        String correctURL = strURL;
        switch (com.getScreenDensityDpi()) {
            case DisplayMetrics.DENSITY_LOW:
                correctURL = correctURL.replace("480x725", "240x285");
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                correctURL = correctURL.replace("480x725", "320x430");
                break;
            case DisplayMetrics.DENSITY_HIGH:
                correctURL = correctURL.replace("480x725", "480x725");
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                correctURL = correctURL.replace("480x725", "600x930");
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                correctURL = correctURL.replace("480x725", "800x1160");
                break;
            // Any density not listed above, higher or in between, gets the largest size.
            default:
                correctURL = correctURL.replace("480x725", "800x1160");
                break;
        }
        return correctURL;
    }

    class ViewPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Page count follows promoPortImages, not the per-row lists, so rows without a
            // landscape image get no page.
            return promoPortImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Refreshes item_pos whenever the pager checks its pages, so a manual swipe moves the
            // point the timer continues from.
            item_pos = viewPager.getCurrentItem();
            return view == ((RelativeLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            RelativeLayout rlParlent = new RelativeLayout(context);
            RelativeLayout.LayoutParams imageParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            final ImageView imageView = new ImageView(context);
            final ProgressBar progress = new ProgressBar(context);
            // The spinner height comes from the stored landing item height, and the spinner is
            // centred over the full-size image.
            RelativeLayout.LayoutParams progressParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, com.readLandingItemHeight());
            progressParam.addRule(RelativeLayout.CENTER_IN_PARENT);
            rlParlent.addView(imageView, imageParam);
            rlParlent.addView(progress, progressParam);
            AQuery aQuery = new AQuery(context);
            String imgUrl = promoPortImages.get(position);
            System.out.println("Promotion Url.." + imgUrl);
            String bannerUrl = imgUrl;

            // Method to get appropriate image and set it to Imageview
            if (bannerUrl.contains("480x725")) {
                bannerUrl = getCorrectedURL(bannerUrl);
            }

            // AQuery loads the URL with memory and file caching on, no target width, and
            // ic_launcher_new as the fallback image; the progress view shows while it loads.
            aQuery.id(imageView).progress(progress).image(bannerUrl, true, true, 0, R.drawable.ic_launcher_new, new BitmapAjaxCallback() {
                @Override
                public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                    // The custom callback puts the downloaded bitmap in as the view's background.
                    imageView.setBackgroundDrawable(new BitmapDrawable(bm));
                }
            });
            rlParlent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pages whose portrait URL is empty or only spaces do not open anything.
                    if (promoPortImages.get(position).trim().length() != 0) {
                        Fragment promotion_Fragment = new Promotion_Fragment();
                        Bundle mBundle = new Bundle();
                        mBundle.putStringArrayList("type", promoType);
                        mBundle.putStringArrayList("img", promoPortImages);
                        mBundle.putStringArrayList("cake_id", promoCakeID);
                        mBundle.putStringArrayList("text", promoText);
                        // The start page is the first index of this portrait URL in portPosition.
                        // Example: for the A/B rows above, A's URL is at index 0. With duplicate
                        // URLs, the first match wins.
                        mBundle.putInt("pos", portPosition.indexOf(promoPortImages.get(position)));
                        promotion_Fragment.setArguments(mBundle);
                        LandingPage_Activity.Changing_Fragment(fragmentManager, promotion_Fragment);
                    }
                }
            });
            ((ViewPager) container).addView(rlParlent, 0);
            return rlParlent;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((RelativeLayout) object);
        }
    }
}
