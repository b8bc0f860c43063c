/*
 * Shows a sign-up form, checks its fields when Register is tapped, and posts them to the
 * registration URL through Async_Task_Post, sending the password as a hex MD5 digest from
 * getHashedTEXT. When the server replies with result 1, the returned user details are written to
 * Common_Preferences and the fragment swaps to a screen picked by the "next1" argument. The other
 * button swaps to Member_Login_Fragment. onCreateView has to run first, because it sets the
 * context, helpers and field references that the listeners and helper methods use.
 */
package in.zing.secretrecipe.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;

import in.zing.secretrecipe.Common_Functions;
import in.zing.secretrecipe.LandingPage_Activity;
import in.zing.secretrecipe.R;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import utils.asynctask.Async_Task_Post;
import utils.common_functions.Common_Preferences;
import utils.common_functions.Common_Strings;
import utils.db_functions.StaticDBFunctions;

@SuppressLint("NewApi")
public class Member_Registration_Fragment extends Fragment{

	View view;
	Button btnRegister,btnalreadyMember;
	EditText etNewName,etNewMail,etNewPwd,etNewConfirmPwd,etRefferalCode,etNewNumber;
	Context context;
	Common_Functions common;
	Common_Preferences srp;
	StaticDBFunctions sdb;
	/**
	 * Read from the "next1" argument; it stays 0 when there are no arguments, which routes to
	 * CakeMenu_Fragment after a successful registration.
	 */
	int nextScreen;
	Bundle bundle;
	FragmentManager fragmentManager;
	/**
	 * Static reference to whichever instance last ran onCreateView.
	 */
	static Member_Registration_Fragment thisFragment;

