/*
 * Lets the user edit or delete one saved address. The address id comes from the fragment
 * arguments, the matching row is read from the local database, and its values fill the edit boxes.
 * Saving checks that every box is filled and that the postcode is listed in postal_code.txt. It
 * then writes the address to preferences and the local table, posts it to the update URL and goes
 * back. Deleting removes the local row first and then posts a delete request, and a successful
 * reply opens ShowNewAddress_Fragment.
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
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import in.zing.secretrecipe.Common_Functions;
import in.zing.secretrecipe.LandingPage_Activity;
import in.zing.secretrecipe.R;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.asynctask.Async_Task_Post;
import utils.common_functions.Common_Preferences;
import utils.common_functions.Common_Strings;
import utils.db_functions.DBAdapter;
import utils.db_functions.StaticDBFunctions;

public class ModifyAddress_Fragment extends Fragment {

	Context context;
	static View view;
	static FragmentManager fragmentManager;
	static String strHeading;
	static ModifyAddress_Fragment thisFragment;
	/**
	 * Read from preferences in onCreateView and sent as a string in both the local lookups and
	 * every server request.
	 */
	int user_id;
	TextView txt_btm_save,txt_btm_delete;
	Common_Functions com;
	StaticDBFunctions sdb;
	Common_Preferences srp;
	DBAdapter db;
	EditText edt_modify_address1,edt_modify_address2,edt_modify_city,edt_modify_country,edt_modify_state;
	AutoCompleteTextView edt_modify_postal;
	String inputAddress1,inputAddress2,inputCity,inputCountry,inputPostalCode,inputState;
	Bundle bundle;
	
	/**
	 * Sent as the "type" value of the POST body, so the server can tell a delete request from an
	 * edit request.
	 */
	String type_delete_address="delete";
	String type_modify_address="edit";
	/**
	 * Stays null when the fragment was created without an arguments bundle.
	 */
	String address_id;
	/**
	 * Start as empty strings, so the edit boxes show empty text when getAddressFromDB finds no
	 * matching row.
	 */
	String address1="",address2="",city="",country="",postcode="",state="";
	
	/**
	 * The name differs from the framework callback onActivityCreated, so this runs only when
	 * called directly; it just forwards to the superclass method.
	 */
	public void onActivityCreate(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		view = inflater.inflate(R.layout.modify_address_fragment,
				container, false);
		context = getActivity();
		fragmentManager = getActivity().getSupportFragmentManager();
		com = new Common_Functions(context);
		sdb = new StaticDBFunctions(context);
		srp = new Common_Preferences(context);
		db = new DBAdapter(context);
		thisFragment=this;
		
		edt_modify_address1=(EditText)view.findViewById(R.id.edt_modify_address1);
		edt_modify_address2=(EditText)view.findViewById(R.id.edt_modify_address2);
		edt_modify_city=(EditText)view.findViewById(R.id.edt_modify_city);
		edt_modify_state=(EditText)view.findViewById(R.id.edt_modify_state);
		edt_modify_postal=(AutoCompleteTextView)view.findViewById(R.id.edt_modify_posecode);
		edt_modify_country=(EditText)view.findViewById(R.id.edt_modify_country);
		
		txt_btm_save=(TextView)view.findViewById(R.id.txt_btn_save);
		txt_btm_delete=(TextView)view.findViewById(R.id.txt_btn_delete);
		
		// Hides the activity's shared loading indicator and selects footer image 5 while this
		// screen is shown.
		LandingPage_Activity.Loading.dismiss();
		LandingPage_Activity.changingFooterImage(5);
		
		// The same postal_code.txt list that isValidKlangArea checks also supplies the
		// suggestions, so any suggested code passes that check.
		ArrayAdapter<String> adapter=new ArrayAdapter<String>(context, R.layout.simple_text, R.id.txt_Simple,getPostalCodes());
		edt_modify_postal.setThreshold(1);		// start suggesting after 1st letter typed
		edt_modify_postal.setAdapter(adapter);

		user_id=srp.readMyID();
		
		// Without arguments a toast is shown but setup still continues, with address_id left null.
		bundle=getArguments();
		if(bundle != null){
			address_id=bundle.getString("address_id");
		}
		else{
			Toast.makeText(context, "Address not Found!", Toast.LENGTH_SHORT).show();
		}
		
		// Must run before the setText calls below, because it is what fills the address fields
		// they display.
		getAddressFromDB();
		
		edt_modify_address1.setText(address1);
		edt_modify_address2.setText(address2);
		edt_modify_city.setText(city);
		edt_modify_postal.setText(postcode);
		edt_modify_country.setText(country);
		edt_modify_state.setText(state);
		
		LandingPage_Activity.imgHeaderBack.setVisibility(View.VISIBLE);
		
		// The header back button belongs to the activity, so this replaces whatever listener an
		// earlier screen set on it.
		LandingPage_Activity.imgHeaderBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		
		txt_btm_save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ExecuteDataValidation();
			}
		});
		
		txt_btm_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The local row is removed before the server replies, so it is gone locally
				// whatever the reply says; only a true result moves on to the address list.
				DeleteAddressFromDB();
				DeletingAddressFromURL();
			}
		});
		return view;
	}
	
	/**
	 * Looks up the row by address id and user id. Each row overwrites the fields, so with several
	 * rows the last one wins, and with none the fields keep their earlier values.
	 */
	public void getAddressFromDB(){
		db.open();
		Cursor ADDRCursor=db.getAddressByID(address_id,String.valueOf(user_id));
		if(ADDRCursor.getCount()!=0)
		{
			if(ADDRCursor.moveToFirst()){
				do{
					address1=ADDRCursor.getString(ADDRCursor.getColumnIndex("address1"));
					address2=ADDRCursor.getString(ADDRCursor.getColumnIndex("address2"));
					city=ADDRCursor.getString(ADDRCursor.getColumnIndex("city"));
					postcode=ADDRCursor.getString(ADDRCursor.getColumnIndex("postcode"));
					country=ADDRCursor.getString(ADDRCursor.getColumnIndex("country"));
					state=ADDRCursor.getString(ADDRCursor.getColumnIndex("state"));
				}while(ADDRCursor.moveToNext());
			}
			ADDRCursor.close();
		}
		db.close();
	}
	
	/**
	 * Expects JSON shaped as {"data":[{"postal_code":...},...]}. If parsing fails partway, the
	 * codes added before the failure are still returned, so the list may be partial or empty.
	 */
	ArrayList<String> getPostalCodes(){
		ArrayList<String> MyList=new ArrayList<String>();

		String jsonText=com.ReadFromfile("postal_code.txt");
		try {
			JSONObject MainObject = new JSONObject(jsonText);
			JSONArray marray = MainObject.getJSONArray("data");
			for (int i = 0; i < marray.length(); i++) {
				JSONObject c = marray.getJSONObject(i);
				MyList.add(c.getString("postal_code"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return MyList;
	}

	public void DeleteAddressFromDB(){
		db.open();
		db.deleteAddressByID(address_id);
		db.close();
	}
	
	/**
	 * Builds the delete request: userid, the address id as "id", and type "delete". The reply is
	 * handled by getData.
	 */
	public void DeletingAddressFromURL(){
		ArrayList<NameValuePair> new_Address= new ArrayList<NameValuePair>();
		new_Address.add(new BasicNameValuePair("userid",String.valueOf(user_id)));
		new_Address.add(new BasicNameValuePair("id",address_id));
		new_Address.add(new BasicNameValuePair("type",type_delete_address));
		System.out.println("UpdateNewAddress NameValuePair : "+ new_Address);
		getData(Common_Strings.DeleteNewAddressUrl(), new_Address);
	}
	
	/**
	 * The listener is attached right after execute. A true "result" shows "msg" and replaces this
	 * screen with ShowNewAddress_Fragment, a false one shows the "error" text, and an unparsable
	 * reply is only logged.
	 */
	void getData(String finalUrl, ArrayList<NameValuePair> nameValuePairs) {
		Async_Task_Post aTask = new Async_Task_Post(context,
				com.getString(R.string.strHitType_Manual), false, nameValuePairs);

		aTask.execute(finalUrl);
		aTask.setPostDataDownloadListener(new Async_Task_Post.PostDataDownloadListener() {

			@Override
			public void dataDownloadedSuccessfully(String data) {
				System.out.println("ModifyNewAddress Response : "+ data);
				try {
					JSONObject jobj = new JSONObject(data);
					
					boolean result = jobj.getBoolean("result");
					if(result)
					{
						Toast.makeText(context, jobj.getString("msg"), Toast.LENGTH_SHORT).show();
						LandingPage_Activity.Changing_Fragment(fragmentManager, new ShowNewAddress_Fragment());
					}else {
						showTypeErrorDialog(jobj.getString("error"));
					}
					
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}
	
	
	/**
	 * Shows a plain alert with the shared title; its OK button only closes the dialog.
	 */
	public void showTypeErrorDialog(String Message) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

		alertDialogBuilder.setTitle(com.getAlertTitle());
		alertDialogBuilder
				.setMessage(Message)
				.setPositiveButton(com.getString(R.string.strAlert_OK),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	
	/**
	 * Runs in three stages: presence of all six boxes, then the postcode list, then the network.
	 * Nothing is saved or posted unless all three pass.
	 */
	public void ExecuteDataValidation(){
		// initialize Inputs After filled Edit Texts
		inputAddress1=edt_modify_address1.getText().toString().trim();
		inputAddress2=edt_modify_address2.getText().toString().trim();
		inputCity=edt_modify_city.getText().toString().trim();
		inputCountry=edt_modify_country.getText().toString().trim();
		inputPostalCode=edt_modify_postal.getText().toString().trim();
		inputState=edt_modify_state.getText().toString().trim();
		
		if(inputAddress1.length() == 0 || inputAddress2.length() == 0 || inputCity.length() == 0 || inputCountry.length() == 0 || inputPostalCode.length() == 0 || inputState.length() == 0){
			// If every box is empty, one general message is shown instead of naming a single
			// field.
			if(inputAddress1.length() == 0 && inputAddress2.length() == 0 && inputCity.length() == 0 && inputCountry.length() == 0 && inputPostalCode.length() == 0 && inputState.length() == 0){
				com.showErrorDialog("You Must Enter all the Fields.");
			}else{
				// Validating the Edit Texts indivually
				if(isEmpty(edt_modify_address1))
					showTypeErrorDialog(com.getString(R.string.strMemberAddAddress_EmptyAddress1));
				else if(isEmpty(edt_modify_address2))
					showTypeErrorDialog(com.getString(R.string.strMemberAddAddress_EmptyAddress2));
				else if(isEmpty(edt_modify_city))
					showTypeErrorDialog(com.getString(R.string.strMemberAddAddress_EmptyCity));
				else if(isEmpty(edt_modify_country))
					showTypeErrorDialog(com.getString(R.string.strMemberAddAddress_EmptyCountry));
				else if(isEmpty(edt_modify_state))
					showTypeErrorDialog(com.getString(R.string.strMemberAddAddress_EmptyState));
				else if(isEmpty(edt_modify_postal)){
					showTypeErrorDialog(com.getString(R.string.strMemberAddAddress_EmptyPostalCode));
				}
				else{
					com.showErrorDialog("You Must Enter all the Fields.");
				}

			}
		}
		else{
			// Uses the untrimmed box text, so a postcode with surrounding spaces fails the exact
			// match even though inputPostalCode itself is trimmed.
			if(isValidKlangArea(edt_modify_postal.getText().toString()) || isValidKlangArea(edt_modify_postal.getText().toString())){
				if(com.isNetworkAvailable()){
					System.out.println("Add : "+inputAddress1+"__"+inputAddress2+"__"+inputCity+"__"+inputCountry+"__"+inputPostalCode+"_"+inputState);
					// Shipping and billing preferences both get the same string: the six trimmed
					// fields in the order address1, address2, city, country, postcode, state,
					// joined by "__".
					srp.writeShippingAddress(inputAddress1+"__"+inputAddress2+"__"+inputCity+"__"+inputCountry+"__"+inputPostalCode+"__"+inputState);
					srp.writeBillingAddress(inputAddress1+"__"+inputAddress2+"__"+inputCity+"__"+inputCountry+"__"+inputPostalCode+"__"+inputState);
					
					db.open();
					// The arguments are in the order user, address id, address1, address2,
					// country, postcode, state, city, which differs from the order of the fields
					// above.
					db.UpdateAddress(String.valueOf(user_id),address_id,inputAddress1, inputAddress2, inputCountry, inputPostalCode, inputState, inputCity);
					db.close();
					
					// Uploading to the server
					PostingNewAddress();

					// Leaves the screen as soon as the upload has been started, without waiting
					// for its reply. The upload uses the input strings, not the boxes, so clearing
					// the boxes afterwards does not change what is sent.
					getActivity().onBackPressed();
					edt_modify_address1.setText("");
					edt_modify_address2.setText("");
					edt_modify_city.setText("");
					edt_modify_postal.setText("");
					edt_modify_country.setText("");
					edt_modify_state.setText("");
				}else{
					// With no network, nothing is saved locally or in preferences.
					com.showErrorDialog(com.getString(R.string.strAlertMessage_NetProb));
				}
			}else{
				showTypeErrorDialog(com.getString(R.string.strMemberAddAddress_WrongPostalCode));
			}
		}
	}
	/**
	 * Text made only of spaces counts as empty, matching the trimmed length test in
	 * ExecuteDataValidation.
	 */
	public boolean isEmpty(EditText etText) {
		if (etText.getText().toString().trim().length() > 0)
			return false;

		return true;
	}

	/**
	 * Codes shorter than 5 characters are rejected before the file is read, for example "4000".
	 * Longer codes match only as exact strings, and the file is read and parsed again on every
	 * call. A JSON error gives false.
	 */
	boolean isValidKlangArea(String postcode){
		
		if(!(postcode.length()<5)){
			String jsonText=com.ReadFromfile("postal_code.txt");
			try {
				JSONObject MainObject = new JSONObject(jsonText);
				JSONArray marray = MainObject.getJSONArray("data");
				for (int i = 0; i < marray.length(); i++) {
					JSONObject c = marray.getJSONObject(i);
					if(postcode.equals(c.getString("postal_code").toString())){
						return true;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	
	
	/**
	 * Sends type "edit" with the trimmed inputs under the keys addr1, addr2, city, state, country
	 * and postal, along with userid and the address id.
	 */
	public void PostingNewAddress(){
		ArrayList<NameValuePair> new_Address= new ArrayList<NameValuePair>();

		new_Address.add(new BasicNameValuePair("userid", String.valueOf(user_id).toString()));
		new_Address.add(new BasicNameValuePair("id", String.valueOf(address_id).toString()));
		new_Address.add(new BasicNameValuePair("type", type_modify_address));
		new_Address.add(new BasicNameValuePair("addr1",inputAddress1));
		new_Address.add(new BasicNameValuePair("addr2",inputAddress2));
		new_Address.add(new BasicNameValuePair("city", inputCity));
		new_Address.add(new BasicNameValuePair("state", inputState));
		new_Address.add(new BasicNameValuePair("country", inputCountry));
		new_Address.add(new BasicNameValuePair("postal", inputPostalCode));

		System.out.println("AddNewAddress NameValuePair : "+ new_Address);
		PostData(Common_Strings.UpdateNewAddressUrl(), new_Address);
	}
	
	/**
	 * Same request pattern as getData, but the reply only reports the outcome and does not change
	 * the screen.
	 */
	void PostData(String finalUrl, ArrayList<NameValuePair> nameValuePairs) {
		Async_Task_Post aTask = new Async_Task_Post(context,
				com.getString(R.string.strHitType_Manual), false, nameValuePairs);

		aTask.execute(finalUrl);
		aTask.setPostDataDownloadListener(new Async_Task_Post.PostDataDownloadListener() {

			@Override
			public void dataDownloadedSuccessfully(String data) {
				System.out.println("AddNewAddress Response : "+ data);

				try {
					JSONObject jobj = new JSONObject(data);
					
					boolean result = jobj.getBoolean("result");
					// The screen was left once already when the address was saved, so the reply
					// only reports.
					if(result)
					{
						Toast.makeText(context, jobj.getString("msg"), Toast.LENGTH_SHORT).show();
					}else {
						showTypeErrorDialog(jobj.getString("error"));
					}
					
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
			}
		});

	}
	
	
	
}
