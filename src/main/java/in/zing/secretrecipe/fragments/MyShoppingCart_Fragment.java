/*
 * Shows the shopping cart by reading cart rows (serial number, cake ID, quantity) from the
 * DBAdapter table, looking up each cake's name, category, price and thumbnail through
 * StaticDBFunctions, and binding the joined rows to a list adapter along with the total text view.
 * settingListView is static and works only on static fields, so onCreateView must set the context,
 * helpers and views before it runs. Checkout stores the cart as JSON in preferences, then opens
 * shipping and billing for a logged-in user or the login screen otherwise. An empty cart shows a
 * toast and returns to the cake menu.
 */
package in.zing.secretrecipe.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import in.zing.secretrecipe.Common_Functions;
import in.zing.secretrecipe.LandingPage_Activity;
import in.zing.secretrecipe.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import utils.common_functions.Common_Preferences;
import utils.db_functions.DBAdapter;
import utils.db_functions.StaticDBFunctions;

public class MyShoppingCart_Fragment extends Fragment {

	View view;
	/**
	 * Static fields are shared by every instance and are reassigned on each onCreateView; the
	 * static methods below read them.
	 */
	static Context context;
	static FragmentManager fragmentManager;

	static StaticDBFunctions sdb;
	static DBAdapter db;
	/**
	 * Set to the current instance in onCreateView and handed to the list adapter.
	 */
	public static MyShoppingCart_Fragment thisfragment;
	static Common_Functions com;

	Button btn_add_order, bt_checkout;

	static ListView listView;

	/**
	 * Parallel lists filled from the cart cursor: index i in each holds the cake ID, quantity and
	 * serial number of one cart row.
	 */
	static List<String> ls_selIDs = new ArrayList<String>();
	static List<String> ls_selQty = new ArrayList<String>();
	static List<String> ls_selSno = new ArrayList<String>();
	/**
	 * Filled one row per cart ID; GetSearchResults pairs index i here with index i of the cart
	 * lists, so settingListView keeps exactly one detail row per cart row.
	 */
	static ArrayList<String> ls_cakeName = new ArrayList<String>();
	static ArrayList<String> ls_catID = new ArrayList<String>();
	static ArrayList<String> ls_cakeQuantitiy = new ArrayList<String>();
	static ArrayList<String> ls_cakeUnitPrice = new ArrayList<String>();
	static ArrayList<String> ls_cakeThumb = new ArrayList<String>();

	Common_Preferences srp;

	CheckBox checkBox;
	static TextView txtMainTotal;
	TextView txt_tnc;
	Bundle bundle;

	public void onActivityCreate(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.my_shoppingcart_fragment, container, false);

