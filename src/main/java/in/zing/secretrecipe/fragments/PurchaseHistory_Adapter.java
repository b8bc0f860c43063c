/*
 * Feeds purchase-history rows to a list view. Each row shows a purchase's cake name, category,
 * order number, transaction id, date, amount after the currency string, and a thumbnail. A row's
 * layout is inflated once and later reused through a ViewHolder kept in the view's tag, so on
 * reuse getView only rebinds the text and starts an image load. The data list is held in a static
 * field, so every instance reads the list passed to the constructor called most recently.
 */
package in.zing.secretrecipe.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;

import in.zing.secretrecipe.Common_Functions;
import in.zing.secretrecipe.R;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class PurchaseHistory_Adapter extends BaseAdapter {
	/**
	 * Replaced on each constructor call; getCount, getItem and getView all read it.
	 */
	private static ArrayList<PurchaseHistory_POJO> ContactArrayList;

	private LayoutInflater mInflater;
	Context context;
	Common_Functions com;

	public PurchaseHistory_Adapter(Context context,
			ArrayList<PurchaseHistory_POJO> ContactArrayList) {
		PurchaseHistory_Adapter.ContactArrayList = ContactArrayList;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		com = new Common_Functions(context);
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
		// The position itself serves as the row id, so a given purchase's id changes if the list
		// order changes.
		return position;
	}

	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		int size = ContactArrayList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// With no recycled row offered, the layout is inflated and its child views are looked up
		// once and cached in a new ViewHolder.
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.purchasehistory_item,
					null);

			holder = new ViewHolder();

			holder.txtName = (TextView) convertView
					.findViewById(R.id.txt_PurchaseHistoryCakeName);
			holder.txtCat = (TextView) convertView
					.findViewById(R.id.txt_PurchaseHistoryCatName);
			holder.txtOrder = (TextView) convertView
					.findViewById(R.id.txt_PurchaseHistoryOrderNo);
			holder.txtTrans = (TextView) convertView
					.findViewById(R.id.txt_PurchaseHistoryTransactionID);
			holder.txtPDate = (TextView) convertView
					.findViewById(R.id.txt_PurchaseHistoryPurchasedDate);
			holder.txtAmount = (TextView) convertView
					.findViewById(R.id.txt_PurchaseHistoryAmount);

			holder.imgCake = (ImageView) convertView
					.findViewById(R.id.img_PurchaseHistoryCakeImage);

			holder.pb = (ProgressBar) convertView
					.findViewById(R.id.progressBar1);

			convertView.setTag(holder);
		} else {
			// A recycled row already carries its holder in the tag, so the findViewById lookups
			// are skipped.
			holder = (ViewHolder) convertView.getTag();
		}

		holder.txtName.setText(ContactArrayList.get(position).getCakeName());
		holder.txtCat.setText(ContactArrayList.get(position).getCatName());
		holder.txtOrder.setText(ContactArrayList.get(position).getOrderNumber());
		holder.txtTrans.setText(ContactArrayList.get(position).getTransID());
		holder.txtPDate.setText(ContactArrayList.get(position).getPurchaseDate());
		// The currency text and amount are joined by one space; e.g. a currency string "X" with
		// amount "250" shows "X 250".
		holder.txtAmount.setText(com.getString(R.string.strCurrency) + " "
				+ ContactArrayList.get(position).getAmount());

		AQuery aq = new AQuery(context);
		String imageUrl = ContactArrayList.get(position).getCakeImage();
		// Only thumbnail URLs containing 150x150 go to getCorrectedCakeThumbURL; others load as
		// given, and the URL must not be null.
		if (imageUrl.contains("150x150")) {
			imageUrl = com.getCorrectedCakeThumbURL(imageUrl);
		}

		// AQuery shows holder.pb while the thumbnail loads, using its memory and file caches.
		aq.id(holder.imgCake).progress(holder.pb).image(imageUrl, true, true);

		return convertView;
	}

	static class ViewHolder {
		TextView txtName, txtCat, txtOrder, txtTrans, txtPDate, txtAmount;
		ImageView imgCake;
		ProgressBar pb;
	}
}
