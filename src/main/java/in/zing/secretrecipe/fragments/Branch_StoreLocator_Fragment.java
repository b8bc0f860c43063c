/*
 * Shows the branches of one chosen state as stacked cards, with all data read from the local
 * location table through StaticDBFunctions. onCreateView fills a spinner with the distinct states
 * of all locations. Each spinner selection reloads the parallel per-field lists for that state,
 * turns them into Branch_StoreLocator_POJO records and inflates one item view per record into
 * layout_ForAddingView. These lists are shared state: the nearby button passes the loaded ids and
 * coordinates to Branch_NearBy_Fragment, and each card's map and call buttons carry that branch's
 * coordinates or phone number in their view tags.
 */
package in.zing.secretrecipe.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import in.zing.secretrecipe.Common_Functions;
import in.zing.secretrecipe.LandingPage_Activity;
import in.zing.secretrecipe.R;
import in.zing.secretrecipe.Spinner_Custom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import utils.common_functions.Common_Preferences;
import utils.db_functions.StaticDBFunctions;

public class Branch_StoreLocator_Fragment extends Fragment{

	Context context;
	View view;

	FragmentManager fragmentManager;
	Branch_StoreLocator_Fragment thisfragment;

	Common_Functions com;
	StaticDBFunctions sdb;

	Common_Preferences srp;

	/**
	 * The ls_loc* lists are parallel, so index i in each refers to the same row of the last state
	 * query. ls_locState is also used in onCreateView to gather every state before the first query
	 * replaces it.
	 */
	ArrayList<String> ls_locID = new ArrayList<String>();
	ArrayList<String> ls_locName = new ArrayList<String>();
	ArrayList<String> ls_locServiceDay1 = new ArrayList<String>();
	ArrayList<String> ls_locServiceTime1 = new ArrayList<String>();
	ArrayList<String> ls_locServiceDay2 = new ArrayList<String>();
	ArrayList<String> ls_locServiceTime2 = new ArrayList<String>();
	ArrayList<String> ls_locLat = new ArrayList<String>();
	ArrayList<String> ls_locLong = new ArrayList<String>();
	ArrayList<String> ls_locAddress = new ArrayList<String>();
	ArrayList<String> ls_locCity = new ArrayList<String>();
	ArrayList<String> ls_locState = new ArrayList<String>();
	/**
	 * Holds the spinner entries: the prompt string at index 0, then the distinct states in sorted
	 * order.
	 */
	ArrayList<String> ls_spinnerStates = new ArrayList<String>();
	ArrayList<String> ls_locCountry = new ArrayList<String>();
	ArrayList<String> ls_locPostal = new ArrayList<String>();
	ArrayList<String> ls_locPhone = new ArrayList<String>();
	ArrayList<String> ls_locImage = new ArrayList<String>();
	ArrayList<String> promoImage = new ArrayList<String>();
	ArrayList<String> ls_locServiceTime = new ArrayList<String>();
	ArrayList<String> promoPort = new ArrayList<String>();
	ArrayList<String> promoLand = new ArrayList<String>();

	Spinner spnrPlaces;

	TextView txtState;

	ViewPager viewPager;

	LinearLayout layout_ForAddingView;

	LinearLayout layout_nearby;

	int itemPosition;

	int firstItem = 1;

	String[] spnrPlacesData = {"Kuala Lumpur"};

