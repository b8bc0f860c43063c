/*
 * Feeds a list of LandingPage_ListPOJO items to a list view, each row showing the item's name and
 * an icon found by its drawable name. Rows reuse inflated views through ViewHolder tags, so
 * findViewById runs only when a row is first inflated.
 */
package in.zing.secretrecipe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class LandingPage_ListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Static, so constructing a new adapter replaces the list read by every existing adapter
	 * instance.
	 */
	private static ArrayList<LandingPage_ListPOJO> ContactArrayList;
	Context context;
	Common_Functions com;

	public LandingPage_ListAdapter(Context context,ArrayList<LandingPage_ListPOJO> list) {
		ContactArrayList = list;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		com = new Common_Functions(context);
	}

	public int getCount() {
		return ContactArrayList.size();
	}

	public Object getItem(int position) {
		return ContactArrayList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		ContactArrayList.size();
		}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.landingpage_list_item,null);
			holder = new ViewHolder();
			holder.txtName = (TextView) convertView
					.findViewById(R.id.txtItemName);
			holder.imgPic = (ImageView) convertView
					.findViewById(R.id.imgLeftIcon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		 holder.txtName.setText(ContactArrayList.get(position).getItemName());
			// Looks the drawable up by name at run time; getIdentifier returns 0 for an unknown
			// name, and setBackgroundResource(0) then removes the background.
			int resId = context.getResources().getIdentifier(context.getPackageName()+":drawable/"+ContactArrayList.get(position).getImageName(), null, null);
			holder.imgPic.setBackgroundResource(resId);
			return convertView;
	}

	static class ViewHolder {
		TextView txtName;

		ImageView imgPic;

	}

}
