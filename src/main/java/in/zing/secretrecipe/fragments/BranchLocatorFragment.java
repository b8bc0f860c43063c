/*
 * Shows a branch locator screen: loads every stored location from the local database into parallel
 * lists, offers their distinct state names in a spinner, and lists the branches of the chosen
 * state as inflated rows with call and map buttons. onCreateView does the first load and the
 * wiring; each spinner selection calls makeMyListData_For_FirstTime, which reloads the lists for
 * one state, turns them into Branch_StoreLocator_POJO items through GetSearchResults and hands
 * them to Adding_View_IN_LinearLayout. The parallel lists are shared state: index i in each list
 * describes the same row, so they must be cleared and refilled together. The call button starts a
 * phone call, while the map and nearby controls swap in other fragments through
 * LandingPage_Activity.Changing_Fragment, passing coordinates and text in a Bundle.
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

public class BranchLocatorFragment extends Fragment{
	TextView txtState;
	/**
	 * Holds the views of one inflated row. A new instance is made for each row, and the map
	 * listener captures it to read that row's header and content text when clicked.
	 */
	static class ViewHolder
	{	
		TextView txtHead,txtContent;
		ImageView btnCall,btnMap;
	}
	/**
	 * Parallel lists, one entry per location row, kept aligned by index; ls_spinnerStates is the
	 * exception and holds the prompt followed by the distinct, sorted state names.
	 */
	ArrayList<String> ls_locID=new ArrayList<String>(),ls_locName=new ArrayList<String>(),
			ls_locServiceDay1=new ArrayList<String>(),ls_locServiceTime1=new ArrayList<String>(),
			ls_locServiceDay2=new ArrayList<String>(),ls_locServiceTime2=new ArrayList<String>(),
			ls_locLat=new ArrayList<String>(),ls_locLong=new ArrayList<String>(),
			ls_locAddress=new ArrayList<String>(),ls_locCity=new ArrayList<String>(),
			ls_locState=new ArrayList<String>(),ls_spinnerStates=new ArrayList<String>(),
			ls_locCountry=new ArrayList<String>(),ls_locPostal=new ArrayList<String>(),
			ls_locPhone=new ArrayList<String>(),ls_locImage=new ArrayList<String>(),promoImage=new ArrayList<String>(),ls_locServiceTime=new ArrayList<String>();
	
	/**
	 * Promo image names, added only when the column is non-empty, so these lists can be shorter
	 * than the location lists and their indexes do not match location indexes.
	 */
	ArrayList<String> promoPort=new ArrayList<String>(),promoLand=new ArrayList<String>();
	
	static View view;
	Spinner spnrPlaces;
	
	Common_Preferences srp;
	Common_Functions com;
	StaticDBFunctions sdb;
	FragmentManager fragmentManager;
	ViewPager viewPager;
	
	int itemPosition;
	LinearLayout layout_nearby,layout_ForAddingView;
	Context context;

	int firstItem=1;
	
	/**
	 * Place loaded when the spinner sits on its prompt or reports no selection; its text is passed
	 * as the state to the database query.
	 */
	String[] spnrPlacesData={"Kuala Lumpur"};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.branch_storelocator_fragment, container, false);
		layout_nearby=(LinearLayout)view.findViewById(R.id.layout_nearby);
		
		context=getActivity();
		com=new Common_Functions(context);
		srp=new Common_Preferences(context);
		sdb=new StaticDBFunctions(context);
		
		fragmentManager = getActivity().getSupportFragmentManager();
		
		LandingPage_Activity.Loading.dismiss();
		LandingPage_Activity.changingFooterImage(4);
		LandingPage_Activity.imgHeaderBack.setVisibility(View.GONE);
		
		// The database is opened before the query and closed only after the cursor is closed;
		// makeMyListData_For_FirstTime repeats the same open, query, close order.
		sdb.open();
		Cursor cLocation=sdb.getAllLocations();
				if(cLocation.moveToFirst())
				{
					do{
						ls_locID.add(cLocation.getString(cLocation.getColumnIndex("loc_id")));
						ls_locName.add(cLocation.getString(cLocation.getColumnIndex("loc_name")));
						ls_locServiceTime.add(cLocation.getString(cLocation.getColumnIndex("loc_service")));
						ls_locAddress.add(cLocation.getString(cLocation.getColumnIndex("loc_address")));
						ls_locCity.add(cLocation.getString(cLocation.getColumnIndex("city")));
						ls_locLat.add(cLocation.getString(cLocation.getColumnIndex("loc_lat")));
						ls_locLong.add(cLocation.getString(cLocation.getColumnIndex("loc_long")));
						ls_locState.add(cLocation.getString(cLocation.getColumnIndex("state")));
						ls_locCountry.add(cLocation.getString(cLocation.getColumnIndex("country")));						
						ls_locPostal.add(cLocation.getString(cLocation.getColumnIndex("postal")));
						ls_locPhone.add(cLocation.getString(cLocation.getColumnIndex("phone")));
						ls_locImage.add(cLocation.getString(cLocation.getColumnIndex("img_loc")));
						// Each promo column is read twice, once for the length check and once for
						// the value; a row with an empty promo adds nothing here while still
						// adding to every location list.
						if(cLocation.getString(cLocation.getColumnIndex("promo_loc_land")).length()!=0)
							promoLand.add(cLocation.getString(cLocation.getColumnIndex("promo_loc_land")));
						if(cLocation.getString(cLocation.getColumnIndex("promo_loc_port")).length()!=0)
							promoPort.add(cLocation.getString(cLocation.getColumnIndex("promo_loc_port")));
					}while(cLocation.moveToNext());
					}
				cLocation.close();
				sdb.close();
				
				// Plain assignment, so promoImage and promoLand refer to the same list object
				// afterwards, not to a copy.
				promoImage=promoLand;
		txtState=(TextView)view.findViewById(R.id.txt_StoreLocator);
		layout_ForAddingView=(LinearLayout)view.findViewById(R.id.layout_AddingViewForFirstTime);
		spnrPlaces=(Spinner)view.findViewById(R.id.spinner_StoreLocator);

		// distinct state names for the spinner
		Object[] distinctStates=new HashSet<String>(ls_locState).toArray();
		ls_spinnerStates.clear();
		for(int i=0;i<distinctStates.length;i++)
		{
			ls_spinnerStates.add(distinctStates[i].toString());
		}
		System.out.println("State List.."+ls_spinnerStates);

		Collections.sort(ls_spinnerStates, String.CASE_INSENSITIVE_ORDER);
		
		// Inserted after sorting so the prompt always stays at position 0 and every state keeps
		// its sorted place from position 1 on.
		ls_spinnerStates.add(0, com.getString(R.string.strBranchStore_SelectState));
	
		spnrPlaces.setAdapter(new Spinner_Custom(context, R.layout.simple_spinner, ls_spinnerStates.toArray(new String[ls_spinnerStates.size()]),com.getString(R.string.strBranchStore_SelectLocation)));
		
		LinearLayout layout_pagerCount=(LinearLayout)view.findViewById(R.id.layout_viewPager_StoreLocatorCount);
		layout_pagerCount.setBackgroundColor(Color.TRANSPARENT);
		layout_pagerCount.setVisibility(View.GONE);
		
		viewPager = (ViewPager)view.findViewById(R.id.viewPager_StoreLocator);
		// Width wraps its content and the height in pixels comes from
		// Common_Functions.readViewPagerHeight.
		viewPager.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, com.readViewPagerHeight()));

		viewPager.setAdapter(new ViewPagerImageAdapter(context,R.drawable.outlet_main));
		// Read right after the adapter is set, before any swipe, so it holds the pager's starting
		// page.
		itemPosition=viewPager.getCurrentItem();
		
		spnrPlaces.setSelection(0);
		// Every branch of this listener reloads the lists, so after a selection the lists hold
		// only one state's rows rather than the full set loaded above.
		spnrPlaces.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{
		        @Override
		        public void onItemSelected(AdapterView<?> parentView, View selectedItemView,
		                int position, long id) 
		        {
		            // Position 0 is the prompt, so the default place is shown. Positions from 1 up
		            // match ls_spinnerStates one to one.
		            if(position==0)
		            {
			            makeMyListData_For_FirstTime(spnrPlacesData[0]);
			          	layout_ForAddingView.setVisibility(View.VISIBLE);
		            }
		            else{
		            	makeMyListData_For_FirstTime(ls_spinnerStates.get(position));
		            	layout_ForAddingView.setVisibility(View.VISIBLE);
		            }
		        }

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
					 makeMyListData_For_FirstTime(spnrPlacesData[0]);
					 layout_ForAddingView.setVisibility(View.VISIBLE);
				}
		    });
	 
		  TextView txtHead=(TextView)view.findViewById(R.id.txtHeader);
		 
		srp.writeStoreLocatorRead();
		// The lists are passed as they stand when the tap happens, so the nearby screen receives
		// the ids and coordinates of the state last loaded.
		layout_nearby.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Fragment fr=new Branch_NearBy_Fragment();
				Bundle b=new Bundle();
				b.putStringArrayList("ls_id", ls_locID);
				b.putStringArrayList("ls_lat", ls_locLat);
				b.putStringArrayList("ls_long", ls_locLong);
				fr.setArguments(b);
					LandingPage_Activity.Changing_Fragment(fragmentManager, fr);				
			}
		});
		return view;
	}

	/**
	 * Reloads the parallel lists with the rows for one state and rebuilds the visible rows. The
	 * lists are cleared first, so a state without rows shows none.
	 */
	private void makeMyListData_For_FirstTime(String strLocation) {
		txtState.setText(strLocation);
		sdb.open();
		// The same string shown in txtState is used as the filter, so the label always matches the
		// rows queried.
		Cursor c_State=sdb.getLocationsByState(strLocation);
		// ls_locServiceTime and the promo lists are not cleared here; they keep what onCreateView
		// loaded. The two service day lists and the second service time list are filled only by
		// this method.
		ls_locID.clear();
		ls_locName.clear();ls_locServiceDay1.clear();ls_locServiceDay2.clear();ls_locServiceTime1.clear();
		ls_locServiceTime2.clear();ls_locLat.clear();ls_locLong.clear();ls_locAddress.clear();
		ls_locCity.clear();ls_locState.clear();ls_locCountry.clear();ls_locPostal.clear();
		ls_locPhone.clear();ls_locImage.clear();
		if(c_State.moveToFirst())
		{
			do{
				ls_locID.add(c_State.getString(c_State.getColumnIndex("loc_id")));
				ls_locName.add(c_State.getString(c_State.getColumnIndex("loc_name")));
				ls_locServiceDay1.add(c_State.getString(c_State.getColumnIndex("loc_servicedayone")));
				ls_locServiceTime1.add(c_State.getString(c_State.getColumnIndex("loc_service")));
				ls_locServiceDay2.add(c_State.getString(c_State.getColumnIndex("loc_servicedaytwo")));
				ls_locServiceTime2.add(c_State.getString(c_State.getColumnIndex("loc_servicetwo")));
				ls_locLat.add(c_State.getString(c_State.getColumnIndex("loc_lat")));
				ls_locLong.add(c_State.getString(c_State.getColumnIndex("loc_long")));
				ls_locAddress.add(c_State.getString(c_State.getColumnIndex("loc_address")));
				ls_locCity.add(c_State.getString(c_State.getColumnIndex("city")));
				ls_locState.add(c_State.getString(c_State.getColumnIndex("state")));
				ls_locCountry.add(c_State.getString(c_State.getColumnIndex("country")));						
				ls_locPostal.add(c_State.getString(c_State.getColumnIndex("postal")));
				ls_locPhone.add(c_State.getString(c_State.getColumnIndex("phone")));
				ls_locImage.add(c_State.getString(c_State.getColumnIndex("img_loc")));
			}while(c_State.moveToNext());
			}
		c_State.close();
		sdb.close();
	    // Runs after the database is closed, because the rows are built purely from the refilled
	    // lists.
	    Adding_View_IN_LinearLayout(layout_ForAddingView,GetSearchResults());
	}
	 /**
	  * Builds one item per index of ls_locID and reads the other lists at the same index, so it
	  * depends on all of them having been filled in the same loop. The content joins address and
	  * city with a comma, puts state and country on their own lines, then postal code and phone,
	  * then two lines of the form day - time; the coordinates become one "lat,long" string.
	  */
	 private ArrayList<Branch_StoreLocator_POJO> GetSearchResults() {

	        ArrayList<Branch_StoreLocator_POJO> results = new ArrayList<Branch_StoreLocator_POJO>();

	        Branch_StoreLocator_POJO sr=null;

	        for(int index=0; index < ls_locID.size(); index++) 
	        {

	        	sr = new Branch_StoreLocator_POJO();

	            sr.setHead(ls_locName.get(index));
	            sr.setContent(ls_locAddress.get(index)+","+ls_locCity.get(index)+"\n"+ls_locState.get(index)+"\n"+ls_locCountry.get(index)+"\n"+
	            				com.getString(R.string.strBranchStore_Zip)+ls_locPostal.get(index)+","+com.getString(R.string.strBranchStore_Phone)+ls_locPhone.get(index)+
	            				"\n"+ls_locServiceDay1.get(index)+" - "+ls_locServiceTime1.get(index)+
	            				"\n"+ls_locServiceDay2.get(index)+" - "+ls_locServiceTime2.get(index));

	            sr.setLatLong(ls_locLat.get(index)+","+ls_locLong.get(index));
	            sr.setPhone(ls_locPhone.get(index));	            

	            results.add(sr);
	        }
	        return results;
	    }
	 /**
	  * Sizes a ListView to the sum of its rows so it can sit inside a scrolling parent. Each row
	  * is measured with at most the list's width and an unspecified height to get its natural
	  * height, the same row view being passed back to getView for reuse. Example: three rows of
	  * 100 px with a 2 px divider give 300 + 2 × 2 = 304 px.
	  */
	 public static void setListViewHeightBasedOnChildren(ListView listView) {
			ListAdapter adapter = listView.getAdapter();
			if (adapter == null) {
				// pre-condition
				return;
			}
			int totalHeight = 0;
			
			View mView = null;
			int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
			for (int i = 0; i < adapter.getCount(); i++) {
				
				mView = adapter.getView(i, mView, listView);

				if (i == 0) {
					mView.setLayoutParams(new ViewGroup.LayoutParams(widthMeasureSpec, ViewGroup.LayoutParams.WRAP_CONTENT));
				}               
                
                mView.measure(widthMeasureSpec, View.MeasureSpec.UNSPECIFIED);
                totalHeight += mView.getMeasuredHeight();
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight
					+ (listView.getDividerHeight() * (adapter.getCount() - 1));
			listView.setLayoutParams(params);
			listView.requestLayout();
		}
	 @SuppressLint("InflateParams")
	public void Adding_View_IN_LinearLayout(final LinearLayout layout_view,final ArrayList<Branch_StoreLocator_POJO> items) {
	        View rowView;
	  
	        layout_view.removeAllViews();
	  
	        for (int i = 0; i < items.size(); i++) 
	        {
	        	
	            rowView = LayoutInflater.from(context).inflate(R.layout.branch_storelocator_item, null);
	            
            	final ViewHolder vh=new ViewHolder();
	  
            vh.txtHead=(TextView)rowView.findViewById(R.id.txtMain);
            vh.txtContent = (TextView)rowView.findViewById(R.id.txtContent);
            vh.btnMap= (ImageView)rowView.findViewById(R.id.txtMap);
            vh.btnCall= (ImageView)rowView.findViewById(R.id.txtCall);
		    
		    android.widget.RelativeLayout.LayoutParams rp=new android.widget.RelativeLayout.LayoutParams(getCorrectedMeasurementIcon(),getCorrectedMeasurementIcon());
            android.widget.RelativeLayout.LayoutParams rp1=new android.widget.RelativeLayout.LayoutParams(getCorrectedMeasurementIcon(),getCorrectedMeasurementIcon());
            
            android.widget.RelativeLayout.LayoutParams rptxt=new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rp.addRule(RelativeLayout.ALIGN_TOP,R.id.txtMain);      
            
            rptxt.addRule(RelativeLayout.BELOW, R.id.txtMain);
            
            rp1.addRule(RelativeLayout.ALIGN_TOP,R.id.txtMain);
            rp1.addRule(RelativeLayout.LEFT_OF,R.id.txtCall);
            rp1.setMargins(0,0,30,0);
            
            android.widget.RelativeLayout.LayoutParams rpHeader=new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,getCorrectedMeasurement());
            rpHeader.addRule(RelativeLayout.LEFT_OF,R.id.txtMap);
            
		    vh.txtHead.setText(items.get(i).getHead());
		    vh.txtHead.setLayoutParams(rpHeader);
		    vh.txtContent.setText(items.get(i).getContent());
		    // Phone and coordinates travel in the view tags, so each listener reads the values of
		    // its own row instead of the loop index, which has moved on by the time a click
		    // happens.
		    vh.btnMap.setTag(items.get(i).getLatLong().toString());
		    vh.btnCall.setTag(items.get(i).getPhone().toString());
		    vh.btnCall.setLayoutParams(rp);
		    vh.btnMap.setLayoutParams(rp1);
		    vh.txtContent.setLayoutParams(rptxt);
		    
		    vh.btnCall.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String phone=v.getTag().toString();
				
				// ACTION_CALL places the call directly rather than opening the dialer, which
				// Android allows only when the app holds the CALL_PHONE permission.
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:"+phone));
				context.startActivity(callIntent);
			}
		});
      
		    vh.btnMap.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String latLong=v.getTag().toString();
				// The tag has the form "lat,long", so part 0 is latitude and part 1 longitude; for
				// example "3.5,101.25" gives 3.5 and 101.25. A part that is not a number makes
				// Double.valueOf throw NumberFormatException.
				String[] split=latLong.split(",");	
				Branch_StoreMap_Fragment mapFr=new Branch_StoreMap_Fragment();
				Bundle b=new Bundle();
				b.putDouble("lat", Double.valueOf(split[0]));
				b.putDouble("long", Double.valueOf(split[1]));
				b.putString("head",vh.txtHead.getText().toString());
				b.putString("content", vh.txtContent.getText().toString());
				mapFr.setArguments(b);
				LandingPage_Activity.Changing_Fragment(fragmentManager, mapFr);
			}
		});
		    layout_view.addView(rowView);
	        }
	}
	 /**
	  * Maps the density value from getScreenDensityDpi to a header height in pixels. Any value not
	  * listed falls back to 80.
	  */
	 int getCorrectedMeasurement()
		{
		 int value=80;
		 int dpi=com.getScreenDensityDpi();
			switch(dpi)
			{
				case DisplayMetrics.DENSITY_TV:
					value=80;
					break;
				case DisplayMetrics.DENSITY_XXHIGH:
					value=80;
					break;
				case DisplayMetrics.DENSITY_XHIGH:
					value=80;
					break;
				case DisplayMetrics.DENSITY_MEDIUM:
					value=35;
					break;
				case DisplayMetrics.DENSITY_LOW:
					value=30;
					break;
				case DisplayMetrics.DENSITY_HIGH:
					value=40;
					break;
			}
			return value;
		}
	 /**
	  * Returns the width and height in pixels for the call and map icons, each passed as both
	  * dimensions, so the icons stay square. Its table matches getCorrectedMeasurement: 30 for
	  * DENSITY_LOW, 35 for DENSITY_MEDIUM, 40 for DENSITY_HIGH and 80 for every other value.
	  */
	 int getCorrectedMeasurementIcon()
		{
		 int value=80;
		 int dpi=com.getScreenDensityDpi();
			switch(dpi)
			{
				case DisplayMetrics.DENSITY_TV:
					value=80;
					break;
				case DisplayMetrics.DENSITY_XXHIGH:
					value=80;
					break;
				case DisplayMetrics.DENSITY_XHIGH:
					value=80;
					break;
				case DisplayMetrics.DENSITY_MEDIUM:
					value=35;
					break;
				case DisplayMetrics.DENSITY_LOW:
					value=30;
					break;
				case DisplayMetrics.DENSITY_HIGH:
					value=40;
					break;
			}
			return value;
		}
}
