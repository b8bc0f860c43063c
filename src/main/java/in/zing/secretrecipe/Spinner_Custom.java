package in.zing.secretrecipe;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Spinner rows drawn with the given item layout. Row 0 is the prompt row (the caller puts it
 * first in items): it is greyed in the list, and while it is selected the closed spinner shows
 * the prompt text instead. Positions are those of items, unchanged.
 */
public class Spinner_Custom extends ArrayAdapter<String> {

	Context context;
	int layoutRes;
	String[] items;
	String prompt;

	public Spinner_Custom(Context context, int layoutRes, String[] items, String prompt) {
		super(context, layoutRes, items);
		this.context = context;
		this.layoutRes = layoutRes;
		this.items = items;
		this.prompt = prompt;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return makeRow(position, parent, position == 0 ? prompt : items[position]);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return makeRow(position, parent, items[position]);
	}

	View makeRow(int position, ViewGroup parent, String text) {
		View row = LayoutInflater.from(context).inflate(layoutRes, parent, false);
		TextView txt = findText(row);
		if (txt != null) {
			txt.setText(text);
			txt.setTextColor(position == 0 ? Color.GRAY : Color.BLACK);
		}
		return row;
	}

	/** The item layout's first TextView, whatever its id. */
	static TextView findText(View v) {
		if (v instanceof TextView) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView txt = findText(group.getChildAt(i));
				if (txt != null) {
					return txt;
				}
			}
		}
		return null;
	}
}
