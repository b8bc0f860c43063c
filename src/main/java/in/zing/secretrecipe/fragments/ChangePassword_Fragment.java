/*
 * Screen where a signed-in user changes their password by typing the old one and the new one
 * twice. The click handler checks the fields locally, and only when all three are filled and the
 * two new entries match does it build the request. The request is sent only when the network is up
 * and the GCM check passes. The server's JSON reply either returns to the profile screen or shows
 * its message in a dialog. The request and dialog helpers are static and read static fields filled
 * in onCreateView, so they work only after that method has run.
 */
package in.zing.secretrecipe.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import in.zing.secretrecipe.Common_Functions;
import in.zing.secretrecipe.LandingPage_Activity;
import in.zing.secretrecipe.R;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import utils.asynctask.Async_Task_Post;
import utils.common_functions.Common_Preferences;
import utils.common_functions.Common_Strings;
import utils.db_functions.DBAdapter;

public class ChangePassword_Fragment extends Fragment {
	
	// Creating Class Object for the Class - Common_Preferences, Common_Functions
	static Common_Preferences srp;
	static Common_Functions com;
	
	// Variables for the Views, Context and FragmentManager
	TextView btn_Change_Password, btn_Cancel;
	static EditText ed_old_password, ed_new_password, ed_confirm_password;
	static Context context;
	static FragmentManager fragmentManager;
	/**
	 * Read from preferences in onCreateView and sent as the user_id parameter.
	 */
	static int user_id;
	
	View view;
	DBAdapter db;

	//***********************************
	// Method Called when Fragment is Called
	//***********************************
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		//*********************************************
		// Finding View for the Fragment to Display
		//*********************************************
		view = inflater.inflate(R.layout.change_password, container, false);
		
		//*********************************************
		// Initializing Required Variables
		//*********************************************
		LandingPage_Activity.Loading.dismiss();
		context = getActivity();
		fragmentManager = getActivity().getSupportFragmentManager();
		com = new Common_Functions(context);
		srp = new Common_Preferences(context);
		db = new DBAdapter(context);
		user_id = srp.readMyID();
		//*********************************************
		// Finding Views for the Password Fields and Buttons
		//*********************************************	
		ed_old_password = (EditText) view.findViewById(R.id.ed_old_password);
		ed_new_password = (EditText) view.findViewById(R.id.ed_new_password);
		ed_confirm_password = (EditText) view.findViewById(R.id.ed_confirm_password);
		btn_Cancel = (TextView) view.findViewById(R.id.btn_cancel);
		btn_Change_Password = (TextView) view.findViewById(R.id.btn_changepassword);
		
