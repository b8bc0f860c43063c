/*
 * Shows the order summary for the cart and starts checkout. addCartItems reads cart rows (serial,
 * cake ID, quantity) from DBAdapter, fetches each cake's name, category, price and thumbnail from
 * StaticDBFunctions, and inflates one row per item; the ls_* and lsTxt* lists are parallel, so
 * index i refers to the same cart row in every list. Changing a quantity updates that row's
 * subtotal, the cart table and the totals through modifyMainTot, and deleting a row rebuilds the
 * whole list. Continue saves the final total and a cart JSON to preferences, then
 * toGoMolPayPayment posts the order and, on success, opens MolpayPayment_Activity.
 */
package in.zing.secretrecipe.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;

import in.zing.secretrecipe.Common_Functions;
import in.zing.secretrecipe.LandingPage_Activity;
import in.zing.secretrecipe.MolpayPayment_Activity;
import in.zing.secretrecipe.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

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
import utils.quickaction.ActionItem;
import utils.quickaction.QuickAction;

public class ConfirmOrder_Fragment extends Fragment {
	Context context;
	FragmentManager fragmentManager;
	ConfirmOrder_Fragment thisfragment;
	Bundle bundle;
	static String strHeading;
	StaticDBFunctions sdb;
	Common_Preferences srp;
	Common_Functions com;
	DBAdapter db;
	ImageView imgGift;

	/**
	 * Cake details, one entry per surviving cart row, in the same order as ls_selSno, ls_selIDs
	 * and ls_selQty.
	 */
	ArrayList<String> ls_cakeName = new ArrayList<String>();
	ArrayList<String> ls_catID = new ArrayList<String>();
	ArrayList<String> ls_cakeQuantitiy = new ArrayList<String>();
	ArrayList<String> ls_cakeUnitPrice = new ArrayList<String>();
	ArrayList<String> ls_cakeThumb = new ArrayList<String>();

	/**
	 * Cart serials, cake IDs and quantities as strings; ls_selQty is kept current by the quantity
	 * menu and is what Continue sends in the cart JSON.
	 */
	List<String> ls_selIDs = new ArrayList<String>();
	List<String> ls_selQty = new ArrayList<String>();
	List<String> ls_selSno = new ArrayList<String>();
	/**
	 * Per-row subtotal (unit price times quantity), summed by modifyMainTot.
	 */
	ArrayList<Double> lsSubTot = new ArrayList<Double>();
	/**
	 * lsTxtSubTot and lsTxtqty both hold the quantity views, so indexOf on either gives the row;
	 * lsTxtSubTotal holds the price views that show the row total after a change.
	 */
	ArrayList<TextView> lsTxtSubTot = new ArrayList<TextView>();
	ArrayList<TextView> lsTxtqty = new ArrayList<TextView>();
	ArrayList<TextView> lsTxtSubTotal = new ArrayList<TextView>();
	ArrayList<TextView> lsTxtName = new ArrayList<TextView>();
	
	public static final int REQUEST_CODE = 1;
	QuickAction quickAction1;

	/**
	 * Flat fee added to every final total after the item subtotal.
	 */
	private double deliveryFee = 10.60;
	/**
	 * Percentage, not a fraction; getGST divides by 100, and at 0.00 the GST line always shows
	 * zero.
	 */
	private double gst = 0.00;
	private double mainTot = 0.00;
	
	
	/**
	 * Set by toGoMolPayPayment and read later by the response listener, so it must not change
	 * between the post and the reply.
	 */
	String orderID = "";
	float netAmount = 0; 

	RelativeLayout layoutItemPrice, layoutPicturePrice;
	TextView txtSmallCandle, txtLargeCandle, txtDeliveryDate, txtGiftMessage,
			txtItemPrice, txtPhotoPrice, txtSubTotal, txtShippingFee, txtGST,
			txtFinalTotal, tGST, btnContinue, txtShippingName, txtShippingAddress, txtBillingName, txtBillingAddress;
	View view;
	LinearLayout linearLayoutScroll;

