/*
 * Login screen fragment: it reads the member's mail and password, checks them locally, and posts
 * them through Async_Task_Post together with an MD5 hash of the password, the value of getIMEI()
 * and the GCM registration id. The post is sent only when the network is available and the GCM
 * check passes; otherwise a toast tells the user. On a successful JSON reply the profile fields
 * are written to Common_Preferences, and nextScreen, read from the "next" argument, decides where
 * to go. The fragment also opens the registration and forgot-password fragments through
 * LandingPage_Activity and passes the same routing choice on to registration.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;

import in.zing.secretrecipe.Common_Functions;
import in.zing.secretrecipe.LandingPage_Activity;
import in.zing.secretrecipe.R;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import utils.asynctask.Async_Task_Post;
import utils.common_functions.Common_Preferences;
import utils.common_functions.Common_Strings;

// The "next" argument (nextScreen) selects where to go after a successful login:
// next = 0 : LandingPage_Activity.OnBack(true).
// next = 1 : Shipping and billing address.
// next = 2 : Profile page for user_role 1, otherwise back.
// next = 3 : Purchase history for user_role 1, otherwise back.

public class Member_Login_Fragment extends Fragment
{
	View view;
	FragmentManager fragmentManager;
	Context context;
	ImageView imgNonMemArrow, imgMemArrow;
	EditText etNewMail, etNewPwd, etNewConfirmPwd, etNewName, etNewNumber,
			etLoginMail, etLoginPwd;
	Bundle bundle;
	Common_Functions commonFunctions;
	Common_Preferences srp;
	int nextScreen, currentUserType = 0;
	LinearLayout login_nonmember, login_member;
	TextView not_member, member, t_MemberLoginForgotPassword;
	Button register, login, next;
	/**
	 * Set to the instance whose view was created last.
	 */
	static Member_Login_Fragment thisFragment;
	RelativeLayout relNonMembers, relMembers;

	public void onActivityCreate(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.member_login_fragment, container,
				false);
		context = getActivity();
		fragmentManager = getActivity().getSupportFragmentManager();
		commonFunctions = new Common_Functions(context);
		srp = new Common_Preferences(context);
		thisFragment = this;
		// These calls use static members of LandingPage_Activity, so that activity must have set
		// them up before this view is built.
		LandingPage_Activity.Loading.dismiss();
		LandingPage_Activity.changingFooterImage(2);
		LandingPage_Activity.imgHeaderBack.setVisibility(View.GONE);
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		Bundle b = getArguments();
		// If the bundle has no "next" int, getInt returns 0, the same default nextScreen has when
		// there are no arguments at all.
		if (b != null)
			nextScreen = b.getInt("next");

		login = (Button) view.findViewById(R.id.btnLogin);
		t_MemberLoginForgotPassword = (TextView) view
				.findViewById(R.id.t_MemberLoginForgotPassword);
		register = (Button) view.findViewById(R.id.btnNewUser);

		// Register edit texts
		etNewMail = (EditText) view.findViewById(R.id.etEmail);
		etNewNumber = (EditText) view.findViewById(R.id.etContactNumber);
		etNewName = (EditText) view.findViewById(R.id.etUserName);
		etNewPwd = (EditText) view.findViewById(R.id.etPwd);
		etNewConfirmPwd = (EditText) view.findViewById(R.id.etConfirmPwd);

		// Login EditText
		etLoginMail = (EditText) view.findViewById(R.id.etLogUserName);
		etLoginPwd = (EditText) view.findViewById(R.id.etPassword);

		register.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Member_Registration_Fragment reg = new Member_Registration_Fragment();
				Bundle b = new Bundle();
				// The routing choice travels to registration under the key "next1".
				b.putInt("next1", nextScreen);
				reg.setArguments(b);
				LandingPage_Activity.Changing_Fragment(fragmentManager, reg);
			}
		});

		login.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Only a non-blank mail and password, with a mail that passes isValidEmail, reach
				// the network. Otherwise the else-if chain reports the first problem that matches,
				// e.g. a blank mail with a filled password gives the empty-username message.
				if (!isEmpty(etLoginMail) && !isEmpty(etLoginPwd)
						&& isValidEmail(etLoginMail.getText().toString()))
				{
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

					nameValuePairs.add(new BasicNameValuePair("user_mail",
							etLoginMail.getText().toString()));
					// The password is never sent as typed, only as the 32-digit MD5 hex from
					// getHashedTEXT.
					nameValuePairs.add(new BasicNameValuePair("user_password",
							getHashedTEXT(etLoginPwd.getText().toString())));
					nameValuePairs.add(new BasicNameValuePair("imei_number",
							commonFunctions.getIMEI()));
					nameValuePairs.add(new BasicNameValuePair("gcm", GCMRegistrar
							.getRegistrationId(context)));
					currentUserType = 1;

					System.out.println("LoginMember NameValuePair count : "
							+ nameValuePairs.size());

					if (commonFunctions.isNetworkAvailable())
					{
						// The fields are cleared only after the request has started. If the GCM
						// check fails, registration is started, an error toast is shown, and the
						// entered text stays for a retry.
						if (commonFunctions.GCMChecking())
						{
							getData(Common_Strings.LoginMemberUrl(),
									nameValuePairs);
							etLoginMail.setText("");
							etLoginPwd.setText("");
							LandingPage_Activity.hideKeyboard(v);
						}
						else
						{
							commonFunctions.GCMRegistration();
							Toast.makeText(
									context,
									commonFunctions
											.getString(R.string.strErrorMessage),
									Toast.LENGTH_LONG).show();
						}
					}
					else
						Toast.makeText(
								context,
								commonFunctions
										.getString(R.string.strAlertMessage_NetProb),
								Toast.LENGTH_LONG).show();

				}
				else if (isEmpty(etLoginMail) && isEmpty(etLoginPwd))
				{
					showTypeErrorDialog(commonFunctions
							.getString(R.string.strMember_EnterAll));
				}
				else if (isEmpty(etLoginMail))
				{
					showTypeErrorDialog(commonFunctions
							.getString(R.string.strMember_EmptyUserName));
				}
				else if (isEmpty(etLoginPwd))
				{
					showTypeErrorDialog(commonFunctions
							.getString(R.string.strMember_EmptyPass));
				}
				else if (!isValidEmail(etLoginMail.getText().toString()))
				{
					showTypeErrorDialog(commonFunctions
							.getString(R.string.strMember_InvalidEmail));
				}
			}
		});

		t_MemberLoginForgotPassword.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Show Forgot Password page
				LandingPage_Activity.Changing_Fragment(fragmentManager,
						new ForgotPassword_Fragment());
			}
		});

		return view;
	}

	public boolean isEmpty(EditText etText)
	{
		// The text is trimmed first, so a field holding only spaces counts as empty.
		if (etText.getText().toString().trim().length() > 0)
			return false;
		else
			return true;
	}

	public boolean isValidEmail(String Email)
	{
		Pattern pattern;
		Matcher matcher;

		final String EMAIL_PATTERN = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";

		pattern = Pattern.compile(EMAIL_PATTERN, Pattern.CASE_INSENSITIVE);

		matcher = pattern.matcher(Email);
		return matcher.matches();
	}

	public void showTypeErrorDialog(String st)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(commonFunctions.getAlertTitle());
		builder.setMessage(st).setPositiveButton(
				commonFunctions.getString(R.string.strAlert_OK),
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						dialog.dismiss();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Posts the pairs to url without extra parameters and handles the JSON reply. The listener is
	 * attached right after execute, on the calling thread.
	 */
	void getData(String url,
			ArrayList<NameValuePair> currentSession_nameValuePairs)
	{
		Async_Task_Post async_task_Login = new Async_Task_Post(context,
				commonFunctions.getString(R.string.strHitType_Manual), false,
				currentSession_nameValuePairs);
		async_task_Login.execute(url);
		async_task_Login
				.setPostDataDownloadListener(new Async_Task_Post.PostDataDownloadListener()
				{

					@Override
					public void dataDownloadedSuccessfully(String data)
					{
						System.out.println("Login Response : " + data);
						try
						{
							JSONObject obj = new JSONObject(data);
							// A result of 1 means success; any other value shows the server's
							// "error" text. A reply that is not JSON, or that lacks a required
							// key, lands in the JSONException handler, which only logs, so the
							// user sees nothing.
							if (obj.getInt("result") == 1)
							{
								srp.writeMyID(obj.getInt("user_id"));
								srp.writeMyRole(obj.getInt("user_role"));
								srp.writeMyMail(obj.getString("user_mail"));
								srp.writeMyNumber(obj.getString("user_number"));
								srp.writeMyName(obj.getString("user_name"));

								// dob and own_referal_code are optional. When either is absent,
								// the value already stored in preferences is left unchanged.
								if (obj.has("dob"))
									srp.writeUserDOB(obj.getString("dob"));

								if (obj.has("own_referal_code"))
									srp.writeRefferalCode(obj
											.getString("own_referal_code"));

								// Routing uses both nextScreen and the returned role. 0 calls
								// OnBack(true), and 1 opens shipping and billing whatever the
								// role. For 2 and 3, role 1 opens the profile or purchase history
								// page. Any other combination, including role 0 or an unknown
								// nextScreen, goes back to the calling screen.
								if (nextScreen == 0)
								{
									LandingPage_Activity.OnBack(true);
								}
								else if (nextScreen == 1)
								{
									// Go to Shipping and Billing page
									LandingPage_Activity.Changing_Fragment(
											fragmentManager,
											new ShippingBilling_Fragment());
								}
								else if (nextScreen == 2
										&& obj.getInt("user_role") == 1)
								{
									// Go to Profile page
									LandingPage_Activity.Changing_Fragment(
											fragmentManager,
											new Profile_Fragment());
								}
								else if (nextScreen == 2
										&& obj.getInt("user_role") == 0)
								{
									getActivity().onBackPressed();
								}
								else if (nextScreen == 3
										&& obj.getInt("user_role") == 1)
								{
									// Go to purchase history
									LandingPage_Activity.Changing_Fragment(
											fragmentManager,
											new PurchaseHistory_Fragment());
								}
								else
								{
									// Go back to the same page, from where
									// Login is called.

									getActivity().onBackPressed();
								}
							}
							else
							{
								showTypeErrorDialog(obj.getString("error"));
							}
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
				});
	}

	/* Print Hashed text through MD5 Algorithm */
	public String getHashedTEXT(String password)
	{
		String md5 = "";

		try
		{
			MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
			digest.reset();
			// getBytes uses the platform default charset, so a non-ASCII password is hashed in
			// that encoding.
			digest.update(password.getBytes());				// Update input string in message digest
			byte[] bytes = digest.digest();
			// With signum 1, BigInteger reads the digest as positive, and toString(16) drops
			// leading zeros, which the loop restores. For example, a digest starting with byte
			// 0x0a yields 31 hex digits before padding.
			md5 = new BigInteger(1, bytes).toString(16);	// Converts message digest value to base 16 (hex)
			while (md5.length() < 32)					// Pads the hex string to 32 digits
				md5 = "0" + md5;
		}
		catch (NoSuchAlgorithmException e1)
		{
			e1.printStackTrace();
		}

		// md5 stays empty only if MD5 is unavailable. In that case the fixed "000000" is returned
		// instead of a hash.
		if (md5.length() > 0)
			return md5;
		else
			return "000000";
	}

	public void onBackPressed()
	{
		commonFunctions.backtoPreviousActivity(true);
	}
}
