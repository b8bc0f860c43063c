package in.zing.secretrecipe.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;

import in.zing.secretrecipe.R;

import java.util.ArrayList;
import java.util.Locale;

import utils.db_functions.DBAdapter;
import utils.db_functions.StaticDBFunctions;
import utils.quickaction.ActionItem;
import utils.quickaction.QuickAction;

/**
 * Cart list adapter. Each row can be deleted or given a quantity from 1 to 10, and the subtotal,
 * GST and final total views are kept in step.
 */
@SuppressLint("InflateParams")
public class ShippingAddress_Adapter extends BaseAdapter {

	/**
	 * Static, so the list is shared by every instance and replaced by each new adapter.
	 */
	private static ArrayList<CakesonMobile_GridPOJO> ContactArrayList;

	/**
	 * Holds one subtotal per row, in list order. The TextView lists below are filled in bind
	 * order, so one index matches across all of them.
	 */
	ArrayList<Double> lsSubTot;
	ArrayList<TextView> lsTxtSubTot = new ArrayList<TextView>();
	ArrayList<TextView> lsTxtqty = new ArrayList<TextView>();
	ArrayList<TextView> lsTxtSubTotal = new ArrayList<TextView>();
	ArrayList<TextView> lsTxtName = new ArrayList<TextView>();

	private LayoutInflater mInflater;
	Context cont;
	StaticDBFunctions sdb;
	DBAdapter db;
	QuickAction quickAction1;
	Activity act;
	double mainTot;
	TextView txtSubTotal;
	TextView txtGST;
	TextView txtFinalTotal;

	public ShippingAddress_Adapter(Context context,
			ArrayList<CakesonMobile_GridPOJO> results, Activity activ,
			TextView txtsubtot, TextView txtgst, TextView txtfinalTotal) {
		ContactArrayList = results;
		lsSubTot = new ArrayList<Double>();
		// One subtotal per row, in list order: getView binds only the rows on screen.
		for (CakesonMobile_GridPOJO row : results) {
			lsSubTot.add(Double.valueOf(row.getCakePrice()) * Integer.valueOf(row.getCakeQty()));
		}
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		cont = context;
		sdb = new StaticDBFunctions(cont);
		db = new DBAdapter(cont);
		quickAction1 = new QuickAction(cont, 1);
		act = activ;
		txtSubTotal = txtsubtot;
		txtGST = txtgst;
		txtFinalTotal = txtfinalTotal;
		mainTot = 0;
		// The action ids 1 to 10 are the quantities that showQtyMenu writes back.
		ActionItem nextItem = new ActionItem(1, "   1   ");
		ActionItem prevItem = new ActionItem(2, "   2   ");
		ActionItem searchItem = new ActionItem(3, "   3   ");
		ActionItem markItem = new ActionItem(4, "   4   ");
		ActionItem filterItem = new ActionItem(5, "   5   ");
		ActionItem sortItem = new ActionItem(6, "   6   ");
		ActionItem zItem = new ActionItem(7, "   7   ");
		ActionItem xItem = new ActionItem(8, "   8   ");
		ActionItem cItem = new ActionItem(9, "   9   ");
		ActionItem vItem = new ActionItem(10, "  10   ");

		quickAction1.addActionItem(nextItem);
		quickAction1.addActionItem(prevItem);
		quickAction1.addActionItem(searchItem);
		quickAction1.addActionItem(markItem);
		quickAction1.addActionItem(filterItem);
		quickAction1.addActionItem(sortItem);
		quickAction1.addActionItem(zItem);
		quickAction1.addActionItem(xItem);
		quickAction1.addActionItem(cItem);
		quickAction1.addActionItem(vItem);
	}

