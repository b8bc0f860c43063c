/*
 * Shows the signed-in member's profile and acts as a hub to related screens. Name, number and
 * birthday come from stored preferences, and the address comes from the latest address query on
 * the local database. Each button opens another fragment through
 * LandingPage_Activity.Changing_Fragment, except logout, which resets the stored member ID to 0
 * and goes back through the landing activity. onCreateView must bind txt_address before it calls
 * setCurrentAdress, because that method writes into it.
 */
package in.zing.secretrecipe.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.zing.secretrecipe.Common_Functions;
import in.zing.secretrecipe.LandingPage_Activity;
import in.zing.secretrecipe.R;

import utils.common_functions.Common_Preferences;
import utils.db_functions.DBAdapter;

public class MyProfile_Fragment extends Fragment {

	Context context;
	FragmentManager fragmentManager;
	Common_Functions com;
	Common_Preferences srp;
	MyProfile_Fragment thisfragment;
	View view;

  	TextView txt_Name,txt_number,txt_password,txt_birthday,txt_address,txtChangePassword,btm_manageprofile,
  	btm_logout,btm_editprofile;
  	LinearLayout layout_favroute,layout_purchase;

	/**
	 * These start empty, so if the address query returns no rows, the address text is built from
	 * blanks.
	 */
	String address1="",address2="",city="",country="",postcode="",state="";
	DBAdapter db;
	
	int user_id;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.my_profile_fragment, container, false);
		
		LandingPage_Activity.Loading.dismiss();

		context = getActivity();
		fragmentManager = getActivity().getSupportFragmentManager();
		thisfragment = this;
		com = new Common_Functions(context);
		srp=new Common_Preferences(context);
		db = new DBAdapter(context);
		
		txt_Name = (TextView) view.findViewById(R.id.txt_firstName);
		txt_number = (TextView) view.findViewById(R.id.txt_number);
		txt_password = (TextView) view.findViewById(R.id.txt_password);
		txt_address = (TextView) view.findViewById(R.id.txt_address);
		txt_birthday = (TextView) view.findViewById(R.id.txt_birthday);
		txtChangePassword = (TextView) view.findViewById(R.id.btm_change_password);
		btm_manageprofile = (TextView) view.findViewById(R.id.btm_manageprofile);
		btm_logout = (TextView) view.findViewById(R.id.btm_logout);
		btm_editprofile = (TextView) view.findViewById(R.id.btm_editprofile);
		
		layout_favroute = (LinearLayout) view.findViewById(R.id.layout_favroute);
		layout_purchase = (LinearLayout) view.findViewById(R.id.layout_purchase);
		
		// The back button is a static view of the landing activity shared by every screen, and the
		// More screen hides it, so this screen must show it again.
		LandingPage_Activity.imgHeaderBack.setVisibility(View.VISIBLE);
		txt_Name.setText(srp.readMyName());
		txt_number.setText(srp.readMyNumber());
		txt_birthday.setText(srp.readUserDOB());
		user_id = srp.readMyID();
		setCurrentAdress();
		
		btm_manageprofile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LandingPage_Activity.Changing_Fragment(fragmentManager,new ShowNewAddress_Fragment());
			}
		});
		
		
		txtChangePassword.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LandingPage_Activity.Changing_Fragment(fragmentManager,new ChangePassword_Fragment());
			}
		});
		
		
		btm_logout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Writing 0 marks the member as logged out, and the More screen treats an ID of 0
				// as not logged in.
				srp.writeMyID(0);
				LandingPage_Activity.OnBack(true);
			}
		});
		
		
		
		// This replaces whatever click listener an earlier screen set on the shared header button.
		LandingPage_Activity.imgHeaderBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		
		
		btm_editprofile.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LandingPage_Activity.Changing_Fragment(fragmentManager,new EditMyProfile_Fragment());
			}
		});
		
		
		layout_favroute.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LandingPage_Activity.Changing_Fragment(fragmentManager,new FavoriteItems_Fragment());
			}
		});
		
		
		layout_purchase.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LandingPage_Activity.Changing_Fragment(fragmentManager,new PurchaseHistory_Fragment());
			}
		});
		

		
		return view;
	}

	
	//////////////////////////////////////////For Set Current Adress/////////////////////////////////
	public void setCurrentAdress() {
		
		// The database is opened here and closed only after the cursor is closed, so each call
		// pairs one open with one close.
		db.open();
		Cursor cAddress = db.GetLatestAddressFromDB();
		
		// Every row is read and each overwrites the fields, so the text shows the values of the
		// last row the cursor returns.
		if (cAddress.getCount() != 0) {
			
			if (cAddress.moveToFirst()) {
				do {
					address1=cAddress.getString(cAddress.getColumnIndex("address1"));
					address2=cAddress.getString(cAddress.getColumnIndex("address2"));
					city=cAddress.getString(cAddress.getColumnIndex("city"));
					postcode=cAddress.getString(cAddress.getColumnIndex("postcode"));
					country=cAddress.getString(cAddress.getColumnIndex("country"));
					state=cAddress.getString(cAddress.getColumnIndex("state"));
					

				} while (cAddress.moveToNext());
			}
		}
		cAddress.close();
		db.close();
		
		
		// Example: address1 "A1", address2 "A2", city "C", country "K", state "S", postcode "P"
		// give the three lines "A1", "A2 C - K" and "S,P".
		txt_address.setText(address1+"\n"+address2+" "+city+" - "+country+"\n"+state+","+postcode);	
		
		
	}
	
	
	
	
	/** Error Dialog Box Layout */
	public void showErrorDialog(String addErrorMsg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(com.getAlertTitle());
		builder.setMessage(addErrorMsg).setPositiveButton(getString(R.string.strAlert_OK),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						LandingPage_Activity.Changing_Fragment(fragmentManager,new AddNewAddress_Fragment());
						dialog.dismiss();
					}
				});
		AlertDialog dialog = builder.create();
		// Both flags are off, so neither back nor an outside tap closes it, and OK, which opens
		// the add-address fragment, is the only way out.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	
	
}
