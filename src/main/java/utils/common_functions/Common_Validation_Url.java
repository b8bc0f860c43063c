/*
 * ExecuteDataValidation reads the six fields and checks them in order: empty fields, then the
 * postcode, then the network. Only after all three pass does it call PostingNewAddress, which
 * builds the form and hands it to PostData. The trimmed values, type and fragmentManager are kept
 * in instance fields because the server's answer arrives later in the listener, which reads them
 * to build the local row and choose the next screen. A second call before that answer would
 * overwrite the values the first answer uses.
 */
package utils.common_functions;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Toast;

import in.zing.secretrecipe.Common_Functions;
import in.zing.secretrecipe.LandingPage_Activity;
import in.zing.secretrecipe.R;
import in.zing.secretrecipe.fragments.ConfirmOrder_Fragment;
import in.zing.secretrecipe.fragments.ShowNewAddress_Fragment;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.asynctask.Async_Task_Post;
import utils.db_functions.DBAdapter;

/**
 * Saves a new address typed into an address form, with the same checks as
 * ModifyAddress_Fragment: every field filled and a postcode listed in postal_code.txt. It sets
 * the address as the shipping and billing address, posts it to the server with type "add", and
 * once the server accepts it stores it locally under the server's id and goes on: type 0 back to
 * the address list, type 1 (checkout) to ConfirmOrder_Fragment.
 */
public class Common_Validation_Url {

	Context context;
	Common_Functions com;
	Common_Preferences srp;
	DBAdapter db;
	FragmentManager fragmentManager;
	int type;
	int user_id;
	/**
	 * This is the value of the "type" form field; the shared address endpoint picks the add action
	 * from it.
	 */
	String type_add_address = "add";
	String inputAddress1,inputAddress2,inputCity,inputCountry,inputPostalCode,inputState;

	public Common_Validation_Url(Context context) {
		this.context = context;
		com = new Common_Functions(context);
		srp = new Common_Preferences(context);
		db = new DBAdapter(context);
	}

	public void ExecuteDataValidation(int type, FragmentManager fragmentManager, EditText edt_address1, EditText edt_address2,
			EditText edt_city, EditText edt_country, AutoCompleteTextView edt_postal, EditText edt_state){
		this.type = type;
		this.fragmentManager = fragmentManager;
		// Read on each call, so the post carries the id stored for the current member.
		user_id = srp.readMyID();
		// initialize Inputs After filled Edit Texts
		inputAddress1=edt_address1.getText().toString().trim();
		inputAddress2=edt_address2.getText().toString().trim();
		inputCity=edt_city.getText().toString().trim();
		inputCountry=edt_country.getText().toString().trim();
		inputPostalCode=edt_postal.getText().toString().trim();
		inputState=edt_state.getText().toString().trim();

		// The fields were trimmed, so one holding only spaces counts as empty here. If all six are
		// empty, the general message is shown. Otherwise the first empty field in the order
		// address1, address2, city, country, state, postcode gets its own message.
		if(inputAddress1.length() == 0 || inputAddress2.length() == 0 || inputCity.length() == 0 || inputCountry.length() == 0 || inputPostalCode.length() == 0 || inputState.length() == 0){
			if(inputAddress1.length() == 0 && inputAddress2.length() == 0 && inputCity.length() == 0 && inputCountry.length() == 0 && inputPostalCode.length() == 0 && inputState.length() == 0){
				com.showErrorDialog("You Must Enter all the Fields.");
			}else{
				// Validating the Edit Texts indivually
				if(com.isEmpty(edt_address1))
					com.showErrorDialog(com.getString(R.string.strMemberAddAddress_EmptyAddress1));
				else if(com.isEmpty(edt_address2))
					com.showErrorDialog(com.getString(R.string.strMemberAddAddress_EmptyAddress2));
				else if(com.isEmpty(edt_city))
					com.showErrorDialog(com.getString(R.string.strMemberAddAddress_EmptyCity));
				else if(com.isEmpty(edt_country))
					com.showErrorDialog(com.getString(R.string.strMemberAddAddress_EmptyCountry));
				else if(com.isEmpty(edt_state))
					com.showErrorDialog(com.getString(R.string.strMemberAddAddress_EmptyState));
				else if(com.isEmpty(edt_postal)){
					com.showErrorDialog(com.getString(R.string.strMemberAddAddress_EmptyPostalCode));
				}
				else{
					com.showErrorDialog("You Must Enter all the Fields.");
				}
			}
		}
		else{
			// The postcode is checked before the network, so a wrong postcode is reported even
			// when offline.
			if(isValidKlangArea(inputPostalCode)){
				if(com.isNetworkAvailable()){
					System.out.println("Add : "+inputAddress1+"__"+inputAddress2+"__"+inputCity+"__"+inputCountry+"__"+inputPostalCode+"_"+inputState);
					// The fields are joined with "__" in the order address1, address2, city,
					// country, postcode, state, e.g. "1 Jalan A__Block
					// B__Klang__Malaysia__41000__Selangor". They are written before the server
					// answers, so they stay even if the post fails.
					srp.writeShippingAddress(inputAddress1+"__"+inputAddress2+"__"+inputCity+"__"+inputCountry+"__"+inputPostalCode+"__"+inputState);
					srp.writeBillingAddress(inputAddress1+"__"+inputAddress2+"__"+inputCity+"__"+inputCountry+"__"+inputPostalCode+"__"+inputState);

					// Uploading to the server; the local row and the next screen follow its answer.
					PostingNewAddress();
				}else{
					com.showErrorDialog(com.getString(R.string.strAlertMessage_NetProb));
				}
			}else{
				com.showErrorDialog(com.getString(R.string.strMemberAddAddress_WrongPostalCode));
			}
		}
	}

