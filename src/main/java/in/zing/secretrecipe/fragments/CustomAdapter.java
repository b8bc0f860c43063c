/*
 * Fills a list with rows from row_check, each showing a ModelCheck's name and a check box ticked
 * from its stored value.
 */
package in.zing.secretrecipe.fragments;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import in.zing.secretrecipe.R;

public class CustomAdapter extends ArrayAdapter<ModelCheck>{

	Context context; 
	ModelCheck[] modelItems = null;


	public CustomAdapter(Context context, ModelCheck[] resource) {
		super(context, R.layout.row_check, resource);
		this.context = context;
		this.modelItems = resource;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// The context given to the constructor must be an Activity, because its layout inflater is
		// taken from here; any other context type fails this cast.
		Activity activity = (Activity) context;
		LayoutInflater inflater = activity.getLayoutInflater();

		View row = inflater.inflate(R.layout.row_check, parent, false);

		TextView tv = (TextView) row.findViewById(R.id.textView1);
		CheckBox chk = (CheckBox) row.findViewById(R.id.checkBox1);

		tv.setText(modelItems[position].getName());
		// Only a value of exactly 1 ticks the box; 0 or any other number leaves it unticked.
		if(modelItems[position].getValue() == 1)
			chk.setChecked(true);
		else
			chk.setChecked(false);

		return row;

	}

}
