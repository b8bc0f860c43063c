/*
 * Lets the signed-in user change their name and date of birth and send them to the server.
 * onCreateView fills the fields from stored preferences and copies the context, helpers and views
 * into static fields. The static request, reply and dialog methods read those fields. The save
 * button checks the input, and CheckProfileDataFromUrl builds the request and passes it to
 * getEditProfileData. Stored preferences change only when the server's reply reports success, and
 * the app then returns to the profile screen. dateofBirth_Picker fills the date text view and
 * DatOfBirth from a date dialog.
 */
package in.zing.secretrecipe.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import in.zing.secretrecipe.Common_Functions;
import in.zing.secretrecipe.LandingPage_Activity;
import in.zing.secretrecipe.R;

import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import utils.asynctask.Async_Task_Post;
import utils.common_functions.Common_Preferences;
import utils.common_functions.Common_Strings;
import utils.db_functions.DBAdapter;

/**
 * Class is used to Edit My Profile
 * 
 */

public class EditMyProfile_Fragment extends Fragment implements
		View.OnClickListener {

	DBAdapter db;
	/**
	 * These static fields are set in onCreateView and read by the static methods, so
	 * CheckProfileDataFromUrl and the reply handler only work after a view has been created; a
	 * later instance overwrites them.
	 */
	static Context context;
	static Common_Functions com;
	static Common_Preferences srp;
	TextView btn_Cancel, btn_Create_Profile;
	static EditText ed_name;
	static int user_id;
	/**
	 * Holds the day/month/year text sent as "dob" and written to preferences on success; it is set
	 * both by the picker and by the save button.
	 */
	static String DatOfBirth;
	View view;
	private TextView txtDateOfBirth;
	static FragmentManager fragmentManager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.edit_my_profile, container, false);
		// The activity's shared loading dialog is closed as soon as this screen's view is
		// inflated.
		LandingPage_Activity.Loading.dismiss();
		context = getActivity();
		fragmentManager = getActivity().getSupportFragmentManager();
		com = new Common_Functions(context);
		srp = new Common_Preferences(context);
		db = new DBAdapter(context);

		user_id = srp.readMyID();
		ed_name = (EditText) view.findViewById(R.id.ed_Name);
		btn_Cancel = (TextView) view.findViewById(R.id.btn_cancel);
		btn_Create_Profile = (TextView) view.findViewById(R.id.btn_createprofile);

		txtDateOfBirth = (TextView) view.findViewById(R.id.txt_date_of_birth);

		// Fields start from the stored profile; a blank stored birth date leaves the text view
		// empty, which blocks saving until a date is picked.
		ed_name.setText(srp.readMyName());

		if (!srp.readUserDOB().equals("")) {
			txtDateOfBirth.setText(srp.readUserDOB());
		}
		txtDateOfBirth.setOnClickListener(this);
		btn_Cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
					// Cancel writes nothing, so the profile screen shows the stored values again.
					LandingPage_Activity.Changing_Fragment(fragmentManager, new MyProfile_Fragment());
			}
		});

		btn_Create_Profile.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// A non-blank name (after trimming) and a shown date are both required; otherwise
				// the tap does nothing and gives no message.
				if (!isEmpty(ed_name) && !txtDateOfBirth.getText().toString().equals("")) {
					// Send the date shown, also when it was only loaded from preferences
					DatOfBirth = txtDateOfBirth.getText().toString();
					CheckProfileDataFromUrl();
				}
			}
		});

		return view;
	}

	/**
	 * Text that is only whitespace counts as empty, because it is trimmed before the length check.
	 */
	public boolean isEmpty(EditText etText) {
		if (etText.getText().toString().trim().length() > 0)
			return false;
		else
			return true;
	}

	/**
	 * Posts the pairs to strURL in the background; the listener expects JSON with a boolean
	 * "result" and a "msg" text.
	 */
	static void getEditProfileData(String strURL,
								   ArrayList<NameValuePair> nameValuePairs) {
		Async_Task_Post download = new Async_Task_Post(context,
				com.getString(R.string.strHitType_Manual), false, nameValuePairs);
		download.execute(new String[]{strURL});
		download.setPostDataDownloadListener(new Async_Task_Post.PostDataDownloadListener() {
			public void dataDownloadedSuccessfully(String data) {
				System.out.println("DeductQR Code Response : " + data);
				try {
					JSONObject json = new JSONObject(data);
					if (json.getBoolean("result")) {
						Toast.makeText(context, json.getString("msg"),
								Toast.LENGTH_SHORT).show();
						// The name is read from the field when the reply arrives, not when the
						// request was sent.
						srp.writeMyName(ed_name.getText().toString());
						srp.writeUserDOB(DatOfBirth);
						LandingPage_Activity.Changing_Fragment(fragmentManager, new MyProfile_Fragment());
					} else {
						// On a rejected update the server's msg is shown and the user stays on
						// this screen to retry.
						showTypeErrorDialog(json.getString("msg"));
					}

				} catch (JSONException e) {
					// A reply that is not JSON or lacks "result" or "msg" ends here; nothing is
					// saved and no message is shown.
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Function to set Date of Birth for the user
     */
	@SuppressLint("NewApi")
	public void dateofBirth_Picker(final View v) {


		// currentYear is the year fifteen years back. It is the picker's default year and also the
		// upper bound checked in onDateSet.
		final Calendar c = Calendar.getInstance();
		final int currentYear = c.get(Calendar.YEAR) - 15;
		int currentMonth = c.get(Calendar.MONTH);
		int currentDay = c.get(Calendar.DAY_OF_MONTH);
		int pickerYear = currentYear;
		int pickerMonth = currentMonth;
		int pickerDay = currentDay;
		// A shown date is read back as day/month/year: parts "05" and "03" give pickerDay 5 and
		// pickerMonth 2, because the picker counts months from 0.
		if (!TextUtils.isEmpty(txtDateOfBirth.getText()
				.toString())
				&& com.getTextFromView(txtDateOfBirth).length() != 0) {
			String dateofBirth = com.
					getTextFromView(txtDateOfBirth);
			String[] dodSplit = dateofBirth.split("/");
			pickerYear = Integer.valueOf(dodSplit[2]);
			pickerMonth = Integer.valueOf(dodSplit[1]) - 1;
			pickerDay = Integer.valueOf(dodSplit[0]);
		}

		// Launch Date Picker Dialog
		DatePickerDialog dpd = new DatePickerDialog(context,
				android.R.style.Theme_DeviceDefault_Dialog,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
										  int monthOfYear, int dayOfMonth) {
						// Display Selected date in Edittext
						if (year <= currentYear) {
							String sele_year = String.valueOf(year);
							String sele_date = dayOfMonth < 10 ? "0"
									+ dayOfMonth : String.valueOf(dayOfMonth);
							String sele_month = ((monthOfYear + 1) < 10) ? "0"
									+ (monthOfYear + 1) : String
									.valueOf((monthOfYear + 1));
							txtDateOfBirth.setText(sele_date + "/" + sele_month
									+ "/" + sele_year);

							DatOfBirth = txtDateOfBirth.getText().toString();
						} else {
							// A year past the limit shows a message and calls onClick with the
							// date view, which reopens the picker.
							com.Toast_Short("Dear Customer, Please Select valid Date.");
							onClick(v);
						}
					}
				}, pickerYear, pickerMonth, pickerDay);
		dpd.show();

		// The limit string is built without zero padding: day 7 and month index 8 give "7/9/"
		// followed by currentYear.
		DatePicker alertDatePicker = dpd.getDatePicker();
		// Latest selectable date is today fifteen years ago
		alertDatePicker.setMaxDate(com.getMilliSecondsFromDate(currentDay
				+ "/"
				+ (currentMonth + 1)
				+ "/" + currentYear));
	}

	/**
	 * Function to check user data in the profile
	 */
	public static void CheckProfileDataFromUrl() {
		System.out.println("Getting QR code deduct Data");

		// The request carries user_id, user_name, an empty user_password and dob. It is sent only
		// when the network is up and GCMChecking passes; otherwise registration is started or a
		// network toast is shown.
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("user_id", String
				.valueOf(user_id)));
		nameValuePairs.add(new BasicNameValuePair("user_name", ed_name
				.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("user_password", ""));
		nameValuePairs.add(new BasicNameValuePair("dob", DatOfBirth));
		System.out.println("FindAdd Qr code NameValuePair : " + nameValuePairs);

		if (com.isNetworkAvailable()) {
			if (com.GCMChecking()) {
				getEditProfileData(Common_Strings.EditProfileData(),
						nameValuePairs);
			} else {
				com.GCMRegistration();
				Toast.makeText(context,
						com.getString(R.string.strErrorMessage),
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(
					context,
					com.getString(R.string.strAlertMessage_NetProb),
					Toast.LENGTH_LONG).show();
		}
	}


	/**
	 * Shows msg with a single OK button that only dismisses the dialog; it uses the static context
	 * of the last created view.
	 */
	public static void showTypeErrorDialog(String msg) {
		AlertDialog.Builder dialog = null;

		dialog = new AlertDialog.Builder(context);

		dialog.setTitle(com.getAlertTitle());

		dialog.setMessage(msg)
				.setPositiveButton(com.getString(R.string.strAlert_OK),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});
		AlertDialog alertD = dialog.create();

		alertD.show();

	}

	@Override
	public void onClick(View v) {
		// Only the date view is given this listener in onCreateView; onDateSet also calls this
		// method to reopen the picker.
		if (v == txtDateOfBirth) {
			dateofBirth_Picker(v);

		}
	}


}