	/**
	 * A code shorter than five characters fails at once, without reading the file. Otherwise it
	 * must equal one "postal_code" in the file's "data" array exactly, as strings: "41000"
	 * matches, but "041000" does not.
	 */
	boolean isValidKlangArea(String postcode){

		if(!(postcode.length()<5)){
			// The list is read and parsed again on every check.
			String jsonText=com.ReadFromfile("postal_code.txt");
			try {
				JSONObject MainObject = new JSONObject(jsonText);
				JSONArray marray = MainObject.getJSONArray("data");
				for (int i = 0; i < marray.length(); i++) {
					JSONObject c = marray.getJSONObject(i);
					if(postcode.equals(c.getString("postal_code"))){
						return true;
					}
				}
			} catch (JSONException e) {
				// Unreadable or malformed JSON ends the search, and the code counts as not listed.
				e.printStackTrace();
			}
		}
		return false;
	}

	public void PostingNewAddress(){
		ArrayList<NameValuePair> new_Address= new ArrayList<NameValuePair>();

		// Relies on the fields set by ExecuteDataValidation; this method reads no views itself.
		new_Address.add(new BasicNameValuePair("userid", String.valueOf(user_id)));
		new_Address.add(new BasicNameValuePair("type", type_add_address));
		new_Address.add(new BasicNameValuePair("addr1",inputAddress1));
		new_Address.add(new BasicNameValuePair("addr2",inputAddress2));
		new_Address.add(new BasicNameValuePair("city", inputCity));
		new_Address.add(new BasicNameValuePair("state", inputState));
		new_Address.add(new BasicNameValuePair("country", inputCountry));
		new_Address.add(new BasicNameValuePair("postal", inputPostalCode));

		System.out.println("AddNewAddress NameValuePair : "+ new_Address);
		PostData(Common_Strings.UpdateNewAddressUrl(), new_Address);
	}

	void PostData(String finalUrl, ArrayList<NameValuePair> nameValuePairs) {
		// The response body comes back through the listener set below.
		Async_Task_Post aTask = new Async_Task_Post(context,
				com.getString(R.string.strHitType_Manual), false, nameValuePairs);

		aTask.execute(finalUrl);
		aTask.setPostDataDownloadListener(new Async_Task_Post.PostDataDownloadListener() {

			@Override
			public void dataDownloadedSuccessfully(String data) {
				System.out.println("AddNewAddress Response : "+ data);

				try {
					JSONObject jobj = new JSONObject(data);

					// getBoolean throws when "result" is missing or is not a boolean. That lands
					// in the catch and leaves the screen as it is.
					boolean result = jobj.getBoolean("result");
					if(result)
					{
						db.open();
						// The row is stored under the id the server returned; optString gives ""
						// when the answer has none. Note the argument order here: state, country,
						// city, postal.
						db.InsertNewAddress(String.valueOf(user_id), jobj.optString("id"), inputAddress1, inputAddress2, inputState, inputCountry, inputCity, inputPostalCode);
						db.close();

						Toast.makeText(context, jobj.getString("msg"), Toast.LENGTH_SHORT).show();
						// Type 1 continues the checkout. Any other value, including 0, shows the
						// address list.
						if(type == 1){
							LandingPage_Activity.Changing_Fragment(fragmentManager, new ConfirmOrder_Fragment());
						}else{
							LandingPage_Activity.Changing_Fragment(fragmentManager, new ShowNewAddress_Fragment());
						}
					}else {
						// Only the server's "error" text is shown and no local row is added. The
						// shipping and billing preferences written earlier remain.
						com.showErrorDialog(jobj.getString("error"));
					}

				} catch (JSONException e) {
					// Bad JSON is only logged: no message, no local row and no screen change.
					e.printStackTrace();
				}
			}
		});

	}
}