	public void onActivityCreate(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    	view = inflater.inflate(R.layout.branch_storelocator_fragment, container, false);
    	layout_nearby = (LinearLayout) view.findViewById(R.id.layout_nearby);
    	// Dismisses the activity's loading dialog, sets footer image 4 and hides the header back
    	// button before this screen is built.
    	LandingPage_Activity.Loading.dismiss();
    	LandingPage_Activity.changingFooterImage(4);
    	LandingPage_Activity.imgHeaderBack.setVisibility(View.GONE);

    	context = getActivity();
    	thisfragment = this;

    	fragmentManager = getActivity().getSupportFragmentManager();

    	com = new Common_Functions(context);
    	srp = new Common_Preferences(context);

    	sdb = new StaticDBFunctions(context);

    	txtState = (TextView) view.findViewById(R.id.txt_StoreLocator);
    	layout_ForAddingView = (LinearLayout) view.findViewById(R.id.layout_AddingViewForFirstTime);
    	spnrPlaces = (Spinner) view.findViewById(R.id.spinner_StoreLocator);


    	// Every state that has a branch, read from the location table, for the spinner.
    	sdb.open();
    	Cursor cAll = sdb.getAllLocations();
    	// The cursor starts before the first row, so moveToNext visits every row. An empty table
    	// adds no states, and the spinner then shows only the prompt.
    	while (cAll.moveToNext()) {
    		ls_locState.add(cAll.getString(cAll.getColumnIndex("state")));
    	}
    	cAll.close();
    	sdb.close();

    	//****Removing Duplicate entries****
    	HashSet<String> hashSet = new HashSet<String>(ls_locState);
    	// Duplicates are dropped here. For example, "Selangor", "Penang", "Selangor" become
    	// {"Penang", "Selangor"}. HashSet order is arbitrary, so the list is sorted next.
    	Object[] distinctStates = hashSet.toArray();
    	ls_spinnerStates.clear();
    	for (int i = 0; i < distinctStates.length; i++) {
			ls_spinnerStates.add(distinctStates[i].toString());
		}
    	// The sort ignores case, but the HashSet does not, so "penang" and "Penang" would remain
    	// two separate entries that sit next to each other.
    	Collections.sort(ls_spinnerStates, String.CASE_INSENSITIVE_ORDER);
    	// The prompt at index 0 keeps spinner positions equal to ls_spinnerStates indices, so position
    	// n > 0 maps straight to ls_spinnerStates.get(n).
    	ls_spinnerStates.add(0, com.getString(R.string.strBranchStore_SelectState));
    	//****Removing Duplicate entries END****

    	spnrPlaces.setAdapter(new Spinner_Custom(context, R.layout.simple_spinner, ls_spinnerStates.toArray(new String[ls_spinnerStates.size()]), com.getString(R.string.strBranchStore_SelectLocation)));

    	LinearLayout layimg = (LinearLayout) view.findViewById(R.id.layout_viewPager_StoreLocatorCount);
    	layimg.setBackgroundColor(Color.TRANSPARENT);
    	layimg.setVisibility(View.GONE);

    	viewPager = (ViewPager) view.findViewById(R.id.viewPager_StoreLocator);
      	// The width wraps its content, and the height is the value stored through
      	// Common_Functions.readViewPagerHeight.
      	viewPager.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, com.readViewPagerHeight()));

    	// When using a ViewPager the PagerAdapter controls what Views to put on the page.
    	viewPager.setAdapter(new ViewPagerImageAdapter(context, R.drawable.outlet_main));


    	// Current page position
    	itemPosition = viewPager.getCurrentItem();

    	// Position 0 is the prompt. When the listener reports it, the fixed "Kuala Lumpur"
    	// branches are shown.
    	spnrPlaces.setSelection(0);
    	spnrPlaces.setOnItemSelectedListener(new spnrPlaces_OnItemSelected());

    	// Records in preferences that the store locator has been opened.
    	srp.writeStoreLocatorRead();// STORE LOCATOR READ FLAG WRITE
    	layout_nearby.setOnClickListener(new NearBy_OnClick());

    	return view;
    }

    private class spnrPlaces_OnItemSelected implements AdapterView.OnItemSelectedListener
    {
    	/**
    	 * Position 0 (the prompt) and onNothingSelected both fall back to "Kuala Lumpur". Any
    	 * other position n loads ls_spinnerStates.get(n). For example, position 2 in [prompt,
    	 * Johor, Penang] loads "Penang".
    	 */
    	public void onItemSelected(AdapterView< ? > parentView, View selectedItemView, int position, long id) {
    		if (position == 0) {
				makeMyListData_For_FirstTime("Kuala Lumpur");
				layout_ForAddingView.setVisibility(View.VISIBLE);
			}
    		else
    		{
    			makeMyListData_For_FirstTime(ls_spinnerStates.get(position));
				layout_ForAddingView.setVisibility(View.VISIBLE);
			}
    	}

    	public void onNothingSelected(AdapterView< ? > parentView) {
    		makeMyListData_For_FirstTime("Kuala Lumpur");
    		layout_ForAddingView.setVisibility(View.VISIBLE);
    	}

    }

	private class NearBy_OnClick implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			// Sends the ids and coordinates currently held in the lists, which are those of the
			// state last loaded by makeMyListData_For_FirstTime.
			Branch_NearBy_Fragment nearbyFrg = new Branch_NearBy_Fragment();

			Bundle bundle = new Bundle();
			bundle.putStringArrayList("ls_id", ls_locID);
			bundle.putStringArrayList("ls_lat", ls_locLat);
			bundle.putStringArrayList("ls_long", ls_locLong);
			nearbyFrg.setArguments(bundle);

			LandingPage_Activity.Changing_Fragment(fragmentManager, nearbyFrg);
		}

	}

    /**
     * Sets the heading, queries the branches of the given state, refills the parallel lists and
     * rebuilds the cards. The database is opened and closed around each query.
     */
    private void makeMyListData_For_FirstTime(String state)
    {
    	txtState.setText(state);
		sdb.open();

		Cursor cur = sdb.getLocationsByState(state);

		// The lists are cleared first, so a state without rows shows none rather than the
		// previous state's rows under the new heading.
		ls_locID.clear();
		ls_locName.clear();
		ls_locServiceDay1.clear();
		ls_locServiceDay2.clear();
		ls_locServiceTime1.clear();
		ls_locServiceTime2.clear();
		ls_locLat.clear();
		ls_locLong.clear();
		ls_locAddress.clear();
		ls_locCity.clear();
		ls_locState.clear();
		ls_locCountry.clear();
		ls_locPostal.clear();
		ls_locPhone.clear();
		ls_locImage.clear();

		// moveToFirst is false on an empty cursor. The lists then stay empty and
		// Adding_View_IN_LinearLayout leaves the layout with no cards.
		if (cur.moveToFirst()) {

        	  // LOOP THROUGH ALL THE ROWS
        	  do {
        		  ls_locID.add(cur.getString(cur.getColumnIndex("loc_id")));
        		  ls_locName.add(cur.getString(cur.getColumnIndex("loc_name")));
        		  ls_locServiceDay1.add(cur.getString(cur.getColumnIndex("loc_servicedayone")));
        		  ls_locServiceTime1.add(cur.getString(cur.getColumnIndex("loc_service")));
        		  ls_locServiceDay2.add(cur.getString(cur.getColumnIndex("loc_servicedaytwo")));
        		  ls_locServiceTime2.add(cur.getString(cur.getColumnIndex("loc_servicetwo")));
        		  ls_locLat.add(cur.getString(cur.getColumnIndex("loc_lat")));
        		  ls_locLong.add(cur.getString(cur.getColumnIndex("loc_long")));
        		  ls_locAddress.add(cur.getString(cur.getColumnIndex("loc_address")));
        		  ls_locCity.add(cur.getString(cur.getColumnIndex("city")));
        		  ls_locState.add(cur.getString(cur.getColumnIndex("state")));
        		  ls_locCountry.add(cur.getString(cur.getColumnIndex("country")));
        		  ls_locPostal.add(cur.getString(cur.getColumnIndex("postal")));
        		  ls_locPhone.add(cur.getString(cur.getColumnIndex("phone")));
        	  }
        	  while(cur.moveToNext());
          }
		// The cursor is closed before the database, because it reads through the open connection.
		cur.close();
		sdb.close();

    	Adding_View_IN_LinearLayout(layout_ForAddingView, GetSearchResults());
    }

    /**
     * Builds one record per loaded row. The loop runs over ls_locID's size, which matches the
     * other lists because each row adds one value to each of them.
     */
    private ArrayList<Branch_StoreLocator_POJO> GetSearchResults(){
    	ArrayList<Branch_StoreLocator_POJO> results = new ArrayList<Branch_StoreLocator_POJO>();
        for (int i = 0; i < ls_locID.size(); i++) {
        	Branch_StoreLocator_POJO sr = new Branch_StoreLocator_POJO();
            sr.setHead(ls_locName.get(i));
            // The lines run address,city / state / country / zip,phone / day one - hours / day two
            // - hours. The leading "\n" leaves an empty first line under the heading.
            sr.setContent("\n" + ls_locAddress.get(i) + "," + ls_locCity.get(i) + "\n" + ls_locState.get(i) + "\n" + ls_locCountry.get(i) + "\n" + com.getString(R.string.strBranchStore_Zip) + ls_locPostal.get(i) + "," + com.getString(R.string.strBranchStore_Phone) + ls_locPhone.get(i) + "\n" + ls_locServiceDay1.get(i) + " - " + ls_locServiceTime1.get(i) + "\n" + ls_locServiceDay2.get(i) + " - " + ls_locServiceTime2.get(i));
            // Joins the coordinates with a comma, for example "3.15" and "101.71" give
            // "3.15,101.71". The map button later splits this on the comma.
            sr.setLatLong(ls_locLat.get(i) + "," + ls_locLong.get(i));
            sr.setPhone(ls_locPhone.get(i));
            results.add(sr);
        }
        return results;
    }

    /**
     * Sets a ListView's height to the sum of its rows' measured heights plus the dividers. For
     * example, three 100px rows with a 2px divider give 300 + 2 × 2 = 304. It returns with no
     * change when the list has no adapter.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        // AT_MOST lets each row be as wide as it needs, up to the list's current width.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        View listItem = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
        	// The previous row view is passed back as the convertView, so the adapter can reuse
        	// one view for all the measuring.
        	listItem = listAdapter.getView(i, listItem, listView);
        	if (i == 0) {
        		listItem.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        	}
            listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Clears the layout, then inflates one card per record. Each card's map button is tagged with
     * "lat,long" and its call button with the phone number.
     */
    @SuppressLint("InflateParams") public void Adding_View_IN_LinearLayout(LinearLayout layout, ArrayList<Branch_StoreLocator_POJO> DataList)
   	{
       	layout.removeAllViews();

       	for (int i = 0; i < DataList.size(); i++) {
       		// The view is inflated with no parent, which is why the lint warning is suppressed.
       		// Layout params therefore come only from code, as on the heading.
       		View mView = LayoutInflater.from(context).inflate(R.layout.branch_storelocator_item, null);

			// The holder is final because the map button's listener reads its heading and content
			// text when clicked.
			final ViewHolder holder = new ViewHolder();

			holder.txtHead = (TextView) mView.findViewById(R.id.txtMain);
			holder.txtContent = (TextView) mView.findViewById(R.id.txtContent);
			holder.btnMap = (ImageView) mView.findViewById(R.id.txtMap);
			holder.btnCall = (ImageView) mView.findViewById(R.id.txtCall);

			// The heading height is a fixed pixel value picked per screen density by
			// getCorrectedMeasurement.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getCorrectedMeasurement());

			holder.txtHead.setText(DataList.get(i).getHead());
			holder.txtHead.setLayoutParams(params);
			holder.txtContent.setText(DataList.get(i).getContent());
			holder.btnMap.setTag(DataList.get(i).getLatLong().toString());
			holder.btnCall.setTag(DataList.get(i).getPhone().toString());

			holder.btnCall.setOnClickListener(new View.OnClickListener() {

				@Override
		        public void onClick(View v) {

					// ACTION_CALL dials the tagged number straight away, for example
					// "tel:0312345678". Android only allows this with the CALL_PHONE permission.
					Intent callIntent = new Intent(Intent.ACTION_CALL);
					callIntent.setData(Uri.parse("tel:" + v.getTag().toString()));
					context.startActivity(callIntent);
		        }
			});

			holder.btnMap.setOnClickListener(new View.OnClickListener() {

				@Override
		        public void onClick(View v) {

					// Index 0 is the latitude and index 1 the longitude, from the "lat,long" tag.
					// Double.valueOf throws if either part is not a number.
					String latlong[] = v.getTag().toString().split(",");

					Branch_StoreMap_Fragment bStoreMap = new Branch_StoreMap_Fragment();
					Bundle bundle = new Bundle();
					bundle.putDouble("lat", Double.valueOf(latlong[0]));
					bundle.putDouble("long", Double.valueOf(latlong[1]));
					// The heading and content come from the card's own text views, so the map
					// marker shows the same text as the card.
					bundle.putString("head", holder.txtHead.getText().toString());
					bundle.putString("content", holder.txtContent.getText().toString());
					bStoreMap.setArguments(bundle);

					LandingPage_Activity.Changing_Fragment(fragmentManager, bStoreMap);
		        }
			});

			layout.addView(mView); // ADDING VIEW
       	}
   	}

    /**
     * Returns a heading height in pixels for each density bucket. Low gives 30, medium 35, high
     * 40, extra-high 50, and TV and extra-extra-high 60. Any other density keeps the default of
     * 60.
     */
    int getCorrectedMeasurement()
    {
    	int measures = 60;
  	    // call this function for getting display dpi
  	    int densityDpi = com.getScreenDensityDpi();
  	     		// LOW DPI
  	     		if (densityDpi == DisplayMetrics.DENSITY_LOW) {
  	     			measures = 30;
  	     		}

  	     		//MEDIUM DPI
  	     		else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
  	     			measures = 35;
  	     		}

  	     		//TV DPI
  	     		else if (densityDpi == DisplayMetrics.DENSITY_TV) {
  	     			measures = 60;
  	     		}

  	     		//EXTRA HIGH DPI
  	     		else if (densityDpi == DisplayMetrics.DENSITY_XHIGH) {
  	     			measures = 50;
  	     		}

  	     		//HIGH DPI
  	     		else if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
  	     			measures = 40;
  	     		}

  	     		//EXTRA EXTRA HIGH DPI
  	     		else if (densityDpi == DisplayMetrics.DENSITY_XXHIGH) {
  	     			measures = 60;
  	     		}
  	     	return measures;
    }

    /**
     * Groups the four views of one card. A new holder is made for each card and is not reused.
     */
    static class ViewHolder {
		TextView txtHead, txtContent;
		ImageView btnMap, btnCall;
	}

}
