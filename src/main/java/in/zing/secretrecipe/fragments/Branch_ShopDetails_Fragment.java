/*
 * Shows the details of one store chosen by the "id" argument. onCreateView looks the location up
 * in the database and fills the store name, a composed address text and an outlet image decoded
 * from Base64. It keeps the coordinates, name, address and phone in fields for later use. Three
 * click handlers reuse those fields. Directions builds a Google Maps URL from the device position
 * to the store and opens it in Branch_ShopDirection_Fragment. The map icon opens
 * Branch_StoreMap_Fragment with the store's coordinates and texts. The call icon starts a phone
 * call.
 */
package in.zing.secretrecipe.fragments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import in.zing.secretrecipe.Common_Functions;
import in.zing.secretrecipe.GPSTracker;
import in.zing.secretrecipe.LandingPage_Activity;
import in.zing.secretrecipe.R;

import utils.db_functions.StaticDBFunctions;

public class Branch_ShopDetails_Fragment extends Fragment {

	View view;
	Context context;
	Branch_ShopDetails_Fragment thisFragment;
	TextView txt_addr,txt_dist,txt_links,txt_store;
	ImageView img_map,img_direction,img_call,img_fav,img_weblink;
	
	ImageView img_outletImage;
	Bundle bundle;
	Common_Functions com;
	FragmentManager fragmentManager;
	StaticDBFunctions sdb ;
	/**
	 * Set from the first matching row in onCreateView and read later by the click listeners; if
	 * the id matches no row they stay null.
	 */
	String sel_id,sel_head,sel_content,sel_outlet,sel_phone;
	Double sel_lat,sel_long;
	static String strHeading;
	public Branch_ShopDetails_Fragment() {
	}
	
	public void onActivityCreate(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
    }
	
	  @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
		 view = inflater.inflate(R.layout.branch_shopdetails_activity, container,false);
	     
		    context = getActivity();
		    fragmentManager = getActivity().getSupportFragmentManager();
	        com=new Common_Functions(context);
	        sdb = new StaticDBFunctions(context);
	        thisFragment = this;
	        
	        LandingPage_Activity.Loading.dismiss();
	        LandingPage_Activity.changingFooterImage(4);
	        LandingPage_Activity.imgHeaderBack.setVisibility(View.INVISIBLE);

	        // The arguments must contain "id"; the nearby map passes the tapped marker's title
	        // under this key.
	        sel_id=this.getArguments().getString("id");
	        txt_addr = (TextView)view.findViewById(R.id.txt_address);
	        txt_dist = (TextView)view.findViewById(R.id.txt_Distance);
	        txt_links = (TextView)view.findViewById(R.id.txt_links);
	        txt_store = (TextView)view.findViewById(R.id.txt_storeName);
	        img_map =(ImageView) view.findViewById(R.id.imageView_Map);
	        img_direction =(ImageView) view.findViewById(R.id.imageView_Direction);
	        img_call =(ImageView) view.findViewById(R.id.imageView_Call);
	        img_fav =(ImageView) view.findViewById(R.id.imageView_star);
	        img_weblink =(ImageView) view.findViewById(R.id.imageView_weblink);
	        img_outletImage=(ImageView) view.findViewById(R.id.image_store);

			sdb.open();
			Cursor res =  sdb.getLocationsByID(sel_id);
			// Only the first row is used. sel_content joins address and city with a comma, then
			// state, country, and country again with a dash and the postal code, then phone, each
			// on its own line.
			if (res.moveToFirst()) {
				sel_lat=Double.valueOf(res.getString(res.getColumnIndex("loc_lat")));
				sel_long=Double.valueOf(res.getString(res.getColumnIndex("loc_long")));
				sel_head=res.getString(res.getColumnIndex("loc_name"));
				sel_content=res.getString(res.getColumnIndex("loc_address"))+","+
							res.getString(res.getColumnIndex("city"))+"\n"+
							res.getString(res.getColumnIndex("state"))+"\n"+
							res.getString(res.getColumnIndex("country"))+"\n"+
							res.getString(res.getColumnIndex("country"))+"-"+
							res.getString(res.getColumnIndex("postal"))+"\n"+
							res.getString(res.getColumnIndex("phone"));
				sel_outlet=res.getString(res.getColumnIndex("img_loc"));
				sel_phone=res.getString(res.getColumnIndex("phone"));
				// Outlet image is stored as Base64 in the DB
				byte[] decodedString = Base64.decode(sel_outlet, Base64.DEFAULT);
				// decodeByteArray returns null when the decoded bytes are not a readable image.
				Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
				img_outletImage.setBackgroundDrawable(new BitmapDrawable(decodedByte));
				txt_store.setText(sel_head);
				txt_addr.setText(sel_content);
			}
			res.close();
			sdb.close();
	        
	        img_direction.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					  // A new GPSTracker is created on each tap, so the start point is the
					  // position at tap time. Without a location, the settings alert is shown and
					  // nothing is opened.
					  GPSTracker gps=new GPSTracker(context);
			          if (gps.canGetLocation()){
							double lat = gps.getLatitude();
							double lon = gps.getLongitude();
							String htmlURL;
							if(String.valueOf(lat).length() != 0 && String.valueOf(lon).length() != 0)
								htmlURL = "http://maps.google.com/maps?saddr="+String.valueOf(lat)+","+String.valueOf(lon)+"&daddr="+sel_lat+","+sel_long;
							else
								htmlURL = "http://maps.google.com/maps?saddr="+String.valueOf(3.1333)+","+String.valueOf(101.70)+"&daddr="+sel_lat+","+sel_long;
							 
					        	// The direction fragment reads webView_Heading and webView_Url
					        	// from these arguments to set its title and load the page.
					        	Fragment fragment = new Branch_ShopDirection_Fragment();
					  	      	Bundle bundle = new Bundle();
					  	      	bundle.putString("webView_Heading",com.getString(R.string.strBranch_DirectionTitle));
					  	      	bundle.putString("webView_Url",htmlURL);
					  	      	fragment.setArguments(bundle);
					  	      	LandingPage_Activity.Changing_Fragment(fragmentManager, fragment);
							
					  }else { 
						  gps.showSettingsAlert();	
					  }
				}
			});
	        
	        img_map.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Branch_StoreMap_Fragment receives the store coordinates and the name and
					// address text under "lat", "long", "head" and "content".
					Branch_StoreMap_Fragment mapFr = new Branch_StoreMap_Fragment();
                	Bundle bundle_sr= new Bundle();
                	bundle_sr.putDouble("lat", sel_lat);
                	bundle_sr.putDouble("long", sel_long);
                	bundle_sr.putString("head", sel_head);
                	bundle_sr.putString("content", sel_content);
                	mapFr.setArguments(bundle_sr);
                	LandingPage_Activity.Changing_Fragment(fragmentManager, mapFr);
                	getActivity().overridePendingTransition(R.anim.slide_forward, 0);
				}
			});
	        
	        img_call.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
			        // ACTION_CALL places the call directly instead of opening the dialer, which
			        // requires the CALL_PHONE permission. The number is the same phone column that
			        // ends the address text.
			        Intent callIntent = new Intent(Intent.ACTION_CALL);
			        callIntent.setData(Uri.parse("tel:"+sel_phone));
			        context.startActivity(callIntent);
			        
				}
			});
		return view;
	}  
}
