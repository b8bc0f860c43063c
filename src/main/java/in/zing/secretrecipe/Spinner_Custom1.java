package in.zing.secretrecipe;

import android.content.Context;

/**
 * Spinner_Custom for a list without its own prompt row: the hint is put in front of items as
 * row 0, so the selection reads the hint (e.g. "Select") until the user picks an item, and item i
 * sits at position i + 1.
 */
public class Spinner_Custom1 extends Spinner_Custom {

	public Spinner_Custom1(Context context, int layoutRes, String[] items, String hint) {
		super(context, layoutRes, withHint(hint, items), hint);
	}

	static String[] withHint(String hint, String[] items) {
		String[] rows = new String[items.length + 1];
		rows[0] = hint;
		System.arraycopy(items, 0, rows, 1, items.length);
		return rows;
	}
}
