/*
 * Builds an address-entry form. onCreateView inflates the layout, binds two address lines, city,
 * postcode, state and country inputs, reads a user id from Common_Preferences, and wires the save
 * button. The fragment stores nothing itself. On save it hands the field views, the type value and
 * the fragment manager to Common_Validation_Url.ExecuteDataValidation, which decides what happens
 * next. Like other screens, it dismisses LandingPage_Activity's static loading dialog and points
 * the shared header back button at the activity's back handling.
 */
package in.zing.secretrecipe.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import in.zing.secretrecipe.Common_Functions;
import in.zing.secretrecipe.LandingPage_Activity;
import in.zing.secretrecipe.R;

import java.util.ArrayList;

import utils.common_functions.Common_Preferences;
import utils.common_functions.Common_Validation_Url;
import utils.db_functions.DBAdapter;
import utils.db_functions.StaticDBFunctions;

public class AddNewAddress_Fragment extends Fragment {
	
	View view;
	Context context;
	FragmentManager fragmentManager;
	EditText edt_address1,edt_address2,edt_city,edt_state,edt_country;
	String addressText1,addressText2,addressText3,addressText4,addressText5,addressText6,addressText7,addressText8,addressText9,addressText10,addressText11,addressText12,addressText13,addressText14;
	StaticDBFunctions sdb;
	Common_Preferences srp;
	DBAdapter db;
	Common_Functions com;
    AddNewAddress_Fragment thisfragment;
	TextView txt_btm_save,txt_showNewAddress;
	Common_Validation_Url val;
	/**
	 * Never reassigned here, so every save passes 0 to the validator.
	 */
	int type = 0;
	String type_add_address = "add";
	int user_id;
	ListView addressList;
	ArrayList<AddAddress_POJO> res;
	AutoCompleteTextView edt_posecode;
	ScrollView layout_scrol;
	LinearLayout layout_saveaddress;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.addnew_address_fragment, container,false);
		// Dismissed as soon as the layout is inflated, before any field is bound.
		LandingPage_Activity.Loading.dismiss();
		context = getActivity();
		fragmentManager = getActivity().getSupportFragmentManager();
		thisfragment = this; 
		com = new Common_Functions(context);
		srp = new Common_Preferences(context);
		db = new DBAdapter(context);
		sdb = new StaticDBFunctions(context);
		val = new Common_Validation_Url(context);
		edt_address1 = (EditText)view.findViewById(R.id.edt_address1);
		edt_address2 = (EditText)view.findViewById(R.id.edt_address2);
		
		edt_city = (EditText)view.findViewById(R.id.edt_city);
		// Declared as AutoCompleteTextView, which extends EditText, so it can be passed to the
		// validator with the other inputs.
		edt_posecode = (AutoCompleteTextView)view.findViewById(R.id.edt_posecode);
		edt_country = (EditText)view.findViewById(R.id.edt_country);
		edt_state = (EditText)view.findViewById(R.id.edt_state);
		txt_btm_save = (TextView)view.findViewById(R.id.txt_btm_save);
		layout_saveaddress = (LinearLayout)view.findViewById(R.id.layout_saveaddress);
		layout_scrol = (ScrollView)view.findViewById(R.id.layout_scrol);
		
		txt_showNewAddress = (TextView)view.findViewById(R.id.txt_showNewAddress);
		
		LandingPage_Activity.imgHeaderBack.setVisibility(View.VISIBLE);
		// Read once each time the view is created; a later change in preferences is not seen until
		// the view is rebuilt.
		user_id         = srp.readMyID();
		
		txt_btm_save.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			// Passes the views rather than their text, so the validator sees whatever the user has
			// typed at click time. The argument order is address1, address2, city, country,
			// postcode, state, which differs from the order of the field declarations.
			val.ExecuteDataValidation(type, fragmentManager, edt_address1, edt_address2, edt_city, edt_country,edt_posecode, edt_state);
			}
		});
		
	// imgHeaderBack is static, so this overwrites the click handler left by the previous fragment.
	LandingPage_Activity.imgHeaderBack.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			getActivity().onBackPressed();
		}
	});
	
		return view;	
	}

}
