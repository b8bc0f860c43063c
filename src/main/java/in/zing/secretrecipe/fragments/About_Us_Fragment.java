/*
 * Shows the about-us page by reading an HTML string from the local content table through
 * StaticDBFunctions and rendering it in a WebView with JavaScript enabled. While building the view
 * it also changes shared static state on LandingPage_Activity: it dismisses the loading dialog,
 * sets the footer image to index 5, and shows the header back button, which it wires to the
 * activity's back handling.
 */
package in.zing.secretrecipe.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import in.zing.secretrecipe.Common_Functions;
import in.zing.secretrecipe.LandingPage_Activity;
import in.zing.secretrecipe.R;

import utils.db_functions.StaticDBFunctions;

public class About_Us_Fragment extends Fragment
{
	View view;
	Context context;
	FragmentManager fragmentManager;
	Common_Functions com;
	WebView webView;
	About_Us_Fragment thisfragment;
	/**
	 * Static, so every instance of this fragment shares one adapter, and each call to onCreateView
	 * replaces it.
	 */
	public static StaticDBFunctions sdb;
	ImageView img_aboutUS;
	
	String webData;

	/**
	 * Passes the saved state to the base class's onActivityCreated and does nothing else.
	 */
	public void onActivityCreate(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.about_us_fragment, container,false);
		context = getActivity();
		thisfragment=this;
		com=new Common_Functions(context);
		fragmentManager=getActivity().getSupportFragmentManager();
		img_aboutUS = (ImageView)view.findViewById(R.id.img_aboutUS);
		sdb=new StaticDBFunctions(context);
		LandingPage_Activity.Loading.dismiss();
		LandingPage_Activity.changingFooterImage(5);
		webView = (WebView)view.findViewById(R.id.web_aboutus);
        
        webView.getSettings().setJavaScriptEnabled(true);
 	     
 	     // The about-us page is stored as HTML in the local content table
 	     sdb.open();
 	     // The database must be opened before this query, and the HTML is read from the column
 	     // named about_us.
 	     Cursor cursor = sdb.getContent("about_us");
 	     webData = cursor.getString(cursor.getColumnIndex("about_us"));
 	     // The string is copied out before the cursor and then the adapter are closed, so webData
 	     // stays usable afterwards.
 	     cursor.close();
 	     sdb.close();
 	     
 	     Log.d("AboutUS_Data",webData);
 	     
 	     // A null base URL means no page address is applied, and the stored string is decoded as
 	     // UTF-8 HTML.
 	     webView.loadDataWithBaseURL(null, webData, "text/html", "utf-8", null);
 	     
		LandingPage_Activity.imgHeaderBack.setVisibility(View.VISIBLE);
		// imgHeaderBack is static on the activity, so this listener replaces any listener an
		// earlier screen set.
		LandingPage_Activity.imgHeaderBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		
		return view;	
	}

}
