/*
 * Loads the user's favourite cakes from the server and shows them in a grid. onCreateView stores
 * the context, helpers and views in static fields, then calls gettingFavoriteItems, which checks
 * connectivity and passes the request to getData. For each returned item code, getData records the
 * code in the local favourites table and looks up the cake's name, id and thumbnail in the static
 * cake data. It then rebuilds the grid from the rows found so far. A reply without a true result
 * sends the user to the cake menu instead.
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
import android.widget.GridView;
import android.widget.Toast;

import in.zing.secretrecipe.Common_Functions;
import in.zing.secretrecipe.LandingPage_Activity;
import in.zing.secretrecipe.R;

import java.util.ArrayList;
import java.util.List;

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

public class FavoriteItems_Fragment  extends Fragment{

	/**
	 * These public static fields are filled in onCreateView and used by the static methods, so
	 * gettingFavoriteItems needs a created view first.
	 */
	public static Common_Functions com;
	public static Common_Preferences srp;
	public static int id;
	public static Context context;
	public static	StaticDBFunctions sdb;
	public static View view;
	public static FavoriteItems_Fragment thisfragment;
	public static  DBAdapter db;
	public static String strHeading;
	public static String cake_id;
	public static GridView gridView;
	/**
	 * lst_cakeID, lst_cakeName and lst_cakeThump are parallel lists that get one entry each per
	 * database row, so index i in each refers to the same cake.
	 */
	public static ArrayList<Integer> lst_cakeID = new ArrayList<>();
	public static ArrayList<String> lst_cakeName = new ArrayList<>();
	public static ArrayList<String> lst_cakeThump = new ArrayList<>();
	public static List<String> ls_selIDs = new ArrayList<>();
	public static List<String> ls_selQty = new ArrayList<>();
	public static List<String> ls_selSno = new ArrayList<>();
	public static int count =0;
	public static Bundle bundle;
	public static FragmentManager fragmentManager;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.favorite_fragment, container, false);
		context = getActivity();
		thisfragment = this;
		fragmentManager = getActivity().getSupportFragmentManager();
		com = new Common_Functions(context);
		sdb = new StaticDBFunctions(context);
		srp = new Common_Preferences(context);
		db = new DBAdapter(context);

		LandingPage_Activity.Loading.dismiss();
		LandingPage_Activity.imgHeaderBack.setVisibility(View.VISIBLE);
		LandingPage_Activity.changingFooterImage(5);

		gridView = (GridView) view.findViewById(R.id.gridView_FavoriteFrg);
		id = srp.readMyID();

		gettingFavoriteItems();
		// The shared header back button gets a new listener here that runs the activity's normal
		// back action.
		LandingPage_Activity.imgHeaderBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		return view;

	}
	/**
	 * Function to get favorite Items
     */
	public static void gettingFavoriteItems() {

		// The server is asked for favourites by the stored user id sent as "userid".
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("userid", String
				.valueOf(id)));
		System.out.println("FavrouiteItems NameValuePair : " + nameValuePairs);

		// Without network, or when GCMChecking fails, nothing is requested and only a toast
		// appears.
		if (com.isNetworkAvailable()) {
			if (com.GCMChecking()) {
				getData(Common_Strings.GetFavoriteItemUrl(),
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
	 * Download data from server
     */
	static void getData(String strURL,
			ArrayList<NameValuePair> nameValuePairs) {
		Async_Task_Post download = new Async_Task_Post(context,
				com.getString(R.string.strHitType_Manual), false,
				nameValuePairs);
		download.execute(new String[] { strURL });

		download.setPostDataDownloadListener(new Async_Task_Post.PostDataDownloadListener() {
			public void dataDownloadedSuccessfully(String data) {
				System.out.println("FavrouiteItem Response : " + data);
				try {
					JSONObject json = new JSONObject(data);
					if(json.getBoolean("result")){

						// The server's msg is shown even when the list is then filled.
						Toast.makeText(context,json.getString("msg"), Toast.LENGTH_LONG).show();

						JSONObject jsonData = json.getJSONObject("data");
						JSONArray jsonArray = jsonData.getJSONArray("item_detail");


						// The lists are cleared once per reply so earlier loads do not repeat;
						// within this reply, rows build up across all codes.
						lst_cakeName.clear();
						lst_cakeID.clear();
						lst_cakeThump.clear();
						for (int i = 0; i < jsonArray.length(); i++) {
							int item_code = jsonArray.getInt(i);
							// Every returned code is inserted into the local favourites table,
							// opening and closing the adapter around each insert.
							db.open();
							db.InsertFavoriteItem(jsonArray.getInt(i));
							db.close();
							sdb.open();
							Cursor cursor = sdb.getCakeDetailsByCakeID(String.valueOf(item_code));


							if (cursor.moveToFirst()) {
								do {
									lst_cakeName.add(cursor.getString(cursor.getColumnIndex("item_name")));
									lst_cakeID.add(cursor.getInt(cursor.getColumnIndex("item_id")));
									lst_cakeThump.add(cursor.getString(cursor.getColumnIndex("thumb")));

								} while (cursor.moveToNext());
								cursor.close();
								final ArrayList<CakesonMobile_GridPOJO> cakesonMobile_gridPOJOs = GetSearchResults(lst_cakeID, lst_cakeName, lst_cakeThump);
								System.out.println("Result FavroiteITems :" + cakesonMobile_gridPOJOs);
								// A new adapter is set after each code that has rows, so the grid
								// grows as the loop runs. For example, codes 12 and 40 where only
								// 12 has rows leave one cake in the grid and show one dialog.
								gridView.setAdapter(new FavroiteItems_GridAdapter(fragmentManager, context,cakesonMobile_gridPOJOs));
								sdb.close();
							} else {
								cursor.close();
								sdb.close();
								// Without an "error" key the cake's own "not available" text is
								// shown, and the loop goes on with the later codes.
								showTypeErrorDialog(json.optString("error", com.getString(R.string.strCakesonMobile_Nocake)));
							}
						}

					}
					else {
						// Any reply whose result is false gets this fixed message and a switch to
						// the cake menu.
						Toast.makeText(context,"There is No Favorite Items!Please Select Favorite ITems First.", Toast.LENGTH_SHORT).show();
						LandingPage_Activity.Changing_Fragment(fragmentManager, new CakeMenu_Fragment());
					}
				} catch (JSONException e) {
					// Malformed JSON or a missing key stops the loop at that point; grid entries
					// set before then remain.
					e.printStackTrace();
				}

			}
		});
	}


	/**
	 * Function to get Grid Search Results
     */
	private static ArrayList<CakesonMobile_GridPOJO> GetSearchResults(ArrayList<Integer> cakeid, ArrayList<String> cakename, ArrayList<String> cakeimg) {
		// Loops over the size of cakeid and reads the same index from the other two lists, so all
		// three must have the same length.
		ArrayList<CakesonMobile_GridPOJO> results = new ArrayList<>();
		CakesonMobile_GridPOJO sr;
		for (int i = 0; i < cakeid.size(); i++) {

			sr = new CakesonMobile_GridPOJO();
			sr.setCakeID(cakeid.get(i));
			sr.setCakeName(cakename.get(i));
			sr.setImgThumb(cakeimg.get(i));
			results.add(sr);
		}
		return results;
	}

	/**
	 * Function to show error Dialog
     */
	public static void showTypeErrorDialog(String msg) {
		// Shows msg with one OK button that only dismisses the dialog; if several codes are
		// missing, one dialog opens for each.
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

}
