package utils.quickaction;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A popup list of ActionItems shown under (or over) an anchor view, built in code: one TextView
 * per item, stacked vertically (or side by side for HORIZONTAL). A tap closes the popup and then
 * hands the item's position and action id to the click listener; a tap outside only closes it.
 */
public class QuickAction implements PopupWindow.OnDismissListener {

	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	Context context;
	int orientation;
	PopupWindow window;
	FrameLayout scroller;
	LinearLayout track;
	ArrayList<ActionItem> actionItems = new ArrayList<ActionItem>();
	OnActionItemClickListener itemClickListener;
	OnDismissListener dismissListener;
	Fragment dismissFragment;

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	public interface OnDismissListener {
		void onDismiss();
	}

	public QuickAction(Context context, int orientation) {
		this.context = context;
		this.orientation = orientation;

		track = new LinearLayout(context);
		track.setOrientation(orientation == HORIZONTAL ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
		scroller = orientation == HORIZONTAL ? new HorizontalScrollView(context) : new ScrollView(context);
		scroller.addView(track);

		window = new PopupWindow(context);
		window.setContentView(scroller);
		window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		window.setOnDismissListener(this);
	}

	public void addActionItem(ActionItem action) {
		actionItems.add(action);
		final int pos = actionItems.size() - 1;
		final int actionId = action.getActionId();

		TextView item = new TextView(context);
		item.setText(action.getTitle());
		item.setTextColor(Color.BLACK);
		item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		item.setGravity(Gravity.CENTER_VERTICAL);
		int pad = dp(10);
		item.setPadding(pad, pad, pad, pad);
		if (action.getIcon() != null) {
			item.setCompoundDrawablesWithIntrinsicBounds(action.getIcon(), null, null, null);
			item.setCompoundDrawablePadding(pad);
		}
		item.setClickable(true);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
				if (itemClickListener != null) {
					itemClickListener.onItemClick(QuickAction.this, pos, actionId);
				}
			}
		});
		track.addView(item);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		itemClickListener = listener;
	}

	/**
	 * The listener runs when the popup closes, as long as fragment (the screen that owns the
	 * popup) is still added; a popup closed because its screen went away calls nothing.
	 */
	public void setOnDismissListener(OnDismissListener listener, Fragment fragment) {
		dismissListener = listener;
		dismissFragment = fragment;
	}

	public void show(View anchor) {
		// A tall list is kept to half the screen and scrolls.
		scroller.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int maxHeight = context.getResources().getDisplayMetrics().heightPixels / 2;
		window.setHeight(scroller.getMeasuredHeight() > maxHeight ? maxHeight : ViewGroup.LayoutParams.WRAP_CONTENT);
		window.showAsDropDown(anchor);
	}

	@Override
	public void onDismiss() {
		if (dismissListener != null && (dismissFragment == null || dismissFragment.isAdded())) {
			dismissListener.onDismiss();
		}
	}

	int dp(int value) {
		return (int) (value * context.getResources().getDisplayMetrics().density);
	}
}
