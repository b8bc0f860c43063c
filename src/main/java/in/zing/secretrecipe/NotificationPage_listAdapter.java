/*
 * Feeds a list of notification rows, one per NotificationPage_ListPOJO, each showing the item's
 * name beside a check box. getView inflates notification_list_item only when no recycled row is
 * passed in. It keeps the two child views in a ViewHolder stored as the row's tag, so recycled
 * rows skip findViewById.
 */
package in.zing.secretrecipe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class NotificationPage_listAdapter extends BaseAdapter {

	/**
	 * Static, so constructing a new adapter replaces the list seen by every instance. The caller's
	 * list itself is held, so changes to it show after notifyDataSetChanged.
	 */
	private static ArrayList<NotificationPage_ListPOJO> ContactArrayList;
	private LayoutInflater mInflater;
	Context context;
	Common_Functions com;

	public NotificationPage_listAdapter(Context context, ArrayList<NotificationPage_ListPOJO> results) {
		ContactArrayList = results;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		// The id is the position, so an item's id changes when items before it are added or
		// removed.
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

		if (convertView == null) {

			// With a null parent, the layout params on the row's root in XML are not applied.
			convertView = mInflater.inflate(R.layout.notification_list_item, null);

			holder = new ViewHolder();
			holder.txtName = (TextView) convertView.findViewById(R.id.txt_notification);
			holder.item_checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_notification);

			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		holder.txtName.setText(ContactArrayList.get(position).getItemName());

		// Setting a listener on every bind replaces the one left over from the row's earlier
		// position; the listener body is empty.
		holder.item_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
			}
		});

		return convertView;

	}

	static class ViewHolder {
		TextView txtName;
		CheckBox item_checkBox;
	}

}