	public void onActivityCreate(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		view=inflater.inflate(R.layout.member_registration_fragment, container, false);
		context=getActivity();
		fragmentManager = getActivity().getSupportFragmentManager();
		common=new Common_Functions(context);
		sdb=new StaticDBFunctions(context);
		srp=new Common_Preferences(context);
		thisFragment=this;
		// Dismisses the landing activity's loading dialog and selects footer image 2 for this
		// screen.
		LandingPage_Activity.Loading.dismiss();
		LandingPage_Activity.changingFooterImage(2);	

		etNewName=(EditText)view.findViewById(R.id.etName);
		etNewMail=(EditText)view.findViewById(R.id.etEmail);
		etNewNumber=(EditText)view.findViewById(R.id.etContactNumber);
		etNewPwd=(EditText)view.findViewById(R.id.etPwd);
		etNewConfirmPwd=(EditText)view.findViewById(R.id.etConfirmPwd);
		etRefferalCode=(EditText)view.findViewById(R.id.etRefrrelCode);

		btnRegister=(Button)view.findViewById(R.id.btnNext);
		btnalreadyMember=(Button)view.findViewById(R.id.btnAlreadyRegester);

		// Keeps the soft keyboard hidden when the form first appears.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		Bundle bundle = getArguments();
		if(bundle!=null)
		{	
			nextScreen = bundle.getInt("next1");
		}

		btnRegister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				// Submits only if every check passes: each required field is non-blank after
				// trimming, the number is exactly 10 characters (untrimmed length), the email
				// matches isValidEmail, and the password equals its confirmation; the referral
				// code may be blank.
				if(!isEmpty(etNewName) && !isEmpty(etNewMail) && !isEmpty(etNewPwd) && !isEmpty(etNewConfirmPwd) && !isEmpty(etNewNumber) && etNewNumber.length()==10 && isValidEmail(etNewMail.getText().toString()) && etNewPwd.getText().toString().equals(etNewConfirmPwd.getText().toString()))
				{
					ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
					nameValuePair.add(new BasicNameValuePair("user_name", etNewName.getText().toString()));
					nameValuePair.add(new BasicNameValuePair("user_mail", etNewMail.getText().toString()));
					// Only the digest is sent for the password, a 32-character lowercase hex
					// string.
					nameValuePair.add(new BasicNameValuePair("user_password", getHashedTEXT(etNewPwd.getText().toString())));
					nameValuePair.add(new BasicNameValuePair("user_mobile", etNewNumber.getText().toString()));
					nameValuePair.add(new BasicNameValuePair("imei_number", common.getIMEI()));
					nameValuePair.add(new BasicNameValuePair("refferal_code", etRefferalCode.getText().toString()));
					nameValuePair.add(new BasicNameValuePair("gcm", GCMRegistrar.getRegistrationId(context)));	

					srp.writeBillingAddress(etNewName.getText()+"_"+etNewMail.getText()+"_"+etNewNumber.getText()+"_"+etNewPwd.getText());
					System.out.println("BILLING ADDRESS :"+etNewName+"_"+etNewMail+"_"+etNewNumber+"_"+etNewPwd);

					// Sending needs both a network and an existing GCM registration; without GCM,
					// registration is started and the form is left filled so the user can tap
					// again.
					if(common.isNetworkAvailable())
					{	
						if(common.GCMChecking())
						{
							// The request runs asynchronously, so the fields are cleared as soon
							// as it starts, not after the reply arrives.
							getData(Common_Strings.RegistrationUrl(), nameValuePair);
							etNewName.setText("");
							etNewMail.setText("");
							etNewPwd.setText("");
							etNewConfirmPwd.setText("");
							etNewNumber.setText("");
							LandingPage_Activity.hideKeyboard(v);
						}
						else
						{	
							common.GCMRegistration();	
							Toast.makeText(context, common.getString(R.string.strErrorMessage), Toast.LENGTH_LONG).show();
						}
					}
					else
					{
						Toast.makeText(context, common.getString(R.string.strAlertMessage_NetProb), Toast.LENGTH_LONG).show();
					}	
				}	
				else
				{
					// Shows one message per tap, in this order; all five fields blank gives the
					// combined message. With password "abc" and a blank confirmation, the password
					// check passes and the mismatch message is shown.
					if(isEmpty(etNewName) && isEmpty(etNewMail) && isEmpty(etNewPwd) && isEmpty(etNewConfirmPwd) && isEmpty(etNewNumber))
						showTypeErrorDialog(common.getString(R.string.strMember_EnterAll));

					else if(isEmpty(etNewName))
						showTypeErrorDialog(common.getString(R.string.strMember_EmptyName));

					else if(isEmpty(etNewNumber))
						showTypeErrorDialog(common.getString(R.string.strMember_EmptyNumber));
					
					else if(etNewNumber.length()!=10)
						showTypeErrorDialog(common.getString(R.string.strMember_InvalidNumber));

					else if(isEmpty(etNewMail))
						showTypeErrorDialog(common.getString(R.string.strMember_EmptyEmail));

					else if(isValidEmail(etNewMail.getText().toString())==false)
						showTypeErrorDialog(common.getString(R.string.strMember_InvalidEmail));

					else if(isEmpty(etNewPwd))
						showTypeErrorDialog(common.getString(R.string.strMember_EmptyPass));

					else if(!etNewPwd.getText().toString().equals(etNewConfirmPwd.getText().toString()))
						showTypeErrorDialog(common.getString(R.string.strMember_InvalidPass));

				}
			}
		});



		btnalreadyMember.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LandingPage_Activity.Changing_Fragment(fragmentManager, new Member_Login_Fragment());

			}
		});
		return view;
	}

	/**
	 * Whitespace-only input counts as empty because the text is trimmed before its length is
	 * checked.
	 */
	public boolean isEmpty(EditText etText) {
		if (etText.getText().toString().trim().length() > 0)
			return false;
		else

			return true;
	}

	public boolean isValidEmail(String email)
	{
		boolean isValid = false; 
		String expression = "[a-zA-Z0-9._-]+@([a-z0-9-]+\\.)+[a-z]+";
		java.util.regex.Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		java.util.regex.Matcher matcher = pattern.matcher(email);
		if (matcher.matches()) 
		{
			isValid = true;

		}
		return isValid; 
	}

	//ERROR DIALOG display...,
	public void showTypeErrorDialog(String message)
	{
		// Uses the context stored in onCreateView, so it must not be called before that.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(common.getAlertTitle());
		builder.setMessage(message)
		.setPositiveButton(common.getString(R.string.strAlert_OK), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();

			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}


	void getData(String url,ArrayList<NameValuePair> postData)
	{
		Async_Task_Post mPostExecuteTask = new Async_Task_Post(context,common.getString(R.string.strHitType_Manual),false, postData);
		mPostExecuteTask.execute(url);
		// The listener is attached after execute() has been called; its success callback parses
		// the reply as JSON.
		mPostExecuteTask.setPostDataDownloadListener(new Async_Task_Post.PostDataDownloadListener() {

			@Override
			public void dataDownloadedSuccessfully(String result) {
				System.out.println("Registration Response : "+result);
				try{
					JSONObject obj = new JSONObject(result);
					// A result of 1 means success; any other value shows the server's "error"
					// text. A missing key throws JSONException, which is only printed: values
					// written before it stay saved and no screen change happens.
					if(obj.getInt("result")==1)
					{	
						srp.writeMyID(obj.getInt("user_id"));
						srp.writeMyRole(obj.getInt("user_role"));
						srp.writeMyMail(obj.getString("user_mail"));
						srp.writeMyName(obj.getString("user_name"));
						srp.writeMyNumber(obj.getString("user_number"));
						// The user's own referral code is optional in the reply.
						if(obj.has("own_referal_code"))
							srp.writeRefferalCode(obj.getString("own_referal_code"));
						// 0 or 3 opens CakeMenu_Fragment, 1 opens ShippingBilling_Fragment, 2
						// opens Profile_Fragment; any other value leaves the user on this form.
						if(nextScreen == 0 || nextScreen == 3)
						{	
							LandingPage_Activity.Changing_Fragment(fragmentManager, new CakeMenu_Fragment());
						}
						else if(nextScreen == 1)
						{	
							LandingPage_Activity.Changing_Fragment(fragmentManager, new ShippingBilling_Fragment());
						}
						else if(nextScreen == 2)
						{	
							LandingPage_Activity.Changing_Fragment(fragmentManager, new Profile_Fragment());
						}
					}
					else
						showTypeErrorDialog(obj.getString("error"));
				}
				catch(JSONException je)
				{
					je.printStackTrace();
				}
			}
		});
		
	}
	//************** For Hashing the password.,

	public String getHashedTEXT(String input) 
	{
		// Stays empty if MD5 is unavailable, which leads to the fallback below.
		String outPut="";
		try{
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.reset();
			// getBytes() uses the platform default charset.
			byte[] buffer = input.getBytes();
			md.update(buffer);
			byte[] digest = md.digest();
			// Signum 1 makes the 16-byte digest read as a positive number. toString(16) drops
			// leading zeros: a digest starting with byte 0x0a yields 31 characters, and the loop
			// pads it back to 32.
			BigInteger bigInt = new BigInteger(1,digest);
			outPut = bigInt.toString(16);
			while(outPut.length() < 32 ) 
			{
				outPut = "0"+outPut;
			}
		}
		catch (NoSuchAlgorithmException e) 
		{
			e.printStackTrace();
		}
		// "000000" is returned only when hashing failed and outPut is still empty.
		return (outPut.length()>0)?outPut:"000000";
	}
}