		context = this.getActivity();
		thisfragment = this;
		com = new Common_Functions(context);
		// The activity's loading dialog is dismissed before this screen builds, and footer image 2
		// marks the cart tab.
		LandingPage_Activity.Loading.dismiss();
		LandingPage_Activity.changingFooterImage(2);
		LandingPage_Activity.imgHeaderBack.setVisibility(View.VISIBLE);
		LandingPage_Activity.imgHeaderBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyShoppingCart_Fragment.this.getActivity().onBackPressed();
			}
		});
		fragmentManager = this.getActivity().getSupportFragmentManager();
		srp = new Common_Preferences(context);
		sdb = new StaticDBFunctions(context);
		db = new DBAdapter(context);
		txtMainTotal = (TextView) view.findViewById(R.id.txt_ShoppingCartTotal);
		listView = (ListView) view.findViewById(R.id.listView_ShoppingCart);
		bt_checkout = (Button) view.findViewById(R.id.btn_ShoppingCartCheckout);

		// Only the presence of arguments is checked: any non-null bundle triggers the
		// already-in-cart alert, and its contents are not read.
		bundle = this.getArguments();
		if (bundle != null) {
			showAlreadyItemExistAlert();
		}
		settingListView();

		bt_checkout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					JSONObject jobj = new JSONObject();
					JSONArray jArray = new JSONArray();
					// For two rows with IDs "5" and "7" and quantities "1" and "2", this builds
					// {"data":[{"id":"5","qty":"1"},{"id":"7","qty":"2"}]}, with string values
					// because the lists hold strings.
					for (int i = 0; i < ls_selIDs.size(); i++) {
						JSONObject json = new JSONObject();
						json.put("id", ls_selIDs.get(i));
						json.put("qty", ls_selQty.get(i));
						jArray.put(json);
					}
					jobj.put("data", jArray);
					srp.writeCartJson(jobj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A user counts as logged in only when both the stored ID and the stored role are
				// non-zero.
				if (srp.readMyID() != 0 && srp.readMyRole() != 0) { // Move to shipping_billing page
					LandingPage_Activity.Changing_Fragment(fragmentManager, new ShippingBilling_Fragment());
				} else {
					Member_Login_Fragment fragment = new Member_Login_Fragment();
					Bundle bundle = new Bundle();
					// "next" = 1 tells the login fragment where to continue; the meaning is
					// defined in that fragment.
					bundle.putInt("next", 1);
					fragment.setArguments(bundle);
					LandingPage_Activity.Changing_Fragment(fragmentManager, fragment);
				}
			}
		});
		return view;
	}

	/**
	 * Clears and refills both sets of parallel lists, then replaces the list adapter, so repeated
	 * calls leave no stale rows.
	 */
	public static void settingListView() {
		ls_selIDs.clear();
		ls_selQty.clear();
		ls_selSno.clear();
		db.open();
		// Cart columns are read by position: 0 is the serial number, 1 the cake ID, 2 the
		// quantity.
		Cursor c = db.getCarts();
		if (c.moveToFirst()) {
			do {
				Log.d("ID", c.getString(0));
				ls_selSno.add(c.getString(0));
				ls_selIDs.add(c.getString(1));
				ls_selQty.add(c.getString(2));
			} while (c.moveToNext());
		} else {
			// With an empty cart, the method still runs to the end after navigating away and sets
			// an adapter with no rows.
			Toast.makeText(context, com.getString(R.string.strShoppingCart_Empty), Toast.LENGTH_SHORT).show();
			onBackPressed();
		}
		c.close();
		db.close();

		sdb.open();
		ls_cakeName.clear();
		ls_catID.clear();
		ls_cakeQuantitiy.clear();
		ls_cakeUnitPrice.clear();
		ls_cakeThumb.clear();
		Cursor cursor = null;
		String strCakeID;
		// One details query per cart item, and one details row (the first) per cart item; a cake ID
		// with no details row is taken out of the cart lists too, so index i stays one cart row.
		for (int i = 0; i < ls_selIDs.size(); i++) {
			strCakeID = ls_selIDs.get(i);
			cursor = sdb.getCakeDetailsByCakeID(strCakeID);
			if (cursor.moveToFirst()) {
				ls_cakeName.add(cursor.getString(cursor.getColumnIndex("item_name")));
				ls_catID.add(cursor.getString(cursor.getColumnIndex("cat_id")));
				ls_cakeUnitPrice.add(cursor.getString(cursor.getColumnIndex("Price")));
				ls_cakeThumb.add(cursor.getString(cursor.getColumnIndex("thumb")));
			} else {
				// Removing at i and then stepping i back makes the next pass read the row that
				// shifted into i; with IDs [5, 9, 7] and no details for 9, the loop's next check
				// is on 7 at index 1.
				ls_selSno.remove(i);
				ls_selIDs.remove(i);
				ls_selQty.remove(i--);
			}
			cursor.close();
		}
		sdb.close();

		ArrayList<CakesonMobile_GridPOJO> records = GetSearchResults();
		// The adapter receives the total text view, so the adapter itself fills in the total.
		listView.setAdapter(new MyShoppingCart_Adapter(fragmentManager, context, records, thisfragment, txtMainTotal));
	}

	/**
	 * A plain alert whose only OK button just closes it.
	 */
	public void showAlreadyItemExistAlert() {
		String str_alert_msg = com.getString(R.string.strShoppingCart_ItemExist);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(com.getAlertTitle());
		builder.setMessage(str_alert_msg).setPositiveButton(com.getString(R.string.strAlert_OK), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	// List height for the screen density
	public int readListHeight() {
		// Any density that is not listed keeps 450; XHIGH maps to 375, which is lower than HIGH's
		// 400.
		int height = 450;
		switch (com.getScreenDensityDpi()) {
		case DisplayMetrics.DENSITY_LOW:
			height = 150;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			height = 225;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			height = 400;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			height = 375;
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			height = 450;
			break;
		case DisplayMetrics.DENSITY_XXXHIGH:
			height = 450;
			break;
		}
		return height;
	}

	/**
	 * One entry per details row; name, category, unit price and thumbnail come from the details
	 * lists, while serial number and quantity come from the cart lists at the same index.
	 */
	private static ArrayList<CakesonMobile_GridPOJO> GetSearchResults() {
		ArrayList<CakesonMobile_GridPOJO> results = new ArrayList<CakesonMobile_GridPOJO>();
		for (int i = 0; i < ls_cakeName.size(); i++) {
			CakesonMobile_GridPOJO sr = new CakesonMobile_GridPOJO();
			sr.setCakeName(ls_cakeName.get(i));
			sr.setCat_ID(ls_catID.get(i));
			sr.setCakePrice(ls_cakeUnitPrice.get(i));
			sr.setImgThumb(ls_cakeThumb.get(i));
			sr.setSelSno(ls_selSno.get(i));
			sr.setCakeQty(ls_selQty.get(i));
			results.add(sr);
		}
		return results;
	}

	public void Show_CheckBox_Checking_Popup() {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// setting custom layout to dialog
		dialog.setContentView(R.layout.shoppingcart_tnc_checking_popup);
		// A fully transparent background lets the custom layout's own shape show instead of the
		// default dialog frame.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));

		Button bt_back = (Button) dialog.findViewById(R.id.btn_ShoppingCartCheckBoxAlert_back);
		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	public void read_tnc_Popup() {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.shoppingcart_tnc_text_popup);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));

		TextView txt_tnc1 = (TextView) dialog.findViewById(R.id.txt_ShoppingCart_TnC1);
		TextView txt_tnc2 = (TextView) dialog.findViewById(R.id.txt_ShoppingCart_TnC2);
		// The text files' contents are rendered as HTML, so markup in them shows as formatting.
		txt_tnc1.setText(Html.fromHtml(com.ReadFromfile("tnc1.txt")));
		txt_tnc2.setText(Html.fromHtml(com.ReadFromfile("tnc2.txt")));
		Button bt = (Button) dialog.findViewById(R.id.btn_ShoppingCartTnCClose);
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Static and not an override; it replaces the current fragment with the cake menu, using the
	 * fragment manager that was last set in onCreateView.
	 */
	public static void onBackPressed() {
		LandingPage_Activity.Changing_Fragment(fragmentManager, new CakeMenu_Fragment());
	}
}