	// Life Cycle methods...
	public void onActivityCreate(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.confirm_order_fragment, container,
				false);
		context = getActivity();
		fragmentManager = (getActivity()).getSupportFragmentManager();
		// com Object...
		com = new Common_Functions(context);
		sdb = new StaticDBFunctions(context);
		srp = new Common_Preferences(context);
		db = new DBAdapter(context);

		thisfragment = this;

		// Dismisses the loading dialog the activity keeps in a static field.
		LandingPage_Activity.Loading.dismiss();

		LandingPage_Activity.changingFooterImage(2);

		// Header back button...
		LandingPage_Activity.imgHeaderBack.setVisibility(View.VISIBLE);
		LandingPage_Activity.imgHeaderBack
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						thisfragment.getActivity().onBackPressed();
					}
				});

		// findViewById
		linearLayoutScroll = (LinearLayout) view
				.findViewById(R.id.listLinearLayout_ShoppingSummary);
		txtLargeCandle = (TextView) view
				.findViewById(R.id.txt_ShoppingSummaryLargeCandles);
		txtSmallCandle = (TextView) view
				.findViewById(R.id.txt_ShoppingSummarySmallCandles);
		txtDeliveryDate = (TextView) view
				.findViewById(R.id.txt_ShoppingSummaryDeliveryDate);
		layoutItemPrice = (RelativeLayout) view
				.findViewById(R.id.layoutItemPrice);
		txtItemPrice = (TextView) view
				.findViewById(R.id.txt_ShoppingSummaryItemPrice);
		layoutPicturePrice = (RelativeLayout) view
				.findViewById(R.id.layoutPicturePrice);
		txtPhotoPrice = (TextView) view
				.findViewById(R.id.txt_ShoppingSummaryPicturePrice);
		txtSubTotal = (TextView) view
				.findViewById(R.id.txt_ShoppingSummarySubtotal);
		txtShippingFee = (TextView) view
				.findViewById(R.id.txt_ShoppingSummaryShippingFee);
		tGST = (TextView) view.findViewById(R.id.t_ShoppingSummaryGST);
		txtGST = (TextView) view.findViewById(R.id.txt_ShoppingSummaryGST);
		txtFinalTotal = (TextView) view
				.findViewById(R.id.txt_ShoppingSummaryFinalTotal);

		// setting values...
		tGST.setText(String.format(getString(R.string.strShoppingSummary_GST),
				gst + ""));

		// Each action ID equals the quantity it shows, so showQtyMenu uses actionId directly as
		// the new quantity.
		quickAction1 = new QuickAction(context,
				1);
		ActionItem qty1 = new ActionItem(1, "   1   ");
		ActionItem qty2 = new ActionItem(2, "   2   ");
		ActionItem qty3 = new ActionItem(3, "   3   ");
		ActionItem qty4 = new ActionItem(4, "   4   ");
		ActionItem qty5 = new ActionItem(5, "   5   ");
		ActionItem qty6 = new ActionItem(6, "   6   ");
		ActionItem qty7 = new ActionItem(7, "   7   ");
		ActionItem qty8 = new ActionItem(8, "   8   ");
		ActionItem qty9 = new ActionItem(9, "   9   ");
		ActionItem qty10 = new ActionItem(10, "  10   ");

		quickAction1.addActionItem(qty1);
		quickAction1.addActionItem(qty2);
		quickAction1.addActionItem(qty3);
		quickAction1.addActionItem(qty4);
		quickAction1.addActionItem(qty5);
		quickAction1.addActionItem(qty6);
		quickAction1.addActionItem(qty7);
		quickAction1.addActionItem(qty8);
		quickAction1.addActionItem(qty9);
		quickAction1.addActionItem(qty10);

		// Reading Large & Small Candle Count...
		if (srp.readLargeCandleCount().length() != 0) {
			txtLargeCandle.setText(srp.readLargeCandleCount());
		} else {
			txtLargeCandle.setText("0");
		}
		if (srp.readSmallCandleCount().length() != 0) {
			txtSmallCandle.setText(srp.readSmallCandleCount());
		} else {
			txtSmallCandle.setText("0");
		}
		btnContinue = (TextView) view.findViewById(R.id.btnContinue);

		// Reading Delivery Date...
		txtDeliveryDate.setText(srp.readDeliveryDate());

		// Reading Total Amount Details....
		txtShippingFee.setText("RM  " + roundOffTo2DecPlaces(deliveryFee));

		// Parses the final total by dropping the first three characters of its text (the currency
		// label and its space), which relies on that label being two characters long; any parse or
		// JSON failure is caught and printed, and no order is posted.
		btnContinue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Place Order.....

				System.out.println("Payment clickk");
				
				// totalamount = cartsubtotal + delivery fee + gst
				try{

					// writing the values in shared preference
					final float totalAmount = Float.valueOf(txtFinalTotal.getText().toString().trim().substring(3));
					// toGoMolPayPayment reads this stored total back rather than taking it as a
					// parameter.
					srp.writeTotalAmount(totalAmount);
					JSONObject jmainObj = new JSONObject();
					JSONArray jArray = new JSONArray();
					for (int i = 0; i < ls_selIDs.size(); i++) {
						JSONObject jobj = new JSONObject();
						jobj.put("id", ls_selIDs.get(i));
						jobj.put("qty", ls_selQty.get(i));
						jArray.put(jobj);
						System.out.println("Temp Data.."
								+ jobj);
					}
					jmainObj.put("data", jArray);
					System.out.println("Temp Data.cart."
							+ jArray);
					
					srp.writeMolPayVisible(false);
					srp.writeCartJson(jmainObj.toString());
					
					toGoMolPayPayment();
					
				}catch(Exception e){
					e.printStackTrace();
				}
				
			}
		});
		// Runs after every view lookup, because building the rows calls modifyMainTot, which
		// writes to the total views.
		addCartItems();
		return view;
	}

	/**
	 * Rebuilds the summary from the database on every call, so it can run again safely after a
	 * delete; all per-row lists are reset first to keep their indexes aligned with the new rows.
	 */
	void addCartItems() {
		linearLayoutScroll.removeAllViews();
		lsSubTot = new ArrayList<Double>();
		lsTxtSubTot = new ArrayList<TextView>();
		lsTxtqty = new ArrayList<TextView>();
		lsTxtSubTotal = new ArrayList<TextView>();
		lsTxtName = new ArrayList<TextView>();
		ls_selIDs.clear();
		ls_selQty.clear();
		ls_selSno.clear();

		db.open();
		Cursor c = db.getCarts();
		// Cart columns are read by position: 0 is the serial, 1 the cake ID, 2 the quantity.
		if (c.moveToFirst()) {
			do {

				Log.d("ID", c.getString(0));

				ls_selSno.add(c.getString(0)); // SNO
				ls_selIDs.add(c.getString(1));// Cake ID
				ls_selQty.add(c.getString(2));
			} while (c.moveToNext());

		} else {
			// With an empty cart the fragment switches to the menu, and the rest of the method
			// then runs over empty lists and adds no rows.
			Toast.makeText(context,
					com.getString(R.string.strShoppingCart_Empty),
					Toast.LENGTH_SHORT).show();
			LandingPage_Activity.Changing_Fragment(fragmentManager,
					new CakeMenu_Fragment());
		}
		c.close();
		db.close();

		sdb.open();
		ls_cakeName.clear();
		ls_catID.clear();
		ls_cakeQuantitiy.clear();
		ls_cakeUnitPrice.clear();
		ls_cakeThumb.clear();
		for (int j = 0; j < ls_selIDs.size(); j++) {

			Cursor cA = sdb.getCakeDetailsByCakeID(ls_selIDs.get(j));

			// One details row (the first) per cart row; a cake with none leaves the cart lists
			// too, so GetSearchResults pairs each cake with its own serial and quantity.
			if (cA.moveToFirst()) {
				ls_cakeName.add(cA.getString(cA
						.getColumnIndex("item_name")));
				ls_catID.add(cA.getString(cA
						.getColumnIndex("cat_id")));
				ls_cakeUnitPrice.add(cA.getString(cA
						.getColumnIndex("Price")));
				ls_cakeThumb.add(cA.getString(cA
						.getColumnIndex("thumb")));
			} else {
				// Stepping j back after the removals means the next cart row, which has shifted
				// into slot j, is not skipped.
				ls_selSno.remove(j);
				ls_selIDs.remove(j);
				ls_selQty.remove(j--);
			}
			cA.close();
		}

		sdb.close();

		ArrayList<CakesonMobile_GridPOJO> getResults = GetSearchResults();

		// SHOWING LIST OF ALL ITEMS
		for (int i = 0; i < getResults.size(); i++) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.my_shoppingcart_item, null);

			ViewHolder holder = new ViewHolder();

			holder.txtCatName = (TextView) v
					.findViewById(R.id.txt_ShoppingCartCatName);
			holder.txtCakeName = (TextView) v
					.findViewById(R.id.txt_ShoppingCartCakeName);
			holder.txtPrice = (TextView) v
					.findViewById(R.id.txt_ShoppingCartPrice);
			holder.txtQuantity = (TextView) v
					.findViewById(R.id.txt_ShoppingCartQuantity);
			holder.imgPic = (ImageView) v
					.findViewById(R.id.img_ShoppingCartThumb);
			holder.progressBar = (ProgressBar) v
					.findViewById(R.id.progressBar_ShoppingCart);
			holder.imgDelItem = (ImageView) v
					.findViewById(R.id.img_ShoppingCartClose);

			v.setTag(holder);

			sdb.open();
			holder.txtCatName.setText("#"
					+ sdb.getCategoryName(String.valueOf(getResults.get(i)
							.getCat_ID())));
			sdb.close();
			holder.txtCakeName.setText(getResults.get(i).getCakeName());
			lsTxtName.add(holder.txtCakeName);
			// The delete icon carries the cart serial, which its click handler passes to
			// deleteCartRow.
			holder.imgDelItem.setTag(getResults.get(i).getSelSno().toString());

			// The name view also carries the serial; the quantity menu uses it to find the
			// database row to update.
			holder.txtCakeName.setTag(getResults.get(i).getSelSno());

			holder.txtPrice.setText(com.getString(R.string.strCurrency) + " "
					+ getResults.get(i).getCakePrice());

			// The quantity view's tag is the unit price, which the quantity menu multiplies by the
			// chosen count.
			holder.txtQuantity.setTag(getResults.get(i).getCakePrice());
			holder.txtQuantity.setText(getResults.get(i).getCakeQty());
			lsTxtqty.add(holder.txtQuantity);
			lsTxtSubTotal.add(holder.txtPrice);
			// Price and quantity strings must parse as numbers; a price of "12.50" with quantity
			// "3" gives a subtotal of 37.5.
			Double totUnit = Double.valueOf(getResults.get(i).getCakePrice());

			Double subTot = totUnit
					* Integer.valueOf(getResults.get(i).getCakeQty());

			if (lsSubTot.size() < getResults.size())
				lsSubTot.add(subTot);
			lsTxtSubTot.add(holder.txtQuantity);
			mainTot = mainTot + subTot;
			// following is for display image using aquery library

			String img_path = getResults.get(i).getImgThumb();
			AQuery aq = new AQuery(context);
			aq.id(holder.imgPic).progress(holder.progressBar)
					.image(img_path, true, true, 0, R.drawable.ic_launcher_new);

			// Deletes by serial and then rebuilds the entire list, which also recomputes the
			// totals.
			holder.imgDelItem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View vw) {

					db.open();
					db.deleteCartRow(vw.getTag().toString());
					db.close();

					addCartItems();
				}
			});
			holder.txtQuantity.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View vw) {

					// The tapped view's position in lsTxtqty picks the matching price and name
					// views, since all three lists were filled in the same order.
					int iRow = lsTxtqty.indexOf(vw);
					showQtyMenu(lsTxtqty.get(iRow),
							lsTxtSubTotal.get(iRow), lsTxtName.get(iRow));

				}
			});

			// Recomputes from lsSubTot each time, so after the last row the totals cover every
			// item; the running mainTot from the line above is overwritten.
			modifyMainTot();

			linearLayoutScroll.addView(v);
		}
	}

	/**
	 * Shows the shared 1-to-10 popup on the tapped quantity view; the chosen value updates the
	 * view, the row subtotal, ls_selQty, the cart table and the totals.
	 */
	private void showQtyMenu(final TextView qtyView, final TextView subTotalView,
			final TextView nameView) {
		quickAction1.show(qtyView);
		// The listener is replaced on each show, so it always closes over the views of the row
		// that was tapped last.
		quickAction1
				.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
					@Override
					public void onItemClick(QuickAction source, int pos,
							int actionId) {
						qtyView.setText(String.valueOf(actionId));

						// With a unit price tag of 12.50 and choice 3, the price view shows 37.5
						// (plain double text) and lsSubTot[row] becomes 37.5.
						Double value = Double
								.valueOf(qtyView.getTag().toString());
						int row = lsTxtSubTot.indexOf(qtyView);
						subTotalView.setText(com.getString(R.string.strCurrency)
								+ " "
								+ String.valueOf(value
										* Double.valueOf(actionId)));
						lsSubTot.set(row,
								value * Double.valueOf(actionId));
						ls_selQty.set(row, String.valueOf(actionId));

						// updating row in database
						System.out.println("Texts1 print.."
								+ qtyView + "Text2." + subTotalView + "Text3."
								+ nameView);
						db.open();
						// The name view's serial tag selects the cart row to update with the new
						// quantity.
						db.modifyCartRow(
								nameView.getTag().toString(),
								actionId);
						db.close();
						modifyMainTot();
					}
				});
	}

	/**
	 * Maps the screen density bucket to a fixed height in pixels; unknown densities get 450.
	 */
	public int readListHeight() {
		int getScreen = com.getScreenDensityDpi();
		switch (getScreen) {
		case DisplayMetrics.DENSITY_LOW:
			return 150;
		case DisplayMetrics.DENSITY_MEDIUM:
			return 225;
		case DisplayMetrics.DENSITY_HIGH:
			return 400;
		case DisplayMetrics.DENSITY_XHIGH:
			return 375;
		case DisplayMetrics.DENSITY_XXHIGH:
			return 450;
		default:
			return 450;
		}
	}

	/**
	 * Example: row subtotals 25.00 and 12.50 give a subtotal of 37.50; adding the 10.60 fee gives
	 * 48.10, GST at 0 percent adds 0, and the final total shows 48.10 after nickel rounding.
	 */
	protected void modifyMainTot() {
		
		mainTot = 0.00;
		for(int i=0;i<lsSubTot.size();i++){
			mainTot = mainTot + lsSubTot.get(i);
		}
		
		txtSubTotal.setText(com.getString(R.string.strCurrency) + " "
				+ Rounding_Final(String.valueOf(roundOffTo2DecPlaces(
				mainTot))));
		layoutItemPrice.setVisibility(View.GONE);
		layoutPicturePrice.setVisibility(View.GONE);
		mainTot = mainTot +  deliveryFee;
		// GST is charged on the subtotal plus the delivery fee, not on the items alone.
		double tGST = getGST(mainTot);
		mainTot = mainTot + tGST;

		txtGST.setText(com.getString(R.string.strCurrency) + " "+Rounding_Final(String.valueOf(roundOffTo2DecPlaces(tGST))));
		txtFinalTotal.setText(com.getString(R.string.strCurrency) + " "
				+ Rounding_Final(String.valueOf(roundOffTo2DecPlaces(
						mainTot))));

	}

	/**
	 * With orderTot 48.10 and gst 6, returns 2.886.
	 */
	double getGST(double orderTot) {
		return (orderTot * gst) / 100;
	}

	/**
	 * Rounds away from zero to two places through the float's decimal string, so 1.231 becomes
	 * 1.24.
	 */
	public static Float Round_off(Float value) {
		BigDecimal bd = new BigDecimal(Float.toString(value));
		bd = bd.setScale(2, BigDecimal.ROUND_UP);
		return bd.floatValue();
	}
	
	
	// Rounds the second decimal digit to the nearest multiple of 5
	@SuppressLint("DefaultLocale")
	private String Rounding_Final(String s){
	    	 System.out.println("Getting Value \t\t: "+s);
	    	 double SubstractVal;
	    	 String strFinalValue = s;
	    	 // Expects a dotted string with at least two decimals, as roundOffTo2DecPlaces gives;
	    	 // the second decimal digit decides the rounding.
	    	 String strconValue = s.split("\\.")[1];
	    	 
	    	// Remainders 0 to 2 round down: "12.37" has digit 7, 7 % 5 = 2, so 0.02 is subtracted
	    	// to give "12.35"; "12.32" becomes "12.30".
	    	if (  (Integer.valueOf(strconValue.substring(1)) % 5) < 3) {
	    		
	    	 SubstractVal = Double.valueOf("0.0"+String.valueOf(Integer.valueOf(strconValue.substring(1)) % 5));

	    	 float totValue = Float.valueOf(s);
	    	 float Revised = (float) (totValue - SubstractVal) ;
	    	 strFinalValue = String.format(Locale.US, "%.02f", Revised);
	    	 
	    	 System.out.println("0th Position Value \t\t: "+strconValue.substring(1));
		     System.out.println("After Convet to Decimal : "+SubstractVal);
		     System.out.println("Final Value \t\t\t: "+strFinalValue);
	    	
	    	} else if ((Integer.valueOf(strconValue.substring(1)) % 5) > 2) {

		    		System.out.println((Integer.valueOf(strconValue.substring(1)) % 5));
		    		// Remainders 3 and 4 round up: "12.34" has 4 % 5 = 4, so 0.01 is added to give
		    		// "12.35"; "12.38" gains 0.02 to give "12.40".
		    		SubstractVal = Double.valueOf("0.0" + String.valueOf(5 - Integer.valueOf(strconValue.substring(1)) % 5));
		    		
		    		float totValue = Float.valueOf(s); 		    		
		    		float Revised = (float) (totValue + SubstractVal);
		    		strFinalValue = String.format(Locale.US, "%.02f", Revised);
		    		

		    		System.out.println("0th Position Value \t\t: " + strconValue.substring(1));
		    		System.out.println("After Convet to Decimal : " + SubstractVal);
		    		System.out.println("Before BigDecimal  : " + Revised);
		    		System.out.println("Final Value \t\t\t: " + strFinalValue);
		   
			}
		    
		    
		    		
		    	// Pads a single decimal digit with a trailing zero so the result always shows two
		    	// decimals.
		    	String[] strFinalValuearray = strFinalValue.split("\\.");
		    	String paddedInteger = strFinalValuearray[0];
	           	String paddedDecimal = strFinalValuearray[1];

	           	if(paddedDecimal.length()==1) {

	           		paddedDecimal = paddedDecimal + "0";
	           		strFinalValue = paddedInteger+"."+paddedDecimal;
	           		System.out.println("Final 0 Added Value \t: "+strFinalValue);
	           	}
	           	
	           	return strFinalValue;
	    
	}
	/**
	 * Another nickel rounding that works on the digits: it looks at the second decimal digit and
	 * moves it to the nearest 0 or 5; values whose text is shorter than four characters, such as
	 * 1.5, come back unchanged as "1.5".
	 */
	String roundOFF(double d) {

		if (String.valueOf(d).length() >= 4) {

			String strTmp = roundOffTo2DecPlaces(d);
			String[] strArray = strTmp.split("\\.");

			char chr = strArray[1].charAt(1);
			char chr1 = strArray[1].charAt(0);

			String strFinal = strArray[0];
			// When both decimal digits are zero only the whole part is returned, so 12.00 gives
			// "12"; the same happens for digits 1 and 2 when the first decimal is 0, so 12.01 also
			// gives "12".
			if (chr == '0') {
				if (chr1 != '0')
					strFinal = strFinal + "." + strArray[1];

			} else if (chr == '1') {
				if (chr1 != '0')
					strFinal = strFinal + "."
							+ String.valueOf(Integer.valueOf(strArray[1]) - 1);
			} else if (chr == '2') {
				if (chr1 != '0')
					strFinal = strFinal + "."
							+ String.valueOf(Integer.valueOf(strArray[1]) - 2);

			} else if (chr == '3') {
				// Digits 3 and 4 round up within the same tenth, for example 12.33 gives "12.35";
				// 6 and 7 round down, for example 12.47 gives "12.45".
				strFinal = strFinal + "."
						+ String.format("%02d", Integer.valueOf(strArray[1]) + 2);

			} else if (chr == '4') {
				strFinal = strFinal + "."
						+ String.format("%02d", Integer.valueOf(strArray[1]) + 1);

			} else if (chr == '5') {
				strFinal = strFinal + "." + strArray[1];

			} else if (chr == '6') {
				strFinal = strFinal + "."
						+ String.format("%02d", Integer.valueOf(strArray[1]) - 1);

			} else if (chr == '7') {
				strFinal = strFinal + "."
						+ String.format("%02d", Integer.valueOf(strArray[1]) - 2);

			} else if (chr == '8') {
				// Rounding up can carry into the whole amount: 12.98 gives "13.00".
				strFinal = roundOffTo2DecPlaces(Double.valueOf(strTmp) + 0.02);

			} else if (chr == '9') {
				strFinal = roundOffTo2DecPlaces(Double.valueOf(strTmp) + 0.01);

			}
			return strFinal;
		}
		return String.valueOf(d);
	}

	/**
	 * Example: 10.6 gives "10.60", the shipping fee text shown on screen.
	 */
	String roundOffTo2DecPlaces(double val) {
		// Always with a dot: Rounding_Final and the Continue button read the amounts back.
		return String.format(Locale.US, "%.2f", val);
	}

	/**
	 * Builds one POJO per entry in ls_cakeName, reading every list at the same index, so the lists
	 * must be equal in length.
	 */
	private ArrayList<CakesonMobile_GridPOJO> GetSearchResults() {

		ArrayList<CakesonMobile_GridPOJO> results = new ArrayList<CakesonMobile_GridPOJO>();

		for (int i = 0; i < ls_cakeName.size(); i++) {
			CakesonMobile_GridPOJO map = new CakesonMobile_GridPOJO();

			map.setCakeName(ls_cakeName.get(i));
			map.setCat_ID(ls_catID.get(i));
			map.setCakePrice(ls_cakeUnitPrice.get(i));
			map.setImgThumb(ls_cakeThumb.get(i));
			map.setSelSno(ls_selSno.get(i));
			map.setCakeQty(ls_selQty.get(i));

			results.add(map);
		}

		return results;
	}
			
			/**
			 * Builds the order request from preferences written earlier (addresses, gift data,
			 * candles, delivery date, and the cart JSON and total stored by Continue) and posts
			 * it.
			 */
			public void toGoMolPayPayment() {
				
				// generate order id
				Random rand = new Random();
				// The random part ranges from 1 to 499999, and the order ID is "SR" followed by
				// the user ID and that number.
				int rand_int1 = rand.nextInt(499999) + 1;
				orderID = "SR"
						+ srp.readMyID()
						+ String.valueOf(rand_int1);
				
				// The same stored total is sent as transcation_amount below.
				netAmount = srp.readTotalAmount();
				
				ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
				
				System.out.println("billing address.."+srp.readBillingAddress());
				System.out.println("shipping address.."+srp.readShippingAddress());
				
				data.add(new BasicNameValuePair("billing_address", srp.readBillingAddress()));
				data.add(new BasicNameValuePair("shipping_address", srp.readShippingAddress()));
				// isGift is "TRUE" only when a gift message is stored, and gift_message is sent
				// only then; havingPhoto and gift_photo follow the same rule.
				if (srp.readGiftMessage().length() != 0) {				
					data.add(new BasicNameValuePair(
							"isGift", "TRUE"));
					data.add(new BasicNameValuePair(
							"gift_message", srp
									.readGiftMessage()));
				} else {
					data.add(new BasicNameValuePair(
							"isGift", "FALSE"));
				}
				if (srp.readGiftPhoto().length() != 0) {				
					data.add(new BasicNameValuePair(
							"havingPhoto", "TRUE"));
					data.add(new BasicNameValuePair(
							"gift_photo", srp
									.readGiftPhoto()));
				} else {
					data.add(new BasicNameValuePair(
							"havingPhoto", "FALSE"));				
				} 
				
				data.add(new BasicNameValuePair("cart_json", 
							srp.readCartJson()));
				
				data.add(new BasicNameValuePair("large_candle", 
						srp.readLargeCandleCount()));
				data.add(new BasicNameValuePair("small_candle", 
						srp.readSmallCandleCount()));
				data.add(new BasicNameValuePair("delivery_date", srp.readDeliveryDate()));
				
				// The order is posted with status "Failed" and an empty transaction ID before any
				// payment has been made.
				data.add(new BasicNameValuePair(
						"transcation_status","Failed"));
				data.add(new BasicNameValuePair(
						"transcation_id","" ));
				data.add(new BasicNameValuePair(
						"transcation_amount",String
								.valueOf(srp.readTotalAmount())));
				data.add(new BasicNameValuePair(
						"order_number", orderID ));
					data.add(new BasicNameValuePair(
							"user_id", String.valueOf(srp
									.readMyID())));
				
				System.out.println("Place Order NameValuePair : " + data);
				
				getData(Common_Strings.PlaceOrderUrl(), data);
				
			}

			/**
			 * Posts the fields in the background and handles the reply in the listener.
			 */
			void getData(String url, ArrayList<NameValuePair> data) {

				Async_Task_Post aTask = new Async_Task_Post(
						context, com.getString(R.string.strHitType_Manual), false,
						data);

				aTask.execute(url);

				aTask.setPostDataDownloadListener(new Async_Task_Post.PostDataDownloadListener() {

					@Override
					public void dataDownloadedSuccessfully(String data) {

						System.out.println("Place Order Response : " + data);

						try {
							JSONObject jobj = new JSONObject(data);
							// A result of 1 opens the payment screen with the order ID; any other
							// result shows the server's "err" text, and a reply that is not valid
							// JSON is only printed.
							int result = jobj.getInt("result");
							if (result == 1) {
									Intent intent = new Intent(context, MolpayPayment_Activity.class);
									intent.putExtra("Order_ID", orderID);
									com.gotoNextActivity(intent, false);
							} else {
								com.showErrorDialog(jobj.getString("err"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}

	/**
	 * Holds the views of one inflated row; it is stored as the row's tag.
	 */
	static class ViewHolder {
		TextView txtCatName, txtCakeName, txtPrice, txtQuantity, txtSubTot;
		ImageView imgPic, imgDelItem;
		ProgressBar progressBar;
	}

}