		// Cancel returns to the profile screen without sending anything; the typed values are
		// dropped with this view.
		btn_Cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				LandingPage_Activity.Changing_Fragment(fragmentManager,
						new MyProfile_Fragment());

			}
		});
		
		btn_Change_Password.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// check if all fields are correctly set and creating a notification
				if ( !isEmpty(ed_new_password) && !isEmpty(ed_old_password) && !isEmpty(ed_confirm_password) && ed_new_password.getText().toString().equals(ed_confirm_password.getText().toString())){
					ChangePasswordFromUrl();

				} else if ( isEmpty(ed_new_password) || isEmpty(ed_confirm_password) || isEmpty(ed_old_password)) {
					showTypeErrorDialog(com.getString(R.string.strMember_EnterAll));

				} else if (!ed_new_password.getText().toString().equals(ed_confirm_password.getText().toString())){
					showTypeErrorDialog(com.getString(R.string.strMember_InvalidPass));
				}
			}
		});
		return view;
	}
	
	// boolean method that determines whether the fields are set or not
	public boolean isEmpty(EditText etText) 
	{
	    // Trims first, so a field holding only spaces, such as "   ", counts as empty.
	    if (etText.getText().toString().trim().length() > 0)
	        return false;
	    else
	        return true;
	}
	
	//**************************************************************
	// Posting the Change Password Data to the Url also Checking for the Network Availability and GCM Registration.
	//**************************************************************
			
	public static void ChangePasswordFromUrl()
	{
		System.out.println("Getting QR code deduct Data");
		
		// The three request parameters; the passwords are sent exactly as typed, without trimming.
		ArrayList<NameValuePair> nvp = new ArrayList<NameValuePair>();
		nvp.add(new BasicNameValuePair("user_id", String.valueOf(user_id)));
		nvp.add(new BasicNameValuePair("new_password", ed_new_password.getText().toString()));
		nvp.add(new BasicNameValuePair("old_password", ed_old_password.getText().toString()));
		
		// Passwords are left out of the log
		System.out.println("FindAdd Qr code NameValuePair : user_id="+user_id);
		
		// Network availability is checked before GCM; if either check fails, no request is made.
		if (com.isNetworkAvailable())
		{			
			if(com.GCMChecking())
			{			
				//*****************************************************************************************
				//Calling of Async_Task_Post Class and Executing the Url and getting response with Data		 
				//*****************************************************************************************
				String url_Data = Common_Strings.ChangePasswordData();
				getChangePasswordData(url_Data, nvp);

			}
			else
			{
				// Starts registration and shows an error instead of sending the request, so the
				// user has to press the button again once registration has finished.
				com.GCMRegistration();

				//*****************************************************************************************
				//GCM Error message when GCMTokenID returns null or empty	 
				//*****************************************************************************************		
				Toast.makeText(context, com.getString(R.string.strErrorMessage), Toast.LENGTH_LONG).show();
			}						
		}
		else
		{
			//****************************************************************************************
			//Alert Message when network is not available
			//****************************************************************************************
			Toast.makeText(context, com.getString(R.string.strAlertMessage_NetProb), Toast.LENGTH_LONG).show();
		}
		
	}
	//***********************************************************************
	//Async_Task_Post Class and handling the Change Password Response
	//***********************************************************************
			
	static void getChangePasswordData(String url_Data, ArrayList<NameValuePair> nvp)
	{
		// Posts the pairs to the change-password URL from Common_Strings in the background; the
		// reply reaches the listener below as a raw string.
		Async_Task_Post postService = new Async_Task_Post(context,com.getString(R.string.strHitType_Manual),false,nvp);
		postService.execute(url_Data);
		
		postService.setPostDataDownloadListener(new Async_Task_Post.PostDataDownloadListener() {
			
			@Override
			public void dataDownloadedSuccessfully(String data) {
				
				System.out.println("DeductQR Code Response : "+data);
				
				try {
					
					// The reply must be a JSON object with a boolean "result" and a string "msg";
					// a missing key or non-JSON text throws JSONException.
					JSONObject jobj=new JSONObject(data);
					
					if(jobj.getBoolean("result"))
					{
						// On success the server's message is shown briefly before the switch to
						// the profile screen.
						Toast.makeText(context, jobj.getString("msg"),Toast.LENGTH_SHORT).show();
						
						//********************************************************************************
						//Starting My Profile Fragment Transaction to get Updated Member Details	 
						//********************************************************************************
						LandingPage_Activity.Changing_Fragment(fragmentManager,new MyProfile_Fragment());
						
					}							 
					 else
					 {
							 // On failure the server's "msg" text, such as a wrong old password
							 // notice, is shown in the same dialog used for local input errors.
							 showTypeErrorDialog(jobj.getString("msg"));
					 }
					
				} catch (JSONException e) {
					// A malformed reply is only logged; the user sees no message and stays on this
					// screen.
					e.printStackTrace();
				}
			}
		});
	}		
		
	//**************************************************************
	//This method calls an AlertMessage during EditText Error
	//**************************************************************
	
	public static void showTypeErrorDialog(String message) {

		// Built on the static context, which is the activity from the most recent onCreateView.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(com.getAlertTitle());
		builder.setMessage(message)
		.setPositiveButton(com.getString(R.string.strAlert_OK),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// OK only closes the dialog; the fields keep their contents so the user can
				// correct them.
				dialog.dismiss();
				
			}
		});
		builder.create().show();
	}
}
