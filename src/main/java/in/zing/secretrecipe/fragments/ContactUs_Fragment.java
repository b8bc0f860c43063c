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
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import in.zing.secretrecipe.Common_Functions;
import in.zing.secretrecipe.LandingPage_Activity;
import in.zing.secretrecipe.R;

import utils.db_functions.StaticDBFunctions;

/**
 * Shows the contact page HTML, stored under "contact_us" in the local database, in a WebView. It
 * also turns on the shared header back arrow.
 */
public class ContactUs_Fragment extends Fragment {
		
	// Decalring the Context and View Variables
	Context context;
	FragmentManager fragmentManager;
	
	View view;
	
	LinearLayout phoneNumber_layout;	
	//*********************************************************
	// Getting Instance of the Static Database
	//*********************************************************
	public static StaticDBFunctions sdb;
	
	// Defining WebView Variable
	WebView webView;
	
	// Defining Class Variable for this Fragment
	ContactUs_Fragment thisfragment;
	
	// Instantiating the Resources for the Common_Functions Class
	Common_Functions com;
	
	// Creating a variable to store the Data from the Database
	String webData;
	
	public void onActivityCreate(Bundle savedInstanceState){
		
		super.onActivityCreated(savedInstanceState);
		
	}	
	
	@SuppressWarnings("deprecation")
	@SuppressLint("SetJavaScriptEnabled") @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		//*******************************************************
		// Binding XML Layout for the View of the Page
		//*******************************************************		
		view = inflater.inflate(R.layout.contact_us_fragment, container,false);
		
		// Initiating Resources for the Context and Fragment Class
		context = getActivity();
		thisfragment = this;
		com = new Common_Functions(context);
		fragmentManager = getActivity().getSupportFragmentManager();
		
		//******************************************************
		// Binding XML for the WebView
		//******************************************************
		webView = (WebView) view.findViewById(R.id.web_contactus);
		
		LandingPage_Activity.Loading.dismiss();
		LandingPage_Activity.changingFooterImage(5);
		
		//*************************************************
		// Instantiating the Database Helper
		//*************************************************
		sdb = new StaticDBFunctions(context);
		
		//**************************************************************
		// Enabling the JavaScript function for the WebView
		//**************************************************************
		webView.getSettings().setJavaScriptEnabled(true);
		
		//*************************************************************************************************
		// Fetching and Displaying Static Data from the Database and displaying in WebView
		//*************************************************************************************************
		sdb.open();

			//*************************************************************************************************
			// Cursor to fetch Data from the Local SQLITE Database
			//*************************************************************************************************
			Cursor curs = sdb.getContent("contact_us");

			webData = curs.getString(curs.getColumnIndex("contact_us"));
			
			// The cursor and database are closed as soon as the string is read, so the connection
			// is not held while the page renders.
			curs.close();
			sdb.close();
			
			Log.d("ContactUS_Data", webData);
			
			// Load the Data to the WebView from the Database using Correct Encoding
			webView.loadDataWithBaseURL(null, webData, "text/html", "utf-8", null);
		
		
		// Changing Back arrow image to visible on this fragment transaction
		LandingPage_Activity.imgHeaderBack.setVisibility(View.VISIBLE);

		//******************************************************
		// Handling the Menu Click Event for this Fragment
		//******************************************************		
		LandingPage_Activity.imgHeaderBack.setOnClickListener(new View.OnClickListener() {
			
			// imgHeaderBack belongs to the activity. This listener replaces whatever a previous
			// fragment set, and it stays in place after this fragment is left.
			@Override
			public void onClick(View v) 
			{
					// Goes back through the activity's normal back handling, the same path as the
					// system back key.
					getActivity().onBackPressed();

			}
			
		});
		


		return view;
	}
	
}
