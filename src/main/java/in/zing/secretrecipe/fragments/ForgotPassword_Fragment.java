/*
 * Shows a forgotten-password form. onCreateView inflates the layout, stores the view, fragment
 * manager and this instance in static fields, dismisses the landing page's loading indicator and
 * wires the OK button. A valid address is posted as usermail through getData when the network and
 * GCM checks pass, and the server's reply is shown in a dialog. The success text is kept in msz so
 * that showTypeErrorDialog can tell it apart from error text and leave the screen when OK is
 * pressed.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import in.zing.secretrecipe.Common_Functions;
import in.zing.secretrecipe.LandingPage_Activity;
import in.zing.secretrecipe.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import utils.asynctask.Async_Task_Post;
import utils.asynctask.Async_Task_Post.PostDataDownloadListener;
import utils.common_functions.Common_Preferences;
import utils.common_functions.Common_Strings;
import utils.db_functions.StaticDBFunctions;

public class ForgotPassword_Fragment extends Fragment {
	
	static FragmentManager fragmentManager;
	static View view;
	static ForgotPassword_Fragment thisFragment;
	
	EditText edt_Email;
	Button btn_Ok;
	Context context;
	Common_Functions com;
	StaticDBFunctions sdb;
	Common_Preferences srp;
	static String strHeading;
	Bundle bundle;
	
	int currentUserType = 0;
	
	String msz = "";


	public void onActivityCreate(Bundle paramBundle) {
		super.onActivityCreated(paramBundle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view goes into a static field, so each creation of this screen replaces the
		// view held there.
		view = inflater.inflate(R.layout.forgot_password_fragment, container,
				false);
		
		context = getActivity();
		fragmentManager = getActivity().getSupportFragmentManager();
		com = new Common_Functions(context);
		sdb = new StaticDBFunctions(context);
		srp = new Common_Preferences(context);
		
		thisFragment = this;
		
		LandingPage_Activity.Loading.dismiss();
		LandingPage_Activity.changingFooterImage(1);
		
		edt_Email = (EditText) view
				.findViewById(R.id.edt_forgotEmail);

	
		btn_Ok = (Button) view.findViewById(R.id.btm_forgot_ok);
		
		bundle = getArguments();
		
		LandingPage_Activity.imgHeaderBack.setVisibility(View.INVISIBLE);
		LandingPage_Activity.imgHeaderBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LandingPage_Activity.OnBack(true);
			}
		});

		btn_Ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				//Validation
				if(!isEmpty(edt_Email) && isValidEmail(edt_Email.getText().toString()))
				{
					
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair(
							"usermail", edt_Email.getText().toString().trim()));
					currentUserType = 1;
						
					System.out.println("ForgotPassword NameValuePair : " + nameValuePairs);
					if (com.isNetworkAvailable()) {
						if (com.GCMChecking()) {
							getData(Common_Strings.ForgotPasswordUrl(), nameValuePairs);
							// The field is cleared only once the request has started; after a
							// network or GCM failure the typed address stays for another try.
							edt_Email.setText("");
						} else {
							com.GCMRegistration();
							Toast.makeText(context,
									com.getString(R.string.strErrorMessage),
									Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(context,
								com.getString(R.string.strAlertMessage_NetProb),
								Toast.LENGTH_LONG).show();
					}
				}
				
				
				else if (!isValidEmail(edt_Email.getText().toString())) {
					// Every input rejected above also fails this test, because an empty or blank
					// field cannot match the pattern. All rejected input therefore gets this
					// invalid-email message.
					showTypeErrorDialog(com.getString(R.string.strMember_InvalidEmail));
				}
			
			}
		});

		return view;
		
	}
	
	/**
	 * Here result is read as an int. A value of 1 marks success: its msg is saved in msz and then
	 * shown. Any other value shows the error text. A reply that cannot be parsed only prints a
	 * stack trace, so the user sees no dialog.
	 */
	void getData(String urls, ArrayList<NameValuePair> nameValuePairs){
		Async_Task_Post post_data = new Async_Task_Post(context, com.getString(R.string.strHitType_Manual),  false, nameValuePairs);
		post_data.execute(new String[] { urls });

		post_data.setPostDataDownloadListener(new PostDataDownloadListener() {
			
			@Override
			public void dataDownloadedSuccessfully(String data) {
				
				String Response = data;
				System.out.println("Login Response : " + Response);	
				try {
					JSONObject obj = new JSONObject(Response);
					int result = obj.getInt("result");
					if (result ==1 ) {
						msz = obj.getString("msg");
						showTypeErrorDialog(msz);
					} else {
						showTypeErrorDialog(obj.getString("error"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}
	
	/**
	 * The text is trimmed first, so a field holding only spaces counts as empty.
	 */
	public boolean isEmpty(EditText editText) {
		String body = editText.getText().toString().trim();

		if (body.length() > 0)
			return false;
		else
			return true;

	}
	
	/**
	 * The whole string must match. It needs a local part of letters, digits, dots, underscores or
	 * hyphens, then an @, one or more dot-terminated labels and a final letters-only label. Text
	 * with no dot after the @, or with surrounding spaces, fails because the input is not trimmed
	 * here. CASE_INSENSITIVE lets the domain part accept capitals too.
	 */
	public boolean isValidEmail(String email) {
		Pattern pattern = Pattern
				.compile("[a-zA-Z0-9._-]+@([a-z0-9-]+\\.)+[a-z]+",
						Pattern.CASE_INSENSITIVE);
		Matcher match = pattern.matcher(email);

		if (match.matches())
			return true;
		else
			return false;
	}

	/**
	 * msg is final so the button listener can compare it with msz.
	 */
	public void showTypeErrorDialog(final String msg) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(com.getAlertTitle());
		builder.setMessage(msg)
				.setPositiveButton(com.getString(R.string.strAlert_OK),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								// Success message: leave the screen after confirming
								if(msg == msz)
								{
									// The == test is true only when the dialog was opened with the
									// very string object held in msz, which is what getData's
									// success branch passes. Error and validation messages are
									// different objects and just close the dialog.
									getActivity().onBackPressed();
									dialog.dismiss();
								}
								else
								{
									dialog.dismiss();
								}
								
							}
						});
		AlertDialog alert = builder.create();
		alert.show();

	}
}