	@Override
	public int getCount() {
		return ContactArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return ContactArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		ContactArrayList.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Only the view lookups run when a view is inflated; a recycled convertView is bound again
		// to the row at this position.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.my_shoppingcart_item, null);
			holder = new ViewHolder();

			holder.txtCat = (TextView) convertView.findViewById(R.id.txt_ShoppingCartCatName);
			holder.txtName = (TextView) convertView.findViewById(R.id.txt_ShoppingCartCakeName);
			holder.txtPrice = (TextView) convertView.findViewById(R.id.txt_ShoppingCartPrice);
			holder.txtQuantity = (TextView) convertView.findViewById(R.id.txt_ShoppingCartQuantity);
			holder.imgPic = (ImageView) convertView.findViewById(R.id.img_ShoppingCartThumb);
			holder.imgDelItem = (ImageView) convertView.findViewById(R.id.img_ShoppingCartClose);
			// The row layout has no view of its own for the subtotal; it is shown in the price view.
			holder.txtSubTot = (TextView) convertView.findViewById(R.id.txt_ShoppingCartPrice);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		sdb.open();
		holder.txtCat.setText("#" + sdb.getCategoryName(String.valueOf(ContactArrayList.get(position).getCat_ID())));
		sdb.close();
		holder.txtName.setText(ContactArrayList.get(position).getCakeName());
		lsTxtName.add(holder.txtName);
		// SelSno is the cart row key. deleteCartRow reads it from the delete icon's tag and
		// modifyCartRow reads it from the name's tag.
		holder.imgDelItem.setTag(ContactArrayList.get(position).getSelSno().toString());
		holder.txtName.setTag(ContactArrayList.get(position).getSelSno());
		holder.txtPrice.setText("RM " + ContactArrayList.get(position).getCakePrice());
		// The unit price sits on the quantity view so the quantity menu can recompute the
		// subtotal.
		holder.txtQuantity.setTag(ContactArrayList.get(position).getCakePrice());
		holder.txtQuantity.setText(ContactArrayList.get(position).getCakeQty());
		lsTxtqty.add(holder.txtQuantity);
		lsTxtSubTotal.add(holder.txtSubTot);
		// The price is a decimal string and the quantity an integer string. For example, price
		// "15.00" and qty 3 give a subtotal of 45.0.
		double price = Double.valueOf(ContactArrayList.get(position).getCakePrice());
		int qty = Integer.valueOf(ContactArrayList.get(position).getCakeQty());
		double subTotal = price * qty;
		holder.txtSubTot.setText("RM " + String.valueOf(subTotal));
		// This list holds the quantity views, in bind order like the lists above.
		lsTxtSubTot.add(holder.txtQuantity);
		String imgUrl = ContactArrayList.get(position).getImgThumb();
		@SuppressWarnings("deprecation")
		AQuery imageViewDetails = new AQuery(cont);
		imageViewDetails.id(holder.imgPic).image(imgUrl,true, true);

		holder.imgDelItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row leaves the database and this list, and the totals follow; there is no
				// activity to restart, ConfirmOrder_Fragment being a screen of the main activity.
				db.open();
				db.deleteCartRow(v.getTag().toString());
				db.close();
				int row = 0;
				while (!ContactArrayList.get(row).getSelSno().equals(v.getTag())) row++;
				ContactArrayList.remove(row);
				lsSubTot.remove(row);
				notifyDataSetChanged();
				modifyMainTot();
			}
		});

		holder.txtQuantity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The lists are index-aligned, so the same index picks this row's subtotal and
				// name views.
				int ind = lsTxtqty.indexOf(v);
				showQtyMenu(lsTxtqty.get(ind), lsTxtSubTotal.get(ind),lsTxtName.get(ind));
			}
		});
		modifyMainTot();
		return convertView;
	}



	static class ViewHolder {
		TextView txtCat;
		TextView txtQuantity;
		TextView txtName;
		TextView txtPrice;
		ImageView imgPic;
		ImageView imgDelItem;
		TextView txtSubTot;
	}

	private void showQtyMenu(final TextView txtqty,final TextView txtSubTot, final TextView txtName) {
		quickAction1.show(txtqty);
		// Set again on each show, replacing the earlier listener, so the callback updates the row
		// that opened the menu.
		quickAction1.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			public void onItemClick(QuickAction source, int pos, int actionId) {
				// the action id is the chosen quantity
				txtqty.setText(String.valueOf(actionId));
				// For example, a tag price of "20.00" with 3 chosen shows "RM 60.0", stores 60 in
				// lsSubTot and writes quantity 3 to the cart row. The row is the one whose serial
				// getView last put in the name view's tag.
				double price = Double.valueOf(txtqty.getTag().toString());
				int ind = 0;
				while (!ContactArrayList.get(ind).getSelSno().equals(txtName.getTag())) ind++;
				txtSubTot.setText("RM "+ String.valueOf(price * actionId));
				lsSubTot.set(ind, price * actionId);
				ContactArrayList.get(ind).setCakeQty(String.valueOf(actionId));
				db.open();
				db.modifyCartRow(txtName.getTag().toString() , actionId);
				db.close();
				modifyMainTot();
			}
		});
	}
	
	/**
	 * After this runs, mainTot holds the subtotal plus the fixed 10. For example, subtotals of 100
	 * give GST "6.0", because "6.0" is under 4 characters and is returned unrounded. The final
	 * total is then 110 + 6.0, shown as "RM 116.00". The sums of decimal prices are shown with
	 * two decimals.
	 */
	protected void modifyMainTot() {
		mainTot = 0;
		for (int i= 0; i<lsSubTot.size(); i++){
			mainTot = mainTot + lsSubTot.get(i);
		}
		txtSubTotal.setText("RM "
				+ roundOffTo2DecPlaces(mainTot));
		String GST = roundOFF(getGST(mainTot));
		txtGST.setText("RM "
				+ GST);
		mainTot = mainTot + 10;
		txtFinalTotal.setText("RM "
				+ roundOffTo2DecPlaces(mainTot+Double.valueOf(GST)));
	}
	
	/**
	 * Rounds the hundredths digit to the nearest 0 or 5. For example, 7.23 becomes "7.25", 12.06
	 * becomes "12.05" and 12.0 becomes "12" once both decimals are zero. A string shorter than 4
	 * characters is returned unchanged.
	 */
	String roundOFF(double num) {
		//round off 0.100005 to 0.10
		int len = String.valueOf(num).length();
		String finalAmt;
		if (len >= 4) {
			String val = roundOffTo2DecPlaces(num);

			//final amount without decimal
			String[] amt = val.split("\\.");
			char cDec1 = amt[1].charAt(1);
			char cDec2 = amt[1].charAt(0);
			finalAmt = amt[0];
			if (cDec1 == '0') {
				if (!(cDec2 == '0')) {
					finalAmt += "." + amt[1];
				}
			} else if (cDec1 == '1') {
				if (!(cDec2 == '0')) {
					finalAmt += "."+ String.valueOf((Integer.valueOf(amt[1]) - 1));
				}
			} else if (cDec1 == '2') {
				if (!(cDec2 == '0')) {
					finalAmt += "."+ String.valueOf(Integer.valueOf(amt[1]) - 2);
				}
			} else if (cDec1 == '3') {
				finalAmt += "."+ String.format("%02d", Integer.valueOf(amt[1]) + 2);
			} else if (cDec1 == '4') {
				finalAmt += "."+ String.format("%02d", Integer.valueOf(amt[1]) + 1);
			} else if (cDec1 == '5') {
				finalAmt += "." + amt[1];
			} else if (cDec1 == '6') {
				finalAmt += "." + String.format("%02d", Integer.valueOf(amt[1]) - 1);
			} else if (cDec1 == '7') {
				finalAmt += "." + String.format("%02d", Integer.valueOf(amt[1]) - 2);
			} else if (cDec1 == '8') {
				// Rounding up can carry into the whole amount: 12.98 gives "13.00".
				finalAmt = roundOffTo2DecPlaces(Double.valueOf(val) + 0.02);
			} else if (cDec1 == '9') {
				finalAmt = roundOffTo2DecPlaces(Double.valueOf(val) + 0.01);
			}
			return finalAmt;
		} else {
			return String.valueOf(num);
		}
	}
	
	//method to round off to 2 decimal places, always with a dot, which roundOFF splits on
	String roundOffTo2DecPlaces(double val) {
		return String.format(Locale.US, "%.2f", val);
	}
	
	/**
	 * Returns 6 percent of total as a double, so 45 gives 2.7.
	 */
	double getGST(double total){
		return (total * 6)/100f;

	}
}
